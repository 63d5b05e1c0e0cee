package com.sytaria.cyflex.htp.activity_definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GeneralInformation complex type.
 *
 * <p>
 * The following snippet shows what contents are expected in the java
 * based on elements found in this schema fragment.
 *
 * <pre>
 * &lt;complexType name="GeneralInformation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ScreenReference" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralInformation", propOrder = {"screenReference"})
public class GeneralInformation {

    // The schema requires at least one ScreenReference, but JAXB does not enforce that without
    // validation, so the list may be empty. Only this package's ScreenReference class is read
    // here.
    @XmlElement(name = "ScreenReference", required = true)
    protected List<ScreenReference> screenReference;

    /**
     * Gets the value of the screenReference property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the screenReference property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getScreenReference().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScreenReference }
     *
     *
     */
    public List<ScreenReference> getScreenReference() {
        // Created on first access, so it is never null and is empty when there are no children.
        // Changes made to it are kept in this object.
        if (screenReference == null) {
            screenReference = new ArrayList<ScreenReference>();
        }
        return this.screenReference;
    }

}
