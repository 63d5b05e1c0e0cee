/*
 * Serializable reading of one variable: numeric and text value, last-update time in seconds, and a
 * color code.
 */
package com.sytaria.cyflex.facade;

import java.io.Serializable;
import java.util.Date;

public class DetailedVariableValue implements Serializable{
    
    public double   dblValue;
    public String strValue;
    public double   lastUpdate;
    public short    color;

    /**
     * Converts seconds to milliseconds, so 1.5 becomes 1500 ms; the cast truncates sub-millisecond
     * fractions.
     */
    public Date getLastUpdateDate() {
        return new Date((long)(lastUpdate*1000));
    }
    
    public String toString() {
        StringBuffer    sb = new StringBuffer();
        sb.append("dblValue = "+dblValue+"\n");
        sb.append("strValue = "+strValue+"\n");
        sb.append("lastUpdate = "+getLastUpdateDate()+"\n");
        sb.append("color = "+color+"\n");
        return sb.toString();
    }
    
}
