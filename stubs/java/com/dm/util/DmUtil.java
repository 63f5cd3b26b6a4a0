// Stand-in for DM's DmUtil: the DM home folder, where a class was loaded from, the common font.
package com.dm.util;

import java.awt.Font;
import java.io.File;

public class DmUtil {

  public static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

  /**
   * The DM_HOME system property or environment variable, else the user's home.
   */
  public static String getDM_HOME() {
    String home = System.getProperty("DM_HOME", System.getenv("DM_HOME"));
    return home != null ? home : System.getProperty("user.home");
  }

  /**
   * The jar or class folder the class was loaded from, or null.
   */
  public static File getPackageFile(Class cls) {
    try {
      return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
    }
    catch (Exception e) {
      return null;
    }
  }
}
