package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.PasswordFileCheck;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Generates a report used by test cell owners to keep track of test equipment
 * due dates, and document other equipment relevant to the test cell.
 * <p>
 * The report is a HTML file.  If a blank-delimited file of asset types is
 * given, then the report contains a section on other equipment.
 * When using the database on-line, a file named
 * <tt>/tmp/cyrius_offline_file.xml</tt> is produced.  This XML file can be
 * used to generate a report while the database is off-line.
 */
public class EquipmentReport {
  /** Fatal error (usually a program mistake). */
  static final int FATAL_ERROR = -1;
  /** Nothing to report. */
  static final int SUCCESS = 0;
  /** Overdue calibrations discovered. */
  static final int OVERDUE = 1;
  /** Pending calibrations discovered, but no overdues. */
  static final int PENDING = 2;
  /** Both overdue and pending calibration determined. */
  static final int BOTH = 3;
  /** Name of file written when the database is on-line and read when
   * off-line checking mode is enabled. */
  private static final String OFFLINE_FILE = "/tmp/cyrius_offline_file.xml";
  /** Report status. */
  private int status = SUCCESS;
  /** Command line parameters and their relationships. */
  private EquipmentReportMediator mediator;
  /** Calibrations that are neither overdue nor pending. */
  private ArrayList<EquipmentReportRecord> otherCalibrations;
  /** List of over due calibrations */
  private ArrayList<EquipmentReportRecord> overDueCalibrations;
  /** A list of pending (to be calibrated) calibrations; these are
   * calibrations that will be due between NOW < curr date < users given date. */
  private ArrayList<EquipmentReportRecord> pendingCalibrations;

  /** Creates the report program.
   * @param args Command line arguments
   * @param appMode true when run as a standalone program.
   * @throws Exception Unexpected error
   */
  public EquipmentReport(String [] args, boolean appMode) throws Exception {
    mediator = new EquipmentReportMediator(args, appMode);
    @SuppressWarnings("unused")
    Object dot = mediator.getCalTable().getMainTier().getPanel();
  }

  /** Testable main program.
   * @return Return code that will be passed on to <tt>System.exit()</tt>.
   * @throws Exception Unexpected error
   */
  public int process() throws Exception {
    otherCalibrations = new ArrayList<>(100);
    overDueCalibrations = new ArrayList<>(20);
    pendingCalibrations = new ArrayList<>(20);
    if (mediator.getTestCellId() != null) {
      calDatabaseCheck();
    }
    if (mediator.getCalTableDirs() != null && mediator.getCalTableDirs().size() > 0) {
      for (File fod : mediator.getCalTableDirs()) {
        processCalibrationFiles(fod);
      }
    }
    report();
    // This matches the condition that led to calDatabaseCheck, so the trace tree is closed only on
    // the path that used it.
    if (mediator.getTestCellId() != null) {
      TTLib.close();
    }
    displayReport();
    // This runs after displayReport because the override is set from the report window. An
    // override only counts if it is already set when this check runs. With the override, overdues
    // no longer decide the code: pending still yields PENDING, and errors yield FATAL_ERROR.
    if (!mediator.isAdminOverride() && overDueCalibrations.size() > 0) {
      return pendingCalibrations.size() > 0 ? BOTH : OVERDUE;
    } else if (pendingCalibrations.size() > 0) {
      return PENDING;
    } else if (mediator.getErrors().length() > 0) {
      return FATAL_ERROR;
    }
    return SUCCESS;
  }
  
