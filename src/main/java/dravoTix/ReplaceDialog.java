/*
 * Builds a fixed-size, non-resizable find-and-replace dialog whose texts come from the shared
 * resource bundle and whose Find, Replace and Replace All buttons only forward to a pluggable
 * ReplaceProcessor. The dialog never searches text itself. Callers prefill and read the search
 * settings through the getters and setters, and must call setReplaceProcessor before the buttons
 * have any effect. Enter in the find field acts like Find. Escape on the buttons or text fields
 * disposes the dialog, as Cancel does.
 */
package dravoTix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ReplaceDialog extends JDialog {

  private static final long serialVersionUID = 5900921525391232077L;
  private JPanel mainPanel = new JPanel();
  private JTextField textToFindField = new JTextField();
  private JTextField textToReplaceField = new JTextField();
  private JLabel findLabel = new JLabel();
  private JLabel replaceLabel = new JLabel();
  private JButton cancelButton = new JButton();
  private JButton findButton = new JButton();
  private JButton replaceButton = new JButton();
  private JButton replaceAllButton = new JButton();
  private JCheckBox caseSensitiveCB = new JCheckBox();
  private JCheckBox wholeWordCB = new JCheckBox();
  /**
   * Receives the Find, Replace and Replace All clicks; while it is null, as it is until
   * setReplaceProcessor is called, those buttons do nothing.
   */
  private ReplaceProcessor replaceProcessor = null;
  // Locale
  private ResourceBundle res = dravoTixApp.res;

  /**
   * If jbInit throws, for instance on a missing resource key, the stack trace is printed and
   * pack() is skipped, leaving a partly built dialog.
   */
  public ReplaceDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds an ownerless, non-modal dialog with an empty title.
   */
  public ReplaceDialog() {
    this(null, "", false);
  }

  void jbInit() throws Exception {
    findLabel.setText(res.getString("label.find.text"));
    findButton.setText(res.getString("button.find.text"));
    replaceAllButton.setText(res.getString("button.replaceAll.text"));
    caseSensitiveCB.setText(res.getString("label.caseSensitive"));
    wholeWordCB.setText(res.getString("label.wholeWord"));
    replaceButton.setText(res.getString("button.replace.text"));
    replaceLabel.setText(res.getString("label.replace.text"));
    cancelButton.setText(res.getString("common.Cancel2"));

    findLabel.setFont(mainFrame.font);
    replaceLabel.setFont(mainFrame.font);
    findButton.setFont(mainFrame.font);
    replaceButton.setFont(mainFrame.font);
    replaceAllButton.setFont(mainFrame.font);
    cancelButton.setFont(mainFrame.font);
    caseSensitiveCB.setFont(mainFrame.font);
    wholeWordCB.setFont(mainFrame.font);

    // Tab order forms a closed loop through all eight input components, ending at Cancel and
    // wrapping back to the find field.
    textToFindField.setNextFocusableComponent(textToReplaceField);
    textToReplaceField.setNextFocusableComponent(caseSensitiveCB);
    caseSensitiveCB.setNextFocusableComponent(wholeWordCB);
    wholeWordCB.setNextFocusableComponent(findButton);
    findButton.setNextFocusableComponent(replaceButton);
    replaceButton.setNextFocusableComponent(replaceAllButton);
    replaceAllButton.setNextFocusableComponent(cancelButton);
    cancelButton.setNextFocusableComponent(textToFindField);
    // Pressing Enter in the find field fires its action event, which runs the same find step as
    // the Find button.
    textToFindField.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        findButton_actionPerformed(e);
      }
    });
    findButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        findButton_actionPerformed(e);
      }
    });
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    replaceButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        replaceButton_actionPerformed(e);
      }
    });
    replaceAllButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        replaceAllButton_actionPerformed(e);
      }
    });
    // Escape handling is attached to the four buttons and both text fields but not to the
    // checkboxes, so Escape does nothing while a checkbox has focus.
    findButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    replaceButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    replaceAllButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    cancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    textToFindField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    textToReplaceField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    // Absolute positioning: every child gets explicit bounds below, so longer translated texts
    // must fit the fixed widths given there.
    mainPanel.setLayout(null);
    mainPanel.add(findLabel, null);
    mainPanel.add(textToFindField, null);
    mainPanel.add(replaceLabel, null);
    mainPanel.add(textToReplaceField, null);
    mainPanel.add(caseSensitiveCB, BorderLayout.WEST);
    mainPanel.add(wholeWordCB, BorderLayout.EAST);
    mainPanel.add(findButton, null);
    mainPanel.add(replaceButton, null);
    mainPanel.add(replaceAllButton, null);
    mainPanel.add(cancelButton, null);

    // The preferred size copied from this fixed size gives pack() in the constructor a concrete
    // size for the null-layout panel; 420 pixels leaves room for the button column's right edge at
    // 310 + 90 = 400.
    setSize(new Dimension(420, 180));
    setResizable(false);
    mainPanel.setPreferredSize(getSize());

    // The label and field rows sit at y = 15 and 45, 30 pixels apart; the checkboxes sit at y =
    // 90, between Replace All at 75 and Cancel at 105 in the right column.
    findLabel.setBounds(20, 15, 60, 20);
    textToFindField.setBounds(90, 15, 200, 20);
    findButton.setBounds(310, 15, 90, 20);
    replaceLabel.setBounds(20, 45, 60, 20);
    textToReplaceField.setBounds(90, 45, 200, 20);
    replaceButton.setBounds(310, 45, 90, 20);
    replaceAllButton.setBounds(310, 75, 90, 20);
    cancelButton.setBounds(310, 105, 90, 20);
    caseSensitiveCB.setBounds(20, 90, 100, 20);
    wholeWordCB.setBounds(130, 90, 100, 20);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    dispose();
  }

  private void findButton_actionPerformed(ActionEvent e) {
    if (replaceProcessor != null) {
      replaceProcessor.findNext();
    }
  }

  private void replaceButton_actionPerformed(ActionEvent e) {
    if (replaceProcessor != null) {
      replaceProcessor.replace();
    }
  }

  private void replaceAllButton_actionPerformed(ActionEvent e) {
    if (replaceProcessor != null) {
      replaceProcessor.replaceAll();
    }
  }

  /**
   * Shared by all six key listeners; any key other than Escape is ignored.
   */
  final void this_keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      dispose();
    }
  }

  public boolean isCaseSensitive() {
    return caseSensitiveCB.isSelected();
  }

  public void setCaseSensitive(boolean caseSensitive) {
    caseSensitiveCB.setSelected(caseSensitive);
  }

  public boolean isWholeWord() {
    return wholeWordCB.isSelected();
  }

  public void setWholeWord(boolean wholeWord) {
    wholeWordCB.setSelected(wholeWord);
  }

  public String getFindText() {
    return textToFindField.getText();
  }

  /**
   * A null argument is ignored, so the field keeps its current text instead of being cleared.
   */
  public void setFindText(String findText) {
    if (findText != null)
      textToFindField.setText(findText);
  }

  public String getReplaceText() {
    return textToReplaceField.getText();
  }

  /**
   * Follows the same null rule as setFindText.
   */
  public void setReplaceText(String replaceText) {
    if (replaceText != null)
      textToReplaceField.setText(replaceText);
  }

  public void setReplaceProcessor(ReplaceProcessor replaceProcessor) {
    this.replaceProcessor = replaceProcessor;
  }

  /**
   * Default processor whose three operations do nothing; the dialog only calls these methods, so
   * overriding them is what gives the buttons an effect.
   */
  static class ReplaceProcessor {
    public void findNext() {}
    public void replace() {}
    public void replaceAll() {}
  }

}
