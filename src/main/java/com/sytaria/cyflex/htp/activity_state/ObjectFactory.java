package com.sytaria.cyflex.htp.activity_state;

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
     * Empty namespace, to match the namespace = "" of the XmlElementDecl below.
     */
    private final static QName _TestRequestRevisionState_QNAME = new QName("", "TestRequestRevisionState");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TestRequestRevisionState }
     * 
     */
    public TestRequestRevisionState createTestRequestRevisionState() {
        return new TestRequestRevisionState();
    }

    /**
     * Create an instance of {@link JAXBElement }}{@code <}{@link TestRequestRevisionState }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "TestRequestRevisionState")
    public JAXBElement<TestRequestRevisionState> createTestRequestRevisionState(TestRequestRevisionState value) {
        // TestRequestRevisionState has no XmlRootElement annotation, so it needs this wrapper to
        // be marshalled as a root. The null scope makes the declaration global.
        return new JAXBElement<TestRequestRevisionState>(_TestRequestRevisionState_QNAME, TestRequestRevisionState.class, null, value);
    }

}
