/*
 * Holds one child type that a container node accepts, bound to XML through JAXB: each XML
 * attribute maps straight to a field of the same name. Attributes missing from the XML leave their
 * fields null.
 */
package com.sytaria.cyflex.htp.test_request;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** A child type a container node accepts: its base type, whether it is a container, and its instance limits. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AvailableChild")
public class AvailableChild {

    @XmlAttribute(required = true)
    protected String baseType;
    @XmlAttribute
    protected Boolean container;
    /**
     * Both limits are arbitrary-size integers and stay null when the attribute is absent, so
     * callers of their getters must check for null.
     */
    @XmlAttribute
    protected BigInteger minInstances;
    @XmlAttribute
    protected BigInteger maxInstances;

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String value) {
        this.baseType = value;
    }

    /**
     * Unboxes with a null guard, so a missing container attribute reads as false instead of
     * throwing.
     */
    public boolean isContainer() {
        return container != null && container;
    }

    public void setContainer(Boolean value) {
        this.container = value;
    }

    public BigInteger getMinInstances() {
        return minInstances;
    }

    public void setMinInstances(BigInteger value) {
        this.minInstances = value;
    }

    public BigInteger getMaxInstances() {
        return maxInstances;
    }

    public void setMaxInstances(BigInteger value) {
        this.maxInstances = value;
    }

}
