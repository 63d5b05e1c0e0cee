/*
 * Turns a steady-state test table, stored base64-encoded as an .xlsx in the activity's
 * SSM_Configuration node, into activity files: a space-separated test_table.dat and a gp_SSMTT1
 * file copied from a utility template with its placeholders filled in. addSubActivities must run
 * first, because it decodes the spreadsheet into the sheet fields and adds one SubActivity per
 * data row. generate then scans the column-label row for four column groups: index "###", "Test
 * Condition", "Stability" and "ECM Override". A ParseType filters each group, recording labels and
 * units, and generate writes the labels, the units and the row values. When the template is
 * copied, this object is the substitution source, so getValue answers from the configuration
 * dataset or builds stability specs, override lists and variable declarations from the parsed
 * labels.
 */
package com.sytaria.cyflex.htp.trp;

import com.sytaria.cyflex.htp.tri.ActivitySpecNode;
import com.sytaria.cyflex.htp.tri.ContainerNode;
import com.sytaria.cyflex.htp.tri.DataNode;
import com.sytaria.cyflex.htp.tri.DataSet;
import com.sytaria.cyflex.htp.tri.Node;
import com.sytaria.cyflex.htp.tri.SSMSpreadsheet;
import com.sytaria.cyflex.htp.tri.StabilityTable;
import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.DatatypeConverter;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class SteadyStateGenerator extends GenerateActivity {
  /**
   * The child node of base type ECMs found by generate; it is reset on each call so that a
   * previous activity's node is not reused.
   */
  private ContainerNode ecmBase = null;
  /**
   * The dataset of the SSM_Configuration node; getValue and generateWarmup read configuration
   * entries from it.
   */
  private DataSet ssmConfigData;
  /**
   * The sheet row holding the section names; every other spreadsheet read is an offset from it,
   * for example a test condition's label at +7 and its unit at +8.
   */
  private int columnLabelRow;
  /**
   * These are filled by generate's parse calls and read again by getValue when building
   * declarations and override lists, so they are fields rather than locals; each label list stays
   * index-aligned with its unit list.
   */
  private List<String> testLabels, testUnits, stabLabels, stabUnits, ecmLabels, ecmUnits;
  /**
   * Set only by inputSpreadSheet; parse and the spec generators dereference these, so
   * addSubActivities must have succeeded before generate runs.
   */
  private SSMSpreadsheet spreadsheet;
  private Sheet sheet;
  
  public boolean generate(ActivitySpecNode asn, File activityDirectory,Vector <String> script, PrintWriter scriptFile)
    throws Exception
  {
    ecmBase = null;
    for (Node n : asn.getChildren()) {
      if (n.getBaseType().equals("ECMs")) {
        ecmBase = (ContainerNode)n;
        break;
      }
    }
    // A failure writing the ECM specs is only logged; the rest of the activity is still generated.
    if (ecmBase != null) {
      try {
        mediator.getCommonCode().processECMs(ecmBase, activityDirectory);
      }
      catch(IOException ioe) {
        System.err.println("Error writing ECM specs file.");
        ioe.printStackTrace();
      }
    }
    
    //Parse the spreadsheet for important information.
    //These arrays deal with the left set of columns for index values
    List<String> indexLabels = new ArrayList<String>(30);
    List<String> indexUnits = new ArrayList<String>(30);
    List<ArrayList<String>> indexValues = new ArrayList<ArrayList<String>>(30);
    // Index columns use the base ParseType, which adds no label or unit, so they get values but no
    // header entry in test_table.dat.
    parse(indexLabels, indexUnits, indexValues, "###", new ParseType());
    
    //This set deals with the test conditions
    testLabels = new ArrayList<String>(30);
    testUnits = new ArrayList<String>(30);
    List<ArrayList<String>> testValues = new ArrayList<ArrayList<String>>(30);
    parse(testLabels, testUnits, testValues, "Test Condition", new ParseTestConditions());
    
    //This set deals with extra variables to store the stabilities
    stabLabels = new ArrayList<String>(30);
    stabUnits = new ArrayList<String>(30);
    List<ArrayList<String>> stabValues = new ArrayList<ArrayList<String>>(30);
    parse(stabLabels, stabUnits, stabValues, "Stability", new ParseStability());
    
    //This set does the for the ECM variables that are changed
    ecmLabels = new ArrayList<String>(30);
    ecmUnits = new ArrayList<String>(30);
    List<ArrayList<String>> ecmValues = new ArrayList<ArrayList<String>>(30);
    parse(ecmLabels, ecmUnits, ecmValues, "ECM Override", new ParseOverrides());
    
    // Layout is HORIZONTAL_LABELS, then one line of labels, one line of units, and one line per
    // spreadsheet data row, all space-separated.
    PrintWriter testTablePW = new PrintWriter(new FileWriter(new File(activityDirectory, "test_table.dat")));
    try {
    testTablePW.println("HORIZONTAL_LABELS");
    writeLists(testTablePW, testLabels, stabLabels, ecmLabels, true);
    writeLists(testTablePW, testUnits, stabUnits, ecmUnits, false);
    writeValues(testTablePW, indexValues, testValues, stabValues, ecmValues);
    }
    finally {
      testTablePW.close();
    }
    
    // If the template is missing, generation stops with false, after test_table.dat has already
    // been written.
    File gpTestFile = mediator.findLowestFile("utility_files", "gp_SSMTT1");
    if (gpTestFile == null) {
      System.err.println("Did not find gp_SSMTT1 file.");
      return false;
    }
    
    //Open the utility file and write to the activity directory with substitues
    Vector <String> lines = CyflexLib.readFileToLines(gpTestFile.getAbsolutePath(), false, true);
    PrintWriter gpTestPW = new PrintWriter(new FileWriter(new File(activityDirectory, "gp_SSMTT1")));
    for (String s : lines) {
      // This generator is passed as the value source, so the template's placeholders are answered
      // by getValue below.
      gpTestPW.println(CyflexLib.substitute(s, this));
    }
    gpTestPW.close();
    
    return super.generate(asn, activityDirectory, script, scriptFile);
  }
  
  /**
   * Locates the SSM_Configuration child, decodes its TestTable value from base64 into a temporary
   * .xlsx and opens the first sheet. It returns false if the node, the value or the temp file
   * write is missing or fails; a scan error instead ends the process with exit code 7.
   */
  private boolean inputSpreadSheet(ActivitySpecNode asn) {
    DataNode ssmConfiguration = null;
    for (Node n : asn.getChildren()) {
      if (n.getBaseType().equals("SSM_Configuration")) {
        ssmConfiguration = (DataNode)n;
        break;
      }
    }
    if (ssmConfiguration == null) {
      System.err.println("SSM configuration node not located.");
      return false;
    }
    ssmConfigData = ssmConfiguration.getDataSet();
    String spreadSheetString = ssmConfigData.getValue("TestTable");
    // NOT_LOCATED is treated as missing, like null or empty.
    if (spreadSheetString == null || spreadSheetString.isEmpty() || spreadSheetString.equals("NOT_LOCATED")) {
      System.err.println("SSM configuration spreadsheet value missing: " + spreadSheetString);
      return false;
    }
    File tempFile = null;
    try {
      tempFile = File.createTempFile("SSM_", ".xlsx");
      byte[] bytes = DatatypeConverter.parseBase64Binary(spreadSheetString);
      FileOutputStream out = new FileOutputStream(tempFile);
      out.write(bytes);
      out.close();
    }
    catch(IOException ioe) {
      ioe.printStackTrace();
      return false;
    }
    
    spreadsheet = new SSMSpreadsheet(mediator, tempFile, ssmConfiguration, null);
    sheet = spreadsheet.getWorkbook().getSheetAt(0);
    // scanForDataCell returns null on success and an error message otherwise; columnLabelRow is
    // read only after the scan.
    String result = spreadsheet.scanForDataCell(sheet);
    if (result != null) {
      System.err.println("Failed to process a spreadsheet: " + result);
      System.exit(7);
    }
    columnLabelRow = spreadsheet.getColumnLabelRow();
    // The workbook has already been loaded from the temp file, so the file is deleted here.
    tempFile.delete();
    tempFile = null;
    return true;
  }
  
  /**
   * Returns the longest column across all four groups; for example, no index columns and test
   * columns of 8 rows give 8.
   */
  private int findMaxRows(List<ArrayList<String>> indexValues, List<ArrayList<String>> testValues, 
                          List<ArrayList<String>> stabValues, List<ArrayList<String>> ecmValues) {
    int maxRows = 0;
    maxRows = Math.max(maxRows, findMax(indexValues));
    maxRows = Math.max(maxRows, findMax(testValues));
    maxRows = Math.max(maxRows, findMax(stabValues));
    maxRows = Math.max(maxRows, findMax(ecmValues));
    return maxRows;
  }
  
  private int findMax(List<ArrayList<String>> mainList) {
    if (mainList == null || mainList.size() == 0) {
      return 0;
    }
    int max = 0;
    for (ArrayList<String> list : mainList) {
      max = Math.max(max, list.size());
    }
    return max;
  }
  
  /**
   * Writes one line per row, with index columns first and then test, stability and override
   * columns, in the same order as the label line.
   */
  private void writeValues(PrintWriter testTablePW, List<ArrayList<String>> indexValues, List<ArrayList<String>> testValues, 
                           List<ArrayList<String>> stabValues, List<ArrayList<String>> ecmValues) {
    int maxRows = findMaxRows(indexValues, testValues, stabValues, ecmValues);
    
    //Fill in any missing index values
    ArrayList<String> tempValues = indexValues.isEmpty() ? new ArrayList<String>() : indexValues.get(0);
    int nextIndex = 0;
    // Numbering continues from the first value of the last index column, truncated to an int; with
    // no usable value it starts from 0.
    if (indexValues.size() > 0 && !"INVALID".equals(indexValues.get(indexValues.size() - 1).get(0))) nextIndex = (int)Double.parseDouble(indexValues.get(indexValues.size() - 1).get(0));
    if (indexValues.isEmpty()) indexValues.add(tempValues);
    // Example: with no index columns and 3 rows, nextIndex starts at 0 and the indices become 1,
    // 2, 3.
    if (tempValues.size() < maxRows) {
      for (int i = tempValues.size(); i < maxRows; i++) {
        nextIndex++;
        tempValues.add(Integer.toString(nextIndex));
      }
    }
    //Truncate the index values.
    for (int i = 0; i < tempValues.size(); i++) {
      if (tempValues.get(i) != null && !tempValues.get(i).trim().isEmpty() && !tempValues.get(i).equals("INVALID")) {
        tempValues.set(i, Integer.toString((int)Double.parseDouble(tempValues.get(i))));
      }
      else {
        nextIndex++;
        tempValues.set(i, Integer.toString(nextIndex));
      }
    }
    
    // Pads shorter columns to maxRows with "-" markers.
    fillList(testValues, maxRows);
    fillList(stabValues, maxRows);
    fillList(ecmValues, maxRows);
    //Missing values ("-") repeat the value of the previous row
    String[] lastValues = null;
    for (int i = 0; i < maxRows; i++) {
      StringBuilder sb = new StringBuilder(200);
      int column = 0;
      // column runs across the whole row, so lastValues[column] is the same output column on the
      // previous line.
      column = addValues(indexValues, i, sb, column, lastValues);
      column = addValues(testValues, i, sb, column, lastValues);
      column = addValues(stabValues, i, sb, column, lastValues);
      column = addValues(ecmValues, i, sb, column, lastValues);
      // Removes the space added before the first value; the index group always has at least one
      // column, so that space is always there.
      sb.deleteCharAt(0);
      String value = sb.toString();
      testTablePW.println(value);
      // Splitting the written line on spaces gives the per-column values the next row falls back
      // on.
      lastValues = value.split(" ");
    } 
  }
  
  /**
   * Appends each non-null column's value at row with a leading space and returns the next column
   * number; null columns are skipped without using up a column number.
   */
  private int addValues(List<ArrayList<String>> mainList, int row, StringBuilder sb, int column, String[] lastValues) {
    if (mainList == null) return column;
    
    for (ArrayList<String> list : mainList) {
      if (list == null) continue;
      String value = list.get(row);
      sb.append(" ").append(value == null || value.equals("-")?lastValues[column]:value);
      column++;
    }
    return column;
  }
  
  private void fillList(List<ArrayList<String>> listToFill, int maxRows) {
    if (listToFill == null) return;
    
    for (ArrayList<String> list : listToFill) {
      if (list == null) continue;
      if (list.size() < maxRows) {
        for (int i = list.size(); i < maxRows; i++) {
          list.add("-");
        }
      }
    }
  }
  
  /**
   * Builds one space-separated line with test entries first, then stability and override entries.
   * With labelLists set, the latter get _Stability and _Override suffixes, matching the names
   * declared by generateVariables. Example: labels Speed, Torque, Fuel give Speed Torque_Stability
   * Fuel_Override, and units rpm, Nm, mg give rpm Nm mg.
   */
  private void writeLists(PrintWriter pw, List<String> testList, List<String> stabList, List<String> ecmList, boolean labelLists) {
    StringBuilder sb = new StringBuilder(200);
    boolean firstTime = true;
    for (String s : testList) {
      if (firstTime) firstTime = false;
      else sb.append(" ");
      sb.append(s);
    }
    for (String s : stabList) {
      sb.append(" ").append(s);
      if (labelLists) sb.append("_Stability");
    }
    for (String s : ecmList) {
      sb.append(" ").append(s);
      if (labelLists) sb.append("_Override");
    }
    pw.println(sb.toString());
  }
  
  /**
   * Maps template placeholder names to configuration entries, some stored under other keys
   * (WarmupThrottleRamp reads WarmUpThrottleRampRate), or to generated text; unknown names go to
   * the superclass.
   */
  public String getValue(String value) {
    if (value.equals("TestTable")) return ssmConfigData.getValue("TestTable");
    if (value.equals("WarmupStabilityTimeout")) return ssmConfigData.getValue("WarmUpTimeOut");
    if (value.equals("WarmupThrottle")) return ssmConfigData.getValue("WarmUpThrottle");
    if (value.equals("WarmupThrottleRamp")) return ssmConfigData.getValue("WarmUpThrottleRampRate");
    if (value.equals("WarmupSpeed")) return ssmConfigData.getValue("WarmUpSpeed");
    if (value.equals("WarmupSpeedRamp")) return ssmConfigData.getValue("WarmUpSpeedRampRate");
    
    if (value.equals("WarmupStabilitySpecs")) return generateWarmup();
    if (value.equals("TestConditionSetTime")) return ssmConfigData.getValue("TestConditionSetTimeOut");
    if (value.equals("TestStabilityTimeout")) return ssmConfigData.getValue("TestStabilityTimeOut");
    if (value.equals("TestStabilitySpecs")) return generateTestStabilitySpecs(); 
    if (value.equals("EcmOverrideList")) return generateECMOverrides(true);
    if (value.equals("EcmOverrideReset")) return generateECMOverrides(false);
    if (value.equals("Holding_Variables")) return generateVariables();
    return super.getValue(value);
  }
  
  /**
   * Emits one spec per Stability column after the first, reading type at +2, label +3, timeout +5,
   * rate +6, reference +7 and minimum reference +8 below the label row; tolerance is always passed
   * as empty.
   */
  private String generateTestStabilitySpecs() {
    boolean firstTime = true;
    StringBuilder sb = new StringBuilder(200);
    Row columnLabelsRow = sheet.getRow(columnLabelRow);
    for (int j = columnLabelsRow.getFirstCellNum(); j <= columnLabelsRow.getLastCellNum(); j++) {
      String label = spreadsheet.getString(sheet, columnLabelRow, j);
      if (label == null || !label.equals("Stability")) continue;
      if (firstTime) firstTime = false;
      else {
        //We now have the start of another section
        String type = spreadsheet.getCellAsString(sheet, columnLabelRow + 2, j);
        if (type == null || type.isEmpty()) continue;
        label = spreadsheet.getCellAsString(sheet, columnLabelRow + 3, j);
        String timeOut = spreadsheet.getCellAsString(sheet, columnLabelRow + 5, j);
        String rate = spreadsheet.getCellAsString(sheet, columnLabelRow + 6, j);
        String reference = spreadsheet.getCellAsString(sheet, columnLabelRow + 7, j);
        String minReference = spreadsheet.getCellAsString(sheet, columnLabelRow + 8, j);
        String tolerance = "";
        generateStabilitySpec(type, label, timeOut, rate, tolerance, reference, minReference, sb);
      }
    }
    // The @STABILITY_SPECS header is added only when at least one spec was written, so an empty
    // result stays empty.
    if (sb.length() > 0) sb.insert(0, "@STABILITY_SPECS\n");
    return sb.toString();
  }
  
  /**
   * Declares one variable per parsed column, named like the test_table.dat header; for example,
   * label Torque with unit Nm in the stability group gives Torque_Stability REAL Nm 0[Nm] 4.
   */
  private String generateVariables() {
    StringBuilder sb = new StringBuilder(500);
    generateVariables(testLabels, testUnits, sb, "");
    generateVariables(stabLabels, stabUnits, sb, "_Stability");
    generateVariables(ecmLabels, ecmUnits, sb, "_Override");
    return sb.toString();
  }
  
  private void generateVariables(List<String> labels, List<String> units, StringBuilder sb, String suffix) {
    for (int i = 0; i < labels.size(); i++) {
      sb.append(labels.get(i)).append(suffix).append(" REAL ").append(units.get(i)).append(" 0[").append(units.get(i)).append("] 4\n");
    }
  }
  
  /**
   * Builds specs from the WarmUpStability entry parsed as a StabilityTable; each row's inputValues
   * hold type, label, timeout, rate, reference, tolerance and minimum reference at positions 0 to
   * 6.
   */
  private String generateWarmup() {
    StabilityTable table = new StabilityTable(mediator);
    table.setValue(ssmConfigData.getValue("WarmUpStability"));
    Vector <ListItem> values = table.getValues();

    StringBuilder sb = new StringBuilder(200);
    for (ListItem li : values) {
      String type = li.inputValues[0];
      String label = li.inputValues[1];
      String timeOut = li.inputValues[2];
      String rate = li.inputValues[3];
      String reference = li.inputValues[4];
      String tolerance = li.inputValues[5];
      String minReference = li.inputValues[6];
      generateStabilitySpec(type, label, timeOut, rate, tolerance, reference, minReference, sb);
    }
    if (sb.length() > 0) sb.insert(0, "@STABILITY_SPECS\n");
    return sb.toString();
  }
  
  /**
   * Appends one line whose fields depend on type. TIME_DELAY gives "- timeout". VARIANCE,
   * K_VARIABLE, STANDARD_DEVIATION and K_VARIANCE give label, timeout, rate, "-" and tolerance,
   * with minReference added for K_VARIANCE. DEVIATION gives label, timeout, rate, reference and
   * tolerance; CURRENT_DEVIATION omits timeout. Other non-empty types are written alone, and an
   * empty type writes nothing.
   */
  private void generateStabilitySpec(String type, String label, String timeOut, String rate, String tolerance, 
                                     String reference, String minReference, StringBuilder sb) {
    if (type == null || type.isEmpty()) return;
    sb.append(type).append(" ");
    if (type.equals("TIME_DELAY")) sb.append("- ").append(timeOut);
    else if (type.equals("VARIANCE") || type.equals("K_VARIABLE") || type.equals("STANDARD_DEVIATION") || type.equals("K_VARIANCE")) {
      sb.append(label).append(" ").append(timeOut).append(" ").append(rate).append(" - ").append(tolerance);
      if (type.equals("K_VARIANCE")) sb.append(" ").append(minReference);
    }
    else if (type.equals("CURRENT_DEVIATION") || type.equals("DEVIATION")) {
      sb.append(label).append(" ");
      if (type.equals("DEVIATION")) sb.append(timeOut).append(" ");
      sb.append(rate).append(" ").append(reference).append(" ").append(tolerance);
    }
    sb.append("\n");
  }
  
  /**
   * With list true, writes "ecm parameter parameter_Override" for each ECM Override column after
   * the first whose parameter was accepted by ParseOverrides. With list false, writes the ECM, the
   * parameter and the +8 row value for every column that has a parameter, without checking
   * ecmLabels.
   */
  private String generateECMOverrides(boolean list) {
    boolean firstTime = true;
    Row columnLabelsRow = sheet.getRow(columnLabelRow);
    StringBuilder sb = new StringBuilder(200);
    for (int j = columnLabelsRow.getFirstCellNum(); j <= columnLabelsRow.getLastCellNum(); j++) {
      String label = spreadsheet.getString(sheet, columnLabelRow, j);
      if (label == null || !label.equals("ECM Override")) continue;
      if (firstTime) firstTime = false;
      else {
        //We now have the start of another section
        String parameter = spreadsheet.getString(sheet, columnLabelRow + 7, j);
        if (parameter == null || parameter.isEmpty() || (list && !ecmLabels.contains(parameter))) continue;
        String ecm = spreadsheet.getString(sheet, columnLabelRow + 6, j);
        sb.append(ecm).append(" ").append(parameter).append(" ");
        if (list) sb.append(parameter).append("_Override");
        else sb.append(spreadsheet.getCellAsString(sheet, columnLabelRow + 8, j));
        sb.append("\n");
      }
    }
    // The header is added only when at least one line was written.
    if (sb.length() > 0) sb.insert(0, "@CUTY_SET\n#ECM ECM_variable value\n");
    return sb.toString();
  }
  
  /**
   * Scans the label row for columns named dataType, skipping the first match for every section
   * except ###. parseType decides whether a column is kept and records its label and unit, and
   * each kept column gets one value per data row.
   */
  private void parse(List<String> labels, List<String> units, List<ArrayList<String>> values, String dataType, ParseType parseType) {
    Row columnLabelsRow = sheet.getRow(columnLabelRow);
    boolean firstTime = true;
    for (int j = columnLabelsRow.getFirstCellNum(); j <= columnLabelsRow.getLastCellNum(); j++) {
      String label = spreadsheet.getString(sheet, columnLabelRow, j);
      if (label == null || !label.equals(dataType)) continue;
      if (firstTime && !dataType.equals("###")) {
        firstTime = false;
        continue;
      }
      //label and unit look good. Lets collect the column values.
      if (!parseType.parse(j, labels, units, sheet)) continue;
      
      ArrayList<String> columnValues = new ArrayList<String>(100);
      values.add(columnValues);
      String previousValue = "INVALID";
      // Cells for which getNumber returns null repeat the previous value, and cells before the
      // first number read INVALID; for example, 5, blank, 7 gives 5.0, 5.0, 7.0.
      for (int i = columnLabelRow + spreadsheet.getStartingValueRowIncrement(); i <= sheet.getLastRowNum(); i++) {
        Double value = spreadsheet.getNumber(sheet, i, j);
        previousValue = (value == null?previousValue:value.toString());
        columnValues.add(previousValue);
      }
    }
  }
  
  /**
   * The base filter, used for index columns: it accepts every column and records no label or unit.
   */
  private class ParseType {
    public boolean parse(int column, List<String> labels, List<String> units, Sheet sheet) {
      return true;
    }
  }
  
  /**
   * Keeps an override column only if it names a parameter at +7, its ECM at +6 resolves to a
   * communications node, and that node's configuration file lists a channel whose otherName equals
   * the parameter; that channel's units become the column unit.
   */
  private class ParseOverrides extends ParseType {
    public boolean parse(int column, List<String> labels, List<String> units, Sheet sheet) {
      String label = spreadsheet.getString(sheet, columnLabelRow + 7, column);
      if (label == null || label.trim().isEmpty()) {
        return false;
      }
      String ecm = spreadsheet.getString(sheet, columnLabelRow + 6, column);
      DataNode dn = spreadsheet.findECMCommunications(ecm);
      if (dn == null) {
        return false;
      }
      ChannelInfo[] ecmChannels = mediator.getEcmFileDataManager().getECMFileData(dn.getDataSet().getValue("ConfigurationFilename"));
      if (ecmChannels == null) {
        return false;
      }
      String unitsString = null;
      for (ChannelInfo ci: ecmChannels) {
        if (ci.otherName.equals(label)) {
          unitsString = ci.getUnitsOfMeasure();
          break;
        }
      }
      if (unitsString == null) {
        return false;
      }
      labels.add(label);
      units.add(unitsString);
      return true;
    }
  }
  
  /**
   * Rejects TIME_DELAY columns and columns without a label at +3; units come from +4, or "none" if
   * absent.
   */
  private class ParseStability extends ParseType {
    public boolean parse(int column, List<String> labels, List<String> units, Sheet sheet) {
      String type = spreadsheet.getString(sheet, columnLabelRow + 2, column);
      spreadsheet.getCellAsString(sheet, columnLabelRow + 5, column);
      if (type != null && type.equals("TIME_DELAY")) {
        return false;
      }
      String label = spreadsheet.getString(sheet, columnLabelRow + 3, column);
      if (label == null || label.trim().isEmpty()) {
        return false;
      }
      String unitsString = spreadsheet.getString(sheet, columnLabelRow + 4, column);
      labels.add(label.trim());
      units.add(unitsString == null ? "none" : unitsString.trim());
      return true;
    }
  }
  
  /**
   * Reads the label at +7 and the units at +8; columns without a label are dropped, and missing
   * units become "none".
   */
  private class ParseTestConditions extends ParseType {
    public boolean parse(int column, List<String> labels, List<String> units, Sheet sheet) {
      String label = spreadsheet.getString(sheet, columnLabelRow + 7, column);
      if (label == null || label.trim().isEmpty()) {
        return false;
      }
      String unitsString = spreadsheet.getString(sheet, columnLabelRow + 8, column);
      labels.add(label.trim());
      units.add(unitsString == null ? "none" : unitsString.trim());
      return true;
    }
  }
  
  /**
   * Loads the spreadsheet and numbers one SubActivity per data row, using the same row range that
   * parse reads; for example, with label row 3, increment 10 and last row 20, rows 13 to 20 give 8
   * entries.
   */
  boolean addSubActivities(ActivitySpecNode asn, StringBuilder sb) {
    if (!inputSpreadSheet(asn)) return false;
    int numberOfRows = sheet.getLastRowNum() - columnLabelRow - spreadsheet.getStartingValueRowIncrement() + 1;
    for (int i = 1; i <= numberOfRows; i++) {
      sb.append("   <SubActivity>").append(i).append("</SubActivity>\n");
    }
    return true;
  }
}
