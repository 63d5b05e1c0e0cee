package com.sytaria.cyflex.applications.caldatecheck;

import com.sytaria.cyflex.specfiles.Mediator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Mediator of the calibration date check programs. Holds the settings read from the -config
 * properties file: the pending window, the override password file, the calibration date file
 * and the writer that results are reported to.
 */
public class CalDateCheckMediator extends Mediator
{
   /** Number of days ahead of now in which a calibration counts as pending (cal_date_check.pending_days). */
   public int pendingDays = 30;
   /** Password file allowing an administrator to override (cal_date_check.password_file), or null. */
   public File passwordFile;
   /** Writer for results (cal_date_check.output: "stdout" or a file name). */
   public PrintWriter pw;

   private Properties properties = new Properties();
   private File configFile;
   private boolean batch = false;
   private String calibrationDateFile = "/cell/cal_dates.txt";

   public CalDateCheckMediator()
   {
      super();
      pw = createWriter("stdout");
   }

   /**
    * Reads the configuration properties file and processes its settings.
    * A file that cannot be read ends the process with status 2.
    */
   public void setConfigFile(File configFile)
   {
      this.configFile = configFile;
      properties = new Properties();
      try (InputStream in = new FileInputStream(configFile))
      {
         properties.load(in);
      }
      catch (IOException e)
      {
         System.err.println("Cannot read configuration file " + configFile + ": " + e);
         System.exit(2);
      }
      properties();
   }

   public File getConfigFile()
   {
      return configFile;
   }

   /** Returns the trimmed value of a configuration property, or null if not set. */
   public String getProperty(String key)
   {
      String value = properties.getProperty(key);
      return value == null ? null : value.trim();
   }

   /** Processes the settings common to all calibration date checks; subclasses add theirs. */
   protected void properties()
   {
      String value = getProperty("cal_date_check.pending_days");
      if (value != null && value.length() > 0)
      {
         try
         {
            pendingDays = Integer.parseInt(value);
         }
         catch (NumberFormatException e)
         {
            System.err.println("cal_date_check.pending_days is not a number: " + value);
         }
      }
      value = getProperty("cal_date_check.password_file");
      if (value != null && value.length() > 0)
         passwordFile = new File(value);
      value = getProperty("cal_date_check.date_file");
      if (value != null && value.length() > 0)
         calibrationDateFile = value;
      value = getProperty("cal_date_check.output");
      if (value != null && value.length() > 0)
         pw = createWriter(value);
   }

   public String getCalibrationDateFile()
   {
      return calibrationDateFile;
   }

   public void setBatch(boolean batch)
   {
      this.batch = batch;
   }

   public boolean isBatch()
   {
      return batch;
   }

   /**
    * Creates a writer on standard output for "stdout", else on the named file (appending).
    * Returns a standard output writer if the file cannot be opened.
    */
   public static PrintWriter createWriter(String name)
   {
      if (name == null || name.equals("stdout"))
         return new PrintWriter(new OutputStreamWriter(System.out), true);
      try
      {
         return new PrintWriter(new FileWriter(name, true), true);
      }
      catch (IOException e)
      {
         System.err.println("Cannot open output " + name + ": " + e);
         return new PrintWriter(new OutputStreamWriter(System.out), true);
      }
   }
}
