/*
 * A small dialog for editing a maximum row count as text and reporting whether the user confirmed
 * it. A caller seeds the field with setMaxRows and, once the dialog is disposed, reads isCancel
 * and getMaxRows. The cancel flag starts true, and only the OK path (the button, or Enter in the
 * field) clears it. Cancel, Escape and closing the window therefore all leave the dialog reporting
 * a cancel. Button and window events reach the dialog through small adapter classes that forward
 * them to its package-private handlers.
 */
package dravoTix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class setMaxRowsDialog extends JDialog {
  /**
   * Starting at true means a dialog dismissed without pressing OK still reads as cancelled.
   */
  boolean cancel = true;
  JPanel panel1 = new JPanel();
  JPanel panel2 = new JPanel();
  JButton OKButton = new JButton();
  JButton CancelButton = new JButton();
  Border border1;
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField MaxRowsField = new JTextField();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  JLabel jLabel2 = new JLabel();
  /**
   * Supplies the localised button and label texts; a missing key makes getString throw inside
   * jbInit.
   */
  ResourceBundle res = dravoTixApp.res;

  public setMaxRowsDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  public setMaxRowsDialog(Frame frame, String title) {
    this(frame, title, false);
  }

  public setMaxRowsDialog(Frame frame) {
    this(frame, "", false);
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createRaisedBevelBorder();
    jPanel1.setLayout(flowLayout2);
    panel2.setLayout(flowLayout1);
    // Tab order cycles from OK to Cancel to the field and back to OK, through the matching calls
    // on CancelButton and MaxRowsField.
    OKButton.setNextFocusableComponent(CancelButton);
    OKButton.setActionCommand("OKButton");
    OKButton.setSelected(true);
    OKButton.setText(res.getString("common.OK"));
    OKButton.setFont(mainFrame.font);
    OKButton.addActionListener(new setMaxRowsDialog_OKButton_actionAdapter(this));
    CancelButton.setNextFocusableComponent(MaxRowsField);
    CancelButton.setActionCommand("CancelButton");
    CancelButton.setText(res.getString("common.Cancel"));
    CancelButton.setFont(mainFrame.font);
    CancelButton.addActionListener(new setMaxRowsDialog_CancelButton_actionAdapter(this));
    addWindowListener(new setMaxRowsDialog_this_windowAdapter(this));
    panel1.setLayout(borderLayout1);
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jLabel1.setText(res.getString("label.MaxRow.text"));
    MaxRowsField.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
    MaxRowsField.setNextFocusableComponent(OKButton);
    MaxRowsField.setPreferredSize(new Dimension(60, 20));
    // Pressing Enter in the field fires an action event that is handled exactly like clicking OK.
    MaxRowsField.addActionListener( new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        OKButton_actionPerformed(e);
      }
    });
   
    // to make esc key work.
    MaxRowsField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    // All three focusable components get the same listener, so Escape works wherever focus sits.
    OKButton.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    CancelButton.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jLabel2.setText(res.getString("label.unlimited.text"));
    setResizable(false);
    // The label, field and second label share one row in the centre, with the buttons in a row
    // below.
    panel1.add(panel2, BorderLayout.CENTER);
    panel2.add(jLabel1, null);
    panel2.add(MaxRowsField, null);
    panel2.add(jLabel2, null);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(OKButton, null);
    jPanel1.add(CancelButton, null);
    getContentPane().add(panel1);
  }

  /**
   * This is the only path that clears cancel, and it does so before disposing so the caller sees
   * the entry as accepted.
   */
  void OKButton_actionPerformed(ActionEvent e) {
    cancel = false;
    dispose();
  }

  void CancelButton_actionPerformed(ActionEvent e) {
    cancel = true;
    dispose();
  }

  public boolean isCancel() {
    return cancel;
  }

  /**
   * Shows the number as plain decimal text, so 500 becomes "500"; the value is not range-checked.
   */
  public void  setMaxRows(int max) {
    MaxRowsField.setText(""+max);
  }

  /**
   * Returns the trimmed raw text, so " 250 " gives "250"; empty or non-numeric entries come back
   * as typed, and parsing is left to the caller.
   */
  public String getMaxRows() {
    return MaxRowsField.getText().trim();
  }

  /**
   * Disposes without touching cancel, so closing the window counts as a cancel.
   */
  void this_windowClosing(WindowEvent e) {
    dispose();
  }
  /**
   * Escape dismisses the dialog the same way as closing the window; other keys are ignored here.
   */
  void this_keyReleased(KeyEvent e) {
    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
      dispose();
    }
  }
}
