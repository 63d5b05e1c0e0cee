package com.sytaria.cyflex.htp.test_request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TestRequest complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * <complexType name="TestRequest">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         &lt;element ref="{}TestRequestData"/>
 *         &lt;element ref="{}TestRequestTree"/>
 *         &lt;element ref="{}ActivitySpecs"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestRequest", propOrder = { "testRequestData",
		"testRequestTree", "activitySpecs" })
public class TestRequest {

	// propOrder fixes the marshal order as TestRequestData, TestRequestTree, ActivitySpecs,
	// matching the schema sequence. Reordering these fields does not change the output; editing
	// propOrder does.
	@XmlElement(name = "TestRequestData", required = true)
	protected TestRequestData testRequestData;
	// Any of the three fields may still be null in Java. The required flag is only enforced when a
	// schema is set for validation.
	@XmlElement(name = "TestRequestTree", required = true)
	protected TestRequestTree testRequestTree;
	@XmlElement(name = "ActivitySpecs", required = true)
	protected ActivitySpecs activitySpecs;

	/**
	 * Gets the value of the testRequestData property.
	 * 
	 * @return possible object is {@link TestRequestData }
	 * 
	 */
	public TestRequestData getTestRequestData() {
		return testRequestData;
	}

	/**
	 * Sets the value of the testRequestData property.
	 * 
	 * @param value
	 *            allowed object is {@link TestRequestData }
	 * 
	 */
	public void setTestRequestData(TestRequestData value) {
		this.testRequestData = value;
	}

	/**
	 * Gets the value of the testRequestTree property.
	 * 
	 * @return possible object is {@link TestRequestTree }
	 * 
	 */
	public TestRequestTree getTestRequestTree() {
		return testRequestTree;
	}

	/**
	 * Sets the value of the testRequestTree property.
	 * 
	 * @param value
	 *            allowed object is {@link TestRequestTree }
	 * 
	 */
	public void setTestRequestTree(TestRequestTree value) {
		this.testRequestTree = value;
	}

	/**
	 * Gets the value of the activitySpecs property.
	 * 
	 * @return possible object is {@link ActivitySpecs }
	 * 
	 */
	public ActivitySpecs getActivitySpecs() {
		return activitySpecs;
	}

	/**
	 * Sets the value of the activitySpecs property.
	 * 
	 * @param value
	 *            allowed object is {@link ActivitySpecs }
	 * 
	 */
	public void setActivitySpecs(ActivitySpecs value) {
		this.activitySpecs = value;
	}

}
