/*
 * JAXB binding for a SpecComponents XML element: an ordered list of SpecComponent children plus
 * five optional string attributes. Field access means JAXB reads and writes the fields directly,
 * so the getters and setters serve application code only. The child list has no setter; callers
 * add to or change the live list that the getter returns.
 */
package com.sytaria.cyflex.htp.screen_definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpecComponentsType", propOrder = {
    "specComponent"
})
public class SpecComponentsType {

    // Marked required for the generated schema, yet the field is still null until the getter runs
    // or JAXB fills it.
    @XmlElement(name = "SpecComponent", required = true)
    protected List<SpecComponentType> specComponent;
    @XmlAttribute
    protected String subTitle;
    @XmlAttribute
    protected String descriptionFile;
    @XmlAttribute
    protected String baseDirectory;
    @XmlAttribute
    protected String tag;
    @XmlAttribute
    protected String fileCreationCheck;

    // Creates an empty list on the first call, so it never returns null; edits to the returned
    // list change this object and are marshalled with it.
    public List<SpecComponentType> getSpecComponent() {
        if (specComponent == null) {
            specComponent = new ArrayList<SpecComponentType>();
        }
        return this.specComponent;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String value) {
        this.subTitle = value;
    }

    public String getDescriptionFile() {
        return descriptionFile;
    }

    public void setDescriptionFile(String value) {
        this.descriptionFile = value;
    }

    public String getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(String value) {
        this.baseDirectory = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public String getFileCreationCheck() {
        return fileCreationCheck;
    }

    public void setFileCreationCheck(String value) {
        this.fileCreationCheck = value;
    }

}
