/*
 * Parses the report's command-line options into fields and sets up one shared cal_table. When a
 * test cell id is given, it also builds a trace-tree node for that cell. The report code reads
 * these settings through the getters. The class also gathers warning and error text as records are
 * checked: addWarning and the single-string addError add an HTML break before each message, and
 * the other addError forms use newlines. getCalFileValues and getNextCalDate read the first value
 * row of the shared table's first spec component, so they reflect whichever file was last read
 * into that table.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.cal_table.CalTableSpecComponent;
import com.sytaria.cyflex.applications.cal_table.cal_table;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.Node;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.DateParam;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.IntParam;
import jcmdline.Parameter;
import jcmdline.StringParam;

public class EquipmentReportMediator extends Mediator
{
   /**
    * One table is reused for every cal file that is read, and each read replaces the values that
    * getCalFileValues returns.
    */
   private cal_table calTable;
   private static final String OFFLINE_FILE = "/tmp/cyrius_offline_file.xml";
   private static final String HELP_TEXT = "This program performs checks for calibration information either\nbeing out-of-date (overdue) or pending calibration.\nFor more information see file:///cyflex/specfilegui/helpfiles/equipment_report.html";
   /**
    * Only setAdminOverride changes this; the constructor leaves it false.
    */
   private boolean adminOverride = false;
   private String displayOption;
   /**
    * These are passed to the parser as the accepted values of display_option, and Always is used
    * when the option is absent.
    */
   private static final String[] displayOptionValues = {"Always", "Never", "Overdue", "Pending"};
   private BooleanParam offLineParam;
   /**
    * True when no trace-tree application is found or the offline option is set; it stays false
    * when no test cell id was given, because it is only evaluated in that case.
    */
   private boolean offLineCheck;
   private Date now;
   private List<File> calTableDirs;
   private EquipmentReportPatterns excludePatterns;
   private boolean exceptions;
   private boolean otherCals;
   private boolean overDueCheck;
   private boolean standalone;
   private DataTreeNode testCellAsset;
   private File cyriusCalDir;
   private File passwordFile;
   private File reportFile;

   /** pendingDate is now plus the pending window in days, or null if no window was given. */
   private Date pendingDate;
   private File objectTypeListFile;
   private String testCellId;
   /**
    * Created at the end of the constructor, so addWarning, addError and the getters for both
    * builders work only after construction finishes.
    */
   private StringBuilder warnings;
   private StringBuilder errors;
   private com.sytaria.cyflex.trace_tree.Mediator ttMediator;

   public EquipmentReportMediator(String[] args, boolean standalone) throws Exception
   {
      CyflexLib.initialize();
      calTable = new cal_table();
      calTable.getMainTier().getPanel();
      this.standalone = standalone;
      // Parsing must come before the check below, because only initialize sets testCellId.
      initialize(args);
      if (testCellId != null)
      {
         TTLib.readProperties();
         offLineCheck = TTLib.getApplication() == null;
         // The offline option forces offline mode even when an application is found.
         if (offLineParam.getValue())
            offLineCheck = true;
         ttMediator = new com.sytaria.cyflex.trace_tree.Mediator();
         Node rootNode = TTLib.findRootNode();
         // The test cell node is built from the test cell id and the root node's id, using the
         // trace-tree mediator that later callers reach through getTtMediator.
         testCellAsset = new DataTreeNode(testCellId, rootNode.getNodeId(), ttMediator);
      }
      errors = new StringBuilder(100);
      warnings = new StringBuilder(100);
   }

   /**
    * Declares every option, lets the help-aware handler parse args, then copies each value into a
    * field and fills in a default where an option was not given.
    */
   private void initialize(String[] args) throws Exception
   {
      StringParam displayParam = new StringParam("display_option", "When to display the report.", displayOptionValues);
      BooleanParam otherCalsParam = new BooleanParam("other_cals", "Include valid calibrations in report.");
      BooleanParam exceptionsParam = new BooleanParam("exceptions", "Produce 'Exceptions' portion of report");
      offLineParam = new BooleanParam("offline", "Test off-line operation of this program", true);
      DateParam nowParam = new DateParam("now", "Override current date for testing", true, false, true);
      IntParam pendingParam = new IntParam("cal_pending_window_days", "Window for pending calibrations - days");
      BooleanParam overdueParam = new BooleanParam("overdue", "Check overdue calibrations");
      StringParam testCellParam = new StringParam("testcellid", "Test cell to perform database check against.");
      FileParam excludeFileParam = new FileParam("excludes", "Exclude list for cal files.", 65515, true);
      FileParam cyriusCalDirParam = new FileParam("cyrius_cals", "Cyrius calibration files directory for per channel cals.", 
            65527, true);
      FileParam reportParam = new FileParam("report_file", "HTML report goes in this file.", 
            65535, true);
      FileParam passwordParam = new FileParam("override_password_file", "Password file for overriding issues.", 65515, true);
      FileParam calFilesParam = new FileParam("cal_dirs", "Directories of .tbl files to be scanned.", 
            65527, true, true);
      FileParam objectTypeParam = new FileParam("object_types", "Types of objects to report in 'Other equipment' section.", 65515, true);

      CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "EquipmentReport", "Equipment Calibrations Report", 
            new Parameter[]{displayParam, pendingParam, overdueParam, offLineParam, testCellParam, reportParam, calFilesParam, nowParam, 
                  exceptionsParam, passwordParam, otherCalsParam, objectTypeParam, excludeFileParam, cyriusCalDirParam}, null);
      clh.parse(args);
      // A set now option replaces the clock, so the pending and overdue checks can be run as of
      // any chosen day.
      now = nowParam.isSet() ? nowParam.getValue() : new Date();
      objectTypeListFile = objectTypeParam.getValue();
      otherCals = otherCalsParam.getValue();
      passwordFile = passwordParam.getValue();
      // exceptions defaults to true when the option is not given.
      exceptions = exceptionsParam.isSet() ? exceptionsParam.getValue() : true;
      this.cyriusCalDir = cyriusCalDirParam.getValue();
      File excludeFile = excludeFileParam.getValue();
      // Without an excludes file there is no pattern object, so callers must check for null; a
      // file with a bad pattern ends the process inside EquipmentReportPatterns.
      excludePatterns = excludeFile != null ? new EquipmentReportPatterns(excludeFile) : null;
      testCellId = testCellParam.getValue();
      reportFile = reportParam.getValue();
      if (reportFile == null)
         reportFile = new File("/tmp/equipment_report.html");
      displayOption = displayParam.isSet() ? displayParam.getValue() : "Always";
      // Can hold several directories, because this option takes multiple values.
      calTableDirs = calFilesParam.getValues();
      // The window is added to now in calendar days and rolls into later months as needed. For
      // example, the 30th of a 31-day month plus 5 days gives the 4th of the next month. With no
      // window, pendingDate stays null.
      Integer pending = pendingParam.getValue();
      if (pending != null)
      {
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(now);
         calendar.add(Calendar.DAY_OF_MONTH, pending);
         pendingDate = calendar.getTime();
      }
      else
         pendingDate = null;
      // Overdue checking stays on unless the option is given as false.
      overDueCheck = overdueParam.isSet() ? overdueParam.getValue() : true;
   }

   /**
    * Each message starts with an HTML line break, so getWarnings returns text in which every
    * message begins on a new line of the report.
    */
   void addWarning(String message)
   {
      warnings.append("<br />").append(message);
   }

   void addError(String message)
   {
      errors.append("<br />").append(message);
   }

   String getWarnings()
   {
      return warnings.toString();
   }

   String getErrors()
   {
      return errors.toString();
   }

   /**
    * Joins the lines with newline characters rather than the HTML breaks used by addError(String).
    */
   void addError(List<String> lines)
   {
      for (String s : lines)
         errors.append("\n").append(s);
   }

   /**
    * Writes a heading that names the file by its absolute path, then the given line on its own
    * line.
    */
   void addError(File file, String line)
   {
      errors.append("\nError reading calibration file: ").append(file.getAbsolutePath());
      errors.append("\n").append(line);
   }

   void addError(File file, List<String> lines)
   {
      errors.append("\nError reading calibration file: ").append(file.getAbsolutePath());
      for (String s : lines)
         errors.append("\n").append(s);
   }

   /**
    * Returns the raw input values of the first row of the first spec component, as left by the
    * most recent read on the shared table. EquipmentReportRecord indexes them: 2 for the last
    * calibration date, 10 for model and 11 for serial number.
    */
   String[] getCalFileValues()
   {
      return calTable.getMainTier().getSpecComponents()[0].getValues().get(0).inputValues;
   }

   /**
    * The spec component computes the next due date from fields 2 and 3 of that same row.
    */
   Date getNextCalDate()
   {
      CalTableSpecComponent specComponent = (CalTableSpecComponent)calTable.getMainTier().getSpecComponents()[0];
      String[] values = specComponent.getValues().get(0).inputValues;
      return specComponent.getNextCalDate(values[2], values[3]);
   }

   public cal_table getCalTable()
   {
      return calTable;
   }

   public boolean isAdminOverride()
   {
      return adminOverride;
   }

   public void setAdminOverride(boolean adminOverride)
   {
      this.adminOverride = adminOverride;
   }

   public String getDisplayOption()
   {
      return displayOption;
   }

   /**
    * Returns the static array itself, so any change a caller makes alters the option list for
    * every user.
    */
   public static String[] getDisplayOptionValues()
   {
      return displayOptionValues;
   }

   public boolean isOffLineCheck()
   {
      return offLineCheck;
   }

   public Date getNow()
   {
      return now;
   }

   public List<File> getCalTableDirs()
   {
      return calTableDirs;
   }

   public EquipmentReportPatterns getExcludePatterns()
   {
      return excludePatterns;
   }

   public boolean isExceptions()
   {
      return exceptions;
   }

   public boolean isOtherCals()
   {
      return otherCals;
   }

   public boolean isOverDueCheck()
   {
      return overDueCheck;
   }

   public boolean isStandalone()
   {
      return standalone;
   }

   public DataTreeNode getTestCellAsset()
   {
      return testCellAsset;
   }

   public File getCyriusCalDir()
   {
      return cyriusCalDir;
   }

   public File getPasswordFile()
   {
      return passwordFile;
   }

   public File getReportFile()
   {
      return reportFile;
   }

   public Date getPendingDate()
   {
      return pendingDate;
   }

   public File getObjectTypeListFile()
   {
      return objectTypeListFile;
   }

   public String getTestCellId()
   {
      return testCellId;
   }

   public com.sytaria.cyflex.trace_tree.Mediator getTtMediator()
   {
      return ttMediator;
   }
}
