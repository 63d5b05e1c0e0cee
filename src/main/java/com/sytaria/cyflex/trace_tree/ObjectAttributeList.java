package com.sytaria.cyflex.trace_tree;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * Each row holds one indexed value of an attribute, in numeric or string form.
 */
@Entity
@Table(name = "OBJECT_ATTRIBUTE_LISTS", schema = "TRACETREE")   
public class ObjectAttributeList {

	/** The application id enables the database to contain multiple applications. */
	@Column(name = "APPLICATION_ID")
	private Integer applicationId = TTLib.getApplicationId() ;

	@Column(name = "ATTRIBUTE_ID")
	private Integer attributeId;

	/** Index of the value when an attribute holds multiple values. */
	@Column(name = "ATTRIBUTE_INDEX")
	private Integer attributeIndex;

	/** The attribute value when it is numeric. */
	@Column(name = "NUMERIC_VALUE")
	private Integer numericValue;


	/** The attribute value when it is a string. */
    @Column(name = "STRING_VALUE")
	private String stringValue;

    public ObjectAttributeList() {
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	public Integer getAttributeId() {
		return attributeId;
	}
	
	public void setAttributeIndex(Integer attributeIndex) {
		this.attributeIndex = attributeIndex;
	}

	public Integer getAttributeIndex() {
		return attributeIndex;
	}
	
	public void setNumericValue(Integer numericValue) {
		this.numericValue = numericValue;
	}

	public Integer getNumericValue() {
		return numericValue;
	}


	
	public void setStringValue(String  stringValue) {
		// Null passes. A value longer than 80 characters throws before assignment, leaving the old
		// value in place.
		if ( (stringValue != null) && (stringValue.length() > getStringValueLength()) ) {
			throw new IllegalArgumentException("String value too long: STRING_VALUE");
		}
		this.stringValue = stringValue;
		
	}

	public String getStringValue() {
		return stringValue;
	}

    /** 
    
	@return The database column length for given property. 
    */
	public static int getStringValueLength() {
		// Mirrors the STRING_VALUE column width.
		return 80;
		
	}

}
