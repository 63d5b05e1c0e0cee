// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Engine starting values: a row per variable, "name [units]" and a field editing its value. */
public class StarterPanel extends JPanel {
    private final List<JTextField> fields = new ArrayList<JTextField>();

    public StarterPanel(Variable[] variables) {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < variables.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            String units = variables[i].getUnits();
            add(new JLabel(variables[i].getName() + (units == null ? "" : " [" + units + "]")), c);
            c.gridx = 1;
            JTextField f = variables[i].createField(10);
            fields.add(f);
            add(f, c);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JTextField f : fields)
            f.setEnabled(enabled);
    }
}
