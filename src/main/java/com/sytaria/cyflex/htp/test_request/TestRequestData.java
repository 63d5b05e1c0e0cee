package com.sytaria.cyflex.htp.test_request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for TestRequestData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="TestRequestData">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="testRequest" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="site" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="facilityType" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="facility" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRequestData")
public class TestRequestData {

	/**
	 * testRequest, site and facilityType are required. facility alone is optional.
	 */
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String testRequest;
	/**
	 * All four attributes pass through the collapsing adapter on read, so leading, trailing and
	 * repeated inner whitespace is removed: " A   1 " reads as "A 1". Values set in Java are
	 * written as given.
	 */
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String site;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String facilityType;
	/**
	 * This attribute is optional. An absent facility unmarshals to null, and a null field writes
	 * no attribute.
	 */
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String facility;

	/**
	 * Gets the value of the testRequest property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTestRequest() {
		return testRequest;
	}

	/**
	 * Sets the value of the testRequest property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTestRequest(String value) {
		this.testRequest = value;
	}

	/**
	 * Gets the value of the site property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSite() {
		return site;
	}

	/**
	 * Sets the value of the site property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSite(String value) {
		this.site = value;
	}

	/**
	 * Gets the value of the facilityType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFacilityType() {
		return facilityType;
	}

	/**
	 * Sets the value of the facilityType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFacilityType(String value) {
		this.facilityType = value;
	}

	/**
	 * Gets the value of the facility property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFacility() {
		return facility;
	}

	/**
	 * Sets the value of the facility property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFacility(String value) {
		this.facility = value;
	}

}
