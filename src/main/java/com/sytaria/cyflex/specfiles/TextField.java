/*
 * A plain text field that returns its text unchanged, with no quoting. The widget is built in the
 * constructor, so it is usable before getComponent is called. Attached listeners fire on Enter and
 * when the field loses focus.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextField extends Field{
   protected JTextField text;
   public TextField(){
      this(20);
   }
   public TextField(int size){
      text = new JTextField(size);
   	//set the maximum size of the field
      Dimension dNew = text.getPreferredSize();
      // Caps the width at the default character width times size + 2, for example 22 character
      // widths for size 20, and keeps the preferred height.
      dNew.setSize(CyflexLib.getDefaultWidth() *(size+2),
        dNew.getHeight());
      text.setMaximumSize(dNew);
   }

   public void setSize(int columns){
   	text.setColumns(columns);
   }
   public JComponent getComponent(){
      return text;
   }
   public void setEnabled(boolean enabled){
      text.setEnabled(enabled);
   }
   public String getValue(){
      return text.getText();
   }
   public void setFieldDefinition(FieldDefinition fieldDefinition){
      super.setFieldDefinition(fieldDefinition);
      // Only the column count follows the definition's size; the maximum size set in the
      // constructor is not recomputed.
      text.setColumns(fieldDefinition.size);
   }
   public void setValue(String value){
      text.setText(value);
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
