/*
 * Starts the gas chromatograph loader: the constructor picks a CyFlex facade from the command line
 * and gives it to the inherited data type, and main runs the inherited processing. No arguments or
 * -connection local use the connection server, -connection simulator uses a simulated interface,
 * and anything else or a failed connection exits with status 7.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;

import java.io.File;

public class CMXGCExtDatMan extends ExternalDataManager {

    private CMXGCExtDatMan(String[] args) {
        CyFlexInterface facade = null;
        if (args.length == 0 || (args.length == 2 && args[0].equals("-connection") && args[1].equals("local"))) {
            facade = new CyFlexInterfaceConnSrvrOrLocal();
            try {
                facade.connectConnectionServer();
            }
            catch (CyFlexException e) {
                e.printStackTrace();
                System.exit(7);
            }
        }
        else if (args.length == 2 && args[0].equals("-connection") && args[1].equals("simulator")) {
            facade = new SimulatedCyflexInterface();
        }
        else {
            System.err.println("Unrecognized command line arguments");
            System.exit(7);
        }

        // The inherited dataType must be a CMXGCDataType here or the cast throws
        // ClassCastException; process depends on the facade set here.
        CMXGCDataType dt = (CMXGCDataType) dataType;
        dt.setFacade(facade);
    }

    @Override
    protected boolean fileComplete(File file) {
        return true;
    }

    public static void main(String[] args) {
        CMXGCExtDatMan program = new CMXGCExtDatMan(args);
        program.processing();
    }
}
