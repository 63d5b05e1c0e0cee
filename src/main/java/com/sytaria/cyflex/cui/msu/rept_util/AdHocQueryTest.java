/*
 * Builds a Swing window for composing an MSU query against an Oracle database, running it and
 * showing the result as text. Choosing a connection logs in, creates an MsuQuery over that
 * connection and fills the site combo. Choosing a site loads that site's state, test-cell,
 * program-group, test-type and VPI-phase lists. Choosing a query type enables or disables each
 * input and sets each list's selection mode from the type's pick counts. Execute reads the inputs,
 * checks the selections against those counts, builds a new query from them, runs it in one of
 * three ways picked by the type's data format, and prints the result with the elapsed time. It
 * expects a connection, a site and a type to have been chosen first.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import com.sytaria.cyflex.cui.msu.rept_api.MsuCollatedDataSetInterface;
import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryInterface;
import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryTypeEnum;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import oracle.jdbc.driver.OracleDriver;

public class AdHocQueryTest
{
	/**
	 * Parses both date fields in processDate and is shared by every instance because it is static;
	 * SimpleDateFormat is lenient by default, so out-of-range day or month values roll over
	 * instead of failing.
	 */
	static SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * These three are read once, at construction, from whichever DatabaseTestConnection is active
	 * then; execute uses them, while login rereads the statics on each call.
	 */
	String database = DatabaseTestConnection.getConnection();
	String user = DatabaseTestConnection.getUser();
	String passwd = DatabaseTestConnection.getPasswd();
	/**
	 * Field initializers run before the constructor body, so this array is ready when the Group By
	 * combo is built from it.
	 */
	String[] groups = getGroupBy();;
	/**
	 * Set by siteSelected; execute and stringToEnts use it to pick the site's entities.
	 */
	String site;
	Connection connection;

	JComboBox	<String>		groupByList;
	JComboBox	<String>		typeList;
	JComboBox<DatabaseTestConnection>		connList;
	JComboBox	<String>		siteList;
	JList	<String>		subStateList;
	JList	<String>		superStateList;
	JList	<String>		testCellList;
	JList	<String>		programGroupList;
	JList	<String>		testTypeList;
	JList	<String>		vpiPhaseList;
	JList	<String>		results;
	JTextArea		output;
	JTextField		endDate;
	JTextField		programProjectNumber;
	JTextField		startDate;

	/**
	 * Null until a type title is matched; execute reads every pick count from it.
	 */
	MsuQueryTypeEnum		selectedType;
	Vector <String> 				subStatesStr;
	Vector <String> 				supStatesStr;
	/**
	 * The sub-state list shows this vector in order, so a selected row index in subStateList is
	 * also an index into it.
	 */
	Vector <MsuState>		allStateV = new Vector<MsuState>();
	Vector <MsuState>		subStates = new Vector <MsuState>();
	/**
	 * One entry per super-state name, in the same order as superStateList, so its selected indices
	 * map straight onto this vector.
	 */
	Vector <MsuState> 		supStates = new Vector <MsuState>();
	/**
	 * Each pair's first element is the text shown in the matching list, in the same order.
	 */
	Vector <Pair<String,String>> 		programGroups;
	Vector <Pair<String,String>> 		testTypes;
	Vector <Pair<String,String>> 		vpiPhases;
	JList	<String> 		prioritiesList;
	JList	<String> 		criticalPathList;
	/**
	 * Created in connSelected for site lookups; execute builds and runs a separate query object of
	 * its own.
	 */
	MsuQuery	 	api;

	/**
	 * Lays out the window: a column of combos and fields, one labelled column per selection list,
	 * a button column, then the output area below them all.
	 */
	public AdHocQueryTest (String[] args) throws SQLException
	{
		JFrame frame = new JFrame ("Ad-Hoc Query Tester");
		frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

		JPanel mainPanel = new JPanel ();
		frame.add (mainPanel, BorderLayout.NORTH);
		mainPanel.setLayout (new BoxLayout (mainPanel, BoxLayout.Y_AXIS));

		JPanel top = new	JPanel ();
		mainPanel.add (top);
		top.setLayout (new BoxLayout (top, BoxLayout.X_AXIS));

		JPanel listPanel = new JPanel ();
		top.add (listPanel);
		listPanel.setLayout (new BoxLayout (listPanel, BoxLayout.Y_AXIS));

		listPanel.add (new JLabel ("Connection:"));
		connList = new JComboBox<DatabaseTestConnection> (DatabaseTestConnection.values ());
		// With no connection chosen at start, nothing logs in until the user picks one; the
		// listener is added afterwards, so this deselection does not trigger connSelected.
		connList.setSelectedIndex (-1);
		listPanel.add (connList);
		CyflexLib.setFixedHeight (connList);
		connList.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				connSelected ();
			}
		});

		listPanel.add (new JLabel ("Site:"));
		siteList = new JComboBox<String> ();
		CyflexLib.setFixedHeight (siteList);
		siteList.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				siteSelected ();
			}
		});
		listPanel.add (siteList);

		listPanel.add (new JLabel ("Type:"));
		typeList = new JComboBox<String> (getTypes ());
		CyflexLib.setFixedHeight (typeList);
		typeList.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				typeSelected ();
			}
		});
		listPanel.add (typeList);

		listPanel.add (new JLabel ("Group By:"));
		groupByList = new JComboBox<String> (groups);
		CyflexLib.setFixedHeight (groupByList);
		listPanel.add (groupByList);

		listPanel.add (new JLabel ("Start:, End:"));
		JPanel panel = new JPanel ();
		panel.setLayout (new BoxLayout (panel, BoxLayout.X_AXIS));
		listPanel.add (panel);

		startDate = CyflexLib.createTextField (12, true);
		// Dates must match the format pattern, month/day/four-digit year, or processDate rejects
		// them.
		startDate.setText ("11/13/2013");
		endDate = CyflexLib.createTextField (12, true);
		endDate.setText ("11/16/2013");
		panel.add (startDate);
		panel.add (new JLabel ("   "));
		panel.add (endDate);

		listPanel.add (new JLabel ("Program Project Number"));
		programProjectNumber = CyflexLib.createTextField (10, true);
		listPanel.add (programProjectNumber);
		listPanel.add (Box.createVerticalGlue ());
		// Each site list starts with a single blank row until a site is chosen and
		// updateSiteDependentLists fills it.
		String[] nullList = {""};

		subStateList = createList  (top, "Sub-states:", nullList);
		superStateList = createList (top, "Super-states:", nullList);
		testCellList = createList (top, "Test cells:", nullList);
		programGroupList = createList (top, "Program groups:", nullList);
		testTypeList = createList (top, "Test types:", nullList);
		vpiPhaseList = createList (top, "VPI Programs:", nullList);
		// Priorities come from the enum and are filled once, not per site.
		prioritiesList = createList (top, "Priorities", MsuPriorityEnum.getPriorityStringList());
        String[]    criticalPathValues  =   new String[]{"", "Yes", "No"};
        // Only the first selected value of this list is applied, as the critical-path filter in
        // execute.
        criticalPathList = createList (top, "CriticalPath", criticalPathValues);
		panel = new JPanel ();
		top.add (panel);
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));

		JButton button = new JButton ("Clear");
		panel.add (button);
		button.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				clear ();
			}
		});

		button = new JButton ("Execute");
		panel.add (button);
		button.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					execute ();
				}
				catch (Exception e1)
				{
					// Any failure during a query is only printed to standard error; the window
					// stays open.
					e1.printStackTrace();
				}
			}
		});

		// The output area sits under the controls in mainPanel and receives the text of each query
		// result.
		output = new JTextArea (20, 80);
		results = new JList<String> ();
		results.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
		results.setVisibleRowCount (20);

		siteList.setSelectedItem ("CTC");

		mainPanel.add (new JScrollPane (output));

		frame.pack ();
		frame.setVisible (true);
		// Setting the type index to -1 fires typeSelected, which finds no item and sets
		// selectedType to null.
		clear ();
	}

	/**
	 * Refreshes six lists in the order states, super-states, test cells, program groups, test
	 * types and VPI phases. Each refresh goes through a list update that sleeps one second, so
	 * with this running from the site combo's listener, picking a site holds the Swing event
	 * thread for about six seconds. A SQLException is printed and leaves every list after the
	 * failing step unchanged.
	 */
	private void updateSiteDependentLists (String site)
	{
		try
		{
			allStateV = api.getAllStatesAtSite (site);
			for (MsuState state : allStateV) subStates.add (new MsuState (":", state.subState));
			subStateList = updateSubStateList (subStateList, allStateV);
			supStatesStr =  api.getSuperStatesAtSite(site);
			// Emptied before refilling so its indices line up with the new super-state list.
			supStates.removeAllElements ();
			// ":" fills the sub-state part, so each entry stands for a whole super-state.
			for (String supState : supStatesStr) supStates.add (new MsuState(supState, ":"));
			superStateList = updateList (superStateList, supStatesStr.toArray (new String[0]));
			testCellList = updateList (testCellList, getTestCells (site));
			programGroups = api.getProgramGroupsAtSite (site);
			Vector<String> programGrpStr = new Vector<String>();
			// Only the first element of each pair is shown, in the order the API returned them.
			for (Pair<String,String> grp : programGroups) programGrpStr.add(grp.first);
			programGroupList = updateList (programGroupList, programGrpStr.toArray (new String[0]));
			testTypes = api.getTestTypesAtSite(site);
			Vector<String> testTypeStr = new Vector<String>();
			for (Pair<String,String> type : testTypes) testTypeStr.add(type.first);
			testTypeList = updateList (testTypeList, testTypeStr.toArray (new String[0]));
			vpiPhases = api.getVPIPhasesAtSite(site);
			Vector<String> vpiPhaseStr = new Vector<String>();
			for (Pair<String,String> phase : vpiPhases) vpiPhaseStr.add(phase.first);
			vpiPhaseList = updateList (vpiPhaseList, vpiPhaseStr.toArray (new String[0]));
		}
		catch (SQLException e)
		{
			e.printStackTrace ();
		}
	}

	private Vector<String> getSites() throws SQLException
	{
		Vector<String> sites = api.getSites();

		return sites;
	}

	/**
	 * Titles come in enum declaration order; typeSelected maps a chosen title back to its constant
	 * by equality.
	 */
	private String[] getTypes()
	{
		Vector <String> types = new Vector<String> (10, 2);
		for (MsuQueryTypeEnum type : MsuQueryTypeEnum.values())
		{
			types.addElement (type.getQueryTitle ());
		}
		return types.toArray (new String [0]);
	}

	/**
	 * Enum constant names; initializeQuery turns the chosen one back into a constant with valueOf.
	 */
	private String[] getGroupBy ()
	{
		Vector <String> periods = new Vector<String> (10, 2);
		for (MsuCalendarPeriodEnum period: MsuCalendarPeriodEnum.values ())
		{
			periods.addElement (period.name());
		}
		return periods.toArray (new String [0]);
	}

	private void connSelected ()
	{
		// Must be set before login, which reads the URL, user and password from the
		// DatabaseTestConnection statics.
		DatabaseTestConnection.active = (DatabaseTestConnection)connList.getSelectedItem();;

		try
		{
			login ();
			api =	new MsuQuery (connection);
			Vector<String> sites = getSites ();
			// Emptying the combo fires its action event with nothing selected, which siteSelected
			// ignores.
			siteList.removeAllItems ();
			// The first site added to the emptied combo becomes the selection, which fires
			// siteSelected and loads that site's lists.
			for(String aSite:sites) siteList.addItem (aSite);
		}
		catch (SQLException e)
		{
			e.printStackTrace ();
		}
	}

	private void siteSelected ()
	{
		// Clearing the site list fires an event with no selection
		if (siteList.getSelectedItem() == null) return;
		site = siteList.getSelectedItem().toString();
		// The query API is pointed at the site before the site-dependent lists are reloaded
		// through it.
		api.setSite (site);
		updateSiteDependentLists (site);
	}

	private void typeSelected ()
	{
		Object o = typeList.getSelectedItem ();
		if (o == null)
		{
			selectedType = null;
			return;
		}
		String typeString = (String)o;

		// Reset before the search so that a title with no match leaves the type null.
		selectedType = null;
		for (MsuQueryTypeEnum type : MsuQueryTypeEnum.values())
		{
			if (typeString.equals(type.getQueryTitle()))
			{
			    selectedType = type;
			}
		}
		if (selectedType == null) System.out.println("Null selected type");
		// Each input is enabled only when the type's matching flag allows it.
		groupByList.setEnabled (selectedType.isAllowGroupByTime());
		startDate.setEnabled (selectedType.isAllowStartTime());
		endDate.setEnabled (selectedType.isAllowEndTime());
		programProjectNumber.setEnabled (selectedType.isAllowPPN());

		// Only each list's enabled state and selection mode change here; the contents stay as
		// loaded for the site.
		updateList (superStateList, selectedType.getNumSuperStatePicks ());
		updateList (subStateList, selectedType.getNumSubStatePicks ());
		updateList (testCellList, selectedType.getNumEntityPicks ());
		updateList (programGroupList, selectedType.getNumProgGroupPicks ());
		updateList (testTypeList, selectedType.getNumTestTypePicks ());
		updateList (vpiPhaseList, selectedType.getNumVpiPhasePicks ());
		updateList (prioritiesList, selectedType.getNumPriorities());
		updateList (criticalPathList, selectedType.getNumCriticalPath());

	}

	/**
	 * A pick count of -1 disables the list and leaves its mode as it was; 0 or 1 give single
	 * selection; any other value, such as 2 or 3, allows several ranges.
	 */
	@SuppressWarnings("rawtypes")
	private void updateList (JList list, int picks)
	{
		list.setEnabled (picks != -1);
		if (picks == -1) return;

		if (picks == 0 || picks == 1) list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		else list.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Puts the list in its own labelled vertical column inside parentPanel, scrollable, with ten
	 * rows visible.
	 */
	@SuppressWarnings("rawtypes")
	private JList <String> createList (JPanel parentPanel, String label, String[] listValues)
	{
		JPanel panel = new JPanel ();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
		parentPanel.add (panel);
		panel.add (new JLabel(label));
		JList<String> list = new JList<String> (listValues);
		list.setVisibleRowCount (10);
		panel.add (new JScrollPane (list));
		return list;
	}

	/**
	 * Replaces the contents, hides the list for one second on the calling thread, then shows it
	 * again; it returns the same list so callers can assign it back.
	 */
	private JList <String> updateList (JList <String> list, String[] listValues)
	{
		list.setListData (listValues);
		list.setVisible (false);
		// An interrupt or any other exception during the pause is ignored.
		try {Thread.sleep(1000);} catch (Exception e) {}
		list.setVisible (true);
		return list;

	}

	/**
	 * Same as the String version, but the rows are MsuState objects, so the list shows each
	 * state's toString.
	 */
	@SuppressWarnings("rawtypes")
	private JList updateSubStateList (JList list, Vector<MsuState> stateV)
	{
		list.setListData (stateV);
		list.setVisible (false);
		try {Thread.sleep(1000);} catch (Exception e) {}
		list.setVisible (true);
		return list;

	}

	private String[] getTestCells (String site) throws SQLException
	{
		// The site is bound as a LIKE pattern, so SQL wildcards in it match several sites; rows
		// come sorted by the first column.
		return getStrings ("select entityName from GlobalEntityDictnry where siteid like ? order by 1", site);
	}

	private String[] getProgramGroups () throws SQLException
	{
		return api.getProgramGroupV().toArray(new String[0]);
	}

	private String[] getTestTypes () throws SQLException
	{
		return api.getTestTypeV().toArray(new String[0]);
	}

	private String[] getVPIPhases () throws SQLException
	{
		return api.getVpiPhaseV().toArray(new String[0]);
	}

	private Vector <String> getSuperStates () throws SQLException
	{
		return api.getSuperStatesAtSite (site);
	}

	private Vector <String> getSubStates () throws SQLException
	{
		return api.getSubStatesAtSite (site);
	}

	private String[] getStrings (String query, String param) throws SQLException
	{
		// Binds param as the single parameter and collects column 1 of each row in result order;
		// rows arrive 100 per round trip.
		PreparedStatement stmt = connection.prepareStatement(query);
		stmt.setFetchSize (100);
		stmt.setString (1, param);
		ResultSet rs = stmt.executeQuery ();
		Vector<String> sites = new Vector<String> (10, 5);
		while (rs.next())
		{
			sites.addElement (rs.getString(1));
		}
		// Closing the statement also closes its result set under JDBC rules.
		stmt.close ();
		return sites.toArray(new String[0]);
	}
	//NOT USED!!
	private String[] getSubStatesStr (Vector <MsuState> states)
	{
		String[] rtn = new String[states.size()];
		int i = 0;
		// Joins both parts with a colon, for example super-state "RUN" and sub-state "IDLE" give
		// "RUN:IDLE".
		for (MsuState state : states) {rtn[i] = state.getSuperState() + ":" + state.getSubState(); i++;}
		return rtn;
	}
	//NOT USED!!
	private String[] getSuperStatesStr (Vector <MsuState> states)
	{
		String[] rtn = new String[states.size()];
		int i = 0;
		for (MsuState state : states) {rtn[i] = state.getSuperState(); i++;}
		return rtn;
	}

	private Vector <MsuState> getStates (String query) throws SQLException
	{
		Statement stmt = connection.createStatement();
		stmt.setFetchSize(100);
		ResultSet rs = stmt.executeQuery (query);
		Vector<MsuState> vector = new Vector<MsuState> ();
		while (rs.next())
		{
			// Column 1 is the super-state and column 2 the sub-state.
			vector.addElement(new MsuState(rs.getString(1), rs.getString(2)));
		}
		return vector;
	}

	private Vector <MsuState> getSuperStates (String query) throws SQLException
	{
		Statement stmt = connection.createStatement();
		stmt.setFetchSize(100);
		ResultSet rs = stmt.executeQuery (query);
		Vector<MsuState> vector = new Vector<MsuState> ();
		while (rs.next())
		{
			// Only column 1 is read; ":" stands in for the sub-state.
			vector.addElement(new MsuState(rs.getString(1), ":"));
		}
		return vector;
	}

	private Vector <MsuState> getSubStates (String query) throws SQLException
	{
		Statement stmt = connection.createStatement();
		stmt.setFetchSize(100);
		ResultSet rs = stmt.executeQuery (query);
		Vector<MsuState> vector = new Vector<MsuState> ();
		while (rs.next())
		{
			vector.addElement(new MsuState(rs.getString(1), ":"));
		}
		return vector;
	}

	private void login () throws SQLException
	{
		// Registers the driver on every call before connecting.
		DriverManager.registerDriver (new OracleDriver());

		// Any earlier connection is closed before it is replaced.
		if (connection != null) connection.close ();

		connection = DriverManager.getConnection (DatabaseTestConnection.getConnection(),
												  DatabaseTestConnection.getUser(),
												  DatabaseTestConnection.getPasswd());
	}

	@SuppressWarnings("static-access")
	public void execute ()
	{
		output.setText("");
		try
		{
			// A closed connection is reopened; a failure here is printed and execution carries on.
			if (connection.isClosed()) login ();
		} catch (Exception e) {e.printStackTrace();}
		String groupBy = (String)groupByList.getSelectedItem();
		Date start = processDate (startDate);
		Date end = processDate (endDate);
		String programProject = programProjectNumber.getText();
		// State lists yield row indices, which initializeQuery maps back to MsuState objects; the
		// other lists yield the selected strings.
		int[]    superStates =   getListIndices (superStateList, selectedType.getNumSuperStatePicks(), "Super-states");
		int[]    subStates =     getListIndices (subStateList, selectedType.getNumSubStatePicks(), "Sub-states");
		String[]	testCells = getListSelection (testCellList, selectedType.getNumEntityPicks(), "Test cells");
		String[] programGroups = getListSelection (programGroupList, selectedType.getNumProgGroupPicks(), "Program groups");
		String[] testTypes = getListSelection (testTypeList, selectedType.getNumTestTypePicks(), "Test types");
		String[] vpiPhases = getListSelection (vpiPhaseList, selectedType.getNumVpiPhasePicks(), "VPI phases");
        String[] priorities = getListSelection (prioritiesList, selectedType.getNumPriorities(), "Priorities");
        String[] criticalPath = getListSelection (criticalPathList, selectedType.getNumCriticalPath(), "Critical Path");
        Date startQuery = new Date();
        // A new query is built from the current inputs; it shadows the api field within this
        // method.
        MsuQueryInterface api =	initializeQuery (selectedType, start, end, groupBy, programProject, superStates, subStates,
                                         testCells, programGroups, testTypes, vpiPhases);
        Vector <MsuPriorityEnum> prioritiesV = new Vector <MsuPriorityEnum> ();
        // Each selected priority string is converted to its enum value; with no selection the
        // filter is an empty vector.
        for (int p = 0; p < priorities.length; p++) prioritiesV.add(MsuPriorityEnum.stringToPriority(priorities[p]));
        api.setPriorityFilter(prioritiesV);
        // Only the first selected value is used; with nothing selected no critical-path filter is
        // set.
        if (criticalPath.length > 0) api.setCriticalPathFilter(criticalPath[0]);
		// Timing restarts here, so the reported time covers the connection step below and the
		// query itself.
		startQuery = new Date();
        try
		{
			DriverManager.registerDriver (new OracleDriver());
			// Opens a connection with the credentials captured at construction and closes it at
			// once; a failure is only printed.
			DriverManager.getConnection (database, user, passwd).close ();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		api.setTestMode (connection);
		
		MsuPlottableCollatedSet dataset1 = null;
		Vector <MsuCollatedDataSetInterface> dataset2 = null;
        // Format 1 runs a status query and prints it directly with no timing; 10 or 11 return
        // several data sets; any other value returns one set, cast to MsuPlottableCollatedSet.
        if (selectedType.getQueryDataFormat() == 1)
        {
        	api.setEntityV(api.getEntitiesAtSite(site));
        	output.setText (api.PresentStatusQueryUtil(true).toString());
        }
        else if(selectedType.getQueryDataFormat() == 10 || selectedType.getQueryDataFormat() == 11)
        {
        	dataset2 = api.performBatchQueryMultiReturn();
        }
        else
        {
            dataset2 = null;
            dataset1 = (MsuPlottableCollatedSet) api.performBatchQuery();
        }
        if (selectedType.getQueryDataFormat() != 1)
        {
        	Date endQuery = new Date();
        	// The range is built only to get the elapsed milliseconds between the two timestamps.
        	MsuTimeRange queryTimeRange = new MsuTimeRange (startQuery, endQuery, MsuCalendarPeriodEnum.OneHour);
        	if (dataset1 != null) output.setText (dataset1.toString());
        	// When a multi-set result exists, its text replaces whatever was set before.
        	if (dataset2 != null) output.setText (dataset2.toString());
        	// The time is appended with no separator, giving text ending like "Execution time
        	// (ms): 250".
        	output.setText (output.getText() + "Execution time (ms): " + queryTimeRange.getDeltaTimeMs ());
        }
	}

	private Vector <MsuEntity> stringToEnts (String[] ents)
	{
		Vector <MsuEntity> rtn = new Vector<MsuEntity> ();
		// Each name is paired with the current site.
		for (String s : ents) rtn.add (new MsuEntity (site, s));
		return rtn;
	}

	private MsuQueryInterface initializeQuery (MsuQueryTypeEnum selectedType, Date startDate, Date endDate,
			String groupBy, String programProject, int[] superStates, int[] subStates,
			String[] testCells, String[] programGroups, String[] testTypes, String[] vpiPhases)
	{
		Vector <MsuState> selectedSubs  = new Vector <MsuState> ();
		// Rows of subStateList map into allStateV, so selecting rows 0 and 2 adds allStateV
		// elements 0 and 2.
		for (int state : subStates) selectedSubs.add (allStateV.elementAt (state));

		Vector <MsuState> selectedSupers = new Vector <MsuState> ();
		for (int state : superStates) selectedSupers.add (supStates.elementAt (state));

		Vector <MsuEntity> ents =stringToEnts (testCells);
		Vector <MsuState> states = null;
		// Super-states take precedence while their list is enabled; sub-states are used only when
		// they alone are enabled; with neither enabled, states stays null.
		if (superStateList.isEnabled()) states = selectedSupers;
		else if (subStateList.isEnabled()) states = selectedSubs;

		MsuTimeRange range;
		// A null choice, as left by clear, or a name of one character or less falls back to the
		// instant period.
		if (groupBy != null && groupBy.length() > 1)
		{
			range =	new MsuTimeRange (startDate, endDate, MsuCalendarPeriodEnum.valueOf (groupBy));
		}
		else
		{
			range =	new MsuTimeRange (startDate, endDate, MsuCalendarPeriodEnum.instant);
		}
		// Only the type, the time range, the entities and the states go to the query; every other
		// argument is null.
		MsuQueryInterface instance = new MsuQuery (selectedType, range, ents, null, null, null,
				null, null, null, null, states);
		return instance; 
	}
	
	/**
	 * Codes: 0 allows at most one selection, 1 needs exactly one, 3 needs at least two; any other
	 * code is not checked. A failed check only shows a message, and the indices are returned
	 * anyway, so with code 1 and nothing selected the caller gets an empty array.
	 */
	private int[] getListIndices (@SuppressWarnings("rawtypes") JList list, int pick, String label)
	{
		int[] indices = list.getSelectedIndices();
		if (pick == 0)
		{
			if (indices.length > 1)
				CyflexLib.showMessage ("Too Much Data", label + " has too many selections.");
		}
		else if (pick == 1)
		{
			if (indices.length != 1)
				CyflexLib.showMessage ("No Selection", label + " must have an item selected.");
		}
		else if (pick == 3)
		{
			if (indices.length < 2)
				CyflexLib.showMessage ("Too Few Selection", label + " must have at least 2 items selected.");
		}
		return indices;
	}
	
	/**
	 * Same checks as getListIndices, applied to the selected values in list order.
	 */
	private String[] getListSelection (JList <String> list,  int pick, String label)
	{
		String[] selections = list.getSelectedValuesList ().toArray(new String[0]);
		if (pick == 0)
		{
			if (selections.length > 1)
				CyflexLib.showMessage ("Too Much Data", label + " has too many selections.");
		}
		else if (pick == 1)
		{
			if (selections.length != 1)
				CyflexLib.showMessage ("No Selection", label + " must have an item selected.");
		}
		else if (pick == 3)
		{
			if (selections.length < 2)
				CyflexLib.showMessage ("Too Few Selection", label + " must have at least 2 items selected.");
		}
		return selections;
	}

	/**
	 * A blank field gives null; text that cannot be parsed shows a message and also gives null, so
	 * callers cannot tell the two apart. It reads whichever field it is passed, start or end.
	 */
	private Date processDate (JTextField startDate)
	{
		String text = startDate.getText();
		if (text.trim().length() == 0) return null;

		try
		{
			return format.parse(text);
		}
		catch (ParseException pe)
		{
			CyflexLib.showMessage ("Bad Date", "Bad date: " + text);
			return null;
		}
	}

	private void clear ()
	{
		groupByList.setSelectedIndex (-1);
		// Deselecting the type fires typeSelected, which clears selectedType but leaves each
		// list's enabled state and selection mode as they were.
		typeList.setSelectedIndex (-1);

		subStateList.clearSelection();
		superStateList.clearSelection ();
		testCellList.clearSelection ();
		programGroupList.clearSelection ();
		testTypeList.clearSelection ();
		vpiPhaseList.clearSelection ();

		programProjectNumber.setText ("");
		output.setText ("");
	}

	public static void main (String[] args)
	{
		try
		{
			// Set before construction because the field initializers read the credentials from the
			// active connection.
			DatabaseTestConnection.active = DatabaseTestConnection.CMX_LTS;
			new AdHocQueryTest (args);
		}
		catch (SQLException e)
		{
			e.printStackTrace ();
			// Exits with status 0 after printing the error.
			System.exit (0);
		}
	}
}
