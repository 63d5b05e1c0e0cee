/*
 * Engine spec list component that fills two field choice lists once it is built: engine families
 * from a program data file and power supplies from a fixed array. The filling runs later on the
 * Swing event thread, after the constructor has returned.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.ExpandedListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.SwingUtilities;

public class EngineSpecComponent extends ListSpecComponent {
    private static String[] powerSupplies = {
        "other (type in)", "12 V DC", "24 V DC"};

    public EngineSpecComponent(FieldDefinition[] fields) {
        super(fields);
        // finishSetup casts field 2 to DynamicListField and field 17 to ExpandedListField, so a
        // field array built with other types there fails with ClassCastException.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                finishSetup();
            }
        });
    }

    public void finishSetup() {
        // Field 2 offers one engine family per line of engine_families.dat.
        DynamicListField engineFamilyField = (DynamicListField) fields[2].field;
        engineFamilyField.setListValues(CyflexLib.readFileToLines(
                CVSCILib.getProgramFileName("engine_families.dat")));
        // Field 17 is the power supply list; its first entry allows a typed value.
        ExpandedListField powerSupplyField = (ExpandedListField) fields[17].field;
        powerSupplyField.setListValues(powerSupplies);
        powerSupplyField.setSize(10);
    }
}
