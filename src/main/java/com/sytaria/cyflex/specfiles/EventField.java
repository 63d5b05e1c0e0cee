/*
 * Field for an event name, shown either as a free text field or as a combo box of existing events.
 * getComponent picks the form: it tries the combo box only when a mediator and its facade exist
 * and the subtype is set and not "new", and it falls back to the text field when list_events
 * fails. Afterwards one of textField and comboBox is set and the other is null, and getValue,
 * setValue and setEnabled dispatch on that, so getComponent must run first. Validation uses one
 * shared event-name validator, which setFieldDefinition also installs on the definition.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.Validator;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class EventField extends Field {
	protected JTextField textField;
	protected JComboBox<String> comboBox;
	static Validator validator = ValidatorFactory.getEventNameValidator();

	public JComponent getComponent() {
		boolean isTextField = mediator == null || mediator.getFacade() == null || fieldDefinition.subtype == null
				|| (fieldDefinition.subtype != null && fieldDefinition.subtype.equals("new"));

		if (!isTextField) {
			ShellResult results = mediator.getFacade().executeShell("list_events", true);
			// Only a zero return code yields the combo box. Its list is the command's output split
			// into lines and sorted, and the subtype "new/old" makes it editable so new names can
			// be typed.
			if (results != null && results.returnValue == 0) {
				String[] events = results.standardOut.split(CyflexLib.lineSeparator);
				if (events.length > 0) {
					Arrays.sort(events);
					comboBox = new JComboBox<>(events);
					if (fieldDefinition.subtype != null && fieldDefinition.subtype.equals("new/old")) {
						comboBox.setEditable(true);
					}
					CyflexLib.setFixedHeight(comboBox);
					textField = null;
					return comboBox;
				}
			}
			// On failure, the result is printed and the code falls through to the text field.
			System.out.println(results);
		}

		textField = new JTextField(32);
		comboBox = null;
		CyflexLib.setFixedHeight(textField);
		// The text field checks input with the shared event-name validator.
		textField.setInputVerifier(new ComponentInputVerifier(textField, validator, textField));
		return textField;
	}

	public void setEnabled(boolean enabled) {
		if (textField != null) textField.setEnabled(enabled);
		else comboBox.setEnabled(enabled);
	}

	public void setFieldDefinition(FieldDefinition fieldDefinition) {
		super.setFieldDefinition(fieldDefinition);
		// Installs the same shared validator on the definition, so the definition and valid accept
		// the same names.
		fieldDefinition.validator = validator;
	}

	public String getValue() {
		if (textField != null) return textField.getText();
		else return (String)comboBox.getSelectedItem();
	}

	public void setValue(String value) {
		if (textField != null) textField.setText(value);
		else comboBox.setSelectedItem(value);
	}

	public boolean valid(String inString) {
		return validator.valid(inString);
	}
}
