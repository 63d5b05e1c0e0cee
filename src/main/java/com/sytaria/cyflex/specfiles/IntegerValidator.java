package com.sytaria.cyflex.specfiles;

/**
 * A validator class which performs validation of integer values.
 */

public class IntegerValidator extends ValidatorBase {
    /**
     * Holds the last parsed value, or -99 after a failed parse.
     */
    int ivalue;

    public IntegerValidator( String defaultString ) {
        super( defaultString );
    }

    public IntegerValidator() {  
    }
    
    /**
     * Check if the in-value is a valid integer.
     * <p> 
     * Return true if the in-value is parsable to an integer, the default
     * value or empty, otherwise return false.
     *
     *  @return true or false
     */
    public boolean valid( String inValue ) {
        // The default string is accepted before any parsing.
        if ( isDefault( inValue ) ) {
            message = null;
            return true;
        }

        if ( inValue.equals("") ) {
            message = null;
            return true;
        }

        ivalue = 0;
        try {
            // parseInt takes an optional sign and rejects values outside the int range, so
            // "2147483648" fails.
            ivalue = java.lang.Integer.parseInt( inValue );
        } catch ( NumberFormatException e ) {
            message = "Invalid integer value";
            ivalue = -99;
            return false;
        }

        message = null;
        return true;
    }
}
