package com.sytaria.cyflex.htp.base_configuration;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for ScreenReference complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScreenReference")
public class ScreenReference
    extends com.sytaria.cyflex.htp.ScreenReference
{

    /**
     * screenName is required in the schema. Whitespace is collapsed on unmarshal, so "  main
     * view " reads as "main view"; on marshal it is written as set.
     */
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String screenName;
    /**
     * Optional, and null when absent. It has the same collapsing as screenName.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;
    /**
     * Required in the schema only. Without validation a missing attribute leaves this null, and a
     * negative value is not rejected by the setter.
     */
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumFormatVersion;
    /**
     * minimumInstances is required, maximumInstances is optional and null when absent. No check
     * here keeps the minimum at or below the maximum.
     */
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumInstances;
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger maximumInstances;
    /**
     * Boolean wrappers stay null when the attribute is absent, which differs from false. Unboxing
     * without a null check throws NullPointerException.
     */
    @XmlAttribute
    protected Boolean allowUseGlobal;
    @XmlAttribute
    protected Boolean includeInGlobalDefaults;
    /**
     * modifyGlobal is a token String, not a Boolean like allowUseGlobal. No set of values is
     * enforced here.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String modifyGlobal;
    /**
     * Optional, and null when absent.
     */
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumGlobalInstances;
    /**
     * Unlike the token attributes, supplemental has no CollapsedStringAdapter, so JAXB neither
     * trims nor collapses its whitespace.
     */
    @XmlAttribute
    protected String supplemental;

    /**
     * Gets the value of the screenName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getScreenName() {
        return screenName;
    }

    /**
     * Sets the value of the screenName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScreenName(String value) {
        this.screenName = value;
    }

    /**
     * Gets the value of the nameTemplate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getNameTemplate() {
        return nameTemplate;
    }

    /**
     * Sets the value of the nameTemplate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNameTemplate(String value) {
        this.nameTemplate = value;
    }

    /**
     * Gets the value of the minimumFormatVersion property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    @Override
    public BigInteger getMinimumFormatVersion() {
        return minimumFormatVersion;
    }

    /**
     * Sets the value of the minimumFormatVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMinimumFormatVersion(BigInteger value) {
        this.minimumFormatVersion = value;
    }

    /**
     * Gets the value of the minimumInstances property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    @Override
    public BigInteger getMinimumInstances() {
        return minimumInstances;
    }

    /**
     * Sets the value of the minimumInstances property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMinimumInstances(BigInteger value) {
        this.minimumInstances = value;
    }

    /**
     * Gets the value of the maximumInstances property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    @Override
    public BigInteger getMaximumInstances() {
        return maximumInstances;
    }

    /**
     * Sets the value of the maximumInstances property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaximumInstances(BigInteger value) {
        this.maximumInstances = value;
    }

    /**
     * Gets the value of the allowUseGlobal property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    @Override
    public Boolean isAllowUseGlobal() {
        // May return null when the attribute was absent.
        return allowUseGlobal;
    }

    /**
     * Sets the value of the allowUseGlobal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowUseGlobal(Boolean value) {
        this.allowUseGlobal = value;
    }

    /**
     * Gets the value of the includeInGlobalDefaults property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    @Override
    public Boolean isIncludeInGlobalDefaults() {
        // May return null, so callers must handle null before unboxing.
        return includeInGlobalDefaults;
    }

    /**
     * Sets the value of the includeInGlobalDefaults property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIncludeInGlobalDefaults(Boolean value) {
        this.includeInGlobalDefaults = value;
    }

    /**
     * Gets the value of the modifyGlobal property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getModifyGlobal() {
        return modifyGlobal;
    }

    /**
     * Sets the value of the modifyGlobal property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModifyGlobal(String value) {
        this.modifyGlobal = value;
    }

    /**
     * Gets the value of the minimumGlobalInstances property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    @Override
    public BigInteger getMinimumGlobalInstances() {
        return minimumGlobalInstances;
    }

    /**
     * Sets the value of the minimumGlobalInstances property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMinimumGlobalInstances(BigInteger value) {
        this.minimumGlobalInstances = value;
    }

    /**
     * Gets the value of the supplemental property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSupplemental() {
        return supplemental;
    }

    /**
     * Sets the value of the supplemental property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSupplemental(String value) {
        this.supplemental = value;
    }

}
