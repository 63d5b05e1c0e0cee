/*
 * Reads, lists, edits and writes digital output records, each spanning two lines of the file. The
 * first line holds two values followed by the function code, which may run over several tokens;
 * these are joined with ", " into slot 2. When the function code is OUTPUT_INTEGER, the second
 * line supplies only slots 3 and 10, and the other slots are blanked except slot 8, which is set
 * to "OFF". writeRecordFormatted and functionCodeChanged follow the same split. readFile
 * alternates readRecord and parseRetrievedComments until a terminator line, keeping valid items
 * and turning invalid ones into read errors.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Vector;

public class DigitalOutListSpecComponent extends ListSpecComponent {

	private final static String OUTPUT_INTEGER = "OUTPUT_INTEGER";

	public DigitalOutListSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	/**
	 * Builds the list summary from an optional "DISABLED " prefix, slot 0 and slot 3. For example,
	 * an enabled item with slot 0 "7" and slot 3 "1" shows as "7 1".
	 */
	public String displayRecord(int recordNumber) {
		Vector values = getValues();
		ListItem listItem = (ListItem)values.elementAt(recordNumber);
		// A null entry shows as a single space rather than an empty string.
		if (listItem == null) return " ";
		StringBuilder sb = new StringBuilder(15);
		if (!listItem.enabled) sb.append("DISABLED ");
		sb.append(listItem.inputValues[0]).append(" ").append(listItem.inputValues[3]);
		return sb.toString();
	}


	public void readFile(BufferedReader inFile) {
		RetrievedComments retrievedComments = readRecord(inFile);
		// The loop also ends when parsing returns null, either at the end of the stream or at a
		// line starting with "$".
		while (!checkForTerminatorLine(retrievedComments) ){
			ListItem listItem = parseRetrievedComments(retrievedComments, fields.length, inFile);
			if (listItem == null) return;
			listItem.enabled = retrievedComments.isEnabled();
			Vector errors = validate(listItem, getValidator());
			// An invalid record is reported with its line followed by each error, and it is left
			// out of values. A valid record has its originals saved before it is appended.
			if (errors.size() > 0) {
				addReadError("Error(s) on line: " + retrievedComments.nextLine);
				for(int i = 0; i < errors.size(); i++) addReadError((String) errors.elementAt(i));
			} else {
				listItem.saveOriginalValues(false);
				values.add(listItem);
			}
			retrievedComments = readRecord(inFile);
		}
	}

	public ListItem parseRetrievedComments(RetrievedComments retrievedComments, int numberElements, BufferedReader inFile) {
		// A missing comment block or a line starting with "$" yields null, which also ends
		// readFile.
		if (retrievedComments == null || retrievedComments.comments == null || retrievedComments.nextLine.trim().startsWith("$")) return null;
		ListItem listItem = newListItem();
		listItem.comments = retrievedComments.comments;
		listItem.enabled = retrievedComments.isEnabled();
		SimpleTokenizer st = new SimpleTokenizer();
		st.setRetainQuotes(true);
		st.setString(!listItem.enabled ? retrievedComments.nextLine.substring(2) : retrievedComments.nextLine);
		listItem.inputValues = new String[numberElements];
		int i;
		// The first two tokens go to slots 0 and 1, and every remaining token on the first line is
		// joined into slot 2. For example, tokens A B C D give slot 2 the value "C, D".
		for (i = 0; i < 2; i++) {
			listItem.inputValues[i] = st.nextToken();
		}
		String token = st.nextToken();
		boolean firstTime = true;
		StringBuilder sb = new StringBuilder(20);
		while (token != null) {
			if (!firstTime) {
				sb.append(", ");
			} else {
				firstTime = false;
			}
			sb.append(token);
			token = st.nextToken();
		}
		listItem.inputValues[2] = sb.toString().trim();
		String line = "";
		//each record continues on a second line
		try {
			// The continuation line is read straight from inFile, so the next readRecord starts
			// after it. End of stream or a read error returns null, which stops readFile.
			line = inFile.readLine();
			if (line == null) {
				return null;
			}
			line = line.trim();
		} catch (Exception e) {
			CyflexLib.errorOnException(e, "DigitalOutListSpecComponent:parseRetrievedComments");
			return null;
		}
		// The continuation line of a disabled record carries the same two-character prefix.
		st.setString(!listItem.enabled ? line.substring(2) : line);

		if (!listItem.inputValues[2].equals(OUTPUT_INTEGER)) {
			// Missing tokens leave null in the standard slots; slots 9 and 10 are patched below.
			for (i = 3; i < numberElements; i++) {
				listItem.inputValues[i] = st.nextToken();
			}
		} else {
			// The integer layout's second line carries only slots 3 and 10.
			listItem.inputValues[3] = st.nextToken();
			listItem.inputValues[10] = st.nextToken();
			for (i = 4; i < 10; i++) {
				listItem.inputValues[i] = "";
			}
			// Slot 8 is set to "OFF" even though the integer layout does not write it.
			listItem.inputValues[8] = "OFF";
		}

		// A short standard line can leave slots 9 and 10 null, so they fall back to "" and "0".
		if (listItem.inputValues[9] == null) listItem.inputValues[9] = "";
		if (listItem.inputValues[10] == null) listItem.inputValues[10] = "0";
		listItem.saveOriginalValues(false);
		return listItem;
	}

	public void writeRecordFormatted(ListItem listItem, PrintWriter outFile) {
		printStringArray(listItem.comments, outFile);
		String[] values = null;

		// A standard record writes slots 0 to 9. An integer record writes slots 0 to 3 and then
		// slot 10, giving five columns.
		if (!listItem.inputValues[2].equals(OUTPUT_INTEGER)) {
			values = new String[10];
			for (int i = 0; i < 10; i++) values[i] = listItem.inputValues[i];
			formats = "L4,L4,L20,N,L15,L12,L12,L11,L12,L4,L4".split(",");
		} else {
			values = new String[5];
			for (int i = 0; i <= 3; i++) values[i] = listItem.inputValues[i];
			values[4] = listItem.inputValues[10];
			formats = "L4,L4,L20,N,L15,L4".split(",");
		}
		formatValues(listItem.enabled, values, outFile, false);
		listItem.saveOriginalValues(false);
	}

	void functionCodeChanged() {
		// Builds a scratch 11-slot item from the editor so that the function code in slot 2 can be
		// tested.
		ListItem listItem = new ListItem(11);
		vg.accumulateValues(listItem);
		boolean standardVisible = !listItem.inputValues[2].equals(OUTPUT_INTEGER);
		// Components 4 to 9 belong to the standard layout and component 10 to the integer layout,
		// so only one group is visible at a time.
		for (int i = 4; i < 10; i++) vg.getFullComponent(i).setVisible(standardVisible);
		vg.getFullComponent(10).setVisible(!standardVisible);
	}

	public void finishSetup() {
		// Every change to the function code field reruns functionCodeChanged.
		fields[2].field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				functionCodeChanged();
			}
		});
	}

}
