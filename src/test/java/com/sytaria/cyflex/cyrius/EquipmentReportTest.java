/*
 * Checks the calibration report two ways, each with its own fresh temp directory. One test loads
 * the trace tree into an in-process H2 database and moves two due dates relative to today. The
 * other writes calibration table files with chosen last-calibration ages. Both run EquipmentReport
 * with a 30-day pending window and no display. They check that each asset appears under the right
 * heading of the HTML, or not at all.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EquipmentReport reports overdue and pending calibrations from the trace tree and from calibration tables. */
class EquipmentReportTest {
    @TempDir
    Path dir;

    /** The Cyrius trace tree (stubs/sql) in an in-process H2 database named by a TraceTree properties file. */
    static Path cyriusTree(Path dir) throws Exception {
        // Loading the driver class runs its static registration, so DriverManager can open the
        // jdbc:h2oracle URL written below.
        Class.forName("stubs.h2.OracleOnH2Driver");
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:cyrius;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        try (Statement s = admin.createStatement()) {
            s.execute("RUNSCRIPT FROM 'stubs/sql/tracetree.sql'");
            s.execute("RUNSCRIPT FROM 'stubs/sql/tracetree_cyrius.sql'");
        }
        Path properties = dir.resolve("TraceTreeCyrius.properties");
        // The socket port is only written to the file; this in-process setup starts no socket
        // server.
        Files.writeString(properties, "trace_tree.url=jdbc:h2oracle:mem:cyrius;DB_CLOSE_DELAY=-1;SCHEMA=TRACETREE\n"
            + "trace_tree.application=Cyrius\ntrace_tree.socket_server_host=localhost\ntrace_tree.socket_server_port=9201\n");
        // These system properties are global to the JVM and stay set for any later test in it.
        System.setProperty("TraceTreeProperties", properties.toString());
        System.setProperty("FactoryClass", "com.sytaria.cyflex.cyrius.CyriusFactory");
        return properties;
    }

    @Test
    void listsOverdueAndPendingAssetsOfTheTestCell() throws Exception {
        cyriusTree(dir);
        // The shipped tree is due years ahead: XD-1 is made overdue and XD-2 pending here.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cyrius;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
             PreparedStatement ps = c.prepareStatement("UPDATE TRACETREE.INSTANCE_ATTRIBUTE_VALUES_T SET DATE_VALUE = "
                 + "DATEADD('DAY', ?, CURRENT_DATE) WHERE APPLICATION_ID = 3 AND ATTRIBUTE_ID = 34 AND OID = ?")) {
            // Each pair is a day offset from today and an OID. Minus 5 days is overdue; plus 10
            // days falls inside the 30-day window, so it is pending.
            for (int[] due : new int[][] {{-5, 303}, {10, 304}}) {
                ps.setInt(1, due[0]);
                ps.setInt(2, due[1]);
                ps.executeUpdate();
            }
        }
        Path report = dir.resolve("tree.html");
        EquipmentReport program = new EquipmentReport(new String[] {"-testcellid", "TC101",
            "-cal_pending_window_days", "30", "-display_option", "Never", "-report_file", report.toString()}, true);
        // BOTH is expected because both the overdue and the pending list are non-empty.
        assertEquals(EquipmentReport.BOTH, program.process());
        String html = Files.readString(report);
        int pending = html.indexOf("Pending Calibrations");
        assertTrue(html.indexOf("XD-1") < pending && html.indexOf("XD-2") > pending, html);
        assertTrue(!html.contains("XD-3"), html);
    }

    private void table(String name, int daysAgo, String model) throws Exception {
        // Same table format as the cal_init test: a last-calibration time in epoch seconds with a
        // 365-day interval.
        long last = System.currentTimeMillis() / 1000 - daysAgo * 86400L;
        Files.writeString(dir.resolve(name + ".tbl"),
            "@JAN10\nMV PSI " + last + " 365 - - Acme - 0 100 " + model + " SN-" + name + "\n0 0\n100 100\n$\n");
    }

    @Test
    void reportsOverdueAndPendingTables() throws Exception {
        // 400 days ago means due 35 days ago, so overdue. 350 days ago means due in 15 days,
        // inside the window. 10 days ago means due in 355 days, so not listed.
        table("late", 400, "PX-100");
        table("soon", 350, "RT-300");
        table("fine", 10, "FT-50");
        Path report = dir.resolve("report.html");
        EquipmentReport program = new EquipmentReport(new String[] {"-cal_dirs", dir.toString(),
            "-cal_pending_window_days", "30", "-display_option", "Never", "-report_file", report.toString()}, true);
        assertEquals(EquipmentReport.BOTH, program.process());
        String html = Files.readString(report);
        int overdue = html.indexOf("Overdue Calibrations");
        int pending = html.indexOf("Pending Calibrations");
        // Requires both headings, with the overdue one first.
        assertTrue(overdue > 0 && pending > overdue, html);
        assertTrue(html.indexOf("late.tbl") > overdue && html.indexOf("late.tbl") < pending, html);
        assertTrue(html.indexOf("soon.tbl") > pending, html);
        assertTrue(!html.contains("fine.tbl"), html);
    }
}
