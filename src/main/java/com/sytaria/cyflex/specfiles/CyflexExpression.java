package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

/**
 * Represents an expression for Cyflex settings, including constants with
 * optional units in brackets, variable names, logical values, quoted strings
 * and double quoted expressions.
 */
public class CyflexExpression {

    private ValueType valueType;
    private FieldDefinition fd;

    public static enum ValueType {
        BLANK, DEFAULT, NUMBER, VARIABLE, STRING, LOGICAL, EXPRESSION, INVALID
    };

    private String message = null;
    private String value;

    /**
     * This constructor assumes the default value. A blank fd.defaultValue sets
     * this to blank.
     */
    public CyflexExpression(FieldDefinition fd) {
        // The default is stored as DEFAULT without being parsed or checked.
        value = fd.defaultValue == null ? "" : fd.defaultValue.trim();
        valueType = ValueType.DEFAULT;
        this.fd = fd;
    }

    public CyflexExpression(FieldDefinition fd, String value) {
        // value must be non-null. fd must be set before parsing, since parseValue reads it.
        this.value = value.trim();
        this.fd = fd;
        valueType = parseValue(this.value);
    }

    public ValueType setValue(String value) {
        this.value = value.trim();
        valueType = parseValue(this.value);
        return valueType;
    }

    public String getValue() {
        return value;
    }

    public ValueType getValueType() {
        return valueType;
    }

    /**
     * Determines the kind of value given. Permitted values for booleans are
     * true/false and on/off. When the value is invalid, the reason is
     * available from getErrorMessage().
     *
     * @param inputString
     * @return ValueType of the input, INVALID if it is not recognized
     */
    public ValueType parseValue(String inputString) {
        String parseString = inputString.trim();
        String bareString = stripDelimiters(parseString);
        message = null;
        // Order matters here. A blank required value is not BLANK and goes through the later
        // checks. The default is compared exactly against the trimmed input, ahead of the logical
        // and number checks.
        if (parseString.equals("") && !fd.required) {
            return ValueType.BLANK;
        } else if (fd.defaultValue != null && parseString.equals(fd.defaultValue)) {
            return ValueType.DEFAULT;
        } else if (parseString.equalsIgnoreCase("true")
                || parseString.equalsIgnoreCase("false")
                || parseString.equalsIgnoreCase("on")
                || parseString.equalsIgnoreCase("off")) {
            return ValueType.LOGICAL;
        } else {
            try {
                // bareString has its quotes and "{...}" braces removed, so "\"12\"" and "\"{12}\""
                // are numbers too. Double.parseDouble also accepts forms such as 1e3, NaN and
                // Infinity.
                Double.parseDouble(bareString.trim());
                return ValueType.NUMBER;
            } catch (NumberFormatException e) {
                String result = CyflexLib.getParser().parseLiteral(bareString);
                // Allow numbers to be double quoted to skip unit conversions
                if (result != null && result.equals("NUMBER")) {
                    // Splits e.g. "12[kPa]" into "12" and "kPa"; units are null when absent.
                    String[] tokens = CyflexLib.parseNameUnits(bareString);
                    try {
                        Double.parseDouble(tokens[0]);
                        if (tokens[1] == null) {
                            return ValueType.NUMBER;
                        } else if (Units.valid(tokens[1])) {
                            return ValueType.NUMBER;
                        } else {
                            message = "Invalid units: " + tokens[1];
                            return ValueType.INVALID;
                        }
                    } catch (NumberFormatException eNumberFormat) {
                    }
                }
                // A double-quoted bare name is also a variable, since bareString has the quotes
                // removed.
                if (ValidatorFactory.getNameValidator().valid(bareString.trim())) {
                    return ValueType.VARIABLE;
                } else if (result != null && result.equals("VARIABLE")) {
                    String tokens[] = CyflexLib.parseNameUnits(bareString);
                    if (ValidatorFactory.getNameValidator().valid(tokens[0])) {
                        if (tokens[1] == null) {
                            return ValueType.VARIABLE;
                        } else if (Units.valid(tokens[1])) {
                            return ValueType.VARIABLE;
                        } else {
                            message = "Invalid units: " + tokens[1];
                            return ValueType.INVALID;
                        }
                    }
                }
                // Single quotes are recognized only after the number and name checks have failed.
                if (parseString.startsWith("'") && parseString.endsWith("'")) {
                    return ValueType.STRING;
                }
                if (parseString.length() >= 2 && parseString.startsWith("\"") && parseString.endsWith("\"")) {
                    String[] tokens;
                    if (ValidatorFactory.getNameValidator().valid(bareString)) {
                        return ValueType.VARIABLE;
                    }
                    // parseExpression gets the text inside the quotes, braces included, and
                    // returns null on success or an error message.
                    result = CyflexLib.getParser().parseExpression(parseString.substring(1, parseString.length() - 1));
                    if (result != null) {
                        message = result;
                        return ValueType.INVALID;
                    }
                    for (String literal : CyflexLib.getParser().getLiterals()) {
                        // Literals have the form "text;TYPE"; only NUMBER and VARIABLE literals
                        // carry units to check.
                        tokens = literal.split(";");
                        if (!tokens[1].equals("NUMBER") && !tokens[1].equals("VARIABLE")) {
                            continue; // Logical, Function, String ok
                        }
                        tokens = CyflexLib.parseNameUnits(tokens[0]);
                        if (tokens[1] != null && !Units.valid(tokens[1])) {
                            message = "Invalid units: " + tokens[1];
                            return ValueType.INVALID;
                        }
                    }
                    return ValueType.EXPRESSION;
                }
                message = "Unrecognized expression";
                return ValueType.INVALID;
            }
        }
    }

    /**
     * Returns input string without leading and trailing double quotes, if any.
     * A value ending in }" also loses the characters next to the quotes.
     *
     * @param value
     * @return without leading and trailing double quotes
     */
    public static String stripDelimiters(String value) {
        // For example, "\"12\"" gives "12" and "\"{12[kPa]}\"" gives "12[kPa]".
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            int stripSize = 1; // only the double quotes are removed
            if (value.length() >= 4 && value.startsWith("\"") && value.endsWith("}\"")) { // also remove the braces of "{...}"
                stripSize = 2;
            }
            return value.substring(stripSize, value.length() - stripSize);
        } else {
            return value;
        }
    }

    /**
     * Append double quotes. Braces are added inside the quotes if
     * noUnitsConversion is set.
     *
     * @param value
     */
    public static String appendDelimiters(String value, boolean noUnitsConversion) {
        // This is the inverse of stripDelimiters: "12" gives "\"{12}\"" with noUnitsConversion,
        // otherwise "\"12\"".
        if (noUnitsConversion) {
            return "\"{" + value + "}\"";
        } else {
            return "\"" + value + "\"";
        }
    }

    public String getErrorMessage() {
        return message;
    }
}
