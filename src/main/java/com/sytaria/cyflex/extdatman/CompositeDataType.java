/*
 * Sends one data file to a composite server over a socket and turns the server's reply into a
 * reply file and, optionally, an email. The public process loop calls the private process, which
 * opens a ClientSocket and streams the file with sendFile. It then waits in getResults for the
 * reply, which is parsed into the shared ed field. results reads ed's standard output, builds a
 * DATA line from the file name and the local host name, and writes it out. initialize must run
 * first, because it loads the host, port, timeouts, reply directory and mail settings that the
 * other methods read; a reply that misses the timeout is retried after a pause.
 */
package com.sytaria.cyflex.extdatman;

import com.cmx.hopper.socket_server.ExtractedData;
import com.cmx.hopper.socket_server.SocketServerClient;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SendMail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompositeDataType extends DataType
{
    /**
     * Thrown by getResults when no reply arrives within replyTimeout seconds; being an IOException
     * it passes out of the private process, and the public process picks it out to retry instead
     * of failing.
     */
    private static class ReplyException extends IOException
    {
        public ReplyException()
        {
            super("Failed to receive a reply within the reply timeout time.");
        }
    }

    private class ClientSocket extends SocketServerClient
    {
        /**
         * Writes the header line emis_composite, then copies the file line by line up to and
         * including the first *0 line; if the file ends without one, *0 is added so the server
         * always gets a terminator. Nothing is read back here, since the reply is collected later
         * by getResults.
         */
        void sendFile(BufferedReader br) throws IOException
        {
            String line;
            int i;

            if (debug) {
                System.out.println("Starting file transmission");
            }
            socketOut.println("emis_composite");
            i = 0;

            for (line = br.readLine(); line != null; line = br.readLine(), i++) {
                socketOut.println(line);
                if (line.equals("*0")) {
                    break;
                }
            }

            if (line == null) {
                socketOut.println("*0");
            }

            if (debug) {
                System.out.println("Finished sending file");
            }
            // Pushes any buffered output to the server before the caller starts waiting for the
            // reply.
            socketOut.flush();

            if (debug) {
                System.out.println("Send buffer flushed.");
            }
        }

        /**
         * Runs the extraction on its own thread so the wait can be bounded: join waits up to
         * replyTimeout seconds, and if extracting is still true afterwards the thread is
         * interrupted, the socket closed and ReplyException thrown. With replyTimeout 0, join
         * waits without limit. The new ExtractedData goes into the outer ed field, which the
         * caller reads after this returns.
         */
        ExtractedData getResults() throws IOException
        {
            ed = new ExtractedData();
            getSocketReader();

            Thread t = new Thread("extract") {
                @Override
                public void run() {
                    extract();
                }
            };
            // Set before start so the check after join cannot see a false left over from an
            // earlier call.
            extracting = true;
            t.start();

            try {
                t.join(replyTimeout * 1000);
                if (extracting) {
                    t.interrupt();
                    //
                    // Close the socket before reporting the timeout.
                    //
                    close();
                    throw new ReplyException();
                }
            }
            catch(InterruptedException e) {
            }

            return ed;
        }

        /**
         * Fills ed from the socket input and clears extracting once done, whether it succeeded or
         * an IOException was printed; getResults uses this flag to tell a finished reply from a
         * timeout.
         */
        private void extract()
        {
            extracting = true;
            try {
                ed.extract(socketIn, null);
            }
            catch(IOException e) {
                System.out.println("IOException trying to extract reply "
                                   + " information: " + e.getMessage());
            }
            extracting = false;
        }

        void close() throws IOException
        {
            socket.close();
        }
    }

    /**
     * Splits a short file name into a one-character prefix, a run number of digits, the part after
     * the underscore and the extension after the last dot; for A123_12.T5 the groups are A, 123,
     * 12 and T5.
     */
    private Pattern pattern = Pattern
        .compile("^(.)([0123456789]+)_(.+)\\.(.+)$");
    private String  emailAddresses;
    private String  emailServer;
    private String  fromAddress;
    private boolean debug;
    /**
     * Seconds to wait for a reply and seconds to pause before a retry; initialize may replace both
     * defaults.
     */
    private int     replyTimeout  = 60;
    private int     replySleep    = 30;
    private String  serverHost;
    private String  serverPort;

    //
    // Socket used to communicate with composite server.
    //
    private ClientSocket socket;

    //
    // This is true when we are trying to extract the result information
    // from the socket connection to the composite server.
    //
    private volatile boolean extracting;

    //
    // The ExtractedData object used to read the results from the composite
    // server.
    //
    private ExtractedData ed;

    //
    // Directory where reply files are written.
    //
    private String replyDirectory;
    /**
     * Appended after the run number in the reply file name; initialize sets it to the empty string
     * when the property is absent.
     */
    private String replyFileExtension;

    //
    // If this value is true and the composite server returns success for a
    // file, we do NOT create a reply file.
    //
    private boolean removeSuccessReplyFiles;

    //
    // Process a file.
    //
    private int process(File file) throws IOException
    {
        // Returns CONNECTION_ERROR when no connection is made, or DATA_ERROR (after closing the
        // socket) when the file is missing; otherwise it returns the status from results. A
        // ReplyException from getResults propagates to the caller, which retries.
        BufferedReader br;
        int status;

        socket = new ClientSocket();
        if (socket.initializeSocket(serverHost, serverPort, null) == null) {
            if (debug) {
                System.out.println("Failed to get connection to server socket.");
            }
            return CONNECTION_ERROR;
        }

        if (debug) {
            System.out.println("Obtained connection to server.");
        }

        // The file is checked only after connecting, so a missing file still opens and then closes
        // a connection.
        if (!file.exists()) {
            System.out.println("File does not exist: " + file.getAbsolutePath());
            socket.close();
            return DATA_ERROR;
        }

        br = new BufferedReader(new FileReader(file));
        socket.sendFile(br);
        br.close();

        if (debug) {
            System.out.println("Start receiving results from server.");
        }

        socket.getResults();

        if (debug) {
            System.out.println("Results received from server.");
        }

        // The finally block closes the socket even if writing the reply file or sending mail
        // throws.
        try {
            status = results(ed.getStandardOut(), file.getName());
        }
        finally {
            socket.close();
        }
        if (debug) {
            System.out.println("Server connection terminated normally.");
        }

        return status;
    }

    /**
     * Only a message list holding exactly the one entry Success counts as success, giving
     * SUCCESSFUL, and anything else gives DATA_ERROR. A name that fails the pattern, or whose part
     * after the underscore is neither 12 nor 10c, returns DATA_ERROR before anything is written.
     */
    private int results(List<String> messages, String fileName)
        throws IOException
    {
        Matcher m;
        String  prefix;
        String  runNumber;
        String  testCell;
        String  shortFileName;
        int     i;
        boolean success;

        //
        // Strip away any prefix up to the last '#'.
        //
        i = fileName.lastIndexOf("#");
        // For x#A123_12.T5 the last # is at index 1, leaving A123_12.T5; a name without # is used
        // whole.
        shortFileName = i < 0 ? fileName : fileName.substring(i + 1);

        m = pattern.matcher(shortFileName);

        if (!m.matches() || !(m.group(3).equals("12") || m.group(3).equals("10c"))) { 
        	System.out.println("Unrecognized composite file name: " + fileName);
            return DATA_ERROR;
        }

        prefix = m.group(1).toUpperCase();
        runNumber = m.group(2);
        testCell = m.group(4);

        //
        // Process the list of returned values from the composite server.
        //
        List<String> lines = new ArrayList<String>();

        success = messages.size() == 1 && messages.get(0).equals("Success");

        StringBuilder sb = new StringBuilder();
        // Only the part of the local host name before the first dot is used, upper-cased, so
        // host.domain gives HOST.
        String hostname = InetAddress.getLocalHost().getHostName();
        String[] tokens = hostname.split("\\.");

        //
        // Put together the reply information. The "messages" list might have
        // error messages.
        //
        sb.append("DATA")
          .append(" ")
          .append(prefix.toLowerCase())
          .append(runNumber)
          .append(" ")
          .append(testCell)
          .append(" ")
          .append(runNumber)
          .append(" ")
          .append(tokens[0].toUpperCase());

        // With the earlier example the first line reads DATA a123 T5 123 HOST; on failure a *error
        // line follows, then each server message on its own line.
        if (!success) {
            sb.append(System.getProperty("line.separator"))
              .append("*error");
            for (String s : messages) {
                sb.append(System.getProperty("line.separator"))
                  .append(s);
            }
        }

        //
        // Create the reply file.
        //
        if (!removeSuccessReplyFiles || !success) {
            // A reply file is written for every failure, and for a success unless
            // removeSuccessReplyFiles is set; run number 123 with extension .rpl gives
            // replyDirectory/emg.123.rpl, and FileWriter replaces any existing file of that name.
            StringBuilder replyFileName = new StringBuilder();
            replyFileName.append(replyDirectory)
                         .append(System.getProperty("file.separator"))
                         .append("emg.")
                         .append(runNumber)
                         .append(replyFileExtension);

            PrintWriter pw = new PrintWriter(
                new FileWriter(replyFileName.toString()));
            pw.println(sb.toString());
            pw.close();

            //
            // Send this information to any of the interested email addresses, if so configured.
            //
            if (emailServer != null) {
                // initialize sets emailServer only when reply addresses are configured, so mail
                // goes out only then, and only for replies that were also written to a file.
                SendMail.setMailServerSession(emailServer);
                SendMail.sendMail(fromAddress, emailAddresses, runNumber, sb.toString());
            }
        }

        return success ? SUCCESSFUL : DATA_ERROR;
    }

    //
    // Process a file, retrying while no reply arrives in time.
    //
    @Override
    public int process(File file, File holdDirectory)
    {
        // Loops until the private process returns or fails for a reason other than a reply
        // timeout. A timeout closes the socket, sleeps replySleep seconds and retries with no
        // limit on attempts; any other exception is printed and yields CONNECTION_ERROR.
        boolean done;
        int result = 0;

        done = false;

        while (!done) {
            try {
                result = process(file);
                done = true;
            }
            catch(Exception e) {
                if (e instanceof ReplyException) {
                    System.out.println("Failed to receive a reply "
                                       + "in the expected time - retrying.");
                    try {
                        socket.close();
                    }
                    catch(IOException ioe) {
                        System.out.println("Error trying to close socket: "
                                           + ioe.getMessage());
                    }
                    try {
                        Thread.sleep(replySleep * 1000);
                    } catch(InterruptedException ie) {
                    }
                }
                else {
                    result = CONNECTION_ERROR;
                    done = true;
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    //
    // Perform any initialization needed before invoking the process() method.
    //
    @Override
    public String initialize(File[][] sourceDirectories)
    {
        // Loads settings from CyflexLib properties and returns null when they are usable. A
        // missing or non-numeric server_port returns an error message, since parseInt throws
        // NumberFormatException for null as well. A non-numeric reply_timeout or reply_sleep, or
        // reply addresses without a mail server, ends the process with exit code 7. Empty or
        // absent timeout values keep the defaults of 60 and 30.
        String s;
        replyDirectory = CyflexLib.getProperty(
            "cyflex.extdatman.reply_directory");
        serverHost = CyflexLib.getProperty("cyflex.extdatman.server_host");
        serverPort = CyflexLib.getProperty("cyflex.extdatman.server_port");

        try {
            Integer.parseInt(serverPort);
        } catch(NumberFormatException ex) {
            return "Bad server_port value: " + serverPort;
        }

        s = CyflexLib.getProperty( "cyflex.extdatman.debug");
        debug = s != null && s.equalsIgnoreCase( "true");

        s = CyflexLib.getProperty( "cyflex.extdatman.reply_timeout");
        if (s != null && !s.isEmpty()) {
            try {
                replyTimeout = Integer.parseInt(s);
            } catch(NumberFormatException nfe) {
                System.out.println(
"cyflex.extdatman.reply_timeout property had a bad integer value: " + s);
                System.exit(7);
            }
        }

        s = CyflexLib.getProperty( "cyflex.extdatman.reply_sleep");
        if (s != null && !s.isEmpty()) {
            try {
                replySleep = Integer.parseInt(s);
            } catch(NumberFormatException nfe) {
                System.out.println(
"cyflex.extdatman.reply_sleep property had a bad integer value: " + s);
                System.exit(7);
            }
        }

        replyFileExtension =
            CyflexLib.getProperty("cyflex.extdatman.reply_file_extension");
        if (replyFileExtension == null) {
            replyFileExtension = "";
        }

        s = CyflexLib.getProperty(
            "cyflex.extdatman.remove_successful_replies");
        removeSuccessReplyFiles = s != null
                                  && s.equalsIgnoreCase(
                                      "true");
        //
        // Check for email related properties
        //
        emailAddresses = CyflexLib.getProperty("cyflex.extdatman.email_reply_addresses");
        if (emailAddresses != null && !emailAddresses.isEmpty()) {
            emailServer = CyflexLib.getProperty("cyflex.extdatman.email_server");
            if (emailServer == null || emailServer.isEmpty()) {
                System.out.println("If cyflex.extdatman.email_reply_addresses is\nspecified, cyflex.extdatman.email_server is required.");
                System.exit(7);
            }
            fromAddress = CyflexLib.getProperty("cyflex.extdatman.email_from_address");
            if (fromAddress == null || fromAddress.isEmpty()) {
                // A built-in sender is used when no from address is configured.
                fromAddress = "reply_sender@mail.example";
            }
        }

        return null;
    }
}
