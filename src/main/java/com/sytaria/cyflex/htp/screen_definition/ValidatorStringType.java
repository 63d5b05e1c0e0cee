/*
 * Binds a ValidatorString element with two optional attributes whose capitalised XML names,
 * StringValue and StringDisplay, are given explicitly. Each field stays null when its attribute is
 * absent.
 */
package com.sytaria.cyflex.htp.screen_definition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidatorStringType")
public class ValidatorStringType {

    @XmlAttribute(name = "StringValue")
    protected String stringValue;
    @XmlAttribute(name = "StringDisplay")
    protected String stringDisplay;

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String value) {
        this.stringValue = value;
    }

    public String getStringDisplay() {
        return stringDisplay;
    }

    public void setStringDisplay(String value) {
        this.stringDisplay = value;
    }

}
