/*
 * Holds the five string attributes of one Cyflex_File XML element, which JAXB binds straight to
 * the fields, and offers plain getters and setters for each of them.
 */
package com.sytaria.cyflex.specfiles.cyflex_files;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the protected fields directly, so the getters and setters
 * take no part in unmarshalling. Any attribute missing from the XML leaves its field null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Cyflex_File_Type")
public class CyflexFileType {

    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "class_name")
    protected String className;
    @XmlAttribute(name = "activate_command")
    protected String activateCommand;
    /**
     * The attribute text is stored as it is; nothing in this class splits it into separate
     * prefixes.
     */
    @XmlAttribute(name = "prefixes")
    protected String prefixes;
    @XmlAttribute(name = "suffix")
    protected String suffix;

    
    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public String getActivateCommand() {
        return activateCommand;
    }

    public void setActivateCommand(String value) {
        this.activateCommand = value;
    }

    public String getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(String value) {
        this.prefixes = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

}
