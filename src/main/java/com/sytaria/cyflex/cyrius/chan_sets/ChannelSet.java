package com.sytaria.cyflex.cyrius.chan_sets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * This type corresponds to Channel_Set elements.
 * 
 * <p>Java class for Channel_Set complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Channel_Set">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Set"/>
 *         &lt;element ref="{}AI_Channel" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}AO_Channel" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}DI_Channel" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}DO_Channel" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Channel_Set", propOrder = { "set", "aiChannel", "aoChannel", "diChannel", "doChannel" })
public class ChannelSet
{

	// This is the package's own Set type, not java.util.Set, so importing java.util.Set here would
	// clash with it. The schema marks it required, but unmarshalling without a schema does not
	// check that, so getSet can return null.
	@XmlElement(name = "Set", required = true)
	protected Set set;
	// AI and AO channels share AnalogChannel, and only the list, and so the element name, tells
	// them apart. Each list stays null when no matching elements are read.
	@XmlElement(name = "AI_Channel")
	protected List<AnalogChannel> aiChannel;
	@XmlElement(name = "AO_Channel")
	protected List<AnalogChannel> aoChannel;
	// DI and DO channels share DigitalChannel in the same way.
	@XmlElement(name = "DI_Channel")
	protected List<DigitalChannel> diChannel;
	@XmlElement(name = "DO_Channel")
	protected List<DigitalChannel> doChannel;

	/**
	 * Gets the value of the set property.
	 * 
	 * @return possible object is {@link Set }
	 */
	public Set getSet()
	{
		return set;
	}

	/**
	 * Sets the value of the set property.
	 * 
	 * @param value
	 *            allowed object is {@link Set }
	 */
	public void setSet(Set value)
	{
		this.set = value;
	}

	/**
	 * Gets the value of the aiChannel property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the aiChannel property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAIChannel().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link AnalogChannel }
	 */
	public List<AnalogChannel> getAIChannel()
	{
		// The list is created on the first call, so even a read-only caller changes the object. An
		// empty list and a null field both marshal to zero AI_Channel elements.
		if (aiChannel == null)
		{
			aiChannel = new ArrayList<>();
		}
		return this.aiChannel;
	}

	/**
	 * Gets the value of the aoChannel property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the aoChannel property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAOChannel().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link AnalogChannel }
	 */
	public List<AnalogChannel> getAOChannel()
	{
		// The list is created lazily, the same way as in getAIChannel.
		if (aoChannel == null)
		{
			aoChannel = new ArrayList<>();
		}
		return this.aoChannel;
	}

	/**
	 * Gets the value of the diChannel property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the diChannel property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDIChannel().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link DigitalChannel }
	 */
	public List<DigitalChannel> getDIChannel()
	{
		// The list is created lazily, the same way as in getAIChannel.
		if (diChannel == null)
		{
			diChannel = new ArrayList<>();
		}
		return this.diChannel;
	}

	/**
	 * Gets the value of the doChannel property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the doChannel property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDOChannel().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link DigitalChannel }
	 */
	public List<DigitalChannel> getDOChannel()
	{
		// The list is created lazily, the same way as in getAIChannel.
		if (doChannel == null)
		{
			doChannel = new ArrayList<>();
		}
		return this.doChannel;
	}

}
