/*
 * Holds a fixed version string and returns it on request.
 */
package com.dm.dravotix.version;

public class Version
{
   private static String version="V5.0.6.02.271";
   public static String getVersion()
   {
      return version;
   }
}
