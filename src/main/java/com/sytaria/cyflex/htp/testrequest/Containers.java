package com.sytaria.cyflex.htp.testrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Containers complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="Containers">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <choice maxOccurs="unbounded" minOccurs="0">
 *           <element ref="{}DataNode"/>
 *           <element ref="{}ContainerNode"/>
 *         </choice>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Containers", propOrder = { "containerNodeOrDataNode" })
public class Containers {

	// This is the same choice as ContainerNode's children, with the tags listed in the other
	// order. Matching is by class, so the listing order does not change how entries are written.
	// The list keeps document order of mixed entries.
	@XmlElements({ @XmlElement(name = "DataNode", type = DataNode.class),
			@XmlElement(name = "ContainerNode", type = ContainerNode.class) })
	protected List<Object> containerNodeOrDataNode;

	/**
	 * Gets the value of the containerNodeOrDataNode property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the containerNodeOrDataNode property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getContainerNodeOrDataNode().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DataNode } {@link ContainerNode }
	 * 
	 * 
	 */
	public List<Object> getContainerNodeOrDataNode() {
		// The list is created on first access, so the getter never returns null. Changes go
		// straight into this object.
		if (containerNodeOrDataNode == null) {
			containerNodeOrDataNode = new ArrayList<Object>();
		}
		return this.containerNodeOrDataNode;
	}

}
