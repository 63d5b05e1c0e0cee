/*
 * Tests key-based login: a fresh 2048-bit RSA pair is made with JSch, its private half is written
 * where identityFile points, and the embedded SFTP server accepts only user transfer with a public
 * key matching that pair. One findFiles pass must then copy the sample into the remote tree and
 * move the local file to complete.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import stubs.sftp.SftpServer;

/**
 * SftpTransferExtDatMan logs in with a key (identityFile) and sends a complete file of ready/<cell>
 * to targetDirectory/<cell>/ of a remote ExternalDataManager (remoteIsExtDatMan=Y). The program's
 * constructor is private and main ends with System.exit, so the test builds it by reflection.
 */
public class SftpTransferExtDatManTest {

    @Test
    public void sendsFileWithKeyLogin() throws Exception {
        Path tmp = Files.createTempDirectory("sftptransfer");
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        key.writePrivateKey(tmp.resolve("id_rsa").toString());
        ByteArrayOutputStream publicKey = new ByteArrayOutputStream();
        key.writePublicKey(publicKey, "");
        // writePublicKey with an empty comment gives "type base64 [comment]", so only the first
        // two fields are compared with the server's PublicKeyEntry text.
        String[] expected = publicKey.toString().trim().split(" ");
        // The remote ready/cell1 under the server root must exist before the upload, since the
        // file lands there.
        Files.createDirectories(tmp.resolve("remote/remote/ready/cell1"));
        // The password argument is never used here; login goes through the public-key
        // authenticator set next.
        SshServer sftp = SftpServer.start(tmp.resolve("remote"), 22, "transfer", "unused");
        sftp.setPublickeyAuthenticator((user, k, session) -> user.equals("transfer")
            && PublicKeyEntry.toString(k).startsWith(expected[0] + " " + expected[1]));
        File base = tmp.resolve("out").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/sftp_transfer.properties", base);
        p.setProperty("cyflex.extdatman.identityFile", tmp.resolve("id_rsa").toString());
        CyflexLib.setProperties(p);
        Files.copy(Path.of("cyflex_home/extdatman/samples/eng1_12.pam"), base.toPath().resolve("ready/cell1/eng1_12.pam"));
        try {
            Constructor<SftpTransferExtDatMan> c = SftpTransferExtDatMan.class.getDeclaredConstructor();
            // The private constructor must be made accessible before newInstance can call it.
            c.setAccessible(true);
            assertTrue(c.newInstance().findFiles());
        } finally {
            sftp.stop();
        }
        assertEquals(Files.readString(Path.of("cyflex_home/extdatman/samples/eng1_12.pam")),
            Files.readString(tmp.resolve("remote/remote/ready/cell1/eng1_12.pam")));
        assertTrue(new File(base, "complete/cell1/eng1_12.pam").exists());
    }
}
