/*
 * Connects to Cyflex through native JNI calls, either locally or to a connection server on a named
 * host or on a site and test cell, and guards each native call with a connection check. The
 * connected state is simply a non-empty connectionDescription: every connect method clears it
 * before trying and sets it only after the native call returns status 0. While disconnected, reads
 * return placeholder arrays or null, and writes return false, -1 or 500 without reaching native
 * code. Event listeners are grouped into one CyflexWaitForEventThread per event name, and a Timer
 * can retry a local connection every few seconds until it succeeds.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.util.Date;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class provides code that provides connection to Cyflex by either connecting through the connection
 * server running on either this machine or on a remote machine.
 */
public class CyFlexInterfaceConnSrvrOrLocal extends AbstractCyflexInterface {

    /**
     * Empty means disconnected; isConnected and getConnectionDescription both read it.
     */
    private String connectionDescription;
    private Vector<CyflexListener>      cyflexListeners = new Vector<CyflexListener>(1,1);
    /**
     * One waiting thread per distinct event name; each thread keeps its own listener list.
     */
    private Vector<CyflexWaitForEventThread>    cyflexEventThreads = new Vector<CyflexWaitForEventThread>(1,1);
    /**
     * True only after a successful host or site connection; executeShell checks it to refuse
     * commands on remote links.
     */
    private boolean connectedRemote;
    /**
     * Count of names from the last setVariableNames call; it sizes the placeholder arrays that the
     * no-argument getters return while disconnected.
     */
    private short   numVariables;
    /**
     * Non-null only while a local-connection retry is scheduled; getConnectionDescription relies
     * on that to report that it is retrying.
     */
    private Timer   timer;
    /**
     * Event name raised by every getErrorLog overload; it is set once in the static initializer.
     */
    private static String   ev_error_dump;
    
