/*
 * Holds the mixed, ordered children of a Contents element as one list of JAXBElement wrappers.
 */
package com.sytaria.cyflex.htp.test_request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Contents", propOrder = {
    "containerNodeOrDataNodeOrActivityListNode"
})
public class Contents {

    // Each entry keeps its element name, so consumers tell ActivitySpecNode, ActivityListNode,
    // ContainerNode and DataNode apart by getName() and then call getValue(). The list order is
    // the document order, and JAXB needs matching XmlElementDecl entries in the package registry
    // to resolve these references.
    @XmlElementRefs({
        @XmlElementRef(name = "ActivitySpecNode", type = JAXBElement.class),
        @XmlElementRef(name = "ActivityListNode", type = JAXBElement.class),
        @XmlElementRef(name = "ContainerNode", type = JAXBElement.class),
        @XmlElementRef(name = "DataNode", type = JAXBElement.class)
    })
    protected List<JAXBElement<?>> containerNodeOrDataNodeOrActivityListNode;

    // Creates the list on first access, so it is never null; new children are added as JAXBElement
    // wrappers.
    public List<JAXBElement<?>> getContainerNodeOrDataNodeOrActivityListNode() {
        if (containerNodeOrDataNodeOrActivityListNode == null) {
            containerNodeOrDataNodeOrActivityListNode = new ArrayList<JAXBElement<?>>();
        }
        return this.containerNodeOrDataNodeOrActivityListNode;
    }

}
