package com.sytaria.cyflex.htp.base_configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for Container complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Container", propOrder = {
    "containerOrScreenReference"
})
public class Container
    implements com.sytaria.cyflex.htp.Container
{

    // One list holds both child kinds so their interleaved document order survives a round trip.
    // The element name picks the class on unmarshal and the runtime class picks the name on
    // marshal. An object of any other type has no element name to marshal under.
    @XmlElements({
        // This Container is the class in this package, not the interface it implements. Nesting
        // can therefore go as deep as the document does.
        @XmlElement(name = "Container", type = Container.class),
        @XmlElement(name = "ScreenReference", type = ScreenReference.class)
    })
    protected List<Object> containerOrScreenReference;
    // name is a required token. Leading, trailing and repeated inner whitespace is collapsed on
    // unmarshal only.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    // minimumInstances is required in the schema, while maximumInstances is optional and null when
    // absent. Nothing here checks that minimum does not exceed maximum.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumInstances;
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger maximumInstances;
    // Boolean rather than boolean keeps an absent attribute as null, distinct from false. Unboxing
    // it in a condition without a null check throws NullPointerException.
    @XmlAttribute
    protected Boolean includeInGlobalDefaults;
    // Optional, and null when absent. It is independent of minimumInstances.
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumGlobalInstances;
    // Null when the attribute is absent, not false.
    @XmlAttribute
    protected Boolean alphabetizeNodes;
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;

    /**
     * Gets the value of the containerOrScreenReference property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the containerOrScreenReference property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContainerOrScreenReference().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Container }
     * {@link ScreenReference }
     * 
     * 
     */
    @Override
    public List<Object> getContainerOrScreenReference() {
        // Lazy creation means this getter never returns null, and returns an empty list when the
        // element had no children.
        if (containerOrScreenReference == null) {
            containerOrScreenReference = new ArrayList<Object>();
        }
        // The live list is returned, and changes to it are what gets marshalled.
        return this.containerOrScreenReference;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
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
     * Gets the value of the includeInGlobalDefaults property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    @Override
    public Boolean isIncludeInGlobalDefaults() {
        // May return null. Unboxing straight into a boolean throws NullPointerException.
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
     * Gets the value of the alphabetizeNodes property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    @Override
    public Boolean isAlphabetizeNodes() {
        // May return null when the attribute was absent.
        return alphabetizeNodes;
    }

    /**
     * Sets the value of the alphabetizeNodes property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAlphabetizeNodes(Boolean value) {
        this.alphabetizeNodes = value;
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

}
