/*
 * A multi-line text field whose row count and wrapping come from semicolon-separated subtype
 * options. Values are stored wrapped in double quotes and shown without them.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextArea;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StringAreaField extends Field{
   private boolean wrap = false;
   private JTextArea text;
   private int length = 0;

   public void setLength(int length){
      this.length = length;
   }
   /**
    * Parses options such as "length:5;wrap", which gives 5 rows and word wrapping; "wrap:false"
    * turns wrapping off, and unknown keys or bad numbers are reported on stderr and skipped.
    */
   private void processSubtype(){
      if(fieldDefinition.subtype == null || fieldDefinition.subtype.trim().isEmpty()) return;
      String[] subtypes = fieldDefinition.subtype.trim().split(";");
      for(String subtype:subtypes){
         String[] tokens = subtype.trim().split(":");
         if(tokens[0].equalsIgnoreCase("length")){
            try{
               length = Integer.parseInt(tokens.length > 1 ? tokens[1] : "");
            } catch(NumberFormatException e){
               System.err.println("Bad subtype: " + fieldDefinition.subtype);
            }
         } else if (tokens[0].equalsIgnoreCase("wrap")) {
            if (tokens.length > 1) wrap = tokens[1].equalsIgnoreCase("true");
            else wrap = true;
         } else {
            System.err.println("Unrecognized subtype: " + fieldDefinition.subtype);
         }
      }
   }
   public JComponent getComponent(){
      processSubtype();
      // length is used as the row count and must come from the subtype or setLength before this
      // call.
      if (length == 0) throw new IllegalArgumentException("Length = 0 in StringAreaField.");
      // Columns come from fieldDefinition.size; a positive maximumLength selects the
      // length-limited text area.
      text = fieldDefinition.maximumLength > 0 ?
                    new MaximumLengthTextArea(length, fieldDefinition.size, fieldDefinition.maximumLength) :
                    new JTextArea(length, fieldDefinition.size);
      CyflexLib.setFixedHeight(text);
      text.setLineWrap(wrap);
      text.setWrapStyleWord(wrap);
      return new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   }
   public void setEnabled(boolean enabled){
      text.setEnabled(enabled);
   }

   public String getValue(){
      return "\"" + text.getText() + "\"";
   }
   public void setValue(String value){
      if(value == null){
         text.setText("");
         return;
      }
      int l = value.length();
      // Strips only a matching pair of quotes, so a lone `"` (length 1) is shown as it is.
      text.setText((value.startsWith("\"") && value.endsWith("\"") && l > 1)?
                    value.substring(1, l - 1):value);
   }

   public void addActionListener(ActionListener l){
      super.addActionListener(l);
   }

   public boolean valid(String inString) {
      // Expects the quoted form from getValue, where a trimmed length of 2 means only the two
      // quotes around empty text.
      if (fieldDefinition.required && inString.trim().length() == 2) return false;
      return true;
   }
}
