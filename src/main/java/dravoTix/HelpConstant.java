/*
 * Holds the help topic IDs and thin static wrappers over DmHelp. The static block loads a help
 * broker by class name and sets the help info once, when the class is first used. Any failure
 * there is ignored, and the wrappers still call DmHelp afterward. setHelpIDString does the same
 * thing as enableHelpKey, and showHelpOnButton the same as showID. setHelpButton makes clicks on a
 * given button run the listeners of DmHelp's tracking button.
 */
package dravoTix;

import com.dm.help.DmHelp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

public class HelpConstant
{
    // Help IDs for the application

    // Help introduction
    public static final String DRAVOTIX_DESCRIPTION = "DRAVOTIX_DESCRIPTION";
    /**
     * The same topic as DRAVOTIX_DESCRIPTION.
     */
    public static final String DEFAULT_DRAVOTIX_ID = DRAVOTIX_DESCRIPTION;

    //dravoTix help
    public static final String DRAVOTIX_SETUP = "DRAVOTIX_SETUP";
    public static final String DRAVOTIX_EXIT = "DRAVOTIX_EXIT";
    public static final String DRAVOTIX_USE_GUILD = "DRAVOTIX_USE_GUILD";
    public static final String DRAVOTIX_MAIN_MENU = "DRAVOTIX_MAIN_MENU";
    public static final String DRAVOTIX_SELECT_RESULT = "DRAVOTIX_SELECT_RESULT";
    public static final String DRAVOTIX_MESSAGE = "DRAVOTIX_MESSAGE";
    public static final String DRAVOTIX_EXAMPLE = "DRAVOTIX_EXAMPLE";

   static{
        // Exceptions are swallowed, so class initialization always completes, even when no help
        // broker could be loaded.
        try{
            DmHelp.loadHelpBroker("com.dm.help.DmDefaultHelpBroker");
            Object[] o = {null, null, "dm.dravotix"};
            DmHelp.setHelpInfo(o);
        }catch(Exception es){}
    }

    public static void enableHelpKey(JComponent com, String id)
    {
        DmHelp.enableHelpKey(com, id);
    }

    public static void setHelpIDString(JComponent com, String id)
    {
        // Makes the same call as enableHelpKey.
        DmHelp.enableHelpKey(com, id);
    }

    public static void showID(String id)
    {
        DmHelp.showID(id);
    }

    public static void showHelpOnButton(String id)
    {
        DmHelp.showID(id);
    }

    public static void setHelpButton(JButton button)
    {
        // Returns without doing anything when there is no button or no tracking button.
        if(button == null)return;
        final JButton bu = DmHelp.getTrackingButton();
        if(bu == null)return;
        // forward the button's actions to the help tracking button's listeners
        button.addActionListener(
          new AbstractAction()
          {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The listeners are read at click time, so listeners added to the tracking
                        // button later are included. Each one receives the original event, whose
                        // source is the given button.
                        ActionListener[] acs = bu.getActionListeners();
                        if(acs == null)return;
                        for(int i = 0; i < acs.length; i++)
                        {
                            acs[i].actionPerformed(e);
                        }
                    }
          });
    }
}
