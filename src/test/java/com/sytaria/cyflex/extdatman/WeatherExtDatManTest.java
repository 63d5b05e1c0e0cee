/*
 * Loads two sample files in one findFiles pass into an in-memory H2 database in Oracle mode,
 * seeded from the weather table script. The database setting is replaced with the same H2 URL, so
 * the JPA unit writes where the test's own connection reads. DB_CLOSE_DELAY=-1 keeps the in-memory
 * database alive across the separate connections.
 */
package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
 * WeatherExtDatMan loads the two-line weather records of a file into WEATHER_DATA.WEATHER through
 * the JPA unit "weather"; a file with an odd number of record lines goes to hold/.
 */
public class WeatherExtDatManTest {

    @Test
    public void loadsWeatherRowsAndHoldsMalformedFile() throws Exception {
        String url = "jdbc:h2:mem:weather;MODE=Oracle;DB_CLOSE_DELAY=-1";
        Connection db = DriverManager.getConnection(url, "sa", "sa");
        // The schema must exist before findFiles, since loading inserts into it.
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/weather_data.sql'");
        File base = Files.createTempDirectory("weather").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/weather.properties", base);
        p.setProperty("cyflex.extdatman.database", url);
        CyflexLib.setProperties(p);
        for (String name : new String[] {"weather_2026121700.dat", "weather_bad.dat"})
            Files.copy(Path.of("cyflex_home/extdatman/samples", name), base.toPath().resolve("ready/cell1/" + name));

        WeatherExtDatMan manager = new WeatherExtDatMan();
        assertTrue(manager.findFiles());

        ResultSet rs = db.createStatement().executeQuery(
            "SELECT COUNT(*), MAX(TEMPERATURE), MIN(VAPOR_PR13) FROM WEATHER_DATA.WEATHER WHERE WEATHER_DATE < TIMESTAMP '2026-12-17 03:00:00'");
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
        assertEquals(41.5, rs.getDouble(2));
        assertEquals(6.2, rs.getDouble(3));
        assertTrue(new File(base, "complete/cell1/weather_2026121700.dat").exists());
        assertTrue(new File(base, "hold/cell1/weather_bad.dat").exists());
    }
}
