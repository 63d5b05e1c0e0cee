/*
 * Builds a six-field form for the utilization tracking metadata of one test cell and fills it with
 * that cell's present values. Each field's list choices come from a query filtered by site on the
 * READONLY connection, or from the supplied reader for product platforms. Run standalone, it
 * connects to the MSU database, opens its own frame and menu, and takes the mediator, site and
 * test cell from a standalone mediator. Embedded, it uses the values passed in and shows nothing
 * itself, leaving the caller to place the grid from getVg. Site and test cell must be settled
 * before the grid and the queries are created, because both read them.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.WWIDField;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowHTML;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * 
 * An editor for utilization tracking information.
 *
 */
public class MSUMetaDataEditor {
	/**
	 * Positions in the FieldDefinition array and in ListItem.inputValues. MSUMetaDataVariableGrid
	 * reads saved values by the same numbers, so the two sets must stay equal.
	 */
	private static final int WWID = 0;
	private static final int PROGRAM_GROUP = 1;
	private static final int PRODUCT_PLATFORM = 2;
	private static final int VPI_PHASE = 3;
	private static final int TEST_TYPE = 4;
	private static final int PPNO = 5;
	private static final int NUMBER_OF_FIELDS = 6;
	private boolean embedded;
	private JPanel panel;
	private MSUMetaDataVariableGrid vg;
	private Mediator mediator;
	private String site;
	protected String testCell;

