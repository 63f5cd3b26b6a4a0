/*
 * End-to-end GUI tests for connecting, the remembered login, wrong passwords, OS login,
 * reconnecting after the server drops the session, disconnecting, and the menu-bar buttons of a
 * maximised window. They build on helpers from GuiTest to start the main window, open connections,
 * click items on the event thread and answer dialogs.
 */
package dravoTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.dravotix.version.Version;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class ConnectTest extends GuiTest {

  @Test
  void startShowsMaximisedMainWindowAndConnectDialog() throws Exception {
    mainFrame frame = main();
    assertTrue(frame.getTitle().contains("DRAVOTIX") && frame.getTitle().contains(Version.getVersion()));
    assertTrue(frame.isShowing());
    assertTrue(connect().getUI() instanceof YourInternalFrameUI);
  }

  @Test
  void connectOpensWindowAndRemembersUrlAndUser() throws Exception {
    dravoTixFrame f = connect();
    assertTrue(f.getTitle().contains(" - "));
    assertTrue(f.getExecAndShow().URLLabel.getText().contains("jdbc:dm://localhost:12345"));
    assertTrue(f.getExecAndShow().UserLabel.getText().endsWith("SYSDBA"));
    String text = new String(Files.readAllBytes(Paths.get(ConnectDialog.configFileName)));
    // Matches the URL, line separator and user that mi_connect_actionPerformed writes, and a new
    // ConnectDialog reads the two values back.
    assertEquals(f.getUrl() + System.lineSeparator() + "SYSDBA", text);
    ConnectDialog next = new ConnectDialog(main, "", false);
    assertEquals(f.getUrl(), next.getURLString());
    assertEquals("SYSDBA", next.usernameTF.getText());
  }

  @Test
  void wrongPasswordShowsErrorAndKeepsDialogOpen() throws Exception {
    later(() -> main().mi_connect.doClick(0));
    ConnectDialog dialog = window(ConnectDialog.class);
    edt(() -> dialog.passwordField.setText("wrong"));
    // A failed login leaves the dialog open and adds no window to the desktop.
    later(() -> dialog.okButton_actionPerformed());
    assertTrue(answer("OK").contains("Access denied"));
    assertTrue(dialog.isShowing());
    assertEquals(0, main.desktop.getAllFrames().length);
  }

  @Test
  void osLoginConnectsAsTheOsUser() throws Exception {
    dravoTixFrame f = connect(null, null, true);
    assertEquals(0, f.getJmDb().getUserType());
    JTable t = execute(f, "SELECT CURRENT_USER()").get(0);
    assertTrue(String.valueOf(t.getValueAt(0, 0)).startsWith(System.getProperty("user.name") + "@"));
  }

  @Test
  void serverGoneYesReconnects() throws Exception {
    dravoTixFrame f = connect();
    ResultSet rs = f.getJmDb().getJdbcConnection().createStatement().executeQuery("SELECT CONNECTION_ID()");
    rs.next();
    // Kills the window's own session so that the next Execute finds the connection lost; answering
    // Yes must reconnect and still return 7.
    sql("KILL " + rs.getLong(1));
    edt(() -> f.getExecAndShow().sqlarea.setText("SELECT 7"));
    menu(main.mi_Execute, true);
    assertTrue(answer("Yes").contains("lost"));
    assertEquals("7", results(f).get(0).getValueAt(0, 0));
  }

  @Test
  void disconnectAndDisconnectAll() throws Exception {
    dravoTixFrame first = connect();
    dravoTixFrame second = connect();
    // The window opened last is the selected one, so Disconnect closes second and leaves first
    // open.
    menu(main.mi_disConnect, false);
    assertTrue(second.getJmDb().getJdbcConnection().isClosed());
    assertEquals(1, main.desktop.getAllFrames().length);
    assertTrue(main.mi_Execute.isEnabled());
    connect();
    menu(main.mi_disConnectAll, false);
    assertEquals(0, main.desktop.getAllFrames().length);
    assertTrue(first.getJmDb().getJdbcConnection().isClosed());
    // With the last window gone, the editing items are disabled again, the title is back to
    // appTitle, and Connect stays usable.
    assertFalse(main.mi_Execute.isEnabled());
    assertEquals(main.appTitle, main.getTitle());
    assertTrue(main.mi_connect.isEnabled() && main.bt_connect.isEnabled());
  }

  @Test
  void maximisedWindowShowsItsButtonsInTheMenuBar() throws Exception {
    dravoTixFrame first = connect();
    dravoTixFrame second = connect();
    assertEquals(30, second.getX() - first.getX());
    edt(() -> second.setMaximum(true));
    assertTrue(second.getUI() instanceof MyInternalFrameUI && main.bt_close.isVisible());
    // bt_min iconifies the maximised window, after which showOrHideWindowOperation hides the
    // buttons again.
    edt(() -> main.bt_min.doClick(0));
    edt(() -> { });
    assertFalse(main.bt_close.isVisible());
  }
}
