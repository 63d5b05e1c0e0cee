/*
 * Each test builds an incoming SFTP folder, a received folder and a problems folder under a fresh
 * JUnit temporary directory. It then writes a config by plain text replacement on the shipped
 * properties and runs the receiving program as a child process through DARTSFSExtDatManTest.start.
 * The test polls the program's log until the expected result appears and stops it through its stop
 * file. The finally blocks kill the process and stop the servers even when waiting fails. The
 * checks then look at the received and problems folders and at the loader's output.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.hopper.LoadingServer;
import stubs.sftp.SftpServer;

import com.sytaria.cyflex.applications.cummins_transfers.ExternalFileTransferTest;

/**
 * ReceiveCumminsData run as its own process against the SFTP stand-in (port 22, as the program fixes it)
 * and the PAM loading stand-in on a free port: a "transfer" type file is filed under site/cell/type and
 * removed from the server, a PAM file the loader rejects goes to problems/ with a .msg file holding the
 * loader's errors, and nothing else does (not the listing's "." and ".."). It ends through its stop file.
 * The server's host key must be in ~/.ssh/known_hosts.
 */
public class ReceiveCumminsDataTest {
    /**
     * JUnit gives each test its own empty directory, so files from one test never reach another.
     */
    @TempDir
    Path dir;

