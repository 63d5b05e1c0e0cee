/*
 * Gives every CyFlexInterface method a default body. Most data, log, history, shell and connection
 * calls return null, false or a fixed value, while both listener lists are really maintained.
 * Event listeners are grouped by event name in a map of vectors, and cyflexEventReceived
 * dispatches an incoming event to the vector stored under its name. Status listeners share one
 * vector, and statusChanged notifies them only when the string names a CyflexInterfaceEvents
 * constant.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class AbstractCyflexInterface implements CyFlexInterface {
    /**
     * Maps an event name to its listeners. addCyflexListener creates each vector the first time
     * its name is used, and the vector is never removed, even after removeCyflexListener has
     * emptied it.
     */
    HashMap<String,Vector<CyflexListener>> cyflexListeners =
            new HashMap<String,Vector<CyflexListener>>(1,1);
    
    /**
     * Status listeners, notified in the order they were added. The capacity increment of 1 grows
     * the vector by one slot each time it fills.
     */
    Vector<CyflexListener> statusListeners =
            new Vector<CyflexListener>(1, 1);

    @Override
    public boolean connectConnectionServer() throws CyFlexException {
        return false;
    }

    @Override
    public boolean connectConnectionServer(String hostName) throws CyFlexException {
        return false;
    }

    @Override
    public boolean connectConnectionServer(String site, String testCell) throws CyFlexException {
        return false;
    }

    @Override
    public void setVariableNames(String[] variableName) {
    }

    @Override
    public String[] getUnits(String[] variableNames) {
        return null;
    }

    @Override
    public String[] getUnits() {
        return null;
    }

    @Override
    public String[] getValuesString(String[] variableName) {
        return null;
    }

    @Override
    public String[] getValuesString() {
        return null;
    }

    @Override
    public double[] getValuesDouble(String[] variableNames) {
        return null;
    }

    @Override
    public double[] getValuesDouble() {
        return null;
    }

    @Override
    public DetailedVariableValue[] getValuesDetailed(String[] variableName) {
        // Returns an array whose length matches the request and whose entries are all null, so
        // callers get no data. A null argument throws NullPointerException.
        return new DetailedVariableValue[variableName.length];
    }

    @Override
    public DetailedVariableValue[] getValuesDetailed() {
        return null;
    }

    @Override
    public String[] getValueUnits(String[] variableName) {
        return null;
    }

    @Override
    public String[] getValueUnits() {
        return null;
    }

    @Override
    public String[] getVariableNames(short variableType) {
        return null;
    }

    @Override
    public String[] getVariableNames(SM_VARI_TYPE variableType) {
        return null;
    }

    @Override
    public VariableAttributes[] getVariableAttributes(short variableType) {
        return null;
    }

    @Override
    public VariableAttributes[] getVariableAttributes(SM_VARI_TYPE variableType) {
        return null;
    }

    @Override
    public VariableAttributes[] getVariableAttributes(String[] variableName) {
        return null;
    }

    @Override
    public boolean setValues(String[] variableName, String[] value) {
        return false;
    }

    @Override
    public boolean setValues(String[] variableName, double[] dblValue, String[] unit) {
        return false;
    }

    @Override
    public ShellResult executeShell(String commandLine, boolean wait) {
        return null;
    }

    @Override
    public String[] readELog(Date startTime, Date endTime) {
        return null;
    }

    @Override
    public String[] readELog(short numEntries) {
        return null;
    }

    @Override
    public short insertELog(String technician, String log_entry, ELOG_TYPE engineFlag, boolean sendToMcParts) {
        return 999;
    }


    @Override
    public void addCyflexListener(String eventName, CyflexListener listener) {
        // Looks up the listeners for this exact name, creating and storing an empty vector when
        // the name is new, so a later lookup finds it.
        Vector<CyflexListener> listeners = cyflexListeners.get(eventName);
        
        if (listeners == null) {
            listeners = new Vector<CyflexListener>(1, 1);
            cyflexListeners.put(eventName, listeners);
        }
        
        // The duplicate check compares by identity, not equals. Adding the same object twice for
        // "a" leaves one entry, but the same object may still be registered under several names.
        for (CyflexListener l : listeners) {
            if (listener == l) {
                return;
            }
        }
        
        listeners.addElement(listener);
    }

    @Override
    public void removeCyflexListener(CyflexListener listener) {
        for (Vector<CyflexListener> listeners : cyflexListeners.values()) {
            // Walks each vector backwards so that removing index i does not shift elements not yet
            // visited. Every identical occurrence is removed under every event name.
            for (int i = listeners.size()-1; i >= 0; i--) {
                if (listeners.elementAt(i) == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    @Override
    public void cyflexEventReceived(CyflexEvent event) {
        // Lookup is by exact event name, and an event with no registered listeners is dropped
        // silently. Listeners run synchronously in registration order, and they must not change
        // the vector for this name from inside eventOccurred, because the Vector iterator is
        // fail-fast and throws ConcurrentModificationException.
        Vector<CyflexListener> listeners = cyflexListeners.get(event.getEventName());
        
        if (listeners != null) {
            for (CyflexListener l : listeners) {
                l.eventOccurred(event);
            }
        }
    }

    @Override
    public boolean eventExists(String eventName) {
        return false;
    }

    @Override
    public String getConnectionDescription() {
        return "undefined";
    }

    @Override
    public ChannelValues[] getHistoryData(String[] variableName) {
        return null;
    }

    @Override
    public ChannelValues[] getHistoryData(String[] variableName, double timeWindow) {
        return null;
    }

    @Override
    public ChannelValues[] getHistoryData(String[] variableName, Date startTime, Date endTime) {
        return null;
    }

    @Override
    public CyflexErrorMessage[] getErrorLog() {
        return null;
    }

    @Override
    public CyflexErrorMessage[] getErrorLog(Date startTime, Date endTime) {
        return null;
    }

    @Override
    public CyflexErrorMessage[] getErrorLog(short numEntries) {
        return null;
    }

    @Override
    public void addStatusListener(CyflexListener listener) {
        // Uses the same identity check as addCyflexListener, so one object is stored at most once.
        for (CyflexListener l : statusListeners) {
            if (listener == l) {
                return;
            }
        }
        
        statusListeners.addElement(listener);
    }

    @Override
    public void removeStatusListener(CyflexListener listener) {
        // removeElement matches with equals and removes only the first match. This is enough here
        // because addStatusListener never stores duplicates.
        statusListeners.removeElement(listener);
    }

    @Override
    public void statusChanged(String event) {
        // The match against the enum constant names is case-sensitive. "RUNNING" notifies every
        // status listener, while "running" falls through to the printed message.
        for (CyflexInterfaceEvents value : CyFlexInterface.CyflexInterfaceEvents.values()) {
            if (value.name().equals(event)) {
                // One event object, carrying only the name, is created per call and passed to
                // every status listener.
                CyflexEvent cyflexEvent = new CyflexEvent();
                
                cyflexEvent.eventName = event;
                
                for (CyflexListener listener : statusListeners) {
                    listener.eventOccurred(cyflexEvent);
                }
                
                // Returning after the first match skips the unrecognized-name message.
                return;
            }
        }
        
        // If we get here, the event name is not a known status event.
        System.out.println("Unrecognized status event name: " + event);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isSystemRunning() {
        return true;
    }

    @Override
    public boolean isTestArticleRunning() {
        return true;
    }

    @Override
    public double[] getSharedBuffer(String bufferName, int numDataPoints) {
        return null;
    }

    @Override
    public boolean getSharedBuffer2(String bufferName, int numDataPoints, double[] status_values, double[] values) {
        return false;
    }

    @Override
    public boolean setEvent(String eventName) {
        return false;
    }

    @Override
    public boolean setEvent(String eventName, String message) {
        return false;
    }

	@Override
	public ChannelValues[] getHistoryDataInterp(String[] variableNames, double timeWindow, double interpolateInterval) {
		return null;
	}

	@Override
	public ChannelValues[] getHistoryDataInterp(String[] variableNames, Date startTime, Date endTime, double interpolateInterval) {
		return null;
	}

    @Override
    public int setMSUMetaData(String valueType, String value, String user, String comment) {
        // 200 is the status the interface documents as web service success, so the three web
        // service defaults report success without doing anything.
        return 200;
    }

    @Override
    public int setMSUState(String superStateName, String subStateName, String newState, int priority, String userId,
            String comments, String workOrderFlag) {
        return 200;
    }

    @Override
    public int addElogEntry(String entry, String userId) {
        return 200;
    }
}
