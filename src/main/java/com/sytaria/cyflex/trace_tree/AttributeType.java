/*
 * Maps each one-letter attribute value type to the database column that holds it, to the way a
 * value is written into an SQL search, and to the grid field used to edit it. format builds search
 * literals. setValue writes a string in standard form into exactly one of an
 * InstanceAttributeValue's five value columns. validate checks entered text before it is stored,
 * and findAttributeType turns a stored code back into a constant. The value-handling methods
 * branch on the type code or the formatting string, not on the constant itself.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.CheckBoxField;
import com.sytaria.cyflex.specfiles.DateField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.FileField;
import com.sytaria.cyflex.specfiles.ValidatorFactory;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Validator;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum AttributeType {

    N("N", "numeric_value", "no_quoting"), I("I", "numeric_value", "no_quoting"),
    B("B", "boolean_value", "quoting"), S("S", "string_value", "quoting"),
    F("F", "file_value", "quoting"), D("D", "date_value", "date");
    
    /**
     * The code equals the constant's name. findAttributeType matches on it, and setValue, validate
     * and generateFieldDefinition compare against it.
     */
    private String type;

    private String columnName;

    /**
     * Holds one of "no_quoting", "quoting" or "date". The six constants use only these three, so
     * they never reach format's last branch.
     */
    private String formatting;

    /**
     * One instance is shared by all constants and is used by format to rewrite dates as eight
     * digits (year, month, day) for to_date.
     */
    private static DateFormat searchDateFormat;

    static {
        searchDateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    AttributeType(String type, String columnName, String formatting) {
        this.type = type;
        this.columnName = columnName;
        this.formatting = formatting;
    }

    /*
     * Formats the value for use in an SQL search according to the
     * AttributeType.
     */

    public String format(String value) {
        // Numbers are emitted bare. Every successful branch ends with a space so results can be
        // concatenated straight into a query; for example the text O'Brien becomes 'O''Brien'
        // followed by a space.
        if (formatting.equals("no_quoting")) {
            return value + " ";
        } else if (formatting.equals("quoting")) {
            // Embedded quotes are doubled so the value stays one SQL literal
            return "'" + String.valueOf(value).replace("'", "''") + "' ";
        } else if (formatting.equals("date")) {
            // Need to convert to a format appropriate for an Oracle range
            // search
            try {
                // The input is read with the application's display date format and rewritten as
                // digits only, giving a to_date call that Oracle compares as a date, not as text.
                Date date = TTLib.getDateFormat().parse(value);
                String newValue = searchDateFormat.format(date);

                return "to_date('" + newValue + "', 'YYYYMMDD') ";
            } catch (Exception e) {
                e.printStackTrace();
                // A date that does not parse yields null instead of a literal, so a caller must
                // check the result before appending it.
                return null;
            }
        } else {

            System.out.println("Bad formatting value: " + formatting);
            return value;
        }
    }

    // Given value in std form, stores it in appropriate column

    public void setValue(String value, InstanceAttributeValue iav) {
        // All five columns are cleared first so that exactly one column holds the value
        // afterwards, even if this InstanceAttributeValue earlier held a value of another type.
        iav.setStringValue(null);
        iav.setNumericValue(null);
        iav.setBooleanValue(null);
        iav.setFileValue(null);
        iav.setDateValue(null);
        if (type.equals("S")) {
            iav.setStringValue(value);
        } else if (type.equals("N")) {
            // Unparsable text throws NumberFormatException out of this method; only date parse
            // failures are caught here.
            iav.setNumericValue(Double.parseDouble(value));
        } else if (type.equals("I")) {
            iav.setNumericValue((double) Integer.parseInt(value));
        } else if (type.equals("B")) {
            // Booleans are stored as the text itself, which validate restricts to Y or N.
            iav.setBooleanValue(value);
        } else if (type.equals("F")) {
            iav.setFileValue(value);
        } else if (type.equals("D")) {
            boolean ok = false;
            try {
                DateFormat df = TTLib.getDateFormat();

                // The date is first parsed in the default locale's SHORT date style. If that
                // fails, ok stays false and CyflexLib.parseISO is tried next.
                df = DateFormat
                        .getDateInstance(java.text.DateFormat.SHORT);
                iav
                        .setDateValue(new Timestamp(df.parse(value).getTime()));
                ok = true;
            } catch (ParseException e) {

                // Do nothing
            }
            if (!ok) {
                try {
                    iav.setDateValue(new Timestamp(CyflexLib
                            .parseISO(value).getTime()));
                } catch (ParseException e) {
                    // When neither format matches, the date column stays null and only a message
                    // is printed.
                    System.out.println("Bad date value: " + value);
                    iav.setDateValue(null);
                }
            }
        }
        else {
            System.out.println("Unrecognized value type: " + type);
        }
    }

    /*
     * Checks the value against this type. Null or blank values are accepted.
     * 
     * @return null If the value is valid. Else return error text.
     */

    public String validate(String value) {
        // Blank means empty after trimming, so whitespace-only input passes for every type,
        // including B.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        if (type.equals("S")) {

            // nothing needed here
        } else if (type.equals("N")) {
            try {
                // Numbers and integers are trimmed before parsing, so " 12 " is valid. "12.5"
                // passes for N but fails for I.
                Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return "Invalid number value: " + value;
            }
        } else if (type.equals("I")) {
            try {
                Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return "Invalid integer value: " + value;
            }
        } else if (type.equals("B")) {
            // Booleans are neither trimmed nor case-folded: only exactly "Y" or "N" passes,
            // matching the checkbox values set in generateFieldDefinition.
            if (!value.equals("Y") && !value.equals("N")) {
                return "Invalid boolean value: " + value;
            }
        } else if (type.equals("D")) {
            try {
                // Dates are checked with TTLib's date format after trimming. S and F accept any
                // text.
                TTLib.getDateFormat().parse(value.trim());
            } catch (ParseException e) {
                return "Invalid date value: " + value;
            }
        } else if (type.equals("F")) {}
        else {
            return "Unrecognized attribute data type: " + type;
        }
        return null;
    }

    /*
     * @param use True if the field is required.
     */

    public FieldDefinition generateFieldDefinition(boolean use,
            String defaultValue, String name) {
        FieldDefinition fieldDefinition = null;
        // Text-like types get a width-20 TEXT cell. Its validator parses doubles for N and
        // integers for I, and is null for S.
        if (type.equals("N") || type.equals("S") || type.equals("I")) {
            Validator validator = null;
            if (type.equals("N")) {
                validator = ValidatorFactory.getDoubleValidator();
            } else if (type.equals("I")) {
                validator = ValidatorFactory.getIntegerValidator();
            }
            if (defaultValue == null) {
                // Only these text cells replace a null default with the empty string; date,
                // boolean and file fields receive the default as given.
                defaultValue = "";
            }
            fieldDefinition = new FieldDefinition(name,
                    defaultValue, use, 20, VariableGrid.TEXT, validator);
        } else if (type.equals("D")) {
            fieldDefinition = new FieldDefinition(name,
                    defaultValue, use, 20, VariableGrid.FIELD, null);
            fieldDefinition.field = new DateField();
        } else if (type.equals("B")) {
            fieldDefinition = new FieldDefinition(name,
                    defaultValue, use, 20, VariableGrid.FIELD, null);
            CheckBoxField checkBoxField = new CheckBoxField();
            // The checkbox yields Y when checked and N when not, the two values validate accepts
            // for B.
            checkBoxField.setSubtype("label:;checked:Y;unchecked:N");
            fieldDefinition.field = checkBoxField;
        } else if (type.equals("F")) {
            fieldDefinition = new FieldDefinition(name,
                    defaultValue, use, 20, VariableGrid.FIELD, null);
            FileField fileField = new FileField();
            fieldDefinition.field = fileField;
        } else {
            System.err.println("Unrecognized value type: " + type);
            return null;
        }
        return fieldDefinition;
    }

    public static AttributeType findAttributeType(String type) {
        // Linear search comparing the code with each constant's type. The code must be non-null
        // because equals is called on it; an unknown code prints a message and returns null.
        for (AttributeType at : AttributeType.values()) {
            if (type.equals(at.getType())) {
                return at;
            }
        }
        System.out.println("Unrecognized attribute type: " + type);
        return null;
    }

    /**
     * @return Returns the searchDateFormat.
     */
    public static DateFormat getSearchDateFormat() {
        return searchDateFormat;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    /**
     * @return Returns the columnName.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @return Returns the formatting.
     */
    public String getFormatting() {
        return formatting;
    }

}
