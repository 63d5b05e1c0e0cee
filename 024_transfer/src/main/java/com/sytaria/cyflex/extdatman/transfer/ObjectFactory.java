package com.sytaria.cyflex.extdatman.transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.sytaria.cyflex.extdatman.transfer package. 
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
     * An empty namespace URI makes these elements unqualified. The local parts are the exact XML
     * tag names, underscores included.
     */
    private final static QName _Node_QNAME = new QName("", "node");
    private final static QName _JobResponseTransfers_QNAME = new QName("", "job_response_transfers");
    private final static QName _DefaultTransfer_QNAME = new QName("", "default_transfer");
    private final static QName _Executable_QNAME = new QName("", "executable");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.extdatman.transfer
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExecutableType }
     * 
     */
    public ExecutableType createExecutableType() {
        // Returns a new instance with no fields set and no validation done.
        return new ExecutableType();
    }

    /**
     * Create an instance of {@link TransferType }
     * 
     */
    public TransferType createTransferType() {
        return new TransferType();
    }

    /**
     * Create an instance of {@link NodeType }
     * 
     */
    public NodeType createNodeType() {
        return new NodeType();
    }

    /**
     * Create an instance of {@link DefaultType }
     * 
     */
    public DefaultType createDefaultType() {
        return new DefaultType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NodeType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "node")
    public JAXBElement<NodeType> createNode(NodeType value) {
        // The null scope marks node as a global element. This QName must match the namespace and
        // name in the @XmlElementDecl above, or marshalled tags and unmarshalling lookups will
        // disagree.
        return new JAXBElement<NodeType>(_Node_QNAME, NodeType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TransferType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "job_response_transfers")
    public JAXBElement<TransferType> createJobResponseTransfers(TransferType value) {
        // The tag job_response_transfers carries a TransferType, so the element name and the type
        // name differ. Renaming only one side breaks the mapping.
        return new JAXBElement<TransferType>(_JobResponseTransfers_QNAME, TransferType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DefaultType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "default_transfer")
    public JAXBElement<DefaultType> createDefaultTransfer(DefaultType value) {
        // The tag default_transfer maps to DefaultType, another case where the element name and
        // the type name differ.
        return new JAXBElement<DefaultType>(_DefaultTransfer_QNAME, DefaultType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ExecutableType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "executable")
    public JAXBElement<ExecutableType> createExecutable(ExecutableType value) {
        return new JAXBElement<ExecutableType>(_Executable_QNAME, ExecutableType.class, null, value);
    }

}
