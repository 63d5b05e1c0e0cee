package com.sytaria.cyflex.htp.base_configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BaseConfiguration complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseConfiguration", propOrder = {
        "container"
})
public class BaseConfiguration {

    // Repeated Container elements fill this list in document order. required = true means at least
    // one in the schema, but an empty list still marshals without complaint.
    @XmlElement(name = "Container", required = true)
    protected List<Container> container;
    // formatVersion is required in the schema. fileRevision below is optional and stays null when
    // the attribute is absent, and a null field is omitted on marshal.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger formatVersion;
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger fileRevision;

    /**
     * Gets the value of the container property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContainer().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link Container }
     */
    public List<Container> getContainer() {
        // The list is created lazily, so callers always get a non-null list, empty when no
        // Container elements were read. With field access JAXB fills this same field on unmarshal.
        if (container == null) {
            container = new ArrayList<Container>();
        }
        // The live list is returned. There is no setter, so adding or removing goes through this
        // list.
        return this.container;
    }

    /**
     * Gets the value of the formatVersion property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getFormatVersion() {
        return formatVersion;
    }

    /**
     * Sets the value of the formatVersion property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setFormatVersion(BigInteger value) {
        this.formatVersion = value;
    }

    /**
     * Gets the value of the fileRevision property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getFileRevision() {
        return fileRevision;
    }

    /**
     * Sets the value of the fileRevision property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setFileRevision(BigInteger value) {
        this.fileRevision = value;
    }

}
