/*
 * Holds one fixed version string and returns it unchanged.
 */
package edu.gardevia.its.eis.tools.table;

public class Version {
   
   private static final String
      kVersionStr = "1.0a50 [6] of 11-Feb-2011";

   public static String
   getString() {
      
      return kVersionStr;
   }
}
