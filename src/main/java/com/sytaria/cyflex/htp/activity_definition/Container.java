package com.sytaria.cyflex.htp.activity_definition;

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
 * <p>
 * Java class for Container complex type.
 *
 * <p>
 * The following snippet shows what contents are expected in the java based
 * on elements found in this schema fragment.
 *
 * <pre>
 * &lt;complexType name="Container">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="{}Container"/>
 *         &lt;element ref="{}ScreenReference"/>
 *       &lt;/choice>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="minimumInstances" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="maximumInstances" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="includeInGlobalDefaults" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="minimumGlobalInstances" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="alphabetizeNodes" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="nameTemplate" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Container", propOrder
        = {
            "containerOrScreenReference"
        })
public class Container implements com.sytaria.cyflex.htp.Container {

    // This choice refers back to this class, so containers can nest to any depth, and code walking
    // the tree has to recurse or keep its own stack. The order of the annotations does not matter
    // when reading, and the live list keeps document order.
    @XmlElements({
        @XmlElement(name = "Container", type = Container.class),
        @XmlElement(name = "ScreenReference", type = ScreenReference.class)
    })
    protected List<Object> containerOrScreenReference;
    // The name is whitespace-collapsed on read, so " Fuel  Map " becomes "Fuel Map". It is
    // required, but still null if absent when no schema validation is in place.
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    // The schema marks this as required and nonNegativeInteger; neither rule is enforced by this
    // field or its setter.
    @XmlAttribute(name = "minimumInstances", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumInstances;
    // Optional, so null when absent. Nothing here checks that it is at least minimumInstances.
    @XmlAttribute(name = "maximumInstances")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger maximumInstances;
    // Boxed Boolean, null when the attribute is absent, so unboxing it without a check throws
    // NullPointerException.
    @XmlAttribute(name = "includeInGlobalDefaults")
    protected Boolean includeInGlobalDefaults;
    // Optional, and null when absent.
    @XmlAttribute(name = "minimumGlobalInstances")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger minimumGlobalInstances;
    // Follows the same null rule as includeInGlobalDefaults.
    @XmlAttribute(name = "alphabetizeNodes")
    protected Boolean alphabetizeNodes;
    // Optional here, while ActivityDefinition requires its own nameTemplate.
    @XmlAttribute(name = "nameTemplate")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;

    /**
     * Gets the value of the containerOrScreenReference property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the containerOrScreenReference property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getContainerOrScreenReference().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Container
     * } {@link ScreenReference }
     *
     *
     */
    @Override
    public List<Object> getContainerOrScreenReference() {
        // Created lazily so callers never see null. The returned list is live, so adding or
        // removing items edits this container.
        if (containerOrScreenReference == null) {
            containerOrScreenReference = new ArrayList<Object>();
        }
        return this.containerOrScreenReference;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    @Override
    public String getName() {
        // Implements the shared Container interface, so callers holding the interface see the same
        // values.
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        // Setting null leaves the attribute out when marshalled.
        this.name = value;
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
        // Accepts any BigInteger, including negative values or one below minimumInstances.
        this.maximumInstances = value;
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
     * Gets the value of the alphabetizeNodes property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    @Override
    public Boolean isAlphabetizeNodes() {
        return alphabetizeNodes;
    }

    /**
     * Sets the value of the alphabetizeNodes property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setAlphabetizeNodes(Boolean value) {
        this.alphabetizeNodes = value;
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

}
