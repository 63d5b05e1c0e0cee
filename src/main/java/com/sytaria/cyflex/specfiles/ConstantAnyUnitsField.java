/*
 * Edits a number together with its units of measure and exchanges them as one string of the form
 * number[units]. Its mediator and field definition are passed on to a numeric sub-field and a
 * units sub-field, which are laid out side by side in one horizontal Box. Each call to
 * getComponent rebuilds that Box and creates a fresh UnitsField, so the units control is replaced
 * after every definition or subtype change. valid splits the text with CyflexLib.parseNameUnits
 * and hands each half to the matching sub-field's own validator.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A field for selecting or entering a value plus its units of measure.
 */
public class ConstantAnyUnitsField extends Field {
    private Box box;
    private DefaultNumericField numericField = new DefaultNumericField();
    private JLabel valueLabel;
    private UnitsField unitsField = new UnitsField();

    public ConstantAnyUnitsField() {
        box = Box.createHorizontalBox();
    }

    @Override
    public void setMediator(Mediator mediator) {
        super.setMediator(mediator);
        numericField.setMediator(mediator);
        unitsField.setMediator(mediator);
    }

    @Override
    public void setFieldDefinition(FieldDefinition fieldDefinition) {
        super.setFieldDefinition(fieldDefinition);
        numericField.setFieldDefinition(fieldDefinition);
        unitsField.setFieldDefinition(fieldDefinition);
        box.removeAll();
        // Rebuilds the Box so the new definition reaches a freshly created units field; the
        // returned Box is the instance already held, so the result is ignored.
        getComponent();
        box.revalidate();
    }

    /**
     * Sets the units subtype and rebuilds the component.
     */
    public void updateUnitsSubtype(String subtype) {
        // The subtype is written on the current units field's definition; the rebuild that follows
        // gives the new units field this field's fieldDefinition.
        unitsField.fieldDefinition.subtype = subtype;
        box.removeAll();
        getComponent();
        box.revalidate();
    }

    @Override
    public boolean valid(String value) {
        // Blank input and the default string pass without being parsed.
        if (value == null || value.equals("") || (defaultString != null && value.equals(defaultString))) {
            return true;
        }
        String[] valueTokens = CyflexLib.parseNameUnits(value);
        // Exactly two tokens are required, a number and a units name; anything else is rejected
        // before either sub-validator runs.
        if (valueTokens.length != 2) {
            message = "Value and units are required";
            return false;
        }
        if (!numericField.valid(valueTokens[0])) {
            message = "Invalid numeric value";
            return false;
        }
        if (!unitsField.valid(valueTokens[1])) {
            message = "Invalid units of measure";
            return false;
        }
        return true;
    }

    @Override
    public JComponent getComponent() {
        box.removeAll();
        valueLabel = new JLabel("Value ");
        box.add(valueLabel);
        box.add(numericField.getComponent());
        numericField.setFieldDefinition(fieldDefinition);
        box.add(CyflexLib.createHorizontalArea(5));
        // A new UnitsField is created on every rebuild, so a units selection held by the old one
        // is not carried over.
        unitsField = new UnitsField();
        unitsField.setMediator(mediator);
        unitsField.setFieldDefinition(fieldDefinition);
        box.add(unitsField.getComponent());
        box.add(Box.createHorizontalGlue());
        CyflexLib.setFixedHeight(box);
        box.revalidate();
        return (box);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // valueLabel exists only after getComponent has run, so calling this earlier throws a
        // NullPointerException.
        valueLabel.setEnabled(enabled);
        unitsField.setEnabled(enabled);
        numericField.setEnabled(enabled);
        box.setEnabled(enabled);
    }

    @Override
    public String getValue() {
        String numericValue = numericField.getValue();
        // With no number the units are dropped as well, and the empty result is accepted by valid.
        if (numericValue == null || numericValue.trim().isEmpty()) {
            return "";
        }
        // For example, "12.5" and "PSI" give "12.5[PSI]".
        return numericValue + "[" + unitsField.getValue() + "]";
    }

    @Override
    public void setValue(String value) {
        // Both parts are cleared first, so a value without units leaves no old units behind.
        numericField.setValue("");
        unitsField.setValue("");
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        String[] valueTokens = CyflexLib.parseNameUnits(value);
        if (valueTokens.length > 0) {
            numericField.setValue(valueTokens[0]);
        }
        if (valueTokens.length > 1) {
            unitsField.setValue(valueTokens[1]);
        }
    }
}
