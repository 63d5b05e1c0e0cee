package com.sytaria.cyflex.cui.display;

/**
 * Represents a variable that can be displayed on a dsply_specs display page.
 */
public class DsplySpecsVariable {
    String name;
    String units;
    boolean stringOption;
    /**
     * -1 marks a variable whose row position is unknown.
     */
    int rowIndex;
    
    /**
     * Creates a new variable unaware of its position on the display.
     * @param name - the name of the variable
     * @param units - the units of measure for the variable
     */
    public DsplySpecsVariable(String name, String units) {
        this.name = name;
        this.units = units;
        // stringOption is true only when the horizontal-group constructor sets it.
        this.stringOption = false;
        this.rowIndex = -1; //not used here
    }
    
    /**
     * Creates a new variable aware of its position on the display.
     * @param name - the name of the variable
     * @param units - the units of measure for the variable
     * @param rowIndex - the index where this variable falls on the display in
     * relation to its container groups  
     */
    DsplySpecsVariable(String name, String units, int rowIndex){
        this.name = name;
        this.units = units;
        this.stringOption = false;
        this.rowIndex = rowIndex;
    }
    
    /**
     * Used by horizontal groups to create a variable that will be 
     * combined with another.
     * @param name
     * @param units
     * @param stringOption
     */
    DsplySpecsVariable(String name, String units, boolean stringOption) {
        this.name = name;
        this.units = units;
        this.stringOption = stringOption;
        this.rowIndex = -1; //not used here
    }
    
    /**
     * Validates the name attached to a variable.
     * @return true if this is a valid name for a variable to have, false otherwise
     */
    public boolean isNameUseable() {
        // Empty names and the placeholder "blank", in any letter case, are not usable.
        return name != null && !name.equals("") && !name.equalsIgnoreCase("blank");
    }
    
}
