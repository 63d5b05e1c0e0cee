package com.sytaria.cyflex.extdatman.transfer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for default_type complex type.
 *
 * 
 * <pre>
 * &lt;complexType name="default_type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}executable"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "default_type", propOrder = {
    "executable"
})
public class DefaultType {

    // Named executable in the default namespace to match the global {}executable reference. The
    // schema requires exactly one, but this may be null and is then omitted on output.
    protected ExecutableType executable;

    /**
     * Gets the value of the executable property.
     * 
     * @return
     *     possible object is
     *     {@link ExecutableType }
     *     
     */
    public ExecutableType getExecutable() {
        return executable;
    }

    /**
     * Sets the value of the executable property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExecutableType }
     *     
     */
    public void setExecutable(ExecutableType value) {
        this.executable = value;
    }

}
