/*
 * A list spec component whose second field, a DynamicListField, takes its choices from the lines
 * of the program file ecm_models.dat. The constructor queues that loading on the Swing event
 * thread, so finishSetup runs after the constructor has returned.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.SwingUtilities;

public class ECMCommunicationsSpecComponent extends ListSpecComponent {

    public ECMCommunicationsSpecComponent(FieldDefinition[] fields) {
        super(fields);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                finishSetup();
            }
        });
    }

    // must be done after instantiation of superclass
    public void finishSetup() {
        // The cast fails with ClassCastException if the second field definition is not a
        // DynamicListField.
        DynamicListField field = (DynamicListField) fields[1].field;
        field.setListValues(CyflexLib.readFileToLines(CVSCILib.getProgramFileName("ecm_models.dat"), true));
    }
}
