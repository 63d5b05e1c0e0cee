/*
 * Runs external_file_transfer end to end against a local SFTP server that SftpServer starts on
 * port 22 with the login gateway/gateway_pw. Each test builds a temporary site with partnerSite
 * and then seeds files into ready/ or the SFTP root. In the first two tests, process() runs in
 * this JVM with user.home switched to a folder whose known_hosts lists the server's key. A
 * background thread in each of those tests writes the restart file once the expected file change
 * appears on disk, and a finally block restores user.home. The third test runs the program as its
 * own process with no known_hosts and ends it through the stop file.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import com.sytaria.cyflex.extdatman.DARTSFSExtDatManTest;

import stubs.sftp.SftpServer;

/**
 * external_file_transfer sends a file of send/<type>/ready/<cell> to the partner's SFTP folder as
 * LAB#<cell>#<type>#<name>.gz, files a partner file from the SFTP folder under receive/<type>/<cell>
 * and answers it with a REPLY, and moves the sent file to complete/ once the partner's SUCCESS reply
 * arrives. The run ends through the restart file, which makes process() return. The server's host key
 * must be in ~/.ssh/known_hosts.
 */
public class ExternalFileTransferTest {

    /**
     * The text goes in with the platform's default charset. Closing the stream through
     * try-with-resources writes the gzip trailer, and without that trailer a GZIPInputStream
     * reading the file would hit an unexpected end of stream.
     */
    static void gzip(Path file, String text) throws Exception {
        try (GZIPOutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
            out.write(text.getBytes());
        }
    }

    /**
     * Loads the shipped file, with its path taken relative to the working directory, and rewrites
     * every value but no key. For example, cyflex_home/extdatman/eft/send becomes <tmp>/eft/send,
     * so the program reads and writes only inside the temporary folder.
     */
    static Properties config(String file, Path tmp) throws Exception {
        Properties p = new Properties();
        p.load(new FileReader(file));
        for (String key : p.stringPropertyNames())
            p.setProperty(key, p.getProperty(key).replace("cyflex_home/extdatman", tmp.toString()));
        return p;
    }

    /** Writes the stand-in's host key to home/.ssh/known_hosts; returns home. */
    public static Path knownHosts(SshServer sftp, Path home) throws Exception {
        // createDirectories does nothing if .ssh already exists.
        Files.createDirectories(home.resolve(".ssh"));
        // Each key becomes one known_hosts line: the host name localhost, then the public key in
        // the OpenSSH form that PublicKeyEntry.toString gives.
        for (KeyPair key : sftp.getKeyPairProvider().loadKeys(null))
            Files.writeString(home.resolve(".ssh/known_hosts"), "localhost " + PublicKeyEntry.toString(key.getPublic()) + "\n");
        return home;
    }

    /**
     * A temporary folder with the shipped main and partner site settings pointed into it (main.properties,
     * site.properties), the SFTP root sftp/ with its partner folders, and a ready folder of cell1 for type.
     */
    static Path partnerSite(String type) throws Exception {
        Path tmp = Files.createTempDirectory("eft");
        Path sftpRoot = tmp.resolve("sftp");
        // to_partner receives what the program uploads, and the tests look there for sent files
        // and replies; from_partner holds what the partner site offers.
        Files.createDirectories(sftpRoot.resolve("to_partner"));
        Files.createDirectories(sftpRoot.resolve("from_partner"));
        // Only the cell1 ready folder, receive/problems and transfer are made here. The folders
        // the tests later check, such as receive/<type>/<cell>, complete/ and hold/, do not exist
        // beforehand, so the program has to create them.
        for (String d : new String[] {"eft/send/" + type + "/ready/cell1", "eft/receive/problems", "eft/transfer"})
            Files.createDirectories(tmp.resolve(d));
        Properties main = config("cyflex_home/extdatman/external_file_transfer.properties", tmp);
        // Both intervals are set to 1 in place of the shipped values. site_configs is pointed at
        // the site file written below, so the partner settings come from the temporary folder and
        // not from the shipped path.
        main.setProperty("cyflex.extdatman.interval", "1");
        main.setProperty("cyflex.extdatman.retryInterval", "1");
        main.setProperty("cyflex.extdatman.site_configs", tmp.resolve("site.properties").toString());
        main.store(new FileWriter(tmp.resolve("main.properties").toFile()), null);
        // The partner site file gets the same path rewrite and nothing else.
        config("cyflex_home/extdatman/eft_site_partner.properties", tmp).store(new FileWriter(tmp.resolve("site.properties").toFile()), null);
        return tmp;
    }

