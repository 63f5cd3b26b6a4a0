/*
 * Starts the program on the Swing event thread. It applies a look and feel, and registers a custom
 * internal-frame UI when that look and feel is active. It then shows the main window maximized and
 * at once runs its connect action.
 */
package dravoTix;

import com.dm.plaf.dm.DmLookAndFeel;
import com.dm.ui.DmUI;

import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class dravoTixApp {

  public dravoTixApp() {
    DmUI.setLookAndFeel(4);
    if (UIManager.getLookAndFeel() instanceof DmLookAndFeel) {
     //你的MDI窗体时将UI换成YourInternalFrameUI类
     UIManager.getLookAndFeelDefaults().put("InternalFrameUI","dravoTix.YourInternalFrameUI");// your internalFrame UI    
    }    
    
    mainFrame frame = new mainFrame();
    frame.pack();
    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    frame.setVisible(true);
    frame.mi_connect_actionPerformed();
    
  }

  /**
   * Main method
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new dravoTixApp();
      }
    });
  }

   /**
    * Bundle that the other classes read for their user-visible text, such as dravoTixFrame's
    * titles and messages.
    */
   public static ResourceBundle res = ResourceBundle.getBundle("resource/ResDRAVOTIX");

}