  /** Display the generated report when the user opted to do so via a command
   * line option.
   */
  private void displayReport() {
    if (mediator.getDisplayOption().equals("Never")) {
      // No display
      return;
    }
    // Any display option other than these three always shows the report. Errors force a display
    // even under "Overdue" or "Pending".
    if (mediator.getDisplayOption().equals("Overdue") && overDueCalibrations.size() == 0
        && mediator.getErrors().isEmpty()) {
      // Display only for overdues and none occurred and no errors are present
      return;
    }
    if (mediator.getDisplayOption().equals("Pending")
        && overDueCalibrations.size() == 0 && pendingCalibrations.size() == 0 && mediator.getErrors().isEmpty()) {
      // Display only for overdue/pending and none occurred and no errors are present
      return;
    }
    ShowFile showFile = new ShowFile.Builder()
        .setTitle("EquipmentReport")
        .setFile(mediator.getReportFile())
        .setBrowseButton(true)
        .build();
    // The override is offered only when a password file was given and overdues exist. It is
    // reached by right-clicking the Done button.
    if (mediator.getPasswordFile() != null && overDueCalibrations.size() > 0) {
      JButton doneButton = showFile.getDoneButton();
      doneButton.addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
          if (SwingUtilities.isRightMouseButton(e)) {
            adminOption();
          }
        }
      });
    }
    showFile.setVisible(true);
  }
  /** Permits user to override the overdue calibration checks.
   */
  private void adminOption() {
    if (PasswordFileCheck.getAndTest(
        null,
        mediator,
        mediator.getPasswordFile().getAbsolutePath(),
        "Confirm Overriding Fatal Error",
        "Confirm that this program should not treat overdue\n"
      + "calibrations as a fatal error.")) {
      mediator.setAdminOverride(true);
    }
  }

  /** Generates the report using XHTML.
   * @throws Exception
   */
  private void report() throws Exception {
    PrintWriter pw = new PrintWriter(new FileWriter(mediator.getReportFile()));
    try {
      generateHeading(pw);
      generateCalibratedEquipmentSection(pw);
      if (mediator.getObjectTypeListFile() != null) {
        generateOtherEquipmentSection(pw);
      }
      if (mediator.isExceptions()) {
        generateExceptionSection(pw);
      }
      // The closing tags are always written, whichever optional sections were produced.
      pw.println("</body>\n</html>");
    } finally {
      pw.close();
    }
  }
  // report
  /** Generates the exception section (errors and warnings).  In a perfect world,
   * there would be no need for this section.
   * @param pw PrintWriter associated with report.
   */
  private void generateExceptionSection(PrintWriter pw) {
    pw.println("<h2>Exceptions/notes</h2>");
    pw.println("<h3>Errors</h3><pre>");
    String str;
    str = mediator.getErrors();
    pw.println(str.isEmpty() ? "None" : str);
    pw.println("</pre><h3>Warnings</h3><pre>");
    str = mediator.getWarnings();
    pw.println(str.isEmpty() ? "None" : str);
    pw.println("</pre>");
  }
  // generateExceptionSection
  /** Generates a table containing other (non-calibrated) equipment described
   * within the test cell.  The functionality of this program is limited to
   * equipment that is described within the test cell or is described with
   * the command line.
   * @param pw PrintWriter associated with the report.
   * @throws Exception unexpected error
   */
  private void generateOtherEquipmentSection(PrintWriter pw) throws Exception {
    BufferedReader br = new BufferedReader(new FileReader(mediator.getObjectTypeListFile()));
    pw.println("<h2>Other equipment</h2>");
    // In off-line mode only the heading and this notice are written.
    if (mediator.isOffLineCheck()) {
      pw.println("Equipment database is unavailable.  "
        + "This section can't be produced.");
      br.close();
      return;
    }
    ArrayList<EquipmentReportRecord> records = new ArrayList<EquipmentReportRecord>(100);
    for (String inputLine = br.readLine(); inputLine != null; inputLine = br.readLine()) {
      // Blank lines and lines starting with "#" are skipped.
      if (inputLine.trim().startsWith("#") || inputLine.trim().isEmpty()) {
        continue;
      }
      String inputs[] = inputLine.trim().split(" +");
      // Each line needs exactly two blank-separated tokens, which are passed in order to the
      // search. One bad line ends the whole program.
      if (inputs.length != 2) {
        System.err.println("Invalid object_type input line: " + inputLine);
        System.exit(-1);
      }
      int oids[] = TTLib.searchByAttributeValue(
          mediator.getTestCellAsset().getTreeNode().getNodeId(), 
          inputs[0], 
          inputs[1]);
      for (int i = 0; i < oids.length; i += 1) {
        DataTreeNode localNode = new DataTreeNode(
            oids[i], 
            mediator.getTestCellAsset().getTreeNode().getNodeId(), 
            mediator.getTtMediator());
        InstanceAttributeValue attributeValue = localNode.getAttributeValue("CalRequired");
        // Only equipment whose CalRequired is absent, empty or "N" is listed. An asset matched by
        // more than one input line appears once per match.
        if (attributeValue == null ||
            attributeValue.getStringValue() == null ||
            attributeValue.getStringValue().equals("N")) {
          EquipmentReportRecord record = new EquipmentReportRecord(mediator);
          record.populate(localNode, mediator.getCyriusCalDir(), null);
          records.add(record);
        }
      }
    }
    br.close();
    if (records.size() == 0) {
      pw.println("None located");
      return;
    }
    Collections.sort(records, EquipmentReportRecord.getAssetIdComparator());
    pw.println("<table border='1'>\n");
    pw.println(EquipmentReportRecord.generateOtherEquipmentHeader());
    for (EquipmentReportRecord r : records) {
      pw.println(r.otherEquipmentLine());
    }
    pw.println("</table>\n");
  }
  // generateOtherEquipmentSection

  /** Generates a table containing data about calibrations.
   * @param pw PrintWriter associated with report.
   */
  private void generateCalibratedEquipmentSection(PrintWriter pw) {
    // If overdue, pending and other calibrations are all disabled, the whole section is omitted.
    if (!mediator.isOtherCals() && !mediator.isOverDueCheck() && mediator.getPendingDate() == null) {
      return;
    }
    pw.println("<h2>Equipment Subject To Calibration</h2>");
    if (mediator.isOffLineCheck()) {
      pw.println("<p><b>Report based on off-line data</b></p>");
    }
    if (mediator.isOverDueCheck()) {
      calibrationPortion(
          pw, 
          "<span id='red'>Overdue Calibrations</span>",
          true,
          overDueCalibrations,
          EquipmentReportRecord.getOverDueComparator(),
          false);
    }
    if (mediator.getPendingDate() != null) {
        calibrationPortion(
          pw, 
          "Pending Calibrations",
          false,
          pendingCalibrations,
          EquipmentReportRecord.getPendingComparator(),
          false);
    }
    if (mediator.isOtherCals()) {
      calibrationPortion(
              pw, 
              "Other Calibrations",
              false,
              otherCalibrations,
              EquipmentReportRecord.getAssetIdComparator(),
              true);
    }
 }
  // generateCalibratedEquipmentSection
  
  /** Generates a calibration table.
   * 
   * @param pw PrintWriter associated with report.
   * @param title Table heading
   * @param isPastDue Just overdues only if true
   * @param list List of records to dump to table.
   * @param comparator Sorts the input list
   * @param other true for other calibrations.
   */
  private void calibrationPortion(
      PrintWriter pw, 
      String title, 
      boolean isPastDue, 
      List<EquipmentReportRecord> list, 
      Comparator<EquipmentReportRecord> comparator, 
      boolean other) {
    pw.println("<h3>" + title + "</h3>");
    if (list.size() == 0) {
      pw.println("No calibrations to report.");
      return;
    }
    // Sorting is in place, so the category lists keep this order afterwards.
    Collections.sort(list, comparator);
    pw.println("<table border='1'>");
    pw.println(EquipmentReportRecord.generateReportHeader(isPastDue, other));
    for (EquipmentReportRecord rec : list) {
      pw.println(rec.calReportLine(isPastDue, mediator.getNow(), other));
    }
    pw.println("</table>");
  }
  // calibrationPortion

  /** Generate the document heading and like.
   * @param pw
   */
  private void generateHeading(PrintWriter pw) {
    pw.println(
          "<html>\n" + "<head>\n" + "<title>Test Equipment Report</title>" 
        + "<style type='text/css'>\n"
        + "#red {color: red;}\n"
        + "table {border-collapse: collapse;}\n"
        + "</style>" 
        + "</head>\n"
        + "<body>\n"
        + "<h1>Test Equipment Report</h1>");
    StringBuilder sb = new StringBuilder(100);
    // The test cell id is shown when given, otherwise the test cell name.
    String testCell = mediator.getTestCellId() != null  
        ? mediator.getTestCellId() 
        : mediator.getTestCellName();
    sb.append("<table border='1'>\n")
      .append("<tr><td>Date:</td><td>")
        .append(mediator.getNow()).append("</td></tr>\n")
      .append("<tr><td>Site:</td><td>")
        .append(mediator.getSite()).append("</td></tr>\n")
      .append("<tr><td>System:</td><td>")
        .append(testCell).append("</td></tr>\n")
      .append("</table>");
    pw.println(sb.toString());
  }
  // generateHeading
  
  /** Process all CalTable instances calibration files within a directory.
   * An instance is a ".tbl" file.
   * @param tablesDirectory Directory containing external calibration files.
   */
  private void processCalibrationFiles(File tablesDirectory) {
    FilenameFilter filter = new FilenameFilter() {

      @Override
      public boolean accept(File dir, String name) {
        if (!name.endsWith(".tbl")) {
          return false;
        }
        if (mediator.getExcludePatterns() != null) {
          return !mediator.getExcludePatterns().matches(name);
        }
        return true;
      }
    };
    @SuppressWarnings("unused")
    StringBuilder sb = new StringBuilder(200);
    String tablesDirectoryName = tablesDirectory.getAbsolutePath();
    // Only ".tbl" files that match no exclude pattern are read.
    for (String filename : tablesDirectory.list(filter)) {
      // The shared CalTable is reused. Each readFile replaces the previous file's contents, so the
      // record is populated before moving on.
      mediator.getCalTable().setFileName(tablesDirectoryName + "/" +  filename);
      mediator.getCalTable().readFile();
      List<String> results = mediator.getCalTable().getReadErrors();
      // A file with read errors is reported and left out of every category.
      if (results != null && results.size() > 0) {
        mediator.addError(mediator.getCalTable().getFileName(), results);
      } else {
        EquipmentReportRecord record = new EquipmentReportRecord(mediator);
        record.populate(mediator.getCalTable());
        sortRecord(record, null);
      }
    }
  }
  // processCalibrationFiles
  
  /** Puts the passed record within the correct category (overdue, 
   * pending, etc.).
   * @param record Populated record whose due date is checked
   * @param storeRecord Optional record.  When present, it is stored
   *   instead of <tt>record</tt> in the overdue or pending list.
   * @return true for success; false for an overdue or pending calibration 
   *   that was stored.
   */
  private boolean sortRecord(
      EquipmentReportRecord record, 
      EquipmentReportRecord storeRecord) {
    EquipmentReportRecord r = storeRecord == null ? record : storeRecord;
    Date nextCalibration = record.getCalibrationDueDate();
    // Both comparisons are strict. A due date equal to now is not overdue, and one equal to the
    // pending date is not pending.
    if (nextCalibration.compareTo(mediator.getNow()) < 0) {
      overDueCalibrations.add(r);
    } else if (mediator.getPendingDate() != null && nextCalibration.compareTo(mediator.getPendingDate()) < 0) {
      pendingCalibrations.add(r);
    } else {
      // When storeRecord is null, a record that is neither overdue nor pending is dropped. Within
      // this class, only perChanModule fills otherCalibrations.
      if (storeRecord != null) {
        otherCalibrations.add(record);
      }
      return true;
    }
    return false;
  }
  // sortRecord

  /** Handles a group of calibration files associated with an asset that
   * contains more than one channel.
   * @param node Local tree node containing the asset
   * @param pw <tt>PrintWriter</tt> associated with offline file or
   *   <tt>null</tt> when not in off-line mode.
   * @return true when the node is a per-channel module that was handled.
   */
  private boolean perChanModule(DataTreeNode node, PrintWriter pw) {
    InstanceAttributeValue attributeValue;
    attributeValue = node.getAttributeValue("BaseType");
    if (!TTLib.isStringEqual(attributeValue, "Module")) {
      return false;
    }
    attributeValue = node.getAttributeValue("RapidConnect");
    if (!TTLib.isBooleanTrue(attributeValue)) {
      return false;
    }
    attributeValue = node.getAttributeValue("CalPerChannel");
    if (!TTLib.isBooleanTrue(attributeValue)) {
      return false;
    }
    attributeValue = node.getAttributeValue("CalRequired");
    if (!TTLib.isBooleanTrue(attributeValue)) {
      return false;
    }
    attributeValue = node.getAttributeValue("CalPerChannel");
    if (!TTLib.isBooleanTrue(attributeValue)) {
      return false;
    }
    // Without a numeric AiChanCount, the module is reported as an error and false is returned.
    attributeValue = node.getAttributeValue("AiChanCount");
    if (attributeValue != null && attributeValue.getNumericValue() != null) {
      int numberOfChannels = attributeValue.getNumericValue().intValue();
      // Channel files are named from the instance name plus a 1-based, zero-padded index. With 8
      // channels they run "-01" to "-08". With 100 channels they run "-001" to "-100", since 100
      // is not below 100.
      DecimalFormat format = numberOfChannels < 100 ?
          new DecimalFormat("00") :
          new DecimalFormat("000");
      // Grab the module information....
      EquipmentReportRecord nodeRecord = new EquipmentReportRecord(mediator);
      try {
        nodeRecord.populate(node, mediator.getCyriusCalDir(), pw);
      } catch (Exception e) {
        e.printStackTrace();
        mediator.addError("CalPerChan module: " + node.getInstance().getInstanceName()
            + " could not be populated: " + e);
        // The failure is recorded as an error; returning true marks the module as handled even
        // though its channels were not checked.
        return true; // avoids further problems
      }
      boolean valid = true;
      List<String> missingFiles = new ArrayList<String>(numberOfChannels);
      // Each channel file is read into the shared CalTable, which replaces the previous file's
      // contents. The record must therefore be populated before the next iteration.
      for (int i = 0; i < numberOfChannels; i += 1) {
        // Construct name of calibration file
        String logicalCalibrationFileName = node.getInstance().getInstanceName() + "-"
            + format.format(Double.valueOf(i + 1)) + ".tbl";
        File calFile = new File(mediator.getCyriusCalDir(),logicalCalibrationFileName);
        if (!calFile.exists()) {
          missingFiles.add("Expected cal file does not exist or is not readable: " + calFile.getAbsolutePath());
          valid = false;
        } else {
          // Populate the pending calibration with a module
          mediator.getCalTable().setFileName(calFile.getAbsolutePath());
          mediator.getCalTable().readFile();
          List<String> results = mediator.getCalTable().getReadErrors();
          if (results != null && results.size() > 0) {
            mediator.addError(mediator.getCalTable().getFileName(), results);
            valid = false;
          } else {
            EquipmentReportRecord record = new EquipmentReportRecord(mediator);
            record.populate(mediator.getCalTable());
            // Overdue or pending channels go to their own lists. Such a channel also keeps the
            // module record out of otherCalibrations.
            if (!sortRecord(record, null)) {
              valid = false;
            }
          }
        }
      }
      if (missingFiles.size() > 0) {
        valid = false;
        // Report errors discovered beneath an accessible directory.
        if (missingFiles.size() == numberOfChannels) {
          mediator.addError(node.getInstance().getInstanceName() + " is missing all of its calibration files.");
        } else {
          for (String missing : missingFiles) {
            mediator.addError(missing);
          }
        }
      }
      // The module record is listed as an other calibration only if every channel file exists,
      // reads cleanly and is neither overdue nor pending. With zero channels it is always listed.
      if (valid) {
        otherCalibrations.add(nodeRecord);
      }
      return true;
    } else {
      mediator.addError(
          "CalPerChan module: " + node.getInstance().getInstanceName() + 
          " does not have an AiChanCount attribute value.");
    }
    return false;
  }
  // perChanModule

  /** Searches for all assets requiring calibration and sorts them by report 
   * category.  Populates files that can be used for off-line reports.
   */
  public void calDatabaseCheck() throws Exception {
    if (!mediator.isOffLineCheck()) {
      int oids[] = TTLib.searchByBooleanAttributeValue(
          mediator.getTestCellAsset().getTreeNode().getNodeId(),
          "CalRequired",
          "Y");
      // Each on-line run overwrites the off-line file.
      PrintWriter pw = new PrintWriter(new FileWriter(OFFLINE_FILE));
      pw.println("<off_line_cal_data>");
      for (int i = 0; i < oids.length; i += 1) {
        DataTreeNode cal = new DataTreeNode(
            oids[i],
            mediator.getTestCellAsset().getTreeNode().getNodeId(),
            mediator.getTtMediator());
        // The return value is ignored, so a per-channel module is also sorted below by its own due
        // date.
        perChanModule(cal, null);
        InstanceAttributeValue attributeValue = cal.getAttributeValue("CalibrationDueDate");
        // Assets without a due date are reported as errors and never categorized.
        if (attributeValue != null && attributeValue.getDateValue() != null) {
          EquipmentReportRecord record = new EquipmentReportRecord(mediator);
          // Prints data needed for off-line checking.
          record.populate(cal, mediator.getCyriusCalDir(), pw);
          sortRecord(record, null);
        } else {
          mediator.addError(
              "Asset is missing a calibration due date: " +
              cal.getInstance().getInstanceName());
        }
      } // for (int i = 0 ...
      pw.println("</off_line_cal_data>");
      pw.close();
    } else {
      // off-line using an old file created online
      File file = new File(OFFLINE_FILE);
      if (!file.exists()) {
        System.err.println(
          "Database off-line and off-line checking file does not exist.\n"
              + "Can not proceed.");
        // This exits before any report file is written.
        System.exit(-1);
      }
      XMLHelper helper = new XMLHelper();
      Document doc = helper.getDocument(OFFLINE_FILE, null);
      // Each cal_data element becomes one record. Per-channel calibration files are not read in
      // this mode.
      NodeList list = doc.getElementsByTagName("cal_data");
      for (int i = 0; i < list.getLength(); i += 1) {
        EquipmentReportRecord record = new EquipmentReportRecord(mediator);
        record.populate((Element) list.item(i));
        sortRecord(record, null);
      }
    }
  }

  /** Testable-friendly main method.
   * @param args String array of command line parameters
   * @throws Exception Unexpected error
   */
  public static void main(String args[]) throws Exception {
    
    // The layer is joined before the mediator is built from the arguments.
    CyflexLib.joinLayer("cyrius_equipment_report");
    EquipmentReport program = new EquipmentReport(args, true);
    System.exit(program.process());
  }
}
