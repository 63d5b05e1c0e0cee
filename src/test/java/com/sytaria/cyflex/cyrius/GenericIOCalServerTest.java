/*
 * Starts one GenericIOCalServer in test mode on a daemon thread, on a port written to a temp
 * config file. The tests then talk to it over TCP one line at a time. Each test opens its own
 * connection. The server and the channel values it holds are shared by every test.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GenericIOCalServer -test answers the calibration protocol on the simulator. */
class GenericIOCalServerTest {
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        // Frees the chosen port before the server binds it from the config.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File config = File.createTempFile("cal_server", ".config");
        config.deleteOnExit();
        Files.writeString(config.toPath(), "tdacs_cal_server.port_number=" + port + "\n");
        GenericIOCalServer server = new GenericIOCalServer(config, true);
        // As a daemon thread the server never blocks the JVM from exiting; nothing stops it
        // explicitly.
        Thread t = new Thread(server::process);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Sends each command and reads exactly one reply line before the next. The 10-second timeout
     * turns a missing reply into a failure instead of a hang.
     */
    private static String[] ask(String... commands) throws Exception {
        String[] answers = new String[commands.length];
        try (Socket socket = new Socket("localhost", port);
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            socket.setSoTimeout(10000);
            for (int i = 0; i < commands.length; i++) {
                out.println(commands[i]);
                answers[i] = in.readLine();
            }
        }
        return answers;
    }

    @Test
    void measuresAndSourcesOnTheSimulator() throws Exception {
        String[] a = ask("*IDN?", "MEASURE ai_301_1_4", "MEASURE di_301_1_4",
            "SOURCE ai_301_1_4 55.5", "MEASURE ai_301_1_4", "SOURCE do_301_1_4 OFF", "MEASURE do_301_1_4");
        assertEquals("ExampleMaker,CyFlex,0,1.0", a[0]);
        assertEquals("MEASURE ai_301_1_4 1234.0", a[1]);
        assertEquals("MEASURE di_301_1_4 ON", a[2]);
        assertEquals("SOURCE ai_301_1_4 55.5 OK", a[3]);
        // The value sourced just before is read back, so the simulator keeps each channel's state.
        assertEquals("MEASURE ai_301_1_4 55.5", a[4]);
        assertEquals("SOURCE do_301_1_4 OFF OK", a[5]);
        // A digital output sourced OFF reads back as 0.0.
        assertEquals("MEASURE do_301_1_4 0.0", a[6]);
    }

    @Test
    void moduleCommandsFailWithTheirReason() throws Exception {
        String[] a = ask("MCOUNT ?", "FAILMSG ?", "BOGUS", "FAILMSG ?");
        assertEquals("MCOUNT FAIL", a[0]);
        // FAILMSG reports the reason for the previous failure on the same connection. The second
        // FAILMSG shows that reason being replaced.
        assertEquals("FAILMSG Invalid command: Not available for generic IO", a[1]);
        assertEquals("BOGUS FAIL", a[2]);
        assertEquals("FAILMSG Unrecognized command: BOGUS", a[3]);
    }

    @Test
    void incompleteSourceAndMeasureFailAndTheServerGoesOn() throws Exception {
        String[] a = ask("SOURCE ai_301_1_4", "SOURCE ai_301_1_4 high", "MEASURE", "*IDN?");
        assertEquals("SOURCE FAIL", a[0]);
        // A non-numeric value gives the channel:ERR form, not the plain FAIL returned when the
        // value is missing.
        assertEquals("SOURCE ai_301_1_4:ERR", a[1]);
        assertEquals("MEASURE FAIL", a[2]);
        // A normal reply after three failures shows the connection and server still work.
        assertEquals("ExampleMaker,CyFlex,0,1.0", a[3]);
    }
}
