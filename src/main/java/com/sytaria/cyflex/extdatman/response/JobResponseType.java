package com.sytaria.cyflex.extdatman.response;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Java class for job_response_type complex type.
 *
 * 
 * <pre>
 * &lt;complexType name="job_response_type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="success" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="job_id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="job_description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="source_site" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="working_directory" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="source_node" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default_timeout" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *       &lt;attribute name="target_node" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="target_path" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="success_event" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fail_event" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "job_response_type")
public class JobResponseType {

    /**
     * Primitive boolean: a response without the success attribute reads back as false, the same as
     * an explicit failure. Because it can never be null, it is always written when marshalling.
     */
    @XmlAttribute(name = "success", required = true)
    protected boolean success;
    /**
     * These optional attributes reuse the request's names. executable, std_out_file, std_err_file
     * and arg have no counterpart in a response. Each one is null when absent.
     */
    @XmlAttribute(name = "job_id")
    protected String jobId;
    @XmlAttribute(name = "job_description")
    protected String jobDescription;
    @XmlAttribute(name = "source_site")
    protected String sourceSite;
    @XmlAttribute(name = "working_directory")
    protected String workingDirectory;
    @XmlAttribute(name = "source_node")
    protected String sourceNode;
    /**
     * Same positiveInteger rule as in the request: the value must be 1 or more, but this is
     * checked only under schema validation.
     */
    @XmlAttribute(name = "default_timeout")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger defaultTimeout;
    @XmlAttribute(name = "target_node")
    protected String targetNode;
    @XmlAttribute(name = "target_path")
    protected String targetPath;
    @XmlAttribute(name = "success_event")
    protected String successEvent;
    @XmlAttribute(name = "fail_event")
    protected String failEvent;

    /**
     * Gets the value of the success property.
     * 
     */
    public boolean isSuccess() {
        // Only the attribute value is reported; an absent attribute also gives false.
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     */
    public void setSuccess(boolean value) {
        this.success = value;
    }

    /**
     * Gets the value of the jobId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobId() {
        return jobId;
    }

    /**
     * Sets the value of the jobId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobId(String value) {
        this.jobId = value;
    }

    /**
     * Gets the value of the jobDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobDescription() {
        return jobDescription;
    }

    /**
     * Sets the value of the jobDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobDescription(String value) {
        this.jobDescription = value;
    }

    /**
     * Gets the value of the sourceSite property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceSite() {
        return sourceSite;
    }

    /**
     * Sets the value of the sourceSite property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceSite(String value) {
        this.sourceSite = value;
    }

    /**
     * Gets the value of the workingDirectory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * Sets the value of the workingDirectory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorkingDirectory(String value) {
        this.workingDirectory = value;
    }

    /**
     * Gets the value of the sourceNode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceNode() {
        return sourceNode;
    }

    /**
     * Sets the value of the sourceNode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceNode(String value) {
        this.sourceNode = value;
    }

    /**
     * Gets the value of the defaultTimeout property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Sets the value of the defaultTimeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDefaultTimeout(BigInteger value) {
        // Stored without a range check.
        this.defaultTimeout = value;
    }

    /**
     * Gets the value of the targetNode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetNode() {
        return targetNode;
    }

    /**
     * Sets the value of the targetNode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetNode(String value) {
        this.targetNode = value;
    }

    /**
     * Gets the value of the targetPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetPath() {
        return targetPath;
    }

    /**
     * Sets the value of the targetPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetPath(String value) {
        this.targetPath = value;
    }

    /**
     * Gets the value of the successEvent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSuccessEvent() {
        return successEvent;
    }

    /**
     * Sets the value of the successEvent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSuccessEvent(String value) {
        this.successEvent = value;
    }

    /**
     * Gets the value of the failEvent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFailEvent() {
        return failEvent;
    }

    /**
     * Sets the value of the failEvent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFailEvent(String value) {
        this.failEvent = value;
    }

}
