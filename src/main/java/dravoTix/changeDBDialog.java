/*
 * Shows a modal list of the catalogs reported by the database connection, preselects the current
 * name and lets the user pick one. OK, Enter or a double-click accept the selection; Cancel or
 * Escape close without accepting. The caller reads isCancel and getDBName after the modal dialog
 * returns. Because cancel starts true and dbName starts as the passed name, a dialog closed any
 * other way reports cancelled with the original name.
 */
package dravoTix;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.dm.JmDatabase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneLayout;

public class changeDBDialog  extends JDialog
{
  private JmDatabase jmDb;
  mainFrame frame=null;
  JPanel pane = new JPanel();
  JScrollPane pane1;
  JPanel pane2 = new JPanel ();
  BorderLayout borderLayout = new BorderLayout();
  ScrollPaneLayout f1 = new ScrollPaneLayout();
  JButton ButtonLoadOK = new JButton ();
  JButton ButtonLoadCancel = new JButton ();
  boolean cancel= true;
  DefaultListModel listModel=new DefaultListModel();
  JList      list;
  String dbName;

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  // Locale
  ResourceBundle res = dravoTixApp.res;

  public changeDBDialog( java.awt.Frame frame, String name,JmDatabase jmDb ) {
    super( frame, dravoTixApp.res.getString("title.dialog.selectDB"), true );
    try {
      // The owner must be a mainFrame; otherwise the cast throws, the exception is printed, jbInit
      // never runs, and pack() below still sizes an empty dialog.
      this.frame=(mainFrame) frame;
      this.jmDb=jmDb;
      dbName=name;
      jbInit();
    } catch( Exception e ) {e.printStackTrace();}
    pack();
  }

  void jbInit() throws Exception
  {
    ButtonLoadOK.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    ButtonLoadOK.setActionCommand("ButtonLoadOK");
    ButtonLoadOK.setText(res.getString("common.OK"));
    ButtonLoadOK.setVisible(true);
    ButtonLoadOK.setNextFocusableComponent(ButtonLoadCancel);
    ButtonLoadOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( java.awt.event.ActionEvent e )
      {
        buttonOK_actionPerformed(e);
      }
    }
  );

  ButtonLoadCancel.setText(res.getString("common.Cancel"));
  ButtonLoadCancel.setNextFocusableComponent(list);
  ButtonLoadCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
  ButtonLoadCancel.setActionCommand("ButtonLoadCancel");
  ButtonLoadCancel.setVisible(true);
  ButtonLoadCancel.addActionListener(new java.awt.event.ActionListener()
  {
    public void actionPerformed( java.awt.event.ActionEvent e )
    {
      buttonCancel_actionPerformed(e);
    }
  }
);
// Catalog names come from column 1 of the JDBC metadata result; the names ROLL and TEMP are left
// out, matched exactly and case-sensitively.
ResultSet rs=jmDb.getJdbcConnection().getMetaData().getCatalogs();
String s;
while (rs.next()) {
  s=rs.getString(1);
  if (!s.equals("ROLL") && !s.equals("TEMP"))
    listModel.addElement(rs.getString(1));
}
rs.close();
list = new JList(listModel);
// Selects and scrolls to the current name; if it is not among the listed catalogs nothing is
// selected, and accepting then yields a null name.
list.setSelectedValue(dbName,true);
list.setVisible(true);
list.setSize(new Dimension(300,300));
list.setEnabled(true);
list.setLayoutOrientation(JList.VERTICAL);
list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
list.setNextFocusableComponent(ButtonLoadOK);
ButtonLoadOK.addKeyListener(new java.awt.event.KeyAdapter()
{
  public void keyReleased(KeyEvent e)
  {
    this_keyReleased(e);
  }
}
);
    ButtonLoadCancel.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    }

);
    list.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    }

);
    list.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          this_mouseReleased(e);
        }
    });
pane1 = new JScrollPane( list );

pane2.setLayout(verticalFlowLayout1);
pane.setLayout(borderLayout);
pane1.setVisible( true );
pane2.setVisible( true );
pane.setVisible( true );
pane1.setSize(new Dimension(400,300));
pane2.add (ButtonLoadOK, null);
pane2.add( ButtonLoadCancel, null );
// The list fills the center and the button column sits on the east side; setResizable(false) keeps
// the size that pack() computes.
pane.add(pane1, BorderLayout.CENTER);
pane.add( pane2, BorderLayout.EAST  );
getContentPane().add(pane);
setResizable(false);
}

/**
 * Clears cancel and takes the highlighted catalog as the result, which is null if nothing is
 * selected.
 */
void buttonOK_actionPerformed( ActionEvent e )
{
  cancel= false;
  dispose();
  dbName=(String) list.getSelectedValue();
}

void buttonCancel_actionPerformed( ActionEvent e )
{
  cancel=true;
  dispose();
}

public boolean isCancel() {
  return cancel;
}

public String getDBName() {
  return dbName;
}
/**
 * Keeps the stored name and the list selection in step.
 */
public void setDBName ( String name ) {
  dbName=name;
  list.setSelectedValue(name,true);
}

/**
 * Escape closes with cancel left as it was; Enter accepts the selection exactly as OK does. The
 * handler is attached to both buttons and the list.
 */
void this_keyReleased(KeyEvent e) {
  if( e.getKeyCode() == KeyEvent.VK_ESCAPE )  dispose();
  if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
    cancel= false;
    dispose();
    dbName=(String) list.getSelectedValue();
  }
}

void this_mouseReleased (MouseEvent e) {
  // Exactly two clicks accept; a single click only changes the selection, and a third click in the
  // same sequence reports a count of 3 and is ignored.
  if (e.getClickCount()==2)  {
    cancel= false;
    dispose();
    dbName=(String) list.getSelectedValue();
  }
}
}
