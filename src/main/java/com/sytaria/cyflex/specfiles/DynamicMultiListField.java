/*
 * Multi-selection list field whose value is the selected entries joined with commas. setValue
 * splits such a string and selects the matching entries. setListValues replaces the entries while
 * keeping any selections that are still present, and valid checks that every comma-separated item
 * exists in the model.
 */
package com.sytaria.cyflex.specfiles;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DynamicMultiListField extends Field {
   private DefaultListModel<String> model = new DefaultListModel<>();
   private JList<String> dynamicList = new JList<>(model);

   public DynamicMultiListField(){
      dynamicList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
   }

   public void setVisibleRowCount(int count){
      dynamicList.setVisibleRowCount(count);
   }

   @Override
   public JComponent getComponent() {
      return(new JScrollPane(dynamicList));
   }

   @Override
   public String getValue() {
      StringBuilder sb = new StringBuilder();
      boolean firstTime = true;
      // Selected values come back in list order, so selecting "B" and then "A", where A comes
      // first, yields "A,B".
      for (Object i:dynamicList.getSelectedValuesList()){
         if (firstTime) firstTime = false;
         else sb.append(",");
         sb.append(i);
      }
      return sb.toString();
   }

   @Override
   public void setEnabled(boolean enabled) {
      dynamicList.setEnabled(enabled);
   }

   @Override
   public void setValue(String value) {
      if (value == null || value.isEmpty()) dynamicList.setSelectedIndex(-1);
      else {
         // Items are not trimmed, so "A, B" looks for " B". An item that is not found gets index
         // -1 from indexOf.
         String[] items = value.split(",");
         int[] indexes = new int[items.length];
         for(int i = 0; i < items.length; i++) indexes[i] = model.indexOf(items[i]);
         dynamicList.setSelectedIndices(indexes);
      }
   }

   public void setListValues(String[] values){
      // The current selection is captured as text before clearing, so that setValue can reselect
      // whichever items survive.
      String selectedItems = getValue();
      model.clear();
      for(String item : values) model.addElement(item);
      setValue(selectedItems);
   }

   public void setListValues(List<String> values){
      setListValues(values.toArray(new String[0]));
   }

   @Override
   public boolean valid(String value) {
      if (value == null || value.isEmpty()) {
         if (fieldDefinition.required) {
            message = "Missing value for " + fieldDefinition.label;
            return false;
         }
         return true;
      }
      String[] items = value.split(",");
      boolean allOk = true;
      StringBuilder sb = new StringBuilder();
      for (String i:items){
         if (!model.contains(i)){
            allOk = false;
            sb.append(" ").append(i);
         }
      }
      // The message lists every missing item; for example, "A,X,Y" with X and Y missing gives " X
      // Y not located in list of valid values".
      message = allOk? null:sb.toString() + " not located in list of valid values";
      return allOk;
   }
}
