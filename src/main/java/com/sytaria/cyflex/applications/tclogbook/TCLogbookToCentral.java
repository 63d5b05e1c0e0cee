/*
 * Copies e-logbook entries not yet sent from a local SQLite database into a central Oracle
 * database, then refreshes the CURRENT_VALUES rows for this site and cell. processElogbook inserts
 * each unsent parent row under a fresh Oracle sequence number and records the SQLite logID to
 * sequence pairing in a shared map. The three variable-copy methods read child rows of unsent
 * entries and translate their logentry through that map. All four copy methods commit every 25
 * inserts and skip rows that hit a unique-key violation, so a rerun after a partial copy does not
 * fail. main runs the inherited process() and then processCurrentValues, which reads variable
 * names from a spec file and their values and units from the CyFlex facade.
 */
package com.sytaria.cyflex.applications.tclogbook;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Supplies the Oracle-side steps for the TCLogbook base class, using the oracleConnection,
 * sqliteConnection, site, cell and uuid fields it inherits.
 */
public class TCLogbookToCentral extends TCLogbook {
    /**
     * Successful inserts per Oracle commit in each copy method; for example 60 copied rows commit
     * after rows 25 and 50, and the last 10 are committed after the loop.
     */
    private static final int MAX_AT_A_TIME = 25;
    /**
     * Technician names longer than this are cut to their first 50 characters before the elogbook
     * insert.
     */
    private static final int TECHNICIAN_LENGTH = 50;
    
    /**
     * Maps each SQLite elogbook logID to the Oracle LOGENTRY it was inserted under during this run,
     * or by an earlier run that stopped before updateSentFlag. The child-table methods only copy
     * rows whose logentry is a key here, so they depend on processElogbook having filled it first.
     */
    private Map<Integer, Integer> mapIdToEntry;
    private final String optionalLogbookSpecs;
    
    /**
     * super(args) must run first, so the base class sees the arguments before this count check;
     * any count other than five prints usage and exits with status 7.
     */
    private TCLogbookToCentral(String[] args) throws Exception {
        super(args);
        if (args.length != 5) {
            System.err.println("Five command line arguments are required: Oracle connect string, SQLite connect string, site, cell, optional_logbook_specs");
            System.exit(7);
        }
        optionalLogbookSpecs = args[4];
        mapIdToEntry = new HashMap<>();
    }
    
    /**
     * Get the next sequence for the elogbook
     * 
     * @return Next sequence number for a logbook entry
     * @throws Exception 
     */
    private int getNextSequence() throws Exception {
        // Runs one query per call, so processElogbook makes one extra round trip per source row;
        // an empty result exits the program with status 7.
        Statement stmt = oracleConnection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT elogbook_seq.nextVal FROM dual");
        if (!rs.next()) {
            System.err.println("Failed to get next sequence");
            System.exit(7);
        }
        int sequence = rs.getInt(1);
        rs.close();
        stmt.close();
        return sequence;
    }

    @Override
    protected void updateSentFlag() throws Exception {
        // Mark the records as sent
        Statement stmt = sqliteConnection.createStatement();
        // Flags every row still at 0 when called, whether or not this run inserted it, so later
        // runs no longer select it or its child rows.
        stmt.execute("UPDATE elogbook SET sentToMasterDB = 1 WHERE sentToMasterDB = 0");
        stmt.close();
    }
    
    @Override
    protected void processLogbookVariables() throws Exception {
        System.out.println("Processing logbook_variables");
        
        // Insert data into logbook_variables in Oracle
        StringBuilder sb = new StringBuilder();
        // The first parameter takes the central LOGENTRY from mapIdToEntry, not the SQLite id.
        sb.append("INSERT into logbook_variables (logEntry, label, value, labelOrder) VALUES (")
                .append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());
        
