package com.sytaria.cyflex.ffr.ffr_transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.sytaria.cyflex.ffr.ffr_transfer package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The empty namespace means these elements are unqualified, in step with namespace = "" on
	 * each XmlElementDecl.
	 */
	private final static QName _Hierarchy_QNAME = new QName("",
			"Hierarchy");
	private final static QName _Attribute_QNAME = new QName("",
			"Attribute");
	/**
	 * The element name is FFR_transfer with an underscore, unlike the class name FFRTransfer, and
	 * must match the name in the matching XmlElementDecl exactly, or the element is not recognised
	 * when reading or writing.
	 */
	private final static QName _FFRTransfer_QNAME = new QName("",
			"FFR_transfer");
	private final static QName _AssignedFileName_QNAME = new QName("",
			"AssignedFileName");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.sytaria.cyflex.ffr.ffr_transfer
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Hierarchy }
	 * 
	 */
	public Hierarchy createHierarchy() {
		return new Hierarchy();
	}

	/**
	 * Create an instance of {@link Attribute }
	 * 
	 */
	public Attribute createAttribute() {
		return new Attribute();
	}

	/**
	 * Create an instance of {@link FFRTransfer }
	 * 
	 */
	public FFRTransfer createFFRTransfer() {
		return new FFRTransfer();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Hierarchy }
	 * {@code >}
	 */
	@XmlElementDecl(namespace = "", name = "Hierarchy")
	public JAXBElement<Hierarchy> createHierarchy(Hierarchy value) {
		return new JAXBElement<Hierarchy>(_Hierarchy_QNAME, Hierarchy.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Attribute }
	 * {@code >}
	 */
	@XmlElementDecl(namespace = "", name = "Attribute")
	public JAXBElement<Attribute> createAttribute(Attribute value) {
		return new JAXBElement<Attribute>(_Attribute_QNAME, Attribute.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link FFRTransfer }
	 * {@code >}
	 */
	@XmlElementDecl(namespace = "", name = "FFR_transfer")
	public JAXBElement<FFRTransfer> createFFRTransfer(FFRTransfer value) {
		// A null scope makes this a global element declaration rather than one local to an
		// enclosing class.
		return new JAXBElement<FFRTransfer>(_FFRTransfer_QNAME,
				FFRTransfer.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	@XmlElementDecl(namespace = "", name = "AssignedFileName")
	public JAXBElement<String> createAssignedFileName(String value) {
		// This element wraps a plain String, so it has no content class of its own to create.
		return new JAXBElement<String>(_AssignedFileName_QNAME, String.class,
				null, value);
	}

}
