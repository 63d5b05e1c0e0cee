/*
 * Combines an Active checkbox and a file-selection field into a single string value. getComponent
 * builds both parts, so it must be called before any other method.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * FederalSmokeField is a special field used to control the Federal Smoke option.
 * This consists of two fields - a checkbox (active?) and a dialogfield
 * (associated file location).
 */
public class FederalSmokeField extends Field
{
  JCheckBox active;
  DialogField fileField;

  public JComponent getComponent()
  {
    Box box = Box.createHorizontalBox();

    active = new JCheckBox("Active");
    box.add(active);
    box.add(CyflexLib.createHorizontalArea(15));

    FileDialog fileDialog = new FileDialog("Select Federal Smoke Header");
    fileField = new DialogField(fileDialog, 25, "Select");
    box.add(fileField.getComponent());

    return box;
  }

  public void setEnabled(boolean enabled)
  {
    active.setEnabled(enabled);
    fileField.setEnabled(enabled);
  }

  public String getValue()
  {
    String filename = fileField.getValue();
    
    // A non-blank file name takes precedence. With no file name, the value is "activated" when the
    // box is checked and "" when it is not.
    if (!filename.trim().equals(""))
      return filename;

    if (active.isSelected())
      return "activated";

    return "";
  }

  public void setValue(String value)
  {
    // Reverses getValue. "activated" checks the box with no file, and "" unchecks it and clears
    // the file. Any other string is taken as a file name and also checks the box.
    if (value.equals("activated"))
    {
      active.setSelected(true);
      fileField.setValue("");
    }
    else if (value.equals(""))
      setDefaults();
    else
    {
      active.setSelected(true);
      fileField.setValue(value);
    }
  }

  private void setDefaults()
  {
    active.setSelected(false);
    fileField.setValue("");
  }

  public boolean valid(String inString)
  {
    // Every value is accepted.
    return true;
  }
}
