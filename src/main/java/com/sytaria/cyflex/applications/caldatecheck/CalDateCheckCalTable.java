package com.sytaria.cyflex.applications.caldatecheck;

import com.sytaria.cyflex.specfiles.Mediator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * The heading of one calibration table (.tbl) file, as laid out in cal_table.xml: a format line
 * (@JAN10 or @AUG07), then raw units, engineering units, last calibration (seconds since 1970),
 * interval (days), ..., model, serial number. Tables sort by name.
 */
public class CalDateCheckCalTable implements Comparable<CalDateCheckCalTable>
{
   private String path;
   private Mediator mediator;
   private String[] heading;

   public CalDateCheckCalTable(String path, Mediator mediator)
   {
      this.path = path;
      this.mediator = mediator;
   }

   /**
    * Reads the table heading.
    * @return null if the table was read, else the error message.
    */
   public String readFile()
   {
      try (BufferedReader br = new BufferedReader(new FileReader(path)))
      {
         String format = nextLine(br);
         if (format == null)
            return "Empty calibration file: " + path;
         if (!format.equals("@JAN10") && !format.equals("@AUG07"))
            return "Not an AUG07/JAN10 calibration file: " + path;
         String line = nextLine(br);
         if (line == null)
            return "No table heading: " + path;
         heading = line.split("\\s+");
         if (heading.length < 4)
            return "Incomplete table heading: " + line;
         return null;
      }
      catch (IOException e)
      {
         return "Cannot read " + path + ": " + e.getMessage();
      }
   }

   private static String nextLine(BufferedReader br) throws IOException
   {
      String line = br.readLine();
      while (line != null && ((line = line.trim()).isEmpty() || line.startsWith("#")))
         line = br.readLine();
      return line;
   }

   /** The table name: its file name without the .tbl suffix. */
   public String getName()
   {
      String name = new File(path).getName();
      return name.endsWith(".tbl") ? name.substring(0, name.length() - 4) : name;
   }

   public String getPath()
   {
      return path;
   }

   public String getRawUnits()
   {
      return heading[0];
   }

   public String getEngineeringUnits()
   {
      return heading[1];
   }

   /** Last calibration plus the interval in days; null if either is not a number. */
   public Date getNextCalDate()
   {
      try
      {
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(Long.parseLong(heading[2]) * 1000);
         calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(heading[3]));
         return calendar.getTime();
      }
      catch (RuntimeException e)
      {
         return null;
      }
   }

   public int compareTo(CalDateCheckCalTable other)
   {
      return getName().compareTo(other.getName());
   }
}
