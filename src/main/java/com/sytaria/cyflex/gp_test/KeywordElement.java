/*
 * Describes one input field of a keyword, extending the spec-file FieldDefinition with an element
 * type, a line number for single-value layout and a primary key index for repeated rows, all read
 * from an XML element. KeywordDefinition uses the line numbers to split single inputs into lines
 * and the key indexes to order key columns.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.utilities.CyflexLib;

import org.w3c.dom.Element;

public class KeywordElement extends FieldDefinition {
    ElementType type;
	/**
	 * Single elements use line numbers from 1 up; primaryKeyIndex is -1 for a non-key element and
	 * otherwise a slot from 0 to 4 in KeywordDefinition.getPrimaryKeys.
	 */
	int lineNumber, primaryKeyIndex;		// line number for simple keywords, key index for multiple read keywords

    private String fieldType = null;
    //=============================================================================
    public KeywordElement() {
        init();
    }
    //=============================================================================
    private void init() {
        type = ElementType.unknown;
        lineNumber = 0;			// for simple keywords only
        primaryKeyIndex = -1;	// for multiple read keywords

		keyword = null;
		tabLabel = null;
    }
    //=============================================================================
    public KeywordElement(Element keywordElement) {
        // The superclass reads the shared attributes first; init then sets keyword and tabLabel to
        // null, replacing whatever the superclass stored there.
        super(keywordElement);
        init();
        String typeName = keywordElement.getAttribute("type");
        // The type attribute is matched exactly against each ElementType's text; with no match the
        // type stays unknown.
        for (ElementType aType : ElementType.values()) {
            if (typeName.equals(aType.text())) {
                type = aType;
                break;
            }

        }

        fieldType = keywordElement.getAttribute("fieldType");

        // DOM getAttribute returns an empty string for a missing attribute, so a non-key element
        // gets -1 without any parsing.
        if (keywordElement.getAttribute("primaryKeyIndex") == null || keywordElement.getAttribute("primaryKeyIndex").equals(""))
    		primaryKeyIndex = -1;
        else
            primaryKeyIndex = CyflexLib.getInt(keywordElement, "primaryKeyIndex");

        lineNumber = CyflexLib.getInt(keywordElement, "lineNumber");
    }
    //=============================================================================
    public String getLabel() {
        return label;
    }
    //=============================================================================
    public String getFieldType() {
        return fieldType;
    }
    //=============================================================================
    public String getDefaultValue() {
        return defaultValue;
    }
    //=============================================================================
    public ElementType getType() {
        return type;
    }
    //=============================================================================
    public boolean isRequired() {
        return required;
    }
    //=============================================================================
    public int getSize() {
        return size;
    }
    //=============================================================================
    public String getTooltip() {
        return tooltip;
    }
    //=============================================================================
    public int getLineNumber() {
        return lineNumber;
    }
    //=============================================================================
    public int getPrimaryKeyIndex() {
        return primaryKeyIndex;
    }
    //=============================================================================
}
