/*
 * Wraps a Swing text field as a Field whose value is its text, forwarding enable, visibility and
 * value calls to it; a hidden field passes validation whatever it holds.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class GenericTextField extends Field {

    private JTextField textField;

    public GenericTextField() {
        textField = new JTextField();
        CyflexLib.setFixedHeight(textField);
    }

    public JComponent getComponent() {
        return textField;
    }

    @Override
    public void setEnabled(boolean enabled) {
        textField.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        textField.setVisible(visible);
    }

    @Override
    public String getValue() {
        return textField.getText();
    }

    @Override
    public void setValue(String value) {
        textField.setText(value);
    }

    @Override
    public boolean isVisible() {
        return textField.isVisible();
    }

    /**
     * Checks the string passed in rather than the field's own text: while visible, null and ""
     * fail, but a lone space passes because only emptiness is tested.
     */
    public boolean valid(String inString) {
        return !textField.isVisible() || (inString != null && !inString.isEmpty());
    }
}
