/*
 * Dialog for editing a value display's attributes. The ordinals of Fields index both
 * fieldDefinitions and listItem.inputValues, and END_OF_LIST gives the array size. The constructor
 * fills the inputs from the display data and settings, and saveAction writes the edits back into
 * those same objects, which the calling display also holds; getStyle returns the chosen style.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CyflexDisplayColor;
import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.CheckBoxField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.StringsValidator;
import com.sytaria.cyflex.specfiles.VariableGrid;

public class ValueDisplayDialog extends DialogAdapter  {
				
	/**
	 * The four fields from VARIABLE_NAME must stay in the slot order of ValueDisplayData: name,
	 * display name, units, access.
	 */
	enum Fields {
		VARIABLE_NAME, DISPLAY_NAME, UNITS, ACCESS, 
		STYLE, 
		FONT, FONT_SIZE, BOLD, 
		FOREGROUND, BACKGROUND, EXCEPTION_COLOR, BORDER,
		END_OF_LIST
	};
	
	ValueDisplayData valueData;
	String style;
	DisplaySettings displaySettings;
			
	public ValueDisplayDialog(Mediator mediator, ValueDisplayData valueData, DisplaySettings displaySettings, String style, DisplayObjectAdapter displayObjectAdapter) {
		super(mediator, "Value Display Attributes", "cui/ValueDisplayDialog.html", displayObjectAdapter);
		this.valueData = valueData;
		this.displaySettings = displaySettings;
		CheckBoxField checkBox;
		StringsValidator stringsValidator;

		// END_OF_LIST only sizes the arrays and has no field of its own.
		fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()]; 
		addVariableDefinitions(Fields.VARIABLE_NAME.ordinal());
		
		// The style must be one of ValueDisplayFactory.styleList.
		stringsValidator = new StringsValidator(false, ValueDisplayFactory.styleList);
		fieldDefinitions[Fields.STYLE.ordinal()] = new  FieldDefinition("Style", "", true, 25, VariableGrid.VLIST, stringsValidator, "Select a layout style.");
		addStringDefinitions(Fields.FONT.ordinal());
		fieldDefinitions[Fields.EXCEPTION_COLOR.ordinal()] = new  FieldDefinition("Exception color", "", true,  15, VariableGrid.VLIST, colorsValidator, "Select a value for the exception color");		
		fieldDefinitions[Fields.BORDER.ordinal()] = new  FieldDefinition("Border", "", false,  15, VariableGrid.FIELD, null, "Should a border be drawn around the area.");			
	    checkBox = new CheckBoxField();		
	    fieldDefinitions[Fields.BORDER.ordinal()].field = checkBox; 
		
		generateVariableGrid();
        // The checkbox maps its states to the strings "true" and "false", the same values the
        // border input is written and read as.
        checkBox.setSubtype("label:;checked:true;unchecked:false"); 
		
		generateButtonBar();
		listItem = new ListItem(fieldDefinitions.length);
		valueData.setVariableValues(listItem.inputValues, Fields.VARIABLE_NAME.ordinal());
		listItem.inputValues[Fields.STYLE.ordinal()] = style;
		displaySettings.setStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
		listItem.inputValues[Fields.EXCEPTION_COLOR.ordinal()] = CyflexDisplayColor.getName(displaySettings.displayColor.getExceptionColor());
		// The border input is stored as "true" or "false" to match the checkbox.
		listItem.inputValues[Fields.BORDER.ordinal()] = valueData.border ? "true" : "false";
	    listItem.inputValues[Fields.ACCESS.ordinal()] = valueData.access.name();
		variableGrid.setValue(listItem);
		variableGrid.setEnabled(true);
		position();
		pack();
	}
	
	protected boolean saveAction() {
		// Edits are written straight into the shared data and settings objects; true reports that
		// the save succeeded.
		valueData.getVariableValues(listItem.inputValues, Fields.VARIABLE_NAME.ordinal());
		style = listItem.inputValues[Fields.STYLE.ordinal()];
		displaySettings.getStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
		displaySettings.displayColor.setExceptionColor(CyflexDisplayColor.getColor(listItem.inputValues[Fields.EXCEPTION_COLOR.ordinal()]));		
		valueData.border = listItem.inputValues[Fields.BORDER.ordinal()].equals("true");			
	    // Unlike getVariableValues, valueOf throws when the access text matches no constant.
	    valueData.access = CUILib.VariableAccessType.valueOf(CUILib.VariableAccessType.class,listItem.inputValues[Fields.ACCESS.ordinal()]);
		return true;
	}
	
	public String getStyle() {
		return style;
	}
}
