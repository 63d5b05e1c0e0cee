package com.sytaria.cyflex.htp.base_configuration;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package. 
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

    /**
     * The three global element names all use the empty namespace. Each must match the name in its
     * XmlElementDecl below.
     */
    private final static QName _BaseConfiguration_QNAME = new QName("", "BaseConfiguration");
    private final static QName _ScreenReference_QNAME = new QName("", "ScreenReference");
    private final static QName _Container_QNAME = new QName("", "Container");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Container }
     * 
     */
    public Container createContainer() {
        return new Container();
    }

    /**
     * Create an instance of {@link ScreenReference }
     * 
     */
    public ScreenReference createScreenReference() {
        return new ScreenReference();
    }

    /**
     * Create an instance of {@link BaseConfiguration }
     * 
     */
    public BaseConfiguration createBaseConfiguration() {
        return new BaseConfiguration();
    }

    /**
     * Create an instance of {@link JAXBElement }}{@code <}{@link BaseConfiguration }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "BaseConfiguration")
    public JAXBElement<BaseConfiguration> createBaseConfiguration(BaseConfiguration value) {
        // BaseConfiguration has no XmlRootElement annotation, so writing it as a document root
        // needs this wrapper. Reading such a root also returns a JAXBElement, whose value holds
        // the object.
        return new JAXBElement<BaseConfiguration>(_BaseConfiguration_QNAME, BaseConfiguration.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }}{@code <}{@link ScreenReference }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ScreenReference")
    public JAXBElement<ScreenReference> createScreenReference(ScreenReference value) {
        // ScreenReference is also a global element, so it can be the root of a document by itself.
        // The null scope makes the declaration global.
        return new JAXBElement<ScreenReference>(_ScreenReference_QNAME, ScreenReference.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }}{@code <}{@link Container }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Container")
    public JAXBElement<Container> createContainer(Container value) {
        // Container is likewise declared globally, so a lone container can be marshalled or
        // unmarshalled as the root.
        return new JAXBElement<Container>(_Container_QNAME, Container.class, null, value);
    }

}
