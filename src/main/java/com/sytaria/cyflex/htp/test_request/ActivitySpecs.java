/*
 * Binds an ActivitySpecs element holding at most one Contents child; the field is null when no
 * Contents element is present.
 */
package com.sytaria.cyflex.htp.test_request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivitySpecs", propOrder = {
    "contents"
})
public class ActivitySpecs {

    @XmlElement(name = "Contents")
    protected Contents contents;

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents value) {
        this.contents = value;
    }

}
