/*
 * Checks one sample group record across its fields: when the input mode is CONTINUOUS, the scan
 * count, recorder submode and critical timeout must hold fixed values, and each broken rule adds
 * one message to the returned list.
 */
package com.sytaria.cyflex.specfiles;

import java.util.Vector;

public class SampleGroupSpecComponent extends OneItemSpecComponent {
	/**
	 * Positions in ListItem.inputValues; positions 2 and 3 are not checked here.
	 */
	private static final int INPUTMODE = 0;
	private static final int NUMBEROFSCANS = 1;
	private static final int RECSUBMODE = 4;
	private static final int TIMEOUT = 5;


	public SampleGroupSpecComponent(FieldDefinition[] fieldDefinitions) {
		super(fieldDefinitions);
	}


	@Override
	public Vector<String> validateRecord(ListItem listItem) {
		Vector<String> retval = new Vector<String>(3, 3);

		if (listItem.inputValues[INPUTMODE].equals("CONTINUOUS")) {
			if (!listItem.inputValues[NUMBEROFSCANS].equals("1"))
				retval.add("CONTINUOUS input mode requires # of scans to be 1.");
			if (!listItem.inputValues[RECSUBMODE].equals("-"))
				retval.add("CONTINUOUS input mode requires recorder submode to be '-'");
			// This can only hold once the submode check above has failed, so a NON_CRITICAL
			// submode with timeout "10" yields both messages.
			if (listItem.inputValues[RECSUBMODE].equals("NON_CRITICAL")
				&& !listItem.inputValues[TIMEOUT].equals("-"))
				retval.add("CONTINUE input mode + NON_CRITICAL recorder submode require critial timeout to be '-'");
		}
		// An empty vector means the record passed.
		return retval;
	}
}
