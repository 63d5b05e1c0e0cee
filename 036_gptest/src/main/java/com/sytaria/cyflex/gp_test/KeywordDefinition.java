/*
 * Builds a keyword's description from an XML definition element: its name, group and value limit,
 * its single and multiple element lists, their labels and class names, and its line comments.
 * After parsing, the constructor derives a table that splits the single elements by the input line
 * they belong to. The accessors then answer lookups by position, label, element type and primary
 * key. Collections are returned directly, not copied.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A KeywordDefinition is a class that holds the information that
 * describes a given keyword.
 */
public class KeywordDefinition {

	String keywordName = "unknown";

	Vector<KeywordElement> singleElements = new Vector<KeywordElement>();
	Vector<KeywordElement> multipleElements = new Vector<KeywordElement>();
	String singleLabel;
	String multipleLabel;

	Vector<String> lineComments = new Vector<String>();
	String group = "unknown";
	/**
	 * Entry n holds the exclusive end index, in singleElements, of the elements on input line n+1;
	 * null when there are no single elements.
	 */
	int[] mapSingleLinesToElements = null;
	/**
	 * Stays -1 when the default constructor is used.
	 */
	int maximumValues = -1;
	private String singleClassName;
	private String multipleClassName;

	public KeywordDefinition() {
	}

