package com.sytaria.cyflex.ffr.ffr_transfer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FFR_transfer complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FFR_transfer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="AssignedFileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}Hierarchy" maxOccurs="unbounded"/>
 *         &lt;element ref="{}Attribute" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="overwrite" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FFR_transfer", propOrder = {
    "assignedFileName",
    "hierarchy",
    "attribute"
})
public class FFRTransfer {

    // With FIELD access the binding reads and writes these fields directly, so the getters' lazy
    // list creation never runs during marshalling or unmarshalling. The propOrder strings name
    // these Java fields, not the XML names, so renaming a field needs the same change there or the
    // context fails to build.
    @XmlElement(name = "AssignedFileName", required = true)
    protected String assignedFileName;
    @XmlElement(name = "Hierarchy", required = true)
    protected List<Hierarchy> hierarchy;
    @XmlElement(name = "Attribute", required = true)
    protected List<Attribute> attribute;
    // Boxed Boolean: null means the attribute was absent, and the schema gives it no default.
    // Unboxing the result of isOverwrite() in that case throws NullPointerException.
    @XmlAttribute
    protected Boolean overwrite;

    /**
     * Gets the value of the assignedFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssignedFileName() {
        return assignedFileName;
    }

    /**
     * Sets the value of the assignedFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssignedFileName(String value) {
        this.assignedFileName = value;
    }

    /**
     * Gets the value of the hierarchy property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hierarchy property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHierarchy().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Hierarchy }
     * 
     * 
     */
    public List<Hierarchy> getHierarchy() {
        // A list left null, because the element was absent on input or the list was never touched,
        // is created empty here, so callers never get null. A null list marshals as no Hierarchy
        // elements at all.
        if (hierarchy == null) {
            hierarchy = new ArrayList<Hierarchy>();
        }
        return this.hierarchy;
    }

    /**
     * Gets the value of the attribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Attribute }
     * 
     * 
     */
    public List<Attribute> getAttribute() {
        // Same lazy creation as getHierarchy. An empty list writes zero Attribute elements, while
        // the schema sequence asks for at least one.
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    /**
     * Gets the value of the overwrite property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOverwrite() {
        return overwrite;
    }

    /**
     * Sets the value of the overwrite property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOverwrite(Boolean value) {
        this.overwrite = value;
    }

}
