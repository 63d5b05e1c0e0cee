/*
 * Keeps three speed, torque and horsepower triples consistent: the nine fields form three groups
 * of three, and an action on any field recomputes its group. fieldChanged reads the group into
 * Variables, builds a SpeedTorquePower over their dialogs, passes it the edited quantity's field,
 * and writes all three texts back.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.SpeedTorquePower;
import com.sytaria.cvsci.Variable;
import com.sytaria.cvsci.VariableDialog;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ESTCABCSpecComponent extends ListSpecComponent {

    public ESTCABCSpecComponent() {}

    /**
     * Listeners are attached later on the Swing event thread, after this constructor has returned;
     * the no-argument constructor attaches none.
     */
    public ESTCABCSpecComponent(FieldDefinition[] fields) {
        super(fields);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                finishSetup();
            }
        });
    }

    /**
     * Needs at least nine fields, indexes 0 to 8, all sharing one listener.
     */
    public void finishSetup() {
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fieldChanged(e);
            }
        };
        fields[ 0].field.addActionListener(al);
        fields[ 1].field.addActionListener(al);
        fields[ 2].field.addActionListener(al);
        fields[ 3].field.addActionListener(al);
        fields[ 4].field.addActionListener(al);
        fields[ 5].field.addActionListener(al);
        fields[ 6].field.addActionListener(al);
        fields[ 7].field.addActionListener(al);
        fields[ 8].field.addActionListener(al);
    }

    private void fieldChanged(ActionEvent e) {
        int i = -1;
        for (i=0; i<fields.length && fields[i].field != e.getSource(); i++) {}
        if (i < 0) {
            System.err.println("BUG in focus listener");
            return;
        }
        // j picks the triple and k the quantity within it: field 4 gives j = 1 and k = 1, the
        // torque of fields 3, 4 and 5.
        int j = i / 3;
        int k = i % 3;
        // These names and units are the defaults kept for any part the field text lacks.
        Variable vs = new Variable("Speed", "RPM");
        Variable vt = new Variable("Torque", "LB_FT");
        Variable vh = new Variable("Horsepower", "HP");
        setValues(vs, fields[3*j + 0]);
        setValues(vt, fields[3*j + 1]);
        setValues(vh, fields[3*j + 2]);
        VariableDialog vds = new VariableDialog(vs);
        vds.load();
        VariableDialog vdt = new VariableDialog(vt);
        vdt.load();
        VariableDialog vdh = new VariableDialog(vh);
        vdh.load();
        SpeedTorquePower stp = new SpeedTorquePower(vds, vdt, vdh);
        if ( ! stp.matches(
                   (k==0) ? vds.getField()
                 : (k==1) ? vdt.getField()
                 : vdh.getField() ) ) {
            System.err.println("BUG 2 : No match");
        }
        fields[3*j + 0].field.setValue(vds.getText());
        fields[3*j + 1].field.setValue(vdt.getText());
        fields[3*j + 2].field.setValue(vdh.getText());
    }

    private void setValues(Variable v, FieldDefinition fd) {
        // Only the parts the parser returns as non-null overwrite the Variable's defaults.
        String[] nameUnits = CyflexLib.parseNameUnits(fd.field.getValue());
        if (nameUnits[0] != null) {
            v.setValue(nameUnits[0]);
        }
        if (nameUnits[1] != null) {
            v.setUnits(nameUnits[1]);
        }
    }

}
