/*
 * Runs the three tclogbook programs between an in-memory H2 database in Oracle mode, which holds
 * the central tables, and a temporary SQLite file, which holds the cell logbook. Each program gets
 * the central URL, the cell URL, the site and the cell, and TCLogbookToCentral also gets the specs
 * folder. centralTables returns a statement that the test keeps for seeding and checking the
 * central side. The first test chains all three programs on the same two databases, so each step
 * sees what the step before it left. The other tests each use their own database name and cell
 * file.
 */
package com.sytaria.cyflex.applications.tclogbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A logbook entry of the test cell's SQLite file goes to the central tables (TCLogbookToCentral),
 * an entry written centrally comes back to the cell (TCLogbookToTestCell), and TCLogbookBackout
 * removes the cell's sent entries from the central tables again. The programs' main() ends with
 * System.exit, so the test builds them through their private constructors and runs process().
 */
public class TCLogbookRoundTripTest {

    static TCLogbook program(Class<? extends TCLogbook> c, String... args) throws Exception {
        // getDeclaredConstructor reaches the private String[] constructor, and setAccessible
        // allows calling it. Casting args to Object makes newInstance pass the whole array as the
        // one argument, instead of spreading its elements as separate arguments.
        Constructor<? extends TCLogbook> k = c.getDeclaredConstructor(String[].class);
        k.setAccessible(true);
        return k.newInstance((Object) args);
    }

    /** The central tables in a new H2 database at url; the statement runs on it. */
    static Statement centralTables(String url) throws Exception {
        // The connection stays open while the statement is in use; the same in-memory database is
        // reached again by URL from the programs.
        Statement s = DriverManager.getConnection(url, "sa", "sa").createStatement();
        // RUNSCRIPT takes the script path relative to the working directory and creates the
        // tclogbook_data tables.
        s.execute("RUNSCRIPT FROM 'stubs/sql/tclogbook.sql'");
        return s;
    }

    /** The URL of a new SQLite cell logbook with the shipped schema. */
    static String cellLogbook(String name) throws Exception {
        // createTempFile leaves an empty file, which SQLite opens as a new, empty database.
        String cell = "jdbc:sqlite:" + File.createTempFile(name, ".db").getPath();
        try (Connection c = DriverManager.getConnection(cell)) {
            // Removes whole-line -- comments with a multiline regex, then splits on every
            // semicolon. A semicolon inside a statement, such as in a trigger body or a string,
            // would therefore break it apart. Blank pieces, such as the one after the last
            // semicolon, are skipped.
            for (String sql : Files.readString(new File("cyflex_home/tclogbook/logbook_sqlite.sql").toPath())
                    .replaceAll("(?m)^--.*$", "").split(";"))
                if (!sql.isBlank())
                    c.createStatement().execute(sql);
        }
        return cell;
    }

    @Test
    public void entriesGoToCentralAndBack() throws Exception {
        // MODE=Oracle makes H2 accept Oracle syntax. DB_CLOSE_DELAY=-1 keeps the in-memory
        // database for the life of the JVM, between the programs' own connections.
        // NON_KEYWORDS=VALUE lets VALUE be used as a column name.
        String central = "jdbc:h2:mem:tclogbook;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
        Statement s = centralTables(central);
        String cell = cellLogbook("cell1");

        // The entry from the cell's shipped schema must arrive with LOGID 1, its comment,
        // REPLICATED 1, and a PAM_VARIABLES row with TEST_ID ENG1 joined on LOGENTRY.
        program(TCLogbookToCentral.class, central, cell, "LAB", "cell1", "cyflex_home/tclogbook/logbook_specs").process();
        ResultSet rs = s.executeQuery("SELECT e.LOGID, e.COMMENTFIELD, e.REPLICATED, v.TEST_ID FROM \"tclogbook_data\".ELOGBOOK e "
            + "JOIN \"tclogbook_data\".PAM_VARIABLES v ON v.LOGENTRY = e.LOGENTRY WHERE e.SITE = 'LAB' AND e.CELL = 'cell1'");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals("Engine installed, oil filled", rs.getString(2));
        assertEquals(1, rs.getInt(3));
        assertEquals("ENG1", rs.getString(4));

        // Seeds an entry written centrally: LOGENTRY 5000, LOGID 0 and REPLICATED 0, with one
        // engine specification variable under the same LOGENTRY.
        s.execute("INSERT INTO \"tclogbook_data\".ELOGBOOK (LOGENTRY, SITE, CELL, LOGID, TIMESTAMPFIELD, COMMENTFIELD, TECHNICIAN, "
            + "ELOG_FLAG, REPLICATED) VALUES (5000, 'LAB', 'cell1', 0, TIMESTAMP '2026-12-16 14:30:00', 'Calibrate fuel meter', 'Office', 0, 0)");
        s.execute("INSERT INTO \"tclogbook_data\".ENGINE_SPECIFICATION_VARIABLES VALUES (5000, 'FUEL_METER', 'FM-12', 1, '-')");
        // The cell already holds entry 1, so the copied entry gets logID 2. Its timestamp comes
        // back as the same text, sentToMasterDB is 1, and its variable is joined on logID.
        // Afterwards no central row is left with REPLICATED 0.
        program(TCLogbookToTestCell.class, central, cell, "LAB", "cell1").process();
        try (Connection c = DriverManager.getConnection(cell)) {
            rs = c.createStatement().executeQuery("SELECT e.logID, e.timestamp, e.sentToMasterDB, v.value FROM elogbook e "
                + "JOIN engine_specification_variables v ON v.logEntry = e.logID WHERE e.comment = 'Calibrate fuel meter'");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals("2026-12-16 14:30:00", rs.getString(2));
            assertEquals(1, rs.getInt(3));
            assertEquals("FM-12", rs.getString(4));
        }
        rs = s.executeQuery("SELECT COUNT(*) FROM \"tclogbook_data\".ELOGBOOK WHERE REPLICATED = 0");
        assertTrue(rs.next());
        assertEquals(0, rs.getInt(1));

        // The backout removes the central rows that came from the cell and keeps entry 5000, which
        // was written centrally, so 5000 is the only row left.
        program(TCLogbookBackout.class, central, cell, "LAB", "cell1").process();
        rs = s.executeQuery("SELECT LOGENTRY FROM \"tclogbook_data\".ELOGBOOK");
        assertTrue(rs.next());
        assertEquals(5000, rs.getInt(1));
        assertFalse(rs.next());
    }

