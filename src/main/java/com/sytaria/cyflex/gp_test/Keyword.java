package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
*	CyFlex Keyword
*/
public class Keyword{

	/**
	 * inputLines[0] is the keyword line. The next getNumberOfSingleInputLines entries hold single
	 * values, and each later entry is one row of multiple values.
	 */
	boolean valid;
	KeywordDefinition keywordDefinition;	//The definition for this keyword
	String[] singleValues;		//Values for the single group keyword
	Vector<InputLine> inputLines;			//InputLines
	Vector<String[]> multipleValues;			//Values for the multiple group
	Mode mode;
	Mediator mediator;

public void setMediator(Mediator mediator){
	this.mediator = mediator;
}

//Constructors

/**
*	Create a new instance of Keyword
*/
public Keyword(){
	keywordDefinition = null;
	singleValues = null;
	multipleValues = null;
	inputLines = null;
	valid = false;
	mode = null;
}

/**
*	Create a new instance of Keyword, specifying the mode.
*
*	@param	mode	Which mode
*/
public Keyword(Mode mode){
	keywordDefinition = null;
	singleValues = null;
	multipleValues = null;
	inputLines = null;
	valid = false;
	this.mode = mode;
}

/**
*	Create a new instance of Keyword with a KeywordDefinition,
*	specifying the mode.
*
*	@param	keywordDefinition	The definition
*	@param	mode	Which mode this keyword represents
*/
public Keyword(KeywordDefinition keywordDefinition, Mode mode){
	this.keywordDefinition = keywordDefinition;
	// singleValues stays parallel to the definition's single elements; lookups by label rely on
	// that index match.
	singleValues = new String[keywordDefinition.getSingleElements().size()];
	multipleValues = new Vector<String[]>(1, 1);
	initializeInputLines();
	valid = false;
	this.mode = mode;
}


/**
 * Builds a skeleton: the keyword line, one empty line per single line, and one placeholder for the
 * multiple rows, which save later fills.
 */
void initializeInputLines(){
	//Initializes a keyword based upon its KeywordDefinition.
	//First, build the keyword line
	inputLines = new Vector<InputLine>(keywordDefinition.getNumberOfSingleInputLines() + 1);
	InputLine inputLine = new InputLine();
	inputLine.setInputLine("@" + keywordDefinition.getKeywordName());
	Vector<String> v = new Vector<String>(1, 1);
	// The blank preceding line separates this keyword from the previous one when written.
	v.add("");
	inputLine.setPreceedingLines(v);
	inputLines.add(inputLine);
	//Now work on the single lines
	int istart = 0;
	int line = 0;
	// Each map entry is the exclusive end element index of a line. Map {2,5} puts elements 0-1 on
	// line 1 and elements 2-4 on line 2.
	int[] map = keywordDefinition.getMapSingleLinesToElements();
	Vector<String> lineComments = keywordDefinition.getLineComments();
	if (map != null){
		for (int i : map){
			v = new Vector<String>(i - istart);
			inputLine = new InputLine();
			inputLine.setInputLine(v);
			if (lineComments != null && line < lineComments.size())
				inputLine.setPreceedingLines(lineComments.elementAt(line));
			inputLines.add(inputLine);
			istart = i;
			line++;
			}
		}
	if (keywordDefinition.getMultipleElements() != null
			&& keywordDefinition.getMultipleElements().size() > 0){
		inputLine = new InputLine();
		if (lineComments != null
				&& line < lineComments.size())
			inputLine.setPreceedingLines(lineComments.elementAt(line));
		inputLines.add(inputLine);
		}
}

/**
*	Read the keyword's lines from a file.
*
*	@param	lineReader The file containing the keyword
*	@param	keywordLine	The keyword line
*	@param	errors	The keywords errors encountered
*	@param	keywordDefinitions	All of the legal keywords
*	@param	mode	The mode containing this keyword
*	@return	The line following the keyword
*	@exception IOException Something went wrong
*/
public InputLine read(LineNumberReader lineReader, InputLine keywordLine,
			Vector<String> errors, Hashtable<String, KeywordDefinition> keywordDefinitions,
			Mode mode)
		throws IOException{
	// A null keyword line returns null and adds nothing.
	if (keywordLine == null)
		return(null);
	if (inputLines == null)
		inputLines = new Vector<InputLine>(1, 1);
	inputLines.add(keywordLine);
	if (!keywordLine.isKeywordLine())
		CyflexLib.abortOnError("INVALID KEYWORD LINE - " + keywordLine.getInputLine(),
			"Keyword:read");
	keywordDefinition = keywordDefinitions.get(
		getKeywordKey(keywordLine.getInputLine()));
	// An unknown keyword keeps its lines up to the next keyword, so write reproduces them. They
	// are not parsed, and valid stays false.
	if (keywordDefinition == null){
		keywordLine.generateError(errors);
		errors.add("Invalid keyword");
		//Build a set of input images to be retained, but ignored, by the
		//program.
		InputLine inputLine = new InputLine(lineReader);
		while (true){
			if (inputLine.isEOF())
				return(inputLine);
			if (inputLine.isKeywordLine())
				return(inputLine);
			inputLines.add(inputLine);
			inputLine = new InputLine(lineReader);
			}
		}
	// Lines are collected until the next keyword line or end of file. That line is returned so the
	// caller can start the next keyword with it.
	InputLine inputLine = new InputLine(lineReader);
	while (true){
		if (inputLine.isEOF())
			break;
		if (inputLine.isKeywordLine()){
			valid = true;
			parseInput(errors);
			return(inputLine);
			}
		inputLines.add(inputLine);
		inputLine = new InputLine(lineReader);
		}
	parseInput(errors);
	valid = true;
	return(inputLine);
}

String getKeywordKey(String keyword){
	// "@abc 3" gives "ABC". The line must start with one character to drop.
	String s = keyword.substring(1).toUpperCase();
	int i = s.indexOf(" ");
	if (i >= 0)
		s = s.substring(0, i);
	return(s);
}

//Actions

private void parseInput(Vector<String> errors){
	//Parse the input lines
	int singleLines = keywordDefinition.getNumberOfSingleInputLines();
	int multipleLines = 0;
	if (singleLines > 0){
		keywordDefinition.getSingleElements();
		singleValues = new String[keywordDefinition.getSingleElements().size()];
		InputLine inputLine;
		int index = 0;
		int[] mapLinesToElements = keywordDefinition.getMapSingleLinesToElements();
		// With too few lines, an error is added and only the lines present are parsed. The
		// remaining single values stay null.
		if (singleLines + 1 > inputLines.size()){
			//There are not enough input lines for the keyword
			if (inputLines.size() > 0){
				inputLine = inputLines.elementAt(0);
				inputLine.generateError(errors);
				}
			errors.add("Keyword " + keywordDefinition.getKeywordName()
				+ " has too few data lines.");
			singleLines = inputLines.size() - 1;
			}
		// index is the first element of line i, and mapLinesToElements[i - 1] is its exclusive
		// end. A LINE element takes the whole line as one value.
		for (int i = 1; i <= singleLines; i++){
			if (keywordDefinition.getSingleElements().elementAt(index).getType()
					== ElementType.LINE)
				singleValues[index] = inputLines.elementAt(i).getInputLine();
			else
				parseLine(inputLines.elementAt(i),
					singleValues, index, mapLinesToElements[i - 1], errors);
			index = mapLinesToElements[i - 1];
			}
		// Adding one for the keyword line makes singleLines the index of the first multiple row.
		// With no single lines, that index is 1.
		singleLines++;
		}
	else
		singleLines = 1;
	Vector<KeywordElement> elements = keywordDefinition.getMultipleElements();
	// The row list exists even with no rows, as for a keyword built from its definition.
	if (elements != null && elements.size() > 0){
		multipleLines = inputLines.size() - singleLines;
		multipleValues = new Vector<String[]>(1, 1);
		}
	if (multipleLines > 0){
		int maximumElements = elements.size();
		//Multiple values need not contain the max. number of elements seen
		//on a single line.
		String[] s;
		for (int i = singleLines; i < singleLines + multipleLines; i++){
			// A row with fewer tokens than elements keeps nulls in its trailing slots.
			s = new String[maximumElements];
			if (keywordDefinition.getMultipleElements().elementAt(0).getType()
					== ElementType.LINE)
				s[0] = inputLines.elementAt(i).getInputLine();
			else
				parseLine( inputLines.elementAt(i), s, 0,
					maximumElements, errors);
			multipleValues.add(s);
			}
		}
}

private void parseLine(InputLine inputLine, String[] values, int startIndex,
		int endIndex, Vector<String> errors){
	SimpleTokenizer st = new SimpleTokenizer(inputLine.getInputLine());
	// Tokens keep their quotes, and save writes them back as they are.
	st.setRetainQuotes(true);
	int index = startIndex;
	String s = st.nextToken();
	while (s != null){
		// Surplus tokens produce one error and are dropped; values already stored are kept.
		if (index >= endIndex){
			inputLine.generateError(errors);
			errors.add("Too many items on line");
			break;
			}
		values[index] = s;
		index++;
		s = st.nextToken();
		}
}

//Queries

public boolean isHeader(){
	if (keywordDefinition == null)
		return(false);
	return(keywordDefinition.isHeader());
}

public String getKeywordName(){
	if (keywordDefinition == null)
		return("unknown");
	return(keywordDefinition.getKeywordName());
}

/**
*	Write keyword to a print writer.
*/
public void write(PrintWriter output){
	if (inputLines != null){
		for (Iterator it = inputLines.iterator(); it.hasNext(); ){
			((InputLine) it.next()).write(output);
			}
		}
}

/**
*	Using the single and multiple value sets, insert the value strings into the
*	original input lines.  Called prior to a write.
*/
public void save(){
	//Start with the single values
	int currentLine = 0;
	Vector<KeywordElement> elements;
	InputLine inputLine;
	StringBuilder line = new StringBuilder(80);
	if (singleValues != null && singleValues.length > 0){
		elements = keywordDefinition.getSingleElements();
		for (int i = 0; i < singleValues.length; i++){
			// Elements must be ordered by line number, and that number is the inputLines index of
			// their line. Elements on one line are joined with single spaces; null values add
			// nothing.
			if (currentLine != (elements.elementAt(i)).getLineNumber()){
				//Have a new line.  Output the original line.
				if (currentLine != 0){
					//The 0 line is special.
					while (currentLine >= inputLines.size())
						inputLines.add(new InputLine());
					inputLine = inputLines.elementAt(currentLine);
					inputLine.setInputLine(line.toString());
					}
				line.setLength(0);
				currentLine = (elements.elementAt(i)).getLineNumber();
				}
			else
				line.append(" ");
			if (singleValues[i] != null)
				line.append(singleValues[i]);
			}
		//Note that we don't output the current line.  The loop outputs the
		//previous line when a new line is detected.  Thus, it does not output
		//the current line content until the next line arrives.
		while (currentLine >= inputLines.size())
			inputLines.add(new InputLine());
		inputLine = inputLines.elementAt(currentLine);
		inputLine.setInputLine(line.toString());
		//Increment the line since the last time through the loop we treated
		//the line number as the new line number rather than the old line number.
		currentLine++;
		}
	else
		currentLine = 1;
	//Single value lines done.
	boolean firsttime;
	// Each row becomes one space-joined line. Rows beyond the existing lines are appended as new
	// lines without comments.
	if (multipleValues != null){
		//Output original input lines if they exist.  New lines will be added
		//when the original ones run out.
		for (Iterator it = multipleValues.iterator(); it.hasNext();){
			//Next input line
			line.setLength(0);
			firsttime = true;
			for (String value : (String[]) it.next()){
				//Get another element
				if (firsttime)
					firsttime = false;
				else
					line.append(" ");
				if (value != null)
					line.append(value);
				}
			if (currentLine >= inputLines.size()){
				//We will have to create a new line
				inputLine = new InputLine();
				inputLine.setInputLine(line.toString());
				inputLines.add(inputLine);
				}
			else{
				//Use an existing input line
				inputLine = inputLines.elementAt(currentLine);
				inputLine.setInputLine(line.toString());
				}
			currentLine++;
			}
		}
}

//Queries and actions

/**
*	Return the single values.  String[] is used since the value of an
*	element of this array may be null, and a Vector will refuse to
*	accept a null element.
*
*	@return	The single values
*/
public String[] getSingleValues(){
	return(singleValues);
}

/**
*	Get all of the multiple elements collected from the individual lines.
*/
public Vector<String[]> getMultipleValues(){
	return(multipleValues);
}

public KeywordDefinition getKeywordDefinition(){
	return(keywordDefinition);
}

/**
*	Using the label, query a single keyword value.
*
*	@param	label	The label to be matched against the single keyword values
*	@return		The value of the keyword corresponding to the label
*/
public String getSingleValue(String label){
	if (keywordDefinition == null)
		return(null);
	Vector<KeywordElement> elements = keywordDefinition.getSingleElements();
	KeywordElement element;
	// The first element with a matching label wins. Null is returned when none matches or the
	// value is unset.
	for (int i = 0; i < elements.size(); i++){
		element = elements.elementAt(i);
		if (element.getLabel().equals(label)){
			return(singleValues[i]);
			}
		}
	return(null);
}

/**
*	Change the value of a label.
*
*	@param	label	The label for which a new value is to be inserted
*	@param	value	The new value
*	@return	Error message
*/
public String setSingleValue(String label, String value){
	if (keywordDefinition == null)
		return("Keyword definitions missing.");
	Vector<KeywordElement> elements = keywordDefinition.getSingleElements();
	KeywordElement element;
	for (int i = 0; i < elements.size(); i++){
		element = elements.elementAt(i);
		if (element.getLabel().equals(label)){
			// setMediator must have been called. Success returns null; failure returns an error
			// message.
			mediator.setFileModified(true);
			singleValues[i] = value;
			return(null);
			}
		}
	return("Element " + label + " was not located.");
}

/**
*	Change the value of a label.
*
*	@param	label	The label
*	@param	itemNumber	Which keyword multiple value instance
*	@param	value	The value
*	@return	Error message
*/
public String setMultipleValue(String label, int itemNumber, String value){
	if (keywordDefinition == null)
		return("Keyword definitions missing.");
	// Missing rows are appended empty first. With 2 rows, itemNumber 4 appends rows 2, 3 and 4,
	// even if the label is then not found.
	if (multipleValues == null)
		multipleValues = new Vector<String[]>(1, 1);
	if (itemNumber >= multipleValues.size()){
		//Create new elements in the multipleValues vector.
		for (int i = multipleValues.size(); i <= itemNumber; i++)
			createNewMultipleValuesDataSet();
		}
	Vector<KeywordElement> elements = keywordDefinition.getMultipleElements();
	KeywordElement element;
	String[] v;
	for (int i = 0; i < elements.size(); i++){
		element = elements.elementAt(i);
		if (element.getLabel().equals(label)){
			v = multipleValues.elementAt(itemNumber);
			v[i] = value;
			mediator.setFileModified(true);
			return(null);
			}
		}
	return("Element " + label + " was not located.");
}

/**
*	See whether this mode number is referenced by this keyword.
*
*	@param	referencingModeNumber	The mode's ID
*	@return	True if the mode number is referenced by this keyword
*/
public boolean isModeNumberReferenced(int referencingModeNumber){
	Branch branch = new Branch();
	if (keywordDefinition == null)
		return(false);
	int i = 0;
	Vector<KeywordElement> keywordElements = keywordDefinition.getSingleElements();
	if (keywordElements != null){
		for (KeywordElement keywordElement : keywordElements){
			if (keywordElement.getType() == ElementType.BRANCH){
				// i counts every single element, so it stays aligned with singleValues. The one
				// Branch is reused for each value.
				branch.setBranchString(singleValues[i]);
				if (branch.getModeNumber() == referencingModeNumber)
					return(true);
				}
			i++;
			}
		}
	i = 0;
	keywordElements = keywordDefinition.getMultipleElements();
	if (keywordElements != null && multipleValues != null){
		for (KeywordElement keywordElement : keywordElements){
			if (keywordElement.getType() == ElementType.BRANCH){
				for (String[] values : multipleValues){
					branch.setBranchString(values[i]);
					if (branch.getModeNumber() == referencingModeNumber)
						return(true);
					}
				}
			i++;
			}
		}
	return(false);
}

/**
*	Returns a vector of labeled branches, each corresponding to a single
*	keyword that has branch data.
*
*	@return	The labeled branches
*/
public Vector<LabelBranch> getSingleBranches(){
	Vector<LabelBranch> branches = new Vector<LabelBranch>(1, 1);
	if (keywordDefinition == null)
		return(branches);
	int i;
	KeywordElement keywordElement;
	String label;
	Branch branch;
	LabelBranch labelBranch;
	for (Iterator it = keywordDefinition.getSingleBranchIndexes().iterator(); it.hasNext();){
		i = ((Integer) it.next()).intValue();
		keywordElement = keywordDefinition.getSingleElement(i);
		label = keywordElement.getLabel();
		// Each result pairs the element label with a Branch parsed from that element's value.
		branch = new Branch(singleValues[i]);
		branch.setSubtype(keywordElement.subtype);
		labelBranch = new LabelBranch(label, branch);
		branches.add(labelBranch);
		}
	return(branches);
}

/**
*	Returns a vector of keys and branches, each corresponding to a multiple
*	keyword set that has branch data.  The multiple keyword set may only
*	have one primary key element.
*
*	@return	The labeled branches
*/
public Vector<LabelBranch> getMultipleBranches(){
	Vector<LabelBranch> branches = new Vector<LabelBranch>(1, 1);
	if (keywordDefinition == null)
		return(branches);
	//Only return anything from multiple keywords using a single key element.
	int[] indexes = keywordDefinition.getPrimaryKeys();
	if (indexes.length == 0)
		return(branches);
	int i;
	KeywordElement keywordElement;
	if (keywordDefinition.getMultipleBranchIndexes().size() > 0){
		//Have a multiple keyword with a potential branch element.  Make sure
		//that there is only one primary key.
		if (indexes.length > 1){
			System.out.println("Keyword:getMultipleBranches found a "
				+ "multi-element primary key.");
			System.out.println("Keyword: " + keywordDefinition.getKeywordName());
			return(branches);
			}
		int index = indexes[0];
		LabelBranch labelBranch;
		String label;
		Branch branch;
		for (Iterator it = keywordDefinition.getMultipleBranchIndexes().iterator(); it.hasNext();){
			i = ((Integer) it.next()).intValue();
			keywordElement = keywordDefinition.getMultipleElement(i);
			label = keywordElement.getLabel();
			if (multipleValues != null){
				for (String[] values : multipleValues){
					branch = new Branch(values[i]);
					branch.setSubtype(keywordElement.subtype);
					// Here the label is the row's primary key value, not the element label.
					// Results cover all rows for one branch element, then the next.
					labelBranch = new LabelBranch(values[index], branch);
					branches.add(labelBranch);
					}
				}
			}
		}
	return(branches);
}

/**
*	Renumber the keyword values that contain mode numbers.  A referenced mode
*	that is no longer present is set to -1.  Multiple keywords are only
*	renumbered when they have exactly one branch element.
*
*	@param	oldModeNumbers	The old mode numbers, in order
*/
public void renumber(int[] oldModeNumbers){
	if (keywordDefinition == null)
		return;
	int modeNumber;
	String message;
	Vector<LabelBranch> branches = getSingleBranches();
	for (LabelBranch labelBranch : branches){
		Branch branch = labelBranch.getBranch();
		if (branch.getBranchType() == BranchType.MODE_NUMBER){
			modeNumber = branch.getModeNumber();
			// A found mode becomes (position + 1) * 10. With old numbers {5, 12, 30}, mode 12
			// becomes 20; a mode not found becomes -1.
			int index = gp_testLib.findIndex(modeNumber, oldModeNumbers);
			if (index == -1)
				message = setSingleValue(labelBranch.getLabel(), "-1");
			else
				message = setSingleValue(labelBranch.getLabel(), "" + (index + 1) * 10);
			if (message != null)
				System.out.println("Keyword: " + getKeywordName() + "  Error: " + message);
			}
		}
	//Note that getMultipleBranches() returns pairs consisting of a key and
	//a branch, so we need to handle this case explicitly.
	Vector<Integer> branchIndexes = keywordDefinition.getMultipleBranchIndexes();
	// With exactly one branch element, getMultipleBranches yields one entry per row in row order.
	// This lets nextMultipleValuesIndex pair each entry with its row.
	if (branchIndexes == null || branchIndexes.size() != 1)
		return;
	int index = branchIndexes.elementAt(0).intValue();
	int nextMultipleValuesIndex = 0;
	branches = getMultipleBranches();
	for (LabelBranch labelBranch : branches){
		String[] values = multipleValues.elementAt(nextMultipleValuesIndex);
		Branch branch = labelBranch.getBranch();
		if (branch.getBranchType() == BranchType.MODE_NUMBER){
			modeNumber = branch.getModeNumber();
			int modeIndex = gp_testLib.findIndex(modeNumber, oldModeNumbers);
			if (modeIndex == -1)
				values[index] = "-1";
			else
				values[index] = "" + (modeIndex + 1) * 10;
			}
		nextMultipleValuesIndex++;
		}
}

/**
*	Append an empty multiple values dataset.  Used by setMultipleValue to
*	extend the multiple values.
*/
public void createNewMultipleValuesDataSet(){
	// The new row has one null slot per multiple element.
	String[] values = new String[keywordDefinition.getMultipleElements().size()];
	multipleValues.add(values);
}

/**
*	The preceding general comments.
*/
public Vector<String> getKeywordComments(){
	// With no lines, or none before the keyword line, an empty vector is returned.
	if (inputLines == null || inputLines.size() == 0)
		return(new Vector<String>());
	//The first InputLine is the keyword line.
	Vector<String> comments = inputLines.elementAt(0).getPreceedingLines();
	return(comments == null ? new Vector<String>() : comments);
}

public void setKeywordComments(Vector<String> comments){
	// Without lines, a skeleton is built first, which needs keywordDefinition.
	if (inputLines == null)
		initializeInputLines();
	if (inputLines.size() == 0)
		inputLines.add(new InputLine());
	InputLine inputLine = inputLines.elementAt(0);
	inputLine.setPreceedingLines(comments);
	mediator.setFileModified(true);
}

/**
*	Which mode the keyword belongs to
*/
public Mode getMode(){
	return(mode);
}

}
