package com.sytaria.cyflex.specfiles;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The subtype string holds the label and the strings written for the checked and unchecked states,
 * e.g. "label:Run;checked:1;unchecked:0".
 */
public class CheckBoxField extends Field
{
   // We use the subtype field to describe what the label for the checkbox is 
   // and what alternate values to set the data field to depending on the
   // state of the checkbox.  The subtype string should in this format:
   //
   //    "label:DriverStates899;checked:1;unchecked:0"
   //
   // With label:, checked:, and unchecked: being the keywords, a label for
   // the checkbox, a string to put into the field if checked, and a string
   // to put in the field if unchecked.  The default for the checked value
   // is "".
   
   // The CheckBox field is set up a little unusually because the getValue()
   // and setValue() functions do not work directly with the checkBox value
   // but instead with the checked or unchecked values set when the displayed
   // field is set up.
   
   protected JCheckBox checkBox;
   protected String    label;
   protected String    checkedValue;
   protected String    subtype = null;
   protected String    uncheckedValue;
   
   public JComponent getComponent()
   {
      // A subtype set through setSubtype wins over the field definition. It is parsed again on
      // each call, and a new checkbox is created each time.
      processSubtype( subtype != null ? subtype : fieldDefinition.subtype );
     
      Box box = Box.createHorizontalBox();
      
      checkBox = new JCheckBox(label);
      if (l != null)
         checkBox.addActionListener(l);
      
      box.add(checkBox);
      box.add(Box.createHorizontalGlue());
      
      return box;
   }
   
   public void setSubtype( String subtype )
   {
      this.subtype = subtype;
   }
   
   private void processSubtype( String localSubtype )
   {
      checkedValue   = "";
      uncheckedValue = "";
      label          = "";
      if (localSubtype == null)
         return;

      // Parts that are not exactly key:value are silently ignored, so a value containing ':' is
      // dropped. Keys missing from the subtype stay "".
      String[] tokens = localSubtype.split( ";" );
      for (String token : tokens)
      {
         String[] values = token.split( ":" );
         if (values.length == 2)
         {
            if (values[0].equals( "label" ))
              label = values[1];
            else if (values[0].equals( "checked" ))
              checkedValue = values[1];
            else if (values[0].equals( "unchecked" ))
               uncheckedValue = values[1];
            else
               System.err.println( "Unrecognized CheckBoxField subtype option: "+values[0] );
         }
      }
   }

   /**
    * Requires getComponent to have run, because checkBox is created there.
    */
   public void setEnabled(boolean enabled)
   {
      checkBox.setEnabled(enabled);
   }

   public String getValue()
   {
      return checkBox.isSelected() ? checkedValue : uncheckedValue;
   }

   
   public void setValue(String value)
   {
      // Only a case-insensitive match with checkedValue checks the box. Any other value leaves it
      // unchecked.
      checkBox.setSelected(value.equalsIgnoreCase( checkedValue ));
   }

   public void addActionListener(ActionListener l)
   {
      // Also attaches to an existing checkbox, because getComponent may already have run.
      super.addActionListener(l);
      if (checkBox != null)
         checkBox.addActionListener(l);
   }
   
   /**
    * Accepts either state string, ignoring case and surrounding spaces. Before getComponent runs,
    * both are null and the input is rejected.
    */
   public boolean valid(String inString)
   {
     String inValue = inString.trim();
     
     if (checkedValue==null)
     {
        message = "null checked value.";
        return false;
     }
     
     if (uncheckedValue==null)
     {
        message = "null unchecked value.";
        return false;
     }
     
     if (inValue.equalsIgnoreCase(checkedValue.trim()))
        return true;
     
     if (inValue.equalsIgnoreCase(uncheckedValue.trim()))
        return true;
     
     message = "Not '"+ checkedValue +"' or '"+ uncheckedValue +"'.";
     return false;
   }
}
