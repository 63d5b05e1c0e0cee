/*
 * Binds the FFR_transfer XML type for JAXB. It holds an AssignedFileName element, then repeated
 * Hierarchy and Attribute elements in that order, plus an optional overwrite attribute. JAXB reads
 * and writes the fields directly. The two lists have no setters, so callers fill them through
 * their getters.
 */
package com.sytaria.cyflex.ffr.ffr_transfer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder sets the order of child elements when marshalling, so changing the order here changes
 * the XML that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FFR_transfer", propOrder = {
    "assignedFileName",
    "hierarchy",
    "attribute"
})
public class FFRTransfer {

    @XmlElement(name = "AssignedFileName", required = true)
    protected String assignedFileName;

    @XmlElement(name = "Hierarchy", required = true)
    protected List<Hierarchy> hierarchy;

    @XmlElement(name = "Attribute", required = true)
    protected List<Attribute> attribute;

    // A Boolean that is null when the input omits the attribute, so unboxing isOverwrite() into a
    // boolean would throw.
    @XmlAttribute(name = "overwrite")
    protected Boolean overwrite;

    public String getAssignedFileName() {
        return assignedFileName;
    }

    public void setAssignedFileName(String value) {
        this.assignedFileName = value;
    }

    // The list is created on first call and never returns null; it is the live list, so adding to
    // it changes this object.
    public List<Hierarchy> getHierarchy() {
        if (hierarchy == null) {
            hierarchy = new ArrayList<Hierarchy>();
        }
        return this.hierarchy;
    }

    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    public Boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(Boolean value) {
        this.overwrite = value;
    }

}
