/*
 * Provides an entry field backed by a StabilityTable. getComponent builds the table once and
 * caches its component. Validation, value access and enabling all delegate to the table, so
 * getComponent must run before any of them.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.Field;

import javax.swing.JComponent;

/**
 * A class to allow users to enter warm up stability data.   
 */
public class WarmUpStabilityField extends Field {
	private JComponent component;
	private StabilityTable table;

	public boolean valid(String value) {
		if ((value == null) || value.trim().isEmpty()) {
			message = "No warm up stability data entered.";
			return false;
		}

		// A blank value fails before the table is asked. Any non-empty text from the table becomes
		// the field's message and fails validation.
		String messages = table.validate(value);

		if ((messages != null) && (!messages.isEmpty())) {
			message = messages;
			return false;
		}

		return true;
	}

	public JComponent getComponent() {
		if (table == null) {
			table = new StabilityTable((Mediator) mediator);
			component = table.getComponent();
		}

		return component;
	}

	public void setEnabled(boolean enabled) { table.setEnabled(enabled); }

	public String getValue() { return table.getValue(); }

	public void setValue(String value) { table.setValue(value); }

	public StabilityTable getTable() { return table; }
}
