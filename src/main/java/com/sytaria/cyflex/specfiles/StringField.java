/*
 * A single-line text field whose value is stored wrapped in single quotes. Attached listeners fire
 * on Enter and also when the field loses focus.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class StringField extends Field{
   JTextField text;
   public JComponent getComponent(){
      // text is created here, so getComponent must run before any other method that uses it.
      text = fieldDefinition.maximumLength > 0 ? new MaximumLengthTextField(fieldDefinition.size, fieldDefinition.maximumLength) : new JTextField(fieldDefinition.size);
      CyflexLib.setFixedHeight(text);
      return text;
   }
   public void setEnabled(boolean enabled){
      text.setEnabled(enabled);
   }

   @Override
   public String getValue(){
      String t = text.getText();
      // When the default is "-", an unchanged "-" is returned unquoted as a placeholder.
      if (fieldDefinition.defaultValue.equals("-") && t.equals("-") == true) return t;
      // Text already wrapped in quotes is returned unchanged, so 'abc' does not become ''abc''.
      if (t.length() > 1 && t.startsWith("'") && t.endsWith("'")) return t;
      return "'" + text.getText() + "'";
   }
   public void setValue(String value){
      if(value == null){
         text.setText("");
         return;
      }
      int l = value.length();
      // Strips only a matching outer pair of single quotes; a value of length 1 is kept as given.
      text.setText((value.startsWith("'") && value.endsWith("'") && l > 1)?
         value.substring(1, l - 1):value);
   }
   public void addActionListener(final ActionListener l){
      super.addActionListener(l);
      text.addActionListener(l);
      // Losing focus fires this action listener, so edits register without pressing Enter.
      text.addFocusListener(new FocusAdapter(){
        public void focusLost(FocusEvent e){
            ActionEvent ae = new ActionEvent(text,1,"Action");
            l.actionPerformed(ae);
        }
     });
   }
}
