package com.sytaria.cyflex.extdatman.transfer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for transfer_type complex type.
 *
 * 
 * <pre>
 * &lt;complexType name="transfer_type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}default_transfer"/>
 *         &lt;element ref="{}node" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transfer_type", propOrder = {
    "defaultTransfer",
    "node"
})
public class TransferType {

    // The explicit name is needed because the field name differs from default_transfer. propOrder
    // writes it before any node elements, matching the schema sequence.
    @XmlElement(name = "default_transfer")
    protected DefaultType defaultTransfer;
    // Zero or more node elements, kept in document order.
    protected List<NodeType> node;

    /**
     * Gets the value of the defaultTransfer property.
     * 
     * @return
     *     possible object is
     *     {@link DefaultType }
     *     
     */
    public DefaultType getDefaultTransfer() {
        return defaultTransfer;
    }

    /**
     * Sets the value of the defaultTransfer property.
     * 
     * @param value
     *     allowed object is
     *     {@link DefaultType }
     *     
     */
    public void setDefaultTransfer(DefaultType value) {
        this.defaultTransfer = value;
    }

    /**
     * Gets the value of the node property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the node property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NodeType }
     * 
     * 
     */
    public List<NodeType> getNode() {
        // Created on first access so callers never get null. An empty list writes no node
        // elements.
        if (node == null) {
            node = new ArrayList<NodeType>();
        }
        // Callers edit this same list in place; there is no setter to replace it.
        return this.node;
    }

}
