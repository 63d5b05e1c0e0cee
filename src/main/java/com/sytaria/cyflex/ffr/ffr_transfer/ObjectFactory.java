/*
 * JAXB registry for this package. The no-argument create methods return empty instances. The
 * one-argument ones wrap a value in a JAXBElement named by one of the QName constants, so the
 * value can be marshalled under an explicit element name, for example as a document root. Every
 * name uses the empty namespace, so the elements are unqualified.
 */
package com.sytaria.cyflex.ffr.ffr_transfer;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    /**
     * These constants are built once and shared by every wrapper created with the same element
     * name.
     */
    private final static QName _FFRTransfer_QNAME = new QName("", "FFR_transfer");
    private final static QName _AssignedFileName_QNAME = new QName("", "AssignedFileName");
    private final static QName _Hierarchy_QNAME = new QName("", "Hierarchy");
    private final static QName _Attribute_QNAME = new QName("", "Attribute");

    public ObjectFactory() {
    }

    public FFRTransfer createFFRTransfer() {
        return new FFRTransfer();
    }

    public Hierarchy createHierarchy() {
        return new Hierarchy();
    }

    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * Declares FFR_transfer as a global element, so unmarshalling a document with that root yields
     * a JAXBElement holding an FFRTransfer; the null scope argument marks it as global.
     */
    @XmlElementDecl(namespace = "", name = "FFR_transfer")
    public JAXBElement<FFRTransfer> createFFRTransfer(FFRTransfer value) {
        return new JAXBElement<FFRTransfer>(_FFRTransfer_QNAME, FFRTransfer.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "AssignedFileName")
    public JAXBElement<String> createAssignedFileName(String value) {
        return new JAXBElement<String>(_AssignedFileName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Hierarchy")
    public JAXBElement<Hierarchy> createHierarchy(Hierarchy value) {
        return new JAXBElement<Hierarchy>(_Hierarchy_QNAME, Hierarchy.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Attribute")
    public JAXBElement<Attribute> createAttribute(Attribute value) {
        return new JAXBElement<Attribute>(_Attribute_QNAME, Attribute.class, null, value);
    }
}
