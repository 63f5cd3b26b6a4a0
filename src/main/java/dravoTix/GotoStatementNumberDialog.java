/*
 * A dialog that asks for a positive statement number. OK or Enter accepts only a trimmed positive
 * integer, stores it and closes the dialog. Any other input beeps, clears the field and keeps the
 * dialog open. Cancel sets the stored value to -1 and closes. Escape in the field closes without
 * changing the value, so after a rejected entry it can hold 0 or a negative number. Callers read
 * getStatementNumber once the dialog has closed, and any value below 1 means no number was
 * accepted.
 */
package dravoTix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GotoStatementNumberDialog extends JDialog
{

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JTextField StatementNumberField = new JTextField();
    JButton OKButton = new JButton();
    JButton CancelButton = new JButton();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    /**
     * Starts at -1; after a rejected entry it can also hold 0 or a negative number.
     */
    int statement_number = -1;

    ResourceBundle res = dravoTixApp.res;

    public GotoStatementNumberDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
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

    public GotoStatementNumberDialog()
    {
        // No owner, an empty title and a non-modal dialog.
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        jLabel1.setText(res.getString("label.EnterStmt.text"));
        jLabel1.setFont(mainFrame.font);
        OKButton.setNextFocusableComponent(CancelButton);
        OKButton.setActionCommand("OKButton");
        OKButton.setSelected(true);
        OKButton.setText(res.getString("common.OK"));
        OKButton.setFont(mainFrame.font);
        OKButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                OKButton_actionPerformed(e);
            }
        });

        CancelButton.setNextFocusableComponent(StatementNumberField);
        CancelButton.setActionCommand("CancelButton");
        CancelButton.setText(res.getString("common.Cancel"));
        CancelButton.setFont(mainFrame.font);
        CancelButton.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                CancelButton_actionPerformed(e);
            }
        });

        StatementNumberField.setNextFocusableComponent(OKButton);
        // Sets the display width to about six characters; it does not limit input length.
        StatementNumberField.setColumns(6);
        StatementNumberField.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                OKButton_actionPerformed(e);
            }
        });

        // Escape is handled only while the field has focus, and it leaves statement_number as it
        // is.
        StatementNumberField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    GotoStatementNumberDialog.this.dispose();
            }
        });


        this.setResizable(false);
        // pack in the constructor sizes the window around this 210 by 70 panel.
        panel1.setPreferredSize(new Dimension(210, 70));
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(StatementNumberField, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(OKButton, null);
        jPanel2.add(CancelButton, null);
    }

    void OKButton_actionPerformed(ActionEvent e)
    {
        // Surrounding spaces are removed, so " 12 " is accepted as 12.
        String numberstr = StatementNumberField.getText().trim();
        if(numberstr.length() > 0)
        {
            try
            {
                // The value is stored before the sign check, so "0" or "-5" stays stored while the
                // dialog remains open.
                statement_number = Integer.parseInt(numberstr);
                if(statement_number > 0)
                {
                    dispose();
                    return;
                }
            }
            catch(NumberFormatException ex)
            {
                // Non-digits such as "12a", or numbers beyond int range, reset the value to -1.
                statement_number = -1;
                StatementNumberField.setText("");
                getToolkit().beep();
                return;
            }
        }
        // Reached for empty input and for numbers below 1.
        StatementNumberField.setText("");
        getToolkit().beep();
    }

    void CancelButton_actionPerformed(ActionEvent e)
    {
        statement_number = -1;
        dispose();
    }

    int getStatementNumber()
    {
        return statement_number;
    }
}
