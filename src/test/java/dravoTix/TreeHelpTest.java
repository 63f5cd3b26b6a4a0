package dravoTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.help.JHelp;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeHelpTest extends GuiTest {

  @BeforeAll
  static void tables() throws Exception {
    sql("CREATE OR REPLACE TABLE SYSTEM.TREE1 (ID INT, NAME VARCHAR(10))",
        "DROP TABLE IF EXISTS SYSTEM.TREE2");
  }

  static dravotixTree tree() throws Exception {
    connect();
    return find(main.mainSplitPane.getLeftComponent(), dravotixTree.class);
  }

  /** Expands the child of the node with the name and returns it. */
  static DefaultMutableTreeNode expand(dravotixTree tree, DefaultMutableTreeNode node, String name)
      throws Exception {
    for (int i = 0; i < node.getChildCount(); i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
      if (child.toString().equals(name)) {
        edt(() -> tree.expandPath(new TreePath(child.getPath())));
        return child;
      }
    }
    return null;
  }

  static String names(DefaultMutableTreeNode node) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < node.getChildCount(); i++)
      b.append(node.getChildAt(i)).append(' ');
    return b.toString();
  }

  @Test
  void rootListsDatabasesOnce() throws Exception {
    dravotixTree tree = tree();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    edt(() -> tree.expandRow(0));
    edt(() -> tree.collapseRow(0));
    edt(() -> tree.expandRow(0));
    assertTrue(names(root).contains("SYSTEM "));
    assertEquals(names(root).indexOf("SYSTEM "), names(root).lastIndexOf("SYSTEM "));
  }

  @Test
  void tablesColumnsRefreshAndDragText() throws Exception {
    dravotixTree tree = tree();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    edt(() -> tree.expandRow(0));
    DefaultMutableTreeNode tables = expand(tree, expand(tree, root, "SYSTEM"), "Tables");
    DefaultMutableTreeNode table = expand(tree, tables, "TREE1");
    assertEquals("ID NAME ", names(table));
    dravotixTree.TreeTransferHandler handler = (dravotixTree.TreeTransferHandler) tree.getTransferHandler();
    edt(() -> tree.setSelectionPath(new TreePath(table.getPath())));
    assertEquals("SYSTEM.TREE1", handler.exportString(tree));
    edt(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) table.getChildAt(1)).getPath())));
    assertEquals("NAME", handler.exportString(tree));

    sql("CREATE TABLE SYSTEM.TREE2 (ID INT)");
    edt(() -> tree.setSelectionPath(new TreePath(tables.getPath())));
    Rectangle r = tree.getPathBounds(new TreePath(tables.getPath()));
    edt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5,
        r.y + 5, 1, false, MouseEvent.BUTTON3)));
    click(main, "Refresh");
    until("the new table", () -> names(tables).contains("TREE2 "));
  }

  @Test
  void aFolderThatCannotBeReadStaysEmpty() throws Exception {
    dravotixTree tree = tree();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    DefaultMutableTreeNode system = expand(tree, root, "SYSTEM");
    execute(selected(), "SET max_join_size=1");
    DefaultMutableTreeNode tables = expand(tree, system, "Tables");
    assertEquals("", names(tables));
    assertTrue(tree.isCollapsed(new TreePath(tables.getPath())));
  }

  @Test
  void showTreeHidesAndShowsTheTree() throws Exception {
    tree();
    menu(main.mi_Show, false);
    assertEquals(null, main.mainSplitPane.getLeftComponent());
    menu(main.mi_Show, false);
    assertTrue(find(main.mainSplitPane.getLeftComponent(), dravotixTree.class).isShowing());
  }

  static String helpShown() throws Exception {
    JHelp help = shown(JHelp.class);
    help.getModel().getCurrentURL().openStream().close();
    return help.getModel().getCurrentID().id;
  }

  @Test
  void f1ShowsTheSetupTopic() throws Exception {
    dravoTixFrame f = connect();
    edt(() -> f.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0))
        .actionPerformed(new ActionEvent(f.getExecAndShow().sqlarea, 0, "F1")));
    assertEquals("DRAVOTIX_SETUP", helpShown());
  }

  @Test
  void helpContentsShowsTheDescription() throws Exception {
    main();
    menu(main.mi_contents, false);
    assertEquals(HelpConstant.DEFAULT_DRAVOTIX_ID, helpShown());
  }
}
