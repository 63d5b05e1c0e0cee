package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.cui.msu.maximo.MaximoApi;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.ELOG_TYPE;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;
import com.sytaria.cyflex.utilities.SendMail;

import java.awt.Color;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;

/**
 * Static library of useful database-related functions used by MSU GUI classes.
 * All connection handling is taken care of internally.
 */
public class MSULib
{
	private static ArrayList<ColorUtil>
		colors;

	private static ArrayList<PriorityUtil>
		priorities;

	private static java.sql.CallableStatement
		applyCall;

	private static javax.swing.JDialog
	 unavailableDialog;

	private static MSUState
		msuState;

	private static java.sql.PreparedStatement
		findStateTransitionId,
		querySuperSubStates,			// For obtaining specific information
		findTestTypeId,					// For obtaining test type information
		findTestType,
		findTestTypeDescription,
		lookupTestTypeDescription,      // For testTypeId -> description lookup
		queryPresentSubStates,          // For obtaining active state information
		validateProgramGroup,           // To verify a particular program group
		findDescriptionFromProgramGroup,// To find a program group description based on the programGroup
		findProgramGroupDescription,    // To find a program group based on the description
		findVPIPhase,                   // To find a vpi phase based on the vpi description for a site
		findVPIDesc,                    // To find a vpi description based on the vpi phase for a site
		validateVPIPhase,               // To verify a particular VPI phase
		validateVPIDescPhase,           // To determine if the vpiPhaseDescription exists.  If so, return the vpiPhase
		findProgramGroupDescriptions;   // To return list of program group descriptions for site

	/**
	 * Static initializers run in textual order, so this empty array is assigned before maximoApi's
	 * initializer at line 68. initializeMaximoApi then replaces it with the configured list. If
	 * this declaration moved below maximoApi, it would reset the parsed list to empty.
	 */
	private static String[] allowableTimeZones = new String[0];

	public static final MaximoApi maximoApi = initializeMaximoApi();

	private static java.util.Hashtable<String, java.util.Vector<MSUSubStateData>>
		stateData = new java.util.Hashtable<>(15);	// Collates all global state data by site_testCell name

	private static java.util.Hashtable<String, Boolean> priorityCriticalActive = new java.util.Hashtable<>(15);

	private static Hashtable<String, String[]> siteData = new java.util.Hashtable<>(5);

	protected static boolean maximoSet = false;

	public static final String	EVENT_NAME = "MSU_Update_Needed",
								CONNECTION_NAME = "READONLY",
								MAXIMO = "MAXIMO";
	private static String site = null;

	private static Timer refreshTimer;
	private static final long refreshTimerTime = 1000*60*5;			// 5 minutes

///////////////////////////////////////////////////////////////////////////////

/**
 * Takes: site as a String, testCell as a String
 * Returns: a java util Vector containing information on sub-states for the
 * testcell specified. Access the SQL query inside to determine exact field
 * information. Returns null if no sub-state information was
 * contained within the database given the parameters given, or if the
 * database query failed.
 */
	public static java.util.Vector<MSUSubStateData> getStateData(String site, String testCell)
	{
		String
			key = site + "_" + testCell;

		// Records the site as a side effect. Every finder below that takes no site argument
		// queries with this value, so getStateData or the standalone getSite must run first. Until
		// then site is null and an SQL "siteid = NULL" comparison matches no rows.
		MSULib.site = site;

		java.util.Vector<MSUSubStateData>
		subStateData = stateData.get(key);

		if (subStateData != null)
		{
			// The cached Vector and its elements are shared. refreshPresentSubStates changes these
			// same objects in place.
			return subStateData;
		}

		subStateData = retrieveStateData(site, testCell);

		// Empty or failed lookups are not cached, so each later call queries the database again.
		if (subStateData == null || subStateData.size() == 0)
		{
			System.err.println("No sub-state data located for "+site+" "+testCell+"\nIs this site/testcell in the MSU database?");
			return null;
		}

		stateData.put(key, subStateData);

		return subStateData;
	}

