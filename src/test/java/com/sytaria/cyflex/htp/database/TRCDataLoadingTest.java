/*
 * Runs ExternalDataManager on a thread over three source folders in a temp directory: journal and
 * state, moved there from their shipped paths, plus an added folder named other. Loading writes to
 * an in-memory H2 database in Oracle mode, seeded from the test-requests script and reached
 * through the databaseServer system property. The test waits for the held file, stops the manager
 * with its stop file, then checks where each file went and which rows exist.
 */
package com.sytaria.cyflex.htp.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytaria.cyflex.extdatman.ExternalDataManager;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * ExternalDataManager with the shipped TRC settings (source folders journal and state, both with cell9):
 * the type comes from the file's source folder; a journal file becomes one activity journal row, a state
 * file one revision state row, each moved to complete; an unknown type goes to hold.
 */
public class TRCDataLoadingTest {

    @Test
    public void loadsJournalAndStateFilesOnce() throws Exception {
        // This connection seeds and later queries the database; DB_CLOSE_DELAY=-1 keeps the
        // in-memory data after connections close.
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:testrequests;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        admin.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/testrequests.sql'");
        // The h2oracle URL names the same in-memory database, testrequests, so the loader writes
        // where the admin connection reads.
        System.setProperty("databaseServer", "jdbc:h2oracle:mem:testrequests;DB_CLOSE_DELAY=-1");
        Path base = Files.createTempDirectory("trc");
        Properties p = new Properties();
        p.load(new FileReader("cyflex_home/extdatman/trc.properties"));
        // Shipped paths under cyflex_home/extdatman/trc are moved to base, and base/other, a
        // folder the settings give no type, is appended.
        p.setProperty("cyflex.extdatman.sourceDirectories",
            p.getProperty("cyflex.extdatman.sourceDirectories").replace("cyflex_home/extdatman/trc", base.toString()) + "," + base.resolve("other"));
        p.setProperty("cyflex.extdatman.stopFile", base.resolve("stop").toString());
        CyflexLib.setProperties(p);
        place(base, "journal", "activity_journal.xml");
        place(base, "state", "revision_state.xml");
        place(base, "other", "revision_state.xml");

        Thread manager = new Thread(new ExternalDataManager()::processing);
        manager.start();
        // Only the held file is awaited, for about 10 seconds at most; the journal and state
        // results are checked after join.
        for (int i = 0; i < 100 && !Files.exists(base.resolve("other/hold/cell9/revision_state.xml")); i++)
            Thread.sleep(100);
        Files.createFile(base.resolve("stop"));
        manager.join();

        assertTrue(Files.exists(base.resolve("journal/complete/cell9/activity_journal.xml")));
        assertTrue(Files.exists(base.resolve("state/complete/cell9/revision_state.xml")));
        assertTrue(Files.exists(base.resolve("other/hold/cell9/revision_state.xml")));
        ResultSet rs = admin.createStatement().executeQuery("SELECT USER_ID, ACTIVITY_NUMBER, COMPLETION_STATUS, COMMENTS"
            + " FROM TESTREQUESTS.TEST_REQUEST_ACTIVITY_JOURNAL WHERE USER_ID = 'pdoe'");
        assertTrue(rs.next());
        assertEquals("pdoe 1 Completed Operator confirmed the oil level.",
            rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
        // Exactly one journal row for the user must exist, so a second next() is false.
        assertFalse(rs.next());
        rs = admin.createStatement().executeQuery("SELECT COUNT(*) FROM TESTREQUESTS.TEST_REQUEST_REVISION_STATES"
            + " WHERE STATE = 'Completed' AND USER_ID = 'pdoe'");
        rs.next();
        assertEquals(1, rs.getInt(1));
        // Closes the connection held by TestRequestLib.
        TestRequestLib.closeConnection();
    }

    /** Copies the sample to <base>/<type>/ready/cell9/ and makes the type's hold and complete. */
    private static void place(Path base, String type, String sample) throws Exception {
        Files.createDirectories(base.resolve(type).resolve("hold"));
        Files.createDirectories(base.resolve(type).resolve("complete"));
        Path dir = Files.createDirectories(base.resolve(type).resolve("ready").resolve("cell9"));
        // The state and other folders get the same sample name but sit in separate trees.
        Files.copy(Path.of("cyflex_home/tri/samples", sample), dir.resolve(sample));
    }
}
