/*
 * Base class for loaders that move test-cell logbook data from a SQLite database into an Oracle
 * schema. The constructor opens both connections from its arguments and then records this
 * machine's UUID against its site and cell in site_cell_uuid. Oracle auto-commit is off, so every
 * write needs an explicit commit. process runs the four abstract data steps and updateSentFlag in
 * a fixed order, and subclasses supply those steps.
 */
package com.sytaria.cyflex.applications.tclogbook;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.jdbc.driver.OracleDriver;

import org.sqlite.JDBC;

public abstract class TCLogbook {
    protected static final int MAX_AT_A_TIME = 25;

    protected Connection sqliteConnection;
    protected Connection oracleConnection;
    protected String site;
    protected String cell;
    protected String uuid = null;

    /**
     * args must hold at least four entries: [0] the Oracle JDBC URL, [1] the SQLite JDBC URL, [2]
     * the site and [3] the cell. Fewer entries throw ArrayIndexOutOfBoundsException.
     */
    protected TCLogbook(String[] args) throws Exception {
        DriverManager.registerDriver(new OracleDriver());
        oracleConnection = DriverManager.getConnection(args[0], "tclogbook_loader", "<password>");
        // With auto-commit off, the UUID writes below and the subclasses' Oracle writes persist
        // only when commit is called.
        oracleConnection.setAutoCommit(false);
        // Setting the schema lets unqualified table names such as site_cell_uuid resolve in
        // tclogbook_data.
        oracleConnection.setSchema("tclogbook_data");
        DriverManager.registerDriver(new JDBC());
        sqliteConnection = DriverManager.getConnection(args[1]);
        site = args[2];
        cell = args[3];
        // This runs last because it needs oracleConnection, site and cell to be set.
        handleUuid();
    }

    /**
     * SQL and I/O errors are printed and not rethrown, so a UUID problem does not stop
     * construction. Because uuid is assigned before the queries run, it can be set even when the
     * database step failed.
     */
    private void handleUuid() {
        try {
            handleUuidImpl();
        } catch (SQLException | IOException ex) {
            ex.printStackTrace();
            System.err.println("Failed to handle UUID");
        }
    }

    private void handleUuidImpl() throws SQLException, IOException {
        Path uuidFile = Paths.get("/opt/cyflex_uuid/uuid.txt");
        // If the file is missing or unreadable, uuid stays null.
        if(!Files.isReadable(uuidFile)) {
            // No UUID file available; nothing to register
            return;
        }

        List<String> lines = Files.readAllLines(uuidFile);
        if(lines.size() < 1) {
            // Empty UUID file; nothing to register
            return;
        }

        // Only the first line of the file is used, trimmed.
        uuid = lines.get(0).trim();

        // See if the site/cell/UUID triplet is already in the database; if it is, do an upsert

        // Find site/cell associated with the UUID
        try (PreparedStatement findDbSiteCell = oracleConnection.prepareStatement("SELECT site, testcell FROM site_cell_uuid WHERE uuid = ?")) {
            findDbSiteCell.setString(1, uuid);
            ResultSet rs = findDbSiteCell.executeQuery();
            if(rs.next()) {
                String localSite = rs.getString(1);
                String localTestCell = rs.getString(2);
                rs.close();
                if (localSite.equals(site) && localTestCell.equals(cell)) {
                    // Everything is consistent; nothing left to do
                    return;
                }
                // We have records for the site/cell/UUID, but it is 'different', so update
                try (PreparedStatement updateSiteCellUuid = oracleConnection.prepareStatement("UPDATE site_cell_uuid SET site = ?, testcell = ? WHERE uuid = ?")) {
                    updateSiteCellUuid.setString(1, site);
                    updateSiteCellUuid.setString(2, cell);
                    updateSiteCellUuid.setString(3, uuid);
                    int count = updateSiteCellUuid.executeUpdate();
                    // A row count other than 1 is only logged, and the commit below still runs.
                    if(count != 1) {
                        System.err.println("Failed to update site_cell_uuid");
                    }
                }
                // This commit is required because auto-commit is off.
                oracleConnection.commit();
            } else {
                // First time for this UUID, so insert
                rs.close();
                try (PreparedStatement insertSiteCellUuid = oracleConnection.prepareStatement("INSERT into site_cell_uuid (site, testcell, uuid) VALUES (?, ?, ?)")) {
                    insertSiteCellUuid.setString(1, site);
                    insertSiteCellUuid.setString(2, cell);
                    insertSiteCellUuid.setString(3, uuid);
                    int count = insertSiteCellUuid.executeUpdate();
                    if(count != 1) {
                        System.err.println("Failed to insert site_cell_uuid");
                    }
                }
                oracleConnection.commit();
            }
        }
    }

    /**
     * updateSentFlag runs last, so records are marked as sent only after all four processing steps
     * have returned without throwing.
     */
    protected void process() throws Exception {
        processElogbook();
        processLogbookVariables();
        processEngSpecVariables();
        processPAMVariables();
        updateSentFlag();
    }

    protected abstract void updateSentFlag() throws Exception;

    protected abstract void processLogbookVariables() throws Exception;

    protected abstract void processEngSpecVariables() throws Exception;

    protected abstract void processPAMVariables() throws Exception;

    protected abstract void processElogbook() throws Exception;
}
