package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Generic text field that can be used anywhere.
 *
 */

public class GenericTextField extends Field {

    private JTextField textField;
    
    /**
     * Constructor.
     */
    
    public GenericTextField() {
        
        textField = new JTextField();
        CyflexLib.setFixedHeight(textField);
    }

    /**
     * Return JTextField as JComponent.
     */
    
    public JComponent getComponent() {
        return textField;
    }
    
    /**
     * Indicate whether field may be modified by user.
     */

    @Override
    public void setEnabled(boolean enabled) {
        textField.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        textField.setVisible(visible);
    }

    /**
     * Return string value of the field.
     */

    @Override
    public String getValue() {
        return textField.getText();
    }

    /**
     * Set string value of the field.
     */

    @Override
    public void setValue(String val) {
        textField.setText(val);
    }

    @Override
    public boolean isVisible() {
        return textField.isVisible();
    }
        
    public boolean valid(String inString) {
        // inString is ignored. A hidden field passes, and a visible one needs non-empty text.
        return !textField.isVisible() || (getValue() != null && !getValue().isEmpty());
    }
}
