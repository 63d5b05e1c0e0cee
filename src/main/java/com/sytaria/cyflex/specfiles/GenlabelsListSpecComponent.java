/*
 * Reads label records as one line of fields followed by a quoted equation line, then splits the
 * joined text into one value per field definition.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.PrintWriter;

public class GenlabelsListSpecComponent extends ListSpecComponent {
	private static final int INT_TRANSITION_EVENT = 5;

	public GenlabelsListSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	/**
	 * Returns null at the terminator line; otherwise appends the equation, quoted, to the record
	 * line so the tokenizer sees it as the final token.
	 */
	public RetrievedComments readRecord(BufferedReader inFile) {
		RetrievedComments retrievedComments;
		String line = null;
		retrievedComments = super.readRecord(inFile);
		if (checkForTerminatorLine(retrievedComments)) {
			return null;
		}
		boolean enabled = retrievedComments.isEnabled();
		line = readEquation(enabled, inFile);
		// Wrapping happens only when the text neither starts nor ends with a quote, so abc becomes
		// "abc".
		if (!line.startsWith("\"") && !line.endsWith("\"")) {
			line = "\"" + line + "\"";
		}
		retrievedComments.nextLine = retrievedComments.nextLine + " " + line;
		return retrievedComments;
	}

	public ListItem parseRetrievedComments(RetrievedComments retrievedComments) {
		ListItem listItem;
		int i;
		int j;
		int numberElements;
		SimpleTokenizer st = new SimpleTokenizer();
		st.setRetainQuotes(true);

		if (checkForTerminatorLine(retrievedComments)) {
			return null;
		}
		listItem = new ListItem();
		listItem.comments = retrievedComments.comments;
		listItem.enabled = retrievedComments.isEnabled();
		if (!listItem.enabled) {
			// Disabled records carry a two-character prefix that is skipped before tokenizing.
			st.setString(retrievedComments.nextLine.substring(2));
		} else {
			st.setString(retrievedComments.nextLine);
		}
		numberElements = fields.length;
		listItem.inputValues = new String[numberElements];
		// Missing tokens come back null, which lets modifyRecord detect a short record before
		// defaults fill the gaps.
		for (j = 0; j < numberElements; j++) {
			listItem.inputValues[j] = st.nextToken();
		}
		modifyRecord(listItem);
		for (i = 0; i < numberElements; i++) {
			if (listItem.inputValues[i] == null || listItem.inputValues[i].equals("")) {
				listItem.inputValues[i] = fields[i].defaultValue;
			}
		}
		// Strip the surrounding quotes from the last value
		i = numberElements - 1;
		if (listItem.inputValues[i].length() > 2) {
			listItem.inputValues[i] = listItem.inputValues[i].substring(1, listItem.inputValues[i].length() - 1);
		}
		validate(listItem, getValidator());
		return listItem;
	}

	protected void modifyRecord(ListItem listItem) {
	}

	public void readFile(BufferedReader inFile) {
		super.readFile(inFile);
	}

	public void writeFile(PrintWriter outFile) {
		super.writeFile(outFile);
	}

	/**
	 * For the "Real Vars" component, field 4 stays disabled while field 1 is blank or "-".
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled && componentName.equals("Real Vars")) {
			String value = fields[1].field.getValue();
			if (value == null || value.trim().equals("") || value.trim().equals("-")) {
				fields[4].field.setEnabled(false);
			}
		}
	}
}
