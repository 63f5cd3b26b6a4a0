/*
 * One SQL editor window inside the main frame's desktop, built around a JExecuteAndShow panel
 * whose document, caret and internal-frame events are forwarded to the parent mainFrame. A
 * database session is bound through setJmDatabase, and setAutoCommit and canContinue's reconnect
 * path rely on it. Closing goes through close, which asks about a running execution and unsaved
 * text before disposing. The maximize, iconify and resize overrides switch between a title-less UI
 * while maximized and the look-and-feel default otherwise, then ask the parent to refresh its
 * window controls.
 */
package dravoTix;

import com.dm.JmDatabase;
import com.dm.browsedata.JExecuteAndShow;
import com.dm.util.DmUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.InternalFrameUI;

public class dravoTixFrame extends JInternalFrame {

  private mainFrame parentFrame;
  ResourceBundle res = dravoTixApp.res;

  JExecuteAndShow execAndShow;
  private String path; //cache path
  private JmDatabase jmDb;
  private boolean hasSaved = false;
  boolean statusBarShow = true;
  String defaultDB = "" ;
  boolean autoCommit = true;
  int maxRow = 0 ;
  boolean schema = false ;
  boolean enableNextRS = false ;
  private String user = "";
  private String password = "";
  private String url;
  private Vector vtr;
  
  /**
   * Placeholder title, replaced in the constructor by the numbered untitled name.
   */
  private String fileName = res.getString("frame.title.Untitled");
  /**
   * Static counter shared by every instance, incremented once per constructed frame; it sets both
   * the cascade offset and the untitled-name suffix.
   */
  static int openFrameCount = 0;
  private FindReplaceAdapter findReplaceAdapter;

