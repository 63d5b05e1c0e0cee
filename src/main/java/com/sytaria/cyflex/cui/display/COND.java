package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;

/**
 * The COND widget displays a condensed version of the variable.
 */
public class COND extends DsplySpecsGroup {
    /**
     * Constructor for COND.
     * @param mediator The Mediator instance.
     * @param displaySettings Settings for the display in which this group is nested.
     */
    public COND(Mediator mediator, DisplaySettings displaySettings) {
        super(mediator, displaySettings);
        // Two rows high: the name on the first row and the value on the second.
        columns=5;
        rows=2;                         //Leave space for the value below the name.
        setDisplayLengths(16, 16, 16);
        totalWidth = displaySettings.variableWidth;
    }

    /**
     * This is overriding the method in DsplySpecsGroup.
     *
     * @param valueDisplay The ValueDisplay object this is built for.
     */
    public void generateDisplays(ValueDisplay valueDisplay) {
        ValueDisplayData displayData = valueDisplay.getValueDisplayData();
        // Units are turned off before the name and value are built, so neither makes room for
        // them.
        updateValueDisplayData(displayData);
        VariableName variableName = new VariableName(this.mediator, valueDisplay, displaySettings);
        variableName.setBoundingRect(0,
          0,
          variableWidth,
          height);
        valueDisplay.setVariableName(variableName);

        VariableValue variableValue = new VariableValue(this.mediator, valueDisplay);
        // The value starts at y = height, one row below the name, and is the same height.
        variableValue.setBoundingRect(0,
          height,
          valueWidth,
          height);
        // The placeholder gives the value some width in design mode, where no data arrives.
        if (this.mediator.isDesignMode())
          variableValue.setText("####.#");
        valueDisplay.setVariableValue(variableValue);
    }

    /**
     * Update the ValueDisplayData object that contains the display specifications.
     * For COND, hide the units.
     *
     * @param displayData The display data object to update.
     */
    protected void updateValueDisplayData(ValueDisplayData displayData) {
        displayData.unitsVisible = false;
    }
}
