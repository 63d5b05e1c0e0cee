package com.sytaria.cyflex.gp_test;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * An InputLine holds one logical input line, which may be continued over
 * several physical lines with a trailing backslash, together with the
 * comment and blank lines that precede it.
 */
public class InputLine {

	Vector<String> preceedingLines = null;
	Vector<String> inputLine = null;
	int lineNumber;
	
	public InputLine() {
	}
	
	public InputLine(LineNumberReader inputStream)
	throws IOException
	{	
		this();
		String inputLine = inputStream.readLine();

		// First, read all comment (#) and blank lines.
		// At this point, inputLine may be a keyword line or a single/multiple
		// element line.
		while (inputLine != null) {
			// Preceding comment and blank lines are stored trimmed, so write() does not reproduce
			// their original indentation.
			inputLine = inputLine.trim();
			if (inputLine.startsWith("#") == false && !inputLine.equals(""))
				break;
			if (preceedingLines == null)
				preceedingLines = new Vector<String>(1,1);
			preceedingLines.add(inputLine);
			inputLine = inputStream.readLine();
		}
		
		// LineNumberReader has just counted the first non-comment line, so this is its 1-based
		// number. Continuation lines do not change it.
		lineNumber = inputStream.getLineNumber();
		
		// Next, append all the lines for this read.
		if (inputLine != null) {
			this.inputLine = new Vector<String>(1,1);
			this.inputLine.add(inputLine);
		}
		
		// A line ending in a backslash continues on the next physical line. The backslash stays in
		// the stored text and is only dropped by getInputLine().
		while ((inputLine != null) && (inputLine.endsWith("\\"))) {
			String nextLine = inputStream.readLine();
			// A comment line inside a continuation is not stored, and the continuation goes on.
			if ((nextLine != null) && nextLine.startsWith("#")) continue;
			inputLine = nextLine;
			if (inputLine != null) {
				inputLine = inputLine.trim();
				this.inputLine.add(inputLine);
			}
		}
	}

	public Vector<String> getPreceedingLines() {
		return preceedingLines;
	}

	public void setPreceedingLines(Vector<String> preceedingLines) {
		this.preceedingLines = preceedingLines;
	}

	public void setPreceedingLines(String string) {
		preceedingLines = new Vector<String>(1);
		preceedingLines.add(string);
	}

	/**
	 * @return the joined input line with continuation backslashes removed,
	 *         or null if there is none
	 */
	public String getInputLine() {
		if ((inputLine == null) || (inputLine.size() == 0))
			return null;
		else if (inputLine.size() == 1)
			return (String) inputLine.elementAt(0);
		else {
			StringBuilder value = new StringBuilder(100);
			for (int i = 0; i < inputLine.size(); i++) {
				String s = (String) inputLine.elementAt(i);
				// Every part but the last loses its final character, the continuation backslash.
				// For example, "@KEY a \" and "b" join to "@KEY a b".
				if (i < (inputLine.size() - 1))
					value.append(s.substring(0,s.length()-1));
				else
					value.append(s);
			}
			return value.toString();
		}
	}

	public void setInputLine(String string) {
		inputLine = new Vector<String>(1);
		inputLine.add(string);
	}
	
	public void setInputLine(Vector<String> strings) {
		this.inputLine = strings;
	}

	public boolean isEOF() {
		// True at end of input, when no non-comment line was found. Also true for an instance made
		// with the no-argument constructor until an input line is set.
		if (inputLine == null)
			return true;
		return false;
	}

	public boolean isKeywordLine() {
		if ((inputLine == null) || (inputLine.size() == 0))
			return false;
		if (((String)inputLine.elementAt(0)).startsWith("@"))
			return true;
		return false;
	}
	
	public void write(PrintWriter outputStream) {
		if (preceedingLines != null)
			for(String element:preceedingLines)
				outputStream.println(element);
		// Continuation lines are written as stored, backslashes included, so each physical line is
		// reproduced.
		if (inputLine != null)
			for(String element:inputLine)
				outputStream.println(element);
	}

	public void generateError(Vector<String> errors) {
		if ((inputLine != null) && (inputLine.size() > 0))
			errors.add("\nERROR at line number " + lineNumber + " :" + inputLine.elementAt(0));
		else
			errors.add("\nERROR at line number " + lineNumber);
	}

}
