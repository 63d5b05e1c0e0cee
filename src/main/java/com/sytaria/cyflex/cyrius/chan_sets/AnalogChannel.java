package com.sytaria.cyflex.cyrius.chan_sets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This type corresponds to AI and AO channels.
 * 
 * <p>Java class for Analog_Channel complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Analog_Channel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Channel_Name" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Units" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Channel_Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Analog_Channel", propOrder = { "channelName", "units", "channelDescription" })
public class AnalogChannel
{

	// With field access, unmarshalling writes these fields directly and never calls the setters.
	// propOrder must name every field and fixes the element order on marshal.
	@XmlElement(name = "Channel_Name", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String channelName;
	// On read, the collapsing adapter trims and squeezes whitespace, so "  deg   C " becomes "deg
	// C". A value passed to setUnits is written back unchanged.
	@XmlElement(name = "Units", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String units;
	// This is a plain string with no adapter, so its whitespace is kept as read. It is optional
	// and stays null when the element is absent.
	@XmlElement(name = "Channel_Description")
	protected String channelDescription;

	/**
	 * Gets the value of the channelName property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getChannelName()
	{
		return channelName;
	}

	/**
	 * Sets the value of the channelName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setChannelName(String value)
	{
		this.channelName = value;
	}

	/**
	 * Gets the value of the units property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getUnits()
	{
		return units;
	}

	/**
	 * Sets the value of the units property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setUnits(String value)
	{
		this.units = value;
	}

	/**
	 * Gets the value of the channelDescription property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getChannelDescription()
	{
		return channelDescription;
	}

	/**
	 * Sets the value of the channelDescription property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setChannelDescription(String value)
	{
		this.channelDescription = value;
	}

}
