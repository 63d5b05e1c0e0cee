package com.sytaria.cyflex.htp.trp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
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

    /** An activity spec and an engineer named with an apostrophe and an ampersand: the activity list is valid and keeps them. */
    @Test
    public void generatesActivityListForNamesWithApostropheAndAmpersand() throws Exception {
        Path dir = Files.createTempDirectory("trp").resolve("TR_A1");
        Files.createDirectories(dir.resolve("attachments"));
        Files.writeString(dir.resolve("test_request.xml"), Files.readString(Path.of("cyflex_home/tri/requests/TR_A1/test_request.xml"))
            .replace("'OperatorAction 1'", "'Tom&apos;s R&amp;D run'").replace(">Pat Doe<", ">Pat &amp; Co<"));

        runTrp(dir);
        String list = Files.readString(dir.resolve("trp/activity_list.xml"));
        assertTrue(list.contains("activity_specification='Tom&apos;s R&amp;D run'") && list.contains(">Pat &amp; Co</User>"), list);
    }

    /**
     * The sample's test table with the stability units cell and the first index cell left blank: the
     * units become "none", the index counts from 1, and the override list names no holding variable
     * for the parameter that has no ECM channel.
     */
    @Test
    public void generatesTableWithBlankCells() throws Exception {
        Path dir = Files.createTempDirectory("trp").resolve("TR_A1");
        Files.createDirectories(dir.resolve("attachments"));
        String xml = Files.readString(Path.of("cyflex_home/tri/requests/TR_A1/test_request.xml"));
        Matcher m = Pattern.compile("<TestTable>([^<]*)</TestTable>").matcher(xml);
        assertTrue(m.find());
        Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(Base64.getDecoder().decode(m.group(1))));
        Sheet sheet = workbook.getSheetAt(0);
        sheet.getRow(6).removeCell(sheet.getRow(6).getCell(5));
        sheet.getRow(11).removeCell(sheet.getRow(11).getCell(0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        Files.writeString(dir.resolve("test_request.xml"), xml.substring(0, m.start(1))
            + Base64.getEncoder().encodeToString(out.toByteArray()) + xml.substring(m.end(1)));

        runTrp(dir);

        assertTrue(Files.readString(dir.resolve("trp/3/test_table.dat")).contains("Speed Torque Speed_Stability\nRPM LB_FT none\n1 1200.0 400.0 5.0\n2 1800.0"));
        String gp = Files.readString(dir.resolve("trp/3/gp_SSMTT1"));
        assertTrue(gp.contains("Speed_Stability REAL none 0[none] 4"));
        assertFalse(gp.contains("Fuel_Rate_Override"));
    }

    /** TRP runs once per JVM (it keeps its state in statics), so each run is a program of its own; it must end normally. */
    private static void runTrp(Path dir) throws Exception {
        Process trp = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-DTRI_Properties=cyflex_home/tri/tri.properties",
            "-cp", System.getProperty("java.class.path"), TRP.class.getName(), "-test_mode", dir.toString(), "1.0").inheritIO().start();
        boolean ended = trp.waitFor(120, TimeUnit.SECONDS);
        trp.destroyForcibly();
        assertTrue(ended);
        assertEquals(0, trp.exitValue());
    }
}
