package com.sytaria.cyflex.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/** Deal with units that are defined in a file.
*/
public class Units {
/** All the units known to the application.  It can be queried by
    keyword or by code. */
private static Hashtable<String,UnitsOfMeasure> keywordUnits;
/**
 * Only units with legacy flag 1 are keyed here, and the first such line for a code wins.
 */
private static Hashtable<Integer,UnitsOfMeasure> datacodeUnits;
/** The various kinds of measurements supported.  In the file these
    are called "types". */
private static Hashtable<String,MeasurementType> keywordMeasurements;
private static Hashtable<Integer,MeasurementType> datacodeMeasurements;

/** One more than the largest units code read, used to record that a
    "Miscellaneous" type is required.  This does not come from
    the file.
 */
private static int miscellaneousTypeCode;

/** The file name to get the data from. */
private static String fileName;

/**
 * Also used as the lock object in getTreeModel().
 */
private static String DEFAULT_UNITS_FILE = "/cell/default_units";

/** Whether this module has been initialized. */
private static boolean initialized = false;

/** The list of all the active keywords.  It is created as part of
    constructing the tree model. */
private static ArrayList<String> allKeywords = null;

/** The model for the tree we display to the user for selecting a unit */
private static DefaultTreeModel treeModel = null;

/** Return the measurement type corresponding to the code.  Note this
    is the MAJOR data code (number / 100).
	
    @param code The code to return the string for.
    @return name the name of the code.
            It is null if the name does not exist.
*/
public static String typeCodeToName(int code)
{
	// All tables stay null until readFile() has parsed a file, so these lookups need it to have
	// run first.
	MeasurementType type = datacodeMeasurements.get(new Integer(code));
	return (type == null) ? null : type.getMeasurementType();
}

/** Return the code corresponding to the name.
 
	@param name The name to find the code for.
	@return code if the name is in the file, or -100 if the name is
							not in the list.
 */
public static int typeNameToCode(String name)
{
	MeasurementType type = keywordMeasurements.get(name);
	// -100 is the not-found value here, distinct from the -99 used for units keywords.
	return (type == null) ? -100 : type.getMeasurementTypeCode();
}

/** Return the names of the measurement types supported by this module,
    sorted by name.
*/
public static String[] getMeasurementTypes()
{
	MeasurementType[] s =
	keywordMeasurements.values().toArray(new MeasurementType[0]);
	Arrays.sort(s);
	String[] names = new String[s.length];
	for(int i = 0; i < s.length; ++i)
		names[i] = s[i].getMeasurementType();
	return names;
}

/** Return whether the value is a valid units keyword.
 * @param value	The value to check.
 * @return	True if it is a valid units keyword.
*/
public static boolean valid(String value)
{
	// Case-insensitive, because keywordToCode upper-cases the keyword.
	return(keywordToCode(value) != UnitsOfMeasure.BAD_CODE);
}

/** Set the file name to read into the system.  Do this before
  opening.  If it is not set, a default will come from
  CyflexLib.
 */
public static void setFileName(String fileName) {
	Units.fileName = fileName;
}

/** Return the type keyword corresponding to this units keyword.

    @param units The units keyword to find.
    @return The units type keyword..  If the units keyword is not
            found, null is returned.
 */
public static String unitsToUnitsType(String units)
{
	int code = keywordToCode(units);
	// Note that this check means -99 can't be a 
	// Measurement item in the file.
	if(code == UnitsOfMeasure.BAD_CODE)
		return null;
	// Type code is units code / 100, e.g. 1203 gives 12. Codes 5000-5099 give 50, which is folded
	// into type 51. The same fold appears in readFile, setDefaultUnits and both type-keyword
	// methods; change them together.
	int typeCode = code / 100;
	if(typeCode == 50)
		typeCode = 51;
	MeasurementType type = datacodeMeasurements.get(new Integer(typeCode));
	return (type == null) ? null : type.getMeasurementType();
}

/** Return the code corresponding to this keyword.

    @param keyword The keyword to find the data code of.
    @return The data code corresponding to this keyword.  If the
            keyword is not found, then -99 is returned.
 */
public static int keywordToCode(String keyword)
{
	// Table keys are upper-cased at load, so the lookup is upper-cased too. The keyword is not
	// trimmed here.
	UnitsOfMeasure units = keywordUnits.get(keyword.toUpperCase());
	return (units == null) ? UnitsOfMeasure.BAD_CODE : units.getCode();
}

/** Return the simple keyword corresponding to this code.

    @param code The code to find the data name of.
    @return The data name corresponding to this code.  If the
            code is not found, then null is returned.
 */
public static String codeToKeyword(int code)
{
	UnitsOfMeasure units = datacodeUnits.get(new Integer(code));
	return (units == null) ? null : units.getKeyword();
}

/** Read the file.  Create the lookup tables.  If there is an error
	reading the file, it will still be initialized for what it read.
*/
public static synchronized void readFile()
{
	BufferedReader inFile = null;

	// The flag is set before reading, so a failed read is never retried. Tables stay null if the
	// file could not be opened.
	if(initialized)
		return;
	initialized = true;
	// The property is consulted only when no name was set, or it is blank.
	if(fileName == null || fileName.trim().length() == 0)
		fileName = CyflexLib.getProperty(
				"com.sytaria.cyflex.specfiles.Units.fileName");
	try {
		inFile = new BufferedReader(new FileReader(fileName));
	} catch(Exception e) {
		System.out.println("Reading file: " + fileName);
		CyflexLib.errorOnException( e, "Units.readFile");
		return;
	}
	readFile(inFile);
}

/** Read the units definitions from an open reader and build the
    lookup tables. */
public static void readFile(BufferedReader inFile) {
	// First read in the entire file into memory.  A line starting
	// with @ is skipped together with the line that follows it.
	ArrayList<String> strings = new ArrayList<String>(500);
	String line;
	try (inFile) {
		line = inFile.readLine();
		while(line != null) {
			// An @ line is dropped together with the line after it, whatever that line holds.
			if( line.startsWith("@") ) {
				line = inFile.readLine();
			}
			else if(line.startsWith("#")) {
				;	// This is a comment
			}
			else
				strings.add(line);
			line = inFile.readLine();
		}
	}
	catch(Exception e) {
		System.out.println("Reading file: " + fileName);
		CyflexLib.errorOnException( e, "Units.readFile");
		return;
	}
	
	SimpleTokenizer st = new SimpleTokenizer();
	// Tables are replaced only after the whole file has been read, so a read error leaves the
	// earlier tables in place.
	datacodeMeasurements = new Hashtable<Integer,MeasurementType>(100);
	keywordMeasurements = new Hashtable<String,MeasurementType>(100);
	datacodeUnits = new Hashtable<Integer,UnitsOfMeasure>(500);
	keywordUnits = new Hashtable<String,UnitsOfMeasure>(500);
	for(int j = 0; j < strings.size(); ++j) {
		st.setString(strings.get(j));
		// Field order: units keyword, units code, an ignored field, bias, factor, measurement type
		// name, and an optional legacy flag.
		String unitsKeyword = st.nextToken();
		if(unitsKeyword == null)
			continue;
		unitsKeyword = unitsKeyword.trim().toUpperCase();
		int unitsCode;
		float bias;
		float factor;
		try {
			unitsCode = Integer.parseInt(st.nextToken().trim());
			// The third field is not used
			st.nextToken().trim();
			bias = Float.parseFloat(st.nextToken().trim());
			factor = Float.parseFloat(st.nextToken().trim());
		}
		catch(NumberFormatException nfe) {
			System.out.println(strings.get(j));
			CyflexLib.errorOnException(nfe, "Units:readFile.2");
			// A bad number stops parsing. Lines already parsed stay loaded, but the miscellaneous
			// code and the defaults are not set.
			return;
		}
		catch(NullPointerException npe) {
			System.out.println("Too few fields: " + strings.get(j));
			continue;
		}
		// The legacy flag is optional; it defaults to 1.
		String measurementKeyword = st.nextToken();
		if(measurementKeyword == null) {
			System.out.println("Too few fields: " + strings.get(j));
			continue;
		}
		measurementKeyword = measurementKeyword.trim();
		String legacy_str = st.nextToken();
		int legacy = (legacy_str == null) ? UnitsOfMeasure.ACTIVE :
						Integer.parseInt(legacy_str);
		
		UnitsOfMeasure units = new UnitsOfMeasure(
								unitsKeyword, unitsCode, bias, factor, legacy);
		// For a repeated keyword the first line wins. Only legacy-1 lines claim a code.
		if(keywordUnits.get(unitsKeyword) == null)
			keywordUnits.put(unitsKeyword, units);
		if(datacodeUnits.get(new Integer(unitsCode)) == null && legacy == UnitsOfMeasure.ACTIVE)
			datacodeUnits.put(new Integer(unitsCode), units);
		// Note that there may be duplicate values here
		int typeCode = unitsCode / 100;
		// Units codes 50xx belong to measurement type 51.
		if(typeCode == 50)
			typeCode = 51;
		
		MeasurementType measurement = new MeasurementType(
										typeCode,
										measurementKeyword);
		// A later line with the same type code replaces the entry, so the type's name comes from
		// the last such line.
		datacodeMeasurements.put(new Integer(typeCode), measurement);
		keywordMeasurements.put(measurementKeyword, measurement);
	}
	// Find out what units code to use for the miscellaneous type.
	int maxCode = -1;
	// Only legacy-1 units are counted. With codes up to 5012 the miscellaneous code is 5013; with
	// none it is 0.
	for(UnitsOfMeasure u : datacodeUnits.values())
		maxCode = Math.max(maxCode, u.getCode());
	miscellaneousTypeCode = maxCode + 1;
	setDefaultUnits();
	// This overload can be called directly, so it marks the class initialized itself.
	initialized = true;
}

/** For the measurement type return the default units for that type.
 *
 * @param typeCode	The measurement type code (i.e. Units code/100).
 * @return Its units keyword.  If the type is bad, return null.
 */
public static String getDefaultUnitsForType(int typeCode)
{
	MeasurementType type = datacodeMeasurements.get(
			new Integer(typeCode));
	if(type == null || type.getDefaultUnits() == null)
		return null;
	// Defaults are stored as keywords, so a default with no matching unit yields null.
	UnitsOfMeasure units = keywordUnits.get(type.getDefaultUnits());
	return (units == null) ? null : units.getKeyword();
}

/** Create the default units to use for each type.  This is for
 * readFile() so the UI can use it.
 */
private static void setDefaultUnits()
{
	// Initially, set the default unit for each type to the unit
	// whose code is (type code * 100 + 1).
	for(MeasurementType type : datacodeMeasurements.values())
		type.setDefaultUnits(
				codeToKeyword(type.getMeasurementTypeCode() * 100 + 1));
	
	// The code-based defaults above (type 12 takes code 1201) are then overridden from this file.
	// It has one units keyword per line, case-insensitive, and a later line for the same type
	// wins. If the file is missing, the code-based defaults stay.
	String defaultUnitsFile = CyflexLib.getProperty(
			"com.sytaria.cyflex.specfiles.DefaultUnits.fileName");
	if(defaultUnitsFile == null || defaultUnitsFile.isEmpty())
		defaultUnitsFile = DEFAULT_UNITS_FILE;
	if(! new File(defaultUnitsFile).exists())
		return;
	try (BufferedReader br =	new BufferedReader(
				new FileReader(defaultUnitsFile))) {
		String keyword = br.readLine();
		while(keyword != null) {
			keyword = keyword.trim().toUpperCase();
			if(keyword.startsWith("#") || keyword.isEmpty()) {
				;	// Comment or blank
			}
			else {
				UnitsOfMeasure units = keywordUnits.get(keyword);
				if(units == null)
					System.out.println(
							"Unrecognized default units keyword: " + keyword);
				else {
					int typeCode = units.getCode() / 100;
					if(typeCode == 50)
						typeCode = 51;
					MeasurementType type = datacodeMeasurements.get(
							new Integer(typeCode));
					type.setDefaultUnits(units.getKeyword());
				}
			}
			keyword = br.readLine();
		}
	} catch (IOException e) {
		System.out.println("Failure reading default units file: "
				+ defaultUnitsFile + "\n" + e);
	}

}

/** Return the code corresponding to a miscellaneous type.
 * @return An integer, which is the integer measurement type
			code for miscellaneous measurements.
 */
public static int getMiscellaneousTypeCode()
{
	// Meaningful only after a file has been read.
	return miscellaneousTypeCode;
}
		
/** Return the value of bias and factor associated with this units
 *  code.
 *
 * @param	code	The units code to return the bias and
 * 			factor for.
 * @return	The bias and factor as an array.  null if the
 * 			code is bad.
 */
public static float[] getConversionFactors(int code)
{
	// Only legacy-1 units can be found by code. The result is a new array, {bias, factor}.
	UnitsOfMeasure units = datacodeUnits.get(new Integer(code));
	if(units == null)
		return null;
	float[] values = new float[2];
	values[0] = units.getBias();
	values[1] = units.getFactor();
	return values;
}

/** Return the default units for the named measurement type.
 *
 * @param	type	The name of the measurement type.
 * @return	The default units keyword.  null if the type is bad.
 */
public static String getDefaultUnitsForType(String type)
{
	return getDefaultUnitsForType(typeNameToCode(type));
}

/** Return all the units of measure corresponding to this type.
 *
 * @param typeName	The name of the type to find the units for.
 * @return	The units keywords associated with the type.
 */
public static String[] getTypeKeywords(String typeName)
{
	// Type names are matched case-sensitively, unlike units keywords.
	MeasurementType type = keywordMeasurements.get(typeName);
	if(type == null){
		CyflexLib.errorOnError("Bad measurement type in getTypeKeywords: " + typeName,
				"Units:getTypeKeywords");
		return null;
	}
	ArrayList<String> keywords = new ArrayList<String>(30);
	// Legacy units are included here; the result is sorted by keyword.
	for(UnitsOfMeasure units : keywordUnits.values()) {
		int typeCode = units.getCode() / 100;
		if(typeCode == 50)
			typeCode = 51;
		if(type.getMeasurementTypeCode() == typeCode)
			keywords.add(units.getKeyword());
	}
	String[] results = keywords.toArray(new String[0]);
	Arrays.sort(results);
	return results;
}

/** Return all the active units (i.e., ones with a legacy flag of 1) of 
 * measure corresponding to this type.
 *
 * @param typeName	The name of the type to find the units for.
 * @return	The units keywords associated with the type.
 */
public static String[] getActiveTypeKeywords(String typeName)
{
	MeasurementType type = keywordMeasurements.get(typeName);
	if(type == null){
		System.out.println("Bad measurement type in getActiveTypeKeywords: " + typeName);
		return null;
	}
	ArrayList<String> keywords = new ArrayList<String>(30);
	for(UnitsOfMeasure units : keywordUnits.values()) {
		// Only a flag of exactly 1 counts as active.
		if(units.getLegacy() != UnitsOfMeasure.ACTIVE)
			continue;
		int typeCode = units.getCode() / 100;
		if(typeCode == 50)
			typeCode = 51;
		if(type.getMeasurementTypeCode() == typeCode)
			keywords.add(units.getKeyword());
	}
	String[] results = keywords.toArray(new String[0]);
	Arrays.sort(results);
	return results;
}

/** Whether the class has been initialized or not.
 *
 */
public static synchronized boolean isInitialized() {
	return initialized;
}

/** Construct the tree model to display to the user. */
private static void constructTreeModel() {
	// Find all the measurement types and create the display tree model
	DefaultMutableTreeNode root = new DefaultMutableTreeNode(
											"Units of Measure");
	treeModel = new DefaultTreeModel(root);
	// Only types with at least one active unit get a node. allKeywords gathers the active units of
	// all types into one sorted list.
	String[] unitsTypes = getMeasurementTypes();
	String[] sortedTypes = new String[unitsTypes.length];
	int i;
	for(i = 0; i < unitsTypes.length; ++i)
		sortedTypes[i] = unitsTypes[i];
	allKeywords = new ArrayList<String>(300);
	for(i = 0; i < unitsTypes.length; ++i) {
		DefaultMutableTreeNode type = new DefaultMutableTreeNode(
												sortedTypes[i]);
		String[] keywords = getActiveTypeKeywords(sortedTypes[i]);
		if(keywords.length > 0) {
			root.add(type);
		for(int j = 0; j < keywords.length; ++j) {
			type.add(new DefaultMutableTreeNode(keywords[j])); 
			allKeywords.add(keywords[j]);
		}
		}
	}
	Collections.sort(allKeywords);

}

/** Return the model of the tree.  It is built on first use and holds
 * only the active keywords.
 *
 * @return	The tree model of the Units tree.
 */
public static TreeModel getTreeModel() {
	// Building the tree on first use requires the units file to have been read already.
	synchronized(DEFAULT_UNITS_FILE) {
		if(treeModel == null)
			constructTreeModel();
		return treeModel;
	}
}

/** Return all the active units keywords, sorted.
 *
 * @return	All the units that can be used.
 */
public static List<String> getAllUnits() {
	// The tree model may not have been built yet, so build it
	// if needed.
	synchronized(DEFAULT_UNITS_FILE) {
		if(allKeywords == null)
			constructTreeModel();
		// Callers get the same list instance that the tree model was built from.
		return allKeywords;
	}
}

/** Return the UnitsOfMeasure object corresponding to this
 *  code.
 *
 * @param	code	The code to find the object for.
 * @return	The UnitsOfMeasure object or null.
 */
public static UnitsOfMeasure getUnits(int code) {
	return datacodeUnits.get(new Integer(code));
	
}
/** Return the UnitsOfMeasure object corresponding to this units name.
 *
 * @param	units	The units name to find the object for.
 * @return	The UnitsOfMeasure object or null.
 */
public static UnitsOfMeasure getUnits(String units)
{
	// Trimmed as well as upper-cased, unlike keywordToCode.
	return keywordUnits.get(units.trim().toUpperCase());
}

/** An internal object representing one of the "measurement types" read
    in from the units file.  This is used to group various units into
    common classes and pick a default unit,
 */
private static class MeasurementType implements Comparable {
	
	/** What measurement this is */
	private String measurementType;
	/** The measurement type code, ( unitsCode / 100 ). */
	private int measurementTypeCode;
	/** The default units keyword */
	private String defaultUnits;
	
	/**
	 * The code is already folded, so units codes 50xx arrive here as 51.
	 */
	MeasurementType(int code, String type) {
		measurementTypeCode = code;
		measurementType = type;
	}
	
	/**
	 * @param name the default units to set
	 */
	void setDefaultUnits(String name) {
		this.defaultUnits = name;
	}

	/**
	 * @return the measurementTypeCode
	 */
	int getMeasurementTypeCode() {
		return measurementTypeCode;
	}

	/**
	 * @return the measurementType
	 */
	String getMeasurementType() {
		return measurementType;
	}

	/**
	 * @return the defaultUnits
	 */
	String getDefaultUnits() {
		return defaultUnits;
	} 

	/**
	 * Orders by type name; getMeasurementTypes relies on this for its sort.
	 */
	public int compareTo(Object o) {
		return measurementType.compareTo(((MeasurementType)o).getMeasurementType());
	}
}
}
