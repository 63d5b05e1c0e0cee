package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;

/** Field for VariableUnitsField */
public class VariableUnitsField extends Field
{
  VariableField assetVariable;
  UnitsField unitsField;

  public VariableUnitsField()
  {
  }

  @Override
  public JComponent getComponent()
  {
    // Each call builds new subfields; getValue, setValue and setEnabled act on the latest ones and
    // fail before the first call.
    Box horizontalBox = Box.createHorizontalBox();

    assetVariable = new VariableField();
    FieldDefinition fieldDefinition = new FieldDefinition("Variable", "", false, 15, VariableGrid.FIELD, null, "Select a variable / label.", assetVariable, null);
    assetVariable.setFieldDefinition(fieldDefinition);
    horizontalBox.add(assetVariable.getComponent());
    assetVariable.setEnabled(true);
    // Choosing a variable rebuilds the units choices for it.
    assetVariable.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        assetVariableSelectPressed();
      }
    });

    horizontalBox.add(CyflexLib.createHorizontalArea(10));
    unitsField = new UnitsField();
    fieldDefinition = new FieldDefinition("Units", "", false, 15, VariableGrid.FIELD, null, "Select units of measure.", null, null);
    unitsField.setFieldDefinition(fieldDefinition);
    horizontalBox.add(unitsField.getComponent());
    // Units stay disabled until setEnabled is called.
    unitsField.setEnabled(false);

    return horizontalBox;
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    assetVariable.setEnabled(enabled);
    unitsField.setEnabled(enabled);
  }

  /**
   * Returns the name of the asset variable, followed by its units in brackets if set.
   */
  @Override
  public String getValue()
  {
    // Get the variable name
    String variable = assetVariable.getValue().trim();
    if (variable.equals("")) {
      return "";
    }

    // Get the units value
    String units = unitsField.getValue();
    if (units == null || units.trim().equals("")) {
      return variable;
    } else {
      return variable + "[" + units.trim() + "]";
    }
  }

  /**
   * Update the units choices for the selected variable.
   */
  private void assetVariableSelectPressed()
  {
    // null units fall back to the variable's own units from Variables.
    setUnitsForVariable(assetVariable.getValue(), null);
  }

  /**
   * Method to set the text field value.
   * 
   * @param value
   *          Variable name with optional units.
   */
  @Override
  public void setValue(String value)
  {
    // Parse the variable and units value.
    String[] tokens = CyflexLib.parseNameUnits(value);
    String variable = tokens[0];
    String units;
    if (tokens[1] == null) {
      units = "";
    } else {
      // Units are lowercased before they become the default.
      units = tokens[1].toLowerCase();
    }

    // Set the variable name into the text field
    if (variable.equals("")) {
      assetVariable.setValue("");
      setUnitsForVariable(variable, "");
    } else {
      assetVariable.setValue(variable);
      setUnitsForVariable(variable, units);
    }
  }

  /**
   * Set the unitsField subtype to create the combo box.
   * 
   * @param variable
   * @param units
   */
  private void setUnitsForVariable(String variable, String units)
  {
    String localUnits = null;
    String subtype = null;

    // Priority 1: units
    if (units != null && !units.equals("")) {
      localUnits = units;
    } else {
      // Priority 2: Get the variable and units from the model
      if (Variables.isVariableInList(variable)) {
        localUnits = Variables.variableToUnits(variable);
      }
    }

    if (localUnits != null) {
      StringBuilder sb = new StringBuilder(30);
      sb.append("unitsType:");
      sb.append(Units.unitsToUnitsType(localUnits));
      sb.append(";unitsDefault:");
      sb.append(localUnits);
      subtype = sb.toString();
    } else {
      // Default, no default units.
      subtype = "";
    }

    // Set by the variable name so set the default units and come up with 'default' units of measure.
    unitsField.fieldDefinition.subtype = subtype;
    unitsField.revalidate();
  }

  @Override
  public boolean valid(String text)
  {
    // Any text is accepted here.
    return true;
  }
}