  /**
   * The frame argument must be a mainFrame because of the cast below. DO_NOTHING_ON_CLOSE keeps
   * the close button from disposing the window itself, so disposal happens in close or
   * canContinue.
   */
  public dravoTixFrame(JFrame frame, String path, String title,String url,String user,String password,Vector vtr) {
    super(title, true, true, true, true);
    this.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    parentFrame = (mainFrame) frame;
    this.path = path;
    this.url = url;
    this.user = user;
    this.password = password;
    this.vtr = vtr;
    try {
      // Points user.dir at the directory holding the application's package file, so relative paths
      // resolve there; if no package file is found, user.dir is left unchanged.
      File packageFile = DmUtil.getPackageFile(dravoTixApp.class);
      String userDir = ".";
      if (packageFile != null) {
        userDir = packageFile.getParentFile().getAbsolutePath();
        System.setProperty("user.dir", userDir);
      }

      jbInit();
      HelpConstant.enableHelpKey(getRootPane(), "DRAVOTIX_SETUP");
      // Cascades each new window by 30 pixels, e.g. the third frame (count 2) is placed at (60,
      // 60).
      this.setLocation(openFrameCount * 30, openFrameCount * 30);
      openFrameCount ++;
      // The count is read after the increment, so the first frame gets the untitled text followed
      // by "1".
      fileName = res.getString("frame.title.Untitled") + String.valueOf(openFrameCount);
      // Replaces the MyInternalFrameUI set in jbInit with the look-and-feel default, so a new
      // frame opens with a normal title bar; exceptions in this block are printed and not
      // rethrown.
      this.setUI((InternalFrameUI) UIManager.getLookAndFeelDefaults().getUI(this));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the editor panel and registers the parent as internal-frame, document and caret
   * listener, so the parent's menus track this editor's state.
   */
  private void jbInit() throws Exception {
    execAndShow = new JExecuteAndShow(0, true, false, parentFrame, path,vtr);

    
   
    findReplaceAdapter = new FindReplaceAdapter(execAndShow.sqlarea);

    this.getContentPane().setLayout(new BorderLayout());

    setSize(new Dimension(400, 400));

    this.getContentPane().add(execAndShow, BorderLayout.CENTER);
    this.setUI(new MyInternalFrameUI(this));
    execAndShow.setFont(mainFrame.font);
    this.addInternalFrameListener(parentFrame);
    execAndShow.sqlarea.getDocument().addDocumentListener(parentFrame);
    execAndShow.sqlarea.addCaretListener(parentFrame);
  }

  public String getInternalFrameTitle(){
    return this.title;
  }


  public void setHasSaved(boolean flag) {
    hasSaved = flag;
  }


  /**
   * The argument must be non-null; its JDBC connection is handed to the panel, and the server URL
   * and login user are shown in the status bar labels and tooltips.
   */
  public void setJmDatabase(JmDatabase db) {
    jmDb = db;
    execAndShow.setConnection(jmDb.getJdbcConnection());
    execAndShow.URLLabel.setText(
        "URL:" + jmDb.getServerUrl());
    execAndShow.URLLabel.setToolTipText(
        "URL:" + jmDb.getServerUrl());
    execAndShow.UserLabel.setText(res.getString("label.statusBar.user") +
                                  jmDb.getLoginUser());
    execAndShow.UserLabel.setToolTipText( res.getString("label.statusBar.user") +
     jmDb.getLoginUser());
  }


  public void setStatusBarShow(boolean flag) {
    statusBarShow = flag;
  }


  /**
   * Applies the setting to both the database session and the panel's executor so they agree, then
   * updates the ON/OFF label and logs the change; needs setJmDatabase to have run first.
   */
  public void setAutoCommit(boolean auto) {
    autoCommit = auto;
    jmDb.setAutoCommit(autoCommit);
    execAndShow.exec.setAutoCommit(autoCommit);
    this.execAndShow.AutoCommitLabel.setText(
        dravoTixApp.res.getString("label.statusBar.autoCommit") +
       ( autoCommit ? "ON" : "OFF"));
    execAndShow.AutoCommitLabel.setToolTipText( dravoTixApp.res.getString(
        "label.statusBar.autoCommit") + ( autoCommit ? "ON" : "OFF"));
    if(autoCommit)
      execAndShow.infoarea.append("\n" + res.getString("message.autocommit.open") + "\n");
    else
      execAndShow.infoarea.append("\n" + res.getString("message.autocommit.close")  + "\n");
  }


  public void setSchema(boolean flag) {
    schema = flag;
  }


  public void setMaxRow(int maxrow) {
    maxRow = maxrow;
  }


  public void setDefaultDB(String db) {
    defaultDB = db;
  }


  public boolean getHasSaved() {
    return hasSaved;
  }


  public JmDatabase getJmDb() {
    return jmDb;
  }


  public mainFrame getParentFrame() {
    return parentFrame;
  }


  public JExecuteAndShow getExecAndShow() {
    return execAndShow;
  }

  /**
   * Disables every toolbar component and the editing, query and connection menu items, unchecks
   * show-plan and the disconnect items, collapses the split pane to 0 and restores the application
   * title; nothing in this method re-enables them.
   */
  public void doWhenCloseLastWin(){
    for (int i = 0; i < parentFrame.toolBar.getComponentCount(); i++)
     parentFrame.toolBar.getComponent(i).setEnabled(false);

   parentFrame.mi_new.setEnabled(false);
   parentFrame.mi_open.setEnabled(false);
   parentFrame.mi_save.setEnabled(false);
   parentFrame.mi_saveas.setEnabled(false);
   parentFrame.mi_redo.setEnabled(false);
   parentFrame.mi_undo.setEnabled(false);
   parentFrame.mi_cut.setEnabled(false);
   parentFrame.mi_copy.setEnabled(false);
   parentFrame.mi_paste.setEnabled(false);
   parentFrame.mi_SelectAll.setEnabled(false);
   parentFrame.mi_Find.setEnabled(false);
   parentFrame.mi_GotoStatement.setEnabled(false);
   parentFrame.mi_Show.setEnabled(false);
   parentFrame.mi_StatusBarCheck.setEnabled(false);
   parentFrame.mi_ChangeDB.setEnabled(false);
   parentFrame.mi_Execute.setEnabled(false);
   
   parentFrame.mi_GetMoreResultSet.setEnabled(false);
   parentFrame.mi_ShowPlanI.setEnabled(false);
   parentFrame.mi_Commit.setEnabled(false);
   parentFrame.mi_Rollback.setEnabled(false);
   parentFrame.mi_Tables.setEnabled(false);
   parentFrame.mi_TablePriviliges.setEnabled(false);
   parentFrame.mi_Columns.setEnabled(false);
   parentFrame.mi_ColumnPrivileges.setEnabled(false);
   parentFrame.mi_Views.setEnabled(false);
   parentFrame.mi_AutoCommitCheck.setEnabled(false);
   parentFrame.mi_setmaxrows.setEnabled(false);
   parentFrame.mi_ShowPlan.setEnabled(false);
   parentFrame.mi_ShowPlan.setSelected(false);
   parentFrame.mi_disConnect.setEnabled(false);
   parentFrame.mi_disConnect.setSelected(false);
   parentFrame.mi_disConnectAll.setEnabled(false);
   parentFrame.mi_disConnectAll.setSelected(false);
   parentFrame.mainSplitPane.setDividerLocation(0);
   parentFrame.setTitle(parentFrame.appTitle);
  }

  
  
  /**
   * Returns false when the user declines to stop a running execution or cancels the save prompt.
   * On "Yes" it returns the parent's save result and does not dispose here. On "No", or when
   * nothing needs saving, it disposes and returns true; exceptions are printed and also yield
   * true.
   */
  public boolean close() {
    try {
      if ( execAndShow.getIsBusy() ) { 
        int result = JOptionPane.showConfirmDialog(parentFrame,
                                                   getTitle() + " " + res.getString("message.question.stopexec"), "DRAVOTIX",
                                                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result != JOptionPane.YES_OPTION)
          return false;
      }
      if (getExecAndShow().getNeedSave()) {
        // args[0] fills the pattern's {0} argument with this window's file name.
        MessageFormat form = new MessageFormat(parentFrame.res.getString("message.question.save"));
        Object[] args = new Object[1];
        args[0] = getFileName();
        int result = JOptionPane.showConfirmDialog(parentFrame, form.format(args), "DRAVOTIX",
                                                     JOptionPane.YES_NO_CANCEL_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) { //save and close
          return parentFrame.mi_save_actionPerformed(true);
        } else if (result == JOptionPane.NO_OPTION) { //close
          dispose();
        } else { //cancel
          return false;
        }
      }
      else{
        dispose();
      }

    }
    catch(Exception e){
      e.printStackTrace();
    }
    return true;
  }

  public String getUrl(){
    return this.url;
  }
  public String getUser(){
    return this.user;
  }
  public String getPassword(){
    return this.password;
  }
  
  /**
   * Title-less UI plus a maximize through super, which skips this class's setMaximum override, so
   * changeUI is not entered again; otherwise the default UI is restored.
   */
  private void changeUI(final boolean isNoTitle) {
    Runnable runnable = new Runnable() {
      public void run() {
        if (isNoTitle) {
          setUI(new MyInternalFrameUI(dravoTixFrame.this));
          try {
              dravoTixFrame.super.setMaximum(true);
          } catch (PropertyVetoException e) {
              e.printStackTrace();
          }
        } else {
          setUI((InternalFrameUI) UIManager.getLookAndFeelDefaults().getUI(dravoTixFrame.this));
        }
        parentFrame.showOrHideWindowOperation();

      }

    };
    // run is called directly, so the switch happens on the current thread before changeUI returns.
    runnable.run();

  }
  public void setMaximum(boolean b) throws PropertyVetoException {
    super.setMaximum(b);
    changeUI(b);
  }

  /**
   * Iconifying (b true) passes false and restores the default UI; de-iconifying a frame that is
   * still maximized passes true and brings back the title-less UI.
   */
  public void setIcon(boolean b) throws java.beans.PropertyVetoException{
    super.setIcon(b);
    changeUI(!b && this.isMaximum);
  }
  
  /**
   * Any size smaller than the desktop in either dimension reverts to the default UI; while the
   * frame is not in a desktop pane, only the plain resize happens.
   */
  public void setSize(int width, int height) {
    super.setSize(width, height);
    JDesktopPane desk = getDesktopPane();
    if (desk == null) {
      return;
    }
    if (width < desk.getWidth() || height < desk.getHeight()) {
      changeUI(false);
    }
  }
  public String getFileName(){
    return fileName;
  }
  public void setFileName(String fileName){
    this.fileName = fileName ;
  }
  /**
   * Text before the first " - " in the title, e.g. "A - B" gives "A"; a title without " - " makes
   * indexOf return -1 and substring throw StringIndexOutOfBoundsException.
   */
  public String getTitlePerfix(){
    return this.title.substring(0, this.title.indexOf(" - "));
  }
  public FindReplaceAdapter getFindReplaceAdapter(){
    return findReplaceAdapter;
  }
  /**
   * False when no session is bound; when the session reports the server down, it is also
   * disconnected before returning false.
   */
  private boolean isServerStart(){
    if(jmDb==null)
       return false;
    if (! jmDb.isServerStart() ){
      jmDb.disconnect();
      return false;
    }
    return true;
  }
  /**
   * Returns true when the server is up or a reconnect succeeds. "No" (the default button) or
   * closing the dialog disconnects through the parent, disposes this window, reopens the connect
   * dialog and returns false; "Yes" reconnects and rebinds the panel's connection.
   */
  public boolean canContinue(){
    if (! isServerStart() ){
      String[] option = new String[]{res.getString("common.YES"),res.getString("common.NO")};
      int result = JOptionPane.showOptionDialog(getParentFrame(),
                                                res.getString("message.server.notStart"),
                                                "DRAVOTIX", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,null,option,option[1]);
      if(result != JOptionPane.YES_OPTION) {
        getParentFrame().mi_disConnect_actionPerformed();
        this.dispose();
        getParentFrame().mi_connect_actionPerformed();
        return false;
      }
      else{
        if (jmDb  == null)
          return false;
        jmDb.disconnect();
        try {
          jmDb.connect(0);
        } catch (SQLException ex) {
          // A failed reconnect gets the same teardown as answering "No".
          JOptionPane.showMessageDialog(getParentFrame(), ex.getMessage(), "DRAVOTIX", JOptionPane.WARNING_MESSAGE);
          getParentFrame().mi_disConnect_actionPerformed();
          this.dispose();
          getParentFrame().mi_connect_actionPerformed();
          return false;
        }
        execAndShow.setConnection(jmDb.getJdbcConnection());
      }
    }
    return true;
  }

}
