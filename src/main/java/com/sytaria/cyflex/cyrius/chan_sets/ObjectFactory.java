package com.sytaria.cyflex.cyrius.chan_sets;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.sytaria.cyflex.cyrius.chan_sets package.
 * 
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

	/**
	 * Every name uses the empty namespace, so only unqualified elements match. A document that
	 * declares a default namespace would not bind to these declarations.
	 */
	private static final QName _ChannelSet_QNAME = new QName("", "Channel_Set");
	private static final QName _Set_QNAME = new QName("", "Set");
	private static final QName _ShortDescription_QNAME = new QName("", "Short_Description");
	private static final QName _LongDescription_QNAME = new QName("", "Long_Description");
	private static final QName _AIChannel_QNAME = new QName("", "AI_Channel");
	private static final QName _AOChannel_QNAME = new QName("", "AO_Channel");
	private static final QName _DIChannel_QNAME = new QName("", "DI_Channel");
	private static final QName _DOChannel_QNAME = new QName("", "DO_Channel");
	private static final QName _ChannelName_QNAME = new QName("", "Channel_Name");
	private static final QName _Units_QNAME = new QName("", "Units");
	private static final QName _ChannelDescription_QNAME = new QName("", "Channel_Description");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.cyrius.chan_sets
	 * 
	 */
	public ObjectFactory()
	{
	}

	/**
	 * Create an instance of {@link ChannelSet }
	 * 
	 */
	public ChannelSet createChannelSet()
	{
		// A JAXB context created from this registry learns the bound classes from these methods'
		// return types.
		return new ChannelSet();
	}

	/**
	 * Create an instance of {@link Set }
	 * 
	 */
	public Set createSet()
	{
		return new Set();
	}

	/**
	 * Create an instance of {@link AnalogChannel }
	 * 
	 */
	public AnalogChannel createAnalogChannel()
	{
		return new AnalogChannel();
	}

	/**
	 * Create an instance of {@link DigitalChannel }
	 * 
	 */
	public DigitalChannel createDigitalChannel()
	{
		return new DigitalChannel();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ChannelSet }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Channel_Set")
	public JAXBElement<ChannelSet> createChannelSet(ChannelSet value)
	{
		// ChannelSet carries no root-element annotation, so it must be wrapped here before it can
		// be marshalled as a document root. Unmarshalling likewise yields a JAXBElement whose
		// getValue holds the ChannelSet. The null scope marks a global declaration.
		return new JAXBElement<ChannelSet>(_ChannelSet_QNAME, ChannelSet.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Set }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Set")
	public JAXBElement<Set> createSet(Set value)
	{
		return new JAXBElement<Set>(_Set_QNAME, Set.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Short_Description")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	public JAXBElement<String> createShortDescription(String value)
	{
		// The adapter matches the one on Set's field, so the global Short_Description element
		// collapses whitespace the same way on read.
		return new JAXBElement<String>(_ShortDescription_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Long_Description")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	public JAXBElement<String> createLongDescription(String value)
	{
		return new JAXBElement<String>(_LongDescription_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link AnalogChannel }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "AI_Channel")
	public JAXBElement<AnalogChannel> createAIChannel(AnalogChannel value)
	{
		// AI_Channel and AO_Channel both wrap AnalogChannel, and only the QName passed here
		// decides which element is written.
		return new JAXBElement<AnalogChannel>(_AIChannel_QNAME, AnalogChannel.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link AnalogChannel }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "AO_Channel")
	public JAXBElement<AnalogChannel> createAOChannel(AnalogChannel value)
	{
		return new JAXBElement<AnalogChannel>(_AOChannel_QNAME, AnalogChannel.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DigitalChannel }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "DI_Channel")
	public JAXBElement<DigitalChannel> createDIChannel(DigitalChannel value)
	{
		// DI_Channel and DO_Channel both wrap DigitalChannel in the same way.
		return new JAXBElement<DigitalChannel>(_DIChannel_QNAME, DigitalChannel.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link DigitalChannel }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "DO_Channel")
	public JAXBElement<DigitalChannel> createDOChannel(DigitalChannel value)
	{
		return new JAXBElement<DigitalChannel>(_DOChannel_QNAME, DigitalChannel.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Channel_Name")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	public JAXBElement<String> createChannelName(String value)
	{
		// This is the global counterpart of the Channel_Name field in both channel types, and it
		// collapses whitespace like those fields do.
		return new JAXBElement<String>(_ChannelName_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Units")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	public JAXBElement<String> createUnits(String value)
	{
		return new JAXBElement<String>(_Units_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "Channel_Description")
	public JAXBElement<String> createChannelDescription(String value)
	{
		// There is no adapter here, matching the plain string fields, so description text keeps
		// its whitespace.
		return new JAXBElement<String>(_ChannelDescription_QNAME, String.class, null, value);
	}

}
