package com.sytaria.cyflex.htp.testrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TestRequest complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TestRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}TestRequestData"/>
 *         &lt;element ref="{}ReferencedActivities"/>
 *         &lt;element ref="{}Screens"/>
 *         &lt;element ref="{}General_Information"/>
 *         &lt;element ref="{}Global_defaults"/>
 *         &lt;element ref="{}Activity_list"/>
 *         &lt;element ref="{}Activity_specs"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRequest", propOrder =
{ "testRequestData", "referencedActivities", "screens",
        "generalInformation", "globalDefaults", "activityList",
        "activitySpecs" })
public class TestRequest
{

    // Field names must stay in step with propOrder, which fixes the output order from
    // TestRequestData to Activity_specs. If a field is renamed without updating propOrder,
    // building the JAXBContext fails.
    @XmlElement(name = "TestRequestData", required = true)
    protected TestRequestData testRequestData;
    @XmlElement(name = "ReferencedActivities", required = true)
    protected ReferencedActivities referencedActivities;
    @XmlElement(name = "Screens", required = true)
    protected Screens screens;
    // These four fields share the Containers type. Swapping two setter calls compiles fine but
    // puts the content under the wrong element.
    @XmlElement(name = "General_Information", required = true)
    protected Containers generalInformation;
    @XmlElement(name = "Global_defaults", required = true)
    protected Containers globalDefaults;
    @XmlElement(name = "Activity_list", required = true)
    protected Containers activityList;
    // Activity_specs is last in propOrder, so it is always written after Activity_list.
    @XmlElement(name = "Activity_specs", required = true)
    protected Containers activitySpecs;

    /**
     * Gets the value of the testRequestData property.
     * 
     * @return possible object is {@link TestRequestData }
     * 
     */
    public TestRequestData getTestRequestData()
    {
        // This returns null if the element was missing and the document was not validated, since
        // required = true is not enforced on plain unmarshal.
        return testRequestData;
    }

    /**
     * Sets the value of the testRequestData property.
     * 
     * @param value
     *            allowed object is {@link TestRequestData }
     * 
     */
    public void setTestRequestData(TestRequestData value)
    {
        // No check is done here; null is accepted and the element is then simply absent on output.
        this.testRequestData = value;
    }

    /**
     * Gets the value of the referencedActivities property.
     * 
     * @return possible object is {@link ReferencedActivities }
     * 
     */
    public ReferencedActivities getReferencedActivities()
    {
        return referencedActivities;
    }

    /**
     * Sets the value of the referencedActivities property.
     * 
     * @param value
     *            allowed object is {@link ReferencedActivities }
     * 
     */
    public void setReferencedActivities(ReferencedActivities value)
    {
        this.referencedActivities = value;
    }

    /**
     * Gets the value of the screens property.
     * 
     * @return possible object is {@link Screens }
     * 
     */
    public Screens getScreens()
    {
        return screens;
    }

    /**
     * Sets the value of the screens property.
     * 
     * @param value
     *            allowed object is {@link Screens }
     * 
     */
    public void setScreens(Screens value)
    {
        this.screens = value;
    }

    /**
     * Gets the value of the generalInformation property.
     * 
     * @return possible object is {@link Containers }
     * 
     */
    public Containers getGeneralInformation()
    {
        return generalInformation;
    }

    /**
     * Sets the value of the generalInformation property.
     * 
     * @param value
     *            allowed object is {@link Containers }
     * 
     */
    public void setGeneralInformation(Containers value)
    {
        this.generalInformation = value;
    }

    /**
     * Gets the value of the globalDefaults property.
     * 
     * @return possible object is {@link Containers }
     * 
     */
    public Containers getGlobalDefaults()
    {
        return globalDefaults;
    }

    /**
     * Sets the value of the globalDefaults property.
     * 
     * @param value
     *            allowed object is {@link Containers }
     * 
     */
    public void setGlobalDefaults(Containers value)
    {
        this.globalDefaults = value;
    }

    /**
     * Gets the value of the activityList property.
     * 
     * @return possible object is {@link Containers }
     * 
     */
    public Containers getActivityList()
    {
        return activityList;
    }

    /**
     * Sets the value of the activityList property.
     * 
     * @param value
     *            allowed object is {@link Containers }
     * 
     */
    public void setActivityList(Containers value)
    {
        this.activityList = value;
    }

    /**
     * Gets the value of the activitySpecs property.
     * 
     * @return possible object is {@link Containers }
     * 
     */
    public Containers getActivitySpecs()
    {
        return activitySpecs;
    }

    /**
     * Sets the value of the activitySpecs property.
     * 
     * @param value
     *            allowed object is {@link Containers }
     * 
     */
    public void setActivitySpecs(Containers value)
    {
        this.activitySpecs = value;
    }

}
