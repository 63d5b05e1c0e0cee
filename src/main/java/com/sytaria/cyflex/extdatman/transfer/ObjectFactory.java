package com.sytaria.cyflex.extdatman.transfer;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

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
     * All four elements are global and unqualified. job_response_transfers is the root that wraps
     * a TransferType.
     */
    private final static QName _JobResponseTransfers_QNAME = new QName("", "job_response_transfers");
    private final static QName _DefaultTransfer_QNAME = new QName("", "default_transfer");
    /**
     * executable and node are global so the other types can refer to them as {}executable and
     * {}node. Renaming either breaks those references.
     */
    private final static QName _Executable_QNAME = new QName("", "executable");
    private final static QName _Node_QNAME = new QName("", "node");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.extdatman.transfer
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TransferType }
     * 
     */
    public TransferType createTransferType() {
        return new TransferType();
    }

    /**
     * Create an instance of {@link DefaultType }
     * 
     */
    public DefaultType createDefaultType() {
        return new DefaultType();
    }

    /**
     * Create an instance of {@link ExecutableType }
     * 
     */
    public ExecutableType createExecutableType() {
        return new ExecutableType();
    }

    /**
     * Create an instance of {@link NodeType }
     * 
     */
    public NodeType createNodeType() {
        return new NodeType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TransferType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "job_response_transfers")
    public JAXBElement<TransferType> createJobResponseTransfers(TransferType value) {
        // None of the transfer classes has @XmlRootElement, so writing a whole document requires
        // one of these wrappers around the root value.
        return new JAXBElement<TransferType>(_JobResponseTransfers_QNAME, TransferType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DefaultType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "default_transfer")
    public JAXBElement<DefaultType> createDefaultTransfer(DefaultType value) {
        // default_transfer is declared as its own global element, separate from the default_type
        // type name.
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

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NodeType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "node")
    public JAXBElement<NodeType> createNode(NodeType value) {
        // A node element can be wrapped on its own, for example when writing one entry outside a
        // transfer list.
        return new JAXBElement<NodeType>(_Node_QNAME, NodeType.class, null, value);
    }

}
