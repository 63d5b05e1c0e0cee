package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Generic JComboBox field that can be used anywhere.
 *
 */

public class GenericComboBoxField extends Field {

    private JComboBox<String> comboBox;
    
    /**
     * Constructor.
     */
    
    public GenericComboBoxField(String[] inputs) {

        comboBox = new JComboBox<String>(inputs);
        CyflexLib.setFixedHeight(comboBox);
        // Throws IllegalArgumentException when inputs is empty, so at least one entry is required.
        comboBox.setSelectedIndex(0);
    }

    /**
     * Return JComboBox as JComponent.
     */
    
    public JComponent getComponent() {
        return comboBox;
    }
    
    /**
     * Indicate whether field may be modified by user.
     */

    @Override
    public void setEnabled(boolean enabled) {
        comboBox.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        comboBox.setVisible(visible);
    }
    
    @Override
    public boolean isVisible() {
        return comboBox.isVisible();
    }

    /**
     * Return string value of the field.
     */

    @Override
    public String getValue() {

        // Returns null when nothing is selected.
        return comboBox.getSelectedItem() != null ? comboBox.getSelectedItem().toString() : null;
    }

    /**
     * Set string value of the field.
     */

    @Override
    public void setValue(String val) {

        // A value that is not in the list leaves a non-editable combo box's selection unchanged.
        comboBox.setSelectedItem(val);
    }
    
    public boolean valid(String inString) {
        // inString is ignored. A hidden field passes, and a visible one needs a non-empty current
        // selection.
        return !comboBox.isVisible() || (getValue() != null && !getValue().isEmpty());
    }
}
