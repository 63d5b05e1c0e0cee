/*
 * Maps one row of TRACETREE.INSTANCE_ATTRIBUTE_VALUES, keyed by application id, instance oid,
 * attribute id and occurrance, so one attribute of an instance may hold several rows that differ
 * only in occurrance. A value sits in one of several typed columns; toString returns the first
 * non-null column in a fixed order, and toString(String) prints whole numbers for type "I".
 * setValue hands parsing of a text value to the AttributeType found for a value-type code. The
 * named queries list, count, delete and copy rows, either by oid or by application id.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 *  A value of an instance attribute. An attribute may hold several values,
 *  distinguished by their occurrance.
 */
@Entity
@Table(name="INSTANCE_ATTRIBUTE_VALUES", schema="TRACETREE")
@IdClass(InstanceAttributeValueId.class)
@NamedNativeQueries({
// The first positional parameter is the new application id and the second is the source
// application; every column is copied, so oid, attribute and occurrance stay the same under the
// new id.
@NamedNativeQuery(name="cloneInstanceAttributeValues", query="INSERT INTO TraceTree.Instance_Attribute_Values " +
		"(application_id, oid, attribute_id, occurrance, numeric_value, string_value, date_value, boolean_value, file_value, comments) " +
		"SELECT ?, oid, attribute_id, occurrance, numeric_value, string_value, date_value, boolean_value, file_value, comments " +
		"FROM TraceTree.Instance_Attribute_Values WHERE application_id = ?")
})
@NamedQueries({
// Counts values of one attribute whose instance, joined on oid, has the given type id; the other
// queries list an instance's values ordered by attribute id, delete one application's rows, and
// select an application's values whose oid is in any SessionNode.
@NamedQuery(name="countAttributeReferenceValues", query="SELECT count(v) FROM InstanceAttributeValue v, Instance w " +
		"WHERE v.attributeId = :attributeId  and v.oid = w.oid  and  w.typeId = :typeId"),
@NamedQuery(name="allAttributesForInstance", query="SELECT v FROM InstanceAttributeValue v WHERE v.oid = :oid " +
		" ORDER BY v.attributeId"),
@NamedQuery(name="deleteInstanceAttributeValues", query="DELETE FROM InstanceAttributeValue v WHERE v.applicationId = :applicationId  "),
@NamedQuery(name="cloneActiveInstanceAttributeValues", query="SELECT v FROM InstanceAttributeValue v WHERE v.applicationId = :applicationId " +
		" and  v.oid in (SELECT w.oid FROM SessionNode w)")
})
public class InstanceAttributeValue implements Serializable
{
  @Column(name="APPLICATION_ID")
  @Id
  private Integer applicationId;

  @Column(name="OID")
  @Id
  private Integer oid;

  @Column(name="ATTRIBUTE_ID")
  @Id
  private Integer attributeId;

  // Ranks the several values one attribute may hold for the same instance.
  @Column(name="OCCURRANCE")
  @Id
  private Integer occurrance;

  @Column(name="NUMERIC_VALUE")
  public Double numericValue;

  @Column(name="STRING_VALUE")
  public String stringValue;

  @Column(name="DATE_VALUE")
  private Timestamp dateValue;

  // Limited to one character by getBooleanValueLength.
  @Column(name="BOOLEAN_VALUE")
  private String booleanValue;

  @Column(name="FILE_VALUE")
  private String fileValue;

  @Column(name="COMMENTS")
  private String comments;

  // New objects take TTLib.applicationId; the other key parts must be set before persisting.
  public InstanceAttributeValue()
  {
  	applicationId=TTLib.applicationId;
  }

/**
 * Clone constructor
 * @param iav
 */
	public InstanceAttributeValue(InstanceAttributeValue iav)
	{
		// A shallow copy: dateValue refers to the same mutable Timestamp as the source.
		this.applicationId = iav.applicationId;
		this.oid = iav.oid;
		this.attributeId = iav.attributeId;
		this.occurrance = iav.occurrance;
		this.numericValue = iav.numericValue; 
		this.stringValue = iav.stringValue;
		this.dateValue = iav.dateValue;
		this.booleanValue = iav.booleanValue;
		this.fileValue = iav.fileValue;
		this.comments = iav.comments;
	}

  public void setApplicationId(Integer applicationId)
  {
    this.applicationId = applicationId;
  }

  public Integer getApplicationId()
  {
    return applicationId;
  }

