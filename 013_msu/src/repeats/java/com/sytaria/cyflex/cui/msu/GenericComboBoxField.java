/*
 * Wraps a Swing combo box as a Field whose value is the selected item's text, passing enable,
 * visibility and value calls straight to the box; validation treats a hidden box as always valid.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class GenericComboBoxField extends Field {

    private JComboBox<String> comboBox;

    /**
     * The choices array must hold at least one item, since selecting index 0 on an empty list
     * makes JComboBox throw IllegalArgumentException.
     */
    public GenericComboBoxField(final String[] inputs) {
        comboBox = new JComboBox<>(inputs);
        CyflexLib.setFixedHeight(comboBox);
        comboBox.setSelectedIndex(0);
    }

    public JComponent getComponent() {
        return comboBox;
    }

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

    @Override
    public String getValue() {
        return comboBox.getSelectedItem() != null ? comboBox.getSelectedItem().toString() : null;
    }

    @Override
    public void setValue(String value) {
        // On a non-editable box, a value that is not among the choices leaves the current
        // selection unchanged.
        comboBox.setSelectedItem(value);
    }

    public boolean valid(final String inString) {
        return !comboBox.isVisible() || (inString != null && !inString.isEmpty());
    }
}
