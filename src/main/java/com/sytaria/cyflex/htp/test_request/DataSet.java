/*
 * Binds a DataSet element whose children the schema leaves open, kept in the any list, plus a
 * required valid flag.
 */
package com.sytaria.cyflex.htp.test_request;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSet", propOrder = {
    "any"
})
public class DataSet {

    // With lax set, children whose element names JAXB knows become those bound objects, and the
    // rest stay as DOM Element nodes, so consumers must check each entry's type.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // A primitive boolean, so it reads false when the attribute is missing rather than null.
    @XmlAttribute(required = true)
    protected boolean valid;

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean value) {
        this.valid = value;
    }

}
