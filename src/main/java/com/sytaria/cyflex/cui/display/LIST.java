/*
 * Lays out one value display as a horizontal row: variable name, value, a one-character spacer and
 * units. The widths come from the display settings, and the units are always shown.
 */
package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;

public class LIST extends DsplySpecsGroup {
  public LIST(Mediator mediator, DisplaySettings displaySettings) {
    super(mediator, displaySettings);
    columns = 2;
    // The total width is the sum of the three column widths; the spacer is not counted.
    totalWidth = (displaySettings.variableWidth + displaySettings.valueWidth +
      displaySettings.unitsWidth);
  }

  public void generateDisplays(ValueDisplay parent) {
    ValueDisplayData valueDisplayData = parent.getValueDisplayData();
    updateValueDisplayData(valueDisplayData);

    VariableName variableName = new VariableName(mediator, parent, displaySettings);
    variableName.setBoundingRect(0, 0, variableWidth, height);
    parent.setVariableName(variableName);

    VariableValue variableValue = new VariableValue(mediator, parent);
    variableValue.setBoundingRect(variableWidth, 0, valueWidth, height);
    // In design mode the value gets placeholder text so its field is visible before data arrives.
    if (mediator.isDesignMode()) {
      variableValue.setText("####.#");
    }
    parent.setVariableValue(variableValue);

    // The spacer sits at the value's right edge, and the units start one characterWidth further
    // right.
    area.addObjectAtTail(new Spacer(variableWidth+valueWidth, 0,
	displaySettings, 1));

    VariableUnits variableUnits = new VariableUnits(mediator, parent,
      displaySettings);
    variableUnits.setBoundingRect(variableWidth + valueWidth +
      displaySettings.characterWidth, 0, unitsWidth, height);
    parent.setVariableUnits(variableUnits);
  }

  /**
   * This layout forces units to be visible whatever the loaded data said.
   */
  protected void updateValueDisplayData(ValueDisplayData valueDisplayData) {
    valueDisplayData.unitsVisible = true;
  }
}
