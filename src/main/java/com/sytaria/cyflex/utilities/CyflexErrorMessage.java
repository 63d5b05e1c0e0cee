/*
 * Holds the fields of one CyFlex error or event record as public, serializable fields with
 * matching getters. The raw short sSeverity code is mapped to an EventSeverity when read. The
 * timestamp is stored as seconds in a double and turned back into a Date on request.
 */
package com.sytaria.cyflex.utilities;

import java.io.Serializable;
import java.util.Date;

public class CyflexErrorMessage implements Serializable
{
   /**
     * Severity of the event.
     */
    public static enum EventSeverity {INFO, WARNING, ERROR};

    public static String ERROR_MESSAGE = "error_message";

    public short actionCode = -1;
    public long tid = 1111;
    public short nid;
    public short sSeverity;
    public short errorCode;
    public long status;
    public short lineno;
    public String taskname;
    public String filename;
    public String description;
    // Whole seconds since the epoch.
    public double timestamp = (new Date()).getTime() / 1000L;
    public short repeat;

    public EventSeverity getSeverity()
    {
        // Only 0x100 maps to INFO and only 0x200 maps to WARNING. Every other code maps to ERROR,
        // including the default 0 of a new object.
        switch (sSeverity) {
            case 0x100 : return EventSeverity.INFO;
            case 0x200: return EventSeverity.WARNING;
            default:
        }
        return EventSeverity.ERROR;
    } // end getSeverity

    public long getTid()
    {
        return tid;
    } // end getTid

    public short getNid()
    {
        return nid;
    } // end getNid

    public short getErrorCode()
    {
        return errorCode;
    } // end getErrorCode

    public long getStatus()
    {
        return status;
    } // end getStatus

    public short getLineNo()
    {
        return lineno;
    } // end getLineNo

    public String getTaskName()
    {
        return taskname;
    } // end getTaskName

    public String getFilename()
    {
        return filename;
    } // end getFilename

    public String getDescription()
    {
        return description;
    } // end getDescription

    public Date getTimestamp()
    {
        return new Date((long)timestamp * 1000L);
    } // end getTimestamp

    public short getRepeat()
    {
        return repeat;
    } // end getRepeat

    @Override
    public String toString()
    {
        // The timestamp is shown through Date.toString. The actionCode and repeat fields are not
        // included.
        return "severity: " + getSeverity() + ";timestamp: " + getTimestamp() + 
            "; tid: " + getTid() + "; nid: " + getNid() + "; errorCode: " +
            getErrorCode() + "; status: " + getStatus() + "; lineno: " + getLineNo() +
            "; taskname: " + getTaskName() + "; filename: " + getFilename() + 
            "; description: " + getDescription();
    }
} // end class CyflexErrorMessage
