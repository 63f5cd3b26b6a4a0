// Stand-in for DM's tree constants: the tree's own resource bundle.
package com.dm.dmtree;

import java.util.ResourceBundle;

public class Constant {

  public static ResourceBundle res = ResourceBundle.getBundle("com/dm/dmtree/ResTree");
}
