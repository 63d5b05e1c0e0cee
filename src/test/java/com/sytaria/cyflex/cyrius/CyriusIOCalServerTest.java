/*
 * Starts a trace-tree socket server in a second JVM on a free port, then runs CyriusIOCalServer on
 * a daemon thread with a config that points module discovery at a stub script. The test then talks
 * the server's line protocol over one socket: start discovery with CONF, poll until it reports
 * done, read module count and info, and set and read back an asset's state and due date. An
 * unknown asset must answer FAIL.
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
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CyriusIOCalServer -test runs module discovery, matches the discovered module in the Cyrius
 * trace tree and reads and writes equipment state and due date of an asset.
 */
class CyriusIOCalServerTest {
    @TempDir
    Path dir;

    /**
     * Opening port 0 and closing the socket yields a port number for another listener to use.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Daemon threads do not keep the JVM running after the test ends, even though the server loop
     * does not return.
     */
    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    void discoversModulesAndUpdatesAssets() throws Exception {
        // The tree file from EquipmentReportTest names port 9201; that text is replaced with the
        // free port the tree server will use.
        Path tt = EquipmentReportTest.cyriusTree(dir);
        int treePort = freePort();
        Files.writeString(tt, Files.readString(tt).replace("9201", Integer.toString(treePort)));
        // The tree server runs in its own JVM on the same class path, with its output going to
        // tree.log so readiness can be checked.
        Process treeServer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "com.sytaria.cyflex.trace_tree.DBTTSocketServer",
            Integer.toString(treePort)).redirectErrorStream(true).redirectOutput(dir.resolve("tree.log").toFile()).start();
        try {
            // Waits up to about 10 s (100 × 100 ms) for "started" in the log.
            for (int i = 0; i < 100 && !Files.readString(dir.resolve("tree.log")).contains("started"); i++)
                Thread.sleep(100);
            talk(dir, treePort);
        } finally {
            // The child JVM is stopped even if the protocol checks fail.
            treeServer.destroy();
        }
    }

    private void talk(Path dir, int treePort) throws Exception {
        // An extra pause gives the tree server time to accept connections after logging "started".
        Thread.sleep(300);

        int port = freePort();
        Path discovered = dir.resolve("discovered.txt");
        Path config = dir.resolve("cal_server.config");
        // start_conf is the discovery command, the stub script plus its output file, and
        // mod_disc_info reads that same file; the other keys name the asset properties and the
        // reference node.
        Files.writeString(config, "tdacs_cal_server.port_number=" + port + "\n"
            + "tdacs_cal_server.start_conf=" + Paths.get("stubs/bin/cyrius_discover_modules").toAbsolutePath() + " " + discovered + "\n"
            + "tdacs_cal_server.mod_disc_info=" + discovered + "\n"
            + "tdacs_cal_server.eqpt_state=EquipmentState\ntdacs_cal_server.cal_due_date=CalibrationDueDate\n"
            + "tdacs_cal_server.latest_cal_date=LatestCalibrationDate\ntdacs_cal_server.ref_node=TC101\n");
        CyriusIOCalServer server = new CyriusIOCalServer(new File(config.toString()), true);
        // process() serves the port, so it runs on a daemon thread while this thread acts as the
        // client.
        daemon(server::process);

        try (Socket socket = new Socket("localhost", port);
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            // CONF starts discovery and is acknowledged with CONF OK.
            out.println("CONF");
            assertEquals("CONF OK", in.readLine());
            String state = "CONF 1";
            // Polls every 100 ms, up to 100 times, while discovery reports CONF 1; CONF 2 means it
            // has finished.
            for (int i = 0; i < 100 && state.equals("CONF 1"); i++) {
                Thread.sleep(100);
                out.println("CONF ?");
                state = in.readLine();
            }
            assertEquals("CONF 2", state);
            out.println("MCOUNT ?");
            assertEquals("MCOUNT 1", in.readLine());
            out.println("MINFO 1 ?");
            // The single discovered module is reported as one line of fields after its index.
            assertEquals("MINFO 1 AI8 1 AI8-1", in.readLine());
            // Each setter echoes the command with OK, and the following query must return the
            // value just written.
            out.println("MSTATE XD-2 Repair");
            assertEquals("MSTATE XD-2 Repair OK", in.readLine());
            out.println("MSTATE XD-2 ?");
            assertEquals("MSTATE XD-2 Repair", in.readLine());
            // The due date is sent as yyyyMMdd digits.
            out.println("MDUE XD-2 20270601");
            assertEquals("MDUE XD-2 20270601 OK", in.readLine());
            out.println("MDUE XD-2 ?");
            assertEquals("MDUE XD-2 20270601", in.readLine());
            // An asset the tree does not hold gives the short reply MDUE FAIL.
            out.println("MDUE NOPE ?");
            assertEquals("MDUE FAIL", in.readLine());
        }
    }
}
