package com.sytaria.cyflex.specfiles;

/**
 * A validator class which performs validation of range integer values.
 */

public class IntegerRangeValidator extends IntegerValidator {
    /**
     * Either limit may be null, which leaves that side unbounded.
     */
    Integer lowerLimit;
    Integer upperLimit;

    public IntegerRangeValidator() {
        lowerLimit = null;
        upperLimit = null;
    }

    public IntegerRangeValidator( String defaultString ){
        super( defaultString );
        lowerLimit = null;
        upperLimit = null;
    }

    public IntegerRangeValidator( int low, int high ) {
        lowerLimit = low;
        upperLimit = high;        
    }
    
    /**
     * Set minimum lower boundary.
     * @param low
     */
    public void setLowerLimit( int low ){
        lowerLimit = low;
    }

    /**
     * Set maximum upper boundary.
     * @param high
     */
    public void setUpperLimit( int high ){
        upperLimit = high;
    }

    /**
     * Check if the in-value is a valid and within the limits range.
     * 
     *  @return true or false
     */
    public boolean valid( String inValue ) {
        if ( isDefault( inValue ) ) {
            message = null;
            return true;
        }

        // The syntax check runs first. When it parses a number, the superclass stores it in
        // ivalue, which the limit checks below read.
        if ( !super.valid( inValue ) )
            return false;

        // Limits are inclusive: with (1, 999999), both 1 and 999999 pass and 0 fails.
        if ( lowerLimit != null && ivalue < lowerLimit ) {
            message = "Integer value less than lower limit of " + lowerLimit;
            return false;
        }

        if ( upperLimit != null && ivalue > upperLimit ) {
            message = "Integer value greater than upper limit of " + upperLimit;
            return false;
        }

        return true;        
    }
}