	private static java.util.Vector<MSUSubStateData> retrieveStateData(String site, String testCell)
	{
		ResultSet
			rs;

		java.util.Vector<MSUSubStateData>
			subStateData;

		try
		{
			querySuperSubStates.setString(1, site);
			querySuperSubStates.setString(2, testCell);

			rs = querySuperSubStates.executeQuery();

			subStateData = new java.util.Vector<>(5, 5);

			while (rs.next())
			{
				// The column numbers follow the select list in initialize. Columns 15 and 16 are
				// the sub and super state numbers, in that order. Only an exact "Y" maps to true.
				subStateData.addElement(
					new MSUSubStateData(
						rs.getInt(1),			// superStateID
						rs.getInt(3),			// subStateID
						rs.getInt(16),			// superStateNumber
						rs.getInt(15),			// subStateNumber
						rs.getString(2),		// superStateName
						rs.getString(4),		// subStateName
						rs.getString(5).equals("Y") ? true : false,	// subStatesExclusive
						rs.getString(6),		// superStateChangeable
						rs.getString(7),		// subStateChangable
						rs.getString(8),		// maximoRequestFlagDefault
						rs.getString(9).equals("Y") ? true : false,	// elogRequestFlagDefault
						rs.getString(10).equals("Y") ? true : false, // allowWorkOrderInitiation
						rs.getString(11).equals("Y") ? true : false, // mcParts
						rs.getString(12),		// firstShiftEmail
						rs.getString(13),		// allShiftsEmail
						rs.getString(14),		// assignedMaximoGroup
						rs.getString(17),		// super state long name
						rs.getString(18),		// sub state description
						rs.getString(19),		// default priority
						rs.getInt(20),			// super state color number
						rs.getInt(21)));		// sub state color
			} // endWhile

			rs.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			// Null is returned on failure; getStateData treats that the same as an empty result.
			subStateData = null;
		}

		return subStateData;
	}

/**
 * Queries the database for information regarding set sub-state information
 * active for a given site/testcell. Based on this information, the function
 * applies that information to the sub-state information stored in the MSUSS
 * internal static variables.
 *
 * Takes: a site as String, testcell as String
 */
	public static void refreshPresentSubStates(String site, String testCell)	throws SQLException
	{
		ResultSet
			rs;

		if (queryPresentSubStates == null)	// this can happen from standalone.
		{
			initialize();
		}

		queryPresentSubStates.setString(1, site);
		queryPresentSubStates.setString(2, testCell);

		rs = queryPresentSubStates.executeQuery();

		// Initialize all information to be updated
		for (MSUSubStateData
			sd : getStateData(site, testCell))
		{
			sd.active = false;
			sd.criticalPath = "N";
			sd.priority = "  ";	// blank priority
		}

		while (rs.next())	// Iterate through the present sub-state information
		{
			for (MSUSubStateData
				sd : getStateData(site, testCell))
			{
				// Rows are matched on the superStateId and subStateId pair. The first matching
				// entry takes the row.
				if (sd.superStateId == rs.getInt(1) && sd.subStateId == rs.getInt(2))
				{
					sd.active = true;
					sd.priority = rs.getString(3);
					sd.criticalPath = rs.getString(4);
					break;
				}
			}
		}

		rs.close();
	}

/**
 * Refreshes the static internal sub-state data variables and passes them on
 * to the Cyflex state information.
 *
 * Takes: Cyflex facade object, site, test cell, and the client mode flag.
 * Does nothing if the facade is null.
 */
	public static void updateStateVariables(CyFlexInterface facade, String site, String testCell, boolean clientMode)	throws SQLException
	{
		if (facade == null)
		{
			return;
		}

		refreshPresentSubStates(site, testCell);

		setCyflexStateInfo(facade,  clientMode, site, testCell, getStateData(site, testCell));
	}

