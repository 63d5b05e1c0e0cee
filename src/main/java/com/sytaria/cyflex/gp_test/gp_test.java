package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * gp_test is the object that contains the instructions for the conversation. A 
 * gp_test object must be created before reading in the instruction file. 
 * The keyword definitions are loaded from an XML file on first construction.
 */

public class gp_test {
	/**
	 * Shared by every instance and loaded once; null until the first readDefinitions call.
	 */
	static Hashtable<String,KeywordDefinition>	keywordDefinitions		= null;
	int											startMode;
	InputLine									startModeLine;
	InputLine									trailingLines;
	HeaderList									headerList;
	ModeList									modeList;
	Mediator									mediator;

	/**
	 * Constructor - Creates an empty gp_test object that can be read in.
	 */
	public gp_test() {
		// clear runs before any mediator is set, so the new lists get a null mediator until
		// setMediator passes one down.
		clear();
		readDefinitions();
	}

	/**
	 * setMediator links the object instance to the Mediator.
	 * 
	 * @param mediator	The Mediator object
	 */
	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
		// The lists are replaced by clear() and read(), so the mediator is pushed to whichever
		// lists exist now.
		if(headerList != null) {
			headerList.setMediator(mediator);
		}
		if(modeList != null) {
			modeList.setMediator(mediator);
		}
	}
	
	/**
	 * Clear removes any existing gp_test data.
	 */
	public void clear() {
		//	Default values
		startMode = -1;
		startModeLine = null;
		trailingLines = null;
		
		
		headerList = new HeaderList();
		headerList.setMediator(mediator);
		modeList = new ModeList();
		modeList.setMediator(mediator);
	}

	/**
	 * readDefinitions reads in the XML keyword definition file.
	 */
	public static void readDefinitions() {
		Document document 	= null;

		if(keywordDefinitions != null) {
			return;
		} else {
			// The table exists before loading starts, so a missing or failing file leaves it empty
			// or partial and later calls return early without retrying.
			keywordDefinitions = new Hashtable<String,KeywordDefinition>(100);
		}
		
		try {
			//	Get an XMLHelper to load the document
			XMLHelper xmlHelper = new XMLHelper();
			String xmlFile = CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "gp_test_keywords.xml";

			document = xmlHelper.getDocument(xmlFile, null);
			if(document == null) {
				System.out.println("Can't get gp_test file: "+xmlFile);
				return;
			}

			Element root = document.getDocumentElement();
			//	Get all of the children entries
			NodeList definitionNodes = root.getChildNodes();
			for(int i=0;i<definitionNodes.getLength();i++) {
				Node node = definitionNodes.item(i);
				if(node instanceof Element) {
					Element element = (Element) node;
					KeywordDefinition keywordDefinition = new KeywordDefinition(element);
					// A repeated keyword name replaces the earlier definition.
					keywordDefinitions.put(keywordDefinition.getKeywordName(),keywordDefinition);
				}
			}
		} catch(Exception e) {
			CyflexLib.abortOnException(e,"gp_test:readDefinitions");
		}
	}

	/**
	 * getKeywordDefinitions returns the entire collection of KeywordDefinition objects.
	 * 
	 * @return		A Hashtable of the KeywordDefinition objects.
	 */
	public static Hashtable<String,KeywordDefinition> getKeywordDefinitions() {
		return keywordDefinitions;
	}

	/**
	 * Gets the current KeywordDefintion object for the specific keyword.
	 * @param keywordName	The keyword name
	 * @return	The KeywordDefinition object requested
	 */
	public static KeywordDefinition getKeywordDefinition(String keywordName) {
		//	If the name starts with an '@', we need to remove it before looking it up.
		if(keywordName.startsWith("@")) {
			// A leading '@' is stripped so "@NAME" and "NAME" resolve to the same definition.
			return keywordDefinitions.get(keywordName.substring(1));
		} else {
			return keywordDefinitions.get(keywordName);
		}
	}

	/**
	 * Parses a file of gp_test instructions
	 *
	 * @param filename		The file to be parsed.
	 * @return				Vector Collection of the parsing errors (Length 0 = None)
	 */
	public Vector<String> read(String filename) {
		InputLine line = null;
		
		clear();

		Vector<String>	errors = new Vector<String>(1,1);

		try (LineNumberReader reader = new LineNumberReader(new BufferedReader(new FileReader(filename)))) {

			//	Read in documentation and Start Mode Keyword line
			startModeLine = new InputLine(reader);
			// An empty file is not an error; startMode stays -1.
			if(startModeLine.isEOF()) {
				return errors;
			}
			try {
				startMode = Integer.parseInt(startModeLine.getInputLine());
			} catch(NumberFormatException e) {
				startModeLine.generateError(errors);
				errors.add("Invalid start mode value.");
				startMode = -1;
			}
			//	Ignore the non-keyword lines that have no home before the first Keyword
			line = new InputLine(reader);
			// Each line between the start mode and the first keyword is reported and discarded.
			while((line.isEOF() == false) && (line.isKeywordLine() == false)) {
				line.generateError(errors);
				errors.add("Start Mode must be followed by a keyword.");
				line = new InputLine(reader);
			}
			while(line.isEOF() == false) {
				//	Read the keyword line
				KeywordDefinition keywordDefinition = getKeywordDefinition(line.getInputLine().substring(1));
				// The first MODE keyword ends the header section, and the current line is handed
				// to modeList.read.
				if((keywordDefinition != null) && (keywordDefinition.getKeywordName().equals("MODE"))) {
					//	End of the keywords
					break;
				}
				Keyword keyword = new Keyword();
				keyword.setMediator(mediator);
				line = keyword.read(reader, line, errors, keywordDefinitions, null);
				// Unknown keywords are dropped, so they are not written back by write().
				if(keyword.getKeywordName().equals("unknown")==  true) {
					//	Ignore this keyword.  It can't be used.
				} else if(keyword.isHeader()) {
					headerList.add(keyword);
				} else {
					// A keyword that is not a header is only valid inside a MODE, so here it is
					// reported and dropped.
					line.generateError(errors);
					errors.add("Invalid keyword - Not within MODE: "+keyword.getKeywordName());
				}
			}
			//	Add the modes
			line = modeList.read(reader, line, errors, keywordDefinitions);
			//	Save any trailing lines - Modes and headers should be empty, so we just
			//	have to save this block along with its preceeding lines.
			if(line.getPreceedingLines() != null) {
				trailingLines = line;
			}
		} catch(IOException e) {
			// line is null if the failure came before the first keyword line was read.
			if(line != null) {
				line.generateError(errors);
			}
			errors.add("Serious error reading file: "+filename);
			errors.add(""+e);
		}
		return errors;
	}

	/**
	 * 
	 * @param filename	The filename of the output file.
	 * @return	A vector of the error messages.  Zero means no errors.
	 */
	public Vector<String> write(String filename) {
		Vector<String> errors = new Vector<String>(1,1);

		try {
			PrintWriter writer = new PrintWriter(new FileWriter(filename));
			// The sections are written in the same order read() parses them, so the output can be
			// read back.
			if(startModeLine != null) {
				startModeLine.write(writer);
			} else {
				writer.println("-1");
			}
			headerList.write(writer);
			modeList.write(writer);
			if(trailingLines != null) {	
				trailingLines.write(writer);
			}
			writer.close();
		} catch(IOException e) {
			errors.add("\nERROR");
			errors.add("Serious error writing the output file: "+filename);
			errors.add(""+e);
		}
		return errors;
	}

	/**
	 * Saves all of the user's changes to the internal objects.  The calling
	 * method must issue a write() to persist these changes.
	 */
	public void save() {
		if(startModeLine == null) {
			startModeLine = new InputLine();
		}
		// Replaces the original start mode text with the current value; this must run before
		// write() or the edit is lost.
		startModeLine.setInputLine(""+startMode);
		headerList.save();
		modeList.save();
	}
	
	/**
	 * lint() is called before a save to check for obvious errors that the parser should have caught.
	 * @return	A Vector of messages regarding errors. No Errors = Vector of length 0 
	 */
	public Vector<String> lint() {
		Vector<String>	messages = new Vector<String>();
		
		checkModeNumbers(messages);
		return messages;
	}
	
	/**
	 * Checks all Mode numbers within the gp_test object for consistency
	 * @param messages	The Vector that receives the error messages
	 */
	private void checkModeNumbers(Vector<String> messages) {
		// Values below 1 include the -1 marker for a missing or unparsable start mode.
		if(startMode < 1) {
			messages.add("Start mode is an invalid integer value: "+(startModeLine != null ? startModeLine.getInputLine() : ""+startMode));
		} else if(!this.modeList.isModeExist(startMode)) {
			messages.add("Start mode, "+startMode+" does not  point to a valid Mode.");
		}
		modeList.checkModeNumbers(messages);
	}

	/**
	 * Returns the Vector of Mode objects
	 * @return	The Vector of Mode objects
	 */
	public ModeList getModes() {
		return modeList;
	}
	
	public HeaderList getHeaderList() {
		return headerList;
	}
	
	/**
	 * Returns a String[] of keywords that are allowed within a header
	 * @return	The sorted header keyword names
	 */
	public String[] getHeaderKeywordNames() {
		String			headers[];
		KeywordDefinition keywordDefinition;
		
		Vector<String>	headerKeywordNames = new Vector<String>(2,2);
		
		// Hashtable order is not defined, so the names are sorted before they are returned.
		for(Enumeration<KeywordDefinition> e = keywordDefinitions.elements(); e.hasMoreElements();) {
			keywordDefinition = e.nextElement();
			if(keywordDefinition.isHeader() == true) {
				headerKeywordNames.addElement(keywordDefinition.getKeywordName());
			}
		}
		
		headers = headerKeywordNames.toArray(new String[0]);
		Arrays.sort(headers);
		return headers;
	}
	
	/**
	 * Deletes a mode.  See the Mode Object.
	 * @param mode	The mode to be deleted.
	 */
	public void deleteMode(Mode mode) {
		this.modeList.deleteMode(mode);
	}
	
	//
	//	AUTOMATIC SETTER/GETTER METHODS
	//
	public int getStartMode() {
		return startMode;
	}

	public void setStartMode(int i) {
		startMode = i;
		// setMediator must have been called first.
		mediator.setFileModified(true);
	}

	public boolean addHeaderKeyword(String newKeywordName) {
		return headerList.addKeyword(newKeywordName);
	}

	/**
	 * renumber sets the Mode numbers to the canonical values in an orderly
	 * stepwise fashion.
	 */
	public void renumber() {
		int[] oldModeNumbers = this.modeList.renumber();
		
		//	fix the startMode
		int index = gp_testLib.findIndex(startMode,oldModeNumbers);
		if(index < 0) {
			startMode = -1;
		} else {
			startMode = (index+1)*10;
		}
		
		//	Fix the HeaderList
		headerList.renumber(oldModeNumbers);
	}
}
