package com.sytaria.cyflex.cyrius.chan_sets;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.sytaria.cyflex.cyrius.chan_sets package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _DIChannel_QNAME = new QName("", "DI_Channel");
    private final static QName _ChannelDescription_QNAME = new QName("", "Channel_Description");
    private final static QName _AIChannel_QNAME = new QName("", "AI_Channel");
    private final static QName _ChannelSet_QNAME = new QName("", "Channel_Set");
    private final static QName _Set_QNAME = new QName("", "Set");
    private final static QName _ChannelName_QNAME = new QName("", "Channel_Name");
    private final static QName _AOChannel_QNAME = new QName("", "AO_Channel");
    private final static QName _LongDescription_QNAME = new QName("", "Long_Description");
    private final static QName _DOChannel_QNAME = new QName("", "DO_Channel");
    private final static QName _Units_QNAME = new QName("", "Units");
    private final static QName _ShortDescription_QNAME = new QName("", "Short_Description");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.cyrius.chan_sets
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DigitalChannel }
     * 
     */
    public DigitalChannel createDigitalChannel() {
        return new DigitalChannel();
    }

    /**
     * Create an instance of {@link AnalogChannel }
     * 
     */
    public AnalogChannel createAnalogChannel() {
        return new AnalogChannel();
    }

    /**
     * Create an instance of {@link Set }
     * 
     */
    public Set createSet() {
        // Set here is this package's own class, not java.util.Set. The overload taking a Set value
        // wraps it as the "Set" element.
        return new Set();
    }

    /**
     * Create an instance of {@link ChannelSet }
     * 
     */
    public ChannelSet createChannelSet() {
        return new ChannelSet();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DigitalChannel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DI_Channel")
    public JAXBElement<DigitalChannel> createDIChannel(DigitalChannel value) {
        // The null scope makes this a global element declaration rather than one local to a
        // containing class. DI_Channel and DO_Channel both wrap DigitalChannel, so only this QName
        // records which of the two the value came from.
        return new JAXBElement<DigitalChannel>(_DIChannel_QNAME, DigitalChannel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Channel_Description")
    public JAXBElement<String> createChannelDescription(String value) {
        // Unlike the other string elements, this one has no CollapsedStringAdapter, so its
        // whitespace is kept exactly as written.
        return new JAXBElement<String>(_ChannelDescription_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AnalogChannel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AI_Channel")
    public JAXBElement<AnalogChannel> createAIChannel(AnalogChannel value) {
        // AI_Channel and AO_Channel share AnalogChannel, so the element name kept in the
        // JAXBElement is the only thing separating an analog input from an output.
        return new JAXBElement<AnalogChannel>(_AIChannel_QNAME, AnalogChannel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ChannelSet }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Channel_Set")
    public JAXBElement<ChannelSet> createChannelSet(ChannelSet value) {
        return new JAXBElement<ChannelSet>(_ChannelSet_QNAME, ChannelSet.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Set }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Set")
    public JAXBElement<Set> createSet(Set value) {
        return new JAXBElement<Set>(_Set_QNAME, Set.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Channel_Name")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createChannelName(String value) {
        // CollapsedStringAdapter trims leading and trailing whitespace and folds inner runs into
        // one space. For example, "  T  1 " is read as "T 1". Units, Long_Description and
        // Short_Description get the same treatment.
        return new JAXBElement<String>(_ChannelName_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AnalogChannel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AO_Channel")
    public JAXBElement<AnalogChannel> createAOChannel(AnalogChannel value) {
        return new JAXBElement<AnalogChannel>(_AOChannel_QNAME, AnalogChannel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Long_Description")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createLongDescription(String value) {
        return new JAXBElement<String>(_LongDescription_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DigitalChannel }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DO_Channel")
    public JAXBElement<DigitalChannel> createDOChannel(DigitalChannel value) {
        // This is the same type as DI_Channel. Unwrapping the JAXBElement to its value loses the
        // input/output distinction.
        return new JAXBElement<DigitalChannel>(_DOChannel_QNAME, DigitalChannel.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Units")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createUnits(String value) {
        return new JAXBElement<String>(_Units_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Short_Description")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createShortDescription(String value) {
        return new JAXBElement<String>(_ShortDescription_QNAME, String.class, null, value);
    }

}
