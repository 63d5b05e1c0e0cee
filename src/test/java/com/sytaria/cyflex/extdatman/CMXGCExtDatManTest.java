package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * CMXGCExtDatMan -connection simulator sets the gas chromatograph results of a file in the test cell
 * (simulator) and moves it to complete/; a result with a bad number or too few fields goes to hold/
 * with its .err. main returns once the stop file appears.
 */
public class CMXGCExtDatManTest {

    @Test
    public void setsResultsAndHoldsBadNumber() throws Exception {
        File base = Files.createTempDirectory("cmxgc").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/cmxgc.properties", base);
        p.setProperty("cyflex.extdatman.interval", "1");
        CyflexLib.setProperties(p);
        for (String name : new String[] {"gc_run7.csv", "gc_run8_bad.csv"})
            Files.copy(Path.of("cyflex_home/extdatman/samples", name), base.toPath().resolve("ready/cell1/" + name));
        Files.writeString(base.toPath().resolve("ready/cell1/gc_run9_short.csv"), "CMX GC report, run 9\n\n\"gc_methane\",1.23\n");
        Thread stopper = new Thread(() -> {
            try {
                while (new File(base, "ready/cell1").list().length > 0)
                    Thread.sleep(100);
                new File(base, "stop").createNewFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        stopper.start();

        CMXGCExtDatMan.main(new String[] {"-connection", "simulator"});

        assertTrue(new File(base, "complete/cell1/gc_run7.csv").exists());
        assertTrue(new File(base, "hold/cell1/gc_run8_bad.csv").exists());
        assertEquals("Bad numeric value: n/a", Files.readString(base.toPath().resolve("hold/cell1/gc_run8_bad.csv.err")).trim());
        assertTrue(new File(base, "hold/cell1/gc_run9_short.csv.err").exists());
    }
}
