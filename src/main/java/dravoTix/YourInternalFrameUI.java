/*
 * Look-and-feel delegate for internal frames that gives each frame a plain light-gray line border
 * and the basic title pane; createUI is the static factory Swing's UI lookup calls, and
 * createNorthPane stores the pane in the inherited titlePane field.
 */
package dravoTix;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class YourInternalFrameUI extends BasicInternalFrameUI {

  public static ComponentUI createUI(JComponent c) {
    return new YourInternalFrameUI((JInternalFrame) c);
  }

  public YourInternalFrameUI(JInternalFrame f) {
    super(f);
    f.setBorder(BorderFactory.createLineBorder(Color.lightGray));
  }

  protected JComponent createNorthPane(JInternalFrame jif) {
    titlePane = new BasicInternalFrameTitlePane(jif);
    return titlePane;
  }
}
