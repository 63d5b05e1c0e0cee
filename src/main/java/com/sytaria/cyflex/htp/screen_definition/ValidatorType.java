/*
 * Binds a Validator element: an optional list of ValidatorString children plus two enum-typed
 * attributes, ValidatorFactoryMethod and newValidatorConstructor. While unmarshalling, JAXB
 * converts the attribute text to constants of those enums.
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
@XmlType(name = "ValidatorType", propOrder = {
    "validatorString"
})
public class ValidatorType {

    @XmlElement(name = "ValidatorString")
    protected List<ValidatorStringType> validatorString;
    // The XML name is given explicitly as ValidatorFactoryMethod; the stored value is the enum
    // constant, not the raw text.
    @XmlAttribute(name = "ValidatorFactoryMethod")
    protected ValidatorFactoryMethodType validatorFactoryMethod;
    // No name is given, so the XML attribute name is the field name, newValidatorConstructor.
    @XmlAttribute
    protected NewValidatorConstructorType newValidatorConstructor;

    // Creates an empty list on the first call, so callers never see null; there is no setter, so
    // entries are added to the returned list.
    public List<ValidatorStringType> getValidatorString() {
        if (validatorString == null) {
            validatorString = new ArrayList<ValidatorStringType>();
        }
        return this.validatorString;
    }

    public ValidatorFactoryMethodType getValidatorFactoryMethod() {
        return validatorFactoryMethod;
    }

    public void setValidatorFactoryMethod(ValidatorFactoryMethodType value) {
        this.validatorFactoryMethod = value;
    }

    public NewValidatorConstructorType getNewValidatorConstructor() {
        return newValidatorConstructor;
    }

    public void setNewValidatorConstructor(NewValidatorConstructorType value) {
        this.newValidatorConstructor = value;
    }

}
