// Stand-in for DM's DmUI: installs the DM look and feel.
package com.dm.ui;

import com.dm.plaf.dm.DmLookAndFeel;

import javax.swing.UIManager;

public class DmUI {

  public static void setLookAndFeel(int style) {
    try {
      UIManager.setLookAndFeel(new DmLookAndFeel());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
