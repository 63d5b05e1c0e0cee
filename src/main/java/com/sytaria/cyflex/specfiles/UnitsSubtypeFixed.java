package com.sytaria.cyflex.specfiles;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * <p>Title: UnitsSubTypeFixed</p>
 * <p>Description: Subtype unit for fixed units. It creates a JLabel of the units
 * to be displayed in the field.
 */

class UnitsSubtypeFixed extends UnitsSubtype {
    /**
     *  Value to use for fixed units of measure
     */
   String units;

    /**
     *  Label to use to identify the units of measure that the field is using.
     */
   JLabel label;

/**
 * Constructor
 * @param units Units to use for field.
 */
    UnitsSubtypeFixed(String units) {
        this.units = units;
    }

/**
 * Create display fields
 * @param box Container for the units of measure GUI.
 */
    @Override
    void createDisplay(Box box) {
        // The label always starts with the fixed units.
        label = new JLabel(units);
        box.add(label);
    }

/**
 * Visibility of component
 * @param visible If true component will be visible.
 */
    @Override
    void setVisible(boolean visible) {
        label.setVisible(visible);
    }

/**
 * Enable/Disable this subtype
 * @param enabled If true, enable <B>UnitsSubtype</B>.
 */
    @Override
    void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
    }

/**
 * Return value of units for this subtype.
 * @return Units subtype value.
 */
   @Override
   String getValue() {
        // This always returns the constructor's units, whatever text the label shows.
        return units;
    }

/**
 * Set the label text for this subtype. Set only if value is not null or empty.
 * Because this <B>UnitsSubtype</B> is read only, changing this field won't have
 * any effect on the value.
 * @param value Units subtype value.
 */
    @Override
    void setValue(String value) {
        // Blank values are ignored. Other values change only the label text, never the value
        // returned by getValue.
        if (value == null || value.trim().isEmpty()) {
            return;
        } else {
            label.setText(value);
        }
    }
}
