package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.utilities.CyflexLib;

// This dialog is used to prompt for the source of a move from the EquipmentMove program
@SuppressWarnings({"serial"})
class EMSourceDialog extends VariableGridDialogAdapter {

    // The dialog is built and shown inside the constructor. Callers check isDataSaved() and
    // getValue() on the object after construction returns.
    EMSourceDialog(Mediator mediator) {
        super("Source Entry", null, null, mediator);
        this.mediator = mediator;

        FieldDefinition[] fieldDefinitions = new FieldDefinition[1];
        FieldDefinition source = new FieldDefinition("Source Asset Id", "", true, 20, VariableGrid.TEXT, null, "Please type or scan in asset ID of item to move");
        fieldDefinitions[0] = source;
        setFieldDefinitions(fieldDefinitions);
        // A single empty item receives the entered value.
        setValue(new ListItem(1));
        // Packing first gives the dialog its final size, which positioning uses.
        pack();

        // Position dialog on the screen
        CyflexLib.positionDialog(this);
        setVisible(true);
    } // EMSourceDialog

    // Nothing is saved; the caller reads the entered value from the dialog.
    protected void saveAction() {
    }
}
