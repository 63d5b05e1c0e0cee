package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import stubs.sftp.SftpServer;

/**
 * SendCumminsData sends a complete file of cummins/emis/ready/<cell> by SFTP (port 22, as the code
 * fixes it) to the gateway stand-in, named <site>_<cell>_<type>_<name>; an incomplete file stays.
 */
public class SendCumminsDataTest {

    @Test
    public void uploadsCompleteFileToGateway() throws Exception {
        Path tmp = Files.createTempDirectory("cummins");
        Files.createDirectories(tmp.resolve("gateway/incoming"));
        SshServer sftp = SftpServer.start(tmp.resolve("gateway"), 22, "gateway", "gateway_pw");
        File base = tmp.resolve("emis").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/send_cummins.properties", base);
        CyflexLib.setProperties(p);
        Files.copy(Path.of("cyflex_home/extdatman/samples/emis_run42.dat"), base.toPath().resolve("ready/cell1/run42.dat"));
        Files.writeString(base.toPath().resolve("ready/cell1/run43.dat"), "EMISSIONS run 43\nNOX 2.0\n");
        try {
            SendCumminsData sender = new SendCumminsData();
            assertTrue(sender.findFiles());
        } finally {
            sftp.stop();
        }
        Path sent = tmp.resolve("gateway/incoming/LAB_cell1_emis_run42.dat");
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/emis_run42.dat")), Files.readString(sent));
        assertTrue(new File(base, "complete/cell1/run42.dat").exists());
        assertTrue(new File(base, "ready/cell1/run43.dat").exists());
    }
}
