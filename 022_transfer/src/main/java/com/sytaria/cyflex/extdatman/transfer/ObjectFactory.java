/*
 * Supplies JAXB with factories for the four transfer value types and wraps those values in named
 * XML elements. The no-argument create methods return new, empty instances. Each @XmlElementDecl
 * method pairs one type with a fixed element name, so JAXB can marshal the wrapper and map a read
 * element such as job_response_transfers back to TransferType.
 */
package com.sytaria.cyflex.extdatman.transfer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Node_QNAME = new QName("", "node");
    private final static QName _JobResponseTransfers_QNAME = new QName("", "job_response_transfers");
    private final static QName _DefaultTransfer_QNAME = new QName("", "default_transfer");
    private final static QName _Executable_QNAME = new QName("", "executable");

    public ObjectFactory() {
    }

    public TransferType createTransferType() {
        return new TransferType();
    }

    public ExecutableType createExecutableType() {
        return new ExecutableType();
    }

    public DefaultType createDefaultType() {
        return new DefaultType();
    }

    public NodeType createNodeType() {
        return new NodeType();
    }

    @XmlElementDecl(namespace = "", name = "node")
    public JAXBElement<NodeType> createNode(NodeType value) {
        // A null scope declares the element as global rather than local to an enclosing class.
        return new JAXBElement<NodeType>(_Node_QNAME, NodeType.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "job_response_transfers")
    public JAXBElement<TransferType> createJobResponseTransfers(TransferType value) {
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
