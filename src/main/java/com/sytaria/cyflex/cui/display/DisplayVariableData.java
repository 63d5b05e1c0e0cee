package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.CUILib;
import com.sytaria.cyflex.cui.CUILib.VariableAccessType;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * DisplayVariable Data provides the data needed for display objects that bind to a variable
 */

public class DisplayVariableData {

    /**
     * The actual Cyflex variable name
     */
    String variableName;

    /**
     * The display name may override the variable name on the interface.
     */
    String displayName;

    /**
     * the units are also extracted from the XML file
     */
    String units;

    /**
     * Indicates the access type associated with the variable.  Determines whether data reads,
     * writes or both are allowed
     */
    CUILib.VariableAccessType access;

    /**
     * Only used with array objects, these values provide a display grid position for the variable
     */
    int row;
    /**
     * row and column are not written by save.
     */
    int column;



    /**
     * Default constructor
     */
    public DisplayVariableData()
    {
        // The default binds to "no_variable". The grid dialog treats this display name as unset.
        variableName = "no_variable";
        displayName = "no_variable";
        units = "";
        access = CUILib.VariableAccessType.READWRITE;
        row = 0;
        column = 0;
    }

    /**
     * Copy constructor
     * @param other an existing DisplayVariableData object
     */
    public DisplayVariableData(DisplayVariableData other)
    {
        // Strings are immutable, so sharing them makes this copy independent of the original.
        this.variableName = other.variableName;
        this.displayName = other.displayName;
        this.units = other.units;
        this.access = other.access;
        this.row = other.row;
        this.column = other.column;
    }


    /**
     * Appends the display variable to the indicated print stream
     * @param out the print stream
     * @param indent the String to insert before the XML tags.  May  be "".
     */
    public void save(PrintWriter out, String indent) {
        StringBuilder sb = new StringBuilder(80);
        sb.append(indent);
        sb.append("<variable ");
        CUILib.addAttribute(sb, "name",  variableName);
        // A null or blank display name is saved as the variable name.
        String dn = (displayName == null || displayName.trim().equals("")) ? variableName : displayName;
        CUILib.addAttribute(sb, "displayName", dn);
        // The units attribute is left out when units is null or blank.
        if (units != null && !units.trim().equals(""))
            CUILib.addAttribute(sb, "units", units);
        CUILib.addAttribute(sb, "access", access.name());

        sb.append(" />");
        out.println(sb.toString());
    }
    
    /**
     * Sets the values of the variable from an XML element
     * @param element This is the XML data coming in
     */
    public void setElement(Element element) {
        variableName = element.getAttribute("name");
        units = element.getAttribute("units");
        displayName = element.getAttribute("displayName");
        // If no access attribute is given, READONLY is asked for as the default. valueOf throws
        // IllegalArgumentException for a name that is not a VariableAccessType constant.
        access = VariableAccessType.valueOf(VariableAccessType.class, CyflexLib.getString(element, "access", "READONLY"));
    }

    /**
     * Copies the values of the object into a string grid for an oid object.
     * @param values  The string grid that accepts the values
     * @param startIndex Starting column in the string grid
     */
    public void setVariableValues(String[] values, int startIndex) {
        // Uses four consecutive slots, startIndex through startIndex + 3, so the array needs at
        // least startIndex + 4 entries.
        values[startIndex] = variableName;
        values[startIndex + 1] = displayName;
        values[startIndex + 2] = units;
        values[startIndex + 3] = access.name();
    }

    /**
     * Uses a string array to retrieve values from a grid
     * @param values
     * @param startIndex
     */
    public void getVariableValues(String[] values, int startIndex) {
        variableName = values[startIndex];
        displayName = values[startIndex + 1];
        units = values[startIndex + 2];

        // If the text matches no access type name, the access value is left unchanged.
        for (VariableAccessType vt : VariableAccessType.values()) {
            if (vt.name().equals(values[startIndex + 3])) {
                access = vt;
                break;
            }
        }
    }

    @Override
    public String toString() {
        return variableName;
    }


    /**
     * Sets the variableName
     * @param variableName
     */
    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Gets the variableName
     * @return The value of the variable
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Sets the displayName
     * @param displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gets the displayName
     * @return The optional name to display for the variable
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the units
     * @param units
     */
    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * gets the units
     * @return The units to be displayed
     */
    public String getUnits() {
        return units;
    }

    /**
     * Sets the access type
     * @param accessType
     */
    public void setAccessType(VariableAccessType accessType) {
        this.access = accessType;
    }

    /**
     * Gets the variable access type
     * @return
     */
    public VariableAccessType getAccessType() {
        return access;
    }
}
