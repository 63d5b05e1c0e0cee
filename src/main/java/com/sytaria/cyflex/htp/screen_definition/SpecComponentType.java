package com.sytaria.cyflex.htp.screen_definition;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SpecComponentType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SpecComponentType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}FieldDefinition" minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="class" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="dollarTerminated" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="subTitle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="noCommentsOrEnabling" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="keywordComponent" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="tag" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="keyword" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lineHeading" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sectionHeading" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="commentEachLine" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="formatting" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="headers" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="searchable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="maximumValues" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="duplicateAvailable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="editAvailable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="createNewAvailable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="initialSortColumnIndex" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="orderingSignificant" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpecComponentType", propOrder = {
    "fieldDefinition"
})
public class SpecComponentType
{
    // Holds zero or more FieldDefinition elements in document order. It stays null until the
    // getter first runs or a document is unmarshalled.
    @XmlElement(name = "FieldDefinition")
    protected List<FieldDefinitionType> fieldDefinition;
    // "class" is a Java keyword, so the field is named clazz and mapped back to the XML name here.
    @XmlAttribute(name = "class")
    protected String clazz;
    @XmlAttribute
    protected String name;
    // Read through isDollarTerminated, which turns null into false.
    @XmlAttribute
    protected Boolean dollarTerminated;
    @XmlAttribute
    protected String subTitle;
    @XmlAttribute
    protected Boolean noCommentsOrEnabling;
    @XmlAttribute
    protected Boolean keywordComponent;
    @XmlAttribute
    protected String tag;
    @XmlAttribute
    protected String keyword;
    @XmlAttribute
    protected String lineHeading;
    @XmlAttribute
    protected String sectionHeading;
    // Read through isCommentEachLine, which turns null into true.
    @XmlAttribute
    protected Boolean commentEachLine;
    @XmlAttribute
    protected String formatting;
    @XmlAttribute
    protected String headers;
    @XmlAttribute
    protected Boolean searchable;
    // Schema type nonNegativeInteger. The sign is not checked, and null means the attribute is
    // absent.
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger maximumValues;
    @XmlAttribute
    protected Boolean duplicateAvailable;
    @XmlAttribute
    protected Boolean editAvailable;
    @XmlAttribute
    protected Boolean createNewAvailable;
    // Optional column index. It is null when absent, and it is not checked against any column
    // count here.
    @XmlAttribute
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger initialSortColumnIndex;
    @XmlAttribute
    protected Boolean orderingSignificant;

    /**
     * Gets the value of the fieldDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fieldDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFieldDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FieldDefinitionType }
     * 
     * 
     */
    public List<FieldDefinitionType> getFieldDefinition() {
        // Created on first use, so callers never get null. Items are added through the returned
        // list because there is no setter.
        if (fieldDefinition == null) {
            fieldDefinition = new ArrayList<FieldDefinitionType>();
        }
        // The live list: changes made to it are marshalled with this object.
        return this.fieldDefinition;
    }

    /**
     * Gets the value of the clazz property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClazz(String value) {
        this.clazz = value;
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
     * Gets the value of the dollarTerminated property.
     * 
     */
    public boolean isDollarTerminated() {
        // Absent attribute defaults to false.
        if (dollarTerminated == null) {
            return false;
        } else {
            return dollarTerminated;
        }
    }

    /**
     * Sets the value of the dollarTerminated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDollarTerminated(Boolean value) {
        // Setting null restores the default that isDollarTerminated reports: false.
        this.dollarTerminated = value;
    }

    /**
     * Gets the value of the subTitle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Sets the value of the subTitle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubTitle(String value) {
        this.subTitle = value;
    }

    /**
     * Gets the value of the noCommentsOrEnabling property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isNoCommentsOrEnabling() {
        // Unlike isDollarTerminated, this returns the raw Boolean, which may be null.
        return noCommentsOrEnabling;
    }

    /**
     * Sets the value of the noCommentsOrEnabling property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNoCommentsOrEnabling(Boolean value) {
        this.noCommentsOrEnabling = value;
    }

    /**
     * Gets the value of the keywordComponent property.
     * 
     */
    public boolean isKeywordComponent() {
        // Absent attribute defaults to false.
        if (keywordComponent == null) {
            return false;
        } else {
            return keywordComponent;
        }
    }

