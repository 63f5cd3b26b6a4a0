/*
 * Forwards Cancel button action events to the dialog's CancelButton_actionPerformed, which marks
 * it cancelled and disposes it.
 */
package dravoTix;

import java.awt.event.ActionEvent;

class setMaxRowsDialog_CancelButton_actionAdapter implements java.awt.event.ActionListener {
  setMaxRowsDialog adaptee;

  setMaxRowsDialog_CancelButton_actionAdapter(setMaxRowsDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.CancelButton_actionPerformed(e);
  }
}
