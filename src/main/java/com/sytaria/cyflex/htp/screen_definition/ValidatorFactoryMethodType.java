/*
 * Lists the allowed ValidatorFactoryMethod attribute values, each constant carrying the exact XML
 * string that JAXB reads and writes through its XmlEnumValue. value() and fromValue convert
 * between a constant and that string, so code can get from a stored attribute to its constant and
 * back.
 */
package com.sytaria.cyflex.htp.screen_definition;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ValidatorFactoryMethodType")
@XmlEnum
public enum ValidatorFactoryMethodType {

    @XmlEnumValue("getYesNoDefaultValidator")
    GET_YES_NO_DEFAULT_VALIDATOR("getYesNoDefaultValidator"),
    @XmlEnumValue("getYesNoValidator")
    GET_YES_NO_VALIDATOR("getYesNoValidator"),
    @XmlEnumValue("getOnOffDefaultValidator")
    GET_ON_OFF_DEFAULT_VALIDATOR("getOnOffDefaultValidator"),
    @XmlEnumValue("getOnOffValidator")
    GET_ON_OFF_VALIDATOR("getOnOffValidator"),
    @XmlEnumValue("getRateValidator")
    GET_RATE_VALIDATOR("getRateValidator"),
    @XmlEnumValue("getIntegerValidator")
    GET_INTEGER_VALIDATOR("getIntegerValidator"),
    @XmlEnumValue("getPositiveIntegerValidator")
    GET_POSITIVE_INTEGER_VALIDATOR("getPositiveIntegerValidator"),
    @XmlEnumValue("getDoubleValidator")
    GET_DOUBLE_VALIDATOR("getDoubleValidator"),
    @XmlEnumValue("getNameValidator")
    GET_NAME_VALIDATOR("getNameValidator"),
    @XmlEnumValue("getNameDefaultValidator")
    GET_NAME_DEFAULT_VALIDATOR("getNameDefaultValidator"),
    @XmlEnumValue("getHexValidator")
    GET_HEX_VALIDATOR("getHexValidator"),
    @XmlEnumValue("getColorValidator")
    GET_COLOR_VALIDATOR("getColorValidator"),
    @XmlEnumValue("getEventNameValidator")
    GET_EVENT_NAME_VALIDATOR("getEventNameValidator"),
    @XmlEnumValue("getEventNameDefaultValidator")
    GET_EVENT_NAME_DEFAULT_VALIDATOR("getEventNameDefaultValidator");
    
    /**
     * Holds the XML spelling, which differs from the constant name, as with getRateValidator
     * versus GET_RATE_VALIDATOR, so name() cannot be used in its place.
     */
    private final String value;

    ValidatorFactoryMethodType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans all constants in declaration order and compares the stored string with equals. The
     * match is case-sensitive, and a null or unlisted string ends in an IllegalArgumentException
     * that carries the input.
     */
    public static ValidatorFactoryMethodType fromValue(String v) {
        for (ValidatorFactoryMethodType c: ValidatorFactoryMethodType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
