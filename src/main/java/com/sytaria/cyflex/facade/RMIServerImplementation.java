/*
 * Server side of the RMI link. main builds one instance, exports it, and binds its stub as
 * "CyflexRMI" in a registry it creates on port 8196, the port RMICyflexInterface looks up. The
 * constructor creates the backend CyFlex interface, simulated when main was started with -test,
 * and makes one connection attempt whose result is kept for later no-argument connect requests.
 * Nearly every remote method passes straight to that single backend, so all clients share it.
 * Events reach at most one client listener and at most one status listener, each set by the latest
 * add call.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.rmi.ConnectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

/**Server-side Java RMI implementation of CyFlex interface
 */
public class RMIServerImplementation implements RMIServerCyflexInterface, CyflexListener {
    
    /**
     * Read by the constructor, so main must set it before creating the server.
     */
    private static transient boolean test = false;

    /**
     * Assigned only in the constructor; stays false if the connection attempt threw.
     */
    transient boolean connectionResult = false;

    /**
     * One backend for the whole server; every client's calls act on it.
     */
    transient CyFlexInterface cyflexInterface;
    /**
     * Single client event listener; addCyflexListenerRMI overwrites it.
     */
    transient CyflexListener listener;
    transient CyflexListener statusListener;

    public RMIServerImplementation() throws RemoteException {

        cyflexInterface
                = test
                ? new SimulatedCyflexInterface()
                : new CyFlexInterfaceConnSrvrOrLocal();

        // Registered before the connection attempt so status events raised during it pass through
        // statusEventOccurred. At that point no status listener has been set, so such events are
        // dropped.
        cyflexInterface.addStatusListener(
            new CyflexListener(){
                @Override
                public void eventOccurred(CyflexEvent event) {
                    statusEventOccurred(event);   
                }
            }
        );
        try {
            connectionResult = cyflexInterface.connectConnectionServer();
        }
        catch (Exception e) {
            // Connection errors are only printed, so the server still starts and registers even
            // when the backend cannot be reached.
            System.out.println(e);
        }
    }

    public void statusEventOccurred(CyflexEvent event) {
        // Status events are dropped until addStatusListenerRMI has set a listener.
        if (statusListener != null) {
            statusListener.eventOccurred(event);            
        }
    }

    // returns the result of the connection made when the server was started
    @Override
    public boolean connectConnectionServerRMI() throws CyFlexException, RemoteException {

        return connectionResult;

    }

    @Override
    public boolean connectConnectionServerRMI(String hostName) throws CyFlexException, RemoteException {
        // Unlike the no-argument form, this connects again, acting on the backend shared by every
        // client.
        return cyflexInterface.connectConnectionServer(hostName);
    }

    @Override
    public boolean connectConnectionServerRMI(String site, String testCell) throws CyFlexException, RemoteException {

        return cyflexInterface.connectConnectionServer(site, testCell);
    }

    @Override
    public void setVariableNamesRMI(String [] variableName) throws RemoteException {
        cyflexInterface.setVariableNames(variableName);
     }

    @Override
    public String [] getUnitsRMI(String [] variableName) throws RemoteException {
        return cyflexInterface.getUnits(variableName);
    }

    @Override
    public String [] getUnitsRMI() throws RemoteException {
        return cyflexInterface.getUnits();
    }

    @Override
    public String [] getValuesStringRMI(String [] variableName) throws RemoteException {
        return cyflexInterface.getValuesString(variableName);
    }

    @Override
    public String [] getValuesStringRMI() throws RemoteException {
        return cyflexInterface.getValuesString();
    }

    @Override
    public double [] getValuesDoubleRMI(String [] variableName) throws RemoteException {
        return cyflexInterface.getValuesDouble(variableName);
    }

    @Override
    public double [] getValuesDoubleRMI() throws RemoteException {
        return cyflexInterface.getValuesDouble();
    }

    @Override
    public DetailedVariableValue [] getValuesDetailedRMI(String [] variableName) throws RemoteException {
        return cyflexInterface.getValuesDetailed(variableName);
    }

    @Override
    public DetailedVariableValue [] getValuesDetailedRMI() throws RemoteException {
        return cyflexInterface.getValuesDetailed();
    }

    @Override
    public String [] getValueUnitsRMI(String [] variableName) throws RemoteException {
        return cyflexInterface.getValueUnits(variableName);
    }

    @Override
    public String [] getValueUnitsRMI() throws RemoteException {
        return cyflexInterface.getValueUnits();
    }

    @Override
    public String [] getVariableNamesRMI(short sharedMemoryArea) throws RemoteException {
        return cyflexInterface.getVariableNames(sharedMemoryArea);
    }

    @Override
    public VariableAttributes [] getVariableAttributesRMI(short sharedMemoryArea) throws RemoteException {
        return cyflexInterface.getVariableAttributes(sharedMemoryArea);
    }

