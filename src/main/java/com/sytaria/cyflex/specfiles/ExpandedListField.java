/*
 * Wraps a combo box whose entries are either plain values or display labels that map to stored
 * values. setListValues loads entries that are their own values. setMappingValues loads pairs into
 * the list and a parallel array with the same indexes, and getValue and setValue translate through
 * the selected index. Semicolon-separated subtype tokens from the field definition turn on
 * editing, list validation and typing hints, and the hint list is refreshed each time the list is
 * reloaded. The editor text field is captured by the nested editor class, which the hints and the
 * input verifier use.
 */
package com.sytaria.cyflex.specfiles;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.hints.ListDataIntelliHints;
import com.jidesoft.popup.JidePopup;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * ExpandedListField handles combo boxes (dynamic lists).  Items are added to the list with
 * <pre>
 *   dynamicList.addItem(item);
 * </pre>
 * and retrieved with <br>
 * <pre>
 *   dynamicList.getSelectedItem();
 * </pre>
 * Getting the selected item as an int would be
 * <pre>
 *   dynamicList.getSelectedIndex();
 * </pre>
 */
@SuppressWarnings("unchecked")
public class ExpandedListField extends Field
{
  private boolean hints;
  private ListDataIntelliHints<String> intelliHints;
  private boolean validate = false;
  private DefaultComboBoxModel model = new DefaultComboBoxModel();
  private JTextField editorComponent;
  /**
   * The popup is told not to return focus to the combo box when it closes.
   */
  private LocalListComboBox dynamicList = new LocalListComboBox(model)
  {
    protected JidePopup createPopupWindow() 
    {
      JidePopup popup = super.createPopupWindow();
      popup.setReturnFocusToOwner(false);
      return popup;
    }
  };
  /**
   * Null means the list entries are the values themselves. Otherwise element i is the stored value
   * for list entry i.
   */
  private String[] mappingValues = null;

  public void addActionListener(ActionListener l)
  {
    // A null listener is not registered. Instead it removes the one stored earlier by the base
    // class and clears it.
    if (l == null)
    {
      // Only the listener kept in the base-class field is removed from the combo box.
      removeActionListener(this.l);
      this.l = null;
    }
    else
    {
      super.addActionListener(l);
      dynamicList.addActionListener(l);
    }
  }

  public void removeActionListener(ActionListener l)
  {
    dynamicList.removeActionListener(l);
  }

  public JComponent getComponent()
  {
    String subtype = fieldDefinition.subtype;

    // For example, "editable;validate" makes the list editable and checks values against it.
    // "hints" also makes it editable so there is typed text to complete. Unknown tokens are
    // ignored.
    if (subtype != null && subtype.trim().length() != 0)
    {
      String[] tokens = subtype.split(";");

      for (String t : tokens)
        if (t.equals("editable"))
          dynamicList.setEditable(true);
        else if (t.equals("validate"))
        {
          validate = true;
          editorComponent.setInputVerifier(new ComponentInputVerifier(editorComponent, this, editorComponent));
        }
        else if (t.equals("hints"))
        {
          dynamicList.setEditable(true);
          hints = true;
        }
    }

    if (fieldDefinition.size > 0)
    {
      // The width is set from a prototype of size 'M' characters, so size 10 gives "MMMMMMMMMM".
      // The maximum size is pinned to the preferred size so layouts do not stretch the box.
      char[] characters = new char[fieldDefinition.size];
      Arrays.fill(characters, 'M');
      dynamicList.setPrototypeDisplayValue(new String(characters));
      dynamicList.setMaximumSize(dynamicList.getPreferredSize());
    }

    return dynamicList;
  }

  public String getValue()
  {
    if (mappingValues == null)
     return (String)model.getSelectedItem(); 
   
    int index = dynamicList.getSelectedIndex();

    // A negative index means nothing is selected or the typed text is not an entry, so that item
    // is returned as it is.
    if (index < 0)
      return (String)model.getSelectedItem();

    return mappingValues[index];
  }

  public void setEnabled(boolean enabled)
  {
    dynamicList.setEnabled(enabled);
  }

