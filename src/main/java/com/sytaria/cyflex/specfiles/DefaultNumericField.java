package com.sytaria.cyflex.specfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 
 * A simple JTextField based numeric field.  Can perform validation and it's
 * subtype options can specify a range or even attempt an integer parse.
 * 
 * @see AbstractNumericField
 * 
 */
public class DefaultNumericField extends AbstractNumericField {
	
	protected JTextField text;

	public DefaultNumericField() {
		super();
		text = new JTextField(10);
		text.setMaximumSize(text.getPreferredSize());
	}
	@Override
	public JComponent getComponent() {
		// If there is no definition yet, an open double range is used.
		processSubType(fieldDefinition == null ? "doubleRange:," : fieldDefinition.subtype);
		return text;
	}

	@Override
	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}
	
	@Override
	public String getValue() {
		return text.getText();
	}
	
	public void setFieldDefinition(FieldDefinition fieldDefinition) {
		super.setFieldDefinition(fieldDefinition);
		// The definition must not be null; its size sets the column count.
		text.setColumns(fieldDefinition.size);
		processSubType(fieldDefinition.subtype);
	}
	
	/**
	 * Uses superclass parsing so we accept the same types as that class; "integer"
	 * maps to an open integer range and an empty subtype to an open double range.
	 * 
	 */
    public void processSubType(String subtype) {
    	if (subtype != null && !subtype.trim().isEmpty()) {
   			// Only an exact "integer" is mapped, to an open int range. Blank or null becomes
   			// "doubleRange:," and any other text goes to the superclass unchanged.
   			if (subtype.equals("integer")) {
   				super.processSubType("intRange:,");
   			} else {
   			super.processSubType(subtype);	
   			}
       	} else {
			super.processSubType("doubleRange:,");
   		} 
    }
	
	@Override
	public void setValue(String value) {
		text.setText(value);
	}
	
	@Override
	public void addActionListener(final ActionListener l) {
		super.addActionListener(l);
		text.addActionListener(l);
		// Focus loss fires this action listener with command "Action". Each call adds a focus
		// listener for its own listener only, so every listener runs once per focus loss.
		text.addFocusListener(new FocusAdapter() {
	        public void focusLost(FocusEvent e) {
	        	ActionEvent ae = new ActionEvent(text, 1, "Action");
	        	l.actionPerformed(ae);
	        }
	    });
	}
	
	public boolean valid(String inString) {
		return isRangeValid(inString);
	}	

}
