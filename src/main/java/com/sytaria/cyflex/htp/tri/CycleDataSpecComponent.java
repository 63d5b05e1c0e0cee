/*
 * Fills the second field of a list spec form with one entry per cycle from Cycle.getCycleList().
 * The work is queued on the Swing event thread, so it runs only after the constructor has
 * returned.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.Cycle;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListSpecComponent;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Sets the list of values for cycle names after all initialization has completed.
 */
public class CycleDataSpecComponent extends ListSpecComponent {
    /**
     * Constructor.
     * @param fields FieldDefinition[]
     */
    public CycleDataSpecComponent(FieldDefinition[] fields) {
        super(fields);
        // Deferring the call lets the superclass constructor finish building the fields array
        // before finishSetup reads it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                finishSetup();
            }
        });
    }

    /**
     * Finishes the setup of the component.
     */
    public void finishSetup() {
        // The cast assumes fields[1] holds a DynamicListField, or a ClassCastException is thrown.
        DynamicListField field = (DynamicListField)fields[1].field;
        Vector<String[]> maps = new Vector<String[]>(Cycle.getCycleList().size());

        for (com.sytaria.cvsci.cycles.Cycle c : Cycle.getCycleList()) {
            String[] map = new String[2];

            maps.add(map);

            // Each pair holds the bare name, then the name with its value, e.g. "warmup" and
            // "warmup - 5".
            map[0] = c.getName();
            map[1] = c.getName() + " - " + c.getValue();
        }

        field.setMappingValues(maps);
    }
}
