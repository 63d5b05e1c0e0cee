package com.sytaria.cyflex.htp.activity_journal;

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
     * Both names use the empty namespace, to match the namespace = "" of the XmlElementDecl
     * annotations below. Changing one without the other breaks the mapping between element name
     * and factory method.
     */
    private final static QName _Comments_QNAME = new QName("", "Comments");
    private final static QName _TestRequestActivityJournal_QNAME = new QName("", "TestRequestActivityJournal");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TestRequestActivityJournal }
     * 
     */
    public TestRequestActivityJournal createTestRequestActivityJournal() {
        return new TestRequestActivityJournal();
    }

    /**
     * Create an instance of {@link JAXBElement }}{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Comments")
    public JAXBElement<String> createComments(String value) {
        // A null scope makes this a global Comments declaration. JAXBElement substitutes its
        // GlobalScope marker for null.
        return new JAXBElement<String>(_Comments_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }}{@code <}{@link TestRequestActivityJournal }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "TestRequestActivityJournal")
    public JAXBElement<TestRequestActivityJournal> createTestRequestActivityJournal(TestRequestActivityJournal value) {
        // TestRequestActivityJournal has no XmlRootElement annotation, so it can only be
        // marshalled as a document root when wrapped here. Unmarshalling such a root also yields a
        // JAXBElement whose value is the journal.
        return new JAXBElement<TestRequestActivityJournal>(_TestRequestActivityJournal_QNAME, TestRequestActivityJournal.class, null, value);
    }

}
