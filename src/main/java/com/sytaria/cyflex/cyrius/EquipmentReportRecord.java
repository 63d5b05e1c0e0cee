/*
 * Holds one piece of equipment's calibration data for the report. It is filled from one of three
 * sources: an XML element of the offline file, the shared cal table alone, or a trace-tree node
 * checked against a per-asset cal file. The node path can also write the record as XML in the form
 * the element path reads back, using the same short date format. A filled record renders itself as
 * an HTML table row under headers built by the static methods, and the comparators order records
 * by due day, asset id and cal table name.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.cal_table.CalTableSpecComponent;
import com.sytaria.cyflex.applications.cal_table.cal_table;
import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;

import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class EquipmentReportRecord
{
   enum Source
   {
      DATABASE,
      CAL_FILE;
   }
   /**
    * One locale-default short date style is shared by all records for both writing and parsing XML
    * dates; the time of day is lost on the way.
    */
   private static DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
   /**
    * Text fields start as a dash so that columns without data still show a mark; the XML path
    * replaces them with an empty string when a tag is absent.
    */
   private String assetId = "-";
   private String calTableName = "-";
   private String manufacturer = "-";
   private String model = "-";
   private String serialNumber = "-";
   private Date lastCalibrationDate;
   private Date calibrationDueDate;
   private EquipmentReportMediator mediator;
   private Source dueDateSource;

   EquipmentReportRecord(EquipmentReportMediator mediator)
   {
      this.mediator = mediator;
   }

   void populate(Element element) throws Exception
   {
      assetId = getValue(element, "asset_id");
      calTableName = getValue(element, "cal_table_name");
      manufacturer = getValue(element, "manufacturer");
      model = getValue(element, "model");
      serialNumber = getValue(element, "serial_number");
      String dateString = getValue(element, "last_calibration");
      // Empty date text leaves the date null; text the formatter cannot parse throws out of
      // populate.
      lastCalibrationDate = dateString.isEmpty() ? null : formatter.parse(dateString);
      dateString = getValue(element, "calibration_due");
      calibrationDueDate = dateString.isEmpty() ? null : formatter.parse(dateString);
      String dueDateString = getValue(element, "due_date_source");
      if (dueDateString == null || dueDateString.trim().isEmpty())
         dueDateSource = null;
      else
      {
         // The source text must equal an enum name exactly; an unknown name is printed and leaves
         // dueDateSource unchanged.
         for (Source s : Source.values())
         {
            if (s.name().equals(dueDateString))
            {
               dueDateSource = s;
               break;
            }
         }
         if (dueDateSource == null)
            System.out.println("Unrecognized due date source: " + dueDateString);
      }
   }

   private String getValue(Element element, String tag) throws Exception
   {
      NodeList nodeList = element.getElementsByTagName(tag);
      // A missing tag yields an empty string, never null; only the first matching descendant
      // element is read.
      if (nodeList.getLength() == 0)
         return "";
      return nodeList.item(0).getTextContent();
   }

   /**
    * Fills the record from the cal file currently loaded in the mediator's shared table. Field 2
    * is read as seconds since the epoch, so 1000000000 becomes 1000000000000 ms. Asset id and
    * manufacturer keep their dashes.
    */
   void populate(cal_table cal)
   {
      String[] values = mediator.getCalFileValues();
      calTableName = cal.getFileName().getName();
      model = values[10];
      serialNumber = values[11];
      lastCalibrationDate = new Date(Long.parseLong(values[2]) * 1000);
      calibrationDueDate = ((CalTableSpecComponent)cal.getMainTier().getSpecComponents()[0]).getNextCalDate(values[2], values[3]);
      dueDateSource = Source.CAL_FILE;
   }

   void populate(DataTreeNode cal, File cyriusCalDir, PrintWriter pw) throws Exception
   {
      // Any attribute absent on the node leaves the field's prior value: a dash for text, null for
      // dates.
      assetId = cal.getInstance().getInstanceName();
      InstanceAttributeValue attributeValue = cal.getAttributeValue("MfgName");
      if (attributeValue != null)
         manufacturer = attributeValue.getStringValue();
      attributeValue = cal.getAttributeValue("MfgModel");
      if (attributeValue != null)
         model = attributeValue.getStringValue();
      attributeValue = cal.getAttributeValue("CalibrationDueDate");
      if (attributeValue != null)
      {
         calibrationDueDate = attributeValue.getDateValue();
         dueDateSource = Source.DATABASE;
      }
      attributeValue = cal.getAttributeValue("LatestCalibrationDate");
      if (attributeValue != null)
         lastCalibrationDate = attributeValue.getDateValue();
      attributeValue = cal.getAttributeValue("Mfg SN");
      if (attributeValue != null)
         serialNumber = attributeValue.getStringValue();
      // Checking against the cyrius cal file happens before the XML is written, so the written
      // values are the ones kept after that check.
      populate(assetId, cyriusCalDir);
      if (pw != null)
      {
         // Each record is one cal_data element whose child tags are the ones populate(Element)
         // reads back.
         pw.println("<cal_data>");
         pw.println("   <asset_id>" + assetId + "</asset_id>");
         pw.println("   <cal_table_name>" + calTableName + "</cal_table_name>");
         pw.println("   <manufacturer>" + manufacturer + "</manufacturer>");
         pw.println("   <model>" + model + "</model>");
         pw.println("   <serial_number>" + serialNumber + "</serial_number>");
         pw.println("   <last_calibration>" + (lastCalibrationDate == null ?  "" : formatter.format(lastCalibrationDate)) + "</last_calibration>");
         pw.println("   <calibration_due>" + (calibrationDueDate == null ? "" : formatter.format(calibrationDueDate)) + "</calibration_due>");
         pw.println("   <due_date_source>" + (dueDateSource == null ?  "" : dueDateSource.name())  + "</due_date_source>");
         pw.println("</cal_data>");
      }
   }

   /**
    * Looks for a file named exactly as the asset id in cyriusCalDir; without one, the database
    * values stand and calTableName stays a dash.
    */
   private void populate(String assetId, File cyriusCalDir) throws Exception
   {
      File calFile = new File(cyriusCalDir, assetId);
      if (!calFile.exists())
         return;
      calTableName = assetId;
      cal_table calTable = mediator.getCalTable();
      calTable.setFileName(calFile.getAbsolutePath());
      // Reading replaces the shared table's values, so getCalFileValues below sees this file.
      calTable.readFile();
      List<String> results = calTable.getReadErrors();
      // Any read error is recorded against the file and skips all comparisons.
      if (results != null && results.size() > 0)
      {
         mediator.addError(calFile, results);
         return;
      }
      /** cal file values to check against the database values */
      String[] values = mediator.getCalFileValues();
      checkValue(model, values[10], calTable.getFilename(), "model");
      checkValue(serialNumber, values[11], calTable.getFilename(), "serial number");
      // Any failure in this block, such as field 2 not parsing as a short date, adds an error but
      // still lets the due date check run; otherwise the earlier of the two last calibration dates
      // is kept.
      try
      {
         Date calFileLastCal = formatter.parse(values[2]);
         checkValue(formatter.format(lastCalibrationDate), formatter.format(calFileLastCal), calTable.getFilename(), "last calibration date");
         if (calFileLastCal.compareTo(lastCalibrationDate) < 0)
            lastCalibrationDate = calFileLastCal;
      }
      catch (Exception e)
      {
         mediator.addError(calTable.getFileName(), "Table has a last calibration date  value which which is invalid.n   Cal File: " + values[2]);
      }
      Date calFileCalDue = ((CalTableSpecComponent)calTable.getMainTier().getSpecComponents()[0]).getNextCalDate(values[2], values[3]);
      /* No due date in the database, so the cal file's due date is used. */
      if (calibrationDueDate == null)
      {
         calibrationDueDate = calFileCalDue;
         dueDateSource = Source.CAL_FILE;
         return;
      }
      // A mismatch only adds a warning, and the earlier due date wins: with the database due in 30
      // days and the cal file due in 10, the file's date is kept and the source becomes CAL_FILE.
      checkValue(formatter.format(calibrationDueDate), formatter.format(calFileCalDue), calTable.getFilename(), "calibration due date");
      if (calFileCalDue.compareTo(calibrationDueDate) < 0)
      {
         calibrationDueDate = calFileCalDue;
         dueDateSource = Source.CAL_FILE;
      }
   }

   /**
    * Compares as exact text, so values that differ only in case or spacing still produce a warning
    * in the mediator.
    */
   private void checkValue(String databaseValue, String calTableValue, String filename, String type)
   {
      if (databaseValue.equals(calTableValue))
         return;
      mediator.addWarning("cal table " + filename + " has a " + type + " value which disagrees with the cal file.\n   Database: " + 
            databaseValue + "   Cal File: " + calTableValue);
   }

   /**
    * Counts whole days between now and the due date, in the direction chosen by isPastDue, and
    * needs a non-null calibrationDueDate.
    */
   String calReportLine(boolean isPastDue, Date now, boolean isOther)
   {
      long interval = isPastDue ?  now.getTime() - calibrationDueDate.getTime() : calibrationDueDate.getTime() - now.getTime();
      // For example, 36 hours is 129600000 ms; integer division gives 1, and 1 day is not
      // 129600000 ms, so 2 is shown, while exactly 48 hours also shows 2.
      long days = interval / 1000 / 60 / 60 / 24;
      /* If there is a partial day left over, add a day. */
      if (days * 1000 * 60 * 60 * 24 != interval)
         days++;
      StringBuilder sb = new StringBuilder(100);
      sb.append("<tr><td>").append(assetId).append("</td><td>").append(calTableName).append("</td><td>").
            append(manufacturer).append("</td><td>").append(model).append("</td><td>").append(serialNumber).
            append("</td><td>").append(calibrationDueDate == null ?  "" : formatter.format(calibrationDueDate)).
            append("</td><td>");
         // Past-due counts are wrapped in a span with id red.
         if (isPastDue)
            sb.append("<span id='red'>").append(days).append("</span>");
         else
            sb.append(days);
         // The Reason cell appears only when isOther is false, matching the column
         // generateReportHeader adds for the same flag; any source other than DATABASE, null
         // included, shows as Cal file.
         if (!isOther)
         {
            sb.append("</td><td>").append(dueDateSource == Source.DATABASE ? "Database" : "Cal file");
         }
         sb.append("</td></tr>");
      return sb.toString();
   }

   String otherEquipmentLine()
   {
      StringBuilder sb = new StringBuilder(100);
      sb.append("<tr><td>").append(assetId).append("</td><td>").
            append(manufacturer).append("</td><td>").append(model).append("</td><td>").append(serialNumber).
            append("</td></tr>");
      return sb.toString();
   }

   /**
    * Four columns, in the order otherEquipmentLine fills them.
    */
   static String generateOtherEquipmentHeader()
   {
      StringBuilder sb = new StringBuilder(100);
      sb.append("<tr><th>").append("Asset ID").append("</th><th align='left'>").append("Mfg").append("</th><th align='left'>").
         append("Model").append("</th><th>").append("SN</th></tr>");
      return sb.toString();
   }

   /**
    * Eight columns, or seven when isOther drops Reason, matching the cells calReportLine writes.
    */
   static String generateReportHeader(boolean isPastDue, boolean isOther)
   {
      StringBuilder sb = new StringBuilder(100);
      sb.append("<tr><th>").append("Asset ID").append("</th><th>").append("Cal Table Name").append("</th><th align='left'>").
         append("Mfg").append("</th><th align='left'>").append("Model").append("</th><th>").append("SN").
         append("</th><th>").append("Cal Due Date").append("</th><th>").
         append(isPastDue ? "Days Past Due" : "Days Until Due").append(isOther ? "" : "</th><th>Reason").append("</th></tr>");
      return sb.toString();
   }

   static Comparator<EquipmentReportRecord> getOverDueComparator()
   {
      return new OverDueComparator();
   }

   static Comparator<EquipmentReportRecord> getPendingComparator()
   {
      return new PendingComparator();
   }

   static Comparator<EquipmentReportRecord> getAssetIdComparator()
   {
      return new AssetIdComparator();
   }

   public String getAssetId()
   {
      return assetId;
   }

   public Date getLastCalibrationDate()
   {
      return lastCalibrationDate;
   }

   public Date getCalibrationDueDate()
   {
      return calibrationDueDate;
   }

   /**
    * Compares due dates cut to whole days since the epoch in UTC, so two due times on the same UTC
    * day, such as 10:00 and 18:00, tie and fall through to asset id, then cal table name; both due
    * dates must be non-null.
    */
   private static class OverDueComparator implements Comparator<EquipmentReportRecord>
   {
      public int compare(EquipmentReportRecord o1, EquipmentReportRecord o2)
      {
         long o1Days =  o1.getCalibrationDueDate().getTime() / 1000 / 60 / 60 / 24;
         long o2Days =  o2.getCalibrationDueDate().getTime() / 1000 / 60 / 60 / 24;
         if (o1Days > o2Days)
            return 1;
         else if (o1Days < o2Days)
            return -1;
         int result = o1.getAssetId().compareTo(o2.getAssetId());
         if (result != 0)
            return result;
         return o1.calTableName.compareTo(o2.calTableName);
      }
   }


   /**
    * Orders exactly as OverDueComparator does: earliest due day first, then asset id, then cal
    * table name.
    */
   private static class PendingComparator implements Comparator<EquipmentReportRecord>
   {
      public int compare(EquipmentReportRecord o1, EquipmentReportRecord o2)
      {
         long o1Days =  o1.getCalibrationDueDate().getTime() / 1000 / 60 / 60 / 24;
         long o2Days =  o2.getCalibrationDueDate().getTime() / 1000 / 60 / 60 / 24;
         if (o1Days > o2Days)
            return 1;
         else if (o1Days < o2Days)
            return -1;
         int result = o1.getAssetId().compareTo(o2.getAssetId());
         if (result != 0)
            return result;
         return o1.calTableName.compareTo(o2.calTableName);
      }
   }


   /**
    * Orders by asset id, then by cal table name for records that share an asset id.
    */
   private static class AssetIdComparator implements Comparator<EquipmentReportRecord>
   {
      public int compare(EquipmentReportRecord o1, EquipmentReportRecord o2)
      {
         int result = o1.getAssetId().compareTo(o2.getAssetId());
         if (result != 0)
            return result;
         return o1.calTableName.compareTo(o2.calTableName);
      }
   }

}
