/*
 * Declares the CyFlex operations as remote methods: live values and units, variable names and
 * attributes, electronic log read and insert, channel history and the error log. Each method
 * throws RemoteException, as RMI requires of a Remote interface. The method names and parameter
 * lists match the public methods of WebServicesClient.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface WebServicesInterface extends Remote {
	/**
	 * Only the two connect methods may also throw CyFlexException.
	 */
	public boolean connectConnectionServer() throws CyFlexException, RemoteException;
	public boolean connectConnectionServer(String site, String testCell) throws CyFlexException, RemoteException;
	
	public String[] getUnits(String[] channels) throws RemoteException;
	
	public String[] getValuesString(String[] channels) throws RemoteException;
	
	public double[] getValuesDouble(String[] channels) throws RemoteException;
	
	public DetailedVariableValue[] getValuesDetailed(String[] channels) throws RemoteException;
	
	public String[] getValueUnits(String[] channels) throws RemoteException;

	public String[] getValueUnits() throws RemoteException;
	
	public String[] getVariableNames(short sharedMemoryArea) throws RemoteException;
	
	public VariableAttributes[] getVariableAttributes(short share_go_indx) throws RemoteException;
	
	public VariableAttributes[] getVariableAttributes(String[] channels) throws RemoteException;
	
	public String[] readELog(Date start, Date stop) throws RemoteException;
	
	public String[] readELog(short nbrEntries) throws RemoteException;
	
	public short insertELog(String username, String text, ELOG_TYPE type, boolean createBugEntry) throws RemoteException;
	
	/**
	 * The history comes in two forms: one takes a time span as a double and the other takes an
	 * explicit start and end Date.
	 */
	public ChannelValues[] getHistoryData(String cnames[], double tspan) throws RemoteException;
	
	public CyflexErrorMessage[] getErrorLog(short nbrEntries) throws RemoteException;

	public ChannelValues[] getHistoryData(String cnames[], Date stime, Date etime) throws RemoteException;
	
	public String getConnectionDescription() throws RemoteException;
}