  public void setValue(String value)
  {
    if (value == null)
    {
      // A null value clears the selection.
      dynamicList.setSelectedIndex(-1);
      return;
    }

    if (mappingValues == null)
      model.setSelectedItem(value);
    else
    {
      // Matching ignores case. With stored values {"A1","B2"}, the value "b2" selects index 1.
      for (int i = 0; i < mappingValues.length; i++)
        if (mappingValues[i].equalsIgnoreCase(value))
        {
          dynamicList.setSelectedIndex(i);
          return;
        }

      // A value with no match is kept as typed text when the list is editable. Otherwise a
      // non-blank value is logged and the selection cleared, and a blank value leaves the
      // selection as it was.
      if (dynamicList.isEditable())
        dynamicList.setSelectedItem(value);
      else if (!value.trim().equals(""))
      {
        System.out.println("ExpandedListField got an invalid value.");
        System.out.println(fieldDefinition.label + " is being set to an illegal value: " + value);
        dynamicList.setSelectedIndex(-1);
      }
    }
  }

  /** Sizes the list to show size characters, as DynamicListField.setSize does. */
  public void setSize(int size)
  {
    // Sizes the box the same way getComponent does, without pinning the maximum size.
    StringBuilder sb = new StringBuilder(size);
    for (int i = 0; i < size; i++) sb.append("M");
    dynamicList.setPrototypeDisplayValue(sb.toString());
  }

  public void setListValues(String[] values)
  {
    // The selection is saved so it can be reselected by its text after the model is emptied and
    // refilled.
    String selectedItem = (String)dynamicList.getSelectedItem();

    model.removeAllElements();

    for (String item : values)
    {
      dynamicList.addItem(item);
    }

    if (hints)
    {
      if (intelliHints == null)
      {
        intelliHints = new ListDataIntelliHints<String>(editorComponent, values);
      }
      else
        intelliHints.setCompletionList(values);
    }

    // Dropping the mappings makes getValue return list entries directly.
    mappingValues = null;
    dynamicList.setSelectedItem(selectedItem);
  }

  public void setListValues(Vector<String> values)
  {
    String[] stringValues = new String[0];
    stringValues = values.toArray(stringValues);
    setListValues(stringValues);
  }


// Assumes the index in the list is the same as the index in the mapping values.
  public void setMappingValues(Vector<String[]> values)
  {
    String selectedItem = (String)dynamicList.getSelectedItem();

    model.removeAllElements();
    mappingValues = new String[values.size()];
    String[] hintValues = new String[values.size()];
    int i = 0;

    // Each mapping needs at least two elements: [0] is stored and [1] is shown and used as a hint.
    // For example, {"3","Three"} shows "Three" and getValue returns "3".
    for (String[] mapping : values)
    {
      mappingValues[i] = mapping[0];
      dynamicList.addItem(mapping[1]);
      hintValues[i] = mapping[1];
      i++;
    }

    if (hints)
    {  
      if (intelliHints == null)
        intelliHints = new ListDataIntelliHints<String>(editorComponent, hintValues);
      else
        intelliHints.setCompletionList(hintValues);
    }

    dynamicList.setSelectedItem(selectedItem);
  }

  public String getMappedValue(String value)
  {
    // Maps a stored value back to its shown label using an exact, case-sensitive match. A value
    // that matches nothing, or any value when there are no mappings, is returned unchanged.
    if (mappingValues == null)
      return value;

    for(int i = 0; i < mappingValues.length; i++)
      if (mappingValues[i].equals(value))
        return (String)model.getElementAt(i);

    return value;
  }

  public boolean valid(String value)
  {
    // An empty value fails only for a required field. With validate on, the value must equal an
    // entry exactly as it appears in the model.
    if ((value == null || value.length() == 0) && fieldDefinition.required)
    {
      message = "Missing value for " + fieldDefinition.label;
      return false;
    }
    else if (validate && model.getIndexOf(value) < 0)
    {
      message = value + " value not in list of valid values.";
      return false;
    }

    return true;
  }

  public DefaultComboBoxModel getModel ()
  {
    return model;
  }

  private class LocalListComboBox extends ListComboBox
  {
    LocalListComboBox (ComboBoxModel model)
    {
      super(model);
    }

    public EditorComponent createEditorComponent()
    {
      return new LocalEditorComponent();
    }

// Stores the editor's text field in the outer class
    private class LocalEditorComponent extends DefaultTextFieldEditorComponent
    {
      /**
       * Each call to getEditorComponent stores the editor's text field in the outer class's
       * editorComponent.
       */
      public LocalEditorComponent()
      {
        super(LocalListComboBox.this, String.class);
      }

      public Component getEditorComponent()
      {
        editorComponent = (JTextField)super.getEditorComponent();
        return editorComponent;
      }
    }
  }
}
