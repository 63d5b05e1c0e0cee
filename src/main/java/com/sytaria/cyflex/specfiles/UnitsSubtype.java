package com.sytaria.cyflex.specfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * <p>Description:
 * Abstract class for implementing different units of measure fields.
 * The kind of units field is chosen from the subtype of the field definition.
 * </p>
 */
abstract class UnitsSubtype extends FocusAdapter {
    /**
     * Used so other <B>Field</B>s can validate when the value changes.
     */
    private ActionListener l;

    /**
     *  FieldDefinition read from file.xml file
     */
    protected FieldDefinition fieldDefinition;

    /**
     * <tt>JComponent</tt> that implements display.
     */
    protected JComponent component;

    /**
     *  Temporary value used if the field doesn't have a Units Subtype with type
     */
    protected String value;

    /**
     *  Value of UnitsSubtype when focusGained was called.
     */
    private String originalValue = null;

/**
 * Create the GUI for the units of measure.
 * @param box Container for the units of measure GUI.
 */
    abstract void createDisplay(Box box);

/**
 * Enable/Disable this subtype
 * @param enable If true, enable <B>UnitsSubtype</B>.
 */
    abstract void setEnabled(boolean enable);

/**
 * Return value of units for this subtype.
 * @return Units subtype value.
 */
    abstract String getValue();

/**
 * Visibility of component
 * @param visible If true component will be visible.
 */
   abstract void setVisible(boolean visible);

/**
 * Set value of units for this subtype.
 * @param value Units subtype value. Empty indicates that no units was chosen.
 */
    abstract void setValue(String value);

/**
 *  Get the value concatenated with the units used by the <B>Field</B>.
 *  @return Value of field.
 */
    String outputValue() {
        // A blank value gives ""; otherwise the value is wrapped in brackets, so "FT" gives
        // "[FT]".
        String value = getValue();
        if (value == null || value.trim().equals("")) {
            return "";
        }
        return "[" + value + "]";
    }

/**
 * Set the <B>FieldDefinition</B> for this units subtype.
 * @param fieldDefinition <B>FieldDefinition</B> for subtype.
 */
    protected void setFieldDefinition(FieldDefinition fieldDefinition) {
        this.fieldDefinition = fieldDefinition;
    }

/**
 * Capture the original value of the <B>UnitsSubtype</B>.
 * @param e <tt>FocusEvent</tt> for the give focus gained event.
 */
    @Override
    public void focusGained(FocusEvent e) {
        // Null is stored as "" so that focusLost can compare against it.
        originalValue = getValue();
        if (originalValue == null) {
            originalValue = "";
        }
    }

/**
 * Notify the listener if the value changed.
 * @param e <tt>FocusEvent</tt> for the given focus lost event.
 */
    @Override
    public void focusLost(FocusEvent e) {
        if (l == null) {
            originalValue = null;
            return;
        }
        String v = getValue();
        // No event is sent only when the value is non-null and unchanged; a focusLost without a
        // preceding focusGained always sends one.
        if (v != null && (originalValue != null) && v.equals(originalValue)) {
            originalValue = null;
            return;
        }
        l.actionPerformed(new ActionEvent(component, 1, "UnitsChanged"));
        // The value is reset so that each focus cycle is compared against its own starting value.
        originalValue = null;
    }

/**
 * <B>Field</B> can register with a UnitsSubtype in order to revalidate when
 * the value of the UnitsSubtype changes.
 * @param l Action listener to add.
 */
    public void addActionListener(ActionListener l) {
        // Only one listener is held; a later call replaces the earlier one.
        this.l = l;
    }
}
