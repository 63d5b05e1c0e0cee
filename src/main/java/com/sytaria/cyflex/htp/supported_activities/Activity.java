/*
 * Binds one Activity element: a required token attribute naming an activity definition file and an
 * optional remove flag.
 */
package com.sytaria.cyflex.htp.supported_activities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Activity")
public class Activity {

    /**
     * CollapsedStringAdapter trims the value and turns inner whitespace runs into single spaces
     * while unmarshalling, so " a  b " becomes "a b".
     */
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String activityDefinitionFile;
    /**
     * Boxed Boolean: null means the attribute was absent, so isRemove can return null, and
     * unboxing it directly would throw NullPointerException.
     */
    @XmlAttribute
    protected Boolean remove;

    public String getActivityDefinitionFile() {
        return activityDefinitionFile;
    }

    public void setActivityDefinitionFile(String value) {
        this.activityDefinitionFile = value;
    }

    public Boolean isRemove() {
        return remove;
    }

    public void setRemove(Boolean value) {
        this.remove = value;
    }

}
