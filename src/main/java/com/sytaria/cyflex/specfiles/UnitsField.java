package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * This <B>Field</B> is used in specifying units of measure. There are three
 * possible ways to display units of measure:
 * <UL>
 * <LI>Don't specify units of measure
 * <LI>Specify the units of measure explicitly
 * <LI>Specify the units of measure in a category
 * </UL>
 * The <tt>UnitsField</tt> is able to figure out which mode is required and
 * display/accept units in the correct way.<BR>
 * <BR>
 * The mode is taken from the subtype of the field definition, a list of
 * <tt>token:value</tt> pairs separated by semicolons. If the units token is
 * defined, the units are fixed and shown as a label. Otherwise, if the
 * unitsType token is defined and valid, units are obtained from a drop down
 * list of that type, preselected with the unitsDefault token. If no subtype is
 * assigned, neither token is defined or the unitsType is invalid, the user
 * will get a treecombobox accepting any valid units.
 */

public class UnitsField extends Field {
    /**
    *  Container for areas related to displaying and getting units of measure.
    */
    private Box box;

/**
 * Units subtype
 */
    private UnitsSubtype unitsSubtype;

/**
 *  Temporary value used if the field doesn't have a Units Subtype.
 */
    private String value = "";

/**
 * Constructor
 */
    public UnitsField() {
    }

/**
 * Return <tt>JComponent</tt> that implements the contents of this <B>Field</B>.
 * @return <tt>JComponent</tt>.
 */
    @Override
    public JComponent getComponent() {
        // The box is created once and its contents are rebuilt on every call.
        if (box == null) {
            box = Box.createHorizontalBox();
        }
        populateBox();
        return box;
    }

/**
 * Revalidate contents of field
 */
    public void revalidate() {
        populateBox();
        box.revalidate();
    }

/**
 * <B>Field</B> definition.
 * @param fieldDefinition Field definition read from file.xml.
 */
    @Override
    public void setFieldDefinition(FieldDefinition fieldDefinition) {
        super.setFieldDefinition(fieldDefinition);
        // The display mode depends on the definition's subtype, so the contents are rebuilt when
        // the definition changes.
        revalidate();
    }

    private void populateBox() {
        if (box == null) {
            box = Box.createHorizontalBox();
        }
        // parseSubtype overwrites value with the value it chooses (fixed units, unitsDefault or
        // empty); a non-empty value set before the first subtype exists is kept instead unless the
        // units are fixed, and the result is then applied to the new display.
        String current = unitsSubtype == null ? value : null;
        // The old subtype's components are removed before the new subtype adds its own.
        box.removeAll();
        parseSubtype();
        if (current != null && !current.isEmpty() && !(unitsSubtype instanceof UnitsSubtypeFixed)) {
            value = current;
        }
        // createDisplay must run before setValue, because the subtypes' setValue uses the
        // components created there.
        unitsSubtype.createDisplay(box);
        unitsSubtype.setValue(value);
        box.add(Box.createHorizontalGlue());
    }

/**
 * Parse units subtype in field definition
 */
    private void parseSubtype() {
        //Get tokens from subtype if they exist.
        String units = null;
        String unitsType = null;
        String unitsDefault = null;
        value = "";
        String subtype = fieldDefinition == null ? null : fieldDefinition.subtype;
        // No definition, or a blank subtype, gives the free choice of any units.
        if (fieldDefinition == null || subtype == null || subtype.trim().isEmpty()) {
            unitsSubtype = new UnitsSubtypeAny();
            unitsSubtype.setFieldDefinition(fieldDefinition);
            unitsSubtype.addActionListener(l);
            return;
        }
        // The format is "key:value" pairs separated by ';'. Each recognised key needs a ':' and a
        // value, unknown keys are ignored, and a repeated key keeps its last value.
        String[] subtypeInfo = subtype.trim().split(";");
        for (String token: subtypeInfo) {
            String[] tokens = token.split(":");
            if (tokens.length < 2) {
                continue;
            }
            if (tokens[0].equals("unitsType")) {
                unitsType = tokens[1];
            } else if (tokens[0].equals("units")) {
                units = tokens[1];
            } else if (tokens[0].equals("unitsDefault")) {
                unitsDefault = tokens[1];
            }
        }
        // Fixed units take precedence over unitsType when both are given.
        if (units != null) {
            unitsSubtype = new UnitsSubtypeFixed(units);
            unitsSubtype.setFieldDefinition(fieldDefinition);
            unitsSubtype.addActionListener(l);
            value = units;
            return;
        } else if (unitsType != null) {
            UnitsSubtypeType unitsSubtypeType = new UnitsSubtypeType(unitsType, unitsDefault);
             //Make sure the unitsType is valid. If not, substitute a general units type/
            if (!unitsSubtypeType.isUnitsTypeValid(unitsType, unitsDefault)) {
                unitsSubtype = new UnitsSubtypeAny();
            } else {
                unitsSubtype = unitsSubtypeType;
            }
            // unitsDefault may be null here.
            value = unitsDefault;
        } else {
            unitsSubtype = new UnitsSubtypeAny();
            value = unitsDefault;
         }
        unitsSubtype.setFieldDefinition(fieldDefinition);
        // This registers the listener on both this field and the newly created subtype.
        this.addActionListener(l);
    }

/**
 * Enable/Disable units subtype and <B>Field</B>
 * @param enabled If true, enable <B>UnitsSubtype</B> and <B>Field</B>.
 */
    @Override
    public void setEnabled(boolean enabled) {
        unitsSubtype.setEnabled(enabled);
    }

/**
 * Get value for <B>UnitsSubtype</B>
 * @return Units subtype value.
 */
    @Override
    public String getValue() {
        // Before any subtype exists, the locally stored value is reported.
        return unitsSubtype == null ? value : unitsSubtype.getValue();
    }

/**
 * Set value for <B>UnitsSubtype</B>
 * @param value Value to use for units subtype.
 */
    @Override
    public void setValue(String value) {
        if (unitsSubtype == null) {
            this.value = value;
        } else {
            unitsSubtype.setValue(value);
        }
        //Set field for changed so it can be revalidated
        if (l != null) {
            // The registered listener is told of the change with the box as its source.
            l.actionPerformed(new ActionEvent(box, 1, "UnitsChanged"));
        }
     }

/**
 * Add listener to both me and unitsSubtype
 * @param l Action listener to add
 */
   @Override
   public void addActionListener(ActionListener l) {
       super.addActionListener(l);
       if (unitsSubtype != null) {
           unitsSubtype.addActionListener(l);
       }
   }

/**
 * Validate the field with units of measure
 * @param inString String that is being used in validation.
 * @return Was inString valid?
 */
    @Override
    public boolean valid(String inString) {
        // An empty or default input is accepted; otherwise inString must be valid
        // units.
        if (inString == null || inString.equals("") ||
                (defaultString != null && inString.equals(defaultString))) {
            return true;
        }
        return Units.valid(inString);
    }

/**
 * Set visibility for subtype.
 * @param visible If true units subtype will be made visible.
 */
    @Override
    public void setVisible(boolean visible) {
        unitsSubtype.setVisible(visible);
    }

/**
 * <B>Field</B> output value is subtype output value.
 */
    public String outputValue() {
        return unitsSubtype.outputValue();
    }
}
