/*
 * A lazily loaded tree of database objects rooted at a Databases object, with children fetched
 * through getSubNodes the first time a node expands. Selection, expansion, collapse and
 * right-click all update the shared currentTreePath, currentNode and currentObject. The drag check
 * and TreeTransferHandler read these fields to export the current node's name as a string. Most of
 * these handlers first call frame.canContinue, which may reconnect, or dispose the frame and stop
 * the event.
 */
package dravoTix;

import com.dm.JmDatabase;
import com.dm.dmtree.Column;
import com.dm.dmtree.Constant;
import com.dm.dmtree.Databases;
import com.dm.dmtree.PrivilegeTreeCellRender;
import com.dm.dmtree.SimpleObject;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class dravotixTree
    extends JTree implements TreeSelectionListener, MouseListener,
    TreeWillExpandListener, MouseMotionListener {

  /**
   * Child objects from the most recent getSubNodes call.
   */
  private ArrayList subNodes;
  /**
   * Describes the node last selected, expanded or right-clicked, together with the two fields
   * below.
   */
  private SimpleObject currentObject;
  private DefaultMutableTreeNode currentNode;
  private TreePath currentTreePath;
  private TreePath lastTreePath = null;
  private JmDatabase jmDb;
  private DefaultTreeModel treeModel;
  private dravoTixFrame frame; //owning frame
  private String userName;
  private String dbName;

  private DefaultTreeCellRenderer treeRenderer;
  private DefaultTreeCellEditor treeEditor;

  private SimpleObject databasesObject;

  /**
   * The last mouse press, kept as the origin for the drag threshold; cleared after an export or
   * when the current node may not be dragged.
   */
  private MouseEvent firstMouseEvent;

  /**
   * Bound to Enter below; toggles the selected path between expanded and collapsed.
   */
  private Action expandAction = new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      TreePath selectionPath = getSelectionPath();
      if (selectionPath != null) {
        if (isCollapsed(selectionPath)) {
          expandPath(selectionPath);
        }
        else {
          collapsePath(selectionPath);
        }
      }
    }
  };

  public dravotixTree(dravoTixFrame frame) {
    this.frame = frame;
    jmDb = frame.getJmDb();
    init();
  }

  private void init() {
    dbName = "";
    databasesObject = new Databases(jmDb,dbName,0);
    DefaultMutableTreeNode databasesNode = new DefaultMutableTreeNode(
        databasesObject);
    // With asksAllowsChildren true, leaf status comes from getAllowsChildren instead of the child
    // count, so unloaded nodes still show an expand handle.
    treeModel = new DefaultTreeModel(databasesNode, true);
    setModel(treeModel);
    setShowsRootHandles(true);
    currentTreePath = new TreePath(databasesNode);
    currentNode = databasesNode;
    currentObject = (SimpleObject) currentNode.getUserObject();

    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    addTreeWillExpandListener(this);
    addTreeSelectionListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);

    treeRenderer = new PrivilegeTreeCellRender();
    treeEditor = new DefaultTreeCellEditor(this, treeRenderer);
    setCellRenderer(treeRenderer);
    setCellEditor(treeEditor);

	    setTransferHandler(new TreeTransferHandler(this));

    // override expansion behavior for enter key
    getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.
        getKeyStroke(KeyEvent.VK_ENTER, 0), "Expand");
    getActionMap().put("Expand", expandAction);

    // Selecting the root fires valueChanged, which already runs frame.canContinue during
    // construction.
    setSelectionPath(currentTreePath);

  }

  JmDatabase getJmDb() {
    return jmDb;
  }

  public SimpleObject getCurrentObject() {
    return currentObject;
  }

  /**
   * Records the previous path first, then stops if the connection check fails or if the event
   * carries the very same TreePath object (a reference comparison).
   */
  public void valueChanged(TreeSelectionEvent e) {
    lastTreePath = currentTreePath;
    if(!frame.canContinue())
      return;
    if (lastTreePath == e.getPath())
      return;
    currentTreePath = e.getPath();
    currentNode = (DefaultMutableTreeNode) currentTreePath.
        getLastPathComponent();
    currentObject = (SimpleObject) currentNode.getUserObject();
  }

 
 /**
  * The current fields are updated before the connection check. Children load only while
  * currentObject.isExpanded() reports false, and an SQLException becomes an ExpandVetoException
  * that cancels the expansion with the database message.
  */
 public void treeWillExpand(TreeExpansionEvent event) throws
     ExpandVetoException {
   currentTreePath = event.getPath();
   currentNode = (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
   currentObject = (SimpleObject) currentNode.getUserObject();

   if (!frame.canContinue())
     return;
   if (!currentObject.isExpanded()) {
    try {
     subNodes = currentObject.getSubNodes();
    }
    catch (SQLException ex) {
      throw new ExpandVetoException(event, ex.getMessage());
    }
    for (int i = 0; i < subNodes.size(); i++) {
      DefaultMutableTreeNode subOfNode;
      // these node types never have children
      if ( ((SimpleObject) subNodes.get(i)).getNodeType() == 30 ||
          ((SimpleObject) subNodes.get(i)).getNodeType() == 32  ||
          ((SimpleObject) subNodes.get(i)).getNodeType() == 109)  {
        // Node types 30, 32 and 109 are created with allowsChildren false, so they render as
        // leaves without an expand handle.
        subOfNode = new DefaultMutableTreeNode( subNodes.get(i),
                                               false);
      }
      else {
        subOfNode = new DefaultMutableTreeNode( subNodes.get(i));
      }
      currentNode.add(subOfNode);
    }
  
    // Tells the model's listeners that this node's children were replaced, so the view redraws
    // them.
    treeModel.nodeStructureChanged(currentNode);
  }
 }

  /**
   * The path is stored before the connection check; the node and object are updated only when the
   * path is not equal to lastTreePath.
   */
  public void treeWillCollapse(TreeExpansionEvent e) throws
      ExpandVetoException {
    currentTreePath = e.getPath();
    
    if(!frame.canContinue())
      return;
    if (currentTreePath.equals(lastTreePath))
     return;
    currentNode = (DefaultMutableTreeNode) currentTreePath.
        getLastPathComponent();
    currentObject = (SimpleObject) currentNode.getUserObject();
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Consumed so the press is kept only as a drag origin here.
   */
  public void mousePressed(MouseEvent e) {
    firstMouseEvent = e;
    e.consume();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * On right-click over a row, makes that row current and selected if it is not already, then
   * shows a popup whose refresh item reloads currentNode. Clicks on empty space are ignored, and
   * double-clicks do nothing.
   */
  public synchronized void mouseClicked(MouseEvent e) {
    this.requestFocusInWindow();
    if(!frame.canContinue())
      return;
    if (SwingUtilities.isRightMouseButton(e)) {
      int clickedRow = getRowForLocation(e.getX(),e.getY());
      if(clickedRow==-1)
        return;
      TreePath selPath = getSelectionPath();
      if(selPath==null ||!getPathForRow(clickedRow).equals(selPath)){
        lastTreePath = currentTreePath;
        currentTreePath = getPathForRow(clickedRow);
        currentNode = (DefaultMutableTreeNode) currentTreePath.
            getLastPathComponent();
        currentObject = (SimpleObject) currentNode.getUserObject();
        setSelectionPath(currentTreePath);
        
      }
      JPopupMenu popmenu = new JPopupMenu();
      JMenuItem refreshItem = new JMenuItem(Constant.res.getString("pop.refresh.text"));
      refreshItem.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         refresh(currentNode);
       }
      });
      popmenu.add(refreshItem);
      
      popmenu.show(this, e.getX(), e.getY());

    }
    else if (e.getClickCount() == 2) { 
     
    }

  }

  public SimpleObject getRootObject() {
    return databasesObject;
  }

  public TreePath getCurrentTreePath() {
    return currentTreePath;
  }

  /**
   * Clears and refreshes the node, then fires will-collapse and will-expand so treeWillExpand can
   * repopulate it before expandPath; a veto from loading is shown as a warning.
   */
  public void refresh(DefaultMutableTreeNode treeNode) {
    // drop the old children, they are reloaded on expansion
    treeNode.removeAllChildren();
    SimpleObject object = (SimpleObject) treeNode.getUserObject();
    object.refresh();
    treeModel.reload(treeNode);
    TreePath parentPath = new TreePath(treeNode.getPath());
    try {
      fireTreeWillCollapse(parentPath);
      fireTreeWillExpand(parentPath);
      expandPath(parentPath);
    }
    catch (ExpandVetoException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "DRAVOTIX",
                                      JOptionPane.WARNING_MESSAGE);
    }


  }

  dravoTixFrame getCorrespoundFrame() {
    return frame;
  }

  /**
   * A drag starts only after moving more than 5 pixels on either axis from the press, e.g. press
   * at (10,10), drag to (14,16): dy is 6, so a COPY export begins and the origin is cleared.
   */
  public void mouseDragged(MouseEvent e) {
    if (!shouldDrag()) {
      firstMouseEvent = null;
      return;
    }
    if (firstMouseEvent != null) {
      e.consume();
      int dx = Math.abs(e.getX() - firstMouseEvent.getX());
      int dy = Math.abs(e.getY() - firstMouseEvent.getY());
      
      if (dx > 5 || dy > 5) {
        TransferHandler handler = getTransferHandler();
        handler.exportAsDrag(this, e, TransferHandler.COPY);
        firstMouseEvent = null;
      }
    }    
  }

  public void mouseMoved(MouseEvent e) {
  }

  /**
   * Only node types 29, 30, 31, 32, 54, 56 and 109 of the current object may be dragged.
   */
  private boolean shouldDrag() {
    int type = currentObject.getNodeType() ;
    switch (type) {
      case 29:
      case 30:
      case 31:
      case 32:
      case 54:
      case 56:
      case 109:
        return true;
    }
    return false;
  }
  /**
   * Exports the current tree object as plain text through StringSelection.
   */
  static class TreeTransferHandler extends TransferHandler {
    private final dravotixTree tree;

    TreeTransferHandler(dravotixTree tree) {
      this.tree = tree;
    }

    
    /**
     * For types 29, 31, 32 and 109 the current node must have a grandparent, whose text becomes a
     * prefix, e.g. "S" and "T" give "S.T". Type 30 must be a Column and yields its name; every
     * other type uses toString.
     */
    protected String exportString(JComponent c) {

    int type = tree.currentObject.getNodeType() ;
    switch (type) {
      case 29:
      case 31:
      case 32:
      case 109:
        // qualify with the schema two levels up
        SimpleObject schemaObject = (SimpleObject) ( (DefaultMutableTreeNode) tree.
                                      currentNode.getParent().getParent()).
            getUserObject();
        return schemaObject.toString() + '.' +tree.currentObject.toString() ;
      case 30:
        Column col = (Column )tree.currentObject;
        return col.getName() ;
      default:
        return tree.currentObject.toString() ;
        
    } 

    }

    
    protected Transferable createTransferable(JComponent c) {
        return new StringSelection(exportString(c));
    }

    /**
     * Advertises copy and move, although mouseDragged requests only COPY.
     */
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }


    protected void exportDone(JComponent c, Transferable data, int action) {
      super.exportDone(c, data, action);
    }
    
  }
}
