/*
 * Edits a constant and its units: a value text field, a units text field and, in most setups, a
 * combo box of active units. Where the units list comes from is decided once, when getComponent
 * runs. An explicit type from setUnitsType or setDefaultUnits builds the combo directly. A related
 * variable field's current variable has its units looked up instead. With neither source the
 * process exits. The setters therefore must be called before getComponent, and they guard against
 * combining a type with a related field. Picking an item in the combo copies it into the units
 * text field, but getValue reads the combo whenever one exists.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Handles fields requesting a constant value along with its units of measure.
 */
public class ConstantField extends Field {
    /**
     * Holds the items of the most recently built combo; it is replaced each time a combo is
     * created.
     */
    DefaultComboBoxModel<String> model;
    /**
     * Field holding a variable name whose units are offered for this constant.
     */
    Field relatedField = null;
    JButton unitsSelect;
    /**
     * Stays null unless a combo was built, and getValue and setValue use that to decide whether
     * the units live in the combo or the text field.
     */
    JComboBox<String> unitsCombo = null;
    JLabel unitsLabel;
    JLabel valueLabel;
    JTextField unitsField;
    JTextField valueField;
    String defaultUnits = null;
    String type = null;
    /**
     * Holds the result of the last getValue call.
     */
    String value;

    @Override
    public boolean valid(String value) {
        if (value == null || value.equals("") || (defaultString != null && value.equals(defaultString))) {
            return true;
        }
        // Expects the form number[units]: the text before the first '[' must parse as a double,
        // and the text between '[' and the final character, uppercased, must be known units. For
        // example, "3.5[psi]" checks "3.5" and "PSI".
        int bracket = value.indexOf('[');
        if (!ValidatorFactory.getDoubleValidator().valid(value.substring(0, bracket))) {
            message = "Constant must begin with a valid number.";
            return false;
        }
        if (!Units.valid(value.substring(bracket + 1, value.length() - 1).toUpperCase())) {
            message = "Units of measure is invalid.";
            return false;
        }
        return true;
    }

    public void clear() {
        valueField.setText("");
    }

    private void setRelatedUnits(Box box) {
        String localType;
        String units;
        // The related field is read only when the component is built. A blank variable gives type
        // "any" with empty units, and a variable with no known units gives an empty type and units
        // "none".
        String baseVariable = relatedField.getValue();
        if (baseVariable == null || baseVariable.equals("")) {
            localType = "any";
            units = "";
        } else {
            units = Variables.variableToUnits(baseVariable);
            if (units != null) {
                localType = Units.unitsToUnitsType(units);
            } else {
                localType = "";
                units = "none";
            }
        }
        updateUnits(localType, units, box);
    }

