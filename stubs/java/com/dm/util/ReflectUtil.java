// Stand-in for DM's ReflectUtil: calls a public method without arguments by name.
package com.dm.util;

public class ReflectUtil {

  public static Object executeMethod(Object target, String methodName) {
    try {
      return target.getClass().getMethod(methodName).invoke(target);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
