/*
 * Registers the transfer XML mappings with JAXB: no-argument methods return new empty instances of
 * the four bound types, and each @XmlElementDecl method wraps a value in a JAXBElement under a
 * fixed element name with an empty namespace.
 */
package com.sytaria.cyflex.extdatman.transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	private static final QName _Node_QNAME = new QName("", "node");
	private static final QName _JobResponseTransfers_QNAME = new QName("", "job_response_transfers");
	private static final QName _DefaultTransfer_QNAME = new QName("", "default_transfer");
	private static final QName _Executable_QNAME = new QName("", "executable");
	
    public ObjectFactory() {
    }

    public TransferType createTransferType() {
        return new TransferType();
    }

    public ExecutableType createExecutableType() {
        return new ExecutableType();
    }

    public NodeType createNodeType() {
        return new NodeType();
    }

    public DefaultType createDefaultType() {
        return new DefaultType();
    }

    @XmlElementDecl(namespace = "", name = "node")
    public JAXBElement<NodeType> createNode(NodeType value) {
        // A null scope declares a global element, so the wrapped value can be marshalled as a
        // document root named node.
        return new JAXBElement<NodeType>(_Node_QNAME, NodeType.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "job_response_transfers")
    public JAXBElement<TransferType> createJobResponseTransfers(TransferType value) {
        // The element name job_response_transfers differs from its type, so this wrapper supplies
        // the name.
        return new JAXBElement<TransferType>(_JobResponseTransfers_QNAME, TransferType.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "default_transfer")
    public JAXBElement<DefaultType> createDefaultTransfer(DefaultType value) {
        return new JAXBElement<DefaultType>(_DefaultTransfer_QNAME, DefaultType.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "executable")
    public JAXBElement<ExecutableType> createExecutable(ExecutableType value) {
        return new JAXBElement<ExecutableType>(_Executable_QNAME, ExecutableType.class, null, value);
    }

}
