/*
 * Builds a history list from the variables whose types have units, rather than from a file. Each
 * row holds name[units], a history flag and a tolerance. The flag alternates Off/On and the
 * tolerance counts upward from 0 across all rows. writeFile writes nothing.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.VariableType;
import com.sytaria.cyflex.utilities.Variables;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Vector;

public class HistoryUpdateSpecComponent extends ListSpecComponent {
	public HistoryUpdateSpecComponent(FieldDefinition[] fields) {
		super(fields);
		BufferedReader br = null;
		// readFile ignores its reader, so passing null here only triggers the list build.
		readFile(br);
	}

	// Builds the list from the known variables; the reader is not used
	public void readFile(BufferedReader inFile) {
		int defaultTolerance = 0;
		boolean defaultHistoryState = false;
		Vector<VariableInfo> variables = new Vector<VariableInfo>(10, 5);
		VariableType[] types = Variables.getTypes();
		for (VariableType variableType : types) {
			if (variableType.unitsAvailable) {
				String[] names = Variables.getTypeVariables(variableType.typeName);
				for (String name : names) {
					String units = Variables.variableToUnits(name);
					VariableInfo variableInfo = new VariableInfo();
					variableInfo.variableNameUnits = name + "[" + units + "]";
					if (defaultHistoryState) {
						variableInfo.historyFlag = "On";
					} else {
						variableInfo.historyFlag = "Off";
					}
					// Flags go Off, On, Off, ... in variable order across all types, not
					// restarting per type.
					defaultHistoryState = !defaultHistoryState;
					variableInfo.tolerance = "" + defaultTolerance;
					defaultTolerance++;
					variables.add(variableInfo);
				}
			}
		}
		// Replaces any existing values, one ListItem per collected variable.
		values = new Vector<ListItem>(variables.size());
		for (VariableInfo info : variables) {
			ListItem listItem = new ListItem(fields.length);
			listItem.inputValues[0] = info.variableNameUnits;
			listItem.inputValues[1] = info.historyFlag;
			listItem.inputValues[2] = info.tolerance;
			values.add(listItem);
		}
	}

	/**
	 * Pads the name to one past the longest name in the list, then adds the flag and the
	 * tolerance. For example, with a longest name of 6 characters, "ab[x]" plus Off and 0 gives
	 * "ab[x]  Off 0". The extra space after "On" lines it up with "Off".
	 */
	public String displayRecord(int recordNumber) {
		int maxLength = 0;
		int length;
		for (ListItem listItem : values) {
			length = listItem.inputValues[0].length();
			if (length > maxLength) {
				maxLength = length;
			}
		}
		StringBuilder sb = new StringBuilder(30);
		ListItem item = values.elementAt(recordNumber);
		sb.append(item.inputValues[0]);
		while (sb.length() <= maxLength) {
			sb.append(" ");
		}
		sb.append(item.inputValues[1]);
		if (item.inputValues[1].equals("On")) sb.append(" ");
		sb.append(" ");
		sb.append(item.inputValues[2]);
		return sb.toString();
	}

	public void writeFile(PrintWriter outFile) {
	}

	/**
	 * Holds one row before it is copied into a ListItem; the no-argument form starts Off with
	 * tolerance "0".
	 */
	class VariableInfo {
		public String variableNameUnits;
		public String historyFlag;
		public String tolerance;

		public VariableInfo() {
			variableNameUnits = "";
			historyFlag = "Off";
			tolerance = "0";
		}

		public VariableInfo(String variableNameUnits, String historyFlag, String tolerance) {
			this.variableNameUnits = variableNameUnits;
			this.historyFlag = historyFlag;
			this.tolerance = tolerance;
		}
	}
}
