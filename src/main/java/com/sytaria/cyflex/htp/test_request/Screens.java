package com.sytaria.cyflex.htp.test_request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Screens complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="Screens">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         &lt;element ref="{}Screen" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Screens", propOrder = { "screen" })
public class Screens {

	// The schema needs at least one Screen, but an empty list is accepted here. An empty list
	// marshals with no Screen children.
	@XmlElement(name = "Screen", required = true)
	protected List<Screen> screen;

	/**
	 * Gets the value of the screen property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the screen property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getScreen().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Screen }
	 * 
	 * 
	 */
	public List<Screen> getScreen() {
		// The list is created on first access, so callers always get a list and never null.
		// Callers add to it in place.
		if (screen == null) {
			screen = new ArrayList<Screen>();
		}
		return this.screen;
	}
}
