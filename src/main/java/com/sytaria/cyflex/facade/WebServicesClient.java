/*
 * A client that reaches a CyFlex server object through the RMI registry on local port 8196 and
 * passes each data request on to it. One of the connect methods must run first: initialize looks
 * up the remote object, runs a start script and retries the lookup once if the first lookup fails,
 * and then asks the server to connect. Each forwarding method checks the cached stub, makes the
 * matching RMI call and, on a RemoteException, clears the stub through rmiError. After that, later
 * calls return their not-connected value until a connect method runs again. The registry and the
 * stub are transient, so a deserialized instance starts disconnected.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.ConnectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Date;

public class WebServicesClient extends AbstractCyflexInterface implements Serializable {

	/**
	 * This is static, so setStartRMICommand changes the script for every instance's later
	 * initialize calls.
	 */
	private static String startRMICommand = "/cyflex/cmds/rmi_object_start.sh";
	private transient Registry registry;
	/**
	 * A null value means not connected. The stub stays null until initialize succeeds, and
	 * rmiError and connectionException reset it to null.
	 */
	private transient RMIServerCyflexInterface wsInterface;
	
	/**
	 * It returns false so that initialize can hand the result straight back as its own failure
	 * value.
	 */
	private boolean reportRemoteException(RemoteException e) {
		e.printStackTrace();
		return false;
	}
	
	/**
	 * Any exception, whether from initialize or from the server, becomes false instead of a thrown
	 * CyFlexException.
	 */
	public boolean connectConnectionServer() throws CyFlexException {
		try {
			if (!initialize())
					return false;
			return wsInterface.connectConnectionServerRMI();
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean connectConnectionServer(String site, String testCell) throws CyFlexException {
		try {
			if (!initialize())
					return false;
			return wsInterface.connectConnectionServerRMI(site, testCell);
		} catch (Exception e) {
			return false;
		}
	}
	
    /**
     * It returns true only after a lookup has cast and stored the stub. It returns false if
     * getting the registry fails, the script fails or the retry lookup fails.
     */
    private boolean initialize() {
        try {
            this.registry = LocateRegistry.getRegistry(8196);
        } catch (RemoteException e) {
            return reportRemoteException(e);
        }

        try {
            this.wsInterface = (RMIServerCyflexInterface) registry.lookup("CyflexRMI");
            return true;
        } catch (Exception e) {
            // The RMI object is not bound yet: run the start script and look it up again
            try {
                // waitFor blocks until the script ends, so the retry lookup only happens after the
                // script has finished.
                Process p = Runtime.getRuntime().exec(startRMICommand);
                p.waitFor();

                // On a non-zero exit, the script's stderr and then its stdout go to System.err,
                // and no second lookup is attempted.
                if (p.exitValue() != 0) {
                    report(p.getErrorStream());
                    report(p.getInputStream());
                    return false;
                }

                try {
                    // This is the only retry. If the object is still not bound, initialize gives
                    // up.
                    Object o = this.registry.lookup("CyflexRMI");
                    this.wsInterface = (RMIServerCyflexInterface) o;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return false;
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        }

        return true;
    }
    
    /**
     * It copies the stream line by line to System.err until end of stream. Any read failure stops
     * the whole JVM with exit status 7.
     */
    private void report(InputStream is) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String s = br.readLine();
            while (s != null) {
                System.err.println(s);
                s = br.readLine();
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(7);
        }

    }

	@Override
	public String[] getUnits(String[] variableName) {
    	// The stub is null when no connect has run or an earlier RemoteException cleared it. Null
    	// is returned without any remote call.
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getUnitsRMI(variableName);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public String[] getValuesString(String[] variableName) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getValuesStringRMI(variableName);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public double[] getValuesDouble(String[] variableName) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getValuesDoubleRMI(variableName);
		} catch (RemoteException e) {
			rmiError(e);
		} catch (Exception e) {
			if (e instanceof ConnectException)
				connectionException((ConnectException)e);
		}
		return null;
	}
	
	public DetailedVariableValue[] getValuesDetailed(String[] variableName) {
		// Unlike the other methods, it returns an array of the requested length filled with nulls.
		// For example, three names give three null entries.
		if(wsInterface == null) {
			return new DetailedVariableValue[variableName.length];
		}
		try {
			return wsInterface.getValuesDetailedRMI(variableName);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public String[] getValueUnits(String[] variableName) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getValueUnitsRMI(variableName);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public String[] getValueUnits() {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getValueUnitsRMI();
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public String[] getVariableNames(short sharedMemoryArea) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getVariableNamesRMI(sharedMemoryArea);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public VariableAttributes[] getVariableAttributes(short sharedMemoryArea) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getVariableAttributesRMI(sharedMemoryArea);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public VariableAttributes[] getVariableAttributes(String[] variableName) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getVariableAttributesRMI(variableName);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public String[] readELog(Date start, Date stop) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.readELogRMI(start, stop);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public String[] readELog(short numEntries) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.readELogRMI(numEntries);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	@Override
	public short insertELog(String username, String entry_text, ELOG_TYPE entry_type, boolean createBug) {
    	// Not connected gives 1, a failed remote call gives 0, and otherwise the server's value is
    	// returned.
    	if (wsInterface == null)
    		return 1;
		try {
			return wsInterface.insertELogRMI(username, entry_text, entry_type, createBug);
		} catch (RemoteException e) {
			rmiError(e);
			return 0;
		}
	}
	
	public ChannelValues[] getHistoryData(String[] channelNames, double timeSpan) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getHistoryDataRMI(channelNames, timeSpan);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}
	
	@Override
	public CyflexErrorMessage[] getErrorLog(short numEntries) {
		if (wsInterface == null)
			return null;
		try {
			return wsInterface.getErrorLogRMI(numEntries);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}

	public ChannelValues[] getHistoryData(String[] channelNames, Date startTime, Date endTime) {
    	if (wsInterface == null)
    		return null;
		try {
			return wsInterface.getHistoryDataRMI(channelNames, startTime, endTime);
		} catch (RemoteException e) {
			rmiError(e);
			return null;
		}
	}


	@Override
	public String getConnectionDescription() {
		return "WebServicesClient";
	}
	
	/**
	 * Dropping the stub makes every later call return its not-connected value until a connect
	 * method succeeds. System.gc only asks the JVM to collect.
	 */
	private void rmiError(RemoteException e) {
		this.wsInterface = null;
		System.gc();
		System.err.println(e);
	}
	
	private void connectionException(ConnectException e) {
		this.wsInterface = null;
		System.gc();
		System.err.println(e);
	}
	
    public static void setStartRMICommand(String startRMICommand) {
		WebServicesClient.startRMICommand = startRMICommand;
	}
}
