/*
 * Maps priority levels to two-character codes and back. Each constant holds its code:
 * stringToPriority parses a code, priorityToString and getPriorityString render one, and
 * getPriorityStringList lists all six codes.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

public enum MsuPriorityEnum
{
    Undefined(      "UD" ),
    /**
     * The numeric codes carry a trailing space to fill two characters, so a parsed string needs
     * that space too.
     */
    One(     "1 " ),
    Two(     "2 " ),
    Three(   "3 " ),
    NotApplicable(  "NA" ),
    ValueAdd(       "VA" );
    
    private String strPriority;
    
    MsuPriorityEnum( String strPriorityIn )
    {
        this.strPriority = new String( strPriorityIn );
    }
    
    public String getPriorityString()
    {
        return this.strPriority;
    }
    
    public static MsuPriorityEnum stringToPriority( String strPriority )
    {
        // Each code is used as a regular expression through String.matches, which needs the whole
        // input to match. For example "VA" gives ValueAdd, while "va", or "1" without its trailing
        // space, falls through to Undefined. A null input throws NullPointerException.
        if( strPriority.matches( MsuPriorityEnum.One.getPriorityString() ) )
        {
            return MsuPriorityEnum.One;
        }
        else if( strPriority.matches( MsuPriorityEnum.Two.getPriorityString() ) )
        {
            return MsuPriorityEnum.Two;
        }
        else if( strPriority.matches( MsuPriorityEnum.Three.getPriorityString() ) )
        {
            return MsuPriorityEnum.Three;
        }
        else if( strPriority.matches( MsuPriorityEnum.NotApplicable.getPriorityString() ) )
        {
            return MsuPriorityEnum.NotApplicable;
        }
        else if( strPriority.matches( MsuPriorityEnum.ValueAdd.getPriorityString() ) )
        {
            return MsuPriorityEnum.ValueAdd;
        }
        else
        {
            return MsuPriorityEnum.Undefined;
        }
        
    }
    
    public static String priorityToString( MsuPriorityEnum priority )
    {
        // A null priority matches no branch and returns the Undefined code "UD".
        if( priority == MsuPriorityEnum.One )
        {
            return MsuPriorityEnum.One.getPriorityString();
        }
        else if( priority == MsuPriorityEnum.Two )
        {
            return MsuPriorityEnum.Two.getPriorityString();
        }
        else if( priority == MsuPriorityEnum.Three )
        {
            return MsuPriorityEnum.Three.getPriorityString();
        }
        else if( priority == MsuPriorityEnum.NotApplicable )
        {
            return MsuPriorityEnum.NotApplicable.getPriorityString();
        }
        else if( priority == MsuPriorityEnum.ValueAdd )
        {
            return MsuPriorityEnum.ValueAdd.getPriorityString();
        }
        else
        {
            return MsuPriorityEnum.Undefined.getPriorityString();
        }
    }
    
    public static String[] getPriorityStringList()
    {
        // Undefined is placed last here but first in the declaration, so values() order cannot
        // stand in for this list.
        String[] retVal = new String[6];
        
        retVal[0] = One.getPriorityString();
        retVal[1] = Two.getPriorityString();
        retVal[2] = Three.getPriorityString();        
        retVal[3] = NotApplicable.getPriorityString();        
        retVal[4] = ValueAdd.getPriorityString();
        retVal[5] = Undefined.getPriorityString();
        
        return retVal;
    }

}
