package com.sytaria.cyflex.specfiles;

public class GenlabelsRealSpecComponent extends GenlabelsListSpecComponent {
	private static final int TRANSITION_EVENT = 7;

	public GenlabelsRealSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	protected void modifyRecord(ListItem listItem) {
		// A null in index 8 means no transition event was read. The label at 7 moves to 8, and 7
		// takes the column default.
		if (listItem.inputValues[8] == null) {
			// No transition event on the spec file -- the last value read is the label
			listItem.inputValues[8] = listItem.inputValues[7];
			listItem.inputValues[TRANSITION_EVENT] = fields[TRANSITION_EVENT].defaultValue;
		}
	}
}
