// Stand-in for the DM look and feel: plain Metal under DM's name.
package com.dm.plaf.dm;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class DmLookAndFeel extends MetalLookAndFeel {

  public String getName() {
    return "DM";
  }

  public String getID() {
    return "DM";
  }
}
