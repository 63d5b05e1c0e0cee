package com.sytaria.cyflex.utilities;

/**
 * Class to provide a variable type.
 */
public class VariableType
{
    public String typeName;
    public boolean unitsAvailable;
    public int type;

    /**
     * toString returns typeName, so the name is what appears wherever this object is shown as
     * text.
     */
    public VariableType(String typeName, boolean unitsAvailable, int type)
    {
        this.typeName = typeName;
        this.unitsAvailable = unitsAvailable;
        this.type = type;
    }

    /**
     * Method to return type's name.
     *
     * @return The variable type name.
     */
    public String toString()
    {
        return typeName;
    }

} // class VariableType