    static {
        // A failure to load either library prints the trace and ends the JVM with exit status 1.
        // The libraries are loaded by absolute path, so they must exist at exactly those
        // locations.
        try {
            System.load("/cyflex/LIB/libasset.so");
            System.load("/cyflex/LIB/libJNI.so");
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
        
        // load events
        ev_error_dump = "err_dump_ram";
    }

    /**
     * Starts disconnected, with an empty description and no registered variable names.
     */
    public CyFlexInterfaceConnSrvrOrLocal() {
        connectionDescription = "";
        numVariables = 0;
    }

    /**
     * Native bindings; the Java callers treat a connect status of 0 as success and any other value
     * as failure.
     */
    public native short jniConnectConnectionServer();
    public native short jniConnectConnectionServer(String hostName);
    public native short jniConnectConnectionServer(String site, String testCell);
    public native short jniConnectConnectionServer(String hostName, short port);
    public native void  jniSetVariableNames(String[] variableNames);
    public native String[]  jniGetUnits(String[] variableNames);
    public native String[]  jniGetUnits();
    public native String[]  jniGetValuesString(String[] variableNames);
    public native String[]  jniGetValuesString();
    public native double[]  jniGetValuesDouble(String[] variableNames);
    public native double[]  jniGetValuesDouble();
    public native DetailedVariableValue[]   jniGetValuesDetailed(String[] variableNames);
    public native DetailedVariableValue[]   jniGetValuesDetailed();
    public native String[] jniGetValueUnits(String[] variableNames);
    public native String[] jniGetValueUnits();
    public native String[] jniGetVariableNames(short variableType);
    public native VariableAttributes[] jniGetVariableAttributes(short variableType);
    public native VariableAttributes[] jniGetVariableAttributes(String[] variableNames);
    public native boolean  jniSetValues(String[] variableNames, String[] values);
    public native boolean  jniSetValues(String[] variableNames, double[] dblValues, String[] units);
    public native String[] jniReadELog(long startTime, long endTime);
    public native String[] jniReadELog(short numEntries);
    
    public native byte[] jniReadElog_API2 (byte[] request); 
    public native byte[] jniReadComment_API2(byte [] request);
    public native byte[] jniInsertElog_API2 (byte [] request);
    public native byte[] jniAddComment_API2 (byte [] request);

    public native CyflexErrorMessage[]  jniReadErrorLog(long startTime, long endTime);
    public native CyflexErrorMessage[]  jniReadErrorLog(short numEntries);
    public native short    jniInsertELog(String technician, String log_entry, short engineFlag, boolean sendToMcParts);
    public native ChannelValues[] jniGetHistoryData(String[] variableNames, long startTime, long endTime);
    public native ChannelValues[] jniGetHistoryDataInterp(String[] variableNames, long startTime, long endTime, double interval);
    public native boolean   jniEventExists(String eventName);
    public native boolean   jniSetEvent(String eventName);
    public native boolean   jniSetEvent(String eventName, String message);
    public native double[] jniGetSharedBuffer(String bufferName, int numDataPoints);
    public native boolean  jniGetSharedBuffer2(String bufferName, int numDataPoints, double[] status_value, double[] buffer_values);
    public native int      jniSetMSUMetaData(String valueType, String value, String user, String comment);
	public native int      jniSetMSUState(String superStateName, String subStateName, String newState, int priority, String userId, String comments, String workOrderFlag);
    public native int      jniAddElogEntry( String entry, String userId);

    /**
     * Only the first call schedules anything; while timer is set, later calls do nothing. It
     * reports DISCONNECTED, then tries the local connection after 1000 ms and again every 5000 ms.
     */
    private void startRetryLocalConnection() {
        if (timer == null) {
            statusChanged("DISCONNECTED");
            timer = new Timer();
            timer.schedule(new TimerTask() { public void run() { retryLocalConnection(); } }, 1000, 5000);
        }
    }
    
    /**
     * Does nothing unless a retry is scheduled. Otherwise it reports CONNECTED, cancels the timer
     * and clears the field, because a cancelled Timer cannot be reused and a later disconnect must
     * schedule a fresh one.
     */
    private void stopRetryLocalConnection() {
        if (timer != null) {
            statusChanged("CONNECTED");
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Runs on the Timer thread. connectConnectionServer throws on failure, which skips
     * stopRetryLocalConnection, and the empty catch keeps the timer firing, so only a successful
     * connect cancels the retries.
     */
    private void retryLocalConnection() {
        try {
            connectConnectionServer();
            stopRetryLocalConnection();
        } catch (Exception e) {
        }
    }
    
    /**
     * Changes the caller's array in place, so callers afterwards see empty strings where they
     * passed null. A null array itself throws NullPointerException at names.length.
     */
    private void checkVariables(String[] names) {
        // Replace null entries with empty strings before handing them over to the JNI layer
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                names[i] = "";
            }
        }
    }
    
    /**
     * Clearing the description first means a failed attempt leaves the object disconnected, even
     * if it was connected before. Success marks the link as local, so connectedRemote stays false.
     */
    public boolean connectConnectionServer() throws CyFlexException {
        connectionDescription = "";
        connectedRemote = false;
        short status = jniConnectConnectionServer();
        if (status != 0) {
            throw new CyFlexException(status, "child_adm or connsrvr is not running on this machine");
        }
        connectionDescription = "Local";
        return true;
    }
    
    /**
     * Same reset-then-set order as the local connect. On success the host name itself becomes the
     * description, so connecting to cell7 makes getConnectionDescription return cell7.
     */
    public boolean connectConnectionServer(String hostName) throws CyFlexException {
        connectionDescription = "";
        connectedRemote = false;
        short status = jniConnectConnectionServer(hostName);
        if (status != 0) {
            throw new CyFlexException(status, "Unable to connect to " + hostName);
        }
        connectedRemote = true;
        connectionDescription = hostName;
        return true;
    }
   
    /**
     * The description joins both parts with " - ", so site A and test cell 3 give "A - 3".
     */
    public boolean connectConnectionServer(String site, String testCell) throws CyFlexException {
        connectionDescription = "";
        connectedRemote = false;
        short status = jniConnectConnectionServer(site, testCell);
        if (status != 0) {
            throw new CyFlexException(status, "Unable to connect to " + site + " - " + testCell);
        }
        connectedRemote = true;
        connectionDescription = site + " - " + testCell;
        return true;
    }
  
    /**
     * Passes the names to native code first, then records the count, with a null array counting as
     * zero. The count is narrowed to short, so it tracks the length only up to 32767 names.
     */
    public void setVariableNames(String[] variableName) {
        jniSetVariableNames(variableName);
        numVariables = (short) (variableName == null ? 0 : variableName.length);
    }
    
    /**
     * Pattern shared by the name-array getters: when disconnected, they return an array of the
     * same length filled with defaults (nulls, or zeros for double[]) without calling native code.
     * When connected, null names become empty strings before the native call.
     */
    public String[]  getUnits(String[] variableName) {
        if (!isConnected()) return new String[variableName.length];
        checkVariables(variableName);
        return jniGetUnits(variableName);
    }
    
    /**
     * The no-argument getters use the names from setVariableNames. When disconnected, the
     * placeholder length comes from numVariables, so it is zero if setVariableNames was never
     * called.
     */
    public String[]  getUnits() {
        if (!isConnected()) return new String[numVariables];
        return jniGetUnits();
    }
    
    public String[]  getValuesString(String[] variableName) {
        if (!isConnected()) return new String[variableName.length];
        checkVariables(variableName);
        return jniGetValuesString(variableName);
    }
    
    public String[]  getValuesString() {
        if (!isConnected()) return new String[numVariables];
        return jniGetValuesString();
    }

    public double[]  getValuesDouble(String[] variableName) {
        if (!isConnected()) return new double[variableName.length];
        checkVariables(variableName);
        return jniGetValuesDouble(variableName);
    }
    
    public double[]  getValuesDouble() {
        if (!isConnected()) return new double[numVariables];
        return jniGetValuesDouble();
    }

    public DetailedVariableValue[] getValuesDetailed(String[] variableName) {
        if (!isConnected()) return new DetailedVariableValue[variableName.length];
        checkVariables(variableName);
        return jniGetValuesDetailed(variableName);
    }

    public DetailedVariableValue[] getValuesDetailed() {
        if (!isConnected()) return new DetailedVariableValue[numVariables];
        return jniGetValuesDetailed();
    }

    
    public String[]  getValueUnits(String[] variableName) {
        if (!isConnected()) return new String[variableName.length];
        checkVariables(variableName);
        return jniGetValueUnits(variableName);
    }

    
    public String[]  getValueUnits() {
        if (!isConnected()) return new String[numVariables];
        return jniGetValueUnits();
    }

    
    /**
     * Unlike the name-array getters, the type-based lookups return null when disconnected.
     */
    public String[] getVariableNames(short variableType) {
        if (!isConnected()) return null;
        return jniGetVariableNames(variableType);
    }
   
    public VariableAttributes[] getVariableAttributes(short variableType) {
        if (!isConnected()) return null;
        return jniGetVariableAttributes(variableType);
    }
   
    /**
     * Sends the enum's ordinal as the type code, so reordering the SM_VARI_TYPE constants changes
     * the code native code receives; the first constant sends 0.
     */
    public String[] getVariableNames(SM_VARI_TYPE variableType) {
        if (!isConnected()) return null;
        return jniGetVariableNames((short)variableType.ordinal());
    }
  
    public VariableAttributes[] getVariableAttributes(SM_VARI_TYPE variableType) {
        if (!isConnected()) return null;
        return jniGetVariableAttributes((short)variableType.ordinal());
    }
   
    public VariableAttributes[] getVariableAttributes(String[] variableName) {
        if (!isConnected()) return new VariableAttributes[variableName.length];
        checkVariables(variableName);
        return jniGetVariableAttributes(variableName);
    }
  
    /**
     * Both arrays are null-scrubbed in place. A false result comes either from being disconnected
     * or from the native call.
     */
    public boolean setValues(String[] variableName, String[] value) {
        if (!isConnected()) return false;
        checkVariables(variableName);
        checkVariables(value);
        return jniSetValues(variableName,value);
    }
 
    /**
     * Only the names and units are scrubbed; the double values pass through unchanged.
     */
    public boolean setValues(String[] variableName, double[] dblValue, String[] unit) {
        if (!isConnected()) return false;
        checkVariables(variableName);
        checkVariables(unit);
        return jniSetValues(variableName,dblValue,unit);
    }

    /**
     * Remote connections get returnValue -1 and placeholder text in both output fields; local ones
     * delegate to CyflexLib.executeShell. connectedRemote is false while disconnected, so an
     * unconnected object also runs commands locally.
     */
    public ShellResult executeShell(String commandLine, boolean wait) {
        ShellResult result = new ShellResult();
        if (connectedRemote) {
            result.returnValue = -1;
            result.standardOut = "Not Yet Implemented";
            result.standardError = "Not Yet Implemented";
        } else {
            result = CyflexLib.executeShell(commandLine, wait);
        }
        return result;
    }
  
    /**
     * Dates become whole seconds by integer division of milliseconds, so 1,700,000,999 ms becomes
     * 1,700,000 s.
     */
    public String[] readELog(Date startTime, Date endTime) {
        if (!isConnected()) return null;
        return jniReadELog(startTime.getTime()/1000,endTime.getTime()/1000);
    }
  
    public String[] readELog(short numEntries) {
        if (!isConnected()) return null;
        return jniReadELog(numEntries);
    }

   
    /**
     * Returns -1 when disconnected, without calling native code. The flag is sent as its ELOG_TYPE
     * ordinal, so ELOG_NO_FLAG sends 0 and ELOG_RM_PAM sends 5.
     */
    public short    insertELog(String technician, String log_entry, ELOG_TYPE engineFlag, boolean sendToMcParts) {
        if (!isConnected()) return -1;
        return jniInsertELog(technician, log_entry, (short)engineFlag.ordinal(), sendToMcParts);
    }

   
    /**
     * The retry message appears only while disconnected with a retry scheduled. Otherwise the
     * stored description is returned, which is empty when disconnected with no retry.
     */
    public String getConnectionDescription() {
        if (!isConnected() && timer != null) {
            return "Cyflex not running - retrying connection...";
        } else {
            return connectionDescription;
        }
    }

   
    /**
     * Requests everything from time 0 up to the current second.
     */
    public ChannelValues[] getHistoryData(String[] variableName) {
        if (!isConnected()) return null;
        checkVariables(variableName);
        Date endDate = new Date();
        return jniGetHistoryData(variableName, 0, endDate.getTime()/1000);
    }
 
    /**
     * For example, timeWindow 2.0 becomes 7200, so with the clock at 1,000,000 s the request spans
     * 992,800 to 1,000,000. The start is truncated to a long after the subtraction.
     */
    public ChannelValues[] getHistoryData(String[] variableName, double timeWindow) {
        if (!isConnected()) return null;
        checkVariables(variableName);
        // Convert time window (hours) to seconds...
        timeWindow *= 3600.0;
        // A single clock reading supplies both ends, so the span is exactly the requested window.
        Date endDate = new Date();
        return jniGetHistoryData(variableName, (long)(endDate.getTime()/1000 - timeWindow),endDate.getTime()/1000);
    }
    
    public ChannelValues[] getHistoryData(String[] variableName, Date startTime, Date endTime) {
        if (!isConnected()) return null;
        checkVariables(variableName);
        return jniGetHistoryData(variableName, startTime.getTime()/1000,endTime.getTime()/1000);
    }
 
    /**
     * Same hour-based window as getHistoryData; interval is passed to native code unchanged.
     */
    public ChannelValues[] getHistoryDataInterp(String[] variableName, double timeWindow, double interval) {
        if (!isConnected()) return null;
        checkVariables(variableName);
        // Convert time window (hours) to seconds...
        timeWindow *= 3600.0;
        Date endDate = new Date();
        return jniGetHistoryDataInterp(variableName, (long)(endDate.getTime()/1000 - timeWindow),endDate.getTime()/1000, interval);
    }
   
    public ChannelValues[] getHistoryDataInterp(String[] variableName, Date startTime, Date endTime, double interval) {
        if (!isConnected()) return null;
        checkVariables(variableName);
        return jniGetHistoryDataInterp(variableName, startTime.getTime()/1000,endTime.getTime()/1000,interval);
    }

    // *********** EVENT WAITING CODE ***********
    public void addCyflexListener(String eventName, CyflexListener listener) {
        // Reuses the thread already waiting on this event name, where null names match each other
        // through Objects.equals, or else starts a new thread. Adding the same listener twice
        // stores it twice, so it is then notified twice per event.
        boolean found = false;
        ListIterator<CyflexWaitForEventThread> iter = cyflexEventThreads.listIterator();
        while (iter.hasNext()) {
            CyflexWaitForEventThread eventThread = iter.next();
            if (Objects.equals(eventThread.getEventName(), eventName)) {
                eventThread.addCyflexListener(listener);
                found = true;
                break;
            }
        }
        if (!found) {
            cyflexEventThreads.addElement(new CyflexWaitForEventThread(eventName, listener));
        }
        
    }
    
    /**
     * Removes one occurrence from only the first thread holding the listener. The break right
     * after removeElement keeps the iterator from advancing over a modified Vector, which would
     * throw ConcurrentModificationException. A thread left with no listeners is told to stop and
     * dropped.
     */
    public void removeCyflexListener(CyflexListener listener) {
        ListIterator<CyflexWaitForEventThread> iter = cyflexEventThreads.listIterator();
        while (iter.hasNext()) {
            CyflexWaitForEventThread eventThread = iter.next();
            if (eventThread.contains(listener)) {
                eventThread.removeCyflexListener(listener);
                if (eventThread.getNumberOfListeners() <= 0) {
                    eventThread.stop();
                    cyflexEventThreads.removeElement(eventThread);
                }
                break;
            }
        }
    }
    
    /**
     * Notifies each entry of cyflexListeners in order on the caller's thread; a listener that
     * throws stops delivery to the ones after it.
     */
    public void cyflexEventReceived(CyflexEvent event) {
        for (CyflexListener listener : cyflexListeners) {
            listener.eventOccurred(event);
        }
    }
   
    /**
     * Removing through the iterator avoids ConcurrentModificationException. stop only clears each
     * thread's run flag, so a thread blocked in its native wait exits after that wait returns.
     */
    public void stopEventWaiting() {
        ListIterator<CyflexWaitForEventThread> iter = cyflexEventThreads.listIterator();
        while (iter.hasNext()) {
            // Threads are flagged to stop and dropped from cyflexEventThreads.
            iter.next().stop();
            iter.remove();
        }
    }
    
    public boolean eventExists(String eventName) {
        if (!isConnected()) return false;
        return jniEventExists(eventName);
    }

    public boolean setEvent(String eventName) {
        if (!isConnected()) return false;
        return jniSetEvent(eventName);
    }

    public boolean setEvent(String eventName, String message) {
        if (!isConnected()) return false;
        return jniSetEvent(eventName, message);
    }

    /**
     * Echoes the argument after a fixed prefix and needs no connection.
     */
    public String getTestString(String passed) {
        return "This is a test string - " + passed;
    }
   
    /**
     * Connection state derives only from the description, which the connect methods set only on
     * success.
     */
    public boolean isConnected() {
        return (connectionDescription.length() > 0);
    }
 
    public boolean isSystemRunning() {
        return isConnected();
    }
   
    /**
     * Reads the down_code variable, where 0 means running and any other value means not running.
     * Any exception, such as from a null or empty array returned by native code, yields false, as
     * does being disconnected.
     */
    public boolean isTestArticleRunning() {
        if (isConnected()) {
            try {
                String[] variableName = {"down_code"};
                double[] down_code = getValuesDouble(variableName);
                if (down_code[0] != 0) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;    
        }
    }
    
    
    
    /**
     * Raises the dump event and ignores whether that succeeded, then reads the whole log over the
     * fixed range 0 to 2100000000 seconds.
     */
    public CyflexErrorMessage[]  getErrorLog() {
        if (!isConnected()) return null;
        
        // ask Cyflex to dump the error messages before reading them
        setEvent(ev_error_dump);
        
        return jniReadErrorLog(0, 2100000000);
    }
  
    /**
     * Same dump-then-read order; the dates become whole seconds by integer division.
     */
    public CyflexErrorMessage[]  getErrorLog(Date startTime, Date endTime) {
        if (!isConnected()) return null;
        
        setEvent(ev_error_dump);
                
        return jniReadErrorLog(startTime.getTime()/1000, endTime.getTime()/1000);
    }
    
    /**
     * Same dump-then-read order, limited by an entry count instead of a time range.
     */
    public CyflexErrorMessage[]  getErrorLog(short numEntries) {
        if (!isConnected()) return null;
        
        setEvent(ev_error_dump);
                
        return jniReadErrorLog(numEntries);
    }
    
    /* returns results in an array of double */
    public double[] getSharedBuffer (String bufferName, int numDataPoints) {
        // Returns null, not an empty array, when disconnected.
        if (!isConnected()) return null;
        return jniGetSharedBuffer(bufferName, numDataPoints); 
    }
    
    /* returns results with status value set */
    public boolean getSharedBuffer2 (String bufferName, int numDataPoints, double[] status_value, double[] values) {
        // Results are written into the caller's status_value and values arrays; when disconnected,
        // false is returned and both arrays stay untouched.
        if (!isConnected()) return false;
        return jniGetSharedBuffer2 (bufferName, numDataPoints, status_value, values); 
    }

    /* set the MSUMetaData attribute to the new value */
    public int setMSUMetaData (String valueType, String value, String user, String comment) {
        // Returns the fixed code 500 without calling native code when disconnected; the two
        // methods below follow the same pattern.
        return (isConnected () ? jniSetMSUMetaData(valueType, value, user, comment) : 500);
    }

    /* set the MSU state machine */
    public int setMSUState(String superStateName, String subStateName, String newState, int priority, String userId, String comments, String workOrderFlag) {
        return (isConnected () ? jniSetMSUState(superStateName, subStateName, newState, priority, userId, comments, workOrderFlag) : 500);
    }

    /* add the entry the the elog with the passed user information */
    public int addElogEntry(String entry, String userId) {
        return (isConnected () ? jniAddElogEntry( entry, userId) : 500);
    }
}
