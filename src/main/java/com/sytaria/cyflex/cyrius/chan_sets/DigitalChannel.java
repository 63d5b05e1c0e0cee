package com.sytaria.cyflex.cyrius.chan_sets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This type corresponds to DI and DO channels.
 * 
 * <p>Java class for Digital_Channel complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Digital_Channel">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Channel_Name" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *         &lt;element name="Channel_Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Digital_Channel", propOrder = { "channelName", "channelDescription" })
public class DigitalChannel
{

	// Unlike AnalogChannel, this type has no Units element. Unmarshalling fills this field
	// directly, and the adapter collapses whitespace on read, so "  Pump  run " becomes "Pump
	// run". Values set through the setter are written as given.
	@XmlElement(name = "Channel_Name", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "token")
	protected String channelName;
	// This is kept as a plain string, so its whitespace survives. It is optional and null when
	// absent.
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
