package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.SimpleTokenizer;
import com.sytaria.cyflex.utilities.Validator;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class SpecComponent {
	boolean dollarTerminated = false;
	protected boolean valid = true;
	protected Vector<ListItem> values;
	String componentName = "unknown";
	String lastErrorComponentName = "";
	String subTitle;
	boolean keywordComponent = false;
	private String keyword = null;

	public static final int NO_PROBLEM = 0;
	public static final int PROCEED = 1;
	public static final int DONTPROCEED = 2;

	protected SpecFile specFile = null;
	protected Mediator mediator;
	protected boolean commentEachLine;
	protected String formatting;
	protected String[] formats;
	protected String headers;
	protected String[] headersArray;
	protected String sectionHeading;
	protected String lineHeading;
	protected RetrievedComments terminatorLine = null;
	protected int maximumValues = 0;


	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

	public Mediator getMediator() {
		return mediator;
	}

	public void setSpecFile(SpecFile specFile) {
		this.specFile = specFile;
	}


	public SpecFile getSpecFile() {
		return this.specFile;
	}


	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}


	public String getSubTitle() {
		return this.subTitle;
	}


	public void populateGUI() {
	}


	/**
	* Adds an error message string to the vector of error messages of this spec file.
	*/
	public void addReadError(String errorMessage) {
		// The group line and a preceding blank line are added once per run of consecutive errors
		// from the same component.
		if (!lastErrorComponentName.equals(getComponentName())) {
			lastErrorComponentName = getComponentName();
			specFile.addReadError("");
			specFile.addReadError("Following errors for component " + lastErrorComponentName);
		}
		specFile.addReadError(errorMessage);
	}

	/**
	* Clears all values and resets the last error component name.
	*/
	public void clear() {
		if (values != null)
			values.clear();
		lastErrorComponentName = "";
	}

	public void setKeywordComponent(boolean keywordComponent) {
		this.keywordComponent = keywordComponent;
	}

	public String getKeyword() {
		return keyword;
	}


	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}


	public boolean getKeywordComponent() {
		return keywordComponent;
	}


	public void setEnabled(boolean enable) {
	}


	/**
	* Reads this component's part of a spec file.
	*/
	public abstract void readFile(BufferedReader inFile);


	/**
	* Returns the result of proceed().
	*/
	public String proceedWithExit() {
		return proceed();
	}


	public String proceed() {
		return null;
	}


	public void setDollarTerminated(boolean dollarTerminated) {
		this.dollarTerminated = dollarTerminated;
	}


	protected void getHeaders() {
		headersArray = headers.split(",");
	}


	protected void writeSectionHeading(PrintWriter outFile, ListItem initialItem) {
		if (sectionHeading != null && sectionHeading.length() > 0 && generateHeader(initialItem)
			&& specFile.generateHeader(this)) {
			outFile.println("");
			writeHeading(outFile, sectionHeading);
			outFile.println("");
		}
	}


	protected void writeHeading(PrintWriter outFile, String heading) {
		// A heading piece that is "B" after trimming becomes an empty line. Other pieces are
		// written untrimmed after "# ".
		String[] lines = heading.split("\\|");
		for (String line : lines)
			outFile.println(line.trim().equals("B") ? "" : "# " + line);
	}


	/**
	* Writes the spec Value into a spec file.
	*/
	public void writeFile(PrintWriter outFile) {
		// The header is written only when the first item carries no comments of its own, so a
		// header already kept among those comments is not printed twice.
		ListItem initialItem = (values != null) && (values.size() > 0) ? values.elementAt(0) : null;
		writeSectionHeading(outFile, initialItem);
		if (formatting == null || formatting.length() == 0) {
			for (ListItem listItem : values) {
				printStringArray(listItem.comments, outFile);
				writeRecord(listItem, outFile);
			}
		} else {
			if ((headers != null) && (headers.length() > 0)) {
				getHeaders();
				for (int i = 0; i < headersArray.length; i++)
					if (headersArray[i].equals("null"))
						headersArray[i] = "";
			}
			formats = formatting.split(",");
			for (int i = 0; i < formats.length; i++)
				formats[i] = formats[i].trim();
			// With commentEachLine, writeRecordFormatted writes a header before each record
			// instead.
			if (!commentEachLine && headers != null && headers.length() > 0
				&& generateHeader(initialItem))
				formatValues(true, headersArray, outFile, true);
			for (ListItem listItem : values)
				writeRecordFormatted(listItem, outFile);
		}
		// A terminator read from the file is written back with its comments. Otherwise "$" is
		// written only for dollar-terminated components.
		if (terminatorLine != null) {
			printStringArray(terminatorLine.comments, outFile);
			outFile.println(terminatorLine.nextLine);
		} else if (dollarTerminated)
			outFile.println("$");
	}


	private boolean generateHeader(ListItem listItem) {
		// With no items, a kept terminator line carries its own comments, so no header is written.
		if (listItem == null && terminatorLine != null)
			return false;
		return (listItem == null || listItem.comments == null || listItem.comments.length == 0);
	}


	/**
	 * Format codes: "N" ends a line, "\\" ends it with a continuation backslash (not in headers),
	 * "B" or "Bn" adds n blanks (default 1), "E" writes the value as a wrapped equation, and
	 * anything else pads one value through format(). Header lines start with "#", disabled records
	 * with "#~".
	 */
	protected void formatValues(boolean enable, String[] values, PrintWriter outFile,
		boolean generateHeader) {
		int iformat;
		boolean lineBegin = true;
		StringBuilder line = new StringBuilder(80);
		if (generateHeader)
			line.append("#");
		else if (enable == false)
			line.append("#~");
		// Walks every format code, but iformat advances only for codes that consume a value ("E"
		// and the padding codes). "N", "\\" and "B" consume none.
		for (int i = iformat = 0; i < formats.length; i++) {
			// Runs before every code, including "N", "B" and "\\". Any format still left after the
			// last value is used stops the program with status 1.
			if (iformat >= values.length) {
				System.out.println("Number of formats and number of values are not\n" //
					+ "compatable.  Check the XML confirmation file for\n" //
					+ "a mismatch.  Component: " + getComponentName());
				System.exit(1);
			}
			if (i >= formats.length) {
				if (!lineBegin)
					line.append(" ");
				line.append(values[iformat]);
				if (!generateHeader && lineBegin)
					line.append(" ");
				++iformat;
				lineBegin = false;
			} else if (formats[i].equals("N") || formats[i].equals("\\")) {
				if (!generateHeader && formats[i].equals("\\"))
					line.append(" \\");
				writeFormattedLine(line.toString(), outFile);
				line = new StringBuilder(80);
				if (generateHeader)
					line.append("#");
				else if (enable == false)
					line.append("#~");
				lineBegin = true;
			} else if (formats[i].startsWith("B")) {
				int blankSpaces = 1;
				if (formats[i].length() > 1) {
					try {
						blankSpaces = Integer.parseInt(formats[i].substring(1));
					} catch (NumberFormatException numberFormatException) {
						System.out.println("Invalid format: " + formats[i] //
							+ "\nFull format: " + formatting);
					}
				}
				for (int n = 0; n < blankSpaces; n++)
					line.append(" ");
			} else if (formats[i].equals("E")) {
				// Headers have no equation text, so only the pending line is flushed, but the
				// header slot is still consumed.
				if (generateHeader)
					writeFormattedLine(line.toString(), outFile);
				else
					writeEquation(enable, values[iformat], outFile);
				line = new StringBuilder(80);
				// The prefix is needed only when further codes follow on the new line.
				if (i + 1 < formats.length) {
					if (generateHeader)
						line.append("#");
					else if (enable == false)
						line.append("#~");
				}
				++iformat;
			} else {
				if (!lineBegin)
					line.append(" ");
				line.append(format(values[iformat], formats[i]));
				// In records the first value on a line gets an extra trailing space. With L4,R3
				// and values "ab","7", the line is "ab" + 2 pad + 2 spaces + "  7".
				if (!generateHeader && lineBegin)
					line.append(" ");
				++iformat;
				lineBegin = false;
			}
		}
		// Values left over after all formats are used are appended unformatted.
		while (iformat < values.length) {
			if (!lineBegin)
				line.append(" ");
			line.append(values[iformat]);
			if (!generateHeader && lineBegin)
				line.append(" ");
			++iformat;
			lineBegin = false;
		}
		if (line.length() > 0)
			writeFormattedLine(line.toString(), outFile);
	}


	private void writeFormattedLine(String line, PrintWriter outFile) {
		if (line.trim().equals("#~"))
			outFile.println("#");
		else
			outFile.println(line);
	}


	/**
	 * The first letter is the alignment (L, R or C) and the rest is the width. A value at least as
	 * wide is returned as is. A missing or non-numeric width prints a message and returns the
	 * value unpadded. For C6 and "ab": 2 blanks, "ab", 2 blanks.
	 */
	protected String format(String value, String format) {
		int width = 0;
		if (format.length() < 1)
			return value;
		try {
			width = Integer.parseInt(format.substring(1));
		} catch (NumberFormatException numberFormatException) {
			System.out.println("Invalid format: " + format //
				+ "\nFull format: " + formatting);
			return value;
		}
		if (value.length() >= width)
			return value;
		StringBuilder retval = new StringBuilder(width);
		if (format.startsWith("L")) {
			retval.append(value);
			for (int f = value.length(); f < width; ++f)
				retval.append(" ");
		} else if (format.startsWith("R")) {
			for (int i = 0; i < width - value.length(); i++)
				retval.append(" ");
			retval.append(value);
		} else if (format.startsWith("C")) {
			int f;
			for (f = 0; f < (width - value.length()) / 2; ++f)
				retval.append(" ");
			retval.append(value);
			for (f = retval.length(); f < width; ++f)
				retval.append(" ");
		}
		return retval.toString();
	}


	/**
	* quoteString quotes a string containing a space, otherwise trims it; a dash if it's null.
	*/
	public static String quoteString(String str) {
		if (str == null) {
			return "-";
		} else if (str.trim().indexOf(" ") >= 0) {
			return "\"" + str + "\"";
		} else
			return str.trim();
	}


	/**
	* Writes (one) record (one line) to the output file.
	*/
	public void writeRecord(ListItem listItem, PrintWriter outFile) {
		if (formatting == null || formatting.length() == 0)
			writeRecordPlain(listItem, outFile);
		else
			writeRecordFormatted(listItem, outFile);
	}


	protected void writeRecordFormatted(ListItem listItem, PrintWriter outFile) {
		StringBuilder line = new StringBuilder(80);
		if (commentEachLine && generateHeader(listItem)) {
			if (lineHeading != null)
				writeHeading(outFile, lineHeading);
			else if (headersArray != null)
				formatValues(listItem.enabled, headersArray, outFile, true);
		} else
			printStringArray(listItem.comments, outFile);
		formatValues(listItem.enabled, listItem.inputValues, outFile, false);
		listItem.saveOriginalValues(false);
	}


	public static void writeRecordPlain(ListItem listItem, PrintWriter outFile) {
		StringBuilder line = new StringBuilder(80);
		if (!listItem.enabled)
			line.append("#~");
		for (int j = 0; j < listItem.inputValues.length; j++) {
			if (j > 0)
				line.append(' ');
			line.append(quoteString(listItem.inputValues[j]));
		}
		outFile.println(line.toString());
		listItem.saveOriginalValues(false);
	}


	/**
	* Handles item deletion from the spec file list.  Removes the item from the vector
	* objects if neccessary.  Returns true if action was necessary, false otherwise.
	*/
	public boolean itemDeleted(int i) {
		if (values == null)
			return false;
		if (i < 0 || i >= values.size())
			return false;
		values.removeElementAt(i);
		return true;
	}


	/**
	* Returns the name of the component.
	*/
	public String getComponentName() {
		return componentName;
	}


	/**
	* Sets the name of the component.
	*/
	public void setComponentName(String name) {
		componentName = name;
	}


	/**
	* Returns the vector containing all the values.
	*/
	public Vector<ListItem> getValues() {
		return values;
	}


	/**
	* Sets the internal vector values to vector 'val'.
	*/
	public void setValues(Vector<ListItem> val) {
		values = val;
	}


	/**
	* Returns the panel associated with a component.
	*/
	public JPanel getPanel() {
		return null;
	}


	/**
	* Returns true if there is a gui for this component, false otherwise.
	*/
	public boolean guiAvailable() {
		return true;
	}


	/**
	* Extracts the data from a RetrievedComments object into a ListItem holding the comments,
	* the enabled state and the expected number of input values.
	*/
	public ListItem parseRetrievedComments(RetrievedComments retrievedCommentsInfo,
		int numberElementsExpected) {
		ListItem item = null;
		SimpleTokenizer tok = new SimpleTokenizer();
		tok.setRetainQuotes(true);
		if (checkForTerminatorLine(retrievedCommentsInfo))
			return null;
		item = new ListItem();
		item.comments = retrievedCommentsInfo.comments;
		item.enabled = retrievedCommentsInfo.isEnabled();
		// A disabled line has its first two characters skipped before tokenizing.
		if (!item.enabled)
			tok.setString(retrievedCommentsInfo.nextLine.substring(2));
		else
			tok.setString(retrievedCommentsInfo.nextLine);
		item.inputValues = new String[numberElementsExpected];
		// Exactly numberElementsExpected tokens are taken; extra tokens on the line are ignored.
		for (int j = 0; j < numberElementsExpected; ++j)
			item.inputValues[j] = tok.nextToken();
		return item;
	}


	//
	// Checks for presence of a termination line, and processes it if it's there.
	// returns true if found, false otherwise.
	//
	public boolean checkForTerminatorLine(RetrievedComments retrievedCommentsInfo) {
		if (retrievedCommentsInfo == null)
			return true;
		if (dollarTerminated
			&& (retrievedCommentsInfo.nextLine != null && retrievedCommentsInfo.nextLine.trim()
				.startsWith("$"))) {
			terminatorLine = retrievedCommentsInfo;
			return true;
		} else if (retrievedCommentsInfo.nextLine == null) {
			specFile.setTail(retrievedCommentsInfo.comments);
			return true;
		} else
			return false;
	}


	public Vector<String> validate(ListItem item, Validator[] validators) {
		Vector<String> errors = new Vector<String>();
		int i;
		for (i = 0; i < validators.length; i++)
			if (validators[i] != null) {
				if (item.inputValues[i] == null)
					errors.add(" Item " + (i + 1) + " has a null value");
				else if (!validators[i].valid(item.inputValues[i]))
					errors.add(validators[i].getMessage());
			}
		if (errors.size() > 0)
			return errors;
		return validateRecord(item);
	}

	public Vector<String> validateRecord(ListItem listItem) {
		return new Vector<String>(1);
	}


	public static void printStringArray(String[] aString, PrintWriter outFile) {
		if (aString != null) {
			for (int i = 0; i < aString.length; i++)
				if (aString[i] != null)
					outFile.println(aString[i]);
		}
	}


	/**
	* Prints the first input value of each item on one line (not comments).
	*/
	public void printValues(Vector<ListItem> v, boolean enable, PrintWriter outFile) {
		StringBuilder sBuff = new StringBuilder(20);
		if (!enable)
			sBuff.append("#~");
		for (ListItem item : v) {
			sBuff.append(quoteString(item.inputValues[0]));
			if (item != v.lastElement())
				sBuff.append(' ');
		}
		outFile.println(sBuff.toString());
	}


	/**
	 * Lines are cut only while more than 80 characters remain, so positions up to i+75 always
	 * exist. The cut falls after a blank between i+50 and i+75. If that blank is below i+60 or
	 * there is none, the cut falls after an operator or ")" instead. If neither is found, index
	 * ends at i+49 and 50 characters are cut. Each cut line ends with "\\".
	 */
	public void writeEquation(boolean enable, String equation, PrintWriter outFile) {
		int eqlen = equation.length();
		int i = 0;
		int index;
		while (eqlen > 80) {
			for (index = i + 75; index >= i + 50 && equation.charAt(index) != ' '; index--) {
			}
			if (index < i + 60) {
				for (index = i + 75; index >= i + 50 && equation.charAt(index) != '+'
					&& equation.charAt(index) != '-' && equation.charAt(index) != '*'
					&& equation.charAt(index) != '/' && equation.charAt(index) != ')'; index--) {
				}
			}
			if (!enable)
				outFile.print("#~");
			outFile.print(equation.substring(i, index + 1));
			outFile.println("\\");
			i = index + 1;
			eqlen = equation.length() - i;
		}
		if (eqlen > 0) {
			if (!enable)
				outFile.print("#~");
			outFile.println(equation.substring(i));
		}
	}


	/**
	 * Rejoins what writeEquation split. Enabled equations read lines not starting with "#".
	 * Disabled ones read "#~" lines without the prefix. Blank and other lines in between are
	 * skipped. A line ending in a backslash, optionally followed by blanks, continues the
	 * equation. On an exception the text read so far is returned.
	 */
	public String readEquation(boolean enable, BufferedReader inFile) {
		StringBuilder line = new StringBuilder(80);
		try {
			String nextLine = inFile.readLine();
			while (nextLine != null) {
				nextLine = nextLine.trim();
				if (!nextLine.equals("")
					&& ((enable && !nextLine.startsWith("#")) || (!enable && nextLine
						.startsWith("#~")))) {
					line.append(enable ? nextLine : nextLine.substring(2));
					if (nextLine.matches(".*\\\\ *")) {
						while (line.charAt(line.length() - 1) == ' ')
							line.deleteCharAt(line.length() - 1);
						line.deleteCharAt(line.length() - 1); // get rid of \ character
					} else
						break;
				}
				nextLine = inFile.readLine();
			}
		} catch (Exception ex) {
			CyflexLib.errorOnException(ex, "SpecComponent:readEquation");
		}
		return line.toString();
	}


	public RetrievedComments readRecord(BufferedReader inFile) {
		RetrievedComments retrievedCommentsInfo = readRecordStatic(inFile, specFile);
		if (checkForTerminatorLine(retrievedCommentsInfo))
			return null;
		else
			return retrievedCommentsInfo;
	}


	/**
	* Reads comment lines up to the next non-comment line.
	* @param inFile The input source.
	* @param specfile The spec file receiving file comments and the spec file description.
	* @return The comments read and the next non-comment line.  Null if the file ends without
	*			comments or on error.
	*/
	public static RetrievedComments readRecordStatic(BufferedReader inFile, SpecFile specfile) {
		// "#~" lines are disabled records, not comments, so they end the scan like data lines. The
		// two marker lines hand the following lines to specfile instead of collecting them.
		Vector<String> comments = new Vector<String>(2, 2);
		String nextLine = null;
		try {
			nextLine = inFile.readLine();
			while (nextLine != null && (nextLine.trim().startsWith("#") || nextLine.trim().equals(""))
				&& !nextLine.trim().startsWith("#~")) {
				if (nextLine.trim().equals(SpecFile.beginFileComments))
					specfile.readFileComments(inFile);
				else if (nextLine.trim().equals("#Begin_spec_file_description"))
					specfile.readSpecFileDescription(inFile);
				else
					comments.add(nextLine);
				nextLine = inFile.readLine();
			}
		}
		catch (Exception ex) {
			CyflexLib.errorOnException(ex, "SpecComponent:readRecordStatic");
			return null;
		}
		// At end of file, collected comments come back with a null nextLine, while no comments
		// gives null.
		if (nextLine == null)
			if (comments.size() > 0)
				return new RetrievedComments(comments.toArray(new String[0]), null);
			else
				return null;
		else
			return new RetrievedComments(comments.toArray(new String[0]), nextLine);
	}


	/**
	* Sets the maximum number of values allowed for a component.
	*/
	public void setMaximumValues(int number) {
		maximumValues = number;
	}


	/**
	* Returns the maximum number of values allowed for a component.
	*/
	public int getMaximumValues() {
		return maximumValues;
	}


	/**
	* Moves editor comments found in comments[] to editorComments.
	* @return Array with the remaining comments, or null if all comments are editor comments.
	* 		If comments is null or a zero-length array, it is returned unchanged.
	*/
	public static String[] checkForEditorComments(Vector<String> editorComments, String[] comments) {
		if (comments == null || comments.length == 0)
			return comments;
		Vector<String> v = new Vector<String>(comments.length);
		int i;
		for (i = 0; i < comments.length; i++)
			if (comments[i] != null)
				v.addElement(comments[i]);
		// Now look for editor do_not_edits starting from end of list.
		for (i = v.size() - 1; i >= 0; i--) {
			if (v.elementAt(i).startsWith("#:EDITOR_DO_NOT_EDIT ")) {
				editorComments.addElement(v.elementAt(i));
				v.remove(i);
			}
		}
		if (v.size() > 0)
			return v.toArray(new String[0]);
		else
			return null;
	}


	/**
	* Returns validation messages for all data; none by default.
	*/
	public Vector<String> validateAllData() {
		return new Vector<String>(0);
	}


	/**
	* Shows the messages of the global checks, if any.
	*/
	public void performGlobalChecks() {
		showErrors(getGlobalChecks());
	}


	/**
	* Returns the messages of the global checks; none by default.
	*/
	public Vector<String> getGlobalChecks() {
		return new Vector<String>(0);
	}


	/**
	* Sets the tab validity display depending on the current validity status (all data is checked).
	* Modifies the valid field.
	* @param myTabIndex Index of tab, controlled by parent.
	*/
	public void setValidDisplay(int myTabIndex) {
		valid = (validateAllData().size() == 0);
		if (valid) {
			// Disabled items never make the tab invalid.
			for (ListItem listItem : values) {
				if (!listItem.enabled)
					continue;
				if (!listItem.isValid()) {
					valid = false;
					break;
				}
			}
		}
		specFile.getMainTier().setTabValid(myTabIndex, valid);
	}


	/**
	* Checks for unique generated key values.  Generates keys for all the enabled values.
	* @param columns: array of integer column offsets to be included in a key.
	* @return If passed, it's an empty Vector.  Otherwise it has an error message for each
	* non-unique key string.
	*/
	public Vector<String> getUniquenessCheck(int[] columns) {
		Vector<String> retval = new Vector<String>(1, 1);
		// Fewer than two items cannot clash. Disabled items are skipped.
		if (values.size() <= 1)
			return retval;
		Hashtable<String, String> hash = new Hashtable<String, String>(values.size() * 2);
		boolean firstTime;
		for (ListItem listItem : values) {
			if (!listItem.enabled)
				continue;
			String[] inputValues = listItem.inputValues;
			String key;
			if (columns.length == 1)
				key = inputValues[columns[0]];
			else {
				// For several columns the key joins their values with commas: columns {0,2} of
				// "a","x","b" give "a,b".
				StringBuilder sb = new StringBuilder(80);
				firstTime = true;
				for (int i : columns) {
					if (firstTime)
						firstTime = false;
					else
						sb.append(",");
					sb.append(inputValues[i]);
				}
				key = sb.toString();
			}
			if (hash.get(key) == null)
				hash.put(key, "");
			else
				retval.addElement(key + " already appears here and must only appear once.");
		}
		return retval;
	}


	/**
	 * Returns the current status of validity.
	*/
	public boolean isValid() {
		return valid;
	}
	

	public void showErrors(Vector<String> messages){
		if (messages != null && messages.size() > 0) {
			ShowFile showFile = new ShowFile(messages, "Errors In Data");
			// Needs the mediator set when there are messages to show.
			showFile.setLocationRelativeTo(mediator.getWindow().getRootPane());
			showFile.setVisible(true);
		}
	}

	public void finishSetup() {
	}



}
