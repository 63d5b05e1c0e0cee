package com.sytaria.cyflex.ffr.ffr_transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.sytaria.cyflex.ffr.ffr_transfer package. 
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
	 * The empty namespace URI means these names match only elements that have no namespace.
	 */
	private final static QName _Hierarchy_QNAME = new QName("", "Hierarchy");
	private final static QName _Attribute_QNAME = new QName("", "Attribute");
	private final static QName _FFRTransfer_QNAME = new QName("", "FFR_transfer");
	private final static QName _AssignedFileName_QNAME = new QName("", "AssignedFileName");

	/**
	 * JAXB creates the registry through this public no-argument constructor.
	 */
	public ObjectFactory() {
	}

	public Attribute createAttribute() {
		return new Attribute();
	}

	public FFRTransfer createFFRTransfer() {
		return new FFRTransfer();
	}

	public Hierarchy createHierarchy() {
		return new Hierarchy();
	}

	@XmlElementDecl(namespace = "", name = "Hierarchy")
	public JAXBElement<Hierarchy> createHierarchy(Hierarchy value) {
		// A null scope marks the element as a global declaration, not one local to an enclosing
		// type.
		return new JAXBElement<Hierarchy>(_Hierarchy_QNAME, Hierarchy.class,
				null, value);
	}

	@XmlElementDecl(namespace = "", name = "Attribute")
	public JAXBElement<Attribute> createAttribute(Attribute value) {
		return new JAXBElement<Attribute>(_Attribute_QNAME, Attribute.class,
				null, value);
	}

	@XmlElementDecl(namespace = "", name = "FFR_transfer")
	public JAXBElement<FFRTransfer> createFFRTransfer(FFRTransfer value) {
		return new JAXBElement<FFRTransfer>(_FFRTransfer_QNAME,
				FFRTransfer.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "AssignedFileName")
	public JAXBElement<String> createAssignedFileName(String value) {
		// A plain String carries no element name of its own, so it has to be wrapped here to be
		// marshalled as AssignedFileName.
		return new JAXBElement<String>(_AssignedFileName_QNAME, String.class,
				null, value);
	}

}