    @Test
    public void entryWithoutTechnicianGoesToCentral() throws Exception {
        // Each test uses its own database name because DB_CLOSE_DELAY=-1 would otherwise let it
        // meet the first test's rows.
        String central = "jdbc:h2:mem:tclogbook_notech;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
        Statement s = centralTables(central);
        String cell = cellLogbook("cell2");
        try (Connection c = DriverManager.getConnection(cell)) {
            // A second cell entry, logID 2, with a NULL technician; its central row must keep
            // TECHNICIAN NULL.
            c.createStatement().execute("INSERT INTO elogbook (logID, timestamp, comment, technician) "
                + "VALUES (2, '2026-12-16 09:00:00', 'Oil topped up', NULL)");
        }

        program(TCLogbookToCentral.class, central, cell, "LAB", "cell2", "cyflex_home/tclogbook/logbook_specs").process();
        ResultSet rs = s.executeQuery("SELECT COMMENTFIELD, TECHNICIAN FROM \"tclogbook_data\".ELOGBOOK "
            + "WHERE SITE = 'LAB' AND CELL = 'cell2' AND LOGID = 2");
        assertTrue(rs.next());
        assertEquals("Oil topped up", rs.getString(1));
        assertEquals(null, rs.getString(2));
    }

    /** The central unique key on an entry's site, cell and logid: a second copy gets Oracle's error code 1. */
    public static class UniqueEntry implements org.h2.api.Trigger {
        @Override
        public void fire(Connection c, Object[] old, Object[] row) throws SQLException {
            PreparedStatement p = c.prepareStatement("SELECT 1 FROM \"tclogbook_data\".ELOGBOOK WHERE SITE = ? AND CELL = ? AND LOGID = ?");
            p.setObject(1, row[1]);
            p.setObject(2, row[2]);
            p.setObject(3, row[3]);
            if (p.executeQuery().next())
                throw new SQLException("unique constraint violated", "23000", 1);
        }
    }

    @Test
    public void rerunCopiesVariablesOfEntrySentBefore() throws Exception {
        String central = "jdbc:h2:mem:tclogbook_rerun;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
        Statement s = centralTables(central);
        // The trigger fires before each insert into ELOGBOOK, so sending an entry that is already
        // central fails with that error.
        s.execute("CREATE TRIGGER \"tclogbook_data\".UNIQUE_ENTRY BEFORE INSERT ON \"tclogbook_data\".ELOGBOOK FOR EACH ROW CALL \""
            + UniqueEntry.class.getName() + "\"");
        String cell = cellLogbook("cell3");
        // An earlier run committed the entry and failed before its variables were copied.
        s.execute("INSERT INTO \"tclogbook_data\".ELOGBOOK (LOGENTRY, SITE, CELL, LOGID, TIMESTAMPFIELD, COMMENTFIELD, REPLICATED) "
            + "VALUES (900, 'LAB', 'cell3', 1, TIMESTAMP '2026-12-16 08:15:00', 'Engine installed, oil filled', 1)");

        // The rerun hits the unique error on entry 1 but must still copy its PAM_VARIABLES under
        // the central LOGENTRY 900 that already exists.
        program(TCLogbookToCentral.class, central, cell, "LAB", "cell3", "cyflex_home/tclogbook/logbook_specs").process();
        ResultSet rs = s.executeQuery("SELECT TEST_ID FROM \"tclogbook_data\".PAM_VARIABLES WHERE LOGENTRY = 900");
        assertTrue(rs.next());
        assertEquals("ENG1", rs.getString(1));
    }
}
