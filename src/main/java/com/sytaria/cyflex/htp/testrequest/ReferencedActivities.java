package com.sytaria.cyflex.htp.testrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** The activities (by name) that a test request's activity list uses. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferencedActivities", propOrder = {
    "activity"
})
public class ReferencedActivities {

    @XmlElement(name = "Activity")
    protected List<Activity> activity;

    // Live list, created empty on first call and never null.
    public List<Activity> getActivity() {
        if (activity == null) {
            activity = new ArrayList<Activity>();
        }
        return this.activity;
    }

}