    /**
     * Sets the value of the keywordComponent property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setKeywordComponent(Boolean value) {
        // Setting null makes isKeywordComponent report false.
        this.keywordComponent = value;
    }

    /**
     * Gets the value of the tag property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * Gets the value of the keyword property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * Sets the value of the keyword property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyword(String value) {
        this.keyword = value;
    }

    /**
     * Gets the value of the lineHeading property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLineHeading() {
        return lineHeading;
    }

    /**
     * Sets the value of the lineHeading property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLineHeading(String value) {
        this.lineHeading = value;
    }

    /**
     * Gets the value of the sectionHeading property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSectionHeading() {
        return sectionHeading;
    }

    /**
     * Sets the value of the sectionHeading property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSectionHeading(String value) {
        this.sectionHeading = value;
    }

    /**
     * Gets the value of the commentEachLine property.
     * 
     */
    public boolean isCommentEachLine() {
        // Absent attribute defaults to true, the opposite of the other defaulted flags in this
        // class.
        if (commentEachLine == null) {
            return true;
        } else {
            return commentEachLine;
        }
    }

    /**
     * Sets the value of the commentEachLine property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCommentEachLine(Boolean value) {
        // Setting null makes isCommentEachLine report true, not false.
        this.commentEachLine = value;
    }

    /**
     * Gets the value of the formatting property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormatting() {
        // Raw attribute text, stored without parsing.
        return formatting;
    }

    /**
     * Sets the value of the formatting property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormatting(String value) {
        this.formatting = value;
    }

    /**
     * Gets the value of the headers property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHeaders() {
        // Raw attribute text, stored without splitting.
        return headers;
    }

    /**
     * Sets the value of the headers property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHeaders(String value) {
        this.headers = value;
    }

    /**
     * Gets the value of the searchable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSearchable() {
        // May return null when the attribute was absent.
        return searchable;
    }

    /**
     * Sets the value of the searchable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSearchable(Boolean value) {
        this.searchable = value;
    }

    /**
     * Gets the value of the maximumValues property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaximumValues() {
        return maximumValues;
    }

    /**
     * Sets the value of the maximumValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaximumValues(BigInteger value) {
        this.maximumValues = value;
    }

    /**
     * Gets the value of the duplicateAvailable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDuplicateAvailable() {
        // May return null. This flag has no default, unlike dollarTerminated.
        return duplicateAvailable;
    }

    /**
     * Sets the value of the duplicateAvailable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDuplicateAvailable(Boolean value) {
        this.duplicateAvailable = value;
    }

    /**
     * Gets the value of the editAvailable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEditAvailable() {
        // May return null when the attribute was absent.
        return editAvailable;
    }

    /**
     * Sets the value of the editAvailable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEditAvailable(Boolean value) {
        this.editAvailable = value;
    }

    /**
     * Gets the value of the createNewAvailable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCreateNewAvailable() {
        // May return null when the attribute was absent.
        return createNewAvailable;
    }

    /**
     * Sets the value of the createNewAvailable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCreateNewAvailable(Boolean value) {
        this.createNewAvailable = value;
    }

    /**
     * Gets the value of the initialSortColumnIndex property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getInitialSortColumnIndex() {
        return initialSortColumnIndex;
    }

    /**
     * Sets the value of the initialSortColumnIndex property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setInitialSortColumnIndex(BigInteger value) {
        this.initialSortColumnIndex = value;
    }

    /**
     * Gets the value of the orderingSignificant property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOrderingSignificant() {
        // May return null when the attribute was absent.
        return orderingSignificant;
    }

    /**
     * Sets the value of the orderingSignificant property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOrderingSignificant(Boolean value) {
        this.orderingSignificant = value;
    }

}
