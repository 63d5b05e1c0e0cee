/*
 * Registry JAXB uses to build the supported_activities classes and to declare SupportedActivities
 * and Activity as global elements with no namespace. The no-argument methods create bare objects.
 * The overloads wrap a value in a JAXBElement carrying the element QName, so an object can be
 * marshalled as a root element.
 */
package com.sytaria.cyflex.htp.supported_activities;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace URI matches namespace "" in the XmlElementDecl annotations below.
     */
    private static final QName _SupportedActivities_QNAME = new QName("", "SupportedActivities");
    private static final QName _Activity_QNAME = new QName("", "Activity");

    public SupportedActivities createSupportedActivities() {
        return new SupportedActivities();
    }

    public Activity createActivity() {
        return new Activity();
    }

    @XmlElementDecl(namespace = "", name = "SupportedActivities")
    public JAXBElement<SupportedActivities> createSupportedActivities(SupportedActivities value) {
        return new JAXBElement<SupportedActivities>(_SupportedActivities_QNAME, SupportedActivities.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Activity")
    public JAXBElement<Activity> createActivity(Activity value) {
        return new JAXBElement<Activity>(_Activity_QNAME, Activity.class, null, value);
    }

}
