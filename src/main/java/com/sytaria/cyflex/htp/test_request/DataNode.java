/*
 * Binds a DataNode element: optional Screens and DataSet children, written in that order, and six
 * attributes, of which only nodeState is required. Five string attributes are schema tokens whose
 * whitespace is collapsed while unmarshalling, and usingGlobal is a boxed flag. The child fields
 * get no lazy creation, so callers must handle null when Screens or DataSet is missing.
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
@XmlType(name = "DataNode", propOrder = {
    "screens",
    "dataSet"
})
public class DataNode {

    @XmlElement(name = "Screens")
    protected Screens screens;
    @XmlElement(name = "DataSet")
    protected DataSet dataSet;
    // Collapsed token: an attribute value such as " x  y " is read as "x y".
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String type;
    // Required only in the schema sense; the object still holds null until it is set or read from
    // a document that carries the attribute.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nodeState;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String instanceName;
    // Boxed so that an absent attribute stays null instead of false; check isUsingGlobal's result
    // for null before unboxing it.
    @XmlAttribute
    protected Boolean usingGlobal;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String typeInstance;

    public Screens getScreens() {
        return screens;
    }

    public void setScreens(Screens value) {
        this.screens = value;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet value) {
        this.dataSet = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getNodeState() {
        return nodeState;
    }

    public void setNodeState(String value) {
        this.nodeState = value;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String value) {
        this.instanceName = value;
    }

    public Boolean isUsingGlobal() {
        return usingGlobal;
    }

    public void setUsingGlobal(Boolean value) {
        this.usingGlobal = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getTypeInstance() {
        return typeInstance;
    }

    public void setTypeInstance(String value) {
        this.typeInstance = value;
    }

}
