/*
 * Shows an editor for a text display's content and font settings, working directly on the
 * DisplayStringData it is given. The constructor lays out one grid field per Fields entry, copies
 * the current text and settings into the grid's input values, then shows the dialog; saveAction
 * copies the edited values back into that same data object.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;

/**
 * Provides a dialog interface for the DisplayString object
 */
public class DisplayStringDialog extends DialogAdapter {

    DisplayStringData stringData;
    
    /**
     *  Ordered enumeration of the fields as they should appear in the dialog
     */
    enum Fields {TEXT, FONT, FONT_SIZE, BOLD, FOREGROUND, BACKGROUND, END_OF_LIST};


    /**
     *
     * @param mediator
     * @param stringData
     * @param target
     */
    public DisplayStringDialog(Mediator mediator, DisplayStringData stringData, DisplayObjectAdapter target) {
       super(mediator, "String Attributes", "cui/DisplayStringDialog.html", target);
        this.stringData = stringData;
        // END_OF_LIST's ordinal is the field count, six here, so new fields must be added before
        // it to keep the array size and indices in step.
        fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()];
        fieldDefinitions[Fields.TEXT.ordinal()] = new FieldDefinition("Text", "", true, 40, VariableGrid.TEXT, null,
                "Enter text for the display");
        addStringDefinitions(Fields.FONT.ordinal());
        generateVariableGrid();
        generateButtonBar();
        listItem = new ListItem(fieldDefinitions.length);
        listItem.inputValues[Fields.TEXT.ordinal()] = stringData.text;
        // Settings values start at the FONT index, the same offset used for addStringDefinitions,
        // and saveAction reads them back with that offset.
        stringData.displaySettings.setStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
        variableGrid.setValue(listItem);
        variableGrid.setEnabled(true);
        position();
        pack();
        setVisible(true);
    }

    @Override
    protected boolean saveAction() {
        stringData.text = listItem.inputValues[Fields.TEXT.ordinal()];
        stringData.displaySettings.getStringArrayValues(listItem.inputValues, Fields.FONT.ordinal());
        return true;
    }
}
