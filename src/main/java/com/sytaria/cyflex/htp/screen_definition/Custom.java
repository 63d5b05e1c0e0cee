package com.sytaria.cyflex.htp.screen_definition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A screen built by its own ScreenInfo class rather than from spec components: the class name and
 * the description (help) file, relative to the screen definition's folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Custom")
public class Custom {

    @XmlAttribute(required = true)
    protected String screenInfoClass;
    @XmlAttribute
    protected String descriptionFile;

    public String getScreenInfoClass() {
        return screenInfoClass;
    }

    public void setScreenInfoClass(String value) {
        this.screenInfoClass = value;
    }

    public String getDescriptionFile() {
        return descriptionFile;
    }

    public void setDescriptionFile(String value) {
        this.descriptionFile = value;
    }

}
