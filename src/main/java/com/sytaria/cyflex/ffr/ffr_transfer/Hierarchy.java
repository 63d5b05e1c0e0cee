/*
 * Holds one Hierarchy element whose data is carried in two XML attributes, instance_name and
 * object_type; each field is null when the input omits it.
 */
package com.sytaria.cyflex.ffr.ffr_transfer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Hierarchy")
public class Hierarchy {
    
    @XmlAttribute(name = "instance_name")
    protected String instanceName;
    
    @XmlAttribute(name = "object_type")
    protected String objectType;

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String value) {
        this.instanceName = value;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String value) {
        this.objectType = value;
    }
    
}