  public void setOid(Integer oid)
  {
    this.oid = oid;
  }

  public Integer getOid()
  {
    return oid;
  }

  public void setAttributeId(Integer attributeId)
  {
    this.attributeId = attributeId;
  }

  public Integer getAttributeId()
  {
    return attributeId;
  }

  public void setOccurrance(Integer occurrance)
  {
    this.occurrance = occurrance;
  }

  public Integer getOccurrance()
  {
    return occurrance;
  }

  public void setNumericValue(Double numericValue)
  {
    this.numericValue = numericValue;
  }

  public Double getNumericValue()
  {
    return numericValue;
  }

  public void setStringValue(String stringValue)
  {
    if (stringValue != null)
    {
      // Null skips the check; longer than 80 characters throws and leaves the field unchanged.
      if (stringValue.length() > getStringValueLength())
      {
        throw new IllegalArgumentException("String value too long: STRING_VALUE");
      }
    }

    this.stringValue = stringValue;
  }

  public String getStringValue()
  {
    return stringValue;
  }

  public static int getStringValueLength()
  {
    return 80;
  }

  public void setDateValue(Timestamp dateValue)
  {
    this.dateValue = dateValue;
  }

  public Timestamp getDateValue()
  {
    return dateValue;
  }

  public void setBooleanValue(String booleanValue)
  {
    if (booleanValue != null)
    {
      // With a limit of 1, a single character passes and two characters throw.
      if (booleanValue.length() > getBooleanValueLength())
      {
        throw new IllegalArgumentException("String value too long: BOOLEAN_VALUE");
      }
    }

    this.booleanValue = booleanValue;
  }

  public String getBooleanValue()
  {
    return booleanValue;
  }

  public static int getBooleanValueLength()
  {
    return 1;
  }

  public void setFileValue(String fileValue)
  {
    if (fileValue != null)
    {
      // The limit is 200 characters; 201 throw.
      if (fileValue.length() > getFileValueLength())
      {
        throw new IllegalArgumentException("String value too long: FILE_VALUE");
      }
    }

    this.fileValue = fileValue;
  }

  public String getFileValue()
  {
    return fileValue;
  }

  public static int getFileValueLength()
  {
    return 200;
  }

  public void setComments(String comments)
  {
    if (comments != null)
    {
      if (comments.length() > getCommentsLength())
      {
        throw new IllegalArgumentException("String value too long: COMMENTS");
      }
    }

    this.comments = comments;
  }

  public String getComments()
  {
    return comments;
  }

  public static int getCommentsLength()
  {
    return 80;
  }
/**
 * Return the string, using integer rather than float representation for integer values ("I").
 * @param valueType
 * @return
 */
  public String toString(String valueType)
  {
  	// A null valueType throws NullPointerException here; for "I", intValue truncates toward zero,
  	// so 3.7 gives "3" and -2.9 gives "-2", while any other type, or a null numeric value, falls
  	// back to toString().
  	if (valueType.equals("I") && numericValue != null)
  	{
  	  return Integer.toString(numericValue.intValue());
  	}
  	else
  	{
  	  return toString();
  	}
  }
  @Override
  public String toString()
  {
    // Checks columns in the order string, boolean, numeric, file, date; if both stringValue and
    // numericValue are set only the string is returned, and 3.0 alone prints as "3.0".
    if (stringValue != null)
    {
    	return stringValue;
    }
    if (booleanValue != null)
    {
      return booleanValue;
    }
    if (numericValue != null)
    {
      return Double.toString(numericValue.doubleValue());
    }
    if (fileValue != null)
    {
    	return fileValue;
    }
    if (dateValue != null)
    {
      // Uses the default locale's short date style, so the time part of the Timestamp is not
      // shown.
      return DateFormat.getDateInstance(DateFormat.SHORT).format(dateValue);
    }
    
    // Returns an empty string rather than null when every value column is null.
    return "";
  }
/**
 * Sets the value through the AttributeType that matches the given value type.
 * @param value
 * @param valueType
 */
	public void setValue(String value, String valueType)
	{
		// When no AttributeType matches, a message is printed to standard output and this object
		// is left unchanged; no exception reaches the caller.
		AttributeType attributeType = AttributeType.findAttributeType(valueType);
		if (attributeType != null)
		  attributeType.setValue(value, this);
		else
			System.out.println("Unrecognized value type: " + valueType);
	}
}
