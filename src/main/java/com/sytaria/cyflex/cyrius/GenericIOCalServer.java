/*
 * Runs a line-based TCP calibration server that reads and writes CyFlex variables for generic I/O
 * channels. The constructor connects a CyFlex facade, reads the listening port from the
 * configuration file through the mediator and opens the server socket; any failure in these steps
 * exits with status 2. In test mode the facade is simulated and three variables are preset.
 * process then serves one client at a time and passes each trimmed line to processCommand.
 * processCommand dispatches on the upper-cased first token and writes at most one reply line.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.facade.SimulatedCyflexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * A class to generically handle communication with generic FieldBus I/O
 * hardware done through CyFlex AP.
 */
class GenericIOCalServer {
    /**
     * Handlers set this just before returning false. processCommand resets it to "OK" after any
     * successful command, so FAILMSG reports only the failure of the command sent immediately
     * before it.
     */
    protected String failMessage = "No message yet.";
    /**
     * br and pw are replaced for each accepted connection. Every handler writes its reply through
     * pw.
     */
    protected BufferedReader br;
    protected CyriusMediator mediator;
    protected PrintWriter pw;
    protected ServerSocket server;
    
    // Command line arguments
    private static final String HELP_TEXT = "Calibration server for Generic I/O modules.";

    protected CyFlexInterface facade;

    /** Creates a new instance of GenericIOCalServer */
    GenericIOCalServer(File configFile, boolean testMode) {
        int portNumber = 0;
        try {
            if (testMode) {
                // These presets give MEASURE and SOURCE variables to work on when no real CyFlex
                // is connected.
                String[] names = { "ai_301_1_4", "di_301_1_4", "do_301_1_4" };
                String[] units = { "none", "none", "none" };
                double[] values = { 1234.0, 1.0, 1.0 };
                facade = new SimulatedCyflexInterface();
                facade.connectConnectionServer();
                facade.setValues(names, values, units);
            } else {
                facade = new CyFlexInterfaceConnSrvrOrLocal();
                facade.connectConnectionServer();
            }
        } catch (CyFlexException e) {
            System.err.println("Failed to connect to CyFlex: " + e);
            System.exit(2);
        }
        
        this.mediator = new CyriusMediator();
        mediator.setConfigFile(configFile);

        String portString = mediator.getProperty("tdacs_cal_server.port_number");
        // A missing or empty port property is fatal, just like a non-numeric one below.
        if (portString == null || portString.length() == 0) {
            System.err.println("tdacs_cal_server.port_number not set.");
            System.exit(2);
        }
        try {
            portNumber = Integer.parseInt(portString);
        } catch (NumberFormatException e) {
            System.err.println("tdacs_cal_server.port_number invalid number");
            System.exit(2);
        }
        try {
            server = new ServerSocket(portNumber);
            System.out.println("Server running on port " + portNumber);
        } catch (Exception e) {
            System.err.println("Failed to start server: " + e);
            System.exit(2);
        }
    }

    /** Accepts connections and processes their commands: do this forever. */
    protected void process() {
        String request;
        Socket incoming = null;

        // Connections are handled one after another. A new accept happens only after the current
        // client closes its stream or an I/O error ends the inner loop.
        while (true) {
            try {
                incoming = server.accept();
                br = new BufferedReader(new InputStreamReader(incoming.getInputStream()));
                pw = new PrintWriter(incoming.getOutputStream());

                // Each line is one command. A null from readLine means the client has closed, and
                // the socket is then closed.
                request = br.readLine();

                while (request != null) {
                    // Trimming matters because split on "\\s+" would otherwise produce an empty
                    // first token for lines with leading spaces. An empty line still yields the
                    // token "" and gets the reply " FAIL".
                    processCommand(request.trim());
                    request = br.readLine();
                }
            } catch (IOException ex) {
                System.err.println("IO error: " + ex);
                ex.printStackTrace();
            }
            try {
                incoming.close();
            } catch (IOException ignore) {
                // Ignore close errors.
            }
        }
    }

