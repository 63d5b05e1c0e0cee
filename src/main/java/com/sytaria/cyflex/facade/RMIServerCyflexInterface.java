/*
 * Remote contract between RMICyflexInterface on the client and RMIServerImplementation on the
 * server, which binds it under "CyflexRMI". Each method mirrors one CyFlex operation with an RMI
 * suffix and declares RemoteException, as Java RMI requires for methods of a Remote interface.
 * Arguments and results that are not remote objects cross the connection by serialization.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface RMIServerCyflexInterface extends Remote {

    /**
     * The server implementation returns the outcome of the connection it made at startup rather
     * than connecting again.
     */
    public boolean connectConnectionServerRMI() throws CyFlexException, RemoteException;

    /**
     * The host and site/test-cell variants, by contrast, run a new connection on the server's
     * single backend.
     */
    public boolean connectConnectionServerRMI(String hostName) throws CyFlexException, RemoteException;

    public boolean connectConnectionServerRMI(String site, String testCell) throws CyFlexException, RemoteException;

    public void setVariableNamesRMI(String [] variableName) throws RemoteException;

    public String [] getUnitsRMI(String [] variableName) throws RemoteException;

    public String [] getUnitsRMI() throws RemoteException;

    public String [] getValuesStringRMI(String [] variableName) throws RemoteException;

    public String [] getValuesStringRMI() throws RemoteException;

    public double [] getValuesDoubleRMI(String [] variableName) throws RemoteException;

    public double [] getValuesDoubleRMI() throws RemoteException;

    public DetailedVariableValue [] getValuesDetailedRMI(String [] variableName) throws RemoteException;

    public DetailedVariableValue [] getValuesDetailedRMI() throws RemoteException;

    public String [] getValueUnitsRMI(String [] variableName) throws RemoteException;

    public String [] getValueUnitsRMI() throws RemoteException;

    public String [] getVariableNamesRMI(short sharedMemoryArea) throws RemoteException;

    public VariableAttributes [] getVariableAttributesRMI(short sharedMemoryArea) throws RemoteException;

    public VariableAttributes [] getVariableAttributesRMI(String [] variableName) throws RemoteException;

    public boolean setValuesRMI(String [] variableName, String [] value) throws RemoteException;

    public boolean setValuesRMI(String [] variableName, double [] dblValue, String [] unit) throws RemoteException;

    public ShellResult executeShellRMI(String commandLine, boolean wait) throws RemoteException;

    public String [] readELogRMI(Date startTime, Date endTime) throws RemoteException;

    public String [] readELogRMI(short numEntries) throws RemoteException;

    public short insertELogRMI(String technician, String log_entry, ELOG_TYPE engineFlag, boolean sendToMcParts) throws RemoteException;

    public ChannelValues [] getHistoryDataRMI(String [] variableName, double timeWindow) throws RemoteException;

    public ChannelValues [] getHistoryDataRMI(String [] variableName, Date startTime, Date endTime) throws RemoteException;

    public String getConnectionDescriptionRMI() throws RemoteException;

    /**
     * The server keeps a single listener for each of these two roles, so a later registration
     * replaces the earlier one.
     */
    public void addStatusListenerRMI(CyflexListener listener) throws RemoteException;

    public void addCyflexListenerRMI(CyflexListener listener) throws RemoteException;

    public void removeCyflexListenerRMI(CyflexListener listener) throws RemoteException;

    /**
     * Delivers an event to the registered client listener, if one is set.
     */
    public void cyflexEventReceivedRMI(CyflexEvent event) throws RemoteException;

    public CyflexErrorMessage [] getErrorLogRMI(short numEntries) throws RemoteException;

    public int setMSUMetaDataRMI(String valueType, String value, String user, String comment  ) throws RemoteException;

    public int setMSUStateRMI( String superStateName, String subStateName, String newState,
                                     int priority, String userId, String comments, String workOrderFlag  )  throws RemoteException;

    public int addElogEntryRMI(String entry, String userId)throws RemoteException;
}
