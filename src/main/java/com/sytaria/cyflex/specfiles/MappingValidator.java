/*
 * Accepts a value if it equals the inherited defaultString or the first column of any row in
 * mappingValues, honouring caseInsensitive in both tests. On failure it leaves a reason in
 * message; on success message is null.
 */
package com.sytaria.cyflex.specfiles;

import java.util.Vector;

/**
 * MappingValidator lets you compare to the list of value you have built.  
 */
public class MappingValidator extends ValidatorBase
{
    /**
     * Only element [0] of each row is compared; the other columns are ignored here.
     */
    Vector<String[]> mappingValues;

    public MappingValidator()
    {
        mappingValues = null;
    }

    public MappingValidator(Vector<String[]> mappingValues)
    {
        this.mappingValues = mappingValues;
    }

    public void setMappingValues(Vector<String[]> mappingValues)
    {
        this.mappingValues = mappingValues;
    }

    public Vector<String[]> getMappingValues()
    {
        return mappingValues;
    }

    public boolean valid(String inValue)
    {
        // Cleared first so that a successful call never leaves a message from an earlier failure.
        message = null;

        if (defaultString != null && 
            ! caseInsensitive && inValue.equals(defaultString))
        {
            return true;
        }

        if (defaultString != null && 
            caseInsensitive && inValue.equalsIgnoreCase(defaultString))
        {
            return true;
        }

        // The default string is checked before this, so it is still accepted when no mapping
        // values were set.
        if (mappingValues == null)
        {
            message = "No values to compare '" + inValue + "' against.";
            return false;
        }

        // For example, with caseInsensitive set and a row {"ON", ...}, "on" is accepted. An empty
        // vector falls through to the not-in-list message.
        for (String[] element : mappingValues)
        {
            if (! caseInsensitive && element[0].equals(inValue))
                return true;

            if (caseInsensitive && element[0].equalsIgnoreCase(inValue))
                return true;
        }

        message = "The value '" + inValue + "' is not in the list of valid values.";

        return false;
    }
}
