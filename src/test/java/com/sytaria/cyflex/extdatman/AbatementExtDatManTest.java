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
 * AbatementExtDatMan inserts the rows of a file named *INSERT* into ABATEMENT.SCR_DATA, updates them
 * by primary key from a later file, and in strict mode holds a file whose channel units differ; a file
 * with a short data line is held with none of its rows saved.
 */
public class AbatementExtDatManTest {

    @Test
    public void insertsUpdatesAndHoldsWrongUnits() throws Exception {
        String url = "jdbc:h2:mem:abatement;MODE=Oracle;DB_CLOSE_DELAY=-1";
        Connection db = DriverManager.getConnection(url, "sa", "sa");
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/abatement.sql'");
        File base = Files.createTempDirectory("abatement").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/abatement.properties", base);
        p.setProperty("cyflex.extdatman.databaseHostname", url + ";SCHEMA=ABATEMENT");
        CyflexLib.setProperties(p);
        for (String name : new String[] {"scr_INSERT_0100.csv", "scr_update_0100.csv", "scr_INSERT_bad_units.csv"})
            Files.copy(Path.of("cyflex_home/extdatman/samples", name), base.toPath().resolve("ready/" + name));
        // The second data line is short: the file is held and its first line must not be saved either.
        Files.writeString(base.toPath().resolve("ready/scr_INSERT_short_line.csv"), "Logged 12/17/2026 01:40:00\n"
            + "\"LAB\" \"cell1\"\n\nTIME,NOX_IN,NOX_OUT,UREA_FLOW\nNONE,PPM,PPM,L/H\n\n"
            + "12/17/2026 01:00:03,449.0,12.2,3.3\n12/17/2026 01:00:04,450.1\n");

        assertTrue(new AbatementExtDatMan().findFiles());

        ResultSet rs = db.createStatement().executeQuery(
            "SELECT NOX_OUT, UREA_FLOW, SITE, CELL FROM ABATEMENT.SCR_DATA ORDER BY \"TIME\"");
        assertTrue(rs.next());
        assertEquals(3.4, rs.getDouble(2));
        assertTrue(rs.next());
        assertEquals(11.9, rs.getDouble(1));
        assertEquals(3.5, rs.getDouble(2));
        assertEquals("LAB", rs.getString(3));
        assertEquals("cell1", rs.getString(4));
        assertFalse(rs.next());
        assertTrue(new File(base, "hold/scr_INSERT_bad_units.csv").exists());
        assertTrue(new File(base, "hold/scr_INSERT_short_line.csv").exists());
        assertTrue(new File(base, "complete/scr_update_0100.csv").exists());
    }
}
