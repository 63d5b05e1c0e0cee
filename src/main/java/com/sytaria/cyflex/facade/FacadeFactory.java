package com.sytaria.cyflex.facade;

/**
 * Provides a factory for generating CyFlexInterface object appropriate to communicate using
 * different methods of communcation such as: connection server, RMI server, simulator.
 * 
 * Valid connection type strings...
 * <list>
 * <li>simulator  -- use the simulator</li>
 * <li>local  - if a connection server is running on the machine, use it</li>
 * <li>host - connect to the connection server on the given host</li>
 * <li>host:... - use the RMI server on the given host</li>
 * </list>
 * 
 */
public class FacadeFactory {

    /**
     * Shared by all callers. Each getFacade call overwrites it and sets it to null on success.
     */
    private static String message;

    /**
     * Returns the CyFlexInterface object of the given connection type.
     *
     * @param       connection  The string indicating the type of CyFlexInterface object
     *                          return value should be sub-classed from.
     * 
     * Valid connection types are:
     * <list>
     * <li>simulator  -- use the simulator</li>
     * <li>local  - if a connection server is running on the machine, use it</li>
     * <li>host - connect to the connection server on the given host</li>
     * <li>host:... - use the RMI server on the given host</li>
     * </list>
     * @return CyFlexInterface object that should be used for communicating with the system
     */
    public static CyFlexInterface getFacade(String connection) {
        CyFlexInterface facade = null;

        // A null string throws NullPointerException here. Only this blank check trims, so " local"
        // is treated as a host name.
        if (connection.trim().equals("")) {
            message = "Empty connection string.";
            return null;
        }
        // "a:b" uses the RMI server on a with the no-argument connect. "a:b:c" uses the RMI server
        // on c and connects to host a. "a:" splits into one token and is treated as a host name.
        String[] tokens = connection.split(":");
        try {
            if (tokens.length == 1) {
                if (connection.equalsIgnoreCase("simulator")) {
                    facade = new SimulatedCyflexInterface();
                } else if (connection.equalsIgnoreCase("local")) {
                    facade = new CyFlexInterfaceConnSrvrOrLocal();
                    facade.connectConnectionServer();
                } else {
                    // Anything else is treated as the host of a connection server
                    facade = new CyFlexInterfaceConnSrvrOrLocal();
                    facade.connectConnectionServer(connection);
                }
            } else if (tokens.length > 1) {
                // Assumes the cyflex RMI server is running on the system
                // as well...
                String rmiHost = (tokens.length > 2) ? tokens[2] : tokens[0];
                facade = new RMICyflexInterface(rmiHost);
                if (tokens.length == 2) {
                    facade.connectConnectionServer();
                } else {
                    facade.connectConnectionServer(tokens[0]);
                }
            }
        } catch (CyFlexException e) {
            // On failure the created object is dropped and null is returned, with the reason kept
            // for getMessage().
            message = e.getMessage();
            return null;
        }
        message = null;
        return facade;
    }

    /**
     * Returns the error message set by the last getFacade() call.
     *
     * @return      In cases when the return value of the previous call to getFacade()
     *              was null, the message returned by this call should indicate the reason
     *              for the error condition.
     */
    public static String getMessage() {
        return message;
    }
}