    /**
     * Process a command sent to the server.
     * 
     * @param command
     * The string sent to the server for processing.
     */
    private void processCommand(String command) {
        boolean result = true;

        // Separate the command into its components.
        String[] tokens = command.split("\\s+");

        // Command matching is case-insensitive. Replies, however, echo tokens[0] exactly as the
        // client sent it.
        String c = tokens[0].toUpperCase();
        
        // SHUTDOWN ends the process at once, without sending a reply.
        if (c.equals("SHUTDOWN")) {
            System.exit(0);
        } else if (c.equals("*IDN?")) {
            pw.println("ExampleMaker,CyFlex,0,1.0");
            result = true;
        } else if (c.equals("CONF")) {
            result = processCONF(tokens);
        } else if (c.equals("MCOUNT")) {
            result = processMCOUNT(tokens);
        } else if (c.equals("MINFO")) {
            result = processMINFO(tokens);
        } else if (c.equals("MEASURE")) {
            result = processMEASURE(tokens);
        } else if (c.equals("SOURCE")) {
            result = processSOURCE(tokens);
        } else if (c.equals("MSTATE")) {
            result = processMSTATE(tokens);
        } else if (c.equals("FAILMSG")) {
            result = processFAILMSG(tokens);
        } else if (c.equals("MDUE")) {
            result = processMDUE(tokens);
        } else {
            failMessage = "Unrecognized command: " + command;
            result = false;
        }

        // For example, "mcount ?" replies "mcount FAIL". The command and its reason are also
        // logged to standard output.
        if (!result) {
            pw.println(tokens[0] + " FAIL");
            System.out.println("\n");
            System.out.println("Failed command: " + command);
            System.out.println("Failed message: " + failMessage);
        } else {
            failMessage = "OK";
        }
        // The reply must be flushed here, or the client waiting on it would block before sending
        // its next line.
        pw.flush();
    }

    protected boolean processFAILMSG(String[] tokens) {
        // With position 2, "FAILMSG" and "FAILMSG ?" both pass. Only an exactly three-token
        // command such as "FAILMSG a b" is rejected.
        if (!validateQuestionCommand(tokens, 2))
            return false;

        pw.println("FAILMSG " + failMessage);
        return true;
    }

    protected boolean processMDUE(String[] tokens) {
        // MDUE and MSTATE always fail, whatever their arguments.
        failMessage = "Invalid command: Not available for generic IO";
        return false;
    }

    protected boolean processMSTATE(String[] tokens) {
        failMessage = "Invalid command: Not available for generic IO";
        return false;
    }

    private boolean processSOURCE(String[] tokens) {
        boolean success = true;
        // SOURCE needs a channel name and a value. Any further tokens are ignored.
        if (tokens.length < 3) {
            failMessage = "Unrecognized command: " + makeCommand(tokens);
            return false;
        }
        
        String[] names = new String[1];
        names[0] = tokens[1];
        // Units are looked up first. A null result marks the channel as unknown and produces an
        // ERR reply without writing anything.
        String[] units = facade.getUnits(names);
        if (units == null || units[0] == null)
            success = false;
        
        if (success) {
            double[] values = new double[1];
            // On do_ channels only "ON", in any case, gives 1.0, and every other word gives 0.0.
            // For example, "SOURCE do_301_1_4 on" writes 1.0 and replies "SOURCE do_301_1_4 on
            // OK".
            if (tokens[1].startsWith("do_"))
                values[0] = tokens[2].equalsIgnoreCase("ON") ? 1.0 : 0.0;
            else {
                try {
                    values[0] = Double.parseDouble(tokens[2]);
                } catch (NumberFormatException e) {
                    success = false;
                }
            }
            if (success)
                success = facade.setValues(names, values, units);
        }
        
        StringBuilder sb = new StringBuilder(100);
        sb.append(tokens[0]).append(" ").append(tokens[1]);
        // Errors are reported inline, for example "SOURCE ai_x:ERR", and the method still returns
        // true. So no FAIL line follows, and failMessage is reset to "OK".
        if (!success) {
            sb.append(":ERR");
        } else {
            sb.append(" ").append(tokens[2]).append(" OK");
        }
        pw.println(sb.toString());
        return true;
    }

