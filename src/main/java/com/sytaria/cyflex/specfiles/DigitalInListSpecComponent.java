/*
 * Edits, parses and writes digital input list records whose fourth value, the alarm state, picks
 * one of two layouts. Standard records use slots 0 to 9, while INPUT_INTEGER records use slots 0
 * to 4 plus a single value kept in slot 10. finishSetup installs the validators and the
 * alarm-state choices, and it wires changes in that choice to alarmStateChanged, which swaps which
 * editor components are visible. parseRetrievedComments fills all 11 slots, blanks the inactive
 * layout's slots and then applies field defaults. writeRecordFormatted writes back only the active
 * layout's slots, using a format list chosen for that layout.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;

public class DigitalInListSpecComponent extends InptSpecComponent{
   private static final String INPUT_INTEGER = "INPUT_INTEGER";
   /**
    * Choosing the last entry, INPUT_INTEGER, switches a record from the standard layout to the
    * integer layout.
    */
   private static final String[] alarmStateValues = {"-", "T", "F", INPUT_INTEGER};

   public DigitalInListSpecComponent(FieldDefinition[] fields){
      super(fields);
      labelColumn = 4;
   }

   public void writeRecordFormatted(ListItem listItem, PrintWriter outFile){
      printStringArray(listItem.comments, outFile);
      String[] values;
      // A standard record writes slots 0 to 9. An integer record writes slots 0 to 4 and then slot
      // 10, so it produces six columns instead of ten.
      if (!listItem.inputValues[3].equals(INPUT_INTEGER)){
         values = new String[10];
         for (int i = 0; i < 10; i++ ) values[i] = listItem.inputValues[i];
         formats = "L5,L5,L6,L15,N,L15,L15,L15,L12,L12,L3".split(",");
      } else {
         values = new String[6];
         for (int i = 0; i <= 4; i++ ) values[i] = listItem.inputValues[i];
         values[5] = listItem.inputValues[10];
         formats = "L5,L5,L6,L15,N,L15,L4".split(",");
      }
      formatValues(listItem.enabled, values, outFile, false);
      listItem.saveOriginalValues(false);
   }

   private void alarmStateChanged(){
      // Builds a scratch 11-slot item from the editor's current values so that the alarm state in
      // slot 3 can be read.
      ListItem listItem = new ListItem(11);
      vg.accumulateValues(listItem);
      boolean standardVisible = !listItem.inputValues[3].equals(INPUT_INTEGER);
      // Components 5 to 9 belong to the standard layout and component 10 holds the integer value,
      // so only one of the two groups is shown at a time.
      for (int i = 5; i < 10; i++ ) vg.getFullComponent(i).setVisible(standardVisible);
      vg.getFullComponent(10).setVisible(!standardVisible);
   }

   public void finishSetup(){
      // Slot 1 must be an integer from 0 to 9999, and slot 2 must be 0 or 1.
      fields[1].validator = new IntegerRangeValidator(0, 9999);
      fields[2].validator = new IntegerRangeValidator(0, 1);
      DynamicListField field = (DynamicListField)fields[3].field;
      field.setListValues(alarmStateValues);
      // Each selection in the alarm-state list reruns alarmStateChanged, so the visible fields
      // follow the chosen layout.
      field.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e){
            alarmStateChanged();
         }
      });
   }


   public ListItem parseRetrievedComments(RetrievedComments retrievedComments){
      // A terminator line ends the list, and the null return tells the caller to stop.
      if (checkForTerminatorLine(retrievedComments)) return null;
      ListItem listItem = new ListItem();
      listItem.comments = retrievedComments.comments;
      listItem.enabled = retrievedComments.isEnabled();
      listItem.inputValues = new String[11];
      SimpleTokenizer st = new SimpleTokenizer();
      st.setRetainQuotes(true);
      // Disabled records carry a two-character prefix, which is dropped before tokenizing.
      st.setString(!listItem.enabled ? retrievedComments.nextLine.substring(2) : retrievedComments.nextLine);

      ArrayList<String> tokens = new ArrayList<String>(11);
      String token = st.nextToken();
      while (token != null){
         tokens.add(token);
         token = st.nextToken();
      }
      // The line needs at least six tokens for an integer record and ten for a standard one; with
      // fewer, tokens.get throws IndexOutOfBoundsException.
      for (int j = 0; j <= 4; j++) listItem.inputValues[j] = tokens.get(j);
      //integer inputs carry a single value after the alarm state instead of the standard fields
      if (tokens.get(3).equals(INPUT_INTEGER)){
         for (int j = 5; j < 10; j++) listItem.inputValues[j] = "";
         listItem.inputValues[10] = tokens.get(5);
      } else {
         for (int j = 5; j < 10; j++) listItem.inputValues[j] = tokens.get(j);
         listItem.inputValues[10] = "";
      }
      // Every slot left null or empty takes its field's default, including the blanked slots of
      // the inactive layout. For example, an integer record's slots 5 to 9 end up holding their
      // defaults.
      for (int i = 0; i < 11; i++){
         if (listItem.inputValues[i] == null || listItem.inputValues[i].equals(""))  listItem.inputValues[i] = fields[i].defaultValue;
      }
      // The item is returned whether or not validation reports errors.
      validate(listItem, getValidator());
      return listItem;
   }


}
