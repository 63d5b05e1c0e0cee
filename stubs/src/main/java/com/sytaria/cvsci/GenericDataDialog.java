// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** Edits a GenericData in tabs of label/field rows. load shows the variables, save stores the fields back. */
public abstract class GenericDataDialog extends JPanel {
    public static CVSMediator cvsMediator;
    private final Map<Variable, JTextField> fields = new LinkedHashMap<Variable, JTextField>();

    public abstract String isEssentialDataAvailable();

    public abstract void refresh();

    /** Adds one "BSDS" tab with a row per variable of gd. */
    protected void createBSDSTabs(JTabbedPane tabbedPane, GenericData gd) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        int row = 0;
        for (Variable v : gd.getVariables()) {
            c.gridy = row++;
            c.gridx = 0;
            panel.add(new JLabel(v.getName()), c);
            c.gridx = 1;
            JTextField field = new JTextField(12);
            fields.put(v, field);
            panel.add(field, c);
        }
        tabbedPane.addTab("BSDS", panel);
    }

    /** Shows the variables' values in the fields. */
    public void load() {
        for (Map.Entry<Variable, JTextField> e : fields.entrySet())
            e.getValue().setText(e.getKey().getValue());
    }

    /** Stores the fields' text into the variables. */
    public void save() {
        for (Map.Entry<Variable, JTextField> e : fields.entrySet())
            e.getKey().setValue(e.getValue().getText());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JTextField f : fields.values())
            f.setEnabled(enabled);
    }
}