    @Test
    void filesTransferTypeAndPutsRejectedPamInProblems() throws Exception {
        Files.createDirectories(dir.resolve("sftp/incoming"));
        Files.createDirectories(dir.resolve("received"));
        Files.createDirectories(dir.resolve("problems"));
        // The name LAB_cell1_notes_261217120000 is filed as received/LAB/cell1/notes/261217120000,
        // one folder for each underscore-separated part before the last.
        Files.writeString(dir.resolve("sftp/incoming/LAB_cell1_notes_261217120000"), "oil changed\n");
        Files.copy(Path.of("cyflex_home/extdatman/samples/eng1_13_bad.pam"), dir.resolve("sftp/incoming/LAB_cell1_pam_261217120001"));
        LoadingServer loader = LoadingServer.start(0, dir.resolve("loaded").toFile());
        Path config = dir.resolve("receive.properties"), log = dir.resolve("receive.log");
        // The replacements match exact shipped text, such as socketPort=7401, interval=5 and
        // retryInterval=10. If the shipped file spells them differently, nothing is replaced and
        // the original values stay.
        Files.writeString(config, Files.readString(Path.of("cyflex_home/extdatman/receive_cummins.properties"))
            .replace("cyflex_home/extdatman/receive", dir.toString()).replace("socketPort=7401", "socketPort=" + loader.getPort())
            .replace("interval=5", "interval=1").replace("retryInterval=10", "retryInterval=1"));
        SshServer sftp = SftpServer.start(dir.resolve("sftp"), 22, "gateway", "gateway_pw");
        // java.io.tmpdir: the program fetches each PAM file into a temporary file.
        Process program = DARTSFSExtDatManTest.start(log, "-Djava.io.tmpdir=" + dir, "-Duser.home=" + ExternalFileTransferTest.knownHosts(sftp, dir.resolve("home")),
            "com.sytaria.cyflex.extdatman.ReceiveCumminsData", "-config", config.toString());
        File problems = dir.resolve("problems").toFile();
        try {
            // Waits until the notes file has been filed and a .msg file exists for the rejected
            // PAM file.
            DARTSFSExtDatManTest.await(log, () -> Files.exists(dir.resolve("received/LAB/cell1/notes/261217120000"))
                && problems.list((d, name) -> name.startsWith("LAB_cell1_pam_261217120001.msg.")).length > 0);
            DARTSFSExtDatManTest.stop(program, dir.resolve("stop"), log);
        } finally {
            // Run after the normal stop as well, so the child process is gone even when the wait
            // or the stop failed.
            program.destroyForcibly();
            sftp.stop();
            loader.close();
        }
        assertEquals("oil changed\n", Files.readString(dir.resolve("received/LAB/cell1/notes/261217120000")));
        assertTrue(Files.notExists(dir.resolve("sftp/incoming/LAB_cell1_notes_261217120000")));
        File message = problems.listFiles((d, name) -> name.startsWith("LAB_cell1_pam_261217120001.msg."))[0];
        assertTrue(Files.readString(message.toPath()).contains("TORQUE n/a"), message.getName());
        // Takes the text from the last dot onward, so a name X.msg.<stamp> gives .<stamp>. The
        // copy of the rejected file carries the same suffix.
        String stamp = message.getName().substring(message.getName().lastIndexOf('.'));
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/eng1_13_bad.pam")),
            Files.readString(dir.resolve("problems/LAB_cell1_pam_261217120001" + stamp)));
        // The loader wrote nothing, since the only PAM file here was rejected.
        assertTrue(Files.notExists(dir.resolve("loaded/pamload.loaded")));
        // Every entry belongs to the rejected PAM file, so neither the notes file nor any listing
        // entry was put here.
        for (String name : problems.list())
            assertTrue(name.startsWith("LAB_cell1_pam_261217120001."), name);
    }

    @Test
    void leavesNoTemporaryPamFilesAndPutsARejectedPamFileInProblemsOnce() throws Exception {
        Files.createDirectories(dir.resolve("sftp/incoming"));
        Files.createDirectories(dir.resolve("received"));
        Files.createDirectories(dir.resolve("problems"));
        // One PAM file the loader accepts and one it rejects.
        Files.copy(Path.of("cyflex_home/extdatman/samples/eng1_12.pam"), dir.resolve("sftp/incoming/LAB_cell1_pam_261217120002"));
        Files.copy(Path.of("cyflex_home/extdatman/samples/eng1_13_bad.pam"), dir.resolve("sftp/incoming/LAB_cell1_pam_261217120001"));
        LoadingServer loader = LoadingServer.start(0, dir.resolve("loaded").toFile());
        Path config = dir.resolve("receive.properties"), log = dir.resolve("receive.log");
        Files.writeString(config, Files.readString(Path.of("cyflex_home/extdatman/receive_cummins.properties"))
            .replace("cyflex_home/extdatman/receive", dir.toString()).replace("socketPort=7401", "socketPort=" + loader.getPort())
            .replace("interval=5", "interval=1").replace("retryInterval=10", "retryInterval=1"));
        SshServer sftp = SftpServer.start(dir.resolve("sftp"), 22, "gateway", "gateway_pw");
        Process program = DARTSFSExtDatManTest.start(log, "-Djava.io.tmpdir=" + dir, "-Duser.home=" + ExternalFileTransferTest.knownHosts(sftp, dir.resolve("home")),
            "com.sytaria.cyflex.extdatman.ReceiveCumminsData", "-config", config.toString());
        try {
            // Waits until the good file is loaded and the bad one has its .msg file.
            DARTSFSExtDatManTest.await(log, () -> Files.exists(dir.resolve("loaded/pamload.loaded"))
                && dir.resolve("problems").toFile().list((d, name) -> name.startsWith("LAB_cell1_pam_261217120001.msg.")).length > 0);
            // Three more polls: the rejected file is not sent to the loader again.
            Thread.sleep(3500);
            DARTSFSExtDatManTest.stop(program, dir.resolve("stop"), log);
        } finally {
            program.destroyForcibly();
            sftp.stop();
            loader.close();
        }
        // With java.io.tmpdir set to dir, leftover temporary PAM files would show up here as
        // pam*.dat.
        assertEquals(0, dir.toFile().list((d, name) -> name.startsWith("pam") && name.endsWith(".dat")).length);
        String[] problems = dir.resolve("problems").toFile().list();
        // Exactly two entries, the copy and its .msg file, show that the rejected file was filed
        // once across the extra polls.
        assertEquals(2, problems.length, String.join(" ", problems));
        assertTrue(Files.notExists(dir.resolve("sftp/incoming/LAB_cell1_pam_261217120001")));
    }

    @Test
    void testModeRetrievesAPamFileIntoTheTargetDirectory() throws Exception {
        Files.createDirectories(dir.resolve("sftp/incoming"));
        Files.createDirectories(dir.resolve("received"));
        Files.createDirectories(dir.resolve("problems"));
        Files.copy(Path.of("cyflex_home/extdatman/samples/eng1_12.pam"), dir.resolve("sftp/incoming/LAB_cell1_pam_261217120002"));
        Path config = dir.resolve("receive.properties"), log = dir.resolve("receive.log");
        Files.writeString(config, Files.readString(Path.of("cyflex_home/extdatman/receive_cummins.properties"))
            .replace("cyflex_home/extdatman/receive", dir.toString()).replace("interval=5", "interval=1"));
        SshServer sftp = SftpServer.start(dir.resolve("sftp"), 22, "gateway", "gateway_pw");
        Process program = DARTSFSExtDatManTest.start(log, "-Duser.home=" + ExternalFileTransferTest.knownHosts(sftp, dir.resolve("home")),
            "com.sytaria.cyflex.extdatman.ReceiveCumminsData", "-test", "-config", config.toString());
        try {
            // "uccessful" matches the log word with either a capital or a small first letter.
            DARTSFSExtDatManTest.await(log, () -> DARTSFSExtDatManTest.read(log).contains("uccessful"));
            DARTSFSExtDatManTest.stop(program, dir.resolve("stop"), log);
        } finally {
            program.destroyForcibly();
            sftp.stop();
        }
        // In test mode the file lands directly in received under its server name, with no site,
        // cell or type folders.
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/eng1_12.pam")),
            Files.readString(dir.resolve("received/LAB_cell1_pam_261217120002")));
    }

    @Test
    void fetchesNothingFromAHostWhoseKeyIsNotKnown() throws Exception {
        Files.createDirectories(dir.resolve("sftp/incoming"));
        Files.createDirectories(dir.resolve("received"));
        Files.createDirectories(dir.resolve("problems"));
        Files.writeString(dir.resolve("sftp/incoming/LAB_cell1_notes_261217120000"), "oil changed\n");
        Path config = dir.resolve("receive.properties"), log = dir.resolve("receive.log");
        Files.writeString(config, Files.readString(Path.of("cyflex_home/extdatman/receive_cummins.properties"))
            .replace("cyflex_home/extdatman/receive", dir.toString()).replace("retryInterval=10", "retryInterval=1"));
        SshServer sftp = SftpServer.start(dir.resolve("sftp"), 22, "gateway", "gateway_pw");
        // user.home without a known_hosts.
        Process program = DARTSFSExtDatManTest.start(log, "-Duser.home=" + dir,
            "com.sytaria.cyflex.extdatman.ReceiveCumminsData", "-config", config.toString());
        try {
            // Waits for the log to show the refused host key for localhost.
            DARTSFSExtDatManTest.await(log, () -> DARTSFSExtDatManTest.read(log).contains("reject HostKey: localhost"));
            DARTSFSExtDatManTest.stop(program, dir.resolve("stop"), log);
        } finally {
            program.destroyForcibly();
            sftp.stop();
        }
        // No site folder shows that nothing was fetched.
        assertTrue(Files.notExists(dir.resolve("received/LAB")));
    }
}