	static void setCyflexStateInfo(
		CyFlexInterface 				facade,
		boolean 						clientMode,
		String 							site,
		String 							testCell,
		java.util.Vector<MSUSubStateData>   stateData)
	{
		// One element per sub-state, in state_codes order (see MSUFiles): array "state" (MsuArrCell)
		// holds 1 for active, array "state_priority" (MsuArrCellPri) the numeric priority, else 0.
		// In server mode the facade is not the cell's own, so nothing is passed.
		if (!clientMode || stateData == null)
		{
			return;
		}

		int
			n = stateData.size();
		String[]
			names = new String[2*n],
			values = new String[2*n];

		for (int i = 0; i < n; i++)
		{
			MSUSubStateData
				sd = stateData.get(i);
			String
				priority = sd.priority == null ? "" : sd.priority.trim();

			names[i] = "state[" + i + "]";
			values[i] = sd.active ? "1" : "0";
			names[n+i] = "state_priority[" + i + "]";
			values[n+i] = sd.active && priority.matches("[0-9]+") ? priority : "0";
		}

		facade.setValues(names, values);
	}

///////////////////////////////////////////////////////////////////////////////

/**
 * Performs initial static initialization of PreparedStatements to be used
 * (and eventually, reused) by the functions in MSUSS.
 */
	public static void initialize() throws SQLException
	{
		Connection
			connection = ConnectionHandling.getConnection(CONNECTION_NAME);
		Statement stmt;

		ResultSet rs;

		// All statements are bound to the connection obtained at this call. Calling initialize
		// again replaces every one of them and reloads the priority and colour tables.
		for (Statement old : new Statement[] {applyCall, findStateTransitionId, querySuperSubStates, findTestTypeId,
			findTestType, findTestTypeDescription, lookupTestTypeDescription, queryPresentSubStates, validateProgramGroup,
			findDescriptionFromProgramGroup, findProgramGroupDescription, findVPIPhase, findVPIDesc, validateVPIPhase,
			validateVPIDescPhase, findProgramGroupDescriptions})
		{
			if (old != null)
			{
				try { old.close(); } catch (SQLException e) { /* the old connection may already be gone */ }
			}
		}

		applyCall = connection.prepareCall("{call cellutil.apply_rules_2(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

		findStateTransitionId = connection.prepareStatement(
			"select subStateTransitionId from Cellutil.PresentSubStateStatusData where siteid = ? and entName = ? and superStateId = ? and subStateId = ?");

		findTestTypeId = connection.prepareStatement(
			"select testTypeId from Cellutil.Test_Types where testTypeShortName = ? and siteid = ?");

		findTestType = connection.prepareStatement(
			"select testTypeShortName from Cellutil.Test_Types where testTypeId = ? and siteid = ?");

		lookupTestTypeDescription = connection.prepareStatement(
			"select testTypeDesc from Cellutil.Test_Types where testTypeId = ? and siteid = ?");

		findTestTypeDescription = connection.prepareStatement(
			"select testTypeId from Cellutil.Test_Types where testTypeDesc = ? and siteid = ?");

		validateVPIPhase = connection.prepareStatement(
			"select vpiPhase from Cellutil.VPI_Phases where vpiPhase = ? and siteId = ?");

		validateVPIDescPhase = connection.prepareStatement(
			"select vpiPhase from Cellutil.VPI_Phases where vpiPhaseDesc = ? and siteid = ?");

		findVPIPhase = connection.prepareStatement(
			"select vpiPhase from Cellutil.VPI_Phases where vpiPhaseDesc = ? and siteid = ?");

		findVPIDesc = connection.prepareStatement(
			"select vpiPhaseDesc from Cellutil.VPI_Phases where vpiPhase = ? and siteid = ?");

		validateProgramGroup = connection.prepareStatement(
			"select programGroup from Cellutil.Program_Groups where programGroup = ? and siteid = ?");

		findProgramGroupDescription = connection.prepareStatement(
			"select programGroup from Cellutil.Program_Groups where programGrpDesc = ? and siteid = ?");

		findDescriptionFromProgramGroup = connection.prepareStatement(
			"select programGrpDesc from Cellutil.Program_Groups where programGroup = ? and siteid = ?");

		findProgramGroupDescriptions = connection.prepareStatement(
			"select programGrpDesc from Cellutil.Program_Groups where siteid = ?");

		queryPresentSubStates = connection.prepareStatement(
			"SELECT superStateId, subStateId, priority, critical_path " +
			"FROM Cellutil.PresentSubStateStatusData present " +
			"WHERE present.siteId = ?  " +
			" AND  present.entName = ? ");

		querySuperSubStates = connection.prepareStatement(
			"SELECT StateList.superStateId, superStateShortName, subStateId, subStateName, subStatesExclusive, " +
			"SuperDictionary.manChangeable, SubDictionary.manChangeable, SubDictionary.maximoRqstDefault, SubDictionary.elogRqstDefault, SubDictionary.allowWorkOrderInitiation, SubDictionary.mcparts, " +
			"SubDictionary.emailNotifyFirstShift, SubDictionary.emailNotifyAllShifts, SubDictionary.maximoGrp, " +
	 		"SubDictionary.subStateNum, SuperDictionary.superStateNum, SuperDictionary.superStateLongName, subStateDesc, default_priority, " +
	 		"superDictionary.defaultColor, subDictionary.defaultColor " +
			"FROM Cellutil.GlobalEntityDictnry Globals, Cellutil.SuperStateList StateList, Cellutil.SuperStateDictnry SuperDictionary, " +
			"Cellutil.SubStateDictnry SubDictionary " +
			"WHERE Globals.siteId = ?  AND Globals.entityName = ? " +
			"AND Globals.inactive != 'Y'  " +
			"AND Globals.superStatesListId = StateList.superStateListId  " +
			"AND StateList.superStateId = SuperDictionary.superStateId   " +
			" AND SuperDictionary.inactive != 'Y'  " +
			"AND SuperDictionary.superStateId = SubDictionary.superStateId " +
			"AND SubDictionary.inactive != 'Y' " +
			"ORDER BY StateList.superStateId, SubDictionary.subStateId");

		// Load the priority and color lookup tables
		stmt = connection.createStatement();
		rs = stmt.executeQuery("SELECT priority, short_desc, long_desc, tool_tip FROM CellUtil.PriorityUtil ORDER BY priority");
		priorities = new ArrayList<>(10);
		while(rs.next())
		{
			priorities.add(new PriorityUtil(rs));
		}
		rs.close();
		stmt.close();

		priorities.trimToSize();

		stmt = connection.createStatement();
		rs = stmt.executeQuery("SELECT colorId, colorName, colorNum FROM CellUtil.ColorUtil ORDER BY colorId");
		colors = new ArrayList<>(20);
		while(rs.next())
		{
			colors.add(new ColorUtil(rs));
		}
		rs.close();
		stmt.close();

		colors.trimToSize();
	}

/**
 * Finds the test type ID in the database, given a particular test type.
 * Automatically handles all relevant connection-related things for you.
 * Takes: abbreviated test type as a String.
 * Returns: the testTypeId stored in the MSUSS database for that test type, or
 * 0 if no test type was found within the database that matched.
 */
	public static int findTestTypeId(String testType) throws SQLException
	{
		int
			id;

		ResultSet
			rs;

		// initialize prepares every statement in one pass, so a null check on any one of them
		// tells whether initialization has run.
		if (findTestTypeId == null)
		{
			initialize();
		}

		findTestTypeId.setString(1, testType);
		findTestTypeId.setString(2, site);		// set as the last updated value handled by the stateData

		rs = findTestTypeId.executeQuery();

		if (rs.next())
		{
			id = rs.getInt(1);
		}
		else
		{
			// Zero means no match. Note the different conventions: findTestType returns "", the
			// int overload of findTestTypeDescription returns null, and findStateTransitionId
			// returns -1.
			id = 0;
		}

		rs.close();

		return id;
	}

	public static String findTestType(Integer testTypeId) throws SQLException
	{

		if (testTypeId == null)
		{
			return "";
		}

		String name;

		ResultSet rs;

		if (findTestTypeId == null)
		{
			initialize();
		}

		findTestType.setInt(1, testTypeId);
		findTestType.setString(2, site);		// set as the last updated value handled by the stateData

		rs = findTestType.executeQuery();

		if (rs.next())
		{
			name = rs.getString(1);
		}
		else
		{
			name = "";
		}

		rs.close();

		return name;
	}

	/**
	 * Despite its name, this overload maps a description to its test type id.
	 */
	public static int findTestTypeDescription(String testType) throws SQLException
	{
		int
		id;

		ResultSet
			rs;

		if (findTestTypeDescription == null)
		{
			initialize();
		}

		findTestTypeDescription.setString(1, testType);
		findTestTypeDescription.setString(2, site);		// set as the last updated value handled by the stateData

		rs = findTestTypeDescription.executeQuery();

		if (rs.next())
		{
			id = rs.getInt(1);
		}
		else
		{
			id = 0;
		}

		rs.close();

		return id;
	}

	/**
	 * This overload maps an id to its description, or null when none matches.
	 */
	public static String findTestTypeDescription(int testTypeId) throws SQLException
	{
		String
			desc;

		ResultSet
			rs;

		if (findTestTypeDescription == null)
		{
			initialize();
		}

		lookupTestTypeDescription.setInt(1, testTypeId);
		lookupTestTypeDescription.setString(2, site);		// set as the last updated value handled by the stateData

		rs = lookupTestTypeDescription.executeQuery();

		if (rs.next())
		{
			desc = rs.getString(1);
		}
		else
		{
			desc = null;
		}

		rs.close();

		return desc;
	}

	public static boolean isValidVPIPhase(String vpiPhase) throws SQLException
	{
		boolean
			result;

		ResultSet
			rs;

		if(validateVPIPhase == null)
		{
			initialize();
		}

		validateVPIPhase.setString(1, vpiPhase);
		validateVPIPhase.setString(2, site);

		rs = validateVPIPhase.executeQuery();

		result = rs.next();

		rs.close();

		return result;

	}

	public static String findValidVPIDescPhase(String vpiPhaseDesc) throws SQLException
	{
		String
			vpiPhase;

		ResultSet
			rs;

		if(validateVPIDescPhase == null)
		{
			initialize();
		}

		validateVPIDescPhase.setString(1, vpiPhaseDesc);
		validateVPIDescPhase.setString(2, site);

		rs = validateVPIDescPhase.executeQuery();

		if(rs.next())
		{
			vpiPhase = rs.getString(1);
		}
		else
		{
			rs.close();
			return null;
		}

		rs.close();

		return vpiPhase;
	}

	public static String findVPIPhase(String vpiPhaseDesc) throws SQLException
	{
		String
			vpiPhase;

		ResultSet
			rs;

		if(validateVPIDescPhase == null)
		{
			initialize();
		}

		// This runs the same query as findValidVPIDescPhase.
		findVPIPhase.setString(1, vpiPhaseDesc);
		findVPIPhase.setString(2, site);

		rs = findVPIPhase.executeQuery();

		if(rs.next())
		{
			vpiPhase = rs.getString(1);
		}
		else
		{
			rs.close();
			return null;
		}

		rs.close();

		return vpiPhase;
	}

	public static String findVPIDesc(String vpiPhase) throws SQLException
	{
		String
			vpiPhaseDesc;

		ResultSet
			rs;

		if(validateVPIDescPhase == null)
		{
			initialize();
		}

		findVPIDesc.setString(1, vpiPhase);
		findVPIDesc.setString(2, site);

		rs = findVPIDesc.executeQuery();

		if(rs.next())
		{
			vpiPhaseDesc = rs.getString(1);
		}
		else
		{
			rs.close();
			return null;
		}

		rs.close();

		return vpiPhaseDesc;
	}

/**
 * Checks to see whether a particular program group string currently exists
 * within the database for the current site. Automatically handles all
 * connection-related stuff for you.
 * Takes: program group as a string.
 * Returns: true if a particular program name string is in the database,
 * false if it isn't.
 */
	public static boolean isValidProgramGroup(String group) throws SQLException
	{
		boolean
			result;

		ResultSet
			rs;

		if (validateProgramGroup == null)
		{
			initialize();
		}

		validateProgramGroup.setString(1, group);
		validateProgramGroup.setString(2, site);		// set as the last updated value handled by the stateData.

		rs = validateProgramGroup.executeQuery();

		result = rs.next();

		rs.close();

		return result;
	}

/**
 * Finds the program group in the database, given its description.
 * Takes: program group description as a String.
 * Returns: the program group for the current site, or null if none matched.
 */
	public static String findProgramGroupForDescription(String description) throws SQLException
	{
		String
			group;

		ResultSet
			rs;

		if (findProgramGroupDescription == null)
		{
			initialize();
		}

		findProgramGroupDescription.setString(1, description);
		findProgramGroupDescription.setString(2, site);		// set as the last updated value handled by the stateData

		rs = findProgramGroupDescription.executeQuery();

		if (rs.next())
		{
			group = rs.getString(1);
		}
		else
		{
			group = null;
		}

		rs.close();

		return group;
	}

/**
 * Returns String array of the program group descriptions for
 * the current site.  Unlike the other functions, this one
 * prepares its statement itself on every call.
 * Returns: String[] of program group descriptions for the current
 * site.  String[] will be empty if no program group descriptions were found.
 */
	public static String[] findProgramGroupDescriptionsBySite() throws SQLException
	{
		Connection 
			connection = ConnectionHandling.getConnection(CONNECTION_NAME);
		
		// A fresh statement is prepared on every call and stored in the shared field, replacing
		// the one from initialize. The result is an empty array, never null, when nothing matches.
		if (findProgramGroupDescriptions != null)
		{
			findProgramGroupDescriptions.close();
		}
		findProgramGroupDescriptions = connection.prepareStatement(
			"select programGrpDesc from Cellutil.Program_Groups where siteid = ?");
		
		findProgramGroupDescriptions.setString(1, site);		// set as the last updated value handled by the stateData
		
		ResultSet 
			rs = findProgramGroupDescriptions.executeQuery();
		
		List<String> 
			programDescriptions = new ArrayList<String>();
		
		while(rs.next())
		{
			programDescriptions.add(rs.getString(1));
		}
		
		rs.close();
	
		return programDescriptions.toArray(new String[programDescriptions.size()]);
	}

/**
 * Finds the description of a program group in the database.
 * Takes: program group as a String.
 * Returns: the program group description for the current site, or null if
 * none matched.
 */
	public static String findDescriptionFromProgramGroup(String programGroup)	throws SQLException
	{
		String
			group;

		ResultSet
			rs;

		if (findProgramGroupDescription == null)
		{
			initialize();
		}

		findDescriptionFromProgramGroup.setString(1, programGroup);
		findDescriptionFromProgramGroup.setString(2, site);		// set as the last updated value handled by the stateData

		rs = findDescriptionFromProgramGroup.executeQuery();

		if (rs.next())
		{
			group = rs.getString(1);
		}
		else
		{
			group = null;
		}

		rs.close();

		return group;
	}

/**
 * Records a state change in the database through the apply rules procedure.
 * Handles connection-related issues on its own.
 * Accepts: site, testcell, superStateId, subStateId, Date, comments,
 * operator ID, state, hour meter and priority.
 */
	public static void insertStateChange( String 		site,
										  String 		testCell,
										  int 			superState,
										  int 			subState,
										  Date 			date,
										  String 		comments,
										  String 		wwid,
										  String 		state,
										  double 		hourMeter,
										  String 		priority)
												throws SQLException
	{
		if (applyCall == null)
		{
			initialize();
		}

		applyCall.setString(1, site);
		applyCall.setString(2, testCell);
		applyCall.setInt(3, superState);
		applyCall.setInt(4, subState);
		// Only the millisecond value of date is passed on to the procedure.
		applyCall.setTimestamp(5, new java.sql.Timestamp(date.getTime()));
		applyCall.setString(6, comments);
		applyCall.setString(7, wwid);
		applyCall.setString(8, state);
		applyCall.setDouble(9, hourMeter);
		applyCall.setString(10, priority);

		applyCall.executeUpdate();
	}

/**
 * Makes an e-log entry regarding the state change through the Cyflex facade.
 * Does nothing if the facade is null.
 * Takes: Cyflex facade, operator ID, comments and the mcparts flag.
 *
 */
	public static void eLogEntry(CyFlexInterface facade, String wwid, String comments, boolean mcparts)
	{
		if (facade != null)
		{
			facade.insertELog(wwid, comments, ELOG_TYPE.ELOG_NO_FLAG, mcparts);
		}
	}

//////////////////////////////////////////////////////////////////////////////

	/**
	 * Sends email regarding substate work order to a pre-defined list of e-mail
	 * addresses.
	 * Accepts: MSUSubStateData object, test cell and time.
	 */
	public static void sendEMail(MSUSubStateData sd, String testCell, java.util.Date now)
	{
		if (sd.allShiftsEmail == null && sd.firstShiftEmail == null)
		{
			return;
		}

		// The subject doubles as the body, for example "cell - SUPER.SUB".
		String
			subject = testCell + " - " + sd.superStateName + "." + sd.subStateName,
			body = subject;

		// The all-shifts list is mailed at any hour; only the first-shift list depends on the
		// time.
		if (sd.allShiftsEmail != null)
		{
			SendMail.sendMail(testCell, sd.allShiftsEmail, subject, body);
		}

		if (sd.firstShiftEmail == null)
		{
			return;
		}

		GregorianCalendar
			calendar = new GregorianCalendar();

		calendar.setTime(now);

		int
			minutesOfDay = (calendar.get(Calendar.HOUR_OF_DAY)*60) + calendar.get(Calendar.MINUTE);

		// First shift runs from 07:00 to 15:30
		if (minutesOfDay < 7*60 || minutesOfDay > 15*60 + 30)
		{
			return;
		}

		SendMail.sendMail(testCell, sd.firstShiftEmail, subject, body);
	}

							////////////////////////////
							////////////////////////////
							////////////////////////////

	public static String[] getSiteData(String site)
	{
		String[]
			data = siteData.get(site);

		if (data != null)
		{
			return data;
		}

		return retrieveSiteData(site);
	}

	private static String[] retrieveSiteData(String site)
	{
		java.sql.ResultSet
			rs;
		java.sql.PreparedStatement
			stmt;
		String[]
			results = new String[2];

		results[0] = "UNK";
		results[1] = "UNK";

		try
		{
			stmt = ConnectionHandling.getConnection(CONNECTION_NAME).prepareStatement("select maximoSite, maximoOrgId from CellUtil.MaximoSiteData where site = ?");
			stmt.setString(1, site);

			rs = stmt.executeQuery();

			// A site with no row is cached as {"UNK", "UNK"}. After an SQLException the same
			// defaults are cached, so the lookup is not retried. Callers get the cached array
			// itself.
			if(!rs.next())
			{
				rs.close();
				stmt.close();
				siteData.put(site, results);
				return results;
			}

			results[0] = rs.getString(1);
			results[1] = rs.getString(2);


			rs.close();
			stmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}

		siteData.put(site, results);

		return results;
	}

//////////////////////////////////////////////////////////////////////////////

	public static int findStateTransitionId(String site, String testCell, int superStateId, int subStateId)  throws SQLException
	{
		int
			result;

		ResultSet
			rs;

		if (findStateTransitionId == null)
		{
			initialize();
		}

		findStateTransitionId.setString(1, site);
		findStateTransitionId.setString(2, testCell);
		findStateTransitionId.setInt(3, superStateId);
		findStateTransitionId.setInt(4, subStateId);

		rs = findStateTransitionId.executeQuery();

		if (rs.next())
		{
			result = rs.getInt(1);
		}
		else
		{
			result = -1;
		}

		rs.close();

		return result;
	}

	/**
	 * Returns a Date whose local wall-clock reading equals the UTC wall time of localDate. For
	 * example, in a UTC-5 default zone, 10:00 local comes back as a Date that prints 15:00
	 * locally. Milliseconds are dropped by the pattern. On a parse failure it returns null.
	 */
	public static java.util.Date getUTCDate(java.util.Date localDate)
	{
		java.util.Date
			date = null;

		java.text.SimpleDateFormat
			format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		try
		{
			String
				dateString = format.format(localDate);

			// The first round trip only truncates to whole seconds. The second formats in UTC and
			// parses that text as local time, which shifts the instant by the zone offset.
			format.setTimeZone(java.util.TimeZone.getDefault());
			date = format.parse(dateString);
			format.setTimeZone(java.util.TimeZone.getTimeZone("Etc/UTC"));
			dateString = format.format(date);
			format.setTimeZone(java.util.TimeZone.getDefault());
			date = format.parse(dateString);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return date;
	}

	public static void createMSUConnectionProperties()
	{
		ConnectionHandling.setConnectionProperties(CONNECTION_NAME,
			System.getProperty("databaseServer"),
			"cellutil_loader", "<db-password>", null);

		// This flag gates every MAXIMO query below. It is true only when the server property is
		// present.
		maximoSet = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximoServer") != null ? true : false;

		String encryptedPassword = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximoPassword");

		ConnectionHandling.setConnectionProperties(MAXIMO,
				CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximoServer"),
				CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximoLogin"),
				encryptedPassword != null ? Encryption.decrypt(encryptedPassword) : null, null,
				CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximoDriver"));
	}

	public static boolean checkMSUConnection()
	{
		if (ConnectionHandling.isConnectionValid(CONNECTION_NAME))
		{
			// The READONLY connection is still valid, so no statements are re-prepared here.
			return true;
		}

		return initializeDatabase();
	}

	static boolean initializeDatabase()
	{
		try
		{
			// The order matters: the connection is made first, then statements are prepared on it,
			// then the dependent metadata and state are reloaded. Any failure reports false.
			ConnectionHandling.getConnection(CONNECTION_NAME);
			initialize();
			MSUEntityUseMetaData.reinitialize();
			MSUState.initialize();
		}
		catch(Exception e)
		{
			System.out.println("Error initializing database objects:\n"+e);
			e.printStackTrace();

			return false;
		}

		return true;
	}

	private static MaximoApi initializeMaximoApi()
	{
		String
			createTokenUri = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.createTokenUri"),
			createWorkOrderUri = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.createWorkOrderUri"),
			resource = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.resource"),
			clientId = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.clientId"),
			clientSecret = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.clientSecret"),
			allowableTimeZonesString = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.allowableTimeZones"),
			baseWorkOrderUri;

		if (allowableTimeZonesString != null)
		{
			// Whitespace is removed before splitting, so " A , B" becomes {"A", "B"}. The list is
			// filled even when maximoApi below ends up null.
			allowableTimeZones = allowableTimeZonesString.replaceAll("\\s+","").split(",");
		}

		baseWorkOrderUri = CyflexLib.getProperty("com.sytaria.cyflex.cui.msu.maximo.baseWorkOrderUri");

		// Ensure we have the minimum required arguments
		if (createTokenUri == null || createWorkOrderUri == null || resource == null ||
				clientId == null || clientSecret == null)
		{
			return null;
		}

		System.out.println("Maximo api registered");
		return new MaximoApi(createTokenUri,
				createWorkOrderUri,
				resource,
				Encryption.decrypt(clientId),
				Encryption.decrypt(clientSecret),
				baseWorkOrderUri);
	}

	public static boolean verifyUserIsInAllowableTimezone(String wwid)
	{
		Connection connection;
		String timezone;
		boolean allowed;

		try {
			connection = ConnectionHandling.getConnection(MAXIMO);
			try (
				PreparedStatement s = connection.prepareStatement("select timezone from maximo.person where personid in " +
					"(select personid from maximo.maxuser where upper(userid) = upper(?))");
			) {
				s.setString(1, wwid);

				try (
					ResultSet rs = s.executeQuery();
				) {
					if (rs.next())
					{
						timezone = rs.getString(1);
						allowed = false;
						// The zone comparison ignores case. A null zone or an empty allowed list
						// gives false.
						for (String allowedZone : allowableTimeZones) {
							if (allowedZone.equalsIgnoreCase(timezone)) {
								allowed = true;
								break;
							}
						}

						return allowed;
					}
				}
			}
			// Reached when no person matches the user id; unknown users are not allowed.
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public static void displayDatabaseUnavailable()
	{
		// One dialog is created and reused, and a call while it is showing does nothing.
		// createDialog returns a modal dialog, so setVisible blocks until it is dismissed.
		if (unavailableDialog != null && unavailableDialog.isShowing())
		{
			return;
		}

		if (unavailableDialog != null)
		{
			unavailableDialog.setVisible(true);
			return;
		}

		javax.swing.JOptionPane
			pane = new javax.swing.JOptionPane("The MSU database is not presently available.\nMSU operations are not currently permitted.",
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
		unavailableDialog = pane.createDialog(CyflexLib.getFrame(), "No Database");
		unavailableDialog.setAlwaysOnTop(true);
		unavailableDialog.setVisible(true);
	}

	public static boolean isSubStateEnabled(MSUSubStateData
		stateData)
	{

		// "N" is never selectable and "R" only while the state is active. Any other value is
		// enabled.
		if (stateData.selectable.equals("N"))
		{
			return false;
		}

		if (stateData.selectable.equals("R") && !stateData.active)
		{
			return false;
		}

		return true;
	}

///////////////////////////////////////////

	public static boolean getPriorityCriticalActive(String site)
	{
		Boolean
			activeFlag = priorityCriticalActive.get(site);
		String
			property;
		boolean flag;

		if(activeFlag != null)
		{
			return activeFlag;
		}

		// A system property overrides the database setting
		property = System.getProperty("PriorityCriticalActive");

		if (property != null)
		{
			activeFlag = property.equals("true") ? true : false;
			priorityCriticalActive.put(site, activeFlag);

			return activeFlag;
		}

		try
		{
			Connection
				connection = ConnectionHandling.getConnection(CONNECTION_NAME);

			java.sql.PreparedStatement
				stmt;
			java.sql.ResultSet
				rs;

			stmt = connection.prepareStatement("SELECT value FROM CellUtil.SiteParams " +
				"WHERE siteId = ? and paramName = 'PriorityCriticalActive'");
			stmt.setString(1, site);
			rs = stmt.executeQuery();
			// A missing row caches false. An SQLException is not cached, so the next call retries
			// the query.
			flag = rs.next() ? rs.getString(1).equals("Y") : false;

			priorityCriticalActive.put(site, flag);

			rs.close();
			stmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

	public static PriorityUtil findPriority(String priority)
	{
		if (priority == null || priority.length() == 0)
		{
			return null;
		}

		// A one-character code is padded to two characters to match the stored codes, so "A" is
		// compared as "A ". Longer codes are compared unchanged.
		if (priority.length() < 2)
		{
			priority += " ";
		}

		for (PriorityUtil
			pu : priorities)
		{
			if (priority.equals(pu.getPriority()))
			{
				return pu;
			}
		}

		return null;
	}

	public static Color findColor(int colorId)
	{
		for (ColorUtil
			cu : colors)
		{
			if (colorId == cu.getColorId())
			{
				return cu.getColor();
			}
		}

		return null;
	}

	public static String getPriority(String priority, String site, MSUSubStateData subStateData)
	{
		if (!getPriorityCriticalActive(site))
		{
			return "UD";
		}

		// Null, blank, whitespace-only and "0" all fall back to the sub-state default. When the
		// site flag is off, "UD" is returned whatever was passed.
		return ((priority == null  || priority.trim().isEmpty() || priority.trim().equals("0")) ? subStateData.defaultPriority : priority);
	}

	/**
	 * Only text that parses as an int gets the prefix: "12" gives "TC12", and "-3" gives "TC-3".
	 * Values too large for an int, such as "99999999999", are returned unchanged.
	 */
	public static String getEntityName(String cell)
	{
		try
		{
			Integer.parseInt(cell);
			return "TC" + cell;
		}
		catch(NumberFormatException e)
		{
			// do not prepend anything.
		}
		return cell;
	}

	public static Integer processPort(java.util.Properties
		properties, String propertyName)
	{
		String
			portString = properties.getProperty(propertyName);

		if (portString == null)	// i.e., port is not available
		{
			return null;
		}

		try
		{
			return Integer.valueOf(portString);
		}
		catch(NumberFormatException e)
		{
			System.err.println("Bad "+propertyName+" property value: "+portString);
			// A malformed port ends the process with status 7. A missing property returns null
			// instead.
			System.exit(7);
		}

		return null;
	}

	public static Mediator getStandaloneMediator()
	{
		return new Mediator()
		{
			public String getSite()
			{
				String
					site;

				File
					siteSpecial = new File(findCyflexFile.getFile("cell"),
						"site_special");

				java.util.List<String>
					lines = CyflexLib.readFileToLines(siteSpecial.getAbsolutePath(), true);

				// "UNK" is returned when no such line exists.
				site = "UNK";

				for (String
					l : lines)
				{
					String[]
						tokens = l.trim().split("[\t ]+");
					// The site comes from the third token of the line whose first token is 57. One
					// character is stripped from each end and the rest is upper-cased, so 'abc'
					// becomes "ABC". It is also stored in MSULib.site for the finders.
					if(tokens[0].equals("57"))
					{
						site = tokens[2];
						site = site.substring(1, site.length()-1).toUpperCase();
						MSULib.site = site;
						break;
					}
				}

				return site;
			}
		};
	}

	static synchronized void startRefreshTimer()
	{
		if (refreshTimer != null)
		{
			stopRefreshTimer();
		}

		refreshTimer = new java.util.Timer();

		// This is a one-shot schedule. refreshTimerFired re-arms it after each run, so each cycle
		// uses a new Timer.
		refreshTimer.schedule(new java.util.TimerTask()
		{
			public void run()
			{
				refreshTimerFired();
			}
		}, refreshTimerTime);
	}

	private static void refreshTimerFired()
	{
		// The timer is stopped before the update and restarted after it. If updateEventOccurred
		// throws, no new timer is scheduled.
		stopRefreshTimer();
		if (msuState != null)
		{
			msuState.updateEventOccurred();
		}
		startRefreshTimer();
	}

	static synchronized void stopRefreshTimer()
	{
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	public static String[] getWorkTypes(String subStateName) throws Exception
	{
		if (!maximoSet)
		{
			return new String[0];
		}

		List<String> list = new ArrayList<>();
		Connection connection;
		PreparedStatement s = null;
		ResultSet rs;
		connection = ConnectionHandling.getConnection(MAXIMO);

		if (subStateName.equalsIgnoreCase("Inst_Wait"))
		{
			s = connection.prepareStatement("SELECT worktype || ' - ' || wtypedesc FROM maximo.worktype where worktype in ('CM', 'SR', 'Test') and orgid = 'CUMMINS' order by worktype");
		}
		else if (subStateName.equalsIgnoreCase("Ems_Wait"))
		{
			s = connection.prepareStatement("SELECT worktype || ' - ' || wtypedesc FROM maximo.worktype where worktype in ('CM', 'Test') and orgid = 'CUMMINS' order by worktype");
		}
		else
		{
			s = connection.prepareStatement("SELECT worktype || ' - ' || wtypedesc FROM maximo.worktype where worktype in ('CM', 'EM', 'SR', 'Test') and orgid = 'CUMMINS' order by worktype");
		}

		rs = s.executeQuery();

		while (rs.next())
		{
			list.add(rs.getString(1));
		}

		rs.close();
		s.close();

		// An empty result becomes a single empty string, so callers always get at least one entry.
		// The !maximoSet path above returns a truly empty array.
		if (list.size() == 0)
		{
			list.add("");
		}

		return list.toArray(new String[list.size()]);
	}

	public static String[] getAssets(String site, String tc, boolean emissions) throws Exception
	{
		if (!maximoSet)
		{
			return new String[0];
		}

		// In SQL LIKE, "_" matches any single character, so "TC_12%" also matches locations such
		// as "TCX12". With site "S" and tc "12", the first pattern is "SLB1T12%".
		String format1 = site + "LB1T" + tc + "%";
		String format2 = "TC_" + tc + "%";

		List<String> list = new ArrayList<>();
		Connection connection;
		PreparedStatement s;
		ResultSet rs;
		connection = ConnectionHandling.getConnection(MAXIMO);

		if (emissions)
		{
			s = connection.prepareStatement("SELECT distinct assetnum FROM maximo.asset where (location like ? or location like ?) and (assetnum like '%7746PE%' or assetnum like '%7746IS%' or assetnum like '%8502PE%')");
		}
		else
		{
			s = connection.prepareStatement("SELECT distinct assetnum FROM maximo.asset where (location like ? or location like ?)");
		}

		s.setString(1, format1);
		s.setString(2, format2);

		rs = s.executeQuery();

		while (rs.next())
		{
			list.add(rs.getString(1));
		}

		rs.close();
		s.close();

		if (list.size() == 0)
		{
			list.add("");
		}

		return list.toArray(new String[list.size()]);
	}

	public static boolean isValidMaximoUser(String wwid)
	{
		if (!maximoSet)
		{
			return false;
		}

		boolean found = false;

		try
		{
			Connection connection = ConnectionHandling.getConnection(MAXIMO);
			// The id is upper-cased to match UPPER(personid). Any exception, including a null id,
			// is swallowed and reported as false.
			PreparedStatement s = connection.prepareStatement("SELECT 1 FROM maximo.maxuser where UPPER(personid) = ? and UPPER(licensetype) in ('REQUESTOR', 'PRIMARY')");
			s.setString(1, wwid.toUpperCase());
			ResultSet rs = s.executeQuery();

			if (rs.next())
			{
				found = true;
			}

			rs.close();
			s.close();
		}
		catch(Exception e)
		{
		}

		return found;
	}

	public static String getMaximoEmail(String wwid)
	{
		if (!maximoSet)
		{
			return null;
		}

		String email = null;

		try
		{
			Connection connection = ConnectionHandling.getConnection(MAXIMO);
			PreparedStatement s = connection.prepareStatement("SELECT emailaddress FROM maximo.email, maximo.maxuser where UPPER(maximo.email.personid) = ? and isprimary = 1 and maximo.email.personid = maximo.maxuser.personid and UPPER(maximo.maxuser.licensetype) = 'PRIMARY'");
			s.setString(1, wwid.toUpperCase());
			ResultSet rs = s.executeQuery();

			if (rs.next())
			{
				email = rs.getString(1);
			}

			rs.close();
			s.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return email;
	}

	public static boolean verifyMaximoDepartmentAndPpno(String site, String department, String ppno)
	{
		if (!maximoSet)
		{
			return false;
		}

		try
		{
			Connection connection = ConnectionHandling.getConnection(MAXIMO);
			try (PreparedStatement s = connection.prepareStatement(
					"SELECT 1 " +
					"FROM Maximo.CHARTOFACCOUNTS where ACTIVE = 1 " +
					"AND EXISTS (SELECT 1 FROM Maximo.GLCOMPONENTS A " +
					"WHERE A.COMPVALUE = GLCOMP03 " +
					"AND A.ACTIVE = 1 AND A.GLORDER = 2 " +
					"AND A.ORGID = ORGID) AND EXISTS " +
					"(SELECT 1 FROM maximo.GLCOMPONENTS B " +
					"WHERE B.COMPVALUE = GLCOMP06 " +
					"AND B.ACTIVE = 1 AND B.GLORDER = 5 " +
					"AND B.ORGID = ORGID) " +
					"AND orgid in (select orgid from maximo.site where upper(siteid) = upper(?)) " +
					"and glcomp03 = ? " +
					"and glcomp06 = ? GROUP BY GLCOMP03, GLCOMP06, ORGID")) {
				s.setString(1, site);
				s.setString(2, department);
				s.setString(3, ppno);

				try (ResultSet rs = s.executeQuery()) {
					return rs.next();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	public static void setMsuState(MSUState _msuState)
	{
		msuState = _msuState;
	}

	public static String[] getAllowableTimeZones()
	{
		// This is the internal array, not a copy.
		return allowableTimeZones;
	}
}
