/*
 * Builds calibration tables in a temporary directory with chosen ages and intervals, then runs the
 * checker in batch mode with a given pending window and checks the overall rating.
 */
package com.sytaria.cyflex.applications.caldatecheck;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CalDateCheck rates the calibration tables of a directory by last calibration plus interval. */
class CalDateCheckTest {
    @TempDir
    Path dir;

    private void table(String name, int daysAgo, String interval) throws Exception {
        // The last calibration, as epoch seconds, daysAgo days before now.
        long last = System.currentTimeMillis() / 1000 - daysAgo * 86400L;
        Files.writeString(dir.resolve(name + ".tbl"), "@JAN10\nMV PSI " + last + " " + interval + " - - - - 0 100 - -\n0 0\n$\n");
    }

    private int check(int pendingDays) {
        CalDateCheckMediator mediator = new CalDateCheckMediator();
        mediator.setBatch(true);
        mediator.pendingDays = pendingDays;
        return new CalDateCheck(dir.toFile(), mediator).process();
    }

    @Test
    void pendingOnlyGivesTwoAndOverdueOneEvenWithPending() throws Exception {
        // fresh is due in 355 days and soon in 15, so soon counts as pending within a 30-day
        // window but not within a 5-day one.
        table("fresh", 10, "365");
        table("soon", 350, "365");
        assertEquals(CalReporting.PENDING, check(30));
        assertEquals(CalReporting.OK, check(5));
        // late fell due 35 days ago, so the result is overdue whatever the window.
        table("late", 400, "365");
        assertEquals(CalReporting.OVERDUE, check(30));
        assertEquals(CalReporting.OVERDUE, check(5));
    }

    @Test
    void unreadableTablesAreSkipped() throws Exception {
        // Neither this short table nor the non-numeric interval below affects the rating, which
        // stays OK.
        Files.writeString(dir.resolve("old.tbl"), "@MAR99\nMV PSI 0 1\n$\n");
        table("bad_interval", 400, "yearly");
        assertEquals(CalReporting.OK, check(30));
    }
}
