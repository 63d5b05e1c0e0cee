package com.sytaria.cyflex.extdatman.request;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.sytaria.cyflex.extdatman.request package. 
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
     * Empty namespace URI, so job_request is an unqualified root element. A document that puts it
     * in a namespace will not match this declaration.
     */
    private final static QName _JobRequest_QNAME = new QName("", "job_request");
    private final static QName _Arg_QNAME = new QName("", "arg");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.extdatman.request
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JobRequestType }
     * 
     */
    public JobRequestType createJobRequestType() {
        return new JobRequestType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JobRequestType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "job_request")
    public JAXBElement<JobRequestType> createJobRequest(JobRequestType value) {
        // The null scope marks a global element. JobRequestType has no @XmlRootElement, so a
        // request must be wrapped here to be marshalled as a whole document.
        return new JAXBElement<JobRequestType>(_JobRequest_QNAME, JobRequestType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "arg")
    public JAXBElement<String> createArg(String value) {
        // arg is declared globally because job_request_type refers to it as {}arg rather than
        // defining it inline.
        return new JAXBElement<String>(_Arg_QNAME, String.class, null, value);
    }

}
