/*
 * Binds a ContainerNode element: an optional AvailableChildren block and an optional Contents
 * block, written in that order as propOrder requires, plus a required name and an optional
 * instanceName attribute. Through Contents, a container can hold further elements named
 * ContainerNode, DataNode, ActivityListNode and ActivitySpecNode, which gives the request its tree
 * shape.
 */
package com.sytaria.cyflex.htp.test_request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContainerNode", propOrder = {
    "availableChildren",
    "contents"
})
public class ContainerNode {

    // Null when the element has no AvailableChildren child; unlike the list getters, these getters
    // create no default.
    @XmlElement(name = "AvailableChildren")
    protected AvailableChildren availableChildren;
    @XmlElement(name = "Contents")
    protected Contents contents;
    // Token attributes pass through CollapsedStringAdapter, so whitespace at the ends is trimmed
    // and inner whitespace runs become single spaces when read.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String instanceName;

    public AvailableChildren getAvailableChildren() {
        return availableChildren;
    }

    public void setAvailableChildren(AvailableChildren value) {
        this.availableChildren = value;
    }

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents value) {
        this.contents = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String value) {
        this.instanceName = value;
    }

}
