package com.sytaria.cyflex.htp.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * TRCDataLoading as extdatman runs it: the type comes from the file's great-grandparent
 * directory; a journal file becomes an activity journal row, a state file a revision state row,
 * and an unknown type is a data error.
 */
public class TRCDataLoadingTest {

    @Test
    public void loadsJournalAndStateFiles() throws Exception {
        Connection admin = DriverManager.getConnection("jdbc:h2:mem:testrequests;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
        admin.createStatement().execute("RUNSCRIPT FROM 'stubs/sql/testrequests.sql'");
        System.setProperty("databaseServer", "jdbc:h2oracle:mem:testrequests;DB_CLOSE_DELAY=-1");
        Path root = Files.createTempDirectory("trc");
        TRCDataLoading loader = new TRCDataLoading();
        loader.initialize(null);

        assertEquals(0, loader.process(place(root, "journal", "activity_journal.xml"), root.toFile()));
        assertEquals(0, loader.process(place(root, "state", "revision_state.xml"), root.toFile()));
        assertEquals(1, loader.process(place(root, "other", "revision_state.xml"), root.toFile()));

        ResultSet rs = admin.createStatement().executeQuery("SELECT USER_ID, ACTIVITY_NUMBER, COMPLETION_STATUS, COMMENTS"
            + " FROM TESTREQUESTS.TEST_REQUEST_ACTIVITY_JOURNAL WHERE USER_ID = 'pdoe'");
        assertTrue(rs.next());
        assertEquals("pdoe 1 Completed Operator confirmed the oil level.",
            rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
        rs = admin.createStatement().executeQuery("SELECT COUNT(*) FROM TESTREQUESTS.TEST_REQUEST_REVISION_STATES"
            + " WHERE STATE = 'Completed' AND USER_ID = 'pdoe'");
        rs.next();
        assertEquals(1, rs.getInt(1));
        TestRequestLib.closeConnection();
    }

    /** Copies the sample to <root>/<type>/ready/cell1/. */
    private static File place(Path root, String type, String sample) throws Exception {
        Path dir = Files.createDirectories(root.resolve(type).resolve("ready").resolve("cell1"));
        return Files.copy(Path.of("cyflex_home/tri/samples", sample), dir.resolve(sample)).toFile();
    }
}
