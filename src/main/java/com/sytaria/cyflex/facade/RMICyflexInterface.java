/*
 * Connects to a remote CyFlex service over Java RMI and passes each CyFlex operation to the object
 * bound as "CyflexRMI" in the registry on port 8196 of the chosen host. One of the three
 * connectConnectionServer variants must be called first. It looks up the remote stub, registers
 * this object as the event listener, and records which variant and arguments were used. Every
 * other operation checks the shared rmiInterface field and returns a fixed fallback value when it
 * is null. A RemoteException from a forwarded call drops the stub and starts a timer that repeats
 * the recorded connect variant every five seconds until one succeeds.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.io.Serializable;
import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class used by clients to interface with an RMI Cyflex server.
 */
public class RMICyflexInterface extends AbstractCyflexInterface implements CyflexListener, Serializable {

    /**
     * Remote stub obtained in initialize; null means not connected. Every forwarded call checks it
     * first and returns its fallback value instead of calling out. It is transient, so a
     * deserialized copy starts unconnected.
     */
    transient RMIServerCyflexInterface rmiInterface;
    /**
     * Non-null only while a retry task is scheduled; retryConnection and cancelTimer use it, under
     * this object's lock, to allow at most one retry timer at a time.
     */
    transient Timer timer;
    /**
     * Registry host; null or blank selects the local host. Unlike the connection fields it is not
     * transient, so it survives serialization.
     */
    String rmiHost;
    // how the connection server was last connected: 0 = no arguments, 1 = host name, 2 = site and test cell
    private transient int connectMode;
    /**
     * Arguments of the last one- or two-argument connect call, kept so the retry task can repeat
     * that exact call.
     */
    private transient String connectHost;
    private transient String connectSite;
    private transient String connectTestCell;

    /** Constructor; uses the RMI registry on the local host, port 8196 (where RMIServerImplementation binds).
     */
    public RMICyflexInterface() {
        // A null host makes initialize call getRegistry(8196), which targets the registry on the
        // local host.
        this(null);
    }

    /** Constructor; uses the RMI registry on the host as specified, port 8196.
    */
    public RMICyflexInterface(String host) {
        rmiHost = host;
    }

    /**
     * Looks up the remote stub and registers this object for events; rmiInterface is set only
     * after both the lookup and the listener registration succeed, so a failure part way leaves it
     * null. A remote failure is reported through rmiError, which also schedules a retry, and the
     * method then returns normally. An unknown host or a missing binding instead throws
     * CyFlexException without scheduling a retry.
     */
    private void initialize() throws CyFlexException {
        String [] list = null;
        try {
            Registry registry;
            if (rmiHost == null || rmiHost.trim().equals("")) {
                registry = LocateRegistry.getRegistry(8196);
            }
            else {
                registry = LocateRegistry.getRegistry(rmiHost, 8196);
            }
            // Listed before the lookup so the NotBoundException handler can print which names are
            // actually bound.
            list = registry.list();
            RMIServerCyflexInterface newInterface =
            (RMIServerCyflexInterface) registry.lookup("CyflexRMI");

            // set up event listener
            newInterface.addCyflexListenerRMI(this);
            rmiInterface = newInterface;

        }
        catch (UnknownHostException e) {
            // java.rmi.UnknownHostException is a subclass of RemoteException, so this handler must
            // stay ahead of the RemoteException one, or unknown hosts would be retried instead of
            // reported.
            System.out.println("Unknown host exception: " + e);
            throw new CyFlexException("Unknown host: " + rmiHost);
        }
        catch (RemoteException e) {
            rmiError(e);
            rmiInterface = null;
        }
        catch (NotBoundException e) {
            System.out.println("Not Bound Exception: " + e);
            rmiInterface = null;
            System.out.println("Names in registry.");
            for (String name: list) {
                System.out.println(name);
            }
            throw new CyFlexException("Not bound exception: " + e);
        }
    }

    /** Connects to the Cyflex connection server through the RMI server.
     *   @return true if the connection was successfully established.
     */
    @Override
    public boolean connectConnectionServer() throws CyFlexException {
        // The mode is recorded before initialize, so if initialize fails and schedules a retry,
        // the retry repeats this no-argument variant.
        connectMode = 0;
        // A CyFlexException from initialize propagates to the caller; a remote failure there only
        // leaves rmiInterface null, which gives false below.
        initialize();
        if (rmiInterface == null) {
            return false;
        }
        try {
            return rmiInterface.connectConnectionServerRMI();
        }
        catch (RemoteException e) {
            rmiError(e);
            return false;
        }
    }

