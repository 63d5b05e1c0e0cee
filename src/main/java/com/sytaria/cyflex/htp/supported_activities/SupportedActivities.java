/*
 * Binds the SupportedActivities element: an ordered list of Activity children and a required
 * formatVersion attribute. JAXB fills the list field directly, and application code reaches it
 * through the list that getActivity creates on demand.
 */
package com.sytaria.cyflex.htp.supported_activities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupportedActivities", propOrder = {
    "activity"
})
public class SupportedActivities {

    @XmlElement(name = "Activity", required = true)
    protected List<Activity> activity;
    // BigInteger matches the schema's unbounded nonNegativeInteger. The sign is not checked here,
    // and the field stays null when the attribute is missing.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger formatVersion;

    // Creates the list on first access, so it is never null; there is no setter, so callers change
    // the returned list in place.
    public List<Activity> getActivity() {
        if (activity == null) {
            activity = new ArrayList<Activity>();
        }
        return this.activity;
    }

    public BigInteger getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(BigInteger value) {
        this.formatVersion = value;
    }

}