        sb = new StringBuilder();
        // The logentry column here holds the SQLite logID of the parent, which is translated on
        // each row below.
        sb.append("SELECT logentry, label, value, labelOrder ")
                .append("FROM logbook_variables ")
                .append("WHERE logentry in (")
                    .append("SELECT logID FROM elogbook ")
                    .append("WHERE sentToMasterDB = 0) ")
                .append("ORDER BY logentry");
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total = 0;
        while (rs.next()) {
            // A row whose parent has no mapping is skipped; this happens when the parent insert
            // was a duplicate and the lookup for its earlier central entry found nothing.
            Integer sequence = mapIdToEntry.get(rs.getInt(1));
            if (sequence == null)
                continue;
            oracleInsert.setInt(1, sequence);
            oracleInsert.setString(2, rs.getString(2));
            String value = rs.getString(3);
            // Null or empty values are stored as "none".
            if (value == null || value.isEmpty())
                value = "none";
            oracleInsert.setString(3, value);
            oracleInsert.setInt(4, rs.getInt(4));
            // counter and total advance only on a successful insert, so skipped duplicates neither
            // count toward a batch nor show in the progress output.
            try {
                oracleInsert.execute();
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE) {
                // Check for unique constraint violation.
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
            }
            if (counter >= MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }
        if (counter > 0)
            oracleConnection.commit();
        rs.close();
        stmtSQLite.close();
        oracleInsert.close();
    }
    
