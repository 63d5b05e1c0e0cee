package com.sytaria.cyflex.specfiles;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Spec component for the header section of a logr specification file.
 */
public class LogrHeaderSpecComponent
    extends OneItemSpecComponent
{
    /**
     * The order must match the field definitions array. Each ordinal indexes both fields and
     * ListItem.inputValues.
     */
    protected enum Fields { DESCRIPTION,
			    FILE_NAME,
			    SCAN_INTERVAL,
			    OUTPUT_PATH,
			    START_EVENT,
			    STOP_EVENT,
			    RELEASE_EVENT,
			    PACKED,
			    FAST_TIMESTAMP,
			    TIME_FORMAT,
			    ENABLE,
			    LOGGING_ACTIVE_LABEL,
			    MAX_SCANS,
			    FORCE_DIRECT_FILE_WRITE,
			    REGISTERED_NAME,
			    OVERWRITE_OUTPUT,
			    SINGLE_PRECISION,
			    WRITE_EXTERNAL_HEADER,
   			    WRITE_HEADER,
			    FEDERAL_SMOKE,
			    DOS_NFS_DRIVE,
			    LOG_DIGITAL_DESCP,
			    LOG_STATISTICS,
			    MAX_STATISTICAL_SCANS,
			    RUNNING_AVERAGE,
			    FIFO_LOG_BUFFER,
			    FIFO_POST_TRIGGER_SCANS,
			    FIFO_POST_TRIGGER_INTERVAL,
			    SUPPRESS_AV,
			    CLEAR_STATISTICS_EVENT,
			    SYNC_EVENT,
			    READ_SPEC_FILE_EVENT,
			    DONE_EVENT,
			    NEW_SCAN_INTERVAL_EVENT,
			    FTP_HOST,
			    FTP_ACCOUNT,
			    FTP_PASSWORD,
			    FTP_DIRECTORY,
			    FTP_PATH,
			    FTP_EVENT,
   			    LAST_FIELD };

    // Need to hook this up for reading - saves reinventing the wheel
    private LogrScanListSpecComponent scanListSpecComponent;

    /**
     * Replaces the editors of three fields after the base constructor. fields must have an entry
     * for every ordinal used here.
     */
    public LogrHeaderSpecComponent(FieldDefinition[] fields) {
	super(fields);

	FileDialog fileDialog;

	// Lets the user select the external header file
	fileDialog = new FileDialog(fields[Fields.WRITE_EXTERNAL_HEADER.ordinal()].label);
	fields[Fields.WRITE_EXTERNAL_HEADER.ordinal()].field = new DialogField(fileDialog, 25, "Select");

	// The DOS/NFS drive is chosen as a directory
	fileDialog = new FileDialog(fields[Fields.DOS_NFS_DRIVE.ordinal()].label);
	fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	fields[Fields.DOS_NFS_DRIVE.ordinal()].field = new DialogField(fileDialog, 25, "Select");

	fields[Fields.FTP_PASSWORD.ordinal()].field = new PasswordField(25);
    }

    public void setScanListSpecComponent(LogrScanListSpecComponent component) {
	scanListSpecComponent = component;
    }

    /**
     * This is similar to the base class version with the exception that it can handle an
     * inline scan list.  If there is one, it is simply handed to the scan list spec component.
     * @param inFile input file to be read
     */
    public void readFile(BufferedReader inFile) {
	RetrievedComments   retrievedComments;
	ListItem            listItem;

	// The whole header becomes one ListItem, added as the entry at index 0 of values. An inline
	// @SCAN_LIST block goes to the scan list component, which must be set beforehand.
	listItem = new ListItem(fields.length);
	retrievedComments = readRecord(inFile);
	while (retrievedComments != null) {
	    // inFile must be a BufferedPushbackReader, or the cast below throws ClassCastException.
	    if (retrievedComments.nextLine.equals("@SCAN_LIST"))
		scanListSpecComponent.readFile(inFile);
	    else
		processKeyword((BufferedPushbackReader) inFile, retrievedComments.nextLine, listItem);
	    retrievedComments = readRecord(inFile);
	}
	getValues().add(listItem);
    }

    /**
     * Processes a desired keyword/value pair.  If there is no value following the
     * keyword in question, the value is left empty, except for flag keywords, which
     * get their implied value.
     * @param inFile file from which data is being retrieved
     * @param keywordIn desired keyword
     * @param listItem list item to fill up
     */
    private void processKeyword(BufferedPushbackReader inFile, String keywordIn, ListItem listItem) {
	RetrievedComments    retrievedComments;
	String               keyword;
	String               nextLine;
	int                  i;

	keyword = keywordIn.trim();

	// Keywords match case-insensitively after trimming. An unknown keyword is reported and
	// skipped, and its value line is then read by readFile as the next record.
	for (i = 0; i < fields.length; i++)
	    if ((fields[i].keyword != null) &&
		fields[i].keyword.trim().equalsIgnoreCase(keyword))
		break;
	if (i >= fields.length) {
	    System.out.println("Bad keyword: " + keyword);
	    return;
	}

	retrievedComments = readRecord(inFile);
	if (retrievedComments == null)
	    return;
	nextLine = retrievedComments.nextLine.trim();
	// A following line that starts with "@" is the next keyword. It is pushed back for readFile,
	// and this keyword gets an empty value or its implied flag value.
	if (nextLine.startsWith("@")) {
	    listItem.inputValues[i] = "";
	    inFile.pushback(retrievedComments);
	    if (keyword.equals("@FEDERAL_SMOKE"))
		listItem.inputValues[i] = "activated";
	    else if (keyword.equals("@SINGLE_PRECISION"))
		listItem.inputValues[i] = "yes";
	    else if (keyword.equals("@FIFO_LOG_BUFFER"))
		listItem.inputValues[i] = "yes";
	}
	else
	    listItem.inputValues[i] = retrievedComments.nextLine.trim();
    }

    public void writeFile(PrintWriter outFile) {
	ListItem listItem;

	// Needs at least one ListItem in values, as readFile leaves it.
	listItem = getValues().elementAt(0);
	for (int i = 0; i < fields.length; i++) {
	    // These flags are written as the bare keyword with no value line, and only when their
	    // editor holds text.
	    if (fields[i].keyword.equals("@FIFO_LOG_BUFFER") || fields[i].keyword.equals("SINGLE_PRECISION")) {
		if (fields[i].field.getValue().trim().length() != 0)
		    outFile.println(fields[i].keyword);
	    }
	    else {
		// Empty values and values equal to the default are not written at all.
		if (listItem.inputValues[i].trim().equals("") ||
		    listItem.inputValues[i].equals(fields[i].defaultValue))
		    continue;
		if (!fields[i].keyword.equals(""))
		    outFile.println(fields[i].keyword);
		// @FEDERAL_SMOKE set to "activated" is written as the bare keyword. processKeyword
		// restores "activated" from that.
		if (!fields[i].keyword.equals("@FEDERAL_SMOKE") ||
		    !listItem.inputValues[i].equals("activated"))
		    outFile.println(listItem.inputValues[i]);
		outFile.println("");
	    }
	}
    }

    public void finishSetup() {
	ConstantForUnitsField field;

	// The cast needs a ConstantForUnitsField as this field's editor. Its units are time, with
	// seconds as the default.
	field = (ConstantForUnitsField) fields[Fields.FIFO_POST_TRIGGER_INTERVAL.ordinal()].field;
	field.setUnitsType("Time");
	field.setDefaultUnits("sec");
    }

    public Vector<String> validateAllData() {
	Vector<String>  errors;
	String          value;
	int             counter;

	errors = super.validateAllData();

	// A null or empty value counts as not set. A scan interval, a sync event, or both must be
	// present.
	counter = 0;
	value = values.get(0).inputValues[Fields.SCAN_INTERVAL.ordinal()];
	if ((value != null) && !value.isEmpty())
	    counter++;
	value = values.get(0).inputValues[Fields.SYNC_EVENT.ordinal()];
	if ((value != null) && !value.isEmpty())
	    counter++;

	if (counter == 0)
	    errors.add("At least one of Scan Interval or Sync Event must be specified.");

	return(errors);
    }
}
