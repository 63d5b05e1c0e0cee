package com.sytaria.cyflex.extdatman.request;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for job_request_type complex type.
 *
 * 
 * <pre>
 * &lt;complexType name="job_request_type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}arg" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="executable" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="std_out_file" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="std_err_file" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlType(name = "job_request_type", propOrder = {
    "arg"
})
public class JobRequestType {

    // Each entry maps to one arg element in the default namespace, kept in document order. Zero
    // entries is valid, so a request may carry no arguments at all. With field access and no
    // element name given, the element name comes from this field, so renaming the field changes
    // the XML.
    protected List<String> arg;
    // required = true is not checked when reading without a schema, so this can still be null
    // after unmarshalling. A null value is simply left out when written, which yields a document
    // missing its one required attribute.
    @XmlAttribute(name = "executable", required = true)
    protected String executable;
    // Like every optional attribute here, this stays null when absent from the XML and is omitted
    // when null on output. There is no default value.
    @XmlAttribute(name = "std_out_file")
    protected String stdOutFile;
    @XmlAttribute(name = "std_err_file")
    protected String stdErrFile;
    // job_id has no format or uniqueness rule in this type; any string, including an empty one, is
    // accepted as is.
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
    // BigInteger keeps the positiveInteger range unbounded. The lower bound of 1 is enforced only
    // by schema validation, so this field can hold zero or a negative value set through the setter
    // or read from unvalidated input.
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
     * Gets the value of the arg property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the arg property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArg().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getArg() {
        // Created on first access so callers never get null. A null field and an empty list both
        // write no arg elements, so the two cases look the same in the XML.
        if (arg == null) {
            arg = new ArrayList<String>();
        }
        // Callers add, remove or reorder arguments on this same list; there is no setter to
        // replace it. List order is the order the arg elements are written.
        return this.arg;
    }

    /**
     * Gets the value of the executable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExecutable() {
        return executable;
    }

    /**
     * Sets the value of the executable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExecutable(String value) {
        // No null or empty check is done here; see the note on the field.
        this.executable = value;
    }

    /**
     * Gets the value of the stdOutFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStdOutFile() {
        return stdOutFile;
    }

    /**
     * Sets the value of the stdOutFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStdOutFile(String value) {
        this.stdOutFile = value;
    }

    /**
     * Gets the value of the stdErrFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStdErrFile() {
        return stdErrFile;
    }

    /**
     * Sets the value of the stdErrFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStdErrFile(String value) {
        this.stdErrFile = value;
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
        // The value is stored as passed, without any range check against positiveInteger.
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
