package com.sytaria.cyflex.gp_test;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
*	A line from the original input file
*/
public class InputLine{

	int lineNumber;			//The original line number on the input file.
	Vector<String> preceedingLines	//Comment or blank lines preceeding
				//the value line
			= null;
	Vector<String> inputLine		//The input lines
			= null;

public InputLine(){}

/**
*	Create a new instance of InputLine. Stores keyword lines and
*	arguments.
*
*	@param	lineReader	The input reader
*	@exception
*		IOException
*/
public InputLine(LineNumberReader lineReader)
		throws IOException{
	this();
	// Comment and blank lines before the value line are trimmed and kept in preceedingLines, so
	// write can reproduce them.
	String inLine = lineReader.readLine();
	while (inLine != null){
		inLine = inLine.trim();
		if (!inLine.startsWith("#") && !inLine.equals(""))
			break;
		if (preceedingLines == null){
			preceedingLines = new Vector<String>(1, 1);
			}
		preceedingLines.add(inLine);
		inLine = lineReader.readLine();
		}
	// This is read after the value line, so it is that line's number. At end of file it is the
	// count of lines read.
	lineNumber = lineReader.getLineNumber();
	// At end of file inputLine stays null, which is what isEOF reports.
	if (inLine != null){
		inputLine = new Vector<String>(1, 1);
		inputLine.add(inLine);
		}

	//Weed out extraneous lines if the last line is continued to the following
	//lines.  Comment lines within a continuation are skipped.
	while (inLine != null && inLine.endsWith("\\")){
		String nextLine = lineReader.readLine();
		if (nextLine == null)
			break;
		// The # test comes before trimming, so inside a continuation only comments starting in the
		// first column are skipped.
		if (nextLine.startsWith("#"))
			continue;
		inLine = nextLine.trim();
		inputLine.add(inLine);
		}
}

public Vector<String> getPreceedingLines(){
	return(preceedingLines);
}

/**
*	Set the comment or blank lines preceeding the input line.
*
*	@param	preceedingLines	The previous comment or blank lines.
*/
public void setPreceedingLines(Vector<String> preceedingLines){
	this.preceedingLines = preceedingLines;
}

/**
*	Set a single preceeding line.
*
*	@param	preceedingLine	The previous line
*/
public void setPreceedingLines(String preceedingLine){
	preceedingLines = new Vector<String>(1);
	preceedingLines.add(preceedingLine);
}

public String getInputLine(){
	// Continuation lines are joined after dropping each trailing backslash: "a b \" and "c" give
	// "a b c".
	if (inputLine == null || inputLine.size() == 0)
		return(null);
	if (inputLine.size() == 1)
		return(inputLine.elementAt(0));
	//Have a continuation line
	StringBuilder s = new StringBuilder(100);
	String line;
	for (int i = 0; i < inputLine.size(); i++){
		line = inputLine.elementAt(i);
		if (i < inputLine.size() - 1){
			//Remove the \.
			s.append(line.substring(0, line.length() - 1));
			}
		else
			s.append(line);
		}
	return(s.toString());
}

/**
*	Set a single input line.
*
*	@param	inputLine	The input line
*/
public void setInputLine(String inputLine){
	this.inputLine = new Vector<String>(1);
	this.inputLine.add(inputLine);
}

/**
*	Set the input lines.
*
*	@param	inputLine	The lines
*/
public void setInputLine(Vector<String> inputLine){
	this.inputLine = inputLine;
}

public boolean isEOF(){
	return(inputLine == null);
}

public boolean isKeywordLine(){
	if (inputLine == null || inputLine.size() == 0)
		return(false);
	return(inputLine.elementAt(0).startsWith("@"));
}

/**
 * Lines are echoed as stored: trimmed, with continuation backslashes kept.
 */
public void write(PrintWriter output){
	if (preceedingLines != null){
		for (Iterator it = preceedingLines.iterator(); it.hasNext();){
			output.println((String) it.next());
			}
		}
	if (inputLine != null){
		for (Iterator it = inputLine.iterator(); it.hasNext();){
			output.println((String) it.next());
			}
		}
}

/*
*	Generate an error, including the first input line if there is one.
*
*	@param	errors	The keyword errors
*/
public void generateError(Vector<String> errors){
	if (inputLine == null || inputLine.size() <= 0)
		errors.add("\nERROR at line number " + lineNumber);
	else
		errors.add("\nERROR at line number " + lineNumber + " :"
			+ inputLine.elementAt(0));
}

}
