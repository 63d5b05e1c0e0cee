/*
 * Sends a PAM file to a loading server over TCP and interprets its reply. pamload connects with
 * the given timeouts, writes the mode line pamload, every trimmed file line and a closing *DONE,
 * then splits the response into standard output, error output and error-message sections. It
 * returns null on success or a message otherwise, and the static communicationsError flag, read
 * through isCommunicationsError after the call, tells a transport failure from a load failure;
 * main turns these into exit codes 0, 4 and 7.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class to transmit a PAM file over a socket to the loading server and then read its response.
 *
 */
public class pamload {

    /**
     * Set true at the start of each call and cleared only once a full response was read and judged
     * a load failure, so any early return counts as a communications error.
     */
    private static boolean communicationsError;

    int connectionTimeout;
    int soTimeout;

    private static final String CONNECTION_TIMEOUT = "cyflex.extdatman.connectionTimeout";
    private static final String SO_TIMEOUT = "cyflex.extdatman.soTimeout";

    private static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Any failure before the response is fully read closes the socket and the PAM reader and
     * returns a message starting with Communications error.
     */
    public static String pamload(String hostname, int portNumber, BufferedReader pamFile, int connectionTimeout, int soTimeout) {

        String errorMessages = "";
        String standardError = "";
        String standardOut = "";
        communicationsError = true;

        Socket t = new Socket();

        try {
            InetSocketAddress address = new InetSocketAddress(hostname, portNumber);
            // connectionTimeout bounds the connect and soTimeout bounds each later blocking read,
            // both in milliseconds.
            t.connect(address, connectionTimeout);
            t.setSoTimeout(soTimeout);
        } catch (UnknownHostException e) {
            closeConnection(t, pamFile);
            return "Communications error: Connection unknown host error: " + e;
        } catch (IOException e) {
            closeConnection(t, pamFile);
            return "Communications error: Connection IO error: " + e;
        }

        System.out.println(simpleTimeFormat.format(new Date()) + " Java server contacted ...");

        PrintWriter out;

        try {
            out = new PrintWriter(new OutputStreamWriter(t.getOutputStream()));
        } catch (IOException e) {
            closeConnection(t, pamFile);
            return "Communications error: IO error on output stream: " + e;
        }

        // The first line tells the server to treat the rest as PAM data.
        out.println("pamload"); // Set mode for server
        String line;
        boolean doneLine = false;

        try {
            line = pamFile.readLine();
            while (line != null) {
                out.println(line.trim());
                // A *DONE line already in the file, in any letter case, stops the terminator from
                // being appended again.
                if (line.trim().equalsIgnoreCase("*DONE")) {
                    doneLine = true;
                }
                line = pamFile.readLine();
            }
        } catch (IOException e) {
            closeConnection(t, pamFile);
            return "Communications error: Reading PAM file IO error on output stream: " + e;
        }
        try {
            pamFile.close();
        } catch (IOException e) {
            closeConnection(t, pamFile);
            return "Communications error: Closing PAM file IO error: " + e;
        }
        if (doneLine == false) {
            out.println("*DONE");
        }

        out.flush();
        // PrintWriter swallows write errors, so checkError is the only way to learn the
        // transmission failed.
        if (out.checkError()) {
            closeConnection(t, pamFile);
            return "Communications error: Writing PAM file to server failed";
        }
        System.out.println(simpleTimeFormat.format(new Date()) + " Data information transmitted ...");

        BufferedReader responseFile;

        try {
            responseFile = new BufferedReader(new InputStreamReader(t.getInputStream()));
        } catch (IOException e) {
            closeConnection(t, pamFile);
            return "Communications error: Creating response stream : Error: " + e.toString();
        }

        StringBuilder sb;

        try {
            line = responseFile.readLine();

            // The standard output header is optional; when present it is skipped so it does not
            // land in standardOut.
            if ((line != null) && (line.trim().equals("Standard output from loading"))) {
                line = responseFile.readLine();
            }
            sb = new StringBuilder();
            // Lines collect in sb until the error-output header moves them to standardOut; the
            // error-messages header ends the loop after being appended itself, so it stays at the
            // end of standardError. Blank lines are dropped in every section.
            while (line != null) {
                if (line.trim().equals("Error output from loading")) {
                    standardOut = sb.toString();
                    sb = new StringBuilder();
                    line = responseFile.readLine();
                } else {
                    if (!line.trim().equals("")) {
                        sb.append(line).append(CyflexLib.lineSeparator);
                    }
                    if (line.equals("Error messages from loading")) {
                        break;
                    }
                    line = responseFile.readLine();
                }
            }
            standardError = sb.toString();
            sb = new StringBuilder();
            // Everything after that header, up to end of stream, forms errorMessages.
            line = responseFile.readLine();
            while (line != null) {
                if (!line.trim().equals("")) {
                    sb.append(line).append(CyflexLib.lineSeparator);
                }
                line = responseFile.readLine();
            }
        } catch (IOException e) {
            closeConnection(t, pamFile);
            return "Communications error: Reading responses: Error: " + e.toString();
        }

        errorMessages = sb.toString();

        out.close();
        try {
            t.close();
        } catch (IOException e) {
            return "Communications error: Closing connection: Error: " + e.toString();
        }

        // Non-empty error messages other than None mark a load failure and return all three
        // sections.
        if (!errorMessages.trim().equals("") && !errorMessages.trim().equals("None")) {
            communicationsError = false;
            return standardOut + standardError + errorMessages;
        }

        // standardOut must hold at least two lines, and every odd-indexed line must read SUCCESS;
        // with four lines, indices 1 and 3 are checked, while a single-line reply is flagged as an
        // incomplete SUCCESS response.
        String[] lines = standardOut.split(CyflexLib.lineSeparator);
        if (lines.length < 2) {
            communicationsError = false;
            standardOut = standardOut + CyflexLib.lineSeparator + "Full 'SUCCESS' response not received. Probable problem." + CyflexLib.lineSeparator;
            return standardOut + standardError + errorMessages;
        }

        for (int i = 1; i < lines.length; i = i + 2) {
            if (!lines[i].equals("SUCCESS")) {
                communicationsError = false;
                return standardOut + standardError + errorMessages;
            }
        }

        System.out.println(simpleTimeFormat.format(new Date()) + " File processed successfully ...");
        return null; // Success
    }

