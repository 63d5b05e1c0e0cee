/*
 * Parses one keyword definition from an XML DOM element into two ordered lists of KeywordElement
 * field definitions, one for single-value input and one for repeated rows, plus fixed comment
 * lines, a group and a maximum value count. The constructor walks the child elements once. It
 * fills the lists through getElements and records each section's label and component class, then
 * builds a table that splits the single elements into input lines by their line numbers. The other
 * methods are lookups over those lists, such as label-to-index search, BRANCH positions and
 * primary key column order, which the keyword dialog reads when it builds its editors.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KeywordDefinition {
    String keywordName = "unknown";
    /**
     * Kept in document order; a position in this list is the element index used by the line table,
     * the branch and key lookups and the label search.
     */
    Vector<KeywordElement> singleElements = new Vector<KeywordElement>();
    Vector<KeywordElement> multipleElements = new Vector<KeywordElement>();
    Vector<String> lineComments = new Vector<String>();
    private String singleClassName, multipleClassName;
    String singleLabel, multipleLabel;
    /**
     * Entry k holds the index one past the last single element on line k+1, so line k+1 covers the
     * elements from the previous entry (or 0) up to this one; it stays null when there are no
     * single elements.
     */
    int[] mapSingleLinesToElements = null;
    int maximumValues = -1;
    String group = "unknown";

    //======================================================================
    public KeywordDefinition() {}
    //======================================================================
    public KeywordDefinition(Element keywordDefinition) {
        this();

        keywordName = keywordDefinition.getAttribute("keywordName");
        group = keywordDefinition.getAttribute("group");
        maximumValues = CyflexLib.getInt(keywordDefinition, "maximumValues");
        Element element;
        // Only Element children are examined; whitespace text and other node kinds between tags
        // fail the instanceof test and are skipped.
        NodeList elements =  keywordDefinition.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {

            Node node = elements.item(i);
            if (node instanceof Element) {
                element = (Element)node;
                // A repeated SingleElements or MultipleElements section appends to the same list,
                // and its label and class name replace the earlier ones.
                if (element.getTagName().equals("SingleElements")) {
                    getElements(element, singleElements);
                    singleLabel = element.getAttribute("label");
                    singleClassName = getClassName(element);
                }
                else if (element.getTagName().equals("MultipleElements")) {
                    getElements(element, multipleElements);
                    multipleLabel = element.getAttribute("label");
                    multipleClassName = getClassName(element);
                }
                else if (element.getTagName().equals("LineComment"))
                    lineComments.add(element.getAttribute("comment"));
                else {
                    // Any other tag stops processing through the library's error handler, so a
                    // definition may hold only these three child tags.
                    CyflexLib.abortOnError("Bad Element: " + element.getTagName(), "KeywordElement:Constructor");
                }
            }
        }
        if (singleElements.size() > 0) {
            // find the highest line number
            KeywordElement keywordElement;
            // Lines count from 1, so the table gets one slot for each line up to the largest line
            // number seen.
            int maxLine = 0;
            for (Iterator<KeywordElement> iterator = singleElements.iterator(); iterator.hasNext(); ) {
                keywordElement = iterator.next();
                if (keywordElement.getLineNumber() > maxLine) {
                    maxLine = keywordElement.getLineNumber();
                }
            }
            // create an array for lines containing references to single elements and populate it
            mapSingleLinesToElements = new int[maxLine];
            // currentLine is the line whose end is being sought; the first element with a
            // different line number marks where that line stops.
            int currentLine = 1;
            int i;
            for (i = 0; i < singleElements.size(); i++) {
                keywordElement = singleElements.elementAt(i);
                if (keywordElement.getLineNumber() == currentLine || currentLine == 0)
                    continue;

            	mapSingleLinesToElements[currentLine - 1] = i;
                currentLine++;
            }
            // The last line has no following element to close it, so its end is the list size,
            // which the loop leaves in i.
            mapSingleLinesToElements[currentLine - 1] = i;
        }
    }
    //======================================================================
    private String getClassName(Element element) {
        // use the className attribute if set, otherwise the default list component
        String result = element.getAttribute("className");

        // DOM getAttribute returns an empty string for a missing attribute, so an absent or blank
        // className falls back to the list component class.
        if (result == null || result.trim().length() <= 0)
            return "com.sytaria.cyflex.specfiles.ListSpecComponent";

        return result;
    }
    //======================================================================
    private void getElements(Element keywordDefinition, Vector<KeywordElement> elementVector) {
        Node node;
        Element element;
        KeywordElement keywordElement;
        NodeList elements = keywordDefinition.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            node = elements.item(i);
            if (node instanceof Element) {
                element = (Element)node;
                if (element.getTagName().equals("KeywordElement")) {
                    keywordElement = new KeywordElement(element);
                    elementVector.add(keywordElement);
                }
            }
        }
    }
    //======================================================================
    public String getKeywordName() {
        return keywordName;
    }
    //======================================================================
    public Vector<KeywordElement> getSingleElements() {
        return singleElements;
    }
    //======================================================================
    public Vector<KeywordElement> getMultipleElements() {
        return multipleElements;
    }
    //======================================================================
    public boolean isHeader() {
        // A definition made with the no-argument constructor keeps the group "unknown" and is not
        // a header.
        return group.equals("header");
    }
    //======================================================================
	public int getNumberOfSingleInputLines() {

		// if the array doesn't exist then there are 0 lines
		if ( mapSingleLinesToElements == null )
			return 0;
		
		// the array has one entry per single input line
		return mapSingleLinesToElements.length;
	}
    //======================================================================
	public int[] getMapSingleLinesToElements() {
		return mapSingleLinesToElements;
	}
    //======================================================================
    public String getGroup() {
        return group;
    }
    //======================================================================
	public int getMaximumValues() {
        return maximumValues;
    }
    //======================================================================
	public Vector<Integer> getSingleBranchIndexes() {
        return getBranchElementIndexes(singleElements);
    }
    //======================================================================
	public Vector<Integer> getMultipleBranchIndexes() {
        return getBranchElementIndexes(multipleElements);
    }
    //======================================================================
	Vector<Integer> getBranchElementIndexes(Vector<KeywordElement> elements) {
        // Returns positions in ascending order; for types BRANCH, NAME, BRANCH the result is
        // [0,2], and it is empty when no element is a branch.
        Vector<Integer> indexes = new Vector<Integer>(1,1);
        int count = 0;
        for (KeywordElement item : elements) {
        	if (item.getType() == ElementType.BRANCH) {
                indexes.add(count);
            }
            count ++;
        }

        return indexes;
    }
    //======================================================================
	public KeywordElement getSingleElement(int index) {
        return singleElements.elementAt(index);
    }
    //======================================================================
	public KeywordElement getMultipleElement(int index) {
        return multipleElements.elementAt(index);
    }
    //======================================================================
	public int getSingleElementIndex(String name) {
        // Returns the position of the first element whose label matches exactly, or -1 when none
        // does.
        int i = 0;
        for (KeywordElement item : singleElements) {
        	if (item.getLabel().equals(name))
                return i;
            i ++;
        }
        return -1;
    }
    //======================================================================
	public int getMultipleElementIndex(String name) {
        int i = 0;
        for (KeywordElement item : multipleElements) {
        	if (item.getLabel().equals(name))
                return i;
            i ++;
        }
        return -1;
    }
    //======================================================================
	public Vector<String> getLineComments() {
        return lineComments;
    }
    //======================================================================
	public int[] getPrimaryKeys() {
        // Five key slots, indexed by each multiple element's primaryKeyIndex, which must therefore
        // lie in 0..4; unused slots start at -1.
        int[] keys = new int[5], returnKeys;
        for (int i = 0; i < 5; i++)
            keys[i] = -1;

        int count = 0;
        int maxPrimaryKeyIndex = 0;
        int primaryKeyIndex;
        KeywordElement field;
        Iterator<KeywordElement> iterator = multipleElements.iterator();
        while (iterator.hasNext()) {
            field = iterator.next();
            if ((primaryKeyIndex = field.getPrimaryKeyIndex()) >= 0) {
                // The slot receives the element's position in the multiple list, so the result
                // lists column indexes in key order.
                keys[primaryKeyIndex] = count;
                maxPrimaryKeyIndex = Math.max(primaryKeyIndex + 1, maxPrimaryKeyIndex);
            }
            count++;
        }

        // The result is cut to the highest key index used plus one. Example: key indexes -1, 1, 0
        // on elements 0, 1, 2 give [2,1]; if only index 2 is used, slots 0 and 1 stay -1.
        returnKeys = new int[maxPrimaryKeyIndex];
        for (int i = 0; i < maxPrimaryKeyIndex; i++)
            returnKeys[i] = keys[i];

        return returnKeys;
    }
    //======================================================================
    String getSingleLabel() {
        // A null or empty label falls back to a fixed name, which the dialog uses as a tab title.
        if (singleLabel != null && !singleLabel.equals(""))
            return singleLabel;

        return "Single";
    }
    //======================================================================
    String getMultipleLabel() {
        if (multipleLabel != null && !multipleLabel.equals(""))
            return multipleLabel;

        return "Multiple";
    }
    //======================================================================
    String getSingleClassName() {
        return singleClassName;
    }
    //======================================================================
    String getMultipleClassName() {
        return multipleClassName;
    }
    //======================================================================
}
