package com.sytaria.cyflex.htp.testrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Screens complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Screens">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Screen" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Screens", propOrder =
{ "screen" })
public class Screens
{

    // The field stays null until getScreen() is first called or JAXB fills it. With no setter, the
    // list object is replaced only by unmarshalling.
    @XmlElement(name = "Screen")
    protected List<Screen> screen;

    /**
     * Gets the value of the screen property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE>
     * method for the screen property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getScreen().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Screen }
     * 
     * @return Live
     */
    public List<Screen> getScreen()
    {
        // Lazy creation means getScreen() never returns null. An absent or empty Screens element
        // yields an empty list, even though the schema asks for at least one Screen.
        if (screen == null)
        {
            screen = new ArrayList<Screen>();
        }
        // The returned list is the live field. Adding to it or clearing it changes what gets
        // marshalled.
        return this.screen;
    }

}
