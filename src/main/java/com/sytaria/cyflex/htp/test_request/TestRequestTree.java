package com.sytaria.cyflex.htp.test_request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TestRequestTree complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="TestRequestTree">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         &lt;element ref="{}Contents" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRequestTree", propOrder = { "contents" })
public class TestRequestTree {

	// Contents is optional (minOccurs 0) and has no required flag. Null means the Contents element
	// was absent, and marshalling omits it.
	@XmlElement(name = "Contents")
	protected Contents contents;

	/**
	 * Gets the value of the contents property.
	 * 
	 * @return possible object is {@link Contents }
	 * 
	 */
	public Contents getContents() {
		return contents;
	}

	/**
	 * Sets the value of the contents property.
	 * 
	 * @param value
	 *            allowed object is {@link Contents }
	 * 
	 */
	public void setContents(Contents value) {
		this.contents = value;
	}

}
