package com.sytaria.cyflex.htp.testrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for Screen complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Screen">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DataSet"/>
 *       &lt;/sequence>
 *       &lt;attribute name="instanceName" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="baseType" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="nameTemplate" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Screen", propOrder =
{ "dataSet" })
public class Screen
{

    // required = true shapes the schema and validation. It does not stop dataSet from being null
    // in Java, so callers reading an unvalidated document must allow for null.
    @XmlElement(name = "DataSet", required = true)
    protected DataSet dataSet;
    // On unmarshal, CollapsedStringAdapter trims the ends and collapses inner whitespace runs to
    // one space. For example, "  a   b " comes back as "a b", so a value read back may not equal
    // the value written.
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String instanceName;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String baseType;
    // nameTemplate is the only optional attribute of Screen. It stays null when the attribute is
    // absent from the XML.
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String nameTemplate;

    /**
     * Gets the value of the dataSet property.
     * 
     * @return possible object is {@link DataSet }
     * 
     */
    public DataSet getDataSet()
    {
        return dataSet;
    }

    /**
     * Sets the value of the dataSet property.
     * 
     * @param value
     *            allowed object is {@link DataSet }
     * 
     */
    public void setDataSet(DataSet value)
    {
        // No check is done here. Null or any string is accepted, and the required rule applies
        // only at validation time.
        this.dataSet = value;
    }

    /**
     * Gets the value of the instanceName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getInstanceName()
    {
        return instanceName;
    }

    /**
     * Sets the value of the instanceName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setInstanceName(String value)
    {
        this.instanceName = value;
    }

    /**
     * Gets the value of the baseType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBaseType()
    {
        return baseType;
    }

    /**
     * Sets the value of the baseType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBaseType(String value)
    {
        this.baseType = value;
    }

    /**
     * Gets the value of the nameTemplate property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNameTemplate()
    {
        return nameTemplate;
    }

    /**
     * Sets the value of the nameTemplate property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setNameTemplate(String value)
    {
        this.nameTemplate = value;
    }

}
