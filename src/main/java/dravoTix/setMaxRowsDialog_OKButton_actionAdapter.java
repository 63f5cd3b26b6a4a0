/*
 * Forwards OK button action events to the dialog's OKButton_actionPerformed, which clears the
 * cancel flag and disposes it.
 */
package dravoTix;

import java.awt.event.ActionEvent;

class setMaxRowsDialog_OKButton_actionAdapter implements java.awt.event.ActionListener {
  setMaxRowsDialog adaptee;

  setMaxRowsDialog_OKButton_actionAdapter(setMaxRowsDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.OKButton_actionPerformed(e);
  }
}
