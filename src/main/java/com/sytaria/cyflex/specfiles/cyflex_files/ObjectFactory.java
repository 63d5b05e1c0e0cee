/*
 * Registers the two element names with JAXB and builds the bound objects. The create...Type
 * methods return empty instances, while the element methods wrap a given value in a JAXBElement
 * under the matching name.
 */
package com.sytaria.cyflex.specfiles.cyflex_files;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/** Factory for the JAXB types of the Cyflex_Files schema. */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both names use the empty namespace URI, so the elements are matched unqualified.
     */
    private final static QName _CyflexFiles_QNAME 
        = new QName("", "Cyflex_Files");
    private final static QName _CyflexFile_QNAME 
        = new QName("", "Cyflex_File");
    
    public ObjectFactory() {
    }

    public CyflexFilesType createCyflexFilesType() {
        return new CyflexFilesType();
    }

    public CyflexFileType createCyflexFileType() {
        return new CyflexFileType();
    }

    @XmlElementDecl(namespace = "", name = "Cyflex_Files")
    public JAXBElement<CyflexFilesType> createCyflexFiles(
        CyflexFilesType value) {
        // A null scope makes the element global rather than local to an enclosing type.
        return new JAXBElement<CyflexFilesType>(
            _CyflexFiles_QNAME, CyflexFilesType.class, null, value);
    }      

    @XmlElementDecl(namespace = "", name = "Cyflex_File")
    public JAXBElement<CyflexFileType> createCyflexFile(CyflexFileType value) {
        return new JAXBElement<CyflexFileType>(
            _CyflexFile_QNAME, CyflexFileType.class, null, value);
    }       
}