    @Override
    protected void processEngSpecVariables() throws Exception {
        System.out.println("Processing eng_spec_variables");
        
        // Insert data into engine_specification_variables in Oracle
        StringBuilder sb = new StringBuilder();
        // Five parameters, with label, value and unit replaced by "-" when they are null or empty.
        sb.append("INSERT into engine_specification_variables (logentry, label, value, labelorder, unit) VALUES (?, ?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());
        
        sb = new StringBuilder();
        sb.append("SELECT logentry, label, value, labelOrder, unit ")
                .append("FROM engine_specification_variables ")
                .append("WHERE logentry in (")
                    .append("SELECT logID FROM elogbook ")
                    .append("WHERE sentToMasterDB = 0) ")
                .append("ORDER BY logentry");
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total = 0;
        while (rs.next()) {
            Integer sequence = mapIdToEntry.get(rs.getInt(1));
            if (sequence == null)
                continue;
            oracleInsert.setInt(1, sequence);
            
            // StringUtils.isEmpty is true for both null and "", so either becomes "-".
            String s = rs.getString(2);
            if (StringUtils.isEmpty(s))
                s = "-";
            oracleInsert.setString(2, s);
            
            s = rs.getString(3);
            if (StringUtils.isEmpty(s))
                s = "-";
            oracleInsert.setString(3, s);

            oracleInsert.setInt(4, rs.getInt(4));

            // Unit gets the same "-" substitution as label and value.
            s = rs.getString(5);
            if (StringUtils.isEmpty(s))
                s = "-";
            oracleInsert.setString(5, s);
            
            try {
                oracleInsert.execute();
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE) {
                // Check for unique constraint violation.
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
            }
            if (counter >= MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }
        if (counter > 0)
            oracleConnection.commit();
        rs.close();
        stmtSQLite.close();
        oracleInsert.close();
    }
    
    @Override
    protected void processPAMVariables() throws Exception {
        System.out.println("Processing PAM_variables");
        
        // Insert data into pam_variables in Oracle
        StringBuilder sb = new StringBuilder();
        // Maps each PAM row onto the central LOGENTRY of its parent entry.
        sb.append("INSERT into pam_variables (logEntry, test_id, test_id_extn, prog_proj) VALUES (")
                .append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());
        
        sb = new StringBuilder();
        sb.append("SELECT logentry, test_id, test_id_extn, prog_proj ")
                .append("FROM pam_variables ")
                .append("WHERE logentry in (")
                    .append("SELECT logID FROM elogbook ")
                    .append("WHERE sentToMasterDB = 0) ")
                .append("ORDER BY logEntry");
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total = 0;
        while (rs.next()) {
            Integer sequence = mapIdToEntry.get(rs.getInt(1));
            if (sequence == null)
                continue;
            oracleInsert.setInt(1, sequence);
            
            // Empty or null test_id and test_id_extn become "-"; prog_proj is read and bound as an
            // integer.
            String s = rs.getString(2);
            if (StringUtils.isEmpty(s))
                s = "-";
            oracleInsert.setString(2, s);
            
            s = rs.getString(3);
            if (StringUtils.isEmpty(s))
                s = "-";
            oracleInsert.setString(3, s);

            oracleInsert.setInt(4, rs.getInt(4));
            
            try {
                oracleInsert.execute();
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE) {
                // Check for unique constraint violation.
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
            }
            if (counter >= MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }
        if (counter > 0)
            oracleConnection.commit();
        rs.close();
        stmtSQLite.close();
        oracleInsert.close();
    }

    @Override
    protected void processElogbook() throws Exception {
        System.out.println("Processing elogbook");
        
        // Insert records into elogbook in Oracle
        StringBuilder sb = new StringBuilder();
        // Thirteen placeholders: LOGENTRY comes from the sequence, REPLICATED is fixed at 1, and
        // the timestamp text is parsed by to_date with a 24-hour mask.
        sb.append("INSERT into elogbook (LOGENTRY, SITE, CELL, LOGID, TIMESTAMPFIELD, COMMENTFIELD, TECHNICIAN, ELOG_FLAG, REPLICATED, ENGINE_SERIAL_NUMBER, CELL_HOURS, ENGINE_HOURS, DATA_POINT, UUID) VALUES (")
                .append("?, ?, ?, ?, to_date(?, 'yyyy-mm-dd hh24:mi:ss'), ?, ?, ")
                .append("?, 1, ?, ?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());
        
        sb = new StringBuilder();
        // SQLite datetime() returns text shaped like 2020-01-31 13:45:00, which fits the to_date
        // mask; ordering by timestamp hands out sequence numbers in time order.
        sb.append("SELECT logid, datetime(timestamp), comment, technician, elog_flag, engine_serial_number, cell_hours, engine_hours, data_point ")
                .append("FROM elogbook ")
                .append("WHERE sentToMasterDB = 0 ")
                .append("ORDER BY timestamp");
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total = 0;
        while (rs.next()) {
            // The sequence is drawn before the insert, so a row rejected as a duplicate uses up a
            // sequence value that is never stored.
            int sequence = getNextSequence();
            oracleInsert.setInt(1, sequence);
            oracleInsert.setString(2, site);
            oracleInsert.setString(3, cell);
            oracleInsert.setInt(4, rs.getInt(1));
            oracleInsert.setString(5, rs.getString(2));
            oracleInsert.setString(6, rs.getString(3));
            String technician = rs.getString(4);
            // Null technicians pass through unchanged.
            if (technician != null && technician.length() > TECHNICIAN_LENGTH)
                technician = technician.substring(0, TECHNICIAN_LENGTH);
            oracleInsert.setString(7, technician);
            oracleInsert.setInt(8, rs.getInt(5));
            oracleInsert.setString(9, rs.getString(6));
            oracleInsert.setDouble(10, rs.getDouble(7));
            oracleInsert.setDouble(11, rs.getDouble(8));
            oracleInsert.setInt(12, rs.getInt(9));
            oracleInsert.setString(13, uuid);
            try {
                oracleInsert.execute();
                // The mapping is recorded only after the insert succeeds, so child rows are never
                // linked to an entry that was not written.
                mapIdToEntry.put(rs.getInt(1), sequence);
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE) {
                // Check for unique constraint violation.
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
                // Sent by an earlier run that stopped before its variables were copied: map it to
                // the central entry stored then, so the child-table methods still copy them.
                try (PreparedStatement sent = oracleConnection.prepareStatement("SELECT logEntry FROM elogbook WHERE site = ? and cell = ? and logid = ? and timestampField = to_date(?, 'yyyy-mm-dd hh24:mi:ss')")) {
                    sent.setString(1, site);
                    sent.setString(2, cell);
                    sent.setInt(3, rs.getInt(1));
                    sent.setString(4, rs.getString(2));
                    ResultSet found = sent.executeQuery();
                    if (found.next())
                        mapIdToEntry.put(rs.getInt(1), found.getInt(1));
                }
            }
            if (counter >= MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }
        if (counter > 0)
            oracleConnection.commit();
        rs.close();
        stmtSQLite.close();
        oracleInsert.close();
    }

    /**
     * Gets the current values based on logbook definition and writes data to the CURRENT_VALUES table.
     * 
     * @throws Exception 
     */
    public void processCurrentValues() throws Exception {
        System.out.println("Processing current values");
        
        // Get variable names
        List<String> names = loadVariablesFromFile(optionalLogbookSpecs);
        
        // The facade connection is made before the empty-names check, so a connection failure
        // returns early and leaves CURRENT_VALUES untouched.
        CyFlexInterfaceConnSrvrOrLocal ci = new CyFlexInterfaceConnSrvrOrLocal();
        try {
            ci.connectConnectionServer();
        } 
        catch (CyFlexException ex) {
            System.out.println("Error connecting to facade " + ex.getMessage());
            return;
        }

        // Nothing to sync; an empty IN list would be invalid SQL
        if (names.isEmpty())
            return;
            
        // Remove existing rows for these names before inserting
        try (PreparedStatement ps = oracleConnection.prepareStatement("DELETE FROM CURRENT_VALUES WHERE upper(SITE) = upper(?) and upper(CELL) = upper(?) and upper(NAME) in (" + StringUtils.repeat("upper(?)", ", ", names.size()) + ")")) {
            ps.setString(1, site);
            ps.setString(2, cell);
            int i = 3;
            for (String name : names) {
                ps.setString(i, name);
                i++;
            }
            ps.executeUpdate();
        }
        
        // Write values to CURRENT_VALUES table
        try (PreparedStatement ps = oracleConnection.prepareStatement("INSERT INTO CURRENT_VALUES (NAME, VALUE, UNIT, LAST_UPDATE, SITE, CELL) VALUES (?, ?, ?, sysdate, ?, ?)")) {
            // values and units are read by the same index as namesArray, one insert per name, with
            // LAST_UPDATE taken from the database clock.
            String[] namesArray = names.toArray(new String[0]);
            String[] values = ci.getValuesString(namesArray);
            String[] units = ci.getUnits(namesArray);
            for (int i = 0; i < namesArray.length; i++) {
                ps.setString(1, namesArray[i]);
                ps.setString(2, values[i]);
                ps.setString(3, units[i]);
                ps.setString(4, site);
                ps.setString(5, cell);
                ps.executeUpdate();
            }
        }
        // One commit covers both the delete and the inserts.
        oracleConnection.commit();
    }
    
    private static List<String> loadVariablesFromFile(String filename) {
        List<String> variables = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(Paths.get(filename), StandardCharsets.UTF_8);
            boolean start = false;
            for (String s : lines) {
                // Ignore comments
                if (s.startsWith("#"))
                    continue;
                
                // Switch off if we are at a new section
                if (start && s.startsWith("@")) {
                    start = false;
                    continue;
                }
                
                // Store lines between the markers
                if (start && !StringUtils.isBlank(s))
                    variables.add(s);
                
                // Switch on at the marker
                else if (s.startsWith("@SYNC_VARIABLES"))
                    start = true;
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return variables;
    }
    
    /**
     * Any exception from process() or processCurrentValues leaves main uncaught; only a full run
     * reaches exit status 0.
     */
    public static void main(String[] args) throws Exception {
        TCLogbookToCentral program = new TCLogbookToCentral(args);
        program.process();
        program.processCurrentValues();
        System.exit(0);
    }
}
