/*
 * Edits the numeric and list display settings of a DisplayOptions in a grid dialog with one
 * five-field row. The constructor builds the field definitions and fills the row from the current
 * options. On save, checkOptions parses the row, writes each value that differs back through the
 * DisplayOptions setters (which also persist it), and records whether anything changed;
 * isNewOptions reports that. The field definitions and inputValues share one index order: 0 wrap
 * length, 1 font size, 2 branch display, 3 columns, 4 rows.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.Objects;

public class DisplayOptionsDialog extends VariableGridDialogAdapter {
	/**
	 * Offered as strings. checkOptions parses the chosen one back to an int.
	 */
	private static final String fontSizes[] = { "6","8", "10", "12", "14", "16", "18"};
	/**
	 * The chosen label is passed as-is to setKeywordBranchDisplay.
	 */
	private static final String keywordBranchDisplayList[] = { "None", "Name only", "Full display" };
	private boolean optionsChanged;
	private DisplayOptions displayOptions; 
	
	public DisplayOptionsDialog(DisplayOptions displayOptions, Mediator mediator) { 
		super("Display Options", null, null, mediator);
		this.displayOptions = displayOptions;
		setLabel("Other Display Options");
		
		FieldDefinition[] fieldDefinitions = new FieldDefinition[5];
		fieldDefinitions[0] = new FieldDefinition.Builder().setLabel("Description Wrap/Truncate Length").setSize(5).
				setValidator(ValidatorFactory.getPositiveIntegerValidator()).build();

		DynamicListField dynamicListField = new DynamicListField(); 
		dynamicListField.setListValues(fontSizes);
	
		fieldDefinitions[1] = new FieldDefinition.Builder().setLabel("Font size").setSize(5).setField(dynamicListField).build();
		
		dynamicListField = new DynamicListField();		
		dynamicListField.setListValues(keywordBranchDisplayList);
		
		fieldDefinitions[2] = new FieldDefinition.Builder().setLabel("Keyword Branch Display").
				setSize(15).setField(dynamicListField).build();
		
		fieldDefinitions[3] = new FieldDefinition.Builder().setLabel("Characters Wide").setSize(5).
				setValidator(ValidatorFactory.getPositiveIntegerValidator()).setPreFieldDisplay("Full Text Display - Options:C").build();
		fieldDefinitions[4] = new FieldDefinition.Builder().setLabel("Lines Long").setSize(5).
				setValidator(ValidatorFactory.getPositiveIntegerValidator()).build();

		setFieldDefinitions(fieldDefinitions);
		
		// Its size of five matches the five field definitions, indexed the same way.
		ListItem listItem = new ListItem(5);
		
		listItem.inputValues[0] = Integer.toString(displayOptions.getWrapLength());
		listItem.inputValues[1] = Integer.toString(displayOptions.getFontSize());
		listItem.inputValues[2] = displayOptions.getKeywordBranchDisplay();
		listItem.inputValues[3] = Integer.toString(displayOptions.getFullTextColumns());
		listItem.inputValues[4] = Integer.toString(displayOptions.getFullTextRows());
		
		setValue(listItem);
	}
	
	private void checkOptions() { 
	    int length = 0;
	    int fontSize = 0;
	    int fullTextRows = 0;
	    int fullTextColumns = 0;
		ListItem listItem =  getValue();
		
		// If any of the four numeric fields is not an integer, the wrap-length message is shown
		// and the method returns before any option is written.
		try {
			length = Integer.parseInt(listItem.inputValues[0]);
			fontSize = Integer.parseInt(listItem.inputValues[1]);
			// Index 4 is rows and index 3 is columns, matching the constructor's fill order.
			fullTextRows = Integer.parseInt(listItem.inputValues[4]);
			fullTextColumns = Integer.parseInt(listItem.inputValues[3]);
		} catch (NumberFormatException e) {
			CyflexLib.showMessage("Bad Wrap Length", "The wrap length must be a valid integer.");
			return;
		}
	
		String keywordBranchDisplay;
		
		// Reset only after parsing succeeds, so a failed save leaves the flag from the previous
		// save.
		optionsChanged = false;
		
		keywordBranchDisplay = listItem.inputValues[2];
		// Objects.equals treats two nulls as equal and does not throw when one side is null.
		if (!Objects.equals(keywordBranchDisplay, displayOptions.getKeywordBranchDisplay())) { 
			displayOptions.setKeywordBranchDisplay(keywordBranchDisplay);
			optionsChanged = true;
		}
		
		// Each setter runs only when its value differs, so unchanged values are not rewritten. For
		// example, changing the font from 12 to 14 calls setFontSize(14) and sets the flag, while
		// keeping 12 leaves both untouched.
		if (fontSize != displayOptions.getFontSize()) { 
			displayOptions.setFontSize(fontSize);
			optionsChanged = true;
		}
		
		if (length != displayOptions.getWrapLength()) { 
			displayOptions.setWrapLength(length);
			optionsChanged = true;
		}
		
		if (fullTextRows != displayOptions.getFullTextRows()) { 
			displayOptions.setFullTextRows(fullTextRows);
			optionsChanged = true;
		}
		
		if (fullTextColumns != displayOptions.getFullTextColumns()) { 
			displayOptions.setFullTextColumns(fullTextColumns);
			optionsChanged = true;
		}
		
	}
	
	boolean isNewOptions() {
		return optionsChanged;
	}

	protected void saveAction() {
		checkOptions();	
	}

}
