package dravoTix;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI with a light gray line border and no title pane.
 */
class MyInternalFrameUI extends BasicInternalFrameUI
{
    public MyInternalFrameUI(JInternalFrame f)
    {
        super(f);
        f.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    }

    protected JComponent createNorthPane(JInternalFrame w)
    {
        // The superclass pane is still created, but returning null installs none, so the frame
        // shows no title bar.
        super.createNorthPane(w);
        return null;
    }
}
