package com.sytaria.cyflex.applications.caldatecheck;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Checks the calibration tables (.tbl) of a directory: each table's next calibration date (last
 * calibration plus interval) is sorted into overdue, pending (within the mediator's pending days)
 * or fine, and the overdue and pending ones are reported through CalReporting.
 */
public class CalDateCheck
{
   private File directory;
   private CalDateCheckMediator mediator;

   public CalDateCheck(File directory, CalDateCheckMediator mediator)
   {
      this.directory = directory;
      this.mediator = mediator;
   }

   /** @return the codes CyriusCalInit expects: 0 nothing due, 1 overdue (with or without pending), 2 pending only. */
   public int process()
   {
      Date now = new Date();
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(now);
      calendar.add(Calendar.DAY_OF_MONTH, mediator.pendingDays);
      Date pendingDate = calendar.getTime();

      Vector<CalDateCheckCalRecord> overdue = new Vector<CalDateCheckCalRecord>(10, 5);
      Vector<CalDateCheckCalRecord> pending = new Vector<CalDateCheckCalRecord>(10, 5);
      File[] files = directory == null ? null : directory.listFiles((dir, name) -> name.endsWith(".tbl"));
      if (files != null)
      {
         for (File file : files)
         {
            CalDateCheckCalTable table = new CalDateCheckCalTable(file.getAbsolutePath(), mediator);
            String error = table.readFile();
            if (error != null)
            {
               mediator.pw.println("Bad cal table: " + error);
               continue;
            }
            Date due = table.getNextCalDate();
            if (due == null)
               continue;
            if (due.compareTo(now) < 0)
               overdue.add(new CalDateCheckCalRecord(due, table.getName(), file.getAbsolutePath()));
            else if (due.compareTo(pendingDate) < 0)
               pending.add(new CalDateCheckCalRecord(due, table.getName(), file.getAbsolutePath()));
         }
      }
      CalReporting reporting = new CalReporting(mediator, pending, overdue, mediator.pendingDays,
         "Out of Calibration", "<html><body><p>Calibration tables out of calibration or pending"
         + " calibration.</body></html>", null);
      int result = reporting.process();
      return result == CalReporting.BOTH ? CalReporting.OVERDUE : result;
   }
}
