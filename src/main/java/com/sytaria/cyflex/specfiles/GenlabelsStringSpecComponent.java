package com.sytaria.cyflex.specfiles;

public class GenlabelsStringSpecComponent extends GenlabelsListSpecComponent {
	private static final int TRANSITION_EVENT = 4;

	public GenlabelsStringSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	protected void modifyRecord(ListItem listItem) {
		// A null in index 5 means no transition event was read. The label at 4 moves to 5, and 4
		// takes the column default.
		if (listItem.inputValues[5] == null) {
			// No transition event on the spec file -- the last value read is the label
			listItem.inputValues[5] = listItem.inputValues[4];
			listItem.inputValues[TRANSITION_EVENT] = fields[TRANSITION_EVENT].defaultValue;
		}
	}
}
