package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;

/**
 * Representation of ECM_FRM format type.
 */
public class ECM_FRM extends DsplySpecsGroup {

    /**
     * Constructor sets the display lengths and computes the total width
     * from the variable, value and units widths.
     */
    public ECM_FRM(Mediator mediator, DisplaySettings displaySettings) {
        super(mediator, displaySettings);
        columns = 1;
        // totalWidth below includes the units width, unlike FRM2, whose total leaves the units
        // out.
        setDisplayLengths(44,16,16);
        // Slightly different than parent
        totalWidth = displaySettings.variableWidth + displaySettings.valueWidth + displaySettings.unitsWidth;
    }

  /**
   * Create the specific display elements for this Format and specify their
   * position within the bounding rectangle created for the element. Different
   * Format types will generate different collections of ValueDisplays and place
   * them at different locations within the bounding rectangle. 
   * 
   * @param valueDisplay - the ValueDisplay container used to construct and place
   * the individual items that comprise the ValueDisplay 
   */
    @Override
    public void generateDisplays(ValueDisplay valueDisplay) {
        // The returned data is not used. Unlike FRM2, unitsVisible is left as it is, so units can
        // show.
        valueDisplay.getValueDisplayData();
        
        // Create variable name
        VariableName name = new VariableName(mediator, valueDisplay, displaySettings);
        name.setBoundingRect(0,                             // x_loc = 0 
                             0,          // y_loc
                             variableWidth,
                             height);
        valueDisplay.setVariableName(name);
        
        // Create value field
        VariableValue valueString = new VariableValue(mediator, valueDisplay);
        // The x positions add up left to right: the value starts where the name ends.
        valueString.setBoundingRect(variableWidth,  // x_loc
                                             0,          // y_loc
                                             valueWidth,                          // item_width
                                             height);
        if (mediator.isDesignMode()) {
            // In design mode a placeholder shows the value field while no live data is present.
            valueString.setText("####.#");
        }
        valueDisplay.setVariableValue(valueString);

        // Spacer between value and units fields
        area.addObjectAtTail(new Spacer(variableWidth + valueWidth,  // x_loc
                                         0,  // y_loc
                                         displaySettings,
                                         1));

        // Create units field
        VariableUnits units = new VariableUnits(mediator, valueDisplay, displaySettings);
        // Units start one characterWidth past the end of the value, which is the gap the spacer
        // takes.
        units.setBoundingRect(variableWidth + valueWidth + displaySettings.characterWidth,  // x_loc
                                             0,          // y_loc
                                             unitsWidth, // item_width
                                             height);
        valueDisplay.setVariableUnits(units);
    }
}
