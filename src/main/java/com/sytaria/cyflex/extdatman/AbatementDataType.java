/*
 * Loads delimited channel data files into a database table through JDBC. initialize must run
 * first: it reads the configuration properties, parses the CHANNEL:UNIT list, checks each channel
 * against the table's columns, picks insertUpdate or merge mode and, for merge mode, builds the
 * delete and copy statements. process then reads one file's header, matches its keywords and units
 * against the configured lists, and builds an INSERT or UPDATE prepared statement over the columns
 * the file actually has. It binds each data row through readInsertUpdateData and addToStatement.
 * All rows of a file are committed together or rolled back together, and the returned code tells
 * the caller whether to accept, hold or retry the file.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class AbatementDataType extends DataType {

	private String databaseUser;
	private String databasePassword;
	private String databaseHostname;
	private String databaseDriver;
	/**
	 * Shared connection opened by openConnection and cleared by closeConnection; null means no
	 * connection, which process and initialize check right after opening.
	 */
	private Connection con;

	/**
	 * Real target table in merge mode, kept because tableName is switched to the temporary table
	 * there.
	 */
	private String finalTableName;

	private static final String dateFormatString = "MM/dd/yyyy HH:mm:ss";
	private static final String dateFormatStringMillis = "MM/dd/yyyy HH:mm:ss.SSS";
	/**
	 * Parsers for cell values; addToStatement tries the millisecond pattern before this one.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(dateFormatString, Locale.ENGLISH);
	private static final DateFormat dateFormatMillis = new SimpleDateFormat(dateFormatStringMillis, Locale.ENGLISH);

	private String separator;
	private String tableName;
	private String schema;
	/**
	 * Parallel lists from the channels property: includeColumnUnits.get(i) is the required unit of
	 * includeColumns.get(i), both upper case.
	 */
	private List<String> includeColumns;
	private List<String> includeColumnUnits;
	private String[] primaryKeys;
	private String insertString;
	/**
	 * true selects per-row INSERT or UPDATE into tableName; false selects merge mode through a
	 * temporary table.
	 */
	private boolean insertUpdate;
	/**
	 * Value bound in place of nan, inf and their negative spellings.
	 */
	private double nanInfValue;
	private boolean allowMinorErrors;

	/**
	 * Site and test cell values from the second line of the current file, appended to every data
	 * row.
	 */
	private String siteData;
	private String cellData;
	/**
	 * Configured keyword names appended to the header so the site and cell values load into
	 * columns of these names.
	 */
	private String siteString;
	private String cellString;

	/**
	 * Per-file copies of the include lists; process removes channels with wrong units or absent
	 * from the file, and their order fixes the statement parameter positions.
	 */
	private List<String> includeColumnsModified;
	private List<String> includeColumnUnitsModified;

	private PreparedStatement getAllColumns;
	/**
	 * Merge-mode statements built once by initialize; they stay null in insertUpdate mode.
	 */
	private String deleteDuplicatesString;
	private String copyFromTempString;

	@Override
	public int process(File file, File holdDirectory) {
		BufferedReader br = null;
		try {
			boolean minorError = false;
			// Fresh copies for each file, so removals for one file do not shrink the configured
			// lists for later files.
			includeColumnsModified = new ArrayList<>(includeColumns);
			includeColumnUnitsModified = new ArrayList<>(includeColumnUnits);
			br = new BufferedReader(new FileReader(file));
			br.readLine(); //skip date logged line

			//get site and testcell data
			String siteTestCellString = br.readLine(); //site and test cell data line
			if (siteTestCellString == null) {
				System.err.println("Reached unexpected end of file");
				return DATA_ERROR;
			}
			// Quotes are stripped and the line must split on single spaces into exactly two words:
			// "S1 CELL4" gives siteData S1 and cellData CELL4, while two spaces between them give
			// three parts and fail.
			siteTestCellString = siteTestCellString.replace("\"", "").replace("'", "");
			String[] siteTestCellArray = siteTestCellString.split(" ");
			if (siteTestCellArray.length != 2) {
				System.err.println("Unexpected line of data encountered while attempting to parse site and testcell data");
				return DATA_ERROR;
			}
			siteData = siteTestCellArray[0];
			cellData = siteTestCellArray[1];

			//keywords
			br.readLine(); //skip blank line
			String combinedKeywords = br.readLine(); //keywords line
			if (combinedKeywords == null) {
				System.err.println("No valid keywords are available in the file");
				return DATA_ERROR;
			}
			// The site and cell keywords are appended so the header lines up with the two values
			// added to each row; with separator "," and siteString SITE, cellString CELL, the
			// header TIME,ENG.RPM becomes TIME,ENG_RPM,SITE,CELL.
			combinedKeywords = combinedKeywords + separator + siteString + separator + cellString;
			if (!separator.equals(".")) {
				combinedKeywords = combinedKeywords.replace(".", "_");
			}
			String[] keywords = combinedKeywords.split(Pattern.quote(separator));

			//units
			String combinedUnits = br.readLine(); //units line
			if (combinedUnits == null) {
				System.err.println("No valid units are available in the file");
				return DATA_ERROR;
			}
			// NONE is appended twice to match the two appended keywords, so the site and cell
			// channels must be configured with unit NONE to pass the unit check.
			combinedUnits = combinedUnits + separator + "NONE" + separator + "NONE";
			String[] units = combinedUnits.split(Pattern.quote(separator));
			if (units.length != keywords.length) {
				System.err.println("There are a different number of keywords vs units in the file header");
				return DATA_ERROR;
			}
			for (int i = 0; i < keywords.length; i++) {
				// Keywords and units are upper-cased and unquoted to compare with the upper-case
				// configured lists; only the unit is trimmed before comparing.
				keywords[i] = keywords[i].toUpperCase().replace("\"", "");
				units[i] = units[i].toUpperCase().replace("\"", "");
				//check if channel is in provided list, if not give minor error
				int index = includeColumnsModified.indexOf(keywords[i]);
				// A keyword not in the list is not loaded; readInsertUpdateData still reads its
				// field position but binds nothing for it.
				if (index < 0) {
					System.err.println("The channel " + keywords[i] + " is not on the list of approved channels to be loaded in the database");
					minorError = true;
					continue;
				}
				//check if units match what's expected from units file, if not give minor error
				if (!units[i].trim().equals(includeColumnUnitsModified.get(index))) {
					System.err.println("The channel " + keywords[i] + " was given in units of "
							+ units[i] + " but is required to be in units of "
							+ includeColumnUnitsModified.get(index));
					// Removing the channel keeps it out of the statement; later lookups stay
					// correct because indexOf searches again each time.
					includeColumnsModified.remove(index);
					includeColumnUnitsModified.remove(index);
					minorError = true;
					continue;
				}
			}

			//check if database column name is present but not in provided channels
			Set<String> keywordsSet = new HashSet<>(Arrays.asList(keywords)); //save time in indexOf proceeding memory
			// Checks the other direction, configured columns the file lacks; a missing primary key
			// returns DATA_ERROR whatever the loadType.
			for (String columnName : includeColumnsModified) {
				if (!keywordsSet.contains(columnName)) {
					System.err.println("The database column " + columnName + " has no corresponding column in the provided file");
					minorError = true;
					//if it's a primary key, error out
					if (Arrays.asList(primaryKeys).contains(columnName)) {
						System.err.println(columnName + " is a required field in the database");
						return DATA_ERROR;
					}
					//otherwise give a minor error for it
				}
			}

			// In strict mode any of the problems above fails the whole file before the database is
			// touched.
			if (minorError && !allowMinorErrors) {
				System.err.println("Minor errors are not allowed in strict mode");
				return DATA_ERROR;
			}
			// From here includeColumnsModified holds only configured, unit-matching channels
			// present in the file, in configured order, and that order sets the parameter
			// positions.
			includeColumnsModified.retainAll(Arrays.asList(keywords)); //modify include columns to only include what's currently in file

			br.readLine(); //skip header blank line

			// Both sides are upper case, so a file named data_ins.csv counts as an insert file
			// when insertString is INS.
			boolean insertStatement = file.getName().toUpperCase().contains(insertString); //flag if file holds inserts, otherwise updates
			PreparedStatement ps = null;

			// openConnection does nothing if a connection is already open; a failure leaves con
			// null.
			openConnection();
			if(con == null) {
				br.close();
				System.err.println("Database connection failure");
				return CONNECTION_ERROR;
			}

			// All rows go into one transaction that is committed or rolled back below.
			con.setAutoCommit(false);

			int returnCode;
			String[] columns = includeColumnsModified.toArray(new String[0]);
			// In insertUpdate mode the file name picks INSERT or UPDATE; in merge mode rows are
			// inserted into the temporary table, matching rows are deleted from the final table,
			// and the temporary table is copied into it.
			if (insertUpdate) {
				ps = insertStatement ?
						createInsertStatement(columns) : createUpdateStatement(columns, Arrays.asList(primaryKeys));
				returnCode = readInsertUpdateData(br, ps, keywords, insertStatement);

			} else {
				ps = createInsertStatement(columns);
				returnCode = readInsertUpdateData(br, ps, keywords, true);

				if (primaryKeys.length > 0) {
					PreparedStatement deleteDuplicates = con.prepareStatement(deleteDuplicatesString);
					deleteDuplicates.executeUpdate();
					deleteDuplicates.close();
				}

				PreparedStatement copyFromTemp = con.prepareStatement(copyFromTempString);
				copyFromTemp.executeUpdate();
				copyFromTemp.close();
			}
			// Any error from readInsertUpdateData undoes every row of the file, including the
			// merge-mode delete and copy.
			if (returnCode == SUCCESSFUL) {
				con.commit();
			} else {
				con.rollback();
			}

			ps.close();
			closeConnection();
			br.close();
			return returnCode;
		} catch (IOException e) {
			System.err.println("The following exception occurred while reading the data file " + e.getMessage());
			return DATA_ERROR;
		} catch (SQLException e) {
			System.err.println("The following exception occurred while attempting to update the database " + e.getMessage());
			if (ConnectionHandling.isDatabaseError(e)) {
				return CONNECTION_ERROR;
			} else {
				return DATA_ERROR;
			}
		} catch (Exception e) {
			System.err.println("The following exception occurred while attempting to update the database " + e.getMessage());
			return DATA_ERROR;
		} finally {
			// Runs on every return; after a normal close con is null, so the rollback and close
			// only act when a connection is still set, after an exception or an early return.
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignore) {}
			}
			if (con != null) {
				try {
					con.rollback();
				} catch (SQLException ignore) {}
				closeConnection();
			}
		}
	}

	/**
	 * Reads rows to end of file, binding and executing the statement once per row; it returns
	 * DATA_ERROR at the first row with the wrong field count or that changes no rows, leaving
	 * earlier rows for the caller to roll back.
	 */
	private int readInsertUpdateData(BufferedReader br, PreparedStatement ps, String[] keywords, boolean insertStatement) throws Exception {
		String line;
		int i;
		Pattern separatorPattern = Pattern.compile(Pattern.quote(separator));
		line = br.readLine(); //data line
		while (line != null) {
			line += (separator + siteData + separator + cellData);
			String[] split = separatorPattern.split(line.trim());
			// The count includes the two appended site and cell fields.
			if (split.length != keywords.length) { //different number of columns
				System.err.println("Data line does not have the same number of records as there are number of channels.");
				return DATA_ERROR;
			}
			for (i = 0; i < split.length; i++) {
				int column = includeColumnsModified.indexOf(keywords[i]);
				if (column >= 0) {
					// The parameter position is the keyword's place in includeColumnsModified plus
					// one, the same column order used to build the statement.
					addToStatement(column + 1, split[i], ps, nanInfValue);
				}
				int key = Arrays.asList(primaryKeys).indexOf(keywords[i]);
				// For UPDATE the WHERE parameters follow the SET ones, so key k binds at size+1+k;
				// with columns [TIME, RPM, SITE] and keys [TIME, SITE], TIME binds at 1 and 4 and
				// SITE at 3 and 5.
				if (!insertStatement && key >= 0) {
					addToStatement(includeColumnsModified.size() + 1 + key, split[i], ps, nanInfValue);
				}
			}

			Integer rows = ps.executeUpdate();
			// Zero rows from an INSERT is reported as already inserted; from an UPDATE it means no
			// row had these key values.
			if (rows == 0) { //no rows have been inserted or updated for this line
				if (insertStatement) {

					System.err.println("Values have already been inserted for line " + line);
					return DATA_ERROR;
				} else {
					System.err.println("No values exist with the provided primary keys so nothing was updated for line " + line);
					return DATA_ERROR;
				}
			}

			line = br.readLine();
		}
		return SUCCESSFUL;
	}

	/**
	 * Binds one cell by trying, in order, a timestamp with milliseconds, a timestamp to seconds, a
	 * double, a nan or inf spelling and finally plain text; the first that works wins.
	 */
	private static void addToStatement(int index, String input, PreparedStatement ps, double nanInfValue) {
		input = input.replace("\"", "").replace("'", ""); //If input has quotes around the data value, remove them
		try {
			// The millisecond pattern goes first because DateFormat.parse(String) need not consume
			// the whole string, so the seconds pattern would accept a value ending in .250 and
			// drop the fraction.
			Date date = dateFormatMillis.parse(input);
			Timestamp ts = new Timestamp(date.getTime());
			ps.setTimestamp(index, ts);
			return;
		} catch (Exception e1) {
			// not a timestamp with format dateFormatStringMillis
		}
		try {
			Date date = dateFormat.parse(input);
			Timestamp ts = new Timestamp(date.getTime());
			ps.setTimestamp(index, ts);
			return;
		} catch (Exception e1) {
			// not a timestamp with format dateFormatString
		}
		try {
			Double d = Double.parseDouble(input);
			ps.setDouble(index, d);
			return;
		} catch (Exception e1) {
			// not a double
		}
		try {
			// Double.parseDouble already accepted NaN and Infinity spellings; lower-case forms
			// such as nan, -nan, inf and -inf reach here and bind nanInfValue.
			if (input.toLowerCase().equals("-nan") || input.toLowerCase().equals("nan") ||
					input.toLowerCase().equals("-inf") || input.toLowerCase().equals("inf")) {
				ps.setDouble(index, nanInfValue);
				return;
			}
		} catch (Exception e1) {
			// not inf or nan
		}
		try {
			// Anything else is bound as text; if even that throws, the exception is ignored and
			// the parameter stays unbound.
			ps.setString(index, input);
		} catch (Exception e1) {
			//well crap, didn't add a record
		}
	}

	/**
	 * Builds INSERT INTO "SCHEMA"."TABLE" ("A","B") VALUES (?,?) with quoted identifiers and one
	 * placeholder per column in the given order; the schema prefix is left out when schema is
	 * empty.
	 */
	private PreparedStatement createInsertStatement(String keywords[]) throws Exception {
		StringBuilder insert = new StringBuilder();
		insert.append("INSERT INTO ");
		if (!schema.isEmpty()) {
			insert.append("\"").append(schema).append("\"").append(".");
		}
		insert.append("\"").append(tableName).append("\"").append(" (");
		StringBuilder values = new StringBuilder();
		values.append(") VALUES (");

		boolean comma = false;
		for (String keyword : keywords) {
			if (comma) {
				insert.append(",");
				values.append(",");
			}
			insert.append("\"").append(keyword).append("\"");
			values.append("?");
			comma = true;
		}
		values.append(")");
		insert.append(values);
		return con.prepareStatement(insert.toString());
	}

	/**
	 * Builds UPDATE "TABLE" SET "A"=?,"B"=? WHERE "K1"=? AND "K2"=?; SET placeholders come first
	 * and key placeholders after, in primaryKeys order, which readInsertUpdateData relies on.
	 */
	private PreparedStatement createUpdateStatement(String keywords[], List<String> primaryKeys) throws Exception {
		StringBuilder update = new StringBuilder();
		update.append("UPDATE ");
		if (!schema.isEmpty()) {
			update.append("\"").append(schema).append("\"").append(".");
		}
		update.append("\"").append(tableName).append("\"");
		update.append(" SET ");

		boolean comma = false;
		for (String keyword : keywords) {
			if (comma) {
				update.append(",");
			}
			update.append("\"").append(keyword).append("\"").append("=?");
			comma = true;
		}
		update.append(" WHERE ");

		comma = false;
		for (String primaryKey : primaryKeys) {
			if (comma) {
				update.append(" AND ");
			}
			update.append("\"").append(primaryKey).append("\"");
			update.append("=?");
			comma = true;
		}
		return con.prepareStatement(update.toString());
	}

	@Override
	public String initialize(File[][] sourceDirectories) {
		databaseUser = getProperty("cyflex.extdatman.databaseUser");
		databasePassword = getProperty("cyflex.extdatman.databasePassword");
		databaseHostname = getProperty("cyflex.extdatman.databaseHostname");
		databaseDriver = getProperty("cyflex.extdatman.databaseDriver");
		separator = getProperty("cyflex.extdatman.columnSeparator");
		tableName = getProperty("cyflex.extdatman.tableName");
		schema = getProperty("cyflex.extdatman.schema");

		String rawKeywords = getProperty("cyflex.extdatman.channels");
		// Channels come as comma-separated CHANNEL:UNIT pairs, e.g. rpm:rpm,time:none gives
		// includeColumns [RPM, TIME] and units [RPM, NONE].
		String[] keywordUnit = rawKeywords.split(",");
		includeColumns = new ArrayList<>();
		includeColumnUnits = new ArrayList<>();
		for (String s : keywordUnit) {
			String[] split = s.split(":");
			if (split.length != 2) {
				System.err.println("Channel unit pair " + s + " does not have the required format CHANNEL:UNIT");
				System.exit(7);
			}
			includeColumns.add(split[0].toUpperCase());
			includeColumnUnits.add(split[1].toUpperCase());
		}

		String queryMode = getProperty("cyflex.extdatman.queryMode");
		// In merge mode tableName becomes the temporary table, so statements and the column check
		// below use it while finalTableName keeps the target.
		if (queryMode.equals("merge")) {
			insertUpdate = false;
			finalTableName = tableName; //Store off the target table name
			tableName = getProperty("cyflex.extdatman.temporaryTableName"); //Switch table name to the temporary table to be over-written
		} else if (queryMode.equals("insertUpdate")) {
			insertUpdate = true;
		} else {
			return "Property cyflex.extdatman.queryMode must have either the value merge or the value insertUpdate";
		}
		try {
			nanInfValue = Double.parseDouble(getProperty("cyflex.extdatman.nanInf"));
		} catch (Exception ex) {
			return "Property cyflex.extdatman.nanInf requires a valid numerical value";
		}

		String loadType = getProperty("cyflex.extdatman.loadType");
		if (loadType.equals("bestEffort")) {
			allowMinorErrors = true;
		} else if (loadType.equals("strict")) {
			allowMinorErrors = false;
		} else {
			return "Property cyflex.extdatman.loadType requires a value of either bestEffort or strict";
		}

		siteString = getProperty("cyflex.extdatman.siteString");
		cellString = getProperty("cyflex.extdatman.cellString");
		insertString = getProperty("cyflex.extdatman.insertString").toUpperCase();
		// Upper-cased to match the upper-cased file keywords.
		primaryKeys = getProperty("cyflex.extdatman.primaryKeys").toUpperCase().split(",");

		openConnection();

		if(con == null) {
			return "No database connection could be established.";
		}

		try {
			// Column names come from the ALL_TAB_COLS view, matched on tableName as given, and are
			// compared case-sensitively with the upper-case channels.
			getAllColumns = con.prepareStatement("SELECT column_name FROM ALL_TAB_COLS WHERE table_name = ?");
			Set<String> queriedColumns = new HashSet<>();
			try {
				getAllColumns.setString(1, tableName);
				ResultSet rs = getAllColumns.executeQuery();
				while (rs.next()) {
					queriedColumns.add(rs.getString(1));
				}
				rs.close();
			} catch (Exception ex) {
				throw ex;
			} finally {
				getAllColumns.close();
			}
			// The first configured channel missing from the table closes the connection and fails
			// initialization.
			for (String s : includeColumns) {
				if (queriedColumns.contains(s)) {
					continue;
				}
				closeConnection();
				return "Provided channel " + s + " is not an available column in database table " + tableName;
			}
		} catch (Exception ex) {
			closeConnection();
			return "The following error occurred while reading channel data from the database "
					+ ex.getMessage();
		}

		// For keys [TIME, CELL] deleteDuplicatesString reads DELETE FROM F a WHERE time IN (SELECT
		// time FROM T b WHERE a.TIME = b.TIME AND a.CELL = b.CELL), F being finalTableName and T
		// the temporary table; copyFromTempString then copies every temporary row into F.
		if (!insertUpdate) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("DELETE FROM ");
			buffer.append(finalTableName);
			buffer.append(" a WHERE time IN (SELECT time FROM ");
			buffer.append(tableName);
			buffer.append(" b WHERE ");

			boolean andStatement = false;
			for (String s : primaryKeys) {
				if (andStatement) {
					buffer.append(" AND ");
				}
				buffer.append("a.");
				buffer.append(s);
				buffer.append(" = b.");
				buffer.append(s);
				andStatement = true;
			}

			buffer.append(")");
			deleteDuplicatesString = buffer.toString();

			copyFromTempString = "INSERT INTO " + finalTableName + " a (SELECT * FROM " + tableName + ")";
		}

		closeConnection();

		// Each primary key must be a configured channel; every missing one is printed before the
		// single error message is returned.
		if (!includeColumns.containsAll(Arrays.asList(primaryKeys))) {
			for (String s : primaryKeys) {
				if (includeColumns.contains(s)) {
					continue;
				}

				System.err.println("Primary key " + s + " is not an available column in the database");
			}

			return "One or more provided primary keys do not exist in the database";
		}

		return null;
	}

	/**
	 * Reads a property through CyflexLib and ends the JVM with status 7 if it is absent or empty,
	 * so callers never receive null or an empty string.
	 */
	private String getProperty(String property) {
		String result;
		result = CyflexLib.getProperty(property);
		if (result == null) {
			System.err.println("Required property " + property + " does not exist");
			System.exit(7);
		}
		if (result.isEmpty()) {
			System.err.println("Required property " + property + " does not have a valid value");
			System.exit(7);
		}
		return result;
	}

	@Override
	public void openConnection() {
		if(con != null) {
			return;
		}
		try {
			con = CyflexLib.rdbopen(
				databaseUser,
				Encryption.decrypt(databasePassword),
				databaseHostname,
				databaseDriver);
			con.setAutoCommit(false);
		} catch (Exception ex) {
			System.err.println("Issue creating new database connection: " + ex.getMessage());
		}
	}

	@Override
	public void closeConnection() {
		try {
			con.close();
			con = null;
		} catch (Exception ignore) {}
	}
}
