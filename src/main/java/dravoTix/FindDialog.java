/*
 * A dialog that asks for a search string plus two options, case sensitivity and whole word. When
 * Find is pressed it calls the attached FindProcessor and then closes. Its controls sit at fixed
 * pixel positions in a window that cannot be resized, and its labels come from the shared resource
 * bundle. The caller attaches a processor with setFindProcessor and can preset or read the text
 * and both flags through the accessors. Enter in the text field works like Find, Escape closes the
 * dialog, and Cancel closes it without searching.
 */
package dravoTix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Title: FindDialog </p>
 */

public class FindDialog extends JDialog
{
	private static final long serialVersionUID = -9000038859619057057L;

	private JPanel mainPanel = new JPanel();
    private JTextField textToFindField = new JTextField();
    private JLabel findLabel = new JLabel();
    private JButton cancelButton = new JButton();
    private JButton findButton = new JButton();
    private JCheckBox caseSensitiveCB = new JCheckBox();
    private JCheckBox wholeWordCB = new JCheckBox();

    /**
     * Stays null until setFindProcessor is called; while it is null, Find only closes the dialog.
     */
    private FindProcessor findProcessor;
    /**
     * Read once when the dialog is created; jbInit takes every label text from it by key.
     */
    private ResourceBundle res = dravoTixApp.res;

    /**
     * Constructor
     * @param frame
     * @param title
     * @param modal
     */
    public FindDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // If jbInit throws, the exception is only printed and pack is skipped, so the dialog is
        // still returned, without its layout finished.
        try
        {
            jbInit();
            pack();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     */
    public FindDialog()
    {
        // No owner, an empty title and a non-modal dialog.
        this(null, "", false);
    }

    /**
     * create components and listeners
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        findLabel.setText(res.getString("label.find.text"));
        findButton.setText(res.getString("button.find.text"));
        cancelButton.setText(res.getString("common.Cancel2"));
        caseSensitiveCB.setText(res.getString("label.caseSensitive"));
        wholeWordCB.setText(res.getString("label.wholeWord"));

        findLabel.setFont(mainFrame.font);
        findButton.setFont(mainFrame.font);
        cancelButton.setFont(mainFrame.font);
        caseSensitiveCB.setFont(mainFrame.font);
        wholeWordCB.setFont(mainFrame.font);

        // Makes Tab cycle field, case checkbox, whole-word checkbox, Find, Cancel and back to the
        // field, ignoring on-screen order.
        textToFindField.setNextFocusableComponent(caseSensitiveCB);
        caseSensitiveCB.setNextFocusableComponent(wholeWordCB);
        wholeWordCB.setNextFocusableComponent(findButton);
        findButton.setNextFocusableComponent(cancelButton);
        cancelButton.setNextFocusableComponent(textToFindField);

        // Enter in the text field fires this action, so it runs the same path as the Find button.
        textToFindField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                findButton_actionPerformed(e);
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });

        findButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                findButton_actionPerformed(e);
            }
        });

        // The Escape handling is attached to Find, Cancel and the text field only, so Escape
        // pressed while a checkbox has focus does not close the dialog.
        findButton.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                this_keyReleased(e);
            }
        });

        cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                this_keyReleased(e);
            }
        });

        textToFindField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                this_keyReleased(e);
            }
        });


        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        // With no layout manager, each child is visible only after it gets the setBounds call
        // below; a new component added here needs one too.
        mainPanel.setLayout(null);
        mainPanel.add(findLabel);
        mainPanel.add(textToFindField);
        mainPanel.add(caseSensitiveCB);
        mainPanel.add(wholeWordCB);
        mainPanel.add(findButton);
        mainPanel.add(cancelButton);

        // The panel's preferred size is set to this 410 by 120, and the pack call in the
        // constructor then sizes the window around that panel.
        setSize(new Dimension(410, 120));
        setResizable(false);
        mainPanel.setPreferredSize(getSize());

        // Two rows: label, field and Find at y 15; the checkboxes and Cancel at y 55. The right
        // column runs from x 320 to 385, which fits inside the 410-wide panel.
        findLabel.setBounds(new Rectangle(20, 15, 60, 20));
        textToFindField.setBounds(new Rectangle(100, 15, 200, 20));
        findButton.setBounds(new Rectangle(320, 15, 65, 20));
        caseSensitiveCB.setBounds(new Rectangle(20, 55, 100, 20));
        wholeWordCB.setBounds(new Rectangle(130, 55, 100, 20));
        cancelButton.setBounds(new Rectangle(320, 55, 65, 20));
    }

    /**
     * cancel button's action listener
     * @param e
     */
    void cancelButton_actionPerformed(ActionEvent e)
    {
        // Closes without calling the processor, so no search runs.
        this.dispose();
    }

    /**
     * find button's action listener
     * @param e
     */
    void findButton_actionPerformed(ActionEvent e)
    {
        // The search runs while the dialog is still open; the dialog closes afterward whether or
        // not a processor was set.
        if (findProcessor != null)
            findProcessor.find();

        this.dispose();
    }

    /**
     * escape key listener
     * @param e
     */
    void this_keyReleased(KeyEvent e)
    {
        // Any other key is ignored.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            this.dispose();
        }
    }

    /**
     * Return if case sensitive
     * @return
     */
    public boolean isCaseSensitive()
    {
        return caseSensitiveCB.isSelected();
    }

    /**
     * Set case sensitive flag
     */
    public void setCaseSensitive(boolean caseSensitive)
    {
        caseSensitiveCB.setSelected(caseSensitive);
    }

    /**
     * Return if the word should match whole word when finding
     * @return
     */
    public boolean isWholeWord()
    {
        return wholeWordCB.isSelected();
    }

    /**
     * Set whole word flag
     * @param wholeWord
     */
    public void setWholeWord(boolean wholeWord)
    {
        wholeWordCB.setSelected(wholeWord);
    }

    /**
     * Return the text to find
     * @return
     */
    public String getFindText()
    {
        // Returns the text exactly as typed, neither trimmed nor checked, so it may be empty.
        return textToFindField.getText();
    }

    /**
     * Set the text to find
     * @param findText
     */
    public void setFindText(String findText)
    {
        // A null argument leaves the current text in place, while an empty string clears it.
        if (findText != null)
            textToFindField.setText(findText);
    }

    /**
     * Set find processor
     * @param findProcessor
     */
    public void setFindProcessor(FindProcessor findProcessor)
    {
        this.findProcessor = findProcessor;
    }

    /**
     * Its find does nothing, so a processor has an effect only through a subclass that overrides
     * find.
     */
    static class FindProcessor
    {
        public void find()
        {
        }
    }
}
