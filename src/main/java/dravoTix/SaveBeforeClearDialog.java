/*
 * Asks in a dialog whether a named item should be saved and records the answer in the
 * package-visible selected field as SAVE, NOT_SAVE, NOT_SAVE_ALL or CANCEL. The caller reads
 * selected after the dialog closes, and every button sets it before disposing the dialog. The type
 * argument decides the button set: only CLOSE_MAINFRAME adds the extra all-items button.
 */
package dravoTix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SaveBeforeClearDialog extends JDialog {
  private JPanel panel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JButton NoAllButton = new JButton();
  private JButton CancelButton = new JButton();
  private JButton NoButton = new JButton();
  private JButton YesButton = new JButton();
  // Locale
  private ResourceBundle res = dravoTixApp.res;
  private String name = "";
  private int type = -1;
  /**
   * Values for the type constructor argument; they reuse the numbers of the result codes below,
   * but only type is compared with them.
   */
  static final int CLOSE_INTERNALFRAME = 0;
  static final int CLOSE_MAINFRAME = 1;
  static final int SAVE = 0;
  static final int NOT_SAVE = 1;
  static final int NOT_SAVE_ALL = 2;
  static final int CANCEL = 3;
  /**
   * Starts as CANCEL, so closing the window without pressing a button leaves the answer as cancel.
   */
  int selected = CANCEL;

  public SaveBeforeClearDialog(JFrame frame, String title, boolean modal, String name, int type) {
    super(frame, title, modal);
    try {
      // Both fields are set before jbInit because it reads name for the message and type to decide
      // which buttons to add.
      this.name = name;
      this.type = type;
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    // The name is the only format argument, so the bundle pattern refers to it as {0}.
    MessageFormat form = new MessageFormat(res.getString("message.question.save"));
    Object[] args = {name};
    jLabel1.setText(form.format(args));
    jPanel1.setLayout(borderLayout2);
    NoAllButton.setText(res.getString("common.CancelAll"));
    NoAllButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    NoAllButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NoAllButton_actionPerformed(e);
      }
    });
    CancelButton.setText(res.getString("common.Cancel"));
    CancelButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    CancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CancelButton_actionPerformed(e);
      }
    });
    NoButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        NoButton_actionPerformed(e);
      }
    });
    NoButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    NoButton.setText(res.getString("common.NO"));
    YesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        YesButton_actionPerformed(e);
      }
    });
    YesButton.setText(res.getString("common.YES"));
    YesButton.setToolTipText("");
    YesButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    YesButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    NoButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    NoAllButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    CancelButton.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });
    // jPanel2 keeps JPanel's default FlowLayout, so buttons appear in the order they are added:
    // Yes, No, the optional all button, then Cancel, which is added last and always ends the row.
    jPanel2.add(YesButton, null);
    jPanel2.add(NoButton, null);
    if (type == CLOSE_MAINFRAME)
      jPanel2.add(NoAllButton, null);
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jLabel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(CancelButton, null);
  }

  void YesButton_actionPerformed(ActionEvent e) {
    selected = SAVE;
    dispose();
  }

  void NoButton_actionPerformed(ActionEvent e) {
    selected = NOT_SAVE;
    dispose();
  }

  void CancelButton_actionPerformed(ActionEvent e) {
    selected = CANCEL;
    dispose();
  }

  void NoAllButton_actionPerformed(ActionEvent e) {
    selected = NOT_SAVE_ALL;
    dispose();
  }

  /**
   * Runs on any key released over a button: every such key resets the answer to CANCEL, but only
   * Escape closes the dialog.
   */
  void this_keyReleased(KeyEvent e) {
    selected = CANCEL;
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      dispose();
    }
  }
}
