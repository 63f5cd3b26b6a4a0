/*
 * Builds the program's main window and routes all of its menu and toolbar commands to the editor
 * window that is selected on the desktop. Menus and toolbar buttons get their labels from resource
 * keys, and all but the help button share one listener. That listener passes the event source to
 * this_actionPerformed, which sends it on to the handler for that command. Each editor window
 * (dravoTixFrame) is paired with its object tree in the trees table: openFrame adds the pair and
 * internalFrameClosed removes it. The class also acts as internal-frame, document and caret
 * listener, and uses those events to keep the title, check items, tree pane and Edit items in step
 * with the selected window. The file chooser is one shared instance, so its directory and .sql
 * filter carry over between Open and Save As in every window.
 */
package dravoTix;

import com.dm.JmDatabase;
import com.dm.browsedata.JExecuteAndShow;
import com.dm.dravotix.version.Version;
import com.dm.util.DmUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: menus, toolbar, the object tree of the selected editor window and the desktop
 * that holds one editor window (dravoTixFrame) per connection.
 */
public class mainFrame extends JFrame
    implements InternalFrameListener, DocumentListener, CaretListener {

  /**
   * Shared font applied to every menu, menu item and toolbar button built here.
   */
  static Font font = DmUtil.FONT;
  /**
   * Source of every visible label and message; a key it lacks makes getString throw
   * MissingResourceException.
   */
  ResourceBundle res = dravoTixApp.res;
  /**
   * Base title; internalFrameActivated appends the selected window's title in brackets.
   */
  String appTitle = "DRAVOTIX " + Version.getVersion();

  JToolBar toolBar = new JToolBar();
  JSplitPane mainSplitPane = new JSplitPane();
  JDesktopPane desktop = new JDesktopPane();
  JMenuBar menuBar = new JMenuBar();
  JMenu fileMenu = new JMenu();
  JMenu editMenu = new JMenu();
  JMenu viewMenu = new JMenu();
  JMenu dbMenu = new JMenu();
  JMenu helpMenu = new JMenu();

  /**
   * Package-private, like the other items and buttons, so tests can click them; handlers tell them
   * apart only by reference comparison with the event source.
   */
  JMenuItem mi_connect = new JMenuItem();
  JMenuItem mi_disConnect = new JMenuItem();
  JMenuItem mi_disConnectAll = new JMenuItem();
  JMenuItem mi_new = new JMenuItem();
  JMenuItem mi_open = new JMenuItem();
  JMenuItem mi_save = new JMenuItem();
  JMenuItem mi_saveas = new JMenuItem();
  JMenuItem mi_exit = new JMenuItem();
  JMenuItem mi_undo = new JMenuItem();
  JMenuItem mi_redo = new JMenuItem();
  JMenuItem mi_cut = new JMenuItem();
  JMenuItem mi_copy = new JMenuItem();
  JMenuItem mi_paste = new JMenuItem();
  JMenuItem mi_SelectAll = new JMenuItem();
  JMenuItem mi_Find = new JMenuItem();
  JMenuItem mi_Replace = new JMenuItem();
  JMenuItem mi_GotoStatement = new JMenuItem();
  JCheckBoxMenuItem mi_Show = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mi_StatusBarCheck = new JCheckBoxMenuItem();
  JMenuItem mi_Execute = new JMenuItem();
  JMenuItem mi_Commit = new JMenuItem();
  JMenuItem mi_Rollback = new JMenuItem();
  JCheckBoxMenuItem mi_AutoCommitCheck = new JCheckBoxMenuItem();
  JMenuItem mi_setmaxrows = new JMenuItem();
  JMenuItem mi_ChangeDB = new JMenuItem();
  JMenuItem mi_Tables = new JMenuItem();
  JMenuItem mi_TablePriviliges = new JMenuItem();
  JMenuItem mi_Columns = new JMenuItem();
  JMenuItem mi_ColumnPrivileges = new JMenuItem();
  JMenuItem mi_Views = new JMenuItem();
  JMenuItem mi_ShowPlanI = new JMenuItem();
  JCheckBoxMenuItem mi_ShowPlan = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mi_GetMoreResultSet = new JCheckBoxMenuItem();
  JMenuItem mi_contents = new JMenuItem();

  JButton bt_connect = new JButton();
  JButton bt_new = new JButton();
  JButton bt_open = new JButton();
  JButton bt_save = new JButton();
  JButton bt_execute = new JButton();
  JButton bt_commit = new JButton();
  JButton bt_rollback = new JButton();
  JButton bt_help = new JButton();
  // minimise, restore and close of a maximised editor window, in the menu bar
  JButton bt_min = new JButton(UIManager.getIcon("InternalFrame.iconifyIcon"));
  JButton bt_restore = new JButton(UIManager.getIcon("InternalFrame.maximizeIcon"));
  JButton bt_close = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));

  /** Each editor window's object tree, in its scroll pane. */
  private Hashtable trees = new Hashtable();
  private JFileChooser fileChooser = new JFileChooser();

  /**
   * The one listener for every menu item, the toolbar buttons except bt_help, and the three window
   * buttons.
   */
  private ActionListener actionListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      this_actionPerformed(e.getSource());
    }
  };

  /**
   * An exception from jbInit is only printed, which leaves the window partly built.
   */
  public mainFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Close of the outer window is routed through mi_exit_actionPerformed, so the save prompts can
   * still cancel the exit.
   */
  private void jbInit() throws Exception {
    setTitle(appTitle);
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        mi_exit_actionPerformed();
      }
    });
    setJMenuBar(menuBar);
    // The item and key arrays run in parallel; a null item becomes a separator, and its null key
    // is never read.
    addMenu(fileMenu, "menu.file",
            new JMenuItem[] {mi_connect, mi_disConnect, mi_disConnectAll, null, mi_new, mi_open,
            mi_save, mi_saveas, null, mi_exit},
            new String[] {"menu.connect", "menu.disConnect", "menu.disConnectAll", null,
            "menu.new", "menu.open", "menu.save", "menu.saveas", null, "menu.exit"});
    addMenu(editMenu, "menu.edit",
            new JMenuItem[] {mi_undo, mi_redo, null, mi_cut, mi_copy, mi_paste, mi_SelectAll,
            null, mi_Find, mi_Replace, mi_GotoStatement},
            new String[] {"menu.undo", "menu.redo", null, "menu.cut", "menu.copy", "menu.paste",
            "menu.selectAll", null, "menu.find", "menu.replace", "menu.gotoStatement"});
    addMenu(viewMenu, "menu.view", new JMenuItem[] {mi_Show, mi_StatusBarCheck},
            new String[] {"menu.showTree", "menu.statusBar"});
    addMenu(dbMenu, "menu.database",
            new JMenuItem[] {mi_Execute, mi_ShowPlanI, mi_ShowPlan, mi_GetMoreResultSet, null,
            mi_Commit, mi_Rollback, mi_AutoCommitCheck, null, mi_setmaxrows, mi_ChangeDB, null,
            mi_Tables, mi_TablePriviliges, mi_Columns, mi_ColumnPrivileges, mi_Views},
            new String[] {"menu.execute", "menu.showPlanI", "menu.showPlan", "menu.moreResultSets",
            null, "menu.commit", "menu.rollback", "menu.autoCommit", null, "menu.maxRows",
            "menu.changeDB", null, "menu.tables", "menu.tablePrivileges", "menu.columns",
            "menu.columnPrivileges", "menu.views"});
    addMenu(helpMenu, "menu.help", new JMenuItem[] {mi_contents},
            new String[] {"menu.contents"});
    // Starting states: tree shown, status bar shown, auto-commit on; internalFrameActivated later
    // overwrites the last two from each window.
    mi_Show.setSelected(true);
    mi_StatusBarCheck.setSelected(true);
    mi_AutoCommitCheck.setSelected(true);
    mi_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
    mi_open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
    mi_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    mi_undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
    mi_redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
    mi_Find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
    mi_Replace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
    mi_GotoStatement.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
    // F5 with no modifier runs the statement.
    mi_Execute.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    // Glue pushes the window buttons added next to the right end of the menu bar.
    menuBar.add(Box.createHorizontalGlue());
    JButton[] windowButtons = {bt_min, bt_restore, bt_close};
    for (int i = 0; i < windowButtons.length; i++) {
      // Hidden until showOrHideWindowOperation finds a maximised window.
      windowButtons[i].setVisible(false);
      windowButtons[i].addActionListener(actionListener);
      menuBar.add(windowButtons[i]);
    }

    JButton[] buttons = {bt_connect, bt_new, bt_open, bt_save, bt_execute, bt_commit,
        bt_rollback, bt_help};
    String[] keys = {"menu.connect", "menu.new", "menu.open", "menu.save", "menu.execute",
        "menu.commit", "menu.rollback", "button.help.text"};
    // buttons and keys are parallel arrays; bt_help gets no action listener and goes to
    // HelpConstant.setHelpButton instead.
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setText(res.getString(keys[i]));
      buttons[i].setFont(font);
      // Non-focusable, so clicking a button leaves the keyboard focus where it was, for example in
      // the SQL editor.
      buttons[i].setFocusable(false);
      if (buttons[i] != bt_help)
        buttons[i].addActionListener(actionListener);
      toolBar.add(buttons[i]);
    }
    HelpConstant.setHelpButton(bt_help);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(mainSplitPane, BorderLayout.CENTER);
    // No tree and a divider at 0 until a window is selected and showTree fills the left side.
    mainSplitPane.setLeftComponent(null);
    mainSplitPane.setRightComponent(desktop);
    mainSplitPane.setPreferredSize(new Dimension(1000, 700));
    mainSplitPane.setDividerLocation(0);
    fileChooser.setFileFilter(new FileNameExtensionFilter(res.getString("filter.sql"), "sql"));
    // Before any connection, only Connect, Exit and the Help menu are usable.
    setItemsEnabled(false);
  }

  private void addMenu(JMenu menu, String key, JMenuItem[] items, String[] keys) {
    menu.setText(res.getString(key));
    menu.setFont(font);
    for (int i = 0; i < items.length; i++) {
      if (items[i] == null) {
        menu.addSeparator();
        continue;
      }
      items[i].setText(res.getString(keys[i]));
      items[i].setFont(font);
      items[i].addActionListener(actionListener);
      menu.add(items[i]);
    }
    menuBar.add(menu);
  }

  /**
   * Enables or disables the toolbar and every menu item that needs an editor window.
   */
  private void setItemsEnabled(boolean flag) {
    // bt_connect stays enabled whatever the flag; bt_help is disabled with the rest when the flag
    // is false.
    for (int i = 0; i < toolBar.getComponentCount(); i++)
      toolBar.getComponent(i).setEnabled(flag || toolBar.getComponent(i) == bt_connect);
    // helpMenu is left out, so Contents is never disabled; getItem returns null for separators,
    // hence the null check.
    JMenu[] menus = {fileMenu, editMenu, viewMenu, dbMenu};
    for (int i = 0; i < menus.length; i++)
      for (int j = 0; j < menus[i].getItemCount(); j++)
        if (menus[i].getItem(j) != null)
          menus[i].getItem(j).setEnabled(flag);
    // The loop above also disables these two, so they are switched back on here.
    mi_connect.setEnabled(true);
    mi_exit.setEnabled(true);
  }

  /**
   * Connect, Exit and Contents work with no window open; every later branch needs a selected frame
   * and does nothing without one.
   */
  void this_actionPerformed(Object source) {
    dravoTixFrame frame = getSelectedFrame();
    if (source == mi_connect || source == bt_connect)
      mi_connect_actionPerformed();
    else if (source == mi_exit)
      mi_exit_actionPerformed();
    else if (source == mi_contents)
      HelpConstant.showID(HelpConstant.DEFAULT_DRAVOTIX_ID);
    else if (frame == null)
      return;
    else if (source == mi_disConnect)
      mi_disConnect_actionPerformed();
    else if (source == mi_disConnectAll)
      mi_disConnectAll_actionPerformed();
    else if (source == mi_new || source == bt_new)
      mi_new_actionPerformed();
    else if (source == mi_open || source == bt_open)
      mi_open_actionPerformed();
    else if (source == mi_save || source == bt_save)
      mi_save_actionPerformed(false);
    else if (source == mi_saveas)
      mi_saveas_actionPerformed(false);
    else if (source == bt_min || source == bt_restore) {
      // bt_min iconifies the selected window and bt_restore un-maximises it; a veto is ignored and
      // leaves the window as it was.
      try {
        if (source == bt_min)
          frame.setIcon(true);
        else
          frame.setMaximum(false);
      }
      catch (PropertyVetoException ex) {
      }
    }
    else if (source == bt_close)
      frame.close();
    else
      edit_actionPerformed(frame, source);
  }

  /**
   * The Edit, View and Database items, on the selected window.
   */
  private void edit_actionPerformed(dravoTixFrame frame, Object source) {
    // exec is the window's editor-and-results panel; exec.exec is its statement runner.
    JExecuteAndShow exec = frame.getExecAndShow();
    JTextArea area = exec.sqlarea;
    // Undo and redo run only when the undo manager allows them.
    if (source == mi_undo && exec.undoManager.canUndo())
      exec.undoManager.undo();
    else if (source == mi_redo && exec.undoManager.canRedo())
      exec.undoManager.redo();
    else if (source == mi_cut)
      area.cut();
    else if (source == mi_copy)
      area.copy();
    else if (source == mi_paste)
      area.paste();
    else if (source == mi_SelectAll)
      area.selectAll();
    else if (source == mi_Find)
      mi_Find_actionPerformed();
    else if (source == mi_Replace)
      mi_Replace_actionPerformed();
    else if (source == mi_GotoStatement)
      mi_GotoStatement_actionPerformed();
    else if (source == mi_Show)
      showTree();
    else if (source == mi_StatusBarCheck) {
      // The flag is stored on the window first so that activating the window later restores the
      // check item from it.
      frame.setStatusBarShow(mi_StatusBarCheck.isSelected());
      exec.setStatusBarVisible(frame.statusBarShow);
    }
    else if (source == mi_ShowPlan)
      exec.exec.setShowPlan(mi_ShowPlan.isSelected());
    else if (!frame.canContinue())
      return;
    else if (source == mi_Execute || source == bt_execute)
      exec.execute();
    else if (source == mi_ShowPlanI)
      exec.showPlan();
    else if (source == mi_GetMoreResultSet) {
      // Kept on the window as well as in the runner, for internalFrameActivated to restore.
      frame.enableNextRS = mi_GetMoreResultSet.isSelected();
      exec.exec.setEnableNextRS(frame.enableNextRS);
    }
    else if (source == mi_AutoCommitCheck)
      frame.setAutoCommit(mi_AutoCommitCheck.isSelected());
    else if (source == mi_Commit || source == bt_commit || source == mi_Rollback
             || source == bt_rollback)
      commit_actionPerformed(frame, source == mi_Commit || source == bt_commit);
    else if (source == mi_setmaxrows)
      mi_setmaxrows_actionPerformed();
    else if (source == mi_ChangeDB)
      mi_ChangeDB_actionPerformed();
    else
      metaData_actionPerformed(frame, source);
  }

  /**
   * Null when no window is selected; the desktop only ever receives dravoTixFrame windows from
   * openFrame.
   */
  dravoTixFrame getSelectedFrame() {
    return (dravoTixFrame) desktop.getSelectedFrame();
  }

  /**
   * Connect dialog; on success the URL and user are remembered and a new editor window opens.
   */
  public void mi_connect_actionPerformed() {
    // The URL, user and connection are read from the dialog right after setVisible returns.
    ConnectDialog dialog = new ConnectDialog(this, res.getString("title.dialog.connect"), true);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    // Nothing is saved or opened when the dialog was cancelled or reports no connection.
    if (dialog.isCancel() || !dialog.getConFlag())
      return;
    try {
      // Writes the URL, a line separator and the user name to the config file; a write failure is
      // only printed, and the window still opens.
      new File(ConnectDialog.configFileDir).mkdirs();
      FileWriter writer = new FileWriter(ConnectDialog.configFileName);
      writer.write(dialog.getURLString() + System.getProperty("line.separator") + dialog.getUser());
      writer.close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    // The password is kept as a String so that mi_new_actionPerformed can open another connection
    // with it.
    openFrame(dialog.getJmDatabase(), new String(dialog.passwordField.getPassword()));
  }

  /**
   * The window title starts as user@url, and the file name is then appended to it.
   */
  private void openFrame(JmDatabase jmDb, String password) {
    dravoTixFrame frame = new dravoTixFrame(this, null, jmDb.getLoginUser() + "@" +
                                            jmDb.getServerUrl(), jmDb.getServerUrl(),
                                            jmDb.getLoginUser(), password, null);
    frame.setTitle(frame.getTitle() + " - " + frame.getFileName());
    frame.setJmDatabase(jmDb);
    try {
      // The connection's current catalog becomes the window's default database; an SQLException
      // leaves it unset.
      frame.setDefaultDB(jmDb.getJdbcConnection().getCatalog());
    }
    catch (SQLException ex) {
    }
    // Applies the window's own autoCommit value to the newly attached connection.
    frame.setAutoCommit(frame.autoCommit);
    // The tree is built and stored before select, because selecting fires internalFrameActivated,
    // and showTree there looks the tree up in trees.
    dravotixTree tree = new dravotixTree(frame);
    // JTree shows its root expanded without asking it for children: expand it for real
    tree.collapseRow(0);
    tree.expandRow(0);
    trees.put(frame, new JScrollPane(tree));
    desktop.add(frame);
    frame.setVisible(true);
    // Enabled before selecting, so that updateEditItems, run on activation, can then narrow Cut,
    // Copy, Undo and Redo.
    setItemsEnabled(true);
    select(frame);
  }

  /**
   * Closes the selected window; its connection is closed with it.
   */
  public void mi_disConnect_actionPerformed() {
    // Does nothing when no window is selected.
    dravoTixFrame frame = getSelectedFrame();
    if (frame != null)
      frame.close();
  }

  /**
   * Each window is selected before it closes so that any prompt concerns the visible window; the
   * loop stops at the first close that returns false and leaves the rest open.
   */
  void mi_disConnectAll_actionPerformed() {
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      select(frames[i]);
      if (!((dravoTixFrame) frames[i]).close())
        return;
    }
  }

  /**
   * A vetoed selection is ignored.
   */
  private void select(JInternalFrame frame) {
    try {
      frame.setSelected(true);
    }
    catch (PropertyVetoException ex) {
    }
  }

  /**
   * Opens a second window on a new connection with the selected window's URL, user, password and
   * user type; on failure the error is shown and no window opens.
   */
  void mi_new_actionPerformed() {
    dravoTixFrame frame = getSelectedFrame();
    JmDatabase jmDb = new JmDatabase(frame.getUrl(), "dm.jdbc.driver.DmDriver", frame.getUser(),
                                     frame.getPassword(), null);
    jmDb.setUserType(frame.getJmDb().getUserType());
    try {
      jmDb.connect(0);
    }
    catch (SQLException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "DRAVOTIX", JOptionPane.ERROR_MESSAGE);
      return;
    }
    openFrame(jmDb, frame.getPassword());
  }

  /**
   * Replaces the editor text with a file; Cancel in the prompt, or a save that does not complete,
   * stops the open before the chooser appears.
   */
  void mi_open_actionPerformed() {
    dravoTixFrame frame = getSelectedFrame();
    JExecuteAndShow exec = frame.getExecAndShow();
    if (exec.getNeedSave()) {
      int selected = askSave(frame, SaveBeforeClearDialog.CLOSE_INTERNALFRAME);
      if (selected == SaveBeforeClearDialog.CANCEL
          || selected == SaveBeforeClearDialog.SAVE && !mi_save_actionPerformed(false))
        return;
    }
    if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    File file = fileChooser.getSelectedFile();
    try {
      // The bytes are decoded with the platform default charset, the same charset save encodes
      // with.
      exec.sqlarea.setText(new String(Files.readAllBytes(file.toPath())));
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.toString(), "DRAVOTIX", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Clearing the undo history stops Undo from returning to the text that was replaced.
    exec.undoManager.discardAllEdits();
    // saved runs after setText, so it clears the need-save flag whatever the text change set.
    saved(frame, file);
  }

  /**
   * Returns the dialog's choice: CANCEL, SAVE, NOT_SAVE_ALL or another value that the callers
   * treat as "don't save".
   */
  private int askSave(dravoTixFrame frame, int type) {
    SaveBeforeClearDialog dialog = new SaveBeforeClearDialog(this, "DRAVOTIX", true,
                                                             frame.getFileName(), type);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    return dialog.selected;
  }

  private void saved(dravoTixFrame frame, File file) {
    // The new title is the window's prefix, " - " and the bare file name, while the full path is
    // kept for the next Save.
    frame.setTitle(frame.getTitlePerfix() + " - " + file.getName());
    frame.setFileName(file.getPath());
    frame.setHasSaved(true);
    frame.getExecAndShow().setNeedSave(false);
  }

  /**
   * Saves the selected window (Save As when it has no file yet) and, with close, disposes it.
   * False when the user cancels.
   */
  public boolean mi_save_actionPerformed(boolean close) {
    dravoTixFrame frame = getSelectedFrame();
    if (!frame.getHasSaved())
      return mi_saveas_actionPerformed(close);
    return save(frame, new File(frame.getFileName()), close);
  }

  boolean mi_saveas_actionPerformed(boolean close) {
    // Cancelling the chooser returns false, which callers read as "stop".
    if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
      return false;
    return save(getSelectedFrame(), fileChooser.getSelectedFile(), close);
  }

  private boolean save(dravoTixFrame frame, File file, boolean close) {
    try {
      // Files.write with no options creates the file or truncates an existing one; the text is
      // encoded with the platform default charset.
      Files.write(file.toPath(), frame.getExecAndShow().sqlarea.getText().getBytes());
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.toString(), "DRAVOTIX", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    saved(frame, file);
    // Disposed only when the write succeeded.
    if (close)
      frame.dispose();
    return true;
  }

  /**
   * Asks to save each window that needs it (No to all skips the rest), closes every connection
   * and ends the program.
   */
  void mi_exit_actionPerformed() {
    // Windows without pending changes are skipped; Cancel, or a save that does not complete, ends
    // the method before any connection is closed.
    JInternalFrame[] frames = desktop.getAllFrames();
    boolean noToAll = false;
    for (int i = 0; i < frames.length && !noToAll; i++) {
      dravoTixFrame frame = (dravoTixFrame) frames[i];
      if (!frame.getExecAndShow().getNeedSave())
        continue;
      select(frame);
      int selected = askSave(frame, SaveBeforeClearDialog.CLOSE_MAINFRAME);
      if (selected == SaveBeforeClearDialog.CANCEL
          || selected == SaveBeforeClearDialog.SAVE && !mi_save_actionPerformed(false))
        return;
      // After "No to all" the loop ends, and the remaining windows are closed without being asked
      // about.
      noToAll = selected == SaveBeforeClearDialog.NOT_SAVE_ALL;
    }
    // Every window's connection is closed, saved or not, before the process ends.
    for (int i = 0; i < frames.length; i++)
      ((dravoTixFrame) frames[i]).getJmDb().disconnect();
    dispose();
    System.exit(0);
  }

  /**
   * Selects the match after the caret; says so when there is none.
   */
  private boolean find(dravoTixFrame frame, String text, boolean caseSensitive, boolean wholeWord) {
    JTextArea area = frame.getExecAndShow().sqlarea;
    FindReplaceAdapter.Region region = frame.getFindReplaceAdapter().find(
        area.getCaretPosition(), text, caseSensitive, wholeWord);
    if (region == null) {
      // The search text fills placeholder {0} of message.notFound.
      JOptionPane.showMessageDialog(this, MessageFormat.format(res.getString("message.notFound"),
          new Object[] {text}), "DRAVOTIX", JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    area.select(region.getOffset(), region.getOffset() + region.getLength());
    return true;
  }

  /**
   * The dialog starts with the selected text, which is null when nothing is selected; its
   * processor searches the window that was selected when the dialog opened.
   */
  void mi_Find_actionPerformed() {
    final dravoTixFrame frame = getSelectedFrame();
    final FindDialog dialog = new FindDialog(this, res.getString("title.dialog.find"), true);
    dialog.setFindText(frame.getExecAndShow().sqlarea.getSelectedText());
    dialog.setFindProcessor(new FindDialog.FindProcessor() {
      public void find() {
        mainFrame.this.find(frame, dialog.getFindText(), dialog.isCaseSensitive(),
                            dialog.isWholeWord());
      }
    });
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * Replace only rewrites text that is still the adapter's current match; replace-all starts over
   * from the beginning of the text.
   */
  void mi_Replace_actionPerformed() {
    final dravoTixFrame frame = getSelectedFrame();
    final JTextArea area = frame.getExecAndShow().sqlarea;
    final FindReplaceAdapter adapter = frame.getFindReplaceAdapter();
    final ReplaceDialog dialog = new ReplaceDialog(this, res.getString("title.dialog.replace"),
                                                   false);
    dialog.setFindText(area.getSelectedText());
    dialog.setReplaceProcessor(new ReplaceDialog.ReplaceProcessor() {
      public void findNext() {
        find(frame, dialog.getFindText(), dialog.isCaseSensitive(), dialog.isWholeWord());
      }
      public void replace() {
        FindReplaceAdapter.Region region = adapter.getCurrentRegion();
        // The selection must match the last found region exactly; if the user has moved it,
        // nothing is replaced and the search just moves on.
        if (region != null && area.getSelectionStart() == region.getOffset()
            && area.getSelectionEnd() == region.getOffset() + region.getLength())
          area.replaceSelection(dialog.getReplaceText());
        findNext();
      }
      public void replaceAll() {
        // Each search after a replacement starts at offset plus replacement length, so inserted
        // text is not searched again: replacing "a" with "aa" in "a b" gives "aa b", then searches
        // from 2 and finds nothing, count 1.
        int count = 0;
        FindReplaceAdapter.Region region = adapter.find(0, dialog.getFindText(),
            dialog.isCaseSensitive(), dialog.isWholeWord());
        while (region != null) {
          area.replaceRange(dialog.getReplaceText(), region.getOffset(),
                            region.getOffset() + region.getLength());
          count++;
          region = adapter.find(region.getOffset() + dialog.getReplaceText().length(),
              dialog.getFindText(), dialog.isCaseSensitive(), dialog.isWholeWord());
        }
        // The count fills placeholder {0} of message.replaced, and the message is shown over the
        // replace dialog.
        JOptionPane.showMessageDialog(dialog, MessageFormat.format(
            res.getString("message.replaced"), new Object[] {Integer.valueOf(count)}), "DRAVOTIX",
            JOptionPane.INFORMATION_MESSAGE);
      }
    });
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * Only a number above 0 is tried, so 0 or a negative value does nothing; when the editor has no
   * statement with that number, a message says so.
   */
  void mi_GotoStatement_actionPerformed() {
    GotoStatementNumberDialog dialog = new GotoStatementNumberDialog(this,
        res.getString("title.dialog.gotoStatement"), true);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    int number = dialog.getStatementNumber();
    if (number > 0 && !getSelectedFrame().getExecAndShow().selectStatement(number))
      JOptionPane.showMessageDialog(this, MessageFormat.format(res.getString(
          "message.noStatement"), new Object[] {Integer.valueOf(number)}), "DRAVOTIX",
          JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Commits or rolls back the window's connection and writes the result, or the SQL error, to the
   * window's info area instead of throwing.
   */
  private void commit_actionPerformed(dravoTixFrame frame, boolean commit) {
    JTextArea info = frame.getExecAndShow().infoarea;
    try {
      Connection connection = frame.getJmDb().getJdbcConnection();
      if (commit)
        connection.commit();
      else
        connection.rollback();
      info.append(res.getString(commit ? "message.commit" : "message.rollback") + "\n");
    }
    catch (SQLException ex) {
      info.append(ex.getMessage() + "\n");
    }
  }

  /**
   * The dialog starts from the window's current limit, and a valid value is stored on the window
   * and on its runner.
   */
  void mi_setmaxrows_actionPerformed() {
    dravoTixFrame frame = getSelectedFrame();
    setMaxRowsDialog dialog = new setMaxRowsDialog(this, res.getString("title.dialog.maxRows"),
                                                   true);
    dialog.setMaxRows(frame.maxRow);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    if (dialog.isCancel())
      return;
    try {
      // A negative number goes through the same warning as text that is not a number: "-5" and
      // "abc" are rejected, "0" and "100" are accepted.
      int max = Integer.parseInt(dialog.getMaxRows());
      if (max < 0)
        throw new NumberFormatException();
      frame.setMaxRow(max);
      frame.getExecAndShow().exec.setMaxRows(max);
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, res.getString("message.maxRows.invalid"), "DRAVOTIX",
                                    JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Does nothing if the dialog is cancelled or returns no name.
   */
  void mi_ChangeDB_actionPerformed() {
    dravoTixFrame frame = getSelectedFrame();
    changeDBDialog dialog = new changeDBDialog(this, frame.defaultDB, frame.getJmDb());
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    if (dialog.isCancel() || dialog.getDBName() == null)
      return;
    try {
      // The catalog is switched on the connection first, and defaultDB changes only if that
      // succeeded, so metadata queries follow the real catalog.
      frame.getJmDb().getJdbcConnection().setCatalog(dialog.getDBName());
      frame.setDefaultDB(dialog.getDBName());
      frame.getExecAndShow().infoarea.append(MessageFormat.format(res.getString(
          "message.changeDB"), new Object[] {dialog.getDBName()}) + "\n");
    }
    catch (SQLException ex) {
      frame.getExecAndShow().infoarea.append(ex.getMessage() + "\n");
    }
  }

  /**
   * Tables, Table privileges, Columns, Column privileges and Views of the current database;
   * Columns and Column privileges take the table named by the editor's selection.
   */
  private void metaData_actionPerformed(dravoTixFrame frame, Object source) {
    JExecuteAndShow exec = frame.getExecAndShow();
    String table = exec.sqlarea.getSelectedText();
    // A blank or whitespace-only selection counts as no table; otherwise it is trimmed, so " EMP "
    // becomes "EMP".
    table = table == null || table.trim().length() == 0 ? null : table.trim();
    String db = frame.defaultDB;
    try {
      DatabaseMetaData md = frame.getJmDb().getJdbcConnection().getMetaData();
      ResultSet rs;
      if (source == mi_Tables)
        rs = md.getTables(db, null, "%", new String[] {"TABLE"});
      else if (source == mi_Views)
        rs = md.getTables(db, null, "%", new String[] {"VIEW"});
      else if (source == mi_TablePriviliges)
        rs = md.getTablePrivileges(db, null, "%");
      else if (source == mi_Columns)
        rs = md.getColumns(db, null, table == null ? "%" : table, "%");
      else if (table == null) {
        JOptionPane.showMessageDialog(this, res.getString("message.selectTable"), "DRAVOTIX",
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      else
        rs = md.getColumnPrivileges(db, null, table, "%");
      // The clicked item's label becomes the caption of the result.
      exec.showResultSet(((JMenuItem) source).getText(), rs);
    }
    catch (SQLException ex) {
      exec.infoarea.append(ex.getMessage() + "\n");
    }
  }

  /**
   * The selected window's tree on the left of mainSplitPane, while Show tree is on.
   */
  private void showTree() {
    // The tree is looked up only when a window is selected, because Hashtable rejects a null key.
    Component tree = getSelectedFrame() == null ? null : (Component) trees.get(getSelectedFrame());
    boolean show = tree != null && mi_Show.isSelected();
    mainSplitPane.setLeftComponent(show ? tree : null);
    // The tree pane is 220 pixels wide when shown, and the divider sits at 0 when hidden.
    mainSplitPane.setDividerLocation(show ? 220 : 0);
  }

  /**
   * Shows the minimise, restore and close buttons in the menu bar while the selected window is
   * maximised.
   */
  public void showOrHideWindowOperation() {
    dravoTixFrame frame = getSelectedFrame();
    // Shown only for a maximised window that is not iconified; revalidate then lays out the menu
    // bar again.
    boolean show = frame != null && frame.isMaximum() && !frame.isIcon();
    bt_min.setVisible(show);
    bt_restore.setVisible(show);
    bt_close.setVisible(show);
    menuBar.revalidate();
  }

  /**
   * Cut and Copy need a non-empty selection, and Undo and Redo follow the undo manager; Paste is
   * left alone.
   */
  private void updateEditItems() {
    dravoTixFrame frame = getSelectedFrame();
    if (frame == null)
      return;
    JExecuteAndShow exec = frame.getExecAndShow();
    boolean selection = exec.sqlarea.getSelectionStart() != exec.sqlarea.getSelectionEnd();
    mi_cut.setEnabled(selection);
    mi_copy.setEnabled(selection);
    mi_undo.setEnabled(exec.undoManager.canUndo());
    mi_redo.setEnabled(exec.undoManager.canRedo());
  }

  /**
   * Per-window states are copied into the shared check items, while Show plan goes the other way:
   * the menu's state is pushed to the window, so it acts for all windows.
   */
  public void internalFrameActivated(InternalFrameEvent e) {
    dravoTixFrame frame = (dravoTixFrame) e.getInternalFrame();
    setTitle(appTitle + " - [" + frame.getTitle() + "]");
    mi_AutoCommitCheck.setSelected(frame.autoCommit);
    mi_StatusBarCheck.setSelected(frame.statusBarShow);
    mi_GetMoreResultSet.setSelected(frame.enableNextRS);
    frame.getExecAndShow().exec.setShowPlan(mi_ShowPlan.isSelected());
    showTree();
    updateEditItems();
    showOrHideWindowOperation();
  }

  /**
   * A busy window's statement is stopped and its connection closed; the last window to close
   * leaves the menus as doWhenCloseLastWin sets them.
   */
  public void internalFrameClosed(InternalFrameEvent e) {
    // Stops a running statement, closes the connection and drops the tree; when no window remains,
    // it clears the tree pane and enables bt_connect again.
    dravoTixFrame frame = (dravoTixFrame) e.getInternalFrame();
    if (frame.getExecAndShow().getIsBusy())
      frame.getExecAndShow().exec.cancel();
    frame.getJmDb().disconnect();
    trees.remove(frame);
    if (desktop.getAllFrames().length == 0) {
      mainSplitPane.setLeftComponent(null);
      frame.doWhenCloseLastWin();
      bt_connect.setEnabled(true);
    }
    showOrHideWindowOperation();
  }

  /**
   * Forwards the close request to the window's close method.
   */
  public void internalFrameClosing(InternalFrameEvent e) {
    ((dravoTixFrame) e.getInternalFrame()).close();
  }

  public void internalFrameOpened(InternalFrameEvent e) {
  }

  public void internalFrameIconified(InternalFrameEvent e) {
    showOrHideWindowOperation();
  }

  public void internalFrameDeiconified(InternalFrameEvent e) {
    showOrHideWindowOperation();
  }

  public void internalFrameDeactivated(InternalFrameEvent e) {
  }

  /**
   * Inserts and removals are handled the same way as attribute changes.
   */
  public void insertUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  public void removeUpdate(DocumentEvent e) {
    changedUpdate(e);
  }

  /**
   * The undo manager hears of an edit after the document listeners, so the items follow later.
   */
  public void changedUpdate(DocumentEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateEditItems();
      }
    });
  }

  /**
   * A caret move can create or clear a selection, so Cut and Copy are updated at once.
   */
  public void caretUpdate(CaretEvent e) {
    updateEditItems();
  }
}
