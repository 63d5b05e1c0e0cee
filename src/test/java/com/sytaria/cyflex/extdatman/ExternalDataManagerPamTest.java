/*
 * Runs one ExternalDataManager pass over a good and a bad PAM sample against a local loading
 * server, and also calls pamload directly against a port with no listener. The settings helper is
 * shared by the other tests of the package: it loads a properties file and builds the folder
 * layout, and each caller must still install the result with CyflexLib.setProperties.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubs.hopper.LoadingServer;

/**
 * ExternalDataManager with the data type "pam" hands each complete PAM file of ready/<cell> to the
 * PAM loading server (stand-in) through pamload: a file the server loads goes to complete/, a file it
 * rejects goes to hold/ with its error file.
 */
public class ExternalDataManagerPamTest {

    /**
     * Reads the properties file relative to the working directory, points sourceDirectories at
     * base and the stop file at base/stop, and creates ready/cell1, hold and complete. Because
     * mkdirs leaves existing folders alone, calling it twice on the same base is harmless.
     */
    static Properties settings(String file, File base) throws Exception {
        Properties p = new Properties();
        p.load(new FileReader(file));
        p.setProperty("cyflex.extdatman.sourceDirectories", base.getPath());
        p.setProperty("cyflex.extdatman.stopFile", new File(base, "stop").getPath());
        for (String d : new String[] {"ready/cell1", "hold", "complete"})
            new File(base, d).mkdirs();
        return p;
    }

    @Test
    public void loadsGoodFileAndHoldsBadOneWithItsError() throws Exception {
        Path tmp = Files.createTempDirectory("pam");
        // Port 0 lets the server take a free port, read back with getPort; the files it loads are
        // written under tmp/loaded.
        LoadingServer server = LoadingServer.start(0, tmp.resolve("loaded").toFile());
        File base = tmp.resolve("pam").toFile();
        Properties p = settings("cyflex_home/extdatman/pam.properties", base);
        p.setProperty("cyflex.extdatman.socketPort", Integer.toString(server.getPort()));
        CyflexLib.setProperties(p);
        for (String name : new String[] {"eng1_12.pam", "eng1_13_bad.pam"})
            Files.copy(Path.of("cyflex_home/extdatman/samples", name), base.toPath().resolve("ready/cell1/" + name));

        ExternalDataManager manager = new ExternalDataManager();
        assertTrue(manager.findFiles());
        // Closed only after findFiles returns; the checks below read the files it has already
        // written.
        server.close();

        assertTrue(new File(base, "complete/cell1/eng1_12.pam").exists());
        assertTrue(new File(base, "hold/cell1/eng1_13_bad.pam").exists());
        // An empty ready/cell1 shows that both files were moved, not copied.
        assertEquals(0, new File(base, "ready/cell1").list().length);
        String error = Files.readString(base.toPath().resolve("hold/cell1/eng1_13_bad.pam.err"));
        assertTrue(error.contains("TORQUE n/a"), error);
        String loaded = Files.readString(tmp.resolve("loaded/pamload.loaded"));
        // The loaded text has the good file's header and values but no "n/a", so nothing from the
        // rejected file was appended.
        assertTrue(loaded.contains("# ENG1!7 12") && loaded.contains("SPEED 1800") && !loaded.contains("n/a"), loaded);
    }

    @Test
    public void unreachableServerIsACommunicationsError() throws Exception {
        // Starting and then closing the server yields a port number that no listener holds.
        LoadingServer server = LoadingServer.start(0, Files.createTempDirectory("pam").toFile());
        int port = server.getPort();
        server.close();
        // pamload returns its error as a string instead of throwing, and sets the flag that
        // isCommunicationsError reads.
        String result = pamload.pamload("localhost", port,
            new BufferedReader(new FileReader("cyflex_home/extdatman/samples/eng1_12.pam")), 2000, 2000);
        assertNotNull(result);
        assertTrue(result.startsWith("Communications error"), result);
        assertTrue(pamload.isCommunicationsError());
    }
}