    @Override
    public VariableAttributes [] getVariableAttributesRMI(String [] variableName) throws RemoteException {
        return cyflexInterface.getVariableAttributes(variableName);
    }

    @Override
    public boolean setValuesRMI(String [] variableName, String [] value) throws RemoteException {
        return cyflexInterface.setValues(variableName, value);
    }

    @Override
    public boolean setValuesRMI(String [] variableName, double [] dblValue, String [] unit) throws RemoteException {
        return cyflexInterface.setValues(variableName, dblValue, unit);
    }

    @Override
    public ShellResult executeShellRMI(String commandLine, boolean wait) throws RemoteException {
        return cyflexInterface.executeShell(commandLine, wait);

    }
    @Override
    public String [] readELogRMI(Date startTime, Date endTime) throws RemoteException {
        return cyflexInterface.readELog(startTime, endTime);
    }

    @Override
    public String [] readELogRMI(short numEntries) throws RemoteException {
        return cyflexInterface.readELog(numEntries);
    }

    @Override
    public short insertELogRMI(String technician, String log_entry, ELOG_TYPE engineFlag, boolean sendToMcParts) throws RemoteException {
        return cyflexInterface.insertELog(technician, log_entry, engineFlag, sendToMcParts);
    }

    @Override
    public ChannelValues [] getHistoryDataRMI(String [] variableName, double timeWindow) throws RemoteException {
        return cyflexInterface.getHistoryData( variableName,  timeWindow);
    }

    @Override
    public ChannelValues [] getHistoryDataRMI(String [] variableName, Date startTime, Date endTime) throws RemoteException {
        return cyflexInterface.getHistoryData( variableName,  startTime, endTime);
    }

    @Override
    public CyflexErrorMessage [] getErrorLogRMI(short numEntries) throws RemoteException {
        return cyflexInterface.getErrorLog(numEntries);
    }

    @Override
    public String getConnectionDescriptionRMI() throws RemoteException {
        // A fixed text; the backend is not asked for its own description.
        return "RMI connection";
    }

    @Override
    public void addCyflexListenerRMI(CyflexListener listener) throws RemoteException {
        // Replaces any earlier listener, so only the most recently registered client receives
        // events.
        this.listener = listener;
    }

    @Override
    public void removeCyflexListenerRMI(CyflexListener listener) throws RemoteException {
    }

    @Override
    public void addStatusListenerRMI(CyflexListener listener) throws RemoteException {
        // Same single-slot rule as the event listener.
        statusListener = listener;
    }

    @Override
    public void eventOccurred(CyflexEvent event) {
        try {
            // A failure delivering to the client listener is printed here rather than thrown to
            // whoever raised the event.
            cyflexEventReceivedRMI(event);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Forwards cyflex events to the registered client listener. */
    @Override
    public void cyflexEventReceivedRMI(CyflexEvent event) throws RemoteException {
        if (listener != null) { // events are dropped while no listener is registered
            listener.eventOccurred(event);            
        }
    }

    @Override
    public int setMSUMetaDataRMI(String valueType, String value, String user, String comment) throws RemoteException {
        return cyflexInterface.setMSUMetaData(valueType,value,user,comment  );
    }

    @Override
    public int setMSUStateRMI( String superStateName, String subStateName, String newState,
                               int priority, String userId, String comments, String workOrderFlag )
        throws RemoteException {
        return cyflexInterface.setMSUState( superStateName, subStateName, newState,
                                   priority, userId, comments, workOrderFlag  );
    }

    @Override
    public int addElogEntryRMI(String entry, String userId) throws RemoteException{
        return cyflexInterface.addElogEntry(entry,userId);
    }

    public static void main(String[] args) {
        // Only an exact "-test" as the first argument selects the simulated backend.
        test = args.length > 0 && args[0].equals("-test");
        try {
            // Constructing the server connects the backend before anything is exported, so no
            // client can obtain the stub before that attempt has finished.
            RMIServerImplementation server = new RMIServerImplementation();
            // Port 0 lets the RMI runtime choose the port; the returned stub is what gets bound.
            Remote remote = UnicastRemoteObject.exportObject(server, 0);

            RMIServerCyflexInterface serverStub = (RMIServerCyflexInterface) remote;


            // Creates the registry inside this JVM on the fixed port the client uses; this fails
            // if the port is already taken.
            Registry registry = LocateRegistry.createRegistry(8196);
            // rebind replaces any object already bound under this name instead of failing.
            registry.rebind("CyflexRMI", serverStub);
            
            // main returns after this, but the exported object keeps the JVM running to serve
            // calls.
            System.out.println("Registered.");
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            // Only java.rmi.ConnectException gets the extra hint about rmi_start.sh.
            if (e instanceof ConnectException) {
                System.err.println(
                    "This error can indicate that rmi_start.sh \n" +
                    "did not get the server IP address set correctly.");
            }
            e.printStackTrace();
            // Any startup failure ends the process with exit status 7.
            System.exit(7);
        }
    }
}