    private boolean processMEASURE(String[] tokens) {
        // MEASURE needs a channel name. Extra tokens are ignored.
        if (tokens.length < 2) {
            failMessage = "Unrecognized command: " + makeCommand(tokens);
            return false;
        }
        String[] names = new String[1];
        names[0] = tokens[1];
        double[] values = facade.getValuesDouble(names);
        
        StringBuilder sb = new StringBuilder(100);
        sb.append(tokens[0]).append(" ").append(tokens[1]);
        if (values == null) {
            sb.append(":ERR");
        } else {
            sb.append(" ");
            // On di_ channels only exactly 1.0 reads as ON, and anything else as OFF. Other
            // channels print Double.toString, so in test mode "MEASURE ai_301_1_4" replies
            // "MEASURE ai_301_1_4 1234.0".
            if (tokens[1].startsWith("di_"))
                sb.append(values[0] == 1.0 ? "ON" : "OFF");
            else
                sb.append(Double.toString(values[0]));
        }
        pw.println(sb.toString());
        return true;
    }

    protected boolean processMINFO(String[] tokens) {
        // MINFO, MCOUNT and CONF always fail. Validation only decides which message FAILMSG will
        // later report: "Unrecognized command" for a malformed query, or "Not available"
        // otherwise.
        if (!validateQuestionCommand(tokens, 2))
            return false;

        failMessage = "Invalid command: Not available for generic IO";
        return false;
    }

    protected boolean processMCOUNT(String[] tokens) {
        if (!validateQuestionCommand(tokens, 1))
            return false;

        failMessage = "Invalid command: Not available for generic IO";
        return false;
    }

    /**
     * Validates commands that end with a question mark. Basically this
     * validates all commands that need to do replies.
     * 
     * @param tokens
     * The full array of command tokens.
     * 
     * @param questionPosition
     * Where we expect to find the question mark.
     * 
     * @return False if a token other than a question mark was found at the
     * expected last position, true otherwise.
     */
    protected boolean validateQuestionCommand(String[] tokens, int questionPosition) {

        // The check applies only when the token count is exactly questionPosition + 1. With
        // position 1, "MCOUNT" and "MCOUNT a b" pass, "MCOUNT ?" passes, and "MCOUNT x" fails.
        if (tokens.length == questionPosition + 1) {
            if (!tokens[questionPosition].equals("?")) {
                failMessage = "Unrecognized command: " + makeCommand(tokens);
                return false;
            }
        }
        return true;
    }

    protected boolean processCONF(String[] tokens) {
        if (!validateQuestionCommand(tokens, 1))
            return false;
        failMessage = "Invalid command: Not available for generic IO";
        return false;
    }

    /**
     * Takes a tokenized command and puts it back together again.
     * 
     * @param tokens
     * The array of command tokens.
     * 
     * @return The full command.
     */
    protected String makeCommand(String[] tokens) {
        // If tokens is only one long we can just return
        // the first element of tokens.
        if (tokens.length == 1)
            return tokens[0];

        // Tokens are rejoined with single spaces and a trailing space. For example, {"SOURCE",
        // "ai"} becomes "SOURCE ai ".
        StringBuilder sb = new StringBuilder(100);

        for (String t : tokens)
            sb.append(t).append(" ");

        return sb.toString();
    }

    /** Main class entry point for GenericIOCalServer */
    public static void main(String[] args) {
        GenericIOCalServer calServer;
        
        // The CyFlex layer is joined before the arguments are parsed.
        CyflexLib.joinLayer("generic_iocal_server");
        
        FileParam configParam = new FileParam("config",
                "configuration properties file", 65515, false);
        BooleanParam testParam = new BooleanParam("test", "test mode", true);
        CmdLineHandler clh = new HelpCmdLineHandler(
                HELP_TEXT, "cyrius_cal_server",
                "Cyrius calibration server", new Parameter[] {
                testParam, configParam }, null);
        // The parsed values are read below through configParam and testParam.
        clh.parse(args);
        
        CyflexLib.initializeUnits();

        calServer = new GenericIOCalServer(configParam.getValue(), testParam.getValue());
        
        // process loops forever. The program ends only through SHUTDOWN or a fatal exit.
        calServer.process();
    }
}
