package com.sytaria.cyflex.utilities;

/**
 * A CyflexEvent carries event information to a CyflexListener.
 */
public class CyflexEvent 
{
    /**
     * Name of the event.
     */
    public String eventName;
    
    /**
     * Severity of the event.
     */
    public static enum EventSeverity {INFO, WARNING, ERROR};
    
    /**
     * The CyFlex status.
     */
    public short status;
    
    /**
     * The message passed by the event.
     */
    public String message;
    
    /**
     * The severity of the event.
     */
    public EventSeverity severity;
    
    /**
     * Returns the severity of the event.
     * @return the severity of the event.
     */
    public EventSeverity getSeverity()
    {
        // Null until assigned. This enum is a different type from CyflexErrorMessage.EventSeverity
        // and is not derived from errorMessage.
        return severity;
    } // end getSeverity
    
    /**
     * Returns the message.
     * @return the message.
     */
    public String getMessage()
    {
        return message; 
    } // end getMessage
    
    /**
     * Returns the status.
     * @return the status.
     */
    public short getStatus()
    {
        return status;
    } // end getStatus;
    
    /**
     * Returns the name of the event.
     * @return the name of the event.
     */
    public String getEventName()
    {
        return eventName;
    } // end getEventName;
    
    /**
     * The CyflexErrorMessage structure for this event.
     */
    public CyflexErrorMessage errorMessage = new CyflexErrorMessage();
    
    /**
     * Returns the error message.
     * @return the error message.
     */
    public CyflexErrorMessage getErrorMessage()
    {
        // Each event starts with its own new CyflexErrorMessage, so this is non-null unless the
        // public field is set to null.
        return errorMessage;
    } // end getErrorMessage
    
    @Override
    public String toString()
    {
        // The platform line separator puts the error message on its own line; it throws
        // NullPointerException if errorMessage was set to null.
        return " Name: " + getEventName() + "; Message: " + getMessage() + 
            "; status: " + getStatus() + 
            System.getProperty("line.separator") +
            getErrorMessage().toString();
    }
} // end class CyflexEvent
