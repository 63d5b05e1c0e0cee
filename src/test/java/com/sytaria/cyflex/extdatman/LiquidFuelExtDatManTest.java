package com.sytaria.cyflex.extdatman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * LiquidFuelExtDatMan sets activation_date of the open sample of the file's site, fuel line and tank
 * (the update sticks: the connection has auto-commit off and is closed after each file, which commits
 * as Oracle's driver does); a file naming an unknown tank goes to hold/.
 */
public class LiquidFuelExtDatManTest {

    @Test
    public void activatesSampleAndHoldsUnknownTank() throws Exception {
        Class.forName("stubs.h2.OracleOnH2Driver");
        Connection db = DriverManager.getConnection("jdbc:h2:mem:liquidfuel;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        db.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/emission_data.sql'");
        File base = Files.createTempDirectory("liquidfuel").toFile();
        Properties p = ExternalDataManagerPamTest.settings("cyflex_home/extdatman/liquid_fuel.properties", base);
        p.setProperty("cyflex.extdatman.database", "jdbc:h2oracle:mem:liquidfuel");
        File settings = new File(base, "liquid_fuel.properties");
        p.store(new FileWriter(settings), null);
        System.setProperty("PropertiesFile", settings.getPath());
        CyflexLib.setProperties(p);
        for (String name : new String[] {"fuel_tank_a.txt", "fuel_bad_tank.txt"})
            Files.copy(Path.of("cyflex_home/extdatman/samples", name), base.toPath().resolve("ready/cell1/" + name));

        assertTrue(new LiquidFuelExtDatMan().findFiles());

        ResultSet rs = db.createStatement().executeQuery(
            "SELECT ACTIVATION_DATE FROM EMISSION_DATA.LIQUID_FUEL_SAMPLES WHERE OID = 1000");
        assertTrue(rs.next());
        assertEquals("2026-12-17 01:30:00.0", rs.getTimestamp(1).toString());
        assertTrue(new File(base, "complete/cell1/fuel_tank_a.txt").exists());
        assertTrue(new File(base, "hold/cell1/fuel_bad_tank.txt").exists());
    }
}
