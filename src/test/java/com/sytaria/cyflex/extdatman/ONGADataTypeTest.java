/*
 * Creates an in-memory H2 database, fills it from the schema script, points the onga settings at
 * it and runs one pass over a good and a bad report. The test's own connection then reads back
 * what the manager stored.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * ExternalDataManager with the data type "onga" stores a gas composition report in onga_composition;
 * a report from a device not listed for its site in ONGA_DEFAULT_DEVICES goes to hold/.
 */
public class ONGADataTypeTest {

    @Test
    public void storesCompositionAndHoldsUnknownDevice() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after connections close, so
        // the rows the manager writes survive for the query below.
        String url = "jdbc:h2:mem:onga;MODE=Oracle;DB_CLOSE_DELAY=-1";
        Connection db = DriverManager.getConnection(url, "sa", "sa");
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/emission_data.sql'");
        File base = Files.createTempDirectory("onga").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/onga.properties", base);
        // SCHEMA=EMISSION_DATA makes unqualified table names resolve in that schema for the
        // manager's connection.
        p.setProperty("cyflex.extdatman.databaseHostname", url + ";SCHEMA=EMISSION_DATA");
        CyflexLib.setProperties(p);
        for (String name : new String[] {"gc1_sample.txt", "gc9_bad_device.txt"})
            Files.copy(Path.of("cyflex_home/extdatman/samples", name), base.toPath().resolve("ready/cell1/" + name));

        assertTrue(new ExternalDataManager().findFiles());

        ResultSet rs = db.createStatement().executeQuery(
            "SELECT SITE, DEVICE, METHANE, I_BUTANE, REVISION FROM EMISSION_DATA.ONGA_COMPOSITION");
        assertTrue(rs.next());
        assertEquals("LAB", rs.getString(1));
        assertEquals("GC1", rs.getString(2));
        assertEquals(94.1, rs.getDouble(3));
        assertEquals(0.08, rs.getDouble(4));
        assertEquals("@REVISION 3.2", rs.getString(5));
        // A single row shows that the report from the unknown device stored nothing.
        assertFalse(rs.next());
        assertTrue(new File(base, "hold/cell1/gc9_bad_device.txt").exists());
    }
}
