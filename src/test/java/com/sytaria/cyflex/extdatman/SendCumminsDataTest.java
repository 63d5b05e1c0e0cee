/*
 * Exercises the sender against an embedded SFTP server rooted in a temporary directory, once in
 * this JVM and once as a child process. The first test points user.home at a directory whose
 * known_hosts holds the server's key, so one findFiles pass uploads and moves the file. The second
 * gives the child a user.home without known_hosts, so the connection is refused and the file stays
 * in ready. Both tests build their settings with ExternalDataManagerPamTest.settings from the
 * shipped properties file, with the temporary emis directory as base.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.applications.cummins_transfers.ExternalFileTransferTest;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import stubs.sftp.SftpServer;

/**
 * SendCumminsData sends a complete file of cummins/emis/ready/<cell> by SFTP (port 22, as the code
 * fixes it) to the gateway stand-in, named <site>_<cell>_<type>_<name>; an incomplete file stays.
 * The gateway's host key must be in ~/.ssh/known_hosts.
 */
public class SendCumminsDataTest {

    @Test
    public void uploadsCompleteFileToGateway() throws Exception {
        Path tmp = Files.createTempDirectory("cummins");
        Files.createDirectories(tmp.resolve("gateway/incoming"));
        SshServer sftp = SftpServer.start(tmp.resolve("gateway"), 22, "gateway", "gateway_pw");
        // setProperty returns the previous user.home, which is kept so the finally block can
        // restore it for later tests in the same JVM.
        String home = System.setProperty("user.home", ExternalFileTransferTest.knownHosts(sftp, tmp.resolve("home")).toString());
        File base = tmp.resolve("emis").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/send_cummins.properties", base);
        CyflexLib.setProperties(p);
        Files.copy(Path.of("cyflex_home/extdatman/samples/emis_run42.dat"), base.toPath().resolve("ready/cell1/run42.dat"));
        // This file is written directly rather than copied from a sample, and the last assertion
        // expects it left in ready.
        Files.writeString(base.toPath().resolve("ready/cell1/run43.dat"), "EMISSIONS run 43\nNOX 2.0\n");
        try {
            SendCumminsData sender = new SendCumminsData();
            // findFiles runs one pass over the ready folders in this thread and must report true.
            assertTrue(sender.findFiles());
        } finally {
            // Restored before the assertions run, so a failed upload does not leave user.home
            // pointing into the temp directory.
            System.setProperty("user.home", home);
            sftp.stop();
        }
        // The expected name fills site LAB, cell cell1 and type emis ahead of the original file
        // name.
        Path sent = tmp.resolve("gateway/incoming/LAB_cell1_emis_run42.dat");
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/emis_run42.dat")), Files.readString(sent));
        assertTrue(new File(base, "complete/cell1/run42.dat").exists());
        assertTrue(new File(base, "ready/cell1/run43.dat").exists());
    }

    @Test
    public void sendsNothingToAGatewayWhoseKeyIsNotKnown() throws Exception {
        Path tmp = Files.createTempDirectory("cummins"), config = tmp.resolve("send.properties"), log = tmp.resolve("send.log");
        Files.createDirectories(tmp.resolve("gateway/incoming"));
        SshServer sftp = SftpServer.start(tmp.resolve("gateway"), 22, "gateway", "gateway_pw");
        File base = tmp.resolve("emis").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/send_cummins.properties", base);
        // The changed retry interval reaches the child only because it is stored in the file
        // written next.
        p.setProperty("cyflex.extdatman.retryInterval", "1");
        // The child reads its settings through -Dcyflex.properties, since CyflexLib.setProperties
        // in this JVM cannot reach another process.
        p.store(new FileWriter(config.toFile()), null);
        Files.copy(Path.of("cyflex_home/extdatman/samples/emis_run42.dat"), base.toPath().resolve("ready/cell1/run42.dat"));
        // Its own process, as it ends through its stop file with System.exit; user.home without a known_hosts.
        Process program = DARTSFSExtDatManTest.start(log, "-Dcyflex.properties=" + config, "-Duser.home=" + tmp,
            SendCumminsData.class.getName());
        try {
            // Waiting for the rejected host key in the log shows the child tried to connect before
            // it is stopped.
            DARTSFSExtDatManTest.await(log, () -> DARTSFSExtDatManTest.read(log).contains("reject HostKey: localhost"));
            // Stopping through the stop file lets the child end by itself; destroyForcibly in
            // finally only matters if it has not.
            DARTSFSExtDatManTest.stop(program, base.toPath().resolve("stop"), log);
        } finally {
            program.destroyForcibly();
            sftp.stop();
        }
        // An empty incoming directory shows that nothing was uploaded.
        assertEquals(0, tmp.resolve("gateway/incoming").toFile().list().length);
        assertTrue(new File(base, "ready/cell1/run42.dat").exists());
    }
}