    /** Connects to the Cyflex connection server through the RMI server.
     *   @param hostName host name passed on to the RMI server.
     *   @return true if the connection was successfully established.
     */
    @Override
    public boolean connectConnectionServer(String hostName) throws CyFlexException {
        // Host and mode are stored before initialize for the same reason, so the retry task passes
        // the same host name again.
        connectHost = hostName;
        connectMode = 1;
        initialize();
        if (rmiInterface == null) {
            return false;
        }
        try {
            return rmiInterface.connectConnectionServerRMI(hostName);
        }
        catch (RemoteException e) {
            rmiError(e);
            return false;
        }
    }

    /**  Connects to the Cyflex connection server for a given site and test cell
     *    through the RMI server.
     *
     *    @param site site passed on to the RMI server.
     *    @param testCell test cell passed on to the RMI server.
     *    @return true if connection was successfully established.
     */
    @Override
    public boolean connectConnectionServer(String site, String testCell) throws CyFlexException {
        connectSite = site;
        connectTestCell = testCell;
        // Mode 2 makes the retry task call this variant again with the stored site and test cell.
        connectMode = 2;
        initialize();
        if (rmiInterface == null) {
            return false;
        }
        try {
            return rmiInterface.connectConnectionServerRMI(site,testCell);
        }
        catch (RemoteException e) {
            rmiError(e);
            return false;
        }
    }

    /** See base class description
     */
     @Override
     public void setVariableNames(String [] variableName) {
        // Without a stub the names are silently not sent.
        if (rmiInterface == null) {
            return;
        }
        try {
            rmiInterface.setVariableNamesRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
        }
     }

