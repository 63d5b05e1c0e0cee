package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.DialogAdapter;
import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;

/**
 * Class that provides an interface for the DisplayVariable object
 */
public class DisplayVariableDialog extends DialogAdapter {
    DisplayVariableData variableData;
    
    /**
     * Fields correspond to the string array fields that are address by the indices
     */
    enum Fields
    {VARIABLE_NAME, DISPLAY_NAME, UNITS, ACCESS, END_OF_LIST};

    /**
     * Constructor
     * @param mediator The mediator
     * @param variableData Data to be managed by the array
     * @param target  The display object to which key data events are to be published if the dialog changes the object
     */
    public DisplayVariableDialog(Mediator mediator, DisplayVariableData variableData, DisplayObjectAdapter target) {
        super(mediator, "Variable Attributes", "cui/DisplayVariableDialog.html", true, target, false);
        this.variableData = variableData;
        fieldDefinitions = new FieldDefinition[Fields.END_OF_LIST.ordinal()];
        // The variable fields take four consecutive slots starting at index 0.
        addVariableDefinitions(Fields.VARIABLE_NAME.ordinal());
        generateVariableGrid();
        generateButtonBar();
        listItem = new ListItem(fieldDefinitions.length);
        // The grid starts with the current values of the shared data object.
        variableData.setVariableValues(listItem.inputValues, Fields.VARIABLE_NAME.ordinal());
        variableGrid.setValue(listItem);
        variableGrid.setEnabled(true);
        // The dialog is not shown here; the caller sets its location and makes it visible.
        pack();

    }

    @Override
    protected boolean saveAction() {
        // Writes the edits into the caller's object directly.
        variableData.getVariableValues(listItem.inputValues, Fields.VARIABLE_NAME.ordinal());
        return true;
    }


}
