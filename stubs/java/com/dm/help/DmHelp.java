// Stand-in for DM's help: hands on to JavaHelp.
package com.dm.help;

import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.JComponent;

public class DmHelp {

  private static HelpBroker broker;
  private static HelpSet helpSet;

  public static void loadHelpBroker(String className) throws Exception {
    broker = (HelpBroker) Class.forName(className).getDeclaredConstructor().newInstance();
  }

  /**
   * The third element names the help set, found as NAME.hs on the class path.
   */
  public static void setHelpInfo(Object[] info) throws Exception {
    ClassLoader loader = DmHelp.class.getClassLoader();
    URL url = HelpSet.findHelpSet(loader, (String) info[2]);
    helpSet = new HelpSet(loader, url);
    broker.setHelpSet(helpSet);
  }

  public static void enableHelpKey(JComponent component, String id) {
    if (broker != null)
      broker.enableHelpKey(component, id, helpSet);
  }

  public static void showID(String id) {
    if (broker == null)
      return;
    broker.setCurrentID(id);
    broker.setDisplayed(true);
  }

  public static JButton getTrackingButton() {
    if (broker == null)
      return null;
    JButton button = new JButton();
    button.addActionListener(new CSH.DisplayHelpAfterTracking(broker));
    return button;
  }
}
