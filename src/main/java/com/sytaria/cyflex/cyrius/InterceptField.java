package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ComponentInputVerifier;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is for specifying a field value.
 * The field value can be specified explicitly by a number or indirectly by
 * specifying the name of an real variable.
 */
public class InterceptField extends Field {
    protected JLabel unitsLabel;
    private JTextField valueField;
    protected String units = "unknown";
    private VariableField variableField = new VariableField();
    
    public InterceptField() {
        FieldDefinition fd = new FieldDefinition.Builder().setLabel("Label").setDefaultValue("").
                setRequired(false).setStyle(VariableGrid.FIELD).setTooltip("Find the value from a real variable value.").
                setField(variableField).build();
        variableField.setFieldDefinition(fd);
        variableField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				variableFieldFocusLostAction();
			}
			
		});
    }

    /**
     * Handles an action event for the variable field. If a variable has been
     * specified we clear the value field. We don't need to worry about parent
     * fields getting notified here because the value field will validate any
     * changes properly because and blank value is valid for the value field.
     */
    private void variableFieldFocusLostAction() {
        String value = variableField.getValue().trim();

        if (!value.isEmpty()) {
            valueField.setText("");
        }
    }

    /**
     * Handles a focus lost event for the value field. If we lost focus and
     * something has been typed into the field we clear the variable field.
     * We don't need to worry about parent fields getting notified here because
     * the variable field will validate any changes properly since a blank value
     * is valid for this field.
     */
    private void valueFieldFocusLostAction() {
        String value = valueField.getText().trim();

        if (!value.isEmpty()) {
            variableField.setValue("");
        }
    }

    /**
     * Sets the mediator used to connect fields to their parent files.
     * 
     * @param mediator
     * The mediator used to connect the field to its parent file.
     */
    @Override
    public void setMediator(Mediator mediator) {
        super.setMediator(mediator);
        variableField.setMediator(mediator);
    }

    /**
     * Gets this components JComponent, which is a panel with the value field
     * typically in it somewhere.
     * 
     * @return The JPanel containing the value field label and some other stuff
     * too.
     */
    public JComponent getComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        valueField = new JTextField(8);
        panel.add(valueField);
        valueField.setInputVerifier(new ComponentInputVerifier(valueField, ValidatorFactory.getDoubleValidator(), valueField));
        CyflexLib.setFixedWidth(valueField);
        valueField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				valueFieldFocusLostAction();
			}
        	
        });

        // Add a little horizontal space to separate the two fields
        panel.add(Box.createHorizontalStrut(15));

        // Add an 'or' label
        panel.add(new JLabel("or"));

        // Add a little horizontal space to separate the label from
        // the variable field.
        panel.add(Box.createHorizontalStrut(15));

        // Set up the variable field as the next field
        panel.add(variableField.getComponent());

        // Add a little horizontal space to separate the variableField from
        // the units label.
        panel.add(Box.createHorizontalStrut(15));

        // Add the units label after the variable field.
        unitsLabel = new JLabel("                         ");
        panel.add(unitsLabel);

        // Add horizontal glue so these fields are pushed to one side.
        panel.add(Box.createHorizontalGlue());
        CyflexLib.setFixedHeight(panel);
        setUnitsLabel();
        return panel;
    }

    /**
     * Called to enable or disable the component.
     * 
     * @param enabled
     * True to enable the component, false to disable it.
     */
    public void setEnabled(boolean enabled) {
        valueField.setEnabled(enabled);
        unitsLabel.setEnabled(enabled);
        variableField.setEnabled(enabled);
    }

    /**
     * Returns the current value, which can be either specified by a real
     * value or by a variable name. The value field is used if it is not
     * blank, otherwise the variable field.
     * 
     * @return The value field text, or the variable name if the value field
     * is blank.
     */
    @Override
    public String getValue() {
        String value = valueField.getText().trim();
        String variable = variableField.getValue();

        return value.isEmpty() ? variable : value;
    }

    /**
     * Sets the new value in the field. If the value can be parsed as a
     * number we set the value field to that value. If not, we treat it like
     * a variable name.
     * 
     * @param value
     * The new value to set in the field.
     */
    @Override
    public void setValue(String value) {
        try {
            Double.parseDouble(value.trim());
            // The value parses as a double
            valueField.setText(value.trim());
            variableField.setValue("");
        } catch (NumberFormatException e) {
            // The value does not parse as a double
            variableField.setValue(value);
            valueField.setText("");
        }
    }

    /**
     * Returns the components validity at the time of will call.
     * 
     * @param inString
     * The value to verify, either a number or a variable name.
     * 
     * @return True if the value is valid, false otherwise.
     */
    public boolean valid(String inString) {
        if (fieldDefinition.required == false && inString.trim().isEmpty()) {
            return true;
        }

        if (inString.trim().isEmpty()) {
            message = "Value is required.";
            return false;
        }

        try {
            Double.parseDouble(inString.trim());
        } catch (NumberFormatException e) {

            // The value doesn't parse as a double, try to see if
            // it is a valid variable
            if (variableField.valid(inString)) {
                return true;
            }

            // Value doesn't parse as a double and is not a valid variable
            message = "Value not a valid number or valid variable.";

            return false;
        }

        return true;
    }

    /**
     * Tells the field what kind of units it has.
     */
    void setUnits(String units) {
        this.units = units;
        String unitsType = Units.unitsToUnitsType(units);
        variableField.fieldDefinition.subtype = "unitsType:" + unitsType + ";real";
        setUnitsLabel();
    }

    /**
     * Sets the units label. 
     */
    protected void setUnitsLabel() {
    	unitsLabel.setText(units);
    }
}
