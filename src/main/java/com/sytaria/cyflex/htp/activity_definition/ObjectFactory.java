package com.sytaria.cyflex.htp.activity_definition;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and
 * Java element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace URI makes these elements unqualified, matching the "{}" references in
     * the schema snippets. An element in any namespace will not map to these declarations.
     */
    private final static QName _GeneralInformation_QNAME = new QName("", "GeneralInformation");
    private final static QName _ScreenReference_QNAME = new QName("", "ScreenReference");
    private final static QName _ActivityDefinition_QNAME = new QName("", "ActivityDefinition");
    private final static QName _Container_QNAME = new QName("", "Container");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.sytaria.cyflex.htp.activity_definition
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GeneralInformation }
     *
     */
    public GeneralInformation createGeneralInformation() {
        // Each no-argument method returns a fresh, empty instance; the lists inside are created on
        // first access.
        return new GeneralInformation();
    }

    /**
     * Create an instance of {@link ActivityDefinition }
     *
     */
    public ActivityDefinition createActivityDefinition() {
        return new ActivityDefinition();
    }

    /**
     * Create an instance of {@link Container }
     *
     */
    public Container createContainer() {
        return new Container();
    }

    /**
     * Create an instance of {@link ScreenReference }
     *
     */
    public ScreenReference createScreenReference() {
        // Returns this package's concrete ScreenReference, not the abstract base class in the htp
        // package.
        return new ScreenReference();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GeneralInformation }{@code >}
     * }
     *
     */
    @XmlElementDecl(namespace = "", name = "GeneralInformation")
    public JAXBElement<GeneralInformation> createGeneralInformation(GeneralInformation value) {
        // Wraps a value as a global GeneralInformation element. The null scope marks it as
        // declared at top level rather than inside another type.
        return new JAXBElement<GeneralInformation>(_GeneralInformation_QNAME, GeneralInformation.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ScreenReference }{@code >}
     * }
     *
     */
    @XmlElementDecl(namespace = "", name = "ScreenReference")
    public JAXBElement<ScreenReference> createScreenReference(ScreenReference value) {
        return new JAXBElement<ScreenReference>(_ScreenReference_QNAME, ScreenReference.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ActivityDefinition }{@code >}
     * }
     *
     */
    @XmlElementDecl(namespace = "", name = "ActivityDefinition")
    public JAXBElement<ActivityDefinition> createActivityDefinition(ActivityDefinition value) {
        // Use this wrapper to marshal an ActivityDefinition as a document root, because the class
        // has no XmlRootElement annotation.
        return new JAXBElement<ActivityDefinition>(_ActivityDefinition_QNAME, ActivityDefinition.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Container }{@code >}
     * }
     *
     */
    @XmlElementDecl(namespace = "", name = "Container")
    public JAXBElement<Container> createContainer(Container value) {
        return new JAXBElement<Container>(_Container_QNAME, Container.class, null, value);
    }

}
