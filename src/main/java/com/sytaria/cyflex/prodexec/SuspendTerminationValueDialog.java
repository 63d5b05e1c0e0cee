/*
 * Shows a one-field grid dialog prefilled with a given number and returns the number the user
 * saved, or null if nothing was saved. Each call to process builds a new adapter in vgda, so
 * dialog state does not carry over between calls.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.specfiles.VariableGridDialogInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

/**
 * Maintenance dialog to change suspend termination value.
 */
public class SuspendTerminationValueDialog
{
    Mediator mediator;
    VariableGridDialogAdapter vgda;
    /**
     * Shared by every instance: a single text field checked by a double validator, so the saved
     * text can be parsed as a double.
     */
    private static final FieldDefinition fieldDefinition = new FieldDefinition("Suspend Termination Value", "", true, 10, VariableGrid.TEXT, ValidatorFactory.getDoubleValidator());

    public SuspendTerminationValueDialog(Mediator mediator)
    {
        this.mediator = mediator;
    }

    public Double process(double starValue)
    {
        vgda = new LocalVariableGridDialogAdapter("Suspend Termination Value", null, null, mediator);

        vgda.setLabel("Enter a suspend termination value.\n");
        FieldDefinition[] fieldDefinitions = {fieldDefinition};

        vgda.setFieldDefinitions(fieldDefinitions);
        ListItem listItem = new ListItem(1);
        // The starting value is shown as Double.toString gives it, e.g. 2.5 appears as 2.5.
        listItem.inputValues[0] = Double.toString(starValue);

        vgda.setValue(listItem);
        CyflexLib.positionDialog(vgda);
        vgda.pack();
        vgda.setVisible(true);

        // The result is read only after setVisible returns. Without a save the method returns
        // null, so callers must handle a missing value.
        if(vgda.isDataSaved())
        {
            listItem = vgda.getValue();
            return Double.parseDouble(listItem.inputValues[0]);
        }
        return null;
    }

    private class LocalVariableGridDialogAdapter extends VariableGridDialogAdapter
    {
        public LocalVariableGridDialogAdapter(String title, String helpURL, VariableGridDialogInterface owner, Mediator mediator)
        {
            super(title, helpURL, owner, mediator);
        }
        protected void saveAction()
        { }
    }
}
