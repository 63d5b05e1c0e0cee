/*
 * Maps the XML styleType values to constants whose names equal the XML text; fromValue relies on
 * valueOf, so unknown text throws IllegalArgumentException.
 */
package com.sytaria.cyflex.htp.screen_definition;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "styleType")
@XmlEnum
public enum StyleType {

    VLIST,
    TEXT,
    FIELD;

    public String value() {
        return name();
    }

    public static StyleType fromValue(String v) {
        return valueOf(v);
    }

}
