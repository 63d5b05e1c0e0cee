/*
 * Edits a numeric constant with units chosen from a combo box of the active units of one units
 * type, and returns number[units]. The units type and default units come from the setters or from
 * the field definition's subtype string. When a subtype is present, processSubType overrides the
 * setter values and also handles optional units and range tokens. The combo's model is created in
 * getComponent, so populateUnits and the setters that call it need the component built first. When
 * l is set, focus leaving the value and units pair fires one "Changed" ActionEvent, while moving
 * focus between the two controls fires nothing.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Handles fields requesting a constant value along with its units of measure.
 */
public class ConstantForUnitsField extends AbstractNumericField {
    /**
     * Set by the "optional" subtype token or by setUnitsOptional, and never cleared by
     * processSubType. When true, valid allows a missing units part and getValue may leave the
     * units out.
     */
    private boolean unitsOptional = false;
    private Box box;
    private DefaultComboBoxModel<String> unitsModel;
    private JComboBox<String> unitsComboBox;
    private JLabel unitsLabel;
    private JLabel valueLabel;
    protected JTextField valueField;
    private String defaultUnits;
    private String unitsType;

    @Override
    public boolean valid(String value) {
        if (value == null) {
            message = "Null value";
            return false;
        } else if (!fieldDefinition.required && value.trim().equals("") || value.trim().equals(defaultString)) {
            return true;
        }
        // A null second part is treated as missing units, which is an error unless units are
        // optional.
        String[] parseResults = CyflexLib.parseNameUnits(value.trim());
        if (parseResults[0] == null) {
            message = "No value specified.";
            return false;
        } else if (!ValidatorFactory.getDoubleValidator().valid(parseResults[0])) {
            message = "Constant must begin with a valid number.";
            return false;
        } else if (!unitsOptional && parseResults[1] == null) {
            message = "No units of measure specified.";
            return false;
        } else if (parseResults[1] != null && !Units.valid(parseResults[1].toUpperCase())) {
            message = "Units of measure is invalid.";
            return false;
        }
        // The range check applies to the number alone, after the units have been checked.
        if (!isRangeValid(parseResults[0])) {
            message = "Value outside valid range.";
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the list of units to match those of the units type.
     */
    public void setUnitsType(String unitsType) {
        this.unitsType = unitsType;
        // unitsModel is created in getComponent, so calling this before then fails.
        populateUnits();
    }

    public void setDefaultUnits(String defaultUnits) {
        this.defaultUnits = defaultUnits.toUpperCase();
        // The type follows from the default units, and populateUnits then preselects the default.
        this.unitsType = Units.unitsToUnitsType(defaultUnits);
        populateUnits();
    }

    /**
     * Add items to the units combo box.
     */
    protected void populateUnits() {
        // The list is emptied first, so a blank type leaves the combo empty and a new type
        // replaces the old items.
        unitsModel.removeAllElements();
        if (unitsType == null || unitsType.trim().equals("")) {
            return;
        }
        for (String units : Units.getActiveTypeKeywords(unitsType)) {
            unitsModel.addElement(units);
        }
        if (defaultUnits != null) {
            unitsComboBox.setSelectedItem(defaultUnits);
        } else {
            // With no default nothing is selected, so getValue sees null units until the user
            // picks some.
            unitsComboBox.setSelectedIndex(-1);
        }
    }

    @Override
    public JComponent getComponent() {
        box = Box.createHorizontalBox();
        valueLabel = new JLabel("Value ");
        box.add(valueLabel);
        // The field's default value is passed to the validator only when it is not blank.
        DoubleValidator doubleValidator = fieldDefinition.defaultValue == null
                || fieldDefinition.defaultValue.trim().equals("")
                        ? new DoubleValidator()
                        : new DoubleValidator(fieldDefinition.defaultValue);
        valueField = new JTextField(10);
        valueField.setInputVerifier(new ComponentInputVerifier(valueField, doubleValidator, valueField));
        box.add(valueField);
        CyflexLib.setFixedWidth(valueField);
        box.add(CyflexLib.createHorizontalArea(5));
        unitsLabel = new JLabel("  Units ");
        box.add(unitsLabel);
        unitsComboBox = new JComboBox<String>();
        // The prototype fixes the combo's width regardless of its items, and capping the maximum
        // size at the preferred size stops the Box from stretching it.
        unitsComboBox.setPrototypeDisplayValue("MMMMMMMMMMMMM");
        unitsComboBox.setMaximumSize(unitsComboBox.getPreferredSize());
        unitsModel = (DefaultComboBoxModel<String>) unitsComboBox.getModel();
        box.add(unitsComboBox);
        processSubType(); // may reset regular items too
        populateUnits();
        // addActionListener skips adding focus listeners while valueField is null, so if l was set
        // earlier they are attached here.
        if (l != null) {
            addActionListener();
        }
        return (box);
    }

    private void processSubType() {
        if (fieldDefinition.subtype == null || fieldDefinition.subtype.trim().isEmpty()) {
            return;
        }
        // A subtype discards any type or default set by the setters and rebuilds both from its
        // tokens.
        unitsType = null;
        defaultUnits = null;
        // Tokens are "key:value" pairs separated by ';'. For example, "unitsDefault:psi;optional"
        // sets the default to "PSI", derives the type from it and makes units optional. A later
        // unitsType or unitsDefault overrides an earlier one, and unknown keys are ignored.
        String[] subtypeInfo = fieldDefinition.subtype.trim().split(";");
        for (String token : subtypeInfo) {
            String[] tokens = token.split(":");
            if (tokens[0].equals("unitsType")) {
                unitsType = tokens[1];
            } else if (tokens[0].equals("unitsDefault")) {
                defaultUnits = tokens[1].toUpperCase();
                unitsType = Units.unitsToUnitsType(defaultUnits);
            } else if (tokens[0].equals("optional")) {
                unitsOptional = true;
            } else if (tokens[0].equals("intRange") || tokens[0].equals("doubleRange")) {
                processSubType(token);
            }
        }
        populateUnits();
    }

    @Override
    public void setEnabled(boolean enabled) {
        valueLabel.setEnabled(enabled);
        valueField.setEnabled(enabled);
        unitsComboBox.setEnabled(enabled);
        unitsLabel.setEnabled(enabled);
        valueLabel.setEnabled(enabled);
        box.setEnabled(enabled);
    }

    @Override
    public String getValue() {
        String value;
        // With no selection the index is -1, and the item read back is null.
        int index = unitsComboBox.getSelectedIndex();
        String unitsValue = unitsComboBox.getItemAt(index);
        // The checks run in order. Optional units with none selected return the raw text. A "-"
        // default with "-" typed returns "-". Blank text returns "". Units that are missing, or
        // optional and equal to the default, give the bare number. Anything else is written as
        // number[units]. For example, optional units with default PSI, PSI selected and "10" typed
        // give "10".
        if (unitsOptional && (unitsValue == null || unitsValue.trim().equals(""))) {
            value = valueField.getText();
        } else if ("-".equals(fieldDefinition.defaultValue) && valueField.getText().trim().equals("-")) {
            return "-"; // no units without anything else
        } else if (valueField.getText().trim().equals("")) {
            return "";
        } else if (unitsValue == null || unitsOptional && defaultUnits != null && unitsValue.equalsIgnoreCase(defaultUnits)) {
            value = valueField.getText();
        } else {
            value = valueField.getText() + "[" + unitsValue + "]";
        }
        return (value);
    }

    @Override
    public void setValue(String value) {
        // A part that parses to null leaves its control unchanged. The units are uppercased to
        // match the form in which defaults are stored.
        String[] parsedResults = CyflexLib.parseNameUnits(value);
        if (parsedResults[0] != null) {
            valueField.setText(parsedResults[0]);
        }
        if (parsedResults[1] != null) {
            unitsComboBox.setSelectedItem(parsedResults[1].toUpperCase());
        }
    }

    public void setUnitsOptional(boolean unitsOptional) {
        this.unitsOptional = unitsOptional;
    }

    public void revalidate() {
        // Re-reads the subtype so later definition changes reach the units list, then relayouts
        // the Box.
        processSubType(); // may reset regular items too
        populateUnits();
        box.revalidate();
    }

    @Override
    public void addActionListener(ActionListener l) {
        // This may run before or after getComponent; the private overload waits until the controls
        // exist.
        super.addActionListener(l);
        addActionListener();
    }

    private void addActionListener() {
        if (valueField == null) { // don't until created
            return;
        }
        FocusListener fl = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                localFocusLost(e);
            }
        };
        valueField.addFocusListener(fl);
        unitsComboBox.addFocusListener(fl);
    }

    private void localFocusLost(FocusEvent e) {
        if (l == null) {
            return;
        }
        // Focus moving between the value field and the combo is ignored, so a change is reported
        // only when focus leaves the pair.
        if (e.getOppositeComponent() == valueField || e.getOppositeComponent() == unitsComboBox) {
            return;
        }
        l.actionPerformed(new ActionEvent(this, 1, "Changed"));
    }

    public String getDefaultUnits() {
        return defaultUnits;
    }

}
