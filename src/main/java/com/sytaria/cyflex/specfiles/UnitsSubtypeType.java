package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;

import javax.swing.Box;

/**
 * <p>Description: Units subtype type is for a set of units of measure of a
 * particular type.
 */
class UnitsSubtypeType extends UnitsSubtype {
    /**
     *  Dynamic Field used for selecting units of measure
     */
    DynamicListField field;

     /**
      * Units type to use in field. This defines the range of units of measure
      * available.
      */
    String unitsType;

     /**
      *  Default value for units
      */
    String units;

 /**
  * Constructor
  * @param unitsType Units type to use in field. This defines the range of units of measure
  * available.
  * @param units Units that will appear in field if none has been
  *          selected.
  */
    UnitsSubtypeType(String unitsType, String units) {
        this.unitsType = unitsType;
        // The default is stored in upper case, and null becomes "", so units is never null after
        // construction.
        this.units = units == null ? "" : units.toUpperCase();
    }

 /**
 * Create the list of units of the units type.
 * @param box Container for the units of measure GUI.
 */
    @Override
    void createDisplay(Box box) {
       field = new DynamicListField();
       // Only active keywords of the type are offered in the list.
       field.setListValues(Units.getActiveTypeKeywords(unitsType));
       component = field.getComponent();
       // A focus listener is registered so that focusLost can report changes to the field's
       // listener.
       component.addFocusListener(this);
       box.add(component);
       //Initialize to default value
       setValue(units == null ? "" : units);
   }


 /**
 * Visibility of component
 * @param visible If true component will be visible.
 */
    @Override
    void setVisible(boolean visible) {
        component.setVisible(visible);
    }

/**
 * Enable/Disable this subtype
 * @param enabled If true, enable <B>UnitsSubtype</B>.
 */
    @Override
    void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
        if (enabled) {
            //Set combobox to default value if no value is chosen yet.
            if (units == null) {
                return;
            }
            if (field.getValue() == null ||
                    field.getValue().trim().length() == 0) {
                // On enabling, an empty selection is filled with the default units.
                setValue(units);
            }
        }
    }

/**
 * Return value of units for this subtype.
 * @return Units subtype value. If none is chosen or field is null, return
 * the default units.
 */
    @Override
    String getValue() {
        // Before createDisplay runs, the default units are reported.
        if (field == null) {
            return units == null ? "" : units;
        }
        String value = field.getValue();
        // An empty selection reports the default units.
        if (value == null || value.isEmpty()){
            return (value == null || value.isEmpty()) &&
                 units != null ? units : "";
        }
        return value;
    }

/**
 * Set value for <tt>JCombo</tt>
 * @param value Units are set to upper case during combobox selection. If
 * value is not in list, test units manually and see if they exist.
 * If the units of measure are valid, use the active version.
 */
    @Override
    void setValue(String value) {
       // The field must already exist, which createDisplay ensures; values are compared in trimmed
       // upper case.
       value = value == null ? "" : value.trim().toUpperCase();

       //Check if the set value is in the list
       boolean found = false;
       // This is an exact match against the listed active keywords.
       for (int i = 0; i < field.model.getSize(); i++) {
            if (field.model.getElementAt(i).equals(value)) {
                found = true;
                break;
            }
        }

        if (!found) {
            //Determine if value is inactive. If so, determine active
            //version by matching to the size of the active versions.
            UnitsOfMeasure valueUnits = Units.getUnits(value);
            // A value that is not listed is replaced by the active keyword of this type with the
            // same code; unknown units are passed on unchanged.
            if (valueUnits != null) {
                for (String unitsKeyword : Units.getTypeKeywords(unitsType)) {
                    UnitsOfMeasure uom = Units.getUnits(unitsKeyword);
                    if (valueUnits.getCode() == uom.getCode()
                            && uom.getLegacy() == UnitsOfMeasure.ACTIVE) {
                        value = uom.getKeyword();
                        break;
                    }
                }
            }
        }
        field.setValue(value != null ? value : "");
    }

/**
 * Is the units type valid? This will test UnitsType and whether units
 * is compatable with it.
 * @param unitsType Cyflex expression dialog units type.
 * @param units Default units
 * @return True if units type is valid.
 */
    public boolean isUnitsTypeValid(String unitsType, String units) {
        //unitsType not blank so parse it and put up error message if it's
        //not good enough.
        int typeCode = -100;
        // A null unitsType counts as valid. typeNameToCode returns -100 for an unknown type name.
        if (unitsType != null) {
            typeCode = Units.typeNameToCode(unitsType);
            if (typeCode == -100) {
                System.out.println("Invalid Cyflex Expression Dialog units type: " + unitsType);
                return false;
            }
            //Compare the type of the default units with unitsType.
            if (units != null) {
                // The default units must belong to the same type code as unitsType.
                String type = Units.unitsToUnitsType(units);
                if (Units.typeNameToCode(type) != typeCode) {
                    System.out.println("Default units and type are not compatable: " + units + " " + unitsType);
                    return false;
                }
            }
        }
        return true;
    }
}
