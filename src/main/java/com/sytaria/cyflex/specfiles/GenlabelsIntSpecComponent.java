/*
 * Adjusts integer label records after tokenizing, where a missing transition-event column shifts
 * the label into position.
 */
package com.sytaria.cyflex.specfiles;

public class GenlabelsIntSpecComponent extends GenlabelsListSpecComponent {
	private static final int TRANSITION_EVENT = 5;

	public GenlabelsIntSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	protected void modifyRecord(ListItem listItem) {
		// A null in slot 6 means one token fewer was read, so the value in slot 5 is really the
		// label and slot 5 takes the event default.
		if (listItem.inputValues[6] == null) {
			// No transition event on the spec file
			// -- the last value read is the label
			listItem.inputValues[6] = listItem.inputValues[5];
			listItem.inputValues[TRANSITION_EVENT] = fields[TRANSITION_EVENT].defaultValue;
		}
		// Any event other than "-" that parses as an integer is replaced by the field default;
		// text events are kept.
		if (!listItem.inputValues[TRANSITION_EVENT].equals("-")) {
			try {
				Integer.parseInt(listItem.inputValues[TRANSITION_EVENT]);
				listItem.inputValues[TRANSITION_EVENT] = fields[TRANSITION_EVENT].defaultValue;
			} catch (NumberFormatException e) {}
		}
	}
}
