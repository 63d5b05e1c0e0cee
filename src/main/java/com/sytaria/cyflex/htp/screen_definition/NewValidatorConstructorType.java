package com.sytaria.cyflex.htp.screen_definition;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for newValidatorConstructorType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="newValidatorConstructorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DoubleValidator"/>
 *     &lt;enumeration value="EventNameValidator"/>
 *     &lt;enumeration value="HexValidator"/>
 *     &lt;enumeration value="IntegerRangeValidator"/>
 *     &lt;enumeration value="IntegerValidator"/>
 *     &lt;enumeration value="NameValidator"/>
 *     &lt;enumeration value="AODONameValidator"/>
 *     &lt;enumeration value="PAMTestidValidator"/>
 *     &lt;enumeration value="StringsValidator"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "newValidatorConstructorType")
@XmlEnum
public enum NewValidatorConstructorType
{
    @XmlEnumValue("DoubleValidator")
    DOUBLE_VALIDATOR("DoubleValidator"),
    @XmlEnumValue("EventNameValidator")
    EVENT_NAME_VALIDATOR("EventNameValidator"),
    @XmlEnumValue("HexValidator")
    HEX_VALIDATOR("HexValidator"),
    @XmlEnumValue("IntegerRangeValidator")
    INTEGER_RANGE_VALIDATOR("IntegerRangeValidator"),
    @XmlEnumValue("IntegerValidator")
    INTEGER_VALIDATOR("IntegerValidator"),
    @XmlEnumValue("NameValidator")
    NAME_VALIDATOR("NameValidator"),
    @XmlEnumValue("AODONameValidator")
    AODO_NAME_VALIDATOR("AODONameValidator"),
    @XmlEnumValue("PAMTestidValidator")
    PAM_TESTID_VALIDATOR("PAMTestidValidator"),
    @XmlEnumValue("StringsValidator")
    STRINGS_VALIDATOR("StringsValidator");
    
    private final String value;

    NewValidatorConstructorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case sensitive: "hexvalidator" finds nothing.
     */
    public static NewValidatorConstructorType fromValue(String v) {
        for (NewValidatorConstructorType c: NewValidatorConstructorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any unmatched text, including null, throws IllegalArgumentException with that text as
        // the message.
        throw new IllegalArgumentException(v);
    }

}
