/*
 * Reads one MSU state-change record per input file, either as a tokenized text line or as a JSON
 * object, into a fixed array of string fields indexed by the position constants. process checks
 * and normalizes those fields and maps the super/sub-state to database ids using MSULib state
 * data. It then inserts the change, updates CyFlex variables through the facade, writes entity-use
 * metadata and, when flagged, submits a Maximo work order. One database connection with
 * auto-commit off and one facade are kept across calls; each is re-created when null, and the
 * transaction is committed only when the result is SUCCESSFUL. initialize must run first to set
 * the input format, site, hold directory and mode.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.cui.msu.MSUEntityUseMetaData;
import com.sytaria.cyflex.cui.msu.MSULib;
import com.sytaria.cyflex.cui.msu.MSUSubStateData;
import com.sytaria.cyflex.cui.msu.maximo.MaximoWorkOrder;
import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data type that accepts MSU state updates into CyFlex.
 */
public class MSUDataType extends DataType {
	/**
	 * Positions in the values array; the line format must supply tokens in exactly this order, and
	 * nameIndexes maps JSON keys onto the same positions. CLOCK_TIME, DESC, ESN and DESCRIPTION
	 * are never read by process, and JSON input leaves them null.
	 */
	private final static int CLOCK_TIME = 0;
	private final static int CURTIME = 1;
	private final static int DESC = 2; // Ignored
	private final static int HOUR_METER = 3;
	private final static int TEST_CELL = 4;
	private final static int SUB_STATE = 5;
	private final static int SUPER_STATE = 6;
	private final static int ACTIVE = 7;
	private final static int WWID = 8;
	private final static int ESN = 9; // Ignored
	private final static int MODEL = 10;
	private final static int PPNO = 11;
	private final static int VPI_PHASE = 12;
	private final static int ENGINE_GROUP = 13;
	private final static int TEST_TYPE = 14;
	private final static int SITE = 15;
	private final static int MAXIMO_FLAG = 16;
	private final static int CELL_DOWN_FLAG = 17;
	private final static int DESCRIPTION = 18; //Ignored
	private final static int COMMENT = 19;
	private final static int PRIORITY = 20;
	/**
	 * Size of values; the line format accepts this many tokens or one fewer, the missing one being
	 * the trailing priority.
	 */
	private final static int NUMBER_OF_FIELDS = 21;
	/**
	 * Index of the version entry within nameIndexes, not a position in values.
	 */
	private final static int VERSION = 0;
	/**
	 * Each entry pairs a JSON key with a values position and the type used to read it; the version
	 * entry has index -1, so it is checked but never copied. getJSONFormat requires the object to
	 * have exactly as many keys as there are entries (18), so any extra or missing key rejects the
	 * file.
	 */
	NameIndex[] nameIndexes = { new MSUDataType.NameIndex(-1, "MSU_FILE_FORMAT_VERSION", "int"),
			new MSUDataType.NameIndex(MSUDataType.CURTIME, "CURRENT_TIME", "date"),
			new MSUDataType.NameIndex(MSUDataType.HOUR_METER, "HOUR_METER", "double"),
			new MSUDataType.NameIndex(MSUDataType.TEST_CELL, "LOCATION", "string"),
			new MSUDataType.NameIndex(MSUDataType.SUB_STATE, "SUB_STATE", "string"),
			new MSUDataType.NameIndex(MSUDataType.SUPER_STATE, "SUPER_STATE", "string"),
			new MSUDataType.NameIndex(MSUDataType.ACTIVE, "NEW_STATE", "string"),
			new MSUDataType.NameIndex(MSUDataType.WWID, "WWID", "string"),
			new MSUDataType.NameIndex(MSUDataType.MODEL, "ENGINE_MODEL", "string"),
			new MSUDataType.NameIndex(MSUDataType.PPNO, "PPN", "string"),
			new MSUDataType.NameIndex(MSUDataType.VPI_PHASE, "VPI_PHASE", "string"),
			new MSUDataType.NameIndex(MSUDataType.ENGINE_GROUP, "ENGINE_GROUP", "string"),
			new MSUDataType.NameIndex(MSUDataType.TEST_TYPE, "TEST_TYPE", "string"),
			new MSUDataType.NameIndex(MSUDataType.SITE, "SITE", "string"),
			new MSUDataType.NameIndex(MSUDataType.MAXIMO_FLAG, "MAXIMO_FLAG", "string"),
			new MSUDataType.NameIndex(MSUDataType.CELL_DOWN_FLAG, "CELL_DOWN_FLAG", "string"),
			new MSUDataType.NameIndex(MSUDataType.COMMENT, "COMMENT", "string"),
			new MSUDataType.NameIndex(MSUDataType.PRIORITY, "PRIORITY", "string") };
	/**
	 * Length limits applied in process: an over-long WWID or PPNO is replaced with a placeholder,
	 * while over-long comments or priority reject the whole file.
	 */
	private final static int WWID_LENGTH = 6;
	private final static int PPNO_LENGTH = 50;
	private final static int COMMENTS_LENGTH = 1024;
	private final static int PRIORITY_LENGTH = 2;

