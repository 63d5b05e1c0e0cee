package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.specfiles.VariableGridDialogInterface;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JComponent;

/**
 * A variable grid for editing utilization tracking information.
 *
 */
public class MSUMetaDataVariableGrid extends VariableGridDialogAdapter {
	/**
	 * These must match the index constants in MSUMetaDataEditor, which fills the grid by the same
	 * positions.
	 */
	private static final int WWID = 0;
	private static final int PROGRAM_GROUP = 1;
	private static final int PRODUCT_PLATFORM = 2;
	private static final int VPI_PHASE = 3;
	private static final int TEST_TYPE = 4;
	private static final int PPNO = 5;
	private static final int NUMBER_OF_FIELDS = 6;
	protected String site;
	protected String testCell;

	/**
	 * Constructor.  The arguments are the title, name of help file, the dialog
	 * interface, the mediator, the site and the test cell name.
	 */
	public MSUMetaDataVariableGrid(String title, String helpFile,
			VariableGridDialogInterface dialogInterface, Mediator mediator,
			String site, String testCell) {
		super(title, helpFile, dialogInterface, mediator);
		this.site = site;
		this.testCell = testCell;
	}

	/**
	 * Validate the data and save the data
	 * if everything is ok. Return true if everything is ok.
	 * 
	 * @return
	 */
	protected boolean basicSaveAction() {
		ListItem item = variableGrid.getListItemValues();
		// Validation runs on the entered values before anything is parsed or written. On failure
		// nothing is saved.
		String result = FieldDefinition.validate(item.inputValues,
				getFieldDefinitions());
		if (result != null) {
			CyflexLib.showMessage("Entry(s) Not Correct",
					"There are errors in your input:\n" + result, panel);
			return false;
		}
		ListItem listItem = variableGrid.getValue();
		String[] values = listItem.inputValues;
		// Integer.valueOf throws NumberFormatException if the test type text is not an integer.
		int testTypeId = Integer.valueOf(values[TEST_TYPE]);
		String vpiPhase = null;
		try {
			// The grid holds the phase description, and findVPIPhase converts it back to the code
			// stored in the table.
			vpiPhase = MSULib.findVPIPhase(values[VPI_PHASE]);
		} catch (Exception except) {
			CyflexLib
					.showMessage("VPI Error",
							"There was an error in checking the VPI phase."
									+ except);
			except.printStackTrace();
			return false;
		}
		MSUEntityUseMetaData metaData = new MSUEntityUseMetaData(site,
				testCell, MSULib.getUTCDate(new Date()),
				values[PPNO], values[WWID], vpiPhase, values[PROGRAM_GROUP],
				values[PRODUCT_PLATFORM], testTypeId);
		try {
			metaData.handleEntityUseMetaData();
		} catch (SQLException except) {
			CyflexLib.showMessage("Data Update Error",
					"There was an error in applying\nthis data to the database\n"
					+ except);
			except.printStackTrace();
			return false;
		}
				
		CyflexLib.showMessage("Data Saved", "Your data has been successfully saved.\n");
		return true;
	}

	/**
	 * Perform save action and exit. Exits the application.
	 */
	protected void saveAction() {
		// The process ends only after a successful save. On failure the dialog stays open for
		// correction, and any failure message has already been shown.
		if (!basicSaveAction()) {
			return;
		}
		ConnectionHandling.closeConnection("READONLY");
		System.exit(0);
	}

	/**
	 * Return this component.
	 * 
	 * @return
	 */
	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Generate the button bar.
	 */
	@Override
	protected void generateButtonBar() {
		super.generateButtonBar();
		// Cancel closes the READONLY connection and ends the whole process.
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});
	}

	/**
	 * Perform cancel action.
	 */
	private void cancelAction() {
		ConnectionHandling.closeConnection("READONLY");
		System.exit(0);
	}
}
