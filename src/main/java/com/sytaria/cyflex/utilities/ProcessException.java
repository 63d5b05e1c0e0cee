package com.sytaria.cyflex.utilities;

/**
 * Central exception processor.
 * 
 * Prints the message and stack trace of an exception to the console and
 * terminates the process.
 * 
 */

public class ProcessException
{
   public static void process(Exception e)
   {
      System.out.println(e.getMessage() + "\n");
      e.printStackTrace(System.out);

      // Terminate the running process
      System.exit(15);
   }

   public static void error(String message)
   {
      Exception e = new Exception("dummy for access to printStackTrace");
      System.out.println(message + "\n");

      e.printStackTrace(System.out);
      // Terminate the running process
      System.exit(15);
   }
}