    private void updateUnits(String localType, String units, Box box) {
        // Miscellaneous types and "none" units only fill the text field and add no combo, so
        // getValue then reads the text field. Any other type adds a combo of that type's active
        // units.
        if (localType.equals("Miscellaneous") || units.equals("none")) {
            unitsField.setText(units);
        } else {
            unitsCombo = new JComboBox<String>();
            unitsCombo.setMaximumRowCount(4);
            model = new DefaultComboBoxModel<String>(Units.getActiveTypeKeywords(localType));
            unitsCombo.setModel(model);
            unitsCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setItem();
                }
            });
            box.add(unitsCombo);
        }
    }

    private void setItem() {
        // With nothing selected the index is -1, and the null check leaves the text field
        // unchanged.
        int index = unitsCombo.getSelectedIndex();
        String item = unitsCombo.getItemAt(index);
        if (item != null) {
            unitsField.setText(item);
        }
    }

    /**
     * if type != null, a combo box with active units of the given type is
     * shown for the units
     */
    public void setUnitsType(String type) {
        // If a related field is already set, the type is not stored; a message is printed and the
        // call returns.
        if (relatedField != null) {
            System.out.println("Both related field and type not null.");
            return;
        }
        this.type = type;
    }

    public void setDefaultUnits(String units) {
        if (relatedField != null) {
            System.out.println("Both related field and default units not null.");
            // Combining default units with a related field ends the process with status 7.
            System.exit(7);
        }
        defaultUnits = units.toUpperCase();
        // The type is derived from the default units, so getComponent builds a combo with the
        // default preselected.
        type = Units.unitsToUnitsType(units);
    }

    public void setRelatedVariableField(Field field) {
        // Setting a related field after a type ends the process with status 0. In the reverse
        // order, setUnitsType simply ignores the type.
        if (type != null) {
            System.out.println("Both type and related field not null.");
            System.exit(0);
        }
        relatedField = field;
    }

    @Override
    public JComponent getComponent() {
        Box box = Box.createHorizontalBox();
        valueLabel = new JLabel("Value");
        box.add(valueLabel);
        valueField = new JTextField(5);
        valueField.setInputVerifier(
                new ComponentInputVerifier(valueField, new DoubleValidator(), valueField));
        box.add(valueField);
        box.add(CyflexLib.createHorizontalArea(5));
        unitsLabel = new JLabel("Units");
        box.add(unitsLabel);
        unitsField = new JTextField(10);
        if (defaultUnits != null) {
            unitsField.setText(defaultUnits);
        }
        box.add(unitsField);
        // An explicit type takes priority over a related field. With neither set, the process
        // prints a message and exits with status 0.
        if (type != null) {
            unitsCombo = new JComboBox<String>();
            unitsCombo.setMaximumRowCount(4);
            model = new DefaultComboBoxModel<String>(Units.getActiveTypeKeywords(type));
            unitsCombo.setModel(model);
            unitsCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setItem();
                }
            });
            if (defaultUnits != null) {
                unitsCombo.setSelectedItem(defaultUnits);
            }
            box.add(unitsCombo);
        } else if (relatedField != null) {
            setRelatedUnits(box);
        } else {
            System.out.println("Both type and related field are null.");
            System.exit(0);
        }
        return (box);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (unitsSelect != null) {
            unitsSelect.setEnabled(enabled);
        }
        if (unitsCombo != null) {
            unitsCombo.setEnabled(enabled);
        }
        if (unitsField != null) {
            unitsField.setEnabled(enabled);
        }
        if (unitsSelect != null) {
            unitsSelect.setEnabled(enabled);
        }
        unitsLabel.setEnabled(enabled);
        valueLabel.setEnabled(enabled);
        valueField.setEnabled(enabled);
    }

    @Override
    public String getValue() {
        if (unitsCombo != null) {
            // The combo selection wins over the text field, e.g. "2" with KPA selected gives
            // "2[KPA]".
            value = valueField.getText() + "[" + unitsCombo.getSelectedItem() + "]";
        } else {
            value = valueField.getText() + "[" + unitsField.getText() + "]";
        }
        return (value);
    }

    @Override
    public void setValue(String value) {
        // A blank or default value only restores the default units; the value text is left as it
        // was. A non-null type means getComponent built a combo, so the combo is not null here.
        if (value == null || value.equals("") || value.equals(defaultString)) {
            if (defaultUnits != null) {
                unitsField.setText(defaultUnits);
                if (type != null) {
                    unitsCombo.setSelectedItem(defaultUnits);
                }
            }
            return;
        }
        int bracket = value.indexOf('[');
        // Without a bracket the whole string becomes the number and the units controls are not
        // touched.
        valueField.setText((bracket < 0) ? value : value.substring(0, bracket));
        // units follow the bracket when one is present
        if (bracket < 0) {
            return;
        }
        if (unitsCombo != null) {
            // When a combo was added, the units are selected there so getValue reads them back.
            unitsCombo.setSelectedItem(value.substring(bracket + 1, value.length() - 1).toUpperCase());
        } else {
            // This is reached when no combo was built, as in the related-field cases for
            // Miscellaneous types or "none" units.
            unitsField.setText(value.substring(bracket + 1, value.length() - 1).toUpperCase());
        }
    }
}
