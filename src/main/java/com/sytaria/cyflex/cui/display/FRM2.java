package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;

/**
 * Representation of FRM2 format type. 
 */
public class FRM2 extends DsplySpecsGroup {
    
    /**
     * Constructor sets three columns. The total width leaves out the units
     * since units are not used.
     */
    public FRM2(Mediator mediator, DisplaySettings displaySettings) {        
        super(mediator, displaySettings);
        // There are three columns, and the total width leaves out the units.
        columns = 3;
        totalWidth = displaySettings.variableWidth + displaySettings.valueWidth; // Slightly different than parent
    }

    /**
     * Create Variable Name and Variable Value widgets. Units are never displayed
     * in this Group type. Because char screen coordinates are used here,
     * (0,0) is the upper left hand corner of this ValueDisplay.
     * 
     * @param valueDisplay - reference to the individual ValueDisplay
     */
    @Override
    public void generateDisplays(ValueDisplay valueDisplay) {
        ValueDisplayData settings = valueDisplay.getValueDisplayData();
        // Must run before the widgets are created, so the units are never initialized for this
        // format.
        updateValueDisplayData(settings);
        
        // Create variable name
        VariableName name = new VariableName(mediator, valueDisplay, displaySettings);
        name.setBoundingRect(0,           // x_loc 
                             0,           // y_loc
                             variableWidth, // item_width
                             height);
        valueDisplay.setVariableName(name);
        
        // Create value field
        VariableValue valueString = new VariableValue(mediator, valueDisplay);
        // The value starts at variableWidth, right after the name. No units field follows.
        valueString.setBoundingRect(variableWidth,  // x_loc
                                             0,          // y_loc
                                             valueWidth,                          // item_width
                                             height);
        if (mediator.isDesignMode()) {
            valueString.setText("####.#");
        }
        valueDisplay.setVariableValue(valueString);     
    }
    
    /** 
     * No units are placed on this Group type, so prevent them from getting
     * initialized by setting the units visible field of the value display
     * data to false.
     */
    protected void updateValueDisplayData(ValueDisplayData data) { 
        // Any override must keep this false, or the units would be initialized for this format.
        data.unitsVisible = false;
    }
}
