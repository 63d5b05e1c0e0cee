/*
 * Edits a DisplayGridData and its DisplaySettings through a field-based dialog. The constructor
 * defines the fields, loads the style and font settings into the list item, and copies the grid's
 * variables into a setsDown by setsAcross matrix, creating blank entries for empty cells. The "Set
 * Variables" button opens a cell editor on that matrix. saveAction then writes the style, the
 * matrix in row order and the font settings back.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.ButtonField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.VariableGrid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Dialog for editing the grid data.
 */
public class DisplayGridDialog extends DialogAdapter {
	
	/**
	 * Each constant's ordinal indexes both fieldDefinitions and listItem.inputValues, and
	 * END_OF_LIST's ordinal is the number of fields.
	 */
	enum Fields{
		STYLE,
		VARIABLES,
		FONT,
		FONT_SIZE,
		BOLD,
		FOREGROUND,
		BACKGROUND,
		END_OF_LIST
	}
	
	DisplaySettings displaySettings;
	DisplayGridData gridData;
	DisplayVariableData[][]variables;
	
	/**
	 * Constructor
	 */
	public DisplayGridDialog(Mediator mediator, DisplayGridData gridData, DisplayObjectAdapter displayObjectAdapter, DisplaySettings displaySettings){
		super(mediator, "Value Grid Attributes", "cui/DisplayGridDialog.html", true, displayObjectAdapter );
		this.displaySettings = displaySettings;
		this.gridData = gridData;
		
		fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()];
		
		StringsValidator stringsValidator = new StringsValidator (false, ValueDisplayFactory.styleList);		
		fieldDefinitions[Fields.STYLE.ordinal()] = new FieldDefinition("Style", "", true, 25, VariableGrid.VLIST, stringsValidator, "Select a layout style.");
		fieldDefinitions[Fields.VARIABLES.ordinal()] = new FieldDefinition("Variables", "no data", true, 5, VariableGrid.FIELD, null, "Enter the variables to display");
		ButtonField buttonField= new ButtonField ("Set Variables");
		fieldDefinitions[Fields.VARIABLES.ordinal()].field = buttonField;
		buttonField.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e){ editVariables();}
			}
		);

		// The string display fields take the slots from FONT's index onward.
		addStringDefinitions(Fields.FONT.ordinal()); // Add field definitions for the String display fields
				
		
		generateVariableGrid();
		generateButtonBar();
		
		listItem = new ListItem(fieldDefinitions.length);
		listItem.inputValues[Fields.STYLE.ordinal()] = gridData.style;
		listItem.inputValues[Fields.VARIABLES.ordinal()] = "no data";
		// Loads the font fields from FONT's index on; saveAction reads them back from the same
		// index.
		displaySettings.setStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
		
		variableGrid.setValue(listItem);
		variableGrid.setEnabled(true);
		
		// Entries whose row or column fall outside the current size are skipped, for example row 2
		// in a two-row grid. Because saveAction rebuilds the list from this matrix only, such
		// entries are dropped on save.
		variables = new DisplayVariableData[gridData.setsDown][gridData.setsAcross];
		for(DisplayVariableData displayVariableData : gridData.variables){
			if(displayVariableData.row < gridData.setsDown && displayVariableData.column < gridData.setsAcross)
				variables[displayVariableData.row][displayVariableData.column] = displayVariableData;			
		}
		// Filling the gaps gives every cell an entry with its position set, so the cell editor and
		// saveAction see a full matrix.
		for(int row = 0; row < gridData.setsDown; row++){
			for(int column = 0; column < gridData.setsAcross; column++){
				if(variables[row][column] == null){
					variables[row][column] = new DisplayVariableData();
					variables[row][column].row = row;
					variables[row][column].column = column;						
				}
			}
		}

		
		position();
		pack();
		setVisible(true);
	}

	
	/**
	 * Display a matrix of cells for editing the variables of the grid.
	 */
	private void editVariables(){
		// The editor receives this dialog's own matrix, which saveAction later reads.
		DisplayVariableGridDialog dialog = new DisplayVariableGridDialog(mediator, gridData.setsAcross, 
				gridData.setsDown, variables);
		dialog.setLocationRelativeTo(mediator.getView());
		dialog.setVisible(true);
	}
	
	/**
	 * Save the information returned from the dialog.
	 */
	protected boolean saveAction(){
		gridData.style= listItem.inputValues[Fields.STYLE.ordinal()];
		
		gridData.variables =  new Vector<DisplayVariableData>(gridData.setsAcross * gridData.setsDown);
		
		// The list is rebuilt row by row, column by column, the same order DisplayGrid.setElement
		// uses to assign row and column.
		for(int row = 0; row < gridData.setsDown; row++){
			for(int column = 0; column < gridData.setsAcross; column++){
				gridData.variables.addElement(variables[row][column]);
			}
		}
		displaySettings.getStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());   		
		return true;
	}
}
