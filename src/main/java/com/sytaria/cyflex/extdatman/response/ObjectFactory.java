package com.sytaria.cyflex.extdatman.response;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.sytaria.cyflex.extdatman.response package. 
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
     * Unqualified root name, so job_response must appear with no namespace.
     */
    private final static QName _JobResponse_QNAME = new QName("", "job_response");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.extdatman.response
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JobResponseType }
     * 
     */
    public JobResponseType createJobResponseType() {
        return new JobResponseType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JobResponseType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "job_response")
    public JAXBElement<JobResponseType> createJobResponse(JobResponseType value) {
        // JobResponseType has no @XmlRootElement, so this wrapper is needed to write a response as
        // a root element.
        return new JAXBElement<JobResponseType>(_JobResponse_QNAME, JobResponseType.class, null, value);
    }

}