    @Test
    public void sendsReceivesAndCompletesOnReply() throws Exception {
        Path tmp = partnerSite("emis");
        Path sftpRoot = tmp.resolve("sftp");
        // The sample's text must come back unchanged out of the gzip file sent to the partner.
        Files.copy(Path.of("cyflex_home/extdatman/samples/emis_run42.dat"), tmp.resolve("eft/send/emis/ready/cell1/run42.dat"));
        // This file waits for the program from the start. The test expects it filed as
        // receive/notes/cell9/n1.txt, which means the second field gives the cell, the third the
        // type, and the last the name without .gz.
        gzip(sftpRoot.resolve("from_partner/PARTNER#cell9#notes#n1.txt.gz"), "partner notes\n");
        // The server is started before knownHosts, which reads the keys the server now holds.
        SshServer sftp = SftpServer.start(sftpRoot, 22, "gateway", "gateway_pw");
        // setProperty returns the previous user.home, which is kept so the finally block can
        // restore it.
        String home = System.setProperty("user.home", knownHosts(sftp, tmp.resolve("home")).toString());
        Path sent = sftpRoot.resolve("to_partner/LAB#cell1#emis#run42.dat.gz");
        File complete = tmp.resolve("eft/send/emis/complete/cell1/run42.dat").toFile();
        // Plays the partner site. It polls every 100 ms until the upload appears, then drops a
        // SUCCESS reply named REPLY# plus the sent file's name. It then waits for the data file to
        // reach complete/ and creates the restart file that makes process() return.
        Thread partner = new Thread(() -> {
            try {
                while (!Files.exists(sent))
                    Thread.sleep(100);
                gzip(sftpRoot.resolve("from_partner/REPLY#LAB#cell1#emis#run42.dat.gz"), "SUCCESS\n");
                while (!complete.exists())
                    Thread.sleep(100);
                tmp.resolve("eft/restart").toFile().createNewFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        partner.start();
        try {
            external_file_transfer program = new external_file_transfer(new String[] {"-config", tmp.resolve("main.properties").toString()});
            // The field is cleared before process() runs, and the run then ends through the
            // restart file written by the partner thread.
            program.restart = false;
            program.process();
        } finally {
            System.setProperty("user.home", home);
            sftp.stop();
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The upload is unpacked and compared as text with the original sample.
        try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(sent))) {
            in.transferTo(data);
        }
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/emis_run42.dat")), data.toString());
        assertTrue(complete.exists());
        // The partner file is filed unpacked under receive/notes/cell9, and its reply is named
        // REPLY# plus the partner file's full name.
        assertEquals("partner notes\n", Files.readString(tmp.resolve("eft/receive/notes/cell9/n1.txt")));
        assertTrue(Files.exists(sftpRoot.resolve("to_partner/REPLY#PARTNER#cell9#notes#n1.txt.gz")));
    }

    @Test
    public void sendsACompleteFileOlderThanTheIncompleteTime() throws Exception {
        Path tmp = partnerSite("pam");
        Path sftpRoot = tmp.resolve("sftp");
        Path data = tmp.resolve("eft/send/pam/ready/cell1/p1.dat");
        Files.writeString(data, "ENG1 7\n*DONE\n");
        // Backdates the file by 2 * 24 * 3600 * 1000 = 172,800,000 ms, which is two days. That is
        // the age this test needs the file to have beyond the incomplete time.
        data.toFile().setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        SshServer sftp = SftpServer.start(sftpRoot, 22, "gateway", "gateway_pw");
        String home = System.setProperty("user.home", knownHosts(sftp, tmp.resolve("home")).toString());
        Path sent = sftpRoot.resolve("to_partner/LAB#cell1#pam#p1.dat.gz");
        // Waits until the program has moved the data file out of ready/, then writes the restart
        // file. No reply is ever offered in this test.
        Thread watcher = new Thread(() -> {
            try {
                while (Files.exists(data))
                    Thread.sleep(100);
                tmp.resolve("eft/restart").toFile().createNewFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        watcher.start();
        try {
            // Unlike the first test, this run also passes -data_types with the shipped
            // eft_data_types.xml.
            external_file_transfer program = new external_file_transfer(new String[] {"-config", tmp.resolve("main.properties").toString(),
                "-data_types", "cyflex_home/extdatman/eft_data_types.xml"});
            program.restart = false;
            program.process();
        } finally {
            System.setProperty("user.home", home);
            sftp.stop();
        }
        assertTrue(Files.exists(sent));
        // With no partner reply, the moved file is found under hold/cell1 and not under complete/.
        assertTrue(tmp.resolve("eft/send/pam/hold/cell1/p1.dat").toFile().exists());
    }

    @Test
    public void sendsNothingToAHostWhoseKeyIsNotKnown() throws Exception {
        Path tmp = partnerSite("emis");
        Path sftpRoot = tmp.resolve("sftp"), log = tmp.resolve("eft.log");
        Files.copy(Path.of("cyflex_home/extdatman/samples/emis_run42.dat"), tmp.resolve("eft/send/emis/ready/cell1/run42.dat"));
        SshServer sftp = SftpServer.start(sftpRoot, 22, "gateway", "gateway_pw");
        // Its own process, as the stop file ends it with System.exit; its home has no known_hosts.
        Process program = DARTSFSExtDatManTest.start(log, "-Duser.home=" + tmp, external_file_transfer.class.getName(),
            "-config", tmp.resolve("main.properties").toString());
        try {
            // Polls the log until the program reports a connection failure.
            DARTSFSExtDatManTest.await(log, () -> DARTSFSExtDatManTest.read(log).contains("Connection failure"));
            // The finally block's destroyForcibly ends the process if it is still running, for
            // example when await or stop throws.
            DARTSFSExtDatManTest.stop(program, tmp.resolve("eft/stop"), log);
        } finally {
            program.destroyForcibly();
            sftp.stop();
        }
        // The whole log is the assertion message, so a failure shows what the program wrote.
        assertTrue(Files.readString(log).contains("reject HostKey: localhost"), Files.readString(log));
        // to_partner must still be empty: no file is uploaded after the host key is rejected.
        assertEquals(0, sftpRoot.resolve("to_partner").toFile().list().length);
    }
}
