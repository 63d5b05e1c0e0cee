package com.sytaria.cyflex.htp.testrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for ContainerNode complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="ContainerNode">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <choice maxOccurs="unbounded" minOccurs="0">
 *           <element ref="{}ContainerNode"/>
 *           <element ref="{}DataNode"/>
 *         </choice>
 *       </sequence>
 *       <attribute name="baseType" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="instanceName" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="nameTemplate" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContainerNode", propOrder = { "containerNodeOrDataNode" })
public class ContainerNode {

	// This is a mixed, ordered list in which each entry's runtime class picks its tag,
	// ContainerNode or DataNode, and document order is kept. ContainerNode entries nest, so the
	// tree can be any depth. Entries of any other type map to neither tag.
	@XmlElements({ @XmlElement(name = "ContainerNode", type = ContainerNode.class),
			@XmlElement(name = "DataNode", type = DataNode.class) })
	protected List<Object> containerNodeOrDataNode;
	// baseType is the only required attribute. instanceName and nameTemplate stay null when absent
	// and are then left out on marshal.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String baseType;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String instanceName;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String nameTemplate;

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
	 * {@link ContainerNode }{@link DataNode }
	 * 
	 * 
	 */
	public List<Object> getContainerNodeOrDataNode() {
		// The list is created lazily, so a node with no children returns an empty list rather than
		// null. Both an empty list and one never requested marshal with no child elements.
		if (containerNodeOrDataNode == null) {
			containerNodeOrDataNode = new ArrayList<Object>();
		}
		return this.containerNodeOrDataNode;
	}

	/**
	 * Gets the value of the baseType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBaseType() {
		return baseType;
	}

	/**
	 * Sets the value of the baseType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBaseType(String value) {
		this.baseType = value;
	}

	/**
	 * Gets the value of the instanceName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInstanceName() {
		return instanceName;
	}

	/**
	 * Sets the value of the instanceName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInstanceName(String value) {
		this.instanceName = value;
	}

	/**
	 * Gets the value of the nameTemplate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNameTemplate() {
		return nameTemplate;
	}

	/**
	 * Sets the value of the nameTemplate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNameTemplate(String value) {
		this.nameTemplate = value;
	}

}
