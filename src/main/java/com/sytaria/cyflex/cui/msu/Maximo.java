package com.sytaria.cyflex.cui.msu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides basis for different configurations for writing out a Maximo file.
 */
@Deprecated
public abstract class Maximo
{
   private static final String   CONTINUED_STRING  = " ...";
   private static final String   CYFLEX_ADDITION   = "rqst=";
   private static final int      MAX_MESSAGE       = 254;
   /**
    * "HH" gives hours 0–23, so 00:30 is written as 00:30. The file name also uses HH (0–23).
    */
   private static SimpleDateFormat  fileFormat =
      new SimpleDateFormat("MM/dd/yyyy HH:mm");
   private static SimpleDateFormat  fileNameFormat =
      new SimpleDateFormat("MMddyyyyHHmmss");


   /**
    * Default constructor: does nothing.
    */
   public Maximo()
   {
      //  Nothing to do
   }


   /**
    * Builds message to go into file part of Maximo directory.
    * Creates temp file with message. Completes write to
    * folder, which depends on specific implementation.
    * @param up Whether the test cell is up (written as 1) or not (written as 0).
    * @param comments Comment text for the work order.
    * @param wwid User id.
    * @param group Maximo group.
    * @param site Name of site.
    * @param testCell Name of test cell.
    * @param workType Work type.
    * @param maximoSiteInfo Maximo site information. 
    * Contains maximo site, maximo equipment id.
    * @throws IOException If i/o errors occur.
    */
   public void deliver(
      boolean    up,
      String     comments,
      String     wwid,
      String     group,
      String     site,
      String     testCell,
      String     workType,
      String[]   maximoSiteInfo)
      throws IOException
   {
      // Nothing is written when site info is missing or the site is "UNK". Elements 0 and 1 are
      // both used below.
      if (  maximoSiteInfo == null ||
            maximoSiteInfo.length < 1 ||
            maximoSiteInfo[0].equals("UNK") )
      {
         //  If no input, then just return.
         return;
      }

      //  First: build message
      StringBuilder  sb = new StringBuilder(500);
      // The line is comma-separated. Only the comments field is stripped of commas, in
      // adjustMessage.
      sb.append("CyFlex,").
         append(maximoSiteInfo[0]).
         append("_").
         append(group).
         append(",").
         append(workType).
         append(",").
         append(testCell).
         append(",").
         append("WOGEN,").
         append(up ? "1," : "0,");
      Date           now = new Date();
      sb.append(fileFormat.format(now)).
         append(",").
         append(",0,").
         append(adjustMessage(comments)).
         append(",").
         append(maximoSiteInfo[1]).
         append(",").
         append(maximoSiteInfo[0]).
         append(",").
         append(" ").
         append(",").
         append(" ").
         append(",").
         append(wwid.toUpperCase());

      //  Second: create temp file
      Path  tempFile = Files.createTempFile("maximo.", ".txt");
      PrintWriter pw =
         new PrintWriter(new FileWriter(tempFile.toFile()));
      pw.println(sb.toString());
      pw.close();

      //  Third: move file to tmp directory with real name

      //  Use 'now' from above to build file name
      String   fileName = getFileName(now);
      File     transferFile = new File("/tmp",fileName);
      Path     target = transferFile.toPath();
      // File names have one-second resolution. On a clash the code waits just over a second and
      // builds a new name. It loops until the move succeeds; other I/O errors propagate.
      boolean  notOk = true;
      while (notOk)
      {
         if (Files.exists(target))
         {
            sleep();
            transferFile = new File("/tmp", getFileName(new Date()));
            target = transferFile.toPath();
         }
         try
         {
            Files.move(tempFile, target);
            notOk = false;
         }
         catch (FileAlreadyExistsException e)
         {
            sleep();
            transferFile = new File("/tmp", getFileName(new Date()));
            target = transferFile.toPath();
         }
      }

      //  Fourth: deliver file as the implementation requires
      deliverFile(transferFile);
   }


   /**
    * Provides file name for temp file based on 'now'.
    * Returns in format: 'CFLX' followed by MMddyyyyHHmmss stamp and '.csv'.
    * @param now Date of current request.
    * @return String formatted representation of file name.
    */
   protected String getFileName(Date now)
   {
      // The result is "CFLX", 14 digits of month, day, year, hour, minute and second, then ".csv".
      return "CFLX" + fileNameFormat.format(now) + ".csv";
   }


   /**
    * Delivers the file to its Maximo destination, which depends on the
    * specific implementation.
    * @param sourceFile File to deliver.
    * @throws IOException If i/o errors occur.
    */
   abstract void deliverFile(File sourceFile) throws IOException;


   /**
    * Remove commas from the input message. Check size is below threshold.
    * Add '...' if required.
    * @param orig Original comment stored with state change.
    * @return String representative of adjusted comment.
    */
   private String adjustMessage(String orig)
   {
      // Commas are removed and control characters become spaces, so the comment cannot break the
      // line's fields.
      String   newString = orig.replaceAll(",", "");
      newString = newString.replaceAll("[\\t\\n\\r\\f\\a\\e]", " ");
      
      //  If work order description is below maximum size for Maximo
      if (newString.length() <= MAX_MESSAGE)
      {
         return newString;
      }
      
      //  If it is past maximum, then remove Cyflex specific identifier.
      int   index = newString.indexOf(CYFLEX_ADDITION);
      if (index >= 0)
      {
         newString = newString.substring(index + CYFLEX_ADDITION.length());
      }
      if (newString.length() <= MAX_MESSAGE)
      {
         return newString;
      }
      
      //  If it is still past the max, then use a continued string and then truncate
      //  us at the max.
      return newString.substring(0, MAX_MESSAGE - CONTINUED_STRING.length()) +
         CONTINUED_STRING;
   }


   /**
    * Get the Maximo source identifier.
    * @return String ID; empty by default.
    */
   String getSourceId()
   {  //  Subclasses may override this.
      return "";
   }


   /**
    * Provides small sleep time.
    */
   private void sleep()
   {
      try
      {
         // 1010 ms is just over one second, enough for the seconds stamp in the file name to
         // change.
         Thread.sleep(1010);
      }
      catch (InterruptedException e)
      {
         //  Nothing to do
      }
   }
}
