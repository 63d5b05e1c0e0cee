package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.JOptionPane;

/**
 * Specialized screen info that connects the spreadsheet field to its data and asks
 * whether the user really wants to cancel while the spreadsheet is being edited ;)
 *
 */
public class SSM_ConfigureScreenInfo extends ListItemScreenInfo {
	private SSMSpreadsheetField spreadsheetField;
	
	@Override
	public void populate(DataNode dataNode) {
		super.populate(dataNode);
		
		// Locate the spreadsheet field
		int i;
		// The spreadsheet field is found by its exact label "Test Table".
		for (i = 0; i < lsc.fields.length && !lsc.fields[i].label.equals("Test Table"); i++)
			;
		if (i >= lsc.fields.length) {
			System.err.println("Test Table field not located.");
			// Returning here leaves the field without its data node and stability table.
			return;
		}
		spreadsheetField = (SSMSpreadsheetField) lsc.fields[i].field;
		spreadsheetField.setDataNode(dataNode);
		
		// Locate the Warm-up stability table of which we need the information
		for (i = 0; i < lsc.fields.length && !lsc.fields[i].label.equals("Warmup Stability"); i++)
			;
		if (i >= lsc.fields.length) {
			System.err.println("Warmup Stability field not located.");
			return;
		}
		WarmUpStabilityField warmUpField = (WarmUpStabilityField) lsc.fields[i].field;
		// Each SSMSpreadsheet built by the field checks stability columns against this table.
		spreadsheetField.setTable(warmUpField.getTable());
	}
	
	/**
	 * Before we allow the user to cancel if they are in the middle of an edit, verify it is OK
	 */
	@Override
	boolean cancel() {
		// The user is asked only while an external edit runs. Answering yes lets the cancel go
		// ahead with the editor still open.
		if (!spreadsheetField.isEditingInProgress()) {
			return true;
		}
		
		return CyflexLib.confirmMessage("Spreadsheet Open", 
				"Spreadsheet editing appears to still be in progress.\n" + 
				"Recent changes you made or future changes would be lost.\n" + 
				"Do you want to proceed?") 
				== JOptionPane.YES_OPTION;
	}
}
