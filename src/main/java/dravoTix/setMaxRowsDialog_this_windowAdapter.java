/*
 * Forwards the window-closing event to the dialog's this_windowClosing, which disposes it without
 * changing the cancel flag.
 */
package dravoTix;

import java.awt.event.WindowEvent;

class setMaxRowsDialog_this_windowAdapter extends java.awt.event.WindowAdapter {
  setMaxRowsDialog adaptee;

  setMaxRowsDialog_this_windowAdapter(setMaxRowsDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