	/**
	 * Parses the time after its first four characters are cut off, which removes a leading
	 * day-of-week and space in line input or the four padding spaces added for JSON input.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm:ss yyyy");

	private String site;
	/**
	 * Scanned by initializeEveryone for numbered test cell subdirectories; taken from the first
	 * source directory pair in initialize.
	 */
	private File holdDirectory;
	/**
	 * When true, process raises an event and drops the database connection after every file, so
	 * the next call reconnects.
	 */
	private boolean clientMode = true;
	/**
	 * Null means not connected; error paths clear it so the next process call runs
	 * initializeDatabase again.
	 */
	private Connection connection;
	private CyFlexInterface facade;
	/**
	 * Either "line" or "json"; initialize exits the program for any other configured value.
	 */
	private String inputFormat = "line"; // Default format

	public MSUDataType() {
	}

	/**
	 * Returns SUCCESSFUL, DATA_ERROR or CONNECTION_ERROR. Connection problems are reported before
	 * the file is read, so the file is not consumed.
	 */
	public int process(File file, File holdDirectory) {
		int superState;
		// Both start at -1; they become state numbers (parsed in line mode, looked up by name in
		// JSON mode) and later database ids.
		int subState = superState = -1;

		// Make sure the database connection is set up.
		if (connection == null) {
			// Reconnecting also reinitializes MSULib and the entity-use metadata.
			initializeDatabase();
			// If the database cannot be connected, punt
			if (connection == null) {
				return CONNECTION_ERROR;
			}
		}

		// Make sure the interface is set up.
		if (this.facade == null) {
			initializeFacade();
			// It can't connect to the interface, punt.
			if (this.facade == null) {
				return CONNECTION_ERROR;
			}
		}

		int result;
		try {
			String dateText;
			// One input value per field.
			String[] values = new String[NUMBER_OF_FIELDS];

			// The finally block closes the reader even when parsing throws.
			BufferedReader br = new BufferedReader(new FileReader(file));
			try {
				if (inputFormat.equals("line")) {
					result = getLineFormat(br, values, file, holdDirectory);
				} else {
					result = getJSONFormat(br, values, file, holdDirectory);
				}
			} finally {
				br.close();
			}
			// A null time means the line reader found no data line (empty file, only comments or
			// blanks, or "*DONE") and returned SUCCESSFUL. This early return skips the
			// commit/rollback step and the client-mode event.
			if (result == DATA_ERROR || values[CURTIME] == null) {
				return result;
			}

			// Drop the leading day of week so the rest matches the date format.
			dateText = (values[CURTIME].length() > 5) ? values[CURTIME].substring(4) : values[CURTIME] + "            ";
			Date currTime = null;
			try {
				currTime = format.parse(dateText);
			} catch (ParseException pe) {
				createErrorMessage("Bad date: " + dateText.trim() + " " + pe.toString(), file, holdDirectory, null);
				return DATA_ERROR;
			}

			// Do the hour meter conversion.
			double hourMeter;
			try {
				hourMeter = Double.parseDouble(values[HOUR_METER]);
			} catch (NumberFormatException nfe) {
				createErrorMessage("Bad hour meter: " + values[HOUR_METER], file, holdDirectory, null);
				return DATA_ERROR;
			}

			String testCellName = values[TEST_CELL].trim();
			String testCell = MSULib.getEntityName(testCellName);
			String site = values[SITE].trim().toUpperCase();

			// Holds every super/sub-state definition for this site and test cell; it is used both
			// for the JSON name lookup and for the id lookup further down.
			Vector<MSUSubStateData> stateData = MSULib.getStateData(site, testCell);
			// If we can't locate the data associated with the site and testcell, punt.
			if (stateData == null || stateData.size() == 0) {
				createErrorMessage("No sub-state data located for " + site + " " + testCell
						+ "\nIs this site/testcell in the MSU database?", file, holdDirectory, null);
				return DATA_ERROR;
			}

			// JSON input carries state names rather than numbers, so both names must match one
			// definition. The loop does not break, so if several definitions match, the last one
			// supplies the numbers.
			if (inputFormat.equals("json")) {
				boolean found = false;
				for (MSUSubStateData mssd : stateData) {
					if (values[SUB_STATE].equals(mssd.subStateName) && values[SUPER_STATE].equals(mssd.superStateName)) {
						found = true;
						subState = mssd.subStateNum;
						superState = mssd.superStateNum;
					}
				}

				if (!found) {
					createErrorMessage("Unrecognized super/sub-states: " + values[SUPER_STATE] + "/"
							+ values[SUB_STATE], file, holdDirectory, null);
					return DATA_ERROR;
				}
			} else {
				// Get the sub-state data.
				try {
					// Line input carries the super/sub-state as integers.
					subState = Integer.parseInt(values[SUB_STATE].trim());
					superState = Integer.parseInt(values[SUPER_STATE].trim());
				} catch (NumberFormatException nfe) {
					createErrorMessage("Bad super/sub-state: " + values[SUPER_STATE] + "/" + values[SUB_STATE], file,
							holdDirectory, null);
					return DATA_ERROR;
				}
			}

			String state = values[ACTIVE].trim().toUpperCase();
			String wwid = values[WWID].trim();
			// Make sure we have a WWID
			if (wwid.trim().length() == 0) {
				createErrorMessage("No WWID specified.", file, holdDirectory, null);
				wwid = "Unk";
			}
			// Make sure the WWID won't be truncated
			if (wwid.trim().length() > WWID_LENGTH) {
				createErrorMessage("WWID too long: " + wwid, file, holdDirectory, null);
				wwid = "Unk";
			}

			String model = values[MODEL].trim();
			// Make sure we have a model.
			if (model.length() == 0) {
				createErrorMessage("No model specified.", file, holdDirectory, null);
				model = "unknown";
			}
			String ppno = values[PPNO].trim();
			// PPNO is not required, but make sure that empty strings are turned
			// into the standard unknown value and that too long strings don't throw errors.
			if (ppno.length() == 0) {
				// Both empty and over-long PPNO values quietly become "Unknown" with no error
				// message.
				ppno = "Unknown";
			}
			if (ppno.length() > PPNO_LENGTH) {
				ppno = "Unknown";
			}
			// Make sure we have a valid VPI phase.
			String vpiPhase = values[VPI_PHASE].trim();
			if (vpiPhase.length() == 0) {
				createErrorMessage("No VPI phase specified.", file, holdDirectory, null);
				vpiPhase = "Unknown";
			}
			if (!MSULib.isValidVPIPhase(vpiPhase)) {
				createErrorMessage("Invalid VPI phase specified.", file, holdDirectory, null);
				vpiPhase = "Unknown";
			}
			// Make sure we have a valid engine group.
			String engineGroup = values[ENGINE_GROUP].trim();
			if (engineGroup.length() == 0) {
				createErrorMessage("No engine group specified.", file, holdDirectory, null);
				engineGroup = "UNK";
			}
			if (!MSULib.isValidProgramGroup(engineGroup)) {
				createErrorMessage("Invalid engine group specified.", file, holdDirectory, null);
				engineGroup = "UNK";
			}
			// The test type is passed to findTestTypeId untrimmed, unlike most other fields.
			String testType = values[TEST_TYPE];
			String maximoFlag = values[MAXIMO_FLAG].trim();
			// The cell down flag isn't used, even though it is still sent.
			String cellDownFlag = values[CELL_DOWN_FLAG].trim();
			String comments = values[COMMENT];
			// Unlike the other fields, comments are not substituted; exceeding 1024 characters
			// rejects the file.
			if (comments.length() > COMMENTS_LENGTH) {
				createErrorMessage("Comments too long.", file, holdDirectory, null);
				return DATA_ERROR;
			}
			// Null when a line had 20 tokens, because the optional priority was absent; the null
			// is passed to getPriority to pick a default.
			String priority = values[PRIORITY];
			if (priority != null && priority.length() > PRIORITY_LENGTH) {
				createErrorMessage("Priority too long: " + priority, file, holdDirectory, null);
				return DATA_ERROR;
			}
			// Find the test type, substituting 'Unknown' if necessary.
			int testTypeId = MSULib.findTestTypeId(testType);
			// A result of zero or less means not found; the site's "Unknown" test type is used
			// instead, and the file is rejected only if that type is missing too.
			if (testTypeId <= 0) {
				createErrorMessage("Invalid test type specified.", file, holdDirectory, null);
				testTypeId = MSULib.findTestTypeId("Unknown");
				if (testTypeId <= 0) {
					createErrorMessage("'Unknown' test type not installed for this site: " + site
							+ "\nThe database setup is not complete.", file, holdDirectory, null);
					return DATA_ERROR;
				}
			}

			// Find the state data matching the super/sub state numbers in order to get
			// their database ids.
			MSUSubStateData subStateData = null;
			// Takes the first definition matching both numbers; its database ids then replace the
			// numbers for the insert.
			for (MSUSubStateData sd : stateData) {
				if ((sd.superStateNum == superState) && (sd.subStateNum == subState)) {
					subStateData = sd;
					break;
				}
			}
			// If the sub/super states are missing, this can't continue, abort.
			if (subStateData == null) {
				createErrorMessage("Super/sub-state not found: " + superState + " " + subState, file, holdDirectory,
						null);
				return DATA_ERROR;
			}
			subState = subStateData.subStateId;
			superState = subStateData.superStateId;

			// Set the default priority.
			priority = MSULib.getPriority(priority, site, subStateData);

			// Make the record in the database.
			MSULib.insertStateChange(site, testCell, superState, subState, MSULib.getUTCDate(currTime), comments,
					wwid, state, hourMeter, priority);
			// Update the CyFlex variables based on this change.
			MSULib.updateStateVariables(this.facade, site, testCell, clientMode);
			// Make the entity use metadata
			MSUEntityUseMetaData entityUseMetaData = new MSUEntityUseMetaData(site, testCell,
					MSULib.getUTCDate(currTime), ppno, wwid, vpiPhase, engineGroup, model, testTypeId);
			entityUseMetaData.handleEntityUseMetaData();

			// Submit a work order if necessary.
			if (maximoFlag.equals("1")) {
				// Make sure there's a group that was set up
				if (subStateData.maximoGroup == null || subStateData.maximoGroup.equals("-")) {
					// A sub-state group of null or "-" means no work order can be routed, so the
					// inserted change is undone.
					createErrorMessage("Sub-state has no group set - can't submit wo.", file, holdDirectory, null);
					connection.rollback();
					return DATA_ERROR;
				}
				// Find the state transition id of this.
				MSULib.findStateTransitionId(site, testCell, superState, subState);
				// Only create the work order if it was connected.
				if (MSULib.maximoApi != null) {
					StringBuilder sb;
					MaximoWorkOrder maximoWorkOrder = new MaximoWorkOrder();
					maximoWorkOrder.setAssetNumber(testCell);
					maximoWorkOrder.setReportedBy(wwid.toUpperCase());
					maximoWorkOrder.setSiteId(site);
					maximoWorkOrder.setLocation(testCell);
					maximoWorkOrder.setReportDate(LocalDateTime.now());
					maximoWorkOrder.setWorkType("CYFLEX");
					sb = new StringBuilder(200);
					// The work order description is the comment text.
					maximoWorkOrder.setDescription(comments);

					sb = new StringBuilder(200);
					// sb receives the API's message text, which is printed whether or not creation
					// succeeds; a failure yields CONNECTION_ERROR, so the state change is rolled
					// back below.
					if (MSULib.maximoApi.createWorkOrder(sb, maximoWorkOrder)) {
						System.out.println(sb.toString());
						result = SUCCESSFUL;
					} else {
						System.out.println(sb.toString());
						result = CONNECTION_ERROR;
					}
				} else {
					System.out.println("Maximo api requested but not set up.");
					result = CONNECTION_ERROR;
				}
			}
		} catch (IOException e) {
			// The file couldn't be read.
			e.printStackTrace();
			result = DATA_ERROR;
		} catch (SQLException e) {
			// If this is a database error, drop the connection and try again later.
			if (ConnectionHandling.isDatabaseError(e)) {
				connection = null;
				ConnectionHandling.closeConnection("READONLY");
				e.printStackTrace();
				result = CONNECTION_ERROR;
			} else {
				result = DATA_ERROR;
				System.err.println(new Date());
				e.printStackTrace();
				createErrorMessage("Database error", file, holdDirectory, e);
			}
		}

		// Commit or roll back the changes made to the database.
		try {
			// connection is non-null whenever result is SUCCESSFUL; the null check on rollback
			// covers the case where the SQL handler above already cleared it.
			if (result == SUCCESSFUL) {
				connection.commit();
			} else if (connection != null) {
				connection.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed commit turns success into DATA_ERROR, and a failed rollback gives
			// CONNECTION_ERROR; the connection is then closed and cleared so the next call
			// reconnects.
			result = result == SUCCESSFUL ? DATA_ERROR : CONNECTION_ERROR;
			if (result != SUCCESSFUL) {
				ConnectionHandling.closeConnection("READONLY");
				connection = null;
			}
		} catch (NullPointerException e) {
			// Treat a null pointer here as bad data, a permanent error.
			createErrorMessage("Null Pointer Execption - bad data.", file, holdDirectory, null);
			e.printStackTrace();
			result = DATA_ERROR;
		}

		// At the very end, tell the interface to check the database in the client case
		// and close the database connection.
		if (this.clientMode) {
			// facade is known to be non-null here, because process returns earlier when it cannot
			// be created.
			this.facade.setEvent("MSU_Update_Needed");
			ConnectionHandling.closeConnection("READONLY");
			connection = null;
		}

		return result;
	}

	/**
	 * Joins all lines without separators and parses them as one JSON object; it requires the exact
	 * key count and version 2. It then copies each typed value into values as text and converts
	 * the UP/DOWN and SUBMIT/NO_SUBMIT words into the "1"/"0" codes that the line format uses.
	 */
	private int getJSONFormat(BufferedReader br, String[] values, File file, File holdDirectory) throws IOException {
		StringBuilder sb = new StringBuilder();
		String l = br.readLine();
		while (l != null) {
			sb.append(l);
			l = br.readLine();
		}

		JSONObject jo = null;
		try {
			jo = new JSONObject(sb.toString());
			String[] names = JSONObject.getNames(jo);
			// getNames returns null for an object with no keys, which is counted as zero.
			int namesLength = (names == null) ? 0 : names.length;
			if (namesLength != nameIndexes.length) {
				createErrorMessage("Expected " + nameIndexes.length + " names, found: " + namesLength, file,
						holdDirectory, null);
				return DATA_ERROR;
			}

			// A missing or non-numeric version key throws JSONException, which is handled by the
			// catch below.
			int version = jo.getInt(nameIndexes[VERSION].getName());
			if (version != 2) {
				createErrorMessage("Bad version number in file: " + version + "\nExpected 2", file, holdDirectory, null);
				return DATA_ERROR;
			}

			for (NameIndex ni : nameIndexes) {
				if (ni.getIndex() >= 0) {
					if (ni.getType().equals("string")) {
						values[ni.getIndex()] = jo.getString(ni.getName()).trim();
					} else if (ni.getType().equals("date")) {
						// Four spaces are prepended so that process can cut four characters from
						// every time value, whatever its format.
						values[ni.getIndex()] = "    " + jo.getString(ni.getName()).trim();
					} else if (ni.getType().equals("int")) {
						int value = jo.getInt(ni.getName());
						values[ni.getIndex()] = Integer.toString(value);
					} else if (ni.getType().equals("double")) {
						double d = jo.getDouble(ni.getName());
						values[ni.getIndex()] = Double.toString(d);
					} else {
						System.err.println("Internal error: Bad type: " + ni.getType());
						return DATA_ERROR;
					}
				}
			}
		} catch (JSONException e) {
			createErrorMessage("Error parsing data: " + e.getMessage() + "\nParsed string: " + sb.toString(), file,
					holdDirectory, null);

			return DATA_ERROR;
		}

		// From now on the rest of this treats it like the line formatted version.
		// Convert the new fields into the old format, first the cell up/down
		// flag and then the MAXIMO_FLAG.
		if (values[CELL_DOWN_FLAG].equals("DOWN")) {
			// DOWN maps to "0" and UP to "1"; any other word, including different letter case,
			// rejects the file.
			values[CELL_DOWN_FLAG] = "0";
		} else if (values[CELL_DOWN_FLAG].equals("UP")) {
			values[CELL_DOWN_FLAG] = "1";
		} else {
			createErrorMessage("Invalid value for CELL_DOWN_FLAG: '" + values[CELL_DOWN_FLAG] + "'\n"
					+ "Legal values: DOWN or UP", file, holdDirectory, null);
			return DATA_ERROR;
		}

		if (values[MAXIMO_FLAG].equals("SUBMIT")) {
			values[MAXIMO_FLAG] = "1";
		} else if (values[MAXIMO_FLAG].equals("NO_SUBMIT")) {
			values[MAXIMO_FLAG] = "0";
		} else {
			// An invalid MAXIMO_FLAG is only printed to standard error, with no error message
			// file, before the record is rejected.
			System.err.println(
					"Invalid value for MAXIMO_FLAG: " + values[MAXIMO_FLAG] + "\nLegal values:" + "SUBMIT or NO_SUBMIT");
			return DATA_ERROR;
		}

		return SUCCESSFUL;
	}

	/**
	 * Skips leading lines that start with "#" or are blank, then tokenizes only the first
	 * remaining line; the rest of the file is ignored. No line, or "*DONE", returns SUCCESSFUL
	 * with values left null. For example, 21 tokens fill every field, 20 leave priority null, 19
	 * fail as too few and 22 fail as too many.
	 */
	private int getLineFormat(BufferedReader br, String[] values, File file, File holdDirectory) throws IOException {
		SimpleTokenizer st = new SimpleTokenizer();
		String line = br.readLine();

		while (line != null && (line.startsWith("#") || line.trim().length() == 0)) {
			line = br.readLine();
		}

		if (line == null || line.equalsIgnoreCase("*DONE")) {
			return SUCCESSFUL;
		}

		st.setString(line);
		// Read through the line and grab all the tokens.
		String token = st.nextToken();
		int i = 0;
		while (token != null) {
			if (i >= NUMBER_OF_FIELDS) {
				createErrorMessage("Badly formatted input line, too many tokens:\n" + line, file, holdDirectory, null);
				return DATA_ERROR;
			}
			values[i] = token;
			i++;
			token = st.nextToken();
		}
		// The priority field is optional.
		if (i < (NUMBER_OF_FIELDS - 1)) {
			createErrorMessage("Badly formatted input line, too few tokens:\n" + line, file, holdDirectory, null);
			return DATA_ERROR;
		}

		return SUCCESSFUL;
	}

	/**
	 * Reads the configured format, site and mode, then connects to the database and CyFlex; it
	 * always returns null. The program exits with code 3 for a bad format and code 7 for a missing
	 * site. Any mode other than exactly "client" selects server mode.
	 */
	public String initialize(File[][] sourceDirectories) {
		String mode;
		this.inputFormat = CyflexLib.getProperty("cyflex.extdatman.msu.input_format");
		if (this.inputFormat == null || this.inputFormat.isEmpty()) {
			this.inputFormat = "line";
		} else if (!this.inputFormat.equals("line") && !this.inputFormat.equals("json")) {
			System.err.println("Invalid cyflex.extdatman.msu.input format: " + this.inputFormat);
			System.err.println("It may only be 'json' or 'line'");
			System.exit(3);
		}

		this.site = CyflexLib.getProperty("cyflex.extdatman.msu.site");
		if (this.site == null) {
			System.out.println("cyflex.extdatman.msu.site not set in the properties file.");
			System.out.println("Aborting");
			System.exit(7);
		}

		this.site = this.site.toUpperCase();
		// Without source directories, the hold directory defaults to "data" relative to the
		// working directory.
		this.holdDirectory = (sourceDirectories != null) ? sourceDirectories[0][1] : new File("data");
		mode = CyflexLib.getProperty("cyflex.extdatman.msu.mode");
		this.clientMode = (mode != null && mode.equals("client"));

		// Connection properties must exist before initializeDatabase opens the connection.
		MSULib.createMSUConnectionProperties();
		initializeDatabase();

		// Connect to CyFlex, which also brings the variables up to date.
		initializeFacade();

		System.out.println("Starting in " + ((clientMode) ? "client" : "server") + " mode.");
		System.out.println("Running for site " + this.site);
		return null;
	}

	/**
	 * Turns auto-commit off so that process decides when to commit or roll back. On failure
	 * connection is left null, which every caller checks.
	 */
	private void initializeDatabase() {
		try {
			connection = ConnectionHandling.getConnection("READONLY");
			// Guarantee that it has a distinct state.
			connection.setAutoCommit(false);
			MSULib.initialize();
			MSUEntityUseMetaData.reinitialize();

		} catch (SQLException e) {
			System.out.println("Unable to connection to the database: " + e.getMessage());
			// No connection, no work.
			this.connection = null;
		}
	}

	private void initializeFacade() {
		try {
			// siteType comes from DataType; the simulated interface is used in test mode or for
			// sites of type "other".
			this.facade = (CyflexLib.getTestMode() || siteType.equals("other")) ? new SimulatedCyflexInterface()
					: new CyFlexInterfaceConnSrvrOrLocal();
			this.facade.connectConnectionServer();
			// And then cause everyone to set their variables.
			initializeEveryone();
		} catch (CyFlexException e) {
			System.out.println("Unable to connect to CyFlex: " + e.getMessage());
			facade = null;
		}
	}

	/**
	 * Pushes current state variables for each test cell that has a hold subdirectory. Only
	 * numeric, non-dot directory names count, so "12" becomes "TC12"; plain files and other names
	 * are skipped. A cell that is unknown in the MSU database exits the program with code 7, and
	 * an SQL error clears the connection and stops the loop.
	 */
	private void initializeEveryone() {

		// Iterate through each of the directories that it tries to read from.
		File[] holdFiles = this.holdDirectory.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and then nothing is
		// initialized.
		if (holdFiles == null) {
			return;
		}
		for (File f : holdFiles) {
			// Bypass the file-base error messages that may exist there.
			if (f.isDirectory()) {
				String name = f.getName();
				if (!name.startsWith(".")) {
					try {
						Integer.parseInt(name);
						name = "TC" + name;
					} catch (NumberFormatException e) {
						continue;
					}

					// Make sure the testcell exists, even if there's no data yet.
					if (MSULib.getStateData(this.site, name) == null) {
						System.err.println("Site: " + this.site + "  Entity: " + name + " associated with directory: "
								+ f.getAbsolutePath() + "\n" + "does not exist in the MSU database.");
						System.exit(7);
					}
					try {
						MSULib.updateStateVariables(this.facade, this.site, name, this.clientMode);
					} catch (SQLException e) {
						e.printStackTrace();
						this.connection = null;
						break;
					}
				}
			}
		}
	}

	public void terminate() {
		ConnectionHandling.closeConnection("READONLY");
	}

	/**
	 * Pairs a JSON key with its values position and read type. Equality and hashing cover all
	 * three fields, and canEqual lets a subclass refuse equality with this class.
	 */
	private static class NameIndex {
		private int index;
		private String name;
		private String type;

		NameIndex(int index, String name, String type) {
			this.index = index;
			this.name = name;
			this.type = type;
		}

		public int getIndex() {
			return this.index;
		}

		public String getName() {
			return this.name;
		}

		public String getType() {
			return this.type;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof MSUDataType.NameIndex)) {
				return false;
			}
			MSUDataType.NameIndex other = (MSUDataType.NameIndex) o;
			if (!other.canEqual(this)) {
				return false;
			}
			if (getIndex() != other.getIndex()) {
				return false;
			}
			Object this$name = getName();
			Object other$name = other.getName();
			if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
				return false;
			}
			Object this$type = getType();
			Object other$type = other.getType();
			if (this$type == null ? other$type != null : !this$type.equals(other$type)) {
				return false;
			}
			return true;
		}

		protected boolean canEqual(Object other) {
			return other instanceof MSUDataType.NameIndex;
		}

		public int hashCode() {
			int PRIME = 59;
			int result = 1;
			result = result * 59 + getIndex();
			Object $name = getName();
			// A null field contributes 43, so the hash stays defined for null names or types.
			result = result * 59 + ($name == null ? 43 : $name.hashCode());
			Object $type = getType();
			result = result * 59 + ($type == null ? 43 : $type.hashCode());
			return result;
		}

		public String toString() {
			return "MSUDataType.NameIndex(index=" + getIndex() + ", name=" + getName() + ", type=" + getType() + ")";
		}
	}
}
