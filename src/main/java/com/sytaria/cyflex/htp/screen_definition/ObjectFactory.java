package com.sytaria.cyflex.htp.screen_definition;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.sytaria.cyflex.htp.screen_definition package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    private final static QName _ScreenDefinition_QNAME = new QName("", "ScreenDefinition");
    private final static QName _FieldDefinition_QNAME = new QName("", "FieldDefinition");
    private final static QName _SpecComponents_QNAME = new QName("", "SpecComponents");
    private final static QName _Custom_QNAME = new QName("", "Custom");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sytaria.cyflex.htp.screen_definition
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ValidatorStringType }
     * 
     */
    public ValidatorStringType createValidatorStringType() {
        return new ValidatorStringType();
    }

    /**
     * Create an instance of {@link SpecComponentType }
     * 
     */
    public SpecComponentType createSpecComponentType() {
        return new SpecComponentType();
    }

    /**
     * Create an instance of {@link Custom }
     * 
     */
    public Custom createCustom() {
        return new Custom();
    }

    /**
     * Create an instance of {@link ValidatorType }
     * 
     */
    public ValidatorType createValidatorType() {
        return new ValidatorType();
    }

    /**
     * Create an instance of {@link FieldDefinitionType }
     * 
     */
    public FieldDefinitionType createFieldDefinitionType() {
        return new FieldDefinitionType();
    }

    /**
     * Create an instance of {@link SpecComponentsType }
     * 
     */
    public SpecComponentsType createSpecComponentsType() {
        return new SpecComponentsType();
    }

    /**
     * Create an instance of {@link ScreenDefinition }
     * 
     */
    public ScreenDefinition createScreenDefinition() {
        // Returns a bare object. Use the overload below to wrap it as a named element.
        return new ScreenDefinition();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ScreenDefinition }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ScreenDefinition")
    public JAXBElement<ScreenDefinition> createScreenDefinition(ScreenDefinition value) {
        // ScreenDefinition carries @XmlType but not @XmlRootElement. Marshalling it as a document
        // root therefore goes through this JAXBElement wrapper. A null scope makes it a global
        // element.
        return new JAXBElement<ScreenDefinition>(_ScreenDefinition_QNAME, ScreenDefinition.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FieldDefinitionType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "FieldDefinition")
    public JAXBElement<FieldDefinitionType> createFieldDefinition(FieldDefinitionType value) {
        // The element is called FieldDefinition while its type is FieldDefinitionType. Both names
        // must stay as written to match documents.
        return new JAXBElement<FieldDefinitionType>(_FieldDefinition_QNAME, FieldDefinitionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SpecComponentsType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SpecComponents")
    public JAXBElement<SpecComponentsType> createSpecComponents(SpecComponentsType value) {
        // Element SpecComponents wraps the type SpecComponentsType.
        return new JAXBElement<SpecComponentsType>(_SpecComponents_QNAME, SpecComponentsType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Custom }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Custom")
    public JAXBElement<Custom> createCustom(Custom value) {
        // Element and type share the name Custom.
        return new JAXBElement<Custom>(_Custom_QNAME, Custom.class, null, value);
    }

}
