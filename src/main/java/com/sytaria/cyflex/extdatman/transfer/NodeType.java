package com.sytaria.cyflex.extdatman.transfer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for node_type complex type.
 *
 * 
 * <pre>
 * &lt;complexType name="node_type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}executable"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "node_type", propOrder = {
    "executable"
})
public class NodeType {

    // Only executable is in propOrder because name is an attribute, not element content. The
    // schema requires exactly one executable per node, but the field may be null.
    protected ExecutableType executable;
    // Optional. Nothing here keeps names unique, so two node elements with the same name unmarshal
    // as two separate entries.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the executable property.
     * 
     * @return
     *     possible object is
     *     {@link ExecutableType }
     *     
     */
    public ExecutableType getExecutable() {
        return executable;
    }

    /**
     * Sets the value of the executable property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExecutableType }
     *     
     */
    public void setExecutable(ExecutableType value) {
        this.executable = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
