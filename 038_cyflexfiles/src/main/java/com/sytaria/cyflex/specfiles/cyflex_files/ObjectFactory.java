package com.sytaria.cyflex.specfiles.cyflex_files;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.sytaria.cyflex.specfiles.cyflex_files package. <p>An
 * ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can
 * consist of schema derived interfaces and classes representing the binding of schema
 * type definitions, element declarations and model groups.  Factory methods for each
 * of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CyflexFiles_QNAME = new QName("", "Cyflex_Files");
    private final static QName _CyflexFile_QNAME = new QName("", "Cyflex_File");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.specfiles.cyflex_files
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CyflexFileType }
     * 
     */
    public CyflexFileType createCyflexFileType() {
        return new CyflexFileType();
    }

    /**
     * Create an instance of {@link CyflexFilesType }
     * 
     */
    public CyflexFilesType createCyflexFilesType() {
        return new CyflexFilesType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CyflexFilesType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Cyflex_Files")
    public JAXBElement<CyflexFilesType> createCyflexFiles(CyflexFilesType value) {
        // A null scope declares Cyflex_Files as a global element, so a wrapped CyflexFilesType can
        // be marshalled as the document root.
        return new JAXBElement<CyflexFilesType>(_CyflexFiles_QNAME, CyflexFilesType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CyflexFileType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Cyflex_File")
    public JAXBElement<CyflexFileType> createCyflexFile(CyflexFileType value) {
        // Cyflex_File is also global, so a single file entry can be marshalled on its own.
        return new JAXBElement<CyflexFileType>(_CyflexFile_QNAME, CyflexFileType.class, null, value);
    }

}
