package com.sytaria.cyflex.utilities;

/**
 * Class that holds all information on a variable.
 */
public class VariableInfo implements Comparable<VariableInfo>
{
    /**
     * The name of the variable.
     */
    public String variableName;
    /**
     * The units assigned to this variable.
     */
    public String units;
    /**
     * The specific variable type code.
     */
    public int variableTypeCode;
    /**
     * The specific variable type.
     */
    public String variableType;
    /**
     * The units type integer code.
     */
    public int unitsTypeCode;
    /**
     * The units type string description.
     */
    public String unitsType;
    /**
     * The variable type.
     */
    public int type;
    /**
     * The variable type name.
     */
    public String typeName;

    /**
     * The default constructor.
     */
    public VariableInfo()
    {
    }

    /**
     * The copy constructor.
     *
     * @param info The variable information to be copied.
     */
    public VariableInfo(VariableInfo info)
    {
        // All reference fields are Strings, so the copy shares no mutable state with the source.
        variableName = info.variableName;
        units = info.units;
        variableTypeCode = info.variableTypeCode;
        variableType = info.variableType;
        unitsTypeCode = info.unitsTypeCode;
        unitsType = info.unitsType;
        type = info.type;
        typeName = info.typeName;
    }

    /**
     * Method to set this variable's type.
     *
     * @param type The type code of the variable.
     */
    public void setType(int type)
    {
        this.type = type;
        // Keeps typeName in step with type. Assigning the public type field directly leaves
        // typeName stale. OTHER and any unknown code map to "Other".
        if (type == Variables.INTEGER)
            typeName = "Integer";
        else if (type == Variables.LOGICAL)
            typeName = "Logical";
        else if (type == Variables.REAL)
            typeName = "Real";
        else if (type == Variables.STRING)
            typeName = "String";
        else
            typeName = "Other";
    }

    /**
     * Method to return variable's name.
     *
     * @return The variable name.
     */
    public String toString()
    {
        return variableName;
    }

    /**
     * Method to compare variables by name, ignoring case.
     *
     * @return The result of comparing the variable names.
     */
    public int compareTo(VariableInfo o)
    {
        // "Abc" and "abc" compare equal. A null variableName on either side throws
        // NullPointerException.
        return variableName.compareToIgnoreCase(o.variableName);
    }

    /**
     * Method to get a field by column position.
     *
     * @param column Column to retrieve
     * @return The field content
     */
    public String getByColumn(int column)
    {
        String result = null;

        // Indexes match the headers in VariableTableModel: Label, Units, Units Type, Type, Use.
        // Any other column gives null.
        if (column == 0)
            result = variableName;
        else if (column == 1)
            result = units;
        else if (column == 2)
            result = unitsType;
        else if (column == 3)
            result = typeName;
        else if (column == 4)
            result = variableType;

        return result;
    }

} // class VariableInfo
