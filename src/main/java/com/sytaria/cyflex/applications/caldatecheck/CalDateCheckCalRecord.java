package com.sytaria.cyflex.applications.caldatecheck;

import java.util.Date;

/**
 * One asset found by a calibration date check: its due date, instance name and display string.
 */
public class CalDateCheckCalRecord implements Comparable<CalDateCheckCalRecord>
{
   public Date dueDate;
   public String instanceName;
   public String displayString;

   public CalDateCheckCalRecord(Date dueDate, String instanceName, String displayString)
   {
      this.dueDate = dueDate;
      this.instanceName = instanceName;
      this.displayString = displayString;
   }

   /** Records sort by due date, earliest first. */
   public int compareTo(CalDateCheckCalRecord other)
   {
      return dueDate.compareTo(other.dueDate);
   }
}
