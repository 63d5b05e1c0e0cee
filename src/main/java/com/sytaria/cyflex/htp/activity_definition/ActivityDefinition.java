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
 * Java class for ActivityDefinition complex type.
 *
 * <p>
 * The following snippet shows what contents are expected in the
 * generated java based on elements found in this schema fragment.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}GeneralInformation"/>
 *         &lt;choice maxOccurs="unbounded">
 *           &lt;element ref="{}ScreenReference"/>
 *           &lt;element ref="{}Container"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="formatVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="shortName" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="longName" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="nameTemplate" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="descriptionFile" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="displayFile" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="trpClassName" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="scriptFile" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivityDefinition", propOrder = {"generalInformation", "containerOrScreenReference"})
public class ActivityDefinition {

    // The schema requires this element, but JAXB leaves the field null when the element is missing
    // unless a schema is set on the unmarshaller for validation.
    @XmlElement(name = "GeneralInformation")
    protected GeneralInformation generalInformation;
    // On reading, the element name picks the Java class; on writing, the item's runtime class
    // picks the element name. So only these two classes belong in the list. Items keep their
    // document order, with screen references and containers interleaved.
    @XmlElements({
        @XmlElement(name = "ScreenReference", type = ScreenReference.class),
        @XmlElement(name = "Container", type = Container.class)
    })
    protected List<Object> containerOrScreenReference;
    // required = true is not checked when reading without schema validation, so this can still be
    // null. BigInteger also holds negative values, and the setter does not reject them.
    @XmlAttribute(name = "formatVersion", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger formatVersion;
    // The adapter trims the value and collapses inner whitespace runs to one space, so "  Main
    // Test " is read as "Main Test".
    @XmlAttribute(name = "shortName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String shortName;
    @XmlAttribute(name = "longName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String longName;
    @XmlAttribute(name = "nameTemplate", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;
    // Optional attribute, so this is null when absent, unlike the required names above.
    @XmlAttribute(name = "descriptionFile")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String descriptionFile;
    // Also optional, and null when absent.
    @XmlAttribute(name = "displayFile")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String displayFile;
    // Kept as plain text; nothing here loads or checks the named class.
    @XmlAttribute(name = "trpClassName", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String trpClassName;
    @XmlAttribute(name = "scriptFile", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String scriptFile;

    /**
     * Gets the value of the generalInformation property.
     *
     * @return possible object is {@link GeneralInformation }
     *
     */
    public GeneralInformation getGeneralInformation() {
        return generalInformation;
    }

    /**
     * Sets the value of the generalInformation property.
     *
     * @param value allowed object is {@link GeneralInformation }
     */
    public void setGeneralInformation(GeneralInformation value) {
        // Setting null leaves the element out when marshalled.
        this.generalInformation = value;
    }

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
     * Objects of the following type(s) are allowed in the list
     * {@link ScreenReference } {@link Container }
     *
     *
     */
    public List<Object> getContainerOrScreenReference() {
        // The list is created on first access, so this never returns null. With no children it
        // returns an empty list, and adding to that list changes this object.
        if (containerOrScreenReference == null) {
            containerOrScreenReference = new ArrayList<Object>();
        }
        return this.containerOrScreenReference;
    }

    /**
     * Gets the value of the formatVersion property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getFormatVersion() {
        return formatVersion;
    }

    /**
     * Sets the value of the formatVersion property.
     *
     * @param value allowed object is {@link BigInteger }
     */
    public void setFormatVersion(BigInteger value) {
        // No range check here; a negative value is stored as given and written out as such.
        this.formatVersion = value;
    }

    /**
     * Gets the value of the shortName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the longName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLongName() {
        return longName;
    }

    /**
     * Sets the value of the longName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setLongName(String value) {
        this.longName = value;
    }

    /**
     * Gets the value of the nameTemplate property.
     *
     * @return possible object is {@link String }
     *
     */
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
     * Gets the value of the descriptionFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescriptionFile() {
        return descriptionFile;
    }

    /**
     * Sets the value of the descriptionFile property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDescriptionFile(String value) {
        this.descriptionFile = value;
    }

    /**
     * Gets the value of the displayFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDisplayFile() {
        return displayFile;
    }

    /**
     * Sets the value of the displayFile property.
     *
     * @param value allowed object is {@link String }
     */
    public void setDisplayFile(String value) {
        this.displayFile = value;
    }

    /**
     * Gets the value of the trpClassName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTrpClassName() {
        return trpClassName;
    }

    /**
     * Sets the value of the trpClassName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTrpClassName(String value) {
        this.trpClassName = value;
    }

    /**
     * Gets the value of the scriptFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getScriptFile() {
        return scriptFile;
    }

    /**
     * Sets the value of the scriptFile property.
     *
     * @param value allowed object is {@link String }
     */
    public void setScriptFile(String value) {
        this.scriptFile = value;
    }

}
