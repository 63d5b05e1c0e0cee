/*
 * Edits a DisplayMeterData and the background color of a DisplaySettings through a grid of form
 * fields. The constructor defines one field per Fields constant, loads the current values into the
 * grid as strings, then positions and packs the dialog. saveAction parses the strings back,
 * rejects a bad range, and only then writes into the caller's objects. refreshValues pushes
 * changed insets into an open dialog. Width and height are neither shown nor changed here.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.MappingValidator;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class DisplayMeterDialog extends DialogAdapter {
	/**
	 * These are the caller's own objects, not copies, so a successful saveAction changes them in
	 * place.
	 */
	DisplayMeterData meterData;
	DisplaySettings displaySettings;
	/**
	 * Built from the style pairs below and used as the validator of the Style list field.
	 */
	private MappingValidator styleValidator;

	/**
	 * Each constant's ordinal is the index into both fieldDefinitions and listItem.inputValues.
	 * END_OF_LIST (ordinal 11) is the field count, so a new field must go before it and needs both
	 * a definition and an inputValues entry.
	 */
	enum Fields {
		VARIABLE_NAME, LABEL, STYLE, MINIMUM, MAXIMUM, INCREMENT, TOP_INSET, LEFT_INSET, BOTTOM_INSET, RIGHT_INSET, BACKGROUND, END_OF_LIST
	}

	public DisplayMeterDialog(Mediator mediator, DisplayMeterData meterData, DisplayObjectAdapter displayObjectAdapter,
			DisplaySettings displaySettings) {
		super(mediator, "Meter Attributes", "cui/DisplayMeterDialog.html", true,
				displayObjectAdapter);
		// The first string of each pair matches the style strings kept in DisplayMeterData, whose
		// default is "gauge".
		String[][] values = { { "gauge", "Gauge" }, { "knob", "Knob" }, { "vertical_bar", "Vertical Bar" },
				{ "horizontal_bar", "Horizontal Bar" }, };

		Vector<String[]> mapping = new Vector<String[]>(4);
		for (int i = 0; i < values.length; i++)
			mapping.addElement(values[i]);
		styleValidator = new MappingValidator(mapping);

		this.meterData = meterData;
		this.displaySettings = displaySettings;

		// Sized by END_OF_LIST, so every slot has to be filled before generateVariableGrid runs.
		fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()];
		fieldDefinitions[Fields.VARIABLE_NAME.ordinal()] = new FieldDefinition("Variable Name", "", true, 16, VariableGrid.FIELD, null,
				"Enter variable name with value to display");
		// Swaps in a VariableField whose action event calls the inherited variableAction.
		fieldDefinitions[Fields.VARIABLE_NAME.ordinal()].field = new VariableField();
		fieldDefinitions[Fields.VARIABLE_NAME.ordinal()].field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				variableAction();
			}
		});

		fieldDefinitions[Fields.LABEL.ordinal()] = new FieldDefinition("Display Label", "", false, 20, VariableGrid.TEXT, null,
				"Enter a label for this display");
		fieldDefinitions[Fields.STYLE.ordinal()] = new FieldDefinition("Style", "", true, 15, VariableGrid.VLIST, styleValidator,
				"Enter a style for the meter");

		// The range fields get double validators and the inset fields get integer validators,
		// matching the Double.parseDouble and Integer.parseInt calls in saveAction.
		fieldDefinitions[Fields.MINIMUM.ordinal()] = new FieldDefinition("Minimum Value", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getDoubleValidator(), "Minimum displayed value.");
		fieldDefinitions[Fields.MAXIMUM.ordinal()] = new FieldDefinition("Maximum Value", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getDoubleValidator(), "Maximum displayed value.");
		fieldDefinitions[Fields.INCREMENT.ordinal()] = new FieldDefinition("Increment Value", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getDoubleValidator(), "Increment between displayed values.");
		fieldDefinitions[Fields.TOP_INSET.ordinal()] = new FieldDefinition("Top Inset", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getIntegerValidator(), "Top inset of meter from background.");
		fieldDefinitions[Fields.LEFT_INSET.ordinal()] = new FieldDefinition("Left Inset", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getIntegerValidator(), "Left inset of meter from background.");
		fieldDefinitions[Fields.BOTTOM_INSET.ordinal()] = new FieldDefinition("Bottom Inset", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getIntegerValidator(), "Bottom inset of meter from background.");
		fieldDefinitions[Fields.RIGHT_INSET.ordinal()] = new FieldDefinition("Right Inset", "false", true, 5, VariableGrid.TEXT,
				ValidatorFactory.getIntegerValidator(), "Right inset of meter from background.");

		// colorsValidator is inherited and supplies the list of color names for the background.
		fieldDefinitions[Fields.BACKGROUND.ordinal()] = new FieldDefinition("Background color", "", true, 15, VariableGrid.VLIST,
				colorsValidator, "Select a value for the background color");
		// Runs only after every definition exists, because the grid is generated from the whole
		// array.
		generateVariableGrid();
		generateButtonBar();

		// Numbers are turned into text by concatenation. A minimum of 0.0 shows as "0.0" and an
		// inset of 30 shows as "30". The background color is shown by its name.
		listItem = new ListItem(fieldDefinitions.length);
		listItem.inputValues[Fields.VARIABLE_NAME.ordinal()] = meterData.variableName;
		listItem.inputValues[Fields.LABEL.ordinal()] = meterData.label;
		listItem.inputValues[Fields.STYLE.ordinal()] = meterData.style;
		listItem.inputValues[Fields.MINIMUM.ordinal()] = "" + meterData.minimum;
		listItem.inputValues[Fields.MAXIMUM.ordinal()] = "" + meterData.maximum;
		listItem.inputValues[Fields.INCREMENT.ordinal()] = "" + meterData.increment;
		listItem.inputValues[Fields.TOP_INSET.ordinal()] = "" + meterData.topInset;
		listItem.inputValues[Fields.LEFT_INSET.ordinal()] = "" + meterData.leftInset;
		listItem.inputValues[Fields.BOTTOM_INSET.ordinal()] = "" + meterData.bottomInset;
		listItem.inputValues[Fields.RIGHT_INSET.ordinal()] = "" + meterData.rightInset;
		listItem.inputValues[Fields.BACKGROUND.ordinal()] = CyflexDisplayColor.getName(displaySettings.backgroundColor);

		variableGrid.setValue(listItem);
		variableGrid.setEnabled(true);
		position();
		pack();
	}

	/**
	 * Starts from the grid's current values, so unsaved edits in the other fields are kept. Only
	 * the four insets are overwritten from meterData.
	 */
	public void refreshValues() {
		ListItem listItem = variableGrid.getListItemValues();
		listItem.inputValues[Fields.TOP_INSET.ordinal()] = "" + meterData.topInset;
		listItem.inputValues[Fields.LEFT_INSET.ordinal()] = "" + meterData.leftInset;
		listItem.inputValues[Fields.BOTTOM_INSET.ordinal()] = "" + meterData.bottomInset;
		listItem.inputValues[Fields.RIGHT_INSET.ordinal()] = "" + meterData.rightInset;
		variableGrid.setValue(listItem);
	}

	@Override
	protected boolean saveAction() {
		double minimum, maximum, increment;

		minimum = Double.parseDouble(listItem.inputValues[Fields.MINIMUM.ordinal()]);
		maximum = Double.parseDouble(listItem.inputValues[Fields.MAXIMUM.ordinal()]);
		increment = Double.parseDouble(listItem.inputValues[Fields.INCREMENT.ordinal()]);

		// Three checks run in order: equal bounds, then a non-positive increment, then reversed
		// bounds. Together they allow only minimum < maximum with increment > 0. For minimum 100,
		// maximum 0 and increment 10, the first two checks pass and the third rejects. Each
		// failure shows a message and returns false before anything is written.
		if (minimum == maximum) {
			CyflexLib.showMessage("Bad Min and Max", "The minimum and maximum may not be the same.");
			return false;
		}

		if (increment <= 0.0) {
			CyflexLib.showMessage("Bad Increment", "The increment must be positive.");
			return false;
		}

		if (minimum > maximum) {
			CyflexLib.showMessage("Bad Min/Max", "Minimum > Maximum is not permitted.");
			return false;
		}

		// Reached only after every check passes, so a rejected save leaves meterData and
		// displaySettings untouched.
		meterData.variableName = listItem.inputValues[Fields.VARIABLE_NAME.ordinal()];
		meterData.label = listItem.inputValues[Fields.LABEL.ordinal()];
		meterData.style = listItem.inputValues[Fields.STYLE.ordinal()];
		meterData.minimum = minimum;
		meterData.maximum = maximum;
		meterData.increment = increment;
		meterData.topInset = Integer.parseInt(listItem.inputValues[Fields.TOP_INSET.ordinal()]);
		meterData.leftInset = Integer.parseInt(listItem.inputValues[Fields.LEFT_INSET.ordinal()]);
		meterData.bottomInset = Integer.parseInt(listItem.inputValues[Fields.BOTTOM_INSET.ordinal()]);
		meterData.rightInset = Integer.parseInt(listItem.inputValues[Fields.RIGHT_INSET.ordinal()]);

		displaySettings.backgroundColor = CyflexDisplayColor
				.getColor(listItem.inputValues[Fields.BACKGROUND.ordinal()]);

		return true;
	}

}
