package com.sytaria.cyflex.htp.testrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for TestRequestData complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TestRequestData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="testRequest" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="site" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="facilityType" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="facility" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRequestData")
public class TestRequestData
{

    /**
     * These are attributes only, so there is no propOrder; XML gives no meaning to attribute
     * order. Values read back are whitespace-collapsed by CollapsedStringAdapter, e.g. " x  y "
     * becomes "x y".
     */
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String testRequest;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String site;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String facilityType;
    /**
     * facility is the only optional attribute of TestRequestData and is null when it is absent
     * from the XML.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String facility;

    /**
     * Gets the value of the testRequest property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTestRequest()
    {
        // This can be null if the object was built in code without setting it. required = true
        // only affects validation.
        return testRequest;
    }

    /**
     * Sets the value of the testRequest property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTestRequest(String value)
    {
        this.testRequest = value;
    }

    /**
     * Gets the value of the site property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSite()
    {
        return site;
    }

    /**
     * Sets the value of the site property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSite(String value)
    {
        this.site = value;
    }

    /**
     * Gets the value of the facilityType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFacilityType()
    {
        return facilityType;
    }

    /**
     * Sets the value of the facilityType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFacilityType(String value)
    {
        this.facilityType = value;
    }

    /**
     * Gets the value of the facility property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFacility()
    {
        return facility;
    }

    /**
     * Sets the value of the facility property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setFacility(String value)
    {
        this.facility = value;
    }

}
