/*
 * Wraps a combo box whose choices can be replaced at runtime, either as plain strings or as
 * mappings where a stored code differs from the displayed text. getValue, setValue and valid
 * translate between the two forms: with mappings, the selected index picks the code, and codes are
 * matched back to indexes. setListValues detaches the tracked listener while it rebuilds the
 * model, so the rebuild does not fire it, and then restores both the listener and the earlier
 * selection when it is still present.
 */
package com.sytaria.cyflex.specfiles;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class DynamicListField extends Field
{
   public DefaultComboBoxModel model = new DefaultComboBoxModel();
   JComboBox dynamicList = new JComboBox(model);
   /**
    * When non-null, this holds one code per model entry at the same index; null means the field is
    * a plain list.
    */
   String[] mappingValues = null;

   public DynamicListField(){
      super();
   }

   public void addActionListener(ActionListener listener){
      //a null listener removes the current one
      if (listener == null){
         // l is the listener inherited from Field; clearing it keeps setListValues from
         // reattaching it.
         removeActionListener(this.l);
         this.l = null;
      } else {
         // The listener is recorded in the base class and also attached to the combo box.
         super.addActionListener(listener);
         dynamicList.addActionListener(listener);
      }
   }

   public void removeActionListener(ActionListener listener){
      dynamicList.removeActionListener(listener);
   }

   public JComponent getComponent(){
      return dynamicList;
   }

   /**
    * With mappings {"1","On"} and "On" selected, this returns "1". When nothing is selected, an
    * editable box returns its typed text and any other box returns "".
    */
   public String getValue(){
      String s;
      if (mappingValues == null) {
         s = (String)model.getSelectedItem();
         return s == null ? "" : s;
      } else {
         int index = dynamicList.getSelectedIndex();
         if (index < 0) {
            Object item = model.getSelectedItem();
            return dynamicList.isEditable() && item != null ? item.toString() : "";
         }
         return mappingValues[index];
      }
   }


   public void setEnabled(boolean enabled){
      dynamicList.setEnabled(enabled);
   }

   public void setValue(String value){
      // Both null and the literal text "null" clear the selection.
      if (value == null || value.equals("null")) dynamicList.setSelectedIndex(-1);
      else {
         if (mappingValues == null){
            if (dynamicList.isEditable()){
               dynamicList.setSelectedItem(value);
               return;
            } else {
               // A non-editable plain list needs an exact match with an entry; any other value
               // clears the selection.
               for (int i = 0; i < model.getSize(); i++){
                  if (value.equals((String)model.getElementAt(i))) {
                     model.setSelectedItem(value);
                     return;
                  }
               }
               dynamicList.setSelectedIndex(-1);
            }
         } else {  //if mappingValues != null
            for(int i = 0; i < mappingValues.length; i++){
               // Codes are matched ignoring case, so "on" selects the entry whose code is "ON".
               if (mappingValues[i].equalsIgnoreCase(value)) {
                  dynamicList.setSelectedIndex(i);
                  return;
               }
            }
            // An unmatched value is kept as typed if the box is editable; otherwise a blank value
            // clears the selection, and anything else is reported on standard output and then
            // cleared.
            if (dynamicList.isEditable()){
               dynamicList.setSelectedItem(value);
            } else if (value.trim().equals("")){
               dynamicList.setSelectedIndex(-1);
            } else {
               System.out.println("DynamicListField got an invalid value.");
               System.out.println(fieldDefinition.label + " is being set to an illegal value: " + value);
               dynamicList.setSelectedIndex(-1);
            }
         }
      }
   }

   public void setSize(int size){
      StringBuilder sb = new StringBuilder(size);
      // Sizes the box by a prototype of size 'M' characters, so 5 gives "MMMMM".
      for (int i = 0; i < size; i++) sb.append("M");
      dynamicList.setPrototypeDisplayValue(sb.toString());
   }

   public void setListValues(String[] values){
      String selectedItem = (String)dynamicList.getSelectedItem();
      ActionListener currentListener = l;
      // Detaching first stops the rebuild below from firing the listener.
      if (l != null) removeActionListener(l);
      model.removeAllElements();
      for(String item : values) dynamicList.addItem(item);
      // Loading plain values drops any earlier mappings, so getValue and valid use the display
      // text again.
      mappingValues = null;
      // Restores the previous selection when it is among the new values.
      dynamicList.setSelectedItem(selectedItem);
      if (currentListener != null) addActionListener(currentListener);
   }

   public void setListValues(List<String> values){
      String[] stringValues = new String[0];
      stringValues = values.toArray(stringValues);
      setListValues(stringValues);
   }

   public void setMappingValues(List<String[]> values){
      String selectedItem = (String)dynamicList.getSelectedItem();
      model.removeAllElements();
      // Element 0 of each pair is the stored code and element 1 is the text shown.
      mappingValues = new String[values.size()];
      int i = 0;
      for(String[] mapping : values) {
         mappingValues[i] = mapping[0];
         dynamicList.addItem(mapping[1]);
         i++;
      }
      dynamicList.setSelectedItem(selectedItem);
   }

   /**
    * Turns a code into its display text; unknown codes and plain lists return the input unchanged.
    */
   public String getMappedValue(String value){
      if (mappingValues == null) return value;
      else {
         for (int i = 0; i < mappingValues.length; i++) {
            if (mappingValues[i].equals(value)) {
               return(String)model.getElementAt(i);
            }
         }
      }
      return value;
   }


   /**
    * An empty value passes unless the field is required. An editable box accepts anything, and the
    * field's default is always accepted. Otherwise a plain list is checked against its display
    * entries and a mapped list against its codes.
    */
   public boolean valid(String value){
      if (value == null || value.length() == 0) {
         if (fieldDefinition.required) {
            message = "Missing value for " + fieldDefinition.label;
            return false;
         }
         return true;
      }
      if (dynamicList.isEditable()) return true;
      if (fieldDefinition != null && value.equals(fieldDefinition.defaultValue)) return true;
      if (mappingValues == null) {
         for (int i = 0; i < model.getSize(); i++){
            if (value.equals((String)model.getElementAt(i))) return true;
         }
      } else {
         for (int i = 0; i < mappingValues.length; i++){
            if (value.equals(mappingValues[i])) return true;
         }
      }
      message = value + " not located in list of valid values";
      return false;
   }

}