	/*
	 * The arguments are: 
	 * embedded - true if the editor is embedded, in which case the mediator,
	 * site and test cell are provided; otherwise a standalone frame is created;
	 * reader - a reader of the file of product platforms to use; this is not
	 * used for product platform validation, but rather is the list
	 * of product platforms to display.
	 */
	public MSUMetaDataEditor(boolean embedded, Mediator mediator, String site,
			String testCell, BufferedReader engineModelReader) throws SQLException {
		// Embedded callers supply these values; in standalone mode the block below replaces them,
		// which is why main can pass nulls.
		this.embedded = embedded;
		this.mediator = mediator;
		this.site = site;
		this.testCell = testCell;
		JFrame frame = null;
		if (!embedded) {
			try {
				// If the database cannot be reached, the process shows the message and exits with
				// status 7, so the rest of the constructor never runs without a database.
				MSULib.createMSUConnectionProperties();
				MSULib.initialize();
			} catch (SQLException except) {
				MSULib.displayDatabaseUnavailable();
				except.printStackTrace();
				System.exit(7);
			}
			CyflexLib.createFrame("Utilization Tracking Information");
			frame = CyflexLib.getFrame();
			// Closing the window goes through exitAction, so the READONLY connection is closed
			// before the process exits.
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					exitAction();
				}
			});
			addMenuBar(frame);
			this.mediator = MSULib.getStandaloneMediator();
			this.site = this.mediator.getSite();
			this.testCell = MSULib.getEntityName(this.mediator.getTestCellName());
		}
		// The grid copies mediator, site and test cell when it is constructed, so it is created
		// only after the standalone branch has set them.
		vg = createMSUMetaDataVariableGrid();
		FieldDefinition[] fields = new FieldDefinition[NUMBER_OF_FIELDS];
		fields[PPNO] = new FieldDefinition.Builder()
				.setLabel("Program-project number")
				.setDefaultValue("0")
				.setRequired(true)
				.setSize(10)
				.setMaximumLength(50)
				.setStyle(VariableGrid.TEXT)
				.build();
		// The VPI list holds descriptions only, so the grid stores a description. getDefaults
		// turns a stored code into its description, and the grid's save turns it back into a code.
		DynamicListField listField = new DynamicListField();
		setListValues(listField,
			"SELECT vpiPhaseDesc FROM CellUtil.VPI_Phases WHERE siteid = ?"
			+ " ORDER BY sortOrder", this.site);
		fields[VPI_PHASE] = new FieldDefinition.Builder()
				.setLabel("VPI phase")
				.setRequired(true)
				.setSize(20)
				.setMaximumLength(20)
				.setField(listField)
				.build();
		listField = new DynamicListField();
		// to_char makes the id a string so it fits a string mapping. After the swap in
		// setListValues each pair is id then description. The save parses this field with
		// Integer.valueOf, so it must hold the numeric id.
		setListValues(listField,
			"SELECT testTypeDesc, to_char(testTypeId) FROM CellUtil.Test_Types"
			+ " WHERE siteid = ? ORDER BY 1", this.site, true);
		fields[TEST_TYPE] = new FieldDefinition.Builder()
				.setLabel("Test type")
				.setRequired(true)
				.setSize(15)
				.setField(listField)
				.build();
		listField = new DynamicListField();
		// Product platforms are only the lines read from the reader; nothing here checks a value
		// against the database.
		listField.setListValues(CyflexLib.readFileToLines(engineModelReader, true, true));
		fields[PRODUCT_PLATFORM] = new FieldDefinition.Builder()
				.setLabel("Product platform")
				.setRequired(true)
				.setSize(10)
				.setMaximumLength(50)
				.setField(listField)
				.build();
		// WWID is never prefilled (getDefaults always leaves it empty), so the user enters it each
		// time.
		fields[WWID] = new FieldDefinition.Builder()
				.setLabel("WWID")
				.setRequired(true)
				.setSize(10)
				.setMaximumLength(6)
				.setField(new WWIDField())
				.build();
		listField = new DynamicListField();
		setListValues(listField,
			"SELECT programGrpDesc, programGroup FROM CellUtil.Program_Groups"
			+ " WHERE siteid = ? ORDER BY 1", this.site, true);
		fields[PROGRAM_GROUP] = new FieldDefinition.Builder()
				.setLabel("Program group")
				.setRequired(true)
				.setSize(10)
				.setMaximumLength(5)
				.setField(listField)
				.build();
		vg.setFieldDefinitions(fields);
		// Runs only after setFieldDefinitions, so the values are placed into fields that already
		// exist.
		setValues();
		// Embedded use builds no panel or frame; the grid's component is reached through getVg.
		if (!embedded) {
			panel = new JPanel();
			frame.add(panel);
			panel.add(vg.getComponent());
			frame.pack();
			frame.setVisible(true);
		}
	}

	/**
	 * Set display values.
	 * 
	 * @throws SQLException
	 */
	public void setValues() throws SQLException {
		// A fresh item sized for all six fields, filled by getDefaults and then pushed into the
		// grid.
		ListItem listItem = new ListItem(NUMBER_OF_FIELDS);
		getDefaults(listItem);
		vg.setValue(listItem);
	}

	/**
	 * Create a variable grid for display.
	 * 
	 * @return
	 */
	protected MSUMetaDataVariableGrid createMSUMetaDataVariableGrid() {
		return new MSUMetaDataVariableGrid("MSU Meta-data Editor",null, null, mediator, site, testCell);
	}

	/**
	 * Add the menu bar for standalone use.
	 * 
	 * @param frame
	 */
	private void addMenuBar(JFrame frame) {
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		JMenu menu = new JMenu("File");
		menuBar.add(menu);
		JMenuItem item = new JMenuItem("Exit");
		menu.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitAction();
			}
		});
		menu = new JMenu("Help");
		menuBar.add(menu);
		item = new JMenuItem("About ...");
		menu.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CyflexLib
						.showMessage(
								"About ...",
								"This program allows editing of utilization (MSU)\ntracking data.\n\nAuthor: Example Software Ltd.\nVersion 1.0 2011-11-16",
								panel);
			}
		});
		item = new JMenuItem("Help ...");
		menu.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File file = new File(mediator.getFindCyflexFile().getFile(
						"specfilegui"), "helpfiles");
				ShowHTML show = new ShowHTML(new File(file,
						"msu_meta_data_editor.html"),
						"Utilization Tracking Information Help");
				CyflexLib.positionDialog(show, panel);
				show.setVisible(true);
			}
		});
	}

	/**
	 * Obtain the current values.
	 * 
	 * @param listItem
	 * @throws SQLException
	 */
	private void getDefaults(ListItem listItem) throws SQLException {
		// The subquery picks the present entity-use id for this site and test cell, and the outer
		// query reads that row's stored values.
		PreparedStatement stmt = ConnectionHandling.getConnection(
			"READONLY").prepareStatement("SELECT progProjNum, vpiPhase, " +
				"productPlatform, programGroup, testTypeId " +
				"FROM CellUtil.EntityUseMetaData " +
				"WHERE CellUtil.EntityUseMetaData.entityUseId = " +
				"(SELECT entUseId  FROM CellUtil.PresentEntityUseMetaData  " +
				"WHERE siteId = ?  AND  entName = ?)");
		stmt.setString(1, site);
		stmt.setString(2, testCell);
		ResultSet rs = stmt.executeQuery();
		// With no present row every field is blank, so the required-field check makes the user
		// fill in the whole form.
		if (!rs.next()) {
			for (int i = 0; i < NUMBER_OF_FIELDS; ++i)
				listItem.inputValues[i] = "";
		} else {
			listItem.inputValues[PPNO] = rs.getString(1);
			listItem.inputValues[VPI_PHASE] = MSULib.findVPIDesc(rs.getString(2));
			// JDBC getInt returns 0 for SQL NULL, so a missing test type shows as "0" rather than
			// an empty string.
			listItem.inputValues[TEST_TYPE] = Integer.toString(rs.getInt(5));
			listItem.inputValues[PRODUCT_PLATFORM] = rs.getString(3);
			// This query does not read the WWID, so it is blank even when a row exists.
			listItem.inputValues[WWID] = "";
			listItem.inputValues[PROGRAM_GROUP] = rs.getString(4);
		}
		rs.close();
		stmt.close();
	}

	/**
	 * Set the list values for the given select, which takes the site as its
	 * only parameter.
	 * 
	 * @param field
	 * @param queryString
	 * @param siteId
	 * @throws SQLException
	 */
	private void setListValues(DynamicListField field, String queryString,
			String siteId) throws SQLException {
		// Single-column variant: each row's first column becomes one plain list entry.
		setListValues(field, queryString, siteId, false);
	}

	/**
	 * Set the list values for the given select, which takes the site as its
	 * only parameter. If two values is true, set the mapping values.
	 * 
	 * @param field
	 * @param queryString
	 * @param siteId
	 * @param twoValues
	 * @throws SQLException
	 */
	private void setListValues(DynamicListField field, String queryString,
			String siteId, boolean twoValues) throws SQLException {
		PreparedStatement stmt = ConnectionHandling.getConnection(
				"READONLY").prepareStatement(queryString);
		stmt.setString(1, siteId);
		ResultSet rs = stmt.executeQuery();
		if (twoValues) {
			Vector<String[]> values = new Vector<String[]>(20);
			while (rs.next()) {
				String[] mapping = new String[2];
				// The columns are swapped: a row ("Durability", "12") becomes {"12",
				// "Durability"}, id first and description second.
				mapping[0] = rs.getString(2);
				mapping[1] = rs.getString(1);
				values.add(mapping);
			}
			field.setMappingValues(values);
		} else {
			Vector<String> values = new Vector<String>(20);
			while (rs.next())
				values.add(rs.getString(1));
			field.setListValues(values);
		}
		rs.close();
		stmt.close();
	}

	/**
	 * Perform exit actions.
	 */
	private void exitAction() {
		// Every standalone exit path (window close, File > Exit) comes here, so the READONLY
		// connection is released before the process ends.
		ConnectionHandling.closeConnection("READONLY");
		System.exit(0);
	}

	/**
	 * Reads product platforms from "engine_model_list" in the working directory. The nulls are
	 * replaced in the constructor's standalone branch, and the open frame keeps the program
	 * running.
	 */
	public static void main(String[] args) throws Exception {
		@SuppressWarnings("unused")
		MSUMetaDataEditor editor = new MSUMetaDataEditor(false, null, null, null, new BufferedReader(new FileReader("engine_model_list")));
	}

	/**
	 * Embedded callers use this to place the grid's component and drive the grid.
	 */
	public MSUMetaDataVariableGrid getVg() {
		return vg;
	}
}