	public KeywordDefinition(Element keywordDefinition) {
		this();
		// Get the attributes of the keywordDefinition element.
		keywordName = keywordDefinition.getAttribute("keywordName");
		group =		keywordDefinition.getAttribute("group");
		maximumValues = CyflexLib.getInt(keywordDefinition, "maximumValues");

		NodeList elementList = keywordDefinition.getChildNodes();
		// Only element children are examined, so text and comment nodes are skipped. A repeated
		// section appends to the same list, and its label and class name replace the earlier ones.
		for (int i = 0; i < elementList.getLength(); i++) {
			Node node = elementList.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				if (element.getTagName().equals("SingleElements")) {
					getElements(element, singleElements);
					singleLabel = element.getAttribute("label");
					singleClassName = getClassName(element);
				} else if (element.getTagName().equals("MultipleElements")) {
					getElements(element,multipleElements);
					multipleLabel = element.getAttribute("label");
					multipleClassName = getClassName(element);
				} else if (element.getTagName().equals("LineComment")) {
					lineComments.add(element.getAttribute("comment"));
				} else {
					// Any tag other than the three known ones goes to the library's abort routine.
					CyflexLib.abortOnError("Bad Element: " + element.getTagName(),
							"KeywordElement:Constructor");
				}
			}
		}
		// Map the single elements to lines of input.
		if (singleElements.size() > 0) {
			// The array length is the highest line number found among the single elements.
			int numberOfSingleInputLines = 0;
			for(KeywordElement element:singleElements) {
				if (element.getLineNumber() > numberOfSingleInputLines)
					numberOfSingleInputLines = element.getLineNumber();
			}
			mapSingleLinesToElements = new int[numberOfSingleInputLines];
			int keywordLine = 1;
			int i;
			for (i = 0; i < singleElements.size(); i++) {
				KeywordElement element = (KeywordElement) singleElements.elementAt(i);
				if (element.getLineNumber() != keywordLine
						&& keywordLine != 0) {
					mapSingleLinesToElements[keywordLine - 1] = i;
					keywordLine++;
				}
			}
			// Closes the last line with the total element count, so the example ends as [2,4,5].
			mapSingleLinesToElements[keywordLine - 1] = i;
		}
	}
	
	private String getClassName(Element element) {
		String className = element.getAttribute("className");
		// A missing or blank className attribute falls back to the list spec component class.
		if ((className == null) || (className.trim().length() <= 0))
			className = "com.sytaria.cyflex.specfiles.ListSpecComponent";
		return className;
	}
	
	private void getElements(Element elementList,
			Vector<KeywordElement> elements) {
		NodeList elementData = elementList.getChildNodes();
		for (int j = 0; j < elementData.getLength(); j++) {
			Node node = elementData.item(j);
			if (node instanceof Element) {
				Element element = (Element) node;
				// Children with other tags are ignored here, unlike the constructor, which aborts
				// on unknown tags.
				if (element.getTagName().equals("KeywordElement")) {
					KeywordElement keywordElement = new KeywordElement(element);
					elements.add(keywordElement);
				}
			}
		}
		
	}

	public String getKeywordName() {
		return keywordName;
	}

	/**
	 * Returns the live vector, so changes made by callers alter this definition.
	 */
	public Vector<KeywordElement> getSingleElements() {
		return singleElements;
	}

	public Vector<KeywordElement> getMultipleElements() {
		return multipleElements;
	}

	public boolean isHeader() {
		return group.equals("header");
	}

	public int getNumberOfSingleInputLines() {
		// Zero when the definition has no single elements and no map was built.
		if (mapSingleLinesToElements == null)
			return 0;
		return mapSingleLinesToElements.length;
	}

	public int[] getMapSingleLinesToElements() {
		return mapSingleLinesToElements;
	}

	public String getGroup() {
		return group;
	}

	public int getMaximumValues() {
		return maximumValues;
	}

	public Vector<Integer> getSingleBranchIndexes() {
		return getBranchElementIndexes(singleElements);
	}

	public Vector<Integer> getMultipleBranchIndexes() {
		return getBranchElementIndexes(multipleElements);
	}

	/**
	 * Collects positions, not elements, of BRANCH-typed entries; the result is empty when none
	 * match.
	 */
	Vector<Integer> getBranchElementIndexes(Vector<KeywordElement> elements) {
		Vector<Integer> indexes = new Vector<Integer>(1,1);
		int i = 0;
		for(KeywordElement element:elements) {
			if (element.getType() == ElementType.BRANCH)
				indexes.add(i);
			i++;
		}
		return indexes;
	}
	
	public KeywordElement getSingleElement(int i) {
		return (KeywordElement) singleElements.elementAt(i);
	}

	public KeywordElement getMultipleElement(int i) {
		return (KeywordElement) multipleElements.elementAt(i);
	}

	/**
	 * Returns the first position whose label matches exactly, or -1 when none does.
	 */
	public int getSingleElementIndex(String elementName) {
		int i = 0;
		for(KeywordElement element:singleElements) {
			if (element.getLabel().equals(elementName))
				return i;
			i++;
		}
		return -1;
	}
	
	public int getMultipleElementIndex(String elementName) {
		int i = 0;
		for(KeywordElement element:multipleElements) {
			if (element.getLabel().equals(elementName))
				return i;
			i++;
		}
		return -1;
	}
	
	public Vector<String> getLineComments() {
		return lineComments;
	}

	/**
	 * @return the indexes of the multiple elements, ordered by their
	 *         primary key index
	 */
	public int[] getPrimaryKeys() {
		// Key indexes land in a five-slot table, so they run from 0 to 4; slots no element claims
		// stay -1.
		int temp[] = new int[5];
		int i;
		for (i = 0; i < 5; i++)
			temp[i] = -1;
		i = 0;
		// Example: key indexes -1, 1, 0 at positions 0 to 2 fill temp with [2,1,-1,-1,-1] and set
		// maxKeyId to 2, giving [2,1].
		int maxKeyId = 0;
		for(KeywordElement element:multipleElements) {
			int keyId = element.getPrimaryKeyIndex();
			if (keyId >= 0) {
				temp[keyId] = i;
				maxKeyId = Math.max(keyId + 1, maxKeyId);
			}
			i++;
		}
		// Trimmed to one past the highest key index seen; length 0 when no element is a primary
		// key.
		int primaryKeys[] = new int[maxKeyId];
		for (i = 0; i < maxKeyId; i++)
			primaryKeys[i] = temp[i];
		return primaryKeys;
	}

	String getSingleLabel() {
		// Falls back to a fixed label when the section had none or it was empty.
		if ((singleLabel == null) || (singleLabel.equals("")))
			return "Single";
		return singleLabel;
	}

	String getMultipleLabel() {
		if ((multipleLabel == null) || (multipleLabel.equals("")))
			return "Multiple";
		return multipleLabel;
	}

	String getSingleClassName() {
		return singleClassName;
	}
	
	String getMultipleClassName() {
		return multipleClassName;
	}
}
