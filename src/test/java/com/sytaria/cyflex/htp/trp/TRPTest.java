package com.sytaria.cyflex.htp.trp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * TRP in test mode on the sample request (an operator action, an ESTC raw run and a steady-state
 * mapping): activity_list.xml lists them, the Velocity template and the script templates are filled
 * in per activity, the test table workbook becomes test_table.dat and gp_SSMTT1, the ECM group
 * generic_ecm_specs.
 */
public class TRPTest {

    @Test
    public void generatesActivityListAndScripts() throws Exception {
        Path dir = Files.createTempDirectory("trp").resolve("TR_A1");
        Path sample = Path.of("cyflex_home/tri/requests/TR_A1");
        Files.createDirectories(dir.resolve("attachments"));
        Files.copy(sample.resolve("test_request.xml"), dir.resolve("test_request.xml"));
        System.setProperty("TRI_Properties", "cyflex_home/tri/tri.properties");
        CyflexLib.initialize();
        CyflexLib.initializeUnits();

        TRP trp = new TRP(new String[] {"-test_mode", dir.toString(), "1.0"});
        Method process = TRP.class.getDeclaredMethod("process");
        process.setAccessible(true);
        process.invoke(trp);

        String list = Files.readString(dir.resolve("trp/activity_list.xml"));
        assertTrue(list.contains("activity_name='OperatorAction'") && list.contains("activity_name='ESTCRaw'"));
        assertTrue(list.contains("<User wwid='10123456'>Pat Doe</User>"));
        File script = dir.resolve("trp/1/execute_activity.sh").toFile();
        assertTrue(script.canExecute());
        assertTrue(Files.readString(script.toPath()).contains("operator_message -blocking N -attachment \"\" \"Check the oil level"));
        assertTrue(Files.readString(dir.resolve("trp/2/set_crank_vars.sh")).contains("CRANKING_SPEED=150"));
        assertTrue(Files.readString(dir.resolve("trp/2/voltage_setup.sh")).contains("ENGINE_POWER_SUPPLY=\"24 V DC\""));
        assertTrue(list.contains("<SubActivity>3</SubActivity>"));
        assertTrue(Files.readString(dir.resolve("trp/3/test_table.dat")).contains("Speed Torque Speed_Stability\nRPM LB_FT RPM\n1 1200.0 400.0 5.0"));
        assertTrue(Files.readString(dir.resolve("trp/3/gp_SSMTT1")).contains("DEVIATION Speed 30 1 1800"));
        assertTrue(Files.readString(dir.resolve("trp/3/generic_ecm_specs")).contains("1 CM2350_J1939 engine.ecfg\n  1 1000 EDM"));
        try (Stream<Path> files = Files.list(dir.resolve("trp/2"))) {
            assertEquals(3, files.count());
        }
    }
}
