/*
 * Adds a global check that reports duplicates in the channel column and the label column
 * separately.
 */
package com.sytaria.cyflex.specfiles;

import java.util.Vector;

public class InptSpecComponent extends ListSpecComponent {
	int channelColumn = 1;
	int labelColumn = 6;
	
	public InptSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}
	
	/**
	 * Checks each column on its own, so a duplicate channel is reported even when the labels
	 * differ. Each group that has messages is headed by a blank line and a title naming the
	 * component. An empty vector means no duplicates.
	 */
	public Vector<String> validateAllData() {
		int[] columns = new int[1];
		// Combine all of the invalid messages into this vector
		Vector<String> allMessages = new Vector<String>(0);
		// Check uniqueness of channel column
		columns[0] = channelColumn;
		Vector<String> messages = getUniquenessCheck(columns);
		if (messages.size() > 0) {
			allMessages.addElement(" ");
			allMessages.addElement(componentName + " - Duplicate channels:");
			allMessages.addAll(messages);
		}
		// Check uniqueness of label column
		columns[0] = labelColumn;
		messages = getUniquenessCheck(columns);
		if (messages.size() > 0) {
			allMessages.addElement(" ");
			allMessages.addElement(componentName + " - Duplicate labels");
			allMessages.addAll(messages);
		}
		return allMessages;
	}
	
	public Vector<String> getGlobalChecks() {
		return validateAllData();
	}
}
