package com.sytaria.cyflex.ffr.ffr_transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.sytaria.cyflex.ffr.ffr_transfer package. 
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

    private static final QName _Hierarchy_QNAME = new QName("", "Hierarchy");
    private static final QName _Attribute_QNAME = new QName("", "Attribute");
    private static final QName _FFRTransfer_QNAME = new QName("", "FFR_transfer");
    private static final QName _AssignedFileName_QNAME = new QName("", "AssignedFileName");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.ffr.ffr_transfer
     * 
     */
    public ObjectFactory() {
    }

    public FFRTransfer createFFRTransfer() {
        return new FFRTransfer();
    }

    /**
     * Create an instance of {@link Attribute }
     * 
     */
    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * Create an instance of {@link Hierarchy }
     * 
     */
    public Hierarchy createHierarchy() {
        return new Hierarchy();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Hierarchy }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link Hierarchy }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Hierarchy")
    public JAXBElement<Hierarchy> createHierarchy(Hierarchy value) {
        // A null scope makes this a global element declaration rather than one local to a single
        // type.
        return new JAXBElement<Hierarchy>(_Hierarchy_QNAME, Hierarchy.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Attribute }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link Attribute }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "Attribute")
    public JAXBElement<Attribute> createAttribute(Attribute value) {
        return new JAXBElement<Attribute>(_Attribute_QNAME, Attribute.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FFRTransfer }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link FFRTransfer }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "FFR_transfer")
    public JAXBElement<FFRTransfer> createFFRTransfer(FFRTransfer value) {
        // Wraps the value under the FFR_transfer root name. Unmarshalling such a document yields a
        // JAXBElement whose getValue() holds the FFRTransfer.
        return new JAXBElement<FFRTransfer>(_FFRTransfer_QNAME, FFRTransfer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "AssignedFileName")
    public JAXBElement<String> createAssignedFileName(String value) {
        // Lets AssignedFileName be marshalled on its own as a string element. Inside FFRTransfer
        // the field's own @XmlElement annotation applies instead.
        return new JAXBElement<String>(_AssignedFileName_QNAME, String.class, null, value);
    }

}
