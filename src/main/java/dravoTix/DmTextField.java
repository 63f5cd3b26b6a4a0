package dravoTix;

import javax.swing.JTextField;

/**
 * A text field; the flag tells whether it may only hold upper-case text.
 */
public class DmTextField extends JTextField {

  private boolean upperCase;

  public DmTextField(boolean upperCase) {
    this.upperCase = upperCase;
  }

  public void replaceSelection(String content) {
    super.replaceSelection(upperCase && content != null ? content.toUpperCase() : content);
  }
}
