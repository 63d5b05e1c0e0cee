/*
 * Wraps zero or more AvailableChild elements in document order. getAvailableChild creates the list
 * on first access, so it returns an empty list rather than null, and callers change that list in
 * place.
 */
package com.sytaria.cyflex.htp.test_request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AvailableChildren", propOrder = {
    "availableChild"
})
public class AvailableChildren {

    @XmlElement(name = "AvailableChild")
    protected List<AvailableChild> availableChild;

    public List<AvailableChild> getAvailableChild() {
        if (availableChild == null) {
            availableChild = new ArrayList<AvailableChild>();
        }
        return this.availableChild;
    }

}
