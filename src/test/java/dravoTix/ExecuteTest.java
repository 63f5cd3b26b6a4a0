package dravoTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExecuteTest extends GuiTest {

  @BeforeAll
  static void tables() throws Exception {
    sql("CREATE OR REPLACE TABLE SYSTEM.T5 (ID INT, NAME VARCHAR(10))",
        "INSERT INTO SYSTEM.T5 VALUES (1,'a'),(2,'b'),(3,'c'),(4,'d'),(5,'e')",
        "CREATE OR REPLACE TABLE SYSTEM.TX (ID INT)",
        "CREATE OR REPLACE PROCEDURE SYSTEM.TWO() BEGIN SELECT 1 AS A; SELECT 2 AS B; END",
        "CREATE DATABASE IF NOT EXISTS OTHERDB");
  }

  static long count(String table) throws Exception {
    try (Connection c = admin()) {
      ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
      rs.next();
      return rs.getLong(1);
    }
  }

  @Test
  void executeShowsTablesCountsAndNumberedErrors() throws Exception {
    dravoTixFrame f = connect();
    List<JTable> tables = execute(f, "SELECT ID, NAME FROM T5 WHERE ID < 3 ORDER BY ID;\n"
                                     + "UPDATE T5 SET NAME = 'x;y' WHERE ID = 9;\n-- ; note\nSELEC nothing");
    assertEquals(1, tables.size());
    assertEquals("NAME", tables.get(0).getColumnName(1));
    assertEquals(2, tables.get(0).getRowCount());
    assertTrue(info(f).contains("Statement 2: 0 row(s) affected"));
    assertTrue(info(f).contains("Statement 3: ") && info(f).contains("SQL syntax"));
  }

  @Test
  void selectionOnlyRunsTheSelectedText() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> {
      f.getExecAndShow().sqlarea.setText("SELECT 1; SELECT 2");
      f.getExecAndShow().sqlarea.select(10, 18);
    });
    menu(main.mi_Execute, false);
    List<JTable> tables = results(f);
    assertEquals(1, tables.size());
    assertEquals("2", tables.get(0).getValueAt(0, 0));
  }

  @Test
  void commitAndRollbackWithAutoCommitOff() throws Exception {
    dravoTixFrame f = connect();
    menu(main.mi_AutoCommitCheck, false);
    assertFalse(f.autoCommit);
    assertTrue(f.getExecAndShow().AutoCommitLabel.getText().endsWith("OFF"));
    execute(f, "DELETE FROM TX; INSERT INTO TX VALUES (1)");
    menu(main.mi_Rollback, false);
    execute(f, "INSERT INTO TX VALUES (2)");
    assertEquals(0, count("SYSTEM.TX"));
    menu(main.mi_Commit, false);
    assertEquals(1, count("SYSTEM.TX"));
    assertTrue(info(f).contains("Rolled back.") && info(f).contains("Committed."));
  }

  @Test
  void maxRowsLimitsRowsAndRefusesText() throws Exception {
    dravoTixFrame f = connect();
    for (String value : new String[] {"2", "abc"}) {
      menu(main.mi_setmaxrows, true);
      setMaxRowsDialog dialog = window(setMaxRowsDialog.class);
      edt(() -> dialog.MaxRowsField.setText(value));
      click(dialog, "OK");
    }
    assertTrue(answer("OK").contains("whole number"));
    assertEquals(2, f.maxRow);
    assertEquals(2, execute(f, "SELECT * FROM T5").get(0).getRowCount());
  }

  @Test
  void changeDatabaseSetsCatalogAndDefault() throws Exception {
    dravoTixFrame f = connect();
    assertEquals("SYSTEM", f.defaultDB);
    menu(main.mi_ChangeDB, true);
    changeDBDialog dialog = window(changeDBDialog.class);
    JList list = find(dialog, JList.class);
    edt(() -> list.setSelectedValue("OTHERDB", false));
    click(dialog, "OK");
    until("the change", () -> "OTHERDB".equals(f.defaultDB));
    assertEquals("OTHERDB", f.getJmDb().getJdbcConnection().getCatalog());
  }

  @Test
  void tablesAndColumnsOfTheCurrentDatabase() throws Exception {
    dravoTixFrame f = connect();
    menu(main.mi_Tables, false);
    JTable tables = results(f).get(0);
    boolean found = false;
    for (int i = 0; i < tables.getRowCount(); i++)
      found |= "T5".equals(tables.getValueAt(i, 2));
    assertTrue(found);
    edt(() -> f.getExecAndShow().sqlarea.setText("T5"));
    edt(() -> f.getExecAndShow().sqlarea.selectAll());
    menu(main.mi_Columns, false);
    assertEquals(2, results(f).get(0).getRowCount());
    edt(() -> f.getExecAndShow().sqlarea.select(0, 0));
    menu(main.mi_ColumnPrivileges, true);
    assertTrue(answer("OK").contains("Select the name of a table"));
  }

  @Test
  void showPlanExplainsWithoutRunning() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> f.getExecAndShow().sqlarea.setText("SELECT 1; INSERT INTO TX VALUES (5)"));
    long before = count("SYSTEM.TX");
    menu(main.mi_ShowPlanI, false);
    JTable plan = results(f).get(0);
    assertEquals("select_type", plan.getColumnName(1));
    assertEquals(before, count("SYSTEM.TX"));
    menu(main.mi_ShowPlan, false);
    assertEquals(2, execute(f, "SELECT * FROM T5").size());
    menu(main.mi_ShowPlan, false);
  }

  @Test
  void moreResultSetsOnAndOff() throws Exception {
    dravoTixFrame f = connect();
    assertEquals(1, execute(f, "CALL TWO()").size());
    menu(main.mi_GetMoreResultSet, false);
    assertTrue(f.enableNextRS);
    List<JTable> tables = execute(f, "CALL TWO()");
    assertEquals(2, tables.size());
    assertEquals("B", tables.get(1).getColumnName(0));
  }

  @Test
  void closingABusyWindowStopsItsStatement() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> {
      f.getExecAndShow().sqlarea.setText("SELECT SLEEP(5)");
      f.getExecAndShow().setNeedSave(false);
    });
    menu(main.mi_Execute, false);
    assertTrue(f.getExecAndShow().getIsBusy());
    long start = System.currentTimeMillis();
    later(() -> f.close());
    answer("Yes");
    until("the stop", () -> !f.getExecAndShow().getIsBusy());
    assertTrue(System.currentTimeMillis() - start < 4000);
    assertFalse(f.isVisible());
  }
}
