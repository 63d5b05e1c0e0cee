/*
 * Runs two emission files through one ExternalDataManager against a local SFTP server and a local
 * mail server, then writes three gateway replies and runs a second pass to check where files,
 * replies and mail end up. The settings are installed globally through CyflexLib.setProperties,
 * and the system properties user.home and mail.smtp.port are changed for the whole JVM, so
 * user.home is saved first and restored in the finally block. The replies are written only after
 * the first pass, so the files they name are already in hold/.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.sytaria.cyflex.applications.cummins_transfers.ExternalFileTransferTest;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import stubs.sftp.SftpServer;
import stubs.smtp.SmtpServer;

/**
 * EmissionsDataType sends emission files by SFTP (host key checked against ~/.ssh/known_hosts) and
 * keeps them in hold/ until the gateway's reply: a one-line reply moves the file to complete/, a
 * longer one stays beside it in hold/ and is mailed to the lab; a reply without a testcell is removed.
 */
public class EmissionsDataTypeTest {

    @Test
    public void sendsFileAndHandlesReplies() throws Exception {
        Path tmp = Files.createTempDirectory("emissions");
        Files.createDirectories(tmp.resolve("gateway/incoming"));
        // The SFTP server serves tmp/gateway on the fixed port 22 with these credentials; start
        // fails if that port is already bound.
        SshServer sftp = SftpServer.start(tmp.resolve("gateway"), 22, "gateway", "gateway_pw");
        int smtpPort;
        // Binding port 0 lets the system choose a free port; the socket is closed at once and only
        // its number is kept for the mail server.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            smtpPort = free.getLocalPort();
        }
        GreenMail smtp = SmtpServer.start(smtpPort);
        // Saved so the finally block can put it back after the switch to the temporary home below.
        String home = System.getProperty("user.home");
        // Writes the server's host key into tmp/home before user.home points there, so the first
        // SFTP connection already finds it.
        ExternalFileTransferTest.knownHosts(sftp, tmp.resolve("home"));
        File base = tmp.resolve("emissions").toFile();
        // Loads the emissions settings and creates ready/cell1, hold and complete under base.
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/emissions.properties", base);
        new File(base, "replies").mkdirs();
        // The second pass reads the gateway replies from this folder.
        p.setProperty("cyflex.extdatman.reply_directory", new File(base, "replies").getPath());
        CyflexLib.setProperties(p);
        System.setProperty("mail.smtp.port", Integer.toString(smtpPort));
        System.setProperty("user.home", tmp.resolve("home").toString());
        MimeMessage[] mails;
        // Copies the same sample under two run names, so run42 and run43 differ only in their
        // names.
        for (String run : new String[] {"run42", "run43"})
            Files.copy(Path.of("cyflex_home/extdatman/samples/emis_run42.dat"), base.toPath().resolve("ready/cell1/" + run + "_10c.cell1"));
        try {
            ExternalDataManager manager = new ExternalDataManager();
            assertTrue(manager.findFiles());
            assertTrue(Files.exists(tmp.resolve("gateway/incoming/run42_10c.cell1")));
            assertTrue(new File(base, "hold/cell1/run43_10c.cell1").exists());

            // r42 and r43 each name a run and cell1, while r44 names only a run.
            Files.writeString(base.toPath().resolve("replies/r42"), "OK run42 cell1\n");
            Files.writeString(base.toPath().resolve("replies/r43"), "ERROR run43 cell1\nNOX analyzer span check failed\n");
            Files.writeString(base.toPath().resolve("replies/r44"), "OK run44\n");
            assertTrue(manager.findFiles());
            // Waits up to 5000 ms for at least one message and fails the test if none arrives.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            // Read before the finally block stops the mail server.
            mails = smtp.getReceivedMessages();
        } finally {
            // The target is a static field shared by every ExternalDataManager in this JVM, so it
            // is reset to COMPLETE for the tests that run later.
            ExternalDataManager.SUCCESSFUL_PROCESSING_TARGET = ExternalDataManager.COMPLETE;
            System.setProperty("user.home", home);
            sftp.stop();
            smtp.stop();
        }
        assertTrue(new File(base, "complete/cell1/run42_10c.cell1").exists());
        // The two-line reply r43 stays in hold/cell1 beside the data file it answers.
        assertTrue(new File(base, "hold/cell1/r43").exists());
        // r44 names no cell, so it is deleted from replies instead of being filed.
        assertFalse(new File(base, "replies/r44").exists());
        assertEquals(1, mails.length);
        // The mail body carries the second line of r43.
        assertTrue(((String) mails[0].getContent()).contains("NOX analyzer span check failed"));
    }
}
