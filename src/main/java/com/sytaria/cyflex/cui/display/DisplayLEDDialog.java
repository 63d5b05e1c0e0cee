/*
 * Lets the user edit an LED display's variable name, display name and three icon file names (on,
 * off, unknown). The constructor creates one field definition per Fields ordinal, builds the grid
 * and button bar, copies the current values from ledData into listItem.inputValues at those same
 * ordinals, then shows the dialog. saveAction copies inputValues back into the same ledData object
 * by the same ordinals, so the two mappings must stay in step. Pressing Enter or acting on the
 * variable-name field calls variableAction.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.DialogField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.FileDialog;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog for editing the LED Display data.
 */
public class DisplayLEDDialog extends DialogAdapter {
	
	/**
	 * Ordinals index fieldDefinitions and inputValues, and END_OF_LIST is the field count, so new
	 * fields must go before it.
	 */
	enum Fields{
		VARIABLE_NAME,
		DISPLAY_NAME,
		ON,
		OFF,
		UNKNOWN,
		END_OF_LIST
	}
	
	/**
	 * The caller's data object, read once by the constructor to fill the fields and not copied, so
	 * saveAction changes the caller's instance.
	 */
	DisplayLEDData ledData;
	
	/**
	 * Constructor
	 */
	public DisplayLEDDialog(Mediator mediator, DisplayLEDData ledData, DisplayObjectAdapter displayObjectAdapter){
		super(mediator, "LED Attributes", "cui/DisplayLEDDialog.html", displayObjectAdapter);
		this.ledData = ledData;
		// One file chooser is shared by the three icon fields.
		FileDialog fileDialog = new FileDialog("Select Icon");

		// The array length is the field count, and each ordinal before END_OF_LIST is assigned a
		// definition below.
		fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()];
			
		fieldDefinitions[Fields.VARIABLE_NAME.ordinal()] = new FieldDefinition("Variable name", "", true, 16, VariableGrid.FIELD, null, "Enter variable name for the data to");
		fieldDefinitions[Fields.VARIABLE_NAME.ordinal()].field = new VariableField();
		// Records which field holds the variable name.
		variableNameIndex = Fields.VARIABLE_NAME.ordinal();
		// The listener is attached to the VariableField set just above, so it must be added after
		// that field replaces the default one.
		fieldDefinitions[Fields.VARIABLE_NAME.ordinal()].field.addActionListener(
			new ActionListener () {
				public void actionPerformed(ActionEvent e){	variableAction(); }
			}
		);

		fieldDefinitions[Fields.DISPLAY_NAME.ordinal()] = new FieldDefinition("Display name", "", false, 16, VariableGrid.TEXT, null, "Enter a display name");
		
		fieldDefinitions[Fields.ON.ordinal()] = new FieldDefinition("On/True Image", "", true, 40, VariableGrid.FIELD, null, "Enter an image / icon file for the on/true state");     	
		fieldDefinitions[Fields.ON.ordinal()].field = new DialogField(fileDialog, 40, "Select icon file");
		fieldDefinitions[Fields.OFF.ordinal()] = new FieldDefinition("Off/False Image", "", true, 40, VariableGrid.FIELD, null, "Enter an image / icon file for the off/false state");		
		fieldDefinitions[Fields.OFF.ordinal()].field = new DialogField(fileDialog, 40, "Select icon file");
		fieldDefinitions[Fields.UNKNOWN.ordinal()] = new FieldDefinition("Unknown Image", "", false, 40, VariableGrid.FIELD, null, "Enter an image / icon file for the unknown state");     
		fieldDefinitions[Fields.UNKNOWN.ordinal()].field = new DialogField(fileDialog, 40, "Select icon file");

		generateVariableGrid();
		generateButtonBar();
		
		// Sized from fieldDefinitions, so each inputValues slot lines up with the field of the
		// same ordinal.
		listItem = new ListItem(fieldDefinitions.length);
		listItem.inputValues[Fields.VARIABLE_NAME.ordinal()] = ledData.variableName;
		listItem.inputValues[Fields.DISPLAY_NAME.ordinal()] = ledData.displayName;
		listItem.inputValues[Fields.ON.ordinal()] = ledData.onName;
		listItem.inputValues[Fields.OFF.ordinal()] = ledData.offName;
		listItem.inputValues[Fields.UNKNOWN.ordinal()] = ledData.unknownName;
		
		// Loads the values into the grid only after every slot of listItem has been filled from
		// ledData.
		variableGrid.setValue(listItem);
		
		variableGrid.setEnabled(true);
		
		pack();
		position();
		setVisible(true);
	}

	/**
	 * Save the information returned from the dialog.
	 */
	protected boolean saveAction(){
		// Values are written straight into the ledData passed in, so the caller sees them only
		// after this runs.
		ledData.variableName = listItem.inputValues[Fields.VARIABLE_NAME.ordinal()];
		// Each value comes from the slot its field was loaded into, keeping the constructor and
		// save mappings matched.
		ledData.displayName = listItem.inputValues[Fields.DISPLAY_NAME.ordinal()];
		ledData.onName = listItem.inputValues[Fields.ON.ordinal()];
		ledData.offName = listItem.inputValues[Fields.OFF.ordinal()];
		ledData.unknownName = listItem.inputValues[Fields.UNKNOWN.ordinal()];

		return true;
	}
}
