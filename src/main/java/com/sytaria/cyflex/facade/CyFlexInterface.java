package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.util.Date;

/***
 * This is the interface to the CyFlex Application.
 *
 */
public interface CyFlexInterface {
	/**
	 * statusChanged matches these names as strings, so renaming a constant changes which status
	 * strings reach listeners.
	 */
	enum CyflexInterfaceEvents {
		CONNECTED,
		DISCONNECTED,
		RUNNING,
		NOT_RUNNING
	}
	
	/**
	 * Connects to the connection server.
	 * @return True if a successful connection
	 * @exception CyFlexException Thrown on an error.
	 * @see #connectConnectionServer(String)
	 */
	public abstract boolean connectConnectionServer() throws CyFlexException;
	
	/**
	 * Connects to the connection server on the given host.
	 * @return True if a successful connection
	 * @exception CyFlexException Thrown on an error.
	 * @see #connectConnectionServer()
	 * @see #connectConnectionServer(String,String)
	 */
	public abstract boolean connectConnectionServer(String name) throws CyFlexException;
	
	/**
	 * Connects to the connection server for a site and test cell.
	 * @param name1 The site.
	 * @param name2 The test cell.
	 * @return True if a successful connection
	 * @exception CyFlexException Thrown on an error.
	 * @see #connectConnectionServer()
	 * @see #connectConnectionServer(String)
	 */
	public abstract boolean connectConnectionServer(String name1, String name2)	throws CyFlexException;
	
	/**
	 * Set the variable(s) used for everything except setValues.
	 * @param names The variables to set.
	 */
	public abstract void setVariableNames(String[] names);
	
	/**
	 * Get unit qualifiers for the variables.
	 * @param names the variables to get data for.
	 * @return the values
	 */
	public abstract String[] getUnits(String[] names);
	
	/**
	 * Get unit qualifiers for the current data set.
	 * @return the values
	 */
	public abstract String[] getUnits();
	
	/**
	 * Get string values for the variables.
	 * @param names the variables to get data for.
	 * @return the values
	 */
	public abstract String[] getValuesString(String[] names);
	
	/**
	 * Get string values for the current data set.
	 * @return the values
	 */
	public abstract String[] getValuesString();
	
	/**
	 * Get values for the variables.
	 * @param names the variables to get data for.
	 * @return the values
	 */
	public abstract double[] getValuesDouble(String[] names);
	
	/**
	 * Get values for the current data set.
	 * @return the values
	 */
	public abstract double[] getValuesDouble();
	
	/**
	 * getDetail
	 * Get detailed data for the variables.
	 * @param names The variables to get data for.
	 * @return the data values
	 */
	public abstract DetailedVariableValue[] getValuesDetailed(String[] names);
	
	/**
	 * getDetail
	 * Get detailed data for the current data set.
	 * @return the data values
	 */
	public abstract DetailedVariableValue[] getValuesDetailed();
	
	/**
	 * Get units for a variable.
	 * @param names the variables to get data for.
	 * @return the unit values.
	 */
	public abstract String[] getValueUnits(String[] names);
	
	/**
	 * Get units for the current data set.
	 * @return the data values.
	 */
	public abstract String[] getValueUnits();
	
	/**
	 * This function returns information about all the names of variables for a map in CyFlex.
	 * @param mapNumber the CyFlex map to get names from.
	 * @return List of names for variables.
	 * @see #getVariableAttributes
	 */
	public abstract String[] getVariableNames(short mapNumber);
	
	/**
	 * This function returns information about all the names of variables for a variable type.
	 * @param variableType one of the enumerated types.
	 * @return the Array of variable names.
	 * @see #getVariableAttributes
	 */
	public abstract String[] getVariableNames(SM_VARI_TYPE variableType);
	
	/**
	 * This function returns attributes for the variables for the specified map.
	 * @param mapNumber the map number to get data for.
	 * @return an array of filled out VariableAttributes.
	 * @see #getVariableAttributes
	 * @see #getVariableNames
	 */
	public abstract VariableAttributes[] getVariableAttributes(short mapNumber);
	
	/**
	 * This function returns attributes for the variables for the specified variable type.
	 * @param variableType one of the enumerated types
	 * @return an array of filled out VariableAttributes.
	 * @see #getVariableAttributes
	 * @see #getVariableNames
	 */
	public abstract VariableAttributes[] getVariableAttributes(SM_VARI_TYPE variableType);
	
	/**
	 * This function returns attributes for the named variables.
	 * @param names the list of names to get data for.
	 * @return an array of filled out VariableAttributes.
	 * @see #getVariableAttributes(short)
	 * @see #getVariableNames
	 */
	public abstract VariableAttributes[] getVariableAttributes(String[] names);
	
	/**
	 * This function sets values for variables into CyFlex SM maps.
	 * @param names the variable names.
	 * @param values the values.
	 */
	public abstract boolean setValues(String[] names, String[] values);
	
	/**
	 * This function sets values for variables into CyFlex SM maps.
	 * @param names the variable names.
	 * @param values the values.
	 * @param units the units for the values.
	 */
	public abstract boolean setValues(String[] names, double[] values, String[] units);
	
	/**
	 * This function executes a shell command in a new shell process.
	 * @param theCommand
	 * @return a ShellResult.
	 */
	public abstract ShellResult executeShell(String theCommand, boolean waitCompletion);
	
	/**
	 * @return Returns a String array of entries.
	 */
	public abstract String[] readELog(Date startDate, Date endDate);
	
