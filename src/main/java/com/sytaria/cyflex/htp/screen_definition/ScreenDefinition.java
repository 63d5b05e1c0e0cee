package com.sytaria.cyflex.htp.screen_definition;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for ScreenDefinition complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ScreenDefinition">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}SpecComponents" minOccurs="0"/>
 *         &lt;element ref="{}Custom" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="formatVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="nameTemplate" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScreenDefinition", propOrder = {
    "specComponents",
    "custom"
})
public class ScreenDefinition {

    // Both child elements are optional and null when absent. propOrder writes SpecComponents
    // before Custom.
    @XmlElement(name = "SpecComponents")
    protected SpecComponentsType specComponents;
    @XmlElement(name = "Custom")
    protected Custom custom;
    // Required in the schema, but still null if missing and no schema validation runs. No sign
    // check is made.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger formatVersion;
    // CollapsedStringAdapter trims the ends and collapses inner whitespace when reading, so "  a
    // b " becomes "a b". Values set from Java are written out unchanged.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    // Collapsed the same way as name on read.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;

    /**
     * Gets the value of the specComponents property.
     * 
     * @return
     *     possible object is
     *     {@link SpecComponentsType }
     *     
     */
    public SpecComponentsType getSpecComponents() {
        return specComponents;
    }

    /**
     * Sets the value of the specComponents property.
     * 
     * @param value
     *     allowed object is
     *     {@link SpecComponentsType }
     *     
     */
    public void setSpecComponents(SpecComponentsType value) {
        this.specComponents = value;
    }

    /**
     * Gets the value of the custom property.
     * 
     * @return
     *     possible object is
     *     {@link Custom }
     *     
     */
    public Custom getCustom() {
        return custom;
    }

    /**
     * Sets the value of the custom property.
     * 
     * @param value
     *     allowed object is
     *     {@link Custom }
     *     
     */
    public void setCustom(Custom value) {
        this.custom = value;
    }

    /**
     * Gets the value of the formatVersion property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getFormatVersion() {
        return formatVersion;
    }

    /**
     * Sets the value of the formatVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setFormatVersion(BigInteger value) {
        this.formatVersion = value;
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
        // Returns the collapsed text for an unmarshalled document, but the raw text for a value
        // set from Java.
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
        // No trimming happens here. The value is only collapsed if the document is read back in.
        this.name = value;
    }

    /**
     * Gets the value of the nameTemplate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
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

}
