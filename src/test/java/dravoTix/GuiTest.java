package dravoTix;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/**
 * Shared helper: one running program (as dravoTixApp starts it), connecting, driving modal
 * dialogs, waiting for executions, and SQL on a connection of its own.
 */
abstract class GuiTest {

  static mainFrame main;

  interface Step {
    void run() throws Exception;
  }

  static void edt(final Step step) throws Exception {
    final Exception[] error = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          step.run();
        }
        catch (Exception e) {
          error[0] = e;
        }
      }
    });
    if (error[0] != null)
      throw error[0];
  }

  /** Runs on the event thread without waiting, for actions that open modal dialogs. */
  static void later(final Step step) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          step.run();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  static void until(String what, java.util.function.BooleanSupplier test) throws Exception {
    for (int i = 0; i < 200; i++) {
      final boolean[] ok = new boolean[1];
      edt(() -> ok[0] = test.getAsBoolean());
      if (ok[0])
        return;
      Thread.sleep(50);
    }
    fail("timed out waiting for " + what);
  }

  /** The visible window of the class that opened last. */
  static <T extends Window> T window(Class<T> type) throws Exception {
    return shown(type);
  }

  /** The component of the type in the showing window that opened last. */
  static <T extends Component> T shown(Class<T> type) throws Exception {
    final Object[] found = new Object[1];
    until(type.getSimpleName(), () -> {
      Window[] windows = Window.getWindows();
      for (int i = windows.length - 1; i >= 0 && found[0] == null; i--)
        if (windows[i].isShowing())
          found[0] = find(windows[i], type);
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

  /** The message of the option pane shown now; the button with the text closes it. */
  static String answer(String button) throws Exception {
    JOptionPane pane = shown(JOptionPane.class);
    String message = String.valueOf(pane.getMessage());
    click(pane, button);
    return message;
  }

  /** Chooses the file in the file chooser shown now. */
  static void choose(java.io.File file) throws Exception {
    JFileChooser chooser = shown(JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  static <T extends Component> T find(Component c, Class<T> type) {
    if (type.isInstance(c))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T t = find(child, type);
        if (t != null)
          return t;
      }
    return null;
  }

  static void click(Component root, String text) throws Exception {
    List<AbstractButton> buttons = all(root, AbstractButton.class);
    for (AbstractButton b : buttons)
      if (text.equals(b.getText())) {
        later(() -> b.doClick(0));
        edt(() -> { });
        return;
      }
    fail("no button " + text);
  }

  static <T extends Component> List<T> all(Component c, Class<T> type) {
    List<T> list = new ArrayList<T>();
    if (type.isInstance(c))
      list.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        list.addAll(all(child, type));
    return list;
  }

  static synchronized mainFrame main() throws Exception {
    if (main == null) {
      later(() -> new dravoTixApp());
      ConnectDialog dialog = window(ConnectDialog.class);
      main = (mainFrame) dialog.getOwner();
      click(dialog, "Cancel");
    }
    return main;
  }

  /** Connects through File > Connect; os chooses OS login. */
  static dravoTixFrame connect(String user, String password, boolean os) throws Exception {
    int before = main().desktop.getAllFrames().length;
    later(() -> main.mi_connect.doClick(0));
    ConnectDialog dialog = window(ConnectDialog.class);
    edt(() -> {
      if (os)
        dialog.OSRB.doClick(0);
      else {
        dialog.usernameTF.setText(user);
        dialog.passwordField.setText(password);
      }
    });
    click(dialog, "Connect");
    until("a new window", () -> main.desktop.getAllFrames().length > before);
    return selected();
  }

  static dravoTixFrame connect() throws Exception {
    return connect("SYSDBA", "SYSDBA", false);
  }

  static dravoTixFrame selected() throws Exception {
    final dravoTixFrame[] f = new dravoTixFrame[1];
    edt(() -> f[0] = main.getSelectedFrame());
    return f[0];
  }

  /** Clicks the menu item now, or later when it opens a modal dialog. */
  static void menu(AbstractButton item, boolean modal) throws Exception {
    if (modal)
      later(() -> item.doClick(0));
    else
      edt(() -> item.doClick(0));
  }

  /** Types the text into the editor and runs it, waiting for the end of the run. */
  static List<JTable> execute(dravoTixFrame f, String sql) throws Exception {
    edt(() -> f.getExecAndShow().sqlarea.setText(sql));
    menu(main.mi_Execute, false);
    return results(f);
  }

  static List<JTable> results(dravoTixFrame f) throws Exception {
    until("the end of the run", () -> !f.getExecAndShow().getIsBusy());
    edt(() -> { });
    return all(f.getExecAndShow().resultPanel, JTable.class);
  }

  static String info(dravoTixFrame f) {
    return f.getExecAndShow().infoarea.getText();
  }

  static Connection admin() throws Exception {
    Class.forName("dm.jdbc.driver.DmDriver");
    return DriverManager.getConnection("jdbc:dm://localhost:12345/SYSTEM", "SYSDBA", "SYSDBA");
  }

  static void sql(String... statements) throws Exception {
    try (Connection c = admin(); Statement st = c.createStatement()) {
      for (String s : statements)
        st.execute(s);
    }
  }

  @AfterEach
  void closeAll() throws Exception {
    if (main == null)
      return;
    edt(() -> {
      for (Window w : Window.getWindows())
        if (w != main && w instanceof JDialog && w.isShowing())
          w.dispose();
      for (JInternalFrame f : main.desktop.getAllFrames()) {
        ((dravoTixFrame) f).getExecAndShow().setNeedSave(false);
        f.dispose();
      }
    });
    assertTrue(main.desktop.getAllFrames().length == 0);
  }
}