     /** See base class description
      */
    @Override
    public String [] getUnits(String [] variableName) {
        // Most forwarded calls below follow this pattern. With no stub they return the fallback
        // without a remote call. A RemoteException drops the stub, starts a retry and yields the
        // same fallback, so a caller cannot tell the two cases apart from the result.
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getUnitsRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
      */
    @Override
    public String [] getUnits() {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getUnitsRMI();
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

    /** See base class description
     */
    @Override
    public String [] getValuesString(String [] variableName) {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getValuesStringRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public String [] getValuesString() {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getValuesStringRMI();
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

    /** See base class description
     */
    @Override
    public double [] getValuesDouble(String [] variableName) {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return  rmiInterface.getValuesDoubleRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
        }
        catch (Exception e) {
            // A java.net.ConnectException is handled like a remote failure; any other exception is
            // dropped and the method falls through to return null.
            if (e instanceof ConnectException) {
                connectionException((ConnectException) e);
            }
        }
        return null;
    }

     /** See base class description
     */
    @Override
    public double [] getValuesDouble() {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getValuesDoubleRMI();
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

    /** See base class description
     */
    @Override
    public DetailedVariableValue [] getValuesDetailed(String [] variableName) {
        if (rmiInterface == null) {
            // Without a stub this returns an array of nulls sized to the request, unlike the
            // no-argument form, which returns null. For example, three names give three null
            // entries.
            return new DetailedVariableValue [variableName.length];
        }
        try {
            return rmiInterface.getValuesDetailedRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public DetailedVariableValue [] getValuesDetailed() {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getValuesDetailedRMI();
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public String [] getValueUnits(String [] variableName) {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getValueUnitsRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public String [] getValueUnits() {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getValueUnitsRMI();
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

    /** See base class description.
       */
    @Override
    public String [] getVariableNames(short sharedMemoryArea) {
        if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getVariableNamesRMI(sharedMemoryArea);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public VariableAttributes [] getVariableAttributes(short sharedMemoryArea) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getVariableAttributesRMI(sharedMemoryArea);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public VariableAttributes [] getVariableAttributes(String [] variableName) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getVariableAttributesRMI(variableName);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

    /** See base class description
     */
    @Override
    public boolean setValues(String [] variableName, String [] value) {
      if (rmiInterface == null) {
            return false;
        }
        try {
            return rmiInterface.setValuesRMI(variableName, value);
        }
        catch (RemoteException e){
            rmiError(e);
            return false;
        }
    }

     /** See base class description
     */
    @Override
    public boolean setValues(String [] variableName, double [] dblValue, String [] unit) {
      if (rmiInterface == null) {
            return false;
        }
        try {
            return rmiInterface.setValuesRMI(variableName, dblValue, unit);
        }
        catch (RemoteException e){
            rmiError(e);
            return false;
        }
    }

     /** See base class description
     */
    @Override
    public ShellResult executeShell(String commandLine, boolean wait) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.executeShellRMI(commandLine, wait);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public String [] readELog(Date startTime, Date endTime) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.readELogRMI(startTime, endTime);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

    /** See base class description
     */
    @Override
    public CyflexErrorMessage [] getErrorLog(short numEntries) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getErrorLogRMI(numEntries);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public String [] readELog(short numEntries) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.readELogRMI(numEntries);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public short insertELog(String technician, String log_entry, ELOG_TYPE engineFlag, boolean sendToMcParts) {
      if (rmiInterface == null) {
            // The two fallbacks differ: 1 when no stub is held, 0 when the remote call fails.
            return 1;
        }
        try {
            return rmiInterface.insertELogRMI(technician, log_entry, engineFlag, sendToMcParts);
        }
        catch (RemoteException e){
            rmiError(e);
            return 0;
        }
    }

     /** See base class description
     */
    @Override
    public ChannelValues [] getHistoryData(String [] variableName, double timeWindow) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getHistoryDataRMI(variableName, timeWindow);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public ChannelValues [] getHistoryData(String [] variableName, Date startTime, Date endTime) {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getHistoryDataRMI(variableName, startTime, endTime);
        }
        catch (RemoteException e){
            rmiError(e);
            return null;
        }
    }

     /** See base class description
     */
    @Override
    public String getConnectionDescription() {
      if (rmiInterface == null) {
            return null;
        }
        try {
            return rmiInterface.getConnectionDescriptionRMI();
        }
        catch (RemoteException e){
            rmiError(e);
            // Distinguishes a failed remote call from the null returned when no stub is held.
            return "RMI ERROR";
        }
    }

    /** Receives and re-directs received cyflex events
     */
    @Override
    public void eventOccurred(CyflexEvent event) {
        // Events delivered through this listener are handed to cyflexEventReceived unchanged.
        cyflexEventReceived(event);
    }

    /** See base class description
     */
    @Override
    public int setMSUMetaData(String valueType, String value, String user, String comment  ) {
        if (rmiInterface == null) {
            // 500 is the fallback both with no stub and after a remote failure, here and in
            // setMSUState and addElogEntry.
            return 500;
        }
        try {
            return rmiInterface.setMSUMetaDataRMI(valueType,value,user,comment);
        }
        catch (RemoteException e){
            rmiError(e);
            return 500;
        }

    }


    /** See base class description
     */
    @Override
    public int setMSUState( String superStateName, String subStateName, String newState,
                             int priority, String userId, String comments, String workOrderFlag  ) {
        if (rmiInterface == null) {
            return 500;
        }
        try {
            return rmiInterface.setMSUStateRMI(superStateName, subStateName, newState,
                                         priority, userId, comments, workOrderFlag);
        }
        catch (RemoteException e){
            rmiError(e);
            return 500;
        }
    }

 /** See base class description
     */
    @Override
    public int addElogEntry(String entry, String userId){
        if (rmiInterface == null) {
            return 500;
        }
        try {
            return rmiInterface.addElogEntryRMI(entry, userId);
        }
        catch (RemoteException e){
            rmiError(e);
            return 500;
        }
    }

    /**
     * Drops the stub so later calls take the null path until a reconnect succeeds, then starts the
     * retry timer; if one is already running, retryConnection leaves it alone.
     */
    private void rmiError(RemoteException e) {
        rmiInterface = null;
        System.gc();
        System.out.println(e);
        retryConnection();
    }

    /**
     * Same recovery as rmiError, for a socket-level connection failure.
     */
    private void connectionException(ConnectException e) {
        rmiInterface = null;
        System.gc();
        System.out.println(e);
        retryConnection();
    }

    // retries the connection every 5 seconds until it succeeds
    private synchronized void retryConnection(){
        // Synchronized with cancelTimer so checking and creating the timer cannot interleave with
        // cancelling it. The guard also covers the retry task itself: its connect call can fail
        // and reach rmiError, which lands here and returns without starting a second timer.
        if (timer != null) {
            return; // a retry is already running
        }
        // Timer() runs its tasks on its own thread, which is not a daemon thread, so it keeps the
        // JVM alive while retries are pending.
        timer = new Timer();
        // The first attempt runs after 5000 ms and then every 5000 ms; with this fixed-delay form
        // of schedule, a slow attempt pushes the next one back.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Exceptions are swallowed because one escaping run would terminate the Timer
                // thread and end all further retries.
                try {
                    boolean connected;
                    // Repeats whichever connect variant was called last, using the arguments
                    // stored with it.
                    if (connectMode == 2) {
                        connected = connectConnectionServer(connectSite, connectTestCell);
                    }
                    else if (connectMode == 1) {
                        connected = connectConnectionServer(connectHost);
                    }
                    else {
                        connected = connectConnectionServer();
                    }
                    if (connected) {
                        // Stops further attempts and clears timer, so a later failure can start a
                        // fresh retry.
                        cancelTimer();
                    }
                }
                catch (Exception e) {}
            }
            }, 5000L, 5000L);
    }

    private synchronized void cancelTimer() {
        // When called from inside the running task, cancel lets that run finish and prevents any
        // further runs.
        timer.cancel();
        timer = null;
    }

}