    public static boolean isCommunicationsError() {
        return communicationsError;
    }

    /**
     * Closes both resources and ignores their close errors, since the caller already returns a
     * failure message.
     */
    private static void closeConnection(Socket t, BufferedReader pamFile) {
        try {
            pamFile.close();
        } catch (IOException e) {
        }
        try {
            t.close();
        } catch (IOException e) {
        }
    }

    /**
     * Expects host, port, PAM file path and two timeouts in seconds; exits 7 for bad arguments or
     * a communications error, 4 for a load failure and 0 on success.
     */
    public static void main(String[] args) {

        BufferedReader br = null;
        int portNumber = 0;
        int connectionTimeout = 30000;
        int soTimeout = 60000;

        if (args.length != 5) {
            System.err.println("pamload MUST be invoked with 5 command line arguments.");
            System.exit(7);
        }
        String hostname = args[0];
        try {
            portNumber = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            System.err.println("pamload 2nd arguement MUST be a valid integer.");
            System.exit(7);
        }
        try {
            br = new BufferedReader(new FileReader(args[2]));
        } catch (FileNotFoundException e) {
            System.err.println("pamload 3rd arguement MUST be an existing file.");
            System.exit(7);
        }
        try {
            // Seconds are converted to milliseconds, so 30 becomes 30000; a non-integer falls back
            // to the default.
            connectionTimeout = Integer.parseInt(args[3]) * 1000;
        } catch (NumberFormatException e) {
            System.err.println("pamload 4th argument missing a value for connection timeout - defaulting to 30 seconds");
            connectionTimeout = 30000;
        }
        try {
            soTimeout = Integer.parseInt(args[4]) * 1000;
        } catch (NumberFormatException e) {
            System.err.println("pamload 5th argument missing a value for so i/o timeout - defaulting to 60 seconds");
            soTimeout = 60000;
        }

        String result = pamload(hostname, portNumber, br, connectionTimeout, soTimeout);
        if (result != null) {
            System.out.println(simpleTimeFormat.format(new Date()) + " Processing failed: " + result);
            System.exit(isCommunicationsError() ? 7 : 4);
        } else {
            System.out.println(simpleTimeFormat.format(new Date()) + " Processing successful.");
        }
        System.exit(0);
    }
}
