package com.sytaria.cyflex.htp.activity_definition;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for ScreenReference complex type.
 *
 * <p>
 * The following snippet shows what contents are expected in the java
 * based on elements found in this schema fragment.
 *
 * <pre>
 * &lt;complexType name="ScreenReference">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="screenName" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="nameTemplate" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="minimumFormatVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="minimumInstances" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="maximumInstances" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="allowUseGlobal" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="includeInGlobalDefaults" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="modifyGlobal" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="minimumGlobalInstances" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="supplemental" type="{http://www.w3.org/2001/XMLSchema}QName" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScreenReference")
public class ScreenReference extends com.sytaria.cyflex.htp.ScreenReference {

    /**
     * Required and whitespace-collapsed on read, so "  Oil   Temp " becomes "Oil Temp". It is
     * still null if the attribute is missing and no schema validation is set.
     */
    @XmlAttribute(name = "screenName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String screenName;
    /**
     * Optional, so null when absent.
     */
    @XmlAttribute(name = "nameTemplate")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;
    /**
     * The schema marks this as a required nonNegativeInteger, but the field and setter accept null
     * and negative values.
     */
    @XmlAttribute(name = "minimumFormatVersion", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumFormatVersion;
    @XmlAttribute(name = "minimumInstances", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumInstances;
    /**
     * Optional, and null when absent; nothing here relates it to minimumInstances.
     */
    @XmlAttribute(name = "maximumInstances")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger maximumInstances;
    /**
     * Boxed, so an absent attribute stays null instead of defaulting to false; unboxing it without
     * a check throws NullPointerException.
     */
    @XmlAttribute(name = "allowUseGlobal")
    protected Boolean allowUseGlobal;
    /**
     * Follows the same null rule as allowUseGlobal.
     */
    @XmlAttribute(name = "includeInGlobalDefaults")
    protected Boolean includeInGlobalDefaults;
    /**
     * A whitespace-collapsed token, not a flag, even though the global settings next to it are
     * booleans.
     */
    @XmlAttribute(name = "modifyGlobal")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String modifyGlobal;
    @XmlAttribute(name = "minimumGlobalInstances")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumGlobalInstances;
    /**
     * The schema types this as a QName, but it is kept as the raw attribute text with no adapter.
     * Any prefix is therefore not resolved to a namespace URI.
     */
    @XmlAttribute(name = "supplemental")
    protected String supplemental;

    /**
     * Gets the value of the screenName property.
     *
     * @return possible object is {@link String }
     *
     */
    @Override
    public String getScreenName() {
        // Overrides the htp base class, so callers using the base type see the same field.
        return screenName;
    }

    /**
     * Sets the value of the screenName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setScreenName(String value) {
        this.screenName = value;
    }

    /**
     * Gets the value of the nameTemplate property.
     *
     * @return possible object is {@link String }
     *
     */
    @Override
    public String getNameTemplate() {
        return nameTemplate;
    }

    /**
     * Sets the value of the nameTemplate property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNameTemplate(String value) {
        this.nameTemplate = value;
    }

    /**
     * Gets the value of the minimumFormatVersion property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    @Override
    public BigInteger getMinimumFormatVersion() {
        return minimumFormatVersion;
    }

    /**
     * Sets the value of the minimumFormatVersion property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setMinimumFormatVersion(BigInteger value) {
        // No range check; the value is stored as given.
        this.minimumFormatVersion = value;
    }

    /**
     * Gets the value of the minimumInstances property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    @Override
    public BigInteger getMinimumInstances() {
        return minimumInstances;
    }

    /**
     * Sets the value of the minimumInstances property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setMinimumInstances(BigInteger value) {
        this.minimumInstances = value;
    }

    /**
     * Gets the value of the maximumInstances property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    @Override
    public BigInteger getMaximumInstances() {
        return maximumInstances;
    }

    /**
     * Sets the value of the maximumInstances property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setMaximumInstances(BigInteger value) {
        // Not checked against minimumInstances.
        this.maximumInstances = value;
    }

    /**
     * Gets the value of the allowUseGlobal property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    @Override
    public Boolean isAllowUseGlobal() {
        return allowUseGlobal;
    }

    /**
     * Sets the value of the allowUseGlobal property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setAllowUseGlobal(Boolean value) {
        this.allowUseGlobal = value;
    }

    /**
     * Gets the value of the includeInGlobalDefaults property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    @Override
    public Boolean isIncludeInGlobalDefaults() {
        return includeInGlobalDefaults;
    }

    /**
     * Sets the value of the includeInGlobalDefaults property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setIncludeInGlobalDefaults(Boolean value) {
        this.includeInGlobalDefaults = value;
    }

    /**
     * Gets the value of the modifyGlobal property.
     *
     * @return possible object is {@link String }
     *
     */
    @Override
    public String getModifyGlobal() {
        return modifyGlobal;
    }

    /**
     * Sets the value of the modifyGlobal property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModifyGlobal(String value) {
        this.modifyGlobal = value;
    }

    /**
     * Gets the value of the minimumGlobalInstances property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    @Override
    public BigInteger getMinimumGlobalInstances() {
        return minimumGlobalInstances;
    }

    /**
     * Sets the value of the minimumGlobalInstances property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setMinimumGlobalInstances(BigInteger value) {
        this.minimumGlobalInstances = value;
    }

    /**
     * Gets the value of the supplemental property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSupplemental() {
        // Not part of the htp base class, so it can only be reached through this concrete type.
        return supplemental;
    }

    /**
     * Sets the value of the supplemental property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSupplemental(String value) {
        this.supplemental = value;
    }

}
