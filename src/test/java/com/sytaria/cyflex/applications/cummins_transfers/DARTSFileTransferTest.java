/*
 * Runs DARTS_file_transfer once against a local SFTP server rooted in a temporary tree and checks
 * the files it leaves behind. The setup builds the in and out directories for three types, makes
 * an RSA key pair for the key login, and writes copies of the shipped properties and data-types
 * files that point into the tree. It places one CMX submission and two DARTS answers. A watcher
 * thread creates the restart file once ToCMX holds three files, which ends process.
 */
package com.sytaria.cyflex.applications.cummins_transfers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import stubs.sftp.SftpServer;

/**
 * DARTS_file_transfer submits a file that CMX put in FromCMX with a DARTS type to <type>/in over its
 * key-login DARTS session and answers CMX with a SUCCESS reply; each DARTS answer found in <type>/out goes
 * to ToCMX as REPLY#SGS#<cell>#<type>#<name> with its own type, headed SUCCESS for .ok. The run ends through
 * the restart file.
 */
public class DARTSFileTransferTest {

    @Test
    public void submitsToDartsAndForwardsDartsAnswer() throws Exception {
        Path tmp = Files.createTempDirectory("dartsft");
        Path sftp = tmp.resolve("sgs/sftp");
        for (String d : new String[] {"sftp/FromCMX", "sftp/ToCMX", "sftp/PAMheader/in", "sftp/PAMheader/out", "sftp/PAMdatapoint/in",
                "sftp/PAMdatapoint/out", "sftp/mua_data/in", "sftp/mua_data/out", "receive/problems", "transfer"})
            Files.createDirectories(tmp.resolve("sgs").resolve(d));
        Files.createDirectories(tmp.resolve("darts"));
        // The public half is given to the server and the private half to the program, so that the
        // DARTS session logs in by key.
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        key.writePrivateKey(tmp.resolve("darts/id_darts").toString());
        key.writePublicKey(tmp.resolve("darts/id_darts.pub").toString(), "");
        Properties main = ExternalFileTransferTest.config("cyflex_home/extdatman/darts_file_transfer.properties", tmp);
        main.setProperty("cyflex.extdatman.interval", "1");
        main.store(new FileWriter(tmp.resolve("main.properties").toFile()), null);
        ExternalFileTransferTest.config("cyflex_home/extdatman/eft_site_sgs.properties", tmp).store(
            new FileWriter(tmp.resolve("eft_site_sgs.properties").toFile()), null);
        Files.writeString(tmp.resolve("types.xml"),
            Files.readString(Path.of("cyflex_home/extdatman/darts_data_types.xml")).replace("cyflex_home/extdatman", tmp.toString()));
        // The name carries sender, cell, type and file name separated by '#'. The file is expected
        // to arrive as PAMdatapoint/in/cell1#p77.dat.
        Files.copy(Path.of("cyflex_home/extdatman/samples/p77.dat"), sftp.resolve("FromCMX/CMX#cell1#PAMdatapoint#p77.dat"));
        // One .ok answer and one .bad answer are used; their replies are headed SUCCESS and
        // UNSUCCESSFUL in turn.
        Files.writeString(sftp.resolve("PAMheader/out/cell1#h5.dat.ok"), "header loaded\n");
        Files.writeString(sftp.resolve("PAMdatapoint/out/cell1#p12.dat.bad"), "point refused\n");
        Path dartsReply = sftp.resolve("ToCMX/REPLY#SGS#cell1#PAMheader#h5.dat.ok");
        Path cmxReply = sftp.resolve("ToCMX/REPLY#CMX#cell1#PAMdatapoint#p77.dat.gz");
        SshServer server = SftpServer.start(sftp, 22, "gateway", "gateway_pw", tmp.resolve("darts/id_darts.pub"), null);
        // user.home points at a home holding the server's known-hosts entry, and the old value is
        // restored in the finally block.
        String home = System.setProperty("user.home", ExternalFileTransferTest.knownHosts(server, tmp.resolve("home")).toString());
        Thread watcher = new Thread(() -> {
            try {
                // Three replies are expected: one for each DARTS answer and one for the CMX
                // submission.
                while (sftp.resolve("ToCMX").toFile().list().length < 3)
                    Thread.sleep(100);
                tmp.resolve("sgs/restart").toFile().createNewFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        watcher.start();
        try {
            DARTS_file_transfer program = new DARTS_file_transfer(new String[] {"-config", tmp.resolve("main.properties").toString(),
                "-data_types", tmp.resolve("types.xml").toString()});
            program.restart = false;
            program.process();
        } finally {
            server.stop();
            System.setProperty("user.home", home);
        }
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/p77.dat")),
            Files.readString(sftp.resolve("PAMdatapoint/in/cell1#p77.dat")));
        assertEquals("SUCCESS\nheader loaded\n", Files.readString(dartsReply));
        assertEquals("UNSUCCESSFUL\npoint refused\n", Files.readString(sftp.resolve("ToCMX/REPLY#SGS#cell1#PAMdatapoint#p12.dat.bad")));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // The reply to CMX is gzip-compressed, so it is unpacked before it is compared.
        try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(cmxReply))) {
            in.transferTo(reply);
        }
        assertEquals("SUCCESS\n", reply.toString());
    }
}
