package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.cui.RecentList;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class WWIDField extends Field
{
  private boolean defaultAllowed = true;

  JComboBox<String> wwidComboBox;
  /**
   * Shared by all instances; loaded from preferences once, on the first getComponent.
   */
  static RecentList wwids = null;
  private static final String WWIDS = "wwid_list";

  public WWIDField()
  {
  }

  @Override
  public JComponent getComponent()
  {
    if (wwids == null) {
      createWWIDList();
    }
    wwidComboBox = new JComboBox<String>(wwids.getList());
    wwidComboBox.setEditable(true);
    wwidComboBox.setToolTipText("Select or type your WWID.");
    // The most recent WWID is preselected.
    if (wwids.getList().size() > 0) {
      wwidComboBox.setSelectedIndex(0);
    }
    return wwidComboBox;
  }

  @Override
  public String getValue()
  {
    // Force lower case
    Object selected = wwidComboBox.getSelectedItem();
    String value = selected == null ? "" : ((String) selected).toLowerCase();
    // Preferences are written only when adding the item changed the list.
    if (wwids.addItem(value)) {
      // Add the name to the list. If true, then a change was made so save it.
      saveConfig();
    }
    return value;
  }

  @Override
  public void setValue(String value)
  {
    if (value == null || value.length() == 0) {
      // An empty value selects the first entry when defaults are allowed and the list is not
      // empty; otherwise the given empty value is selected.
      if (wwidComboBox.getItemCount() > 0 && defaultAllowed) {
        wwidComboBox.setSelectedIndex(0);
      } else {
        wwidComboBox.setSelectedItem(value);
      }
    } else {
      wwidComboBox.setSelectedItem(value);
    }
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    wwidComboBox.setEnabled(enabled);
  }

  @Override
  public boolean valid(String text)
  {
    if (!super.valid(text)) {
      return false;
    }
    // Exactly two letters then three digits, e.g. "ab123" or "AB123".
    if (!text.matches("^[a-zA-Z]{2}\\d{3}$")) {
      message = "WWID's must be 2 letters and 3 numbers.";
      return false;
    }
    return true;
  }

  private void createWWIDList()
  {
    wwids = new RecentList(5);

    // Get preferences
    Preferences preferences = CyflexLib.getUserPreferences();

    // Get the name list
    String wwidList = preferences.get(WWIDS, "");

    // Split it into work IDs
    String[] list = wwidList.split(",");

    // Reversed so top of list will be in the first found
    for (int i = list.length - 1; i >= 0; i--) {
      // Empty pieces are skipped, so an unset preference yields an empty list.
      if (list[i].length() > 0) {
        wwids.addItem(list[i]);
      }
    }
  }

  public void saveConfig()
  {
    Preferences preferences = CyflexLib.getUserPreferences();
    StringBuilder sb = new StringBuilder(100);
    boolean firstTime = true;
    for (String l : wwids.getList()) {
      if (!firstTime) {
        sb.append(",");
      }
      firstTime = false;
      // Stored comma-separated, trimmed and lowercased, with no trailing comma, e.g.
      // "ab123,cd456".
      sb.append(l.trim().toLowerCase());
    }
    preferences.put(WWIDS, sb.toString());
  }

  /**
   * When true, the default will be the first value in the drop-down menu list.
   * 
   * @param defaultAllowed
   */
  public void setDefaultAllowed(boolean defaultAllowed)
  {
    this.defaultAllowed = defaultAllowed;
  }
}
