/*
 * Runs OffLineDateCheck in batch mode on a date file and captures what it prints by swapping
 * System.out. It checks the returned code and which assets are reported. One test writes its own
 * date file with dates relative to today. The other uses the shipped cell config and its date
 * file.
 */
package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OffLineDateCheck -batch sorts the saved calibration dates into overdue and pending. */
class OffLineDateCheckTest {
    @TempDir
    Path dir;

    private static String day(int offset) {
        // Formats today plus offset days as yyyyMMdd; a negative offset gives a past date.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    void reportsOverdueAndPendingAssets() throws Exception {
        Path dates = dir.resolve("cal_dates.txt");
        // Minus 3 days is overdue, plus 10 is pending within the 30 days, and plus 90 must not
        // appear.
        Files.writeString(dates, "# Automatically generated\n'XD-1' 'Oil pressure transducer' " + day(-3) + "\n"
            + "'XD-2' 'Coolant transducer' " + day(10) + "\n'XD-3' 'Fuel transducer' " + day(90) + "\n");
        Path config = dir.resolve("cal.config");
        Files.writeString(config, "cal_date_check.pending_days=30\ncal_date_check.date_file=" + dates + "\n");

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is restored in finally so a failure does not leave System.out captured for
        // later tests.
        System.setOut(new PrintStream(out, true));
        int result;
        try {
            result = new OffLineDateCheck(new String[] {"-config", config.toString(), "-batch"}).dateFileCheck();
        } finally {
            System.setOut(stdout);
        }
        // The result is 3 here, with both overdue and pending assets, against 1 in the next test,
        // which has only an overdue one.
        assertEquals(3, result);
        assertTrue(out.toString().contains("OVERDUE"), out.toString());
        assertTrue(out.toString().matches("(?s).*PENDING \\S+ XD-2 Coolant transducer.*"), out.toString());
        assertTrue(!out.toString().contains("XD-3"));
    }

    @Test
    void shippedDateFileHasAnOverdueAsset() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // The config path is relative, so this test also depends on running from the
            // repository root.
            assertEquals(1, new OffLineDateCheck(new String[] {"-config", "cyflex_home/cell/cyrius/cal_server.config", "-batch"})
                .dateFileCheck());
        } finally {
            System.setOut(stdout);
        }
        assertEquals("OVERDUE 2026-12-12 XD-1 XD-1", out.toString().trim());
    }
}
