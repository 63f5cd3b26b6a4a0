package dravoTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEditTest extends GuiTest {

  @TempDir
  File dir;

  static JTextArea area(dravoTixFrame f) {
    return f.getExecAndShow().sqlarea;
  }

  @Test
  void newOpensAnotherWindowOnTheSameSettings() throws Exception {
    dravoTixFrame first = connect();
    menu(main.mi_new, false);
    dravoTixFrame second = selected();
    assertTrue(second != first);
    assertEquals(first.getUrl(), second.getUrl());
    assertEquals(first.getUser(), second.getUser());
    assertEquals(first.getPassword(), second.getPassword());
    assertTrue(second.getFileName().endsWith(String.valueOf(dravoTixFrame.openFrameCount)));
  }

  @Test
  void saveAsThenOpen() throws Exception {
    dravoTixFrame f = connect();
    File file = new File(dir, "a.sql");
    edt(() -> area(f).setText("SELECT 1;"));
    menu(main.mi_saveas, true);
    choose(file);
    until("the save", () -> file.exists() && !f.getExecAndShow().getNeedSave());
    edt(() -> area(f).setText("changed"));
    menu(main.mi_open, true);
    click(window(SaveBeforeClearDialog.class), "No");
    choose(file);
    until("the open", () -> "SELECT 1;".equals(area(f).getText()));
    assertTrue(f.getTitle().endsWith(" - a.sql"));
    assertFalse(f.getExecAndShow().getNeedSave());
  }

  @Test
  void closeWithUnsavedTextAndYesSaves() throws Exception {
    dravoTixFrame f = connect();
    File file = new File(dir, "b.sql");
    edt(() -> area(f).setText("SELECT 2;"));
    later(() -> f.close());
    answer("Yes");
    choose(file);
    until("the close", () -> !f.isVisible());
    assertEquals("SELECT 2;", new String(Files.readAllBytes(file.toPath())));
  }

  @Test
  void undoAndRedoTypedText() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> area(f).replaceSelection("abc"));
    until("undo enabled", () -> main.mi_undo.isEnabled());
    menu(main.mi_undo, false);
    assertEquals("", area(f).getText());
    menu(main.mi_redo, false);
    assertEquals("abc", area(f).getText());
  }

  static void find(String word) throws Exception {
    menu(main.mi_Find, true);
    FindDialog dialog = window(FindDialog.class);
    edt(() -> {
      dialog.setFindText(word);
      dialog.setCaseSensitive(true);
      dialog.setWholeWord(true);
    });
    click(dialog, "Find");
  }

  @Test
  void findCaseSensitiveWholeWordAndMiss() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> {
      area(f).setText("select SELECTED, SELECT x");
      area(f).setCaretPosition(0);
    });
    find("SELECT");
    assertEquals(17, area(f).getSelectionStart());
    assertEquals("SELECT", area(f).getSelectedText());
    find("SELECT");
    assertTrue(answer("OK").contains("SELECT"));
  }

  @Test
  void replaceAllSaysHowMany() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> area(f).setText("a.b axb a.b"));
    menu(main.mi_Replace, false);
    ReplaceDialog dialog = window(ReplaceDialog.class);
    edt(() -> {
      dialog.setFindText("a.b");
      dialog.setReplaceText("a.b.");
      dialog.setWholeWord(true);
    });
    click(dialog, "Replace all");
    assertTrue(answer("OK").startsWith("2 "));
    assertEquals("a.b. axb a.b.", area(f).getText());
  }

  @Test
  void gotoStatementSelectsItOrSaysThereIsNone() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> area(f).setText("SELECT 1;\nSELECT ';';\nSELECT 3"));
    for (String n : new String[] {"2", "9"}) {
      menu(main.mi_GotoStatement, true);
      GotoStatementNumberDialog dialog = window(GotoStatementNumberDialog.class);
      edt(() -> dialog.StatementNumberField.setText(n));
      click(dialog, "OK");
    }
    assertTrue(answer("OK").contains("9"));
    assertEquals("SELECT ';'", area(f).getSelectedText());
  }

  @Test
  void statusBarFollowsTheCheck() throws Exception {
    dravoTixFrame f = connect();
    menu(main.mi_StatusBarCheck, false);
    assertFalse(f.statusBarShow);
    assertFalse(f.getExecAndShow().URLLabel.isShowing());
  }

  @Test
  void exitWithNoToAllClosesEveryConnection() throws Exception {
    dravoTixFrame first = connect();
    dravoTixFrame second = connect();
    edt(() -> {
      area(first).setText("1");
      area(second).setText("2");
    });
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission p) {
      }
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      later(() -> main.mi_exit_actionPerformed());
      SaveBeforeClearDialog dialog = window(SaveBeforeClearDialog.class);
      click(dialog, "No to all");
      Connection c = first.getJmDb().getJdbcConnection();
      until("the exit", () -> {
        try {
          return c.isClosed() && second.getJmDb().getJdbcConnection().isClosed();
        }
        catch (Exception e) {
          return false;
        }
      });
      assertNull(findSaveDialog());
    }
    finally {
      System.setSecurityManager(old);
      main = null;
    }
  }

  static SaveBeforeClearDialog findSaveDialog() {
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof SaveBeforeClearDialog && w.isShowing())
        return (SaveBeforeClearDialog) w;
    return null;
  }
}
