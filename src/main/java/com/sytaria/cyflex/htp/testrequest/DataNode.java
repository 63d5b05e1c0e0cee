package com.sytaria.cyflex.htp.testrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for DataNode complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="DataNode">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="name" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="instanceName" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="nameTemplate" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="baseType" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="nodeState" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="usingGlobal" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="screenInfo" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       <attribute name="instanceNumber" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataNode")
public class DataNode {

	/**
	 * Every attribute except nodeState is optional and reads as null when absent. A null field
	 * writes no attribute. The string attributes are whitespace-collapsed on read.
	 */
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String name;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String instanceName;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String nameTemplate;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String baseType;
	/**
	 * nodeState is the one required attribute. Without schema validation, a missing nodeState
	 * still unmarshals, as null.
	 */
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String nodeState;
	/**
	 * This is boxed, so an absent attribute reads as null rather than false. Unbox isUsingGlobal()
	 * only after a null check.
	 */
	@XmlAttribute
	protected Boolean usingGlobal;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String screenInfo;
	/**
	 * BigInteger has no upper bound, so large instance numbers do not overflow. The schema allows
	 * 0 and up, and only schema validation checks that range.
	 */
	@XmlAttribute
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger instanceNumber;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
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
	 * Gets the value of the nodeState property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNodeState() {
		return nodeState;
	}

	/**
	 * Sets the value of the nodeState property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNodeState(String value) {
		this.nodeState = value;
	}

	/**
	 * Gets the value of the usingGlobal property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isUsingGlobal() {
		return usingGlobal;
	}

	/**
	 * Sets the value of the usingGlobal property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUsingGlobal(Boolean value) {
		this.usingGlobal = value;
	}

	/**
	 * Gets the value of the screenInfo property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getScreenInfo() {
		return screenInfo;
	}

	/**
	 * Sets the value of the screenInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setScreenInfo(String value) {
		this.screenInfo = value;
	}

	/**
	 * Gets the value of the instanceNumber property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getInstanceNumber() {
		return instanceNumber;
	}

	/**
	 * Sets the value of the instanceNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setInstanceNumber(BigInteger value) {
		this.instanceNumber = value;
	}

}