	/**
	 * @param numEntries
	 * @return Returns a String array of entries.
	 */
	public abstract String[] readELog(short numEntries);
	
	/**
	 * Inserts a record in the elog.
	 * @param technician
	 * @param engineFlag
	 * @param entry
	 * @return Returns the status of the operation.
	 */
	public abstract short insertELog(String technician, String entry, ELOG_TYPE engineFlag, boolean sndBvr);

        /**
         * Get a history data set for the specified variables for the entire test
         * @param names list of variable names
         * @return the data history
         */
        public ChannelValues[] getHistoryData(String[] names);

        /**
         * Get a history data set for the specified variables for the specified time period
         * @param names list of variable names
         * @return the data history
         */
        public ChannelValues[] getHistoryData(String[] names, double last_Seconds);

        /**
         * Get a history data set for the specified variables for the specified time period
         * @param names list of variable names
         * @return the data history
         */
        public ChannelValues[] getHistoryData(String[] names, Date startTime, Date endTime);
	
	/**
	 * The default implementation returns "undefined".
	 */
	public String getConnectionDescription();
	
	/**
     * 
     * @param eventName The name of the event to listen for. A value like subject.message.action.
     * @param listener  The object that will receive the event when it occurs
     * @see #removeCyflexListener(CyflexListener)
     */
	public void addCyflexListener(String eventName, CyflexListener listener);
	
	/**
	 * Remove a listener from all events so it won't receive any more events
	 * @param listener the listener to remove
	 */
	public void removeCyflexListener(CyflexListener listener);
	
	/**
	 * Called from the event server when an event for this class is received
	 *
	 * @param event an event from the event server
	 */
	public void cyflexEventReceived(CyflexEvent event);
	
    /**
     * This function checks if an event subscription is currently registered with
     * the event server.
     *
     * @param eventName   Name of the event to check
     * @return            True if the event exists, false otherwise
     */
	public boolean eventExists(String eventName);
	
    /**
     * Returns the log of errors.
     *
     * @return            Array of error messages
     */
	public CyflexErrorMessage[] getErrorLog();
	
    /**
     * Returns the log of errors for the specified time range.
     * 
     * @param startTime Start time for the interval.
     * @param endTime   End time for the interval.
     * @return          Array of error messages 
     */
	public CyflexErrorMessage[] getErrorLog(Date startTime, Date endTime);
	
    /**
     * Returns a specified number of error logs.
     *
     * @param numEntries The number of error logs to return.
     * @return           Array of CyflexErrorMessages
     */
	public CyflexErrorMessage[] getErrorLog(short numEntries);
		
	/**
	 * Add a listener to receive status events.
	 * @param listener
	 * @see #removeStatusListener(CyflexListener)
	 */
	public void addStatusListener(CyflexListener listener);
	
	/**
	 * Remove a listener from receiving status events.
	 * @param listener
	 * @see #addStatusListener(CyflexListener)
	 */
	public void removeStatusListener(CyflexListener listener);
 	
	/**
	 * Method called by subclasses that know the facade status information has
	 * changed to notify the listeners. The String value of the event must be one of the
	 * {@link CyflexInterfaceEvents} names.
	 * @param event
	 */
	public void statusChanged(String event);
	
	/**
	 * An indication of whether or not the method can communicate with CyFLEX. 
	 * @return
	 */
	public boolean isConnected();
	
	/**
	 * Indicates whether the CyFLEX system is active (not stopped and communicating)
	 * @return
	 */
	public boolean isSystemRunning();
	
	/**
	 * Indicates whether the CyFLEX system is actively running a test article.
	 * @return
	 */
	public boolean isTestArticleRunning();
	
	/**
	 * Gets the values for a shared memory buffer.
	 * @param bufferName the name of the shared buffer.
	 * @param numValues the number of values in the shared memory buffer.
	 * @return an array of the buffer values.
	 */
	public double[] getSharedBuffer(String bufferName, int numValues);
	
	/**
	 * Fills caller-supplied arrays and reports success as a boolean. The default implementation
	 * returns false and fills nothing.
	 */
	public boolean getSharedBuffer2(String bufferName, int numberOfInputs, double[] status_values, double[] userData);
	
	/**
	 * The default implementation returns false for both overloads.
	 */
	public boolean setEvent(String eventName);
	
	public boolean setEvent(String eventName, String value);

        /**
         * Same window forms as getHistoryData, with an added interpolation interval. The default
         * implementation returns null.
         */
        public ChannelValues[] getHistoryDataInterp(String[] names, double last_seconds, double interp_interval);
        public ChannelValues[] getHistoryDataInterp(String[] names, Date startTime, Date endTime, double interp_interval);

	/**
	 * Method called to set meta data in the remote database.
	 * @param valueType
	 * @param value
	 * @param user
	 * @param comment
	 * @return the web service status, 200 on success.
	 */
	public int setMSUMetaData(String valueType, String value, String user, String comment);
	
	/**
	 * Method called to set the Master State machine state
	 * @param superStateName
	 * @param subStateName
	 * @param newState
	 * @param SMStatus
	 * @param userId
	 * @param comments
	 * @param orderId
	 * @return web service status, 200 on success.
	 */
	public int setMSUState(String superStateName, String subStateName,
			                    String newState, int SMStatus,
			                    String userId, String comments, String orderId);
	
	/**
	 * Add an entry to the e-log and send to the server.
	 * @param entry text to add.
	 * @param userId identify the source.
	 * @return the web service status, 200 on success.
	 */
	public int addElogEntry(String entry, String userId);
}
