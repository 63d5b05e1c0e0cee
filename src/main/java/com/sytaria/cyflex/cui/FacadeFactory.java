/*
 * Turns a connection string into a CyFlexInterface and records the outcome in a static message,
 * null on success and the failure text otherwise. Callers read it through getMessage right after
 * getFacade, since every call overwrites it.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.facade.RMICyflexInterface;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;

/**
 * Title:        Facade Factory
 */
public class FacadeFactory {
	private static String message;

	public static CyFlexInterface getFacade(String facadeString) {
		CyFlexInterface cyfInterface = null;
		// A blank or whitespace-only string fails at once with a message.
		if(facadeString.trim().equals("")) {
			message = "Empty connection string.";
			return(null);
		}

		// "simulator" gives a simulated interface, "local" the default connection server, any
		// other single word a named connection server; "a:b" uses RMI to a with the default
		// connection server, and "a:b:c" uses RMI to c, connecting to connection server a; the
		// middle part is not read.
		String[] split = facadeString.split(":");
		try {
			if(split.length == 1) {
				if(facadeString.equalsIgnoreCase("simulator")) {
					cyfInterface = new SimulatedCyflexInterface();
				} else if(facadeString.equalsIgnoreCase("local")) {
					cyfInterface = new CyFlexInterfaceConnSrvrOrLocal();
					cyfInterface.connectConnectionServer();
				} else {
					cyfInterface = new CyFlexInterfaceConnSrvrOrLocal();
					cyfInterface.connectConnectionServer(facadeString);
				}
			} else if(split.length > 1) {
				String rmiString = (split.length > 2) ? split[2] : split[0];
				cyfInterface = new RMICyflexInterface(rmiString);
				if(split.length == 2) {
					cyfInterface.connectConnectionServer();
				} else {
					cyfInterface.connectConnectionServer(split[0]);
				}
			}
		} catch(CyFlexException cye) {
			// Only CyFlexException is caught; its text becomes the message and null is returned.
			message = cye.getMessage();
			return(null);
		}
		// Success clears any message left by an earlier failure.
		message = null;
		return(cyfInterface);
	}

	public static String getMessage() {
		return(message);
	}
}
