package com.sytaria.cyflex.cyrius.chan_sets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * <p>Java class for Set complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Set">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Short_Description" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Long_Description" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Set", propOrder = { "shortDescription", "longDescription" })
public class Set
{

	// This class shares its name with java.util.Set, so code using both must qualify one of them.
	// Both descriptions are tokens, so on read " Fuel   rig " becomes "Fuel rig".
	@XmlElement(name = "Short_Description", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String shortDescription;
	// The field is marked required, yet unmarshalling without a schema leaves it null when the
	// element is missing. Setter input is written back without collapsing.
	@XmlElement(name = "Long_Description", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String longDescription;

	/**
	 * Gets the value of the shortDescription property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getShortDescription()
	{
		return shortDescription;
	}

	/**
	 * Sets the value of the shortDescription property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setShortDescription(String value)
	{
		this.shortDescription = value;
	}

	/**
	 * Gets the value of the longDescription property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getLongDescription()
	{
		return longDescription;
	}

	/**
	 * Sets the value of the longDescription property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setLongDescription(String value)
	{
		this.longDescription = value;
	}

}
