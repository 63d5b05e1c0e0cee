/*
 * Runs three data types in turn against one shared loading server, each through run(), which gives
 * the type its own folder set under tmp/<type>, installs that type's settings, copies a single
 * sample into ready/cell1 and runs one pass. The server stays open across all three runs and is
 * closed only after the last one. The checks then read the reply folder, the hold folder and the
 * server's loaded files.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.hopper.LoadingServer;

/**
 * The data types that talk to the hopper socket server (stand-in): CompositeDataType writes the
 * server's verdict as reply file emg.<run><ext>, ParticulateDataType writes the LIMS reply named in
 * the file's header, and a PAM file rejected through PAMSSLDataType goes to hold/ with its error file.
 */
public class HopperDataTypesTest {

    /**
     * Sets both socketPort and server_port to the server's port. The result of findFiles is
     * ignored, so the assertions alone decide whether the file was handled.
     */
    static File run(String type, String sample, LoadingServer server, Path tmp) throws Exception {
        File base = tmp.resolve(type).toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/" + type + ".properties", base);
        p.setProperty("cyflex.extdatman.socketPort", Integer.toString(server.getPort()));
        p.setProperty("cyflex.extdatman.server_port", Integer.toString(server.getPort()));
        new File(base, "replies").mkdirs();
        p.setProperty("cyflex.extdatman.reply_directory", new File(base, "replies").getPath());
        CyflexLib.setProperties(p);
        Files.copy(Path.of("cyflex_home/extdatman/samples", sample), base.toPath().resolve("ready/cell1/" + sample));
        new ExternalDataManager().findFiles();
        return base;
    }

    @Test
    public void compositeParticulateAndPamSslReplies() throws Exception {
        Path tmp = Files.createTempDirectory("hopper");
        LoadingServer server = LoadingServer.start(0, tmp.resolve("loaded").toFile());

        File composite = run("composite", "a123_12.c7", server, tmp);
        assertTrue(new File(composite, "complete/cell1/a123_12.c7").exists());
        // The composite verdict is filed in replies as emg.123.txt and starts with a DATA line for
        // a123 c7.
        assertTrue(Files.readString(composite.toPath().resolve("replies/emg.123.txt")).startsWith("DATA a123 c7 123 "));
        // The server's loaded file for the composite type holds the sample's CO2 value.
        assertTrue(Files.readString(tmp.resolve("loaded/emis_composite.loaded")).contains("CO2 612.5"));

        File particulate = run("particulate", "p77.dat", server, tmp);
        // The particulate reply is named part0077 and holds exactly the header line and *success.
        assertEquals("PARTICULATE 0077\n*success\n", Files.readString(particulate.toPath().resolve("replies/part0077")));

        File pamssl = run("pamssl", "eng1_13_bad.pam", server, tmp);
        // Closed after the last run, because all three runs use this server.
        server.close();
        assertTrue(new File(pamssl, "hold/cell1/eng1_13_bad.pam").exists());
        assertTrue(Files.readString(pamssl.toPath().resolve("hold/cell1/eng1_13_bad.pam.err")).contains("TORQUE n/a"));
    }
}
