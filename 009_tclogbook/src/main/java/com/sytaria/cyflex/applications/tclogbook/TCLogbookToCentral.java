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

public class TCLogbookToCentral extends TCLogbook {

    private static final int MAX_AT_A_TIME = 25;
    private static final int TECHNICIAN_LENGTH = 50;

    // Remember the mapping between the SQLite logid and the Oracle logEntry
    private Map<Integer, Integer> mapIdToEntry;

    // This is the filename of the specification that contains variables that 
    // need to be checked for current values.
    private final String optionalLogbookSpecs;

    private TCLogbookToCentral(String[] args) throws Exception {
        super(args);
        // super(args) has to come first, so the argument count is checked only after the parent
        // constructor has run. args[4] is read only once there are exactly five arguments.
        if(args.length != 5) {
            System.err.println("Five command line arguments are required: Oracle connect string, SQLite connect string, site, cell, optional_logbook_specs");
            System.exit(7);
        }

        this.optionalLogbookSpecs = args[4];
        this.mapIdToEntry = new HashMap<>();
    }

    private int getNextSequence() throws Exception {
        Statement stmt = this.oracleConnection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT elogbook_seq.nextVal FROM dual");
        // With no row from the sequence the program ends with status 7, the same status used for
        // bad arguments.
        if(!rs.next()) {
            System.err.println("Failed to get next sequence");
            System.exit(7);
        }

        int sequence = rs.getInt(1);
        rs.close();

        stmt.close();

        return(sequence);
    }    
    
    @Override
    protected void updateSentFlag() throws Exception {
        Statement stmt = this.sqliteConnection.createStatement();
        // This marks every row still unsent, including rows skipped as duplicates or left without
        // a mapping. It has to run after the child tables are copied, because their queries select
        // by sentToMasterDB = 0.
        stmt.execute("UPDATE elogbook SET sentToMasterDB = 1 WHERE sentToMasterDB = 0");
        stmt.close();
    }

    @Override
    protected void processLogbookVariables() throws Exception {
        System.out.println("Processing logbook_variables");
        // Oracle destination insert statement
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into logbook_variables (logEntry, label, value, labelOrder) VALUES (");
        sb.append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = this.oracleConnection.prepareStatement(sb.toString());

        // SQLite source query
        sb = new StringBuilder();
        sb.append("SELECT logentry, label, value, labelOrder ");
        sb.append("FROM logbook_variables ");
        sb.append("WHERE logentry in (");
        sb.append("SELECT logID FROM elogbook ");
        sb.append("WHERE sentToMasterDB = 0) ");
        sb.append("ORDER BY logentry");
        Statement stmtSQLite = this.sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());

        int counter = 0;
        int total = 0;
        String value;
        Integer sequence;

        while(rs.next()) {
            // Look up the sequence / log entry in Oracle that we mapped when
            // we processed the elogbook entry that this entry is attached to.
            sequence = this.mapIdToEntry.get(rs.getInt(1));
            
            // If we didn't insert the log entry successfully for whatever 
            // reason then it would be ill-advised to insert the rows in other 
            // tables.
            if(sequence == null)
                continue;
            
            oracleInsert.setInt(1, sequence);                       // Log Entry
            oracleInsert.setString(2, rs.getString(2));             // Label
            value = rs.getString(3);
            // A null and an empty value both become "none". Oracle would otherwise store an empty
            // string as NULL.
            value = (value == null || value.isEmpty()) ? "none" : value;
            oracleInsert.setString(3, value);                       // Value
            oracleInsert.setInt(4, rs.getInt(4));                   // Label Order
            try {
                oracleInsert.execute();
                counter++;
                total++;
                // Progress is printed every 1000 inserted rows.
                if(total % 1000 == 0)
                    System.out.println(total);
            } catch(SQLException sqlE) {
                // If it's a unique constraint error then it's okay
                if(sqlE.getErrorCode() != 1)
                    throw sqlE;
            }

            // Commit at specified number of statements
            if(counter >= TCLogbookToCentral.MAX_AT_A_TIME) {
                // The counter grows only on successful inserts, so a commit happens after every 25
                // inserted rows. Duplicates do not count toward the batch.
                oracleConnection.commit();
                counter = 0;
            }
            
        }

        // Commit any leftovers
        if(counter > 0)
            oracleConnection.commit();

        rs.close();
        stmtSQLite.close();
    }

    @Override
    protected void processEngSpecVariables() throws Exception {
        System.out.println("Processing eng_spec_variables");
        // Oracle destination insert statement
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into engine_specification_variables (logentry, label, value, labelorder, unit) VALUES (?, ?, ?, ?, ?)");
        PreparedStatement oracleInsert = this.oracleConnection.prepareStatement(sb.toString());

        // SQLite source query
        sb = new StringBuilder();
        sb.append("SELECT logentry, label, value, labelOrder, unit ");
        sb.append("FROM engine_specification_variables ");
        sb.append("WHERE logentry in (");
        sb.append("SELECT logID FROM elogbook ");
        sb.append("WHERE sentToMasterDB = 0) ");
        sb.append("ORDER BY logentry");
        Statement stmtSQLite = this.sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());

        int counter = 0;
        int total = 0;
        Integer sequence;
        String s;
        
        while(rs.next()) {
            // Look up the sequence / log entry in Oracle that we mapped when
            // we processed the elogbook entry that this entry is attached to.
            sequence = this.mapIdToEntry.get(rs.getInt(1));
            
            // If we didn't insert the log entry successfully for whatever 
            // reason then it would be ill-advised to insert the rows in other 
            // tables.
            if(sequence == null)
                continue;
            
            oracleInsert.setInt(1, sequence);                           // Log Entry
            
            s = rs.getString(2);
            // Null or empty label, value and unit become "-" so that no NULL reaches these
            // columns.
            s = (s == null || s.isEmpty()) ? "-" : s;
            oracleInsert.setString(2, s);                               // Label
            
            s = rs.getString(3);
            s = (s == null || s.isEmpty()) ? "-" : s;
            oracleInsert.setString(3, s);                               // Value
            
            // getInt returns 0 for a SQL NULL, so a missing labelOrder is stored as 0.
            oracleInsert.setInt(4, rs.getInt(4));                       // labelOrder
  
            s = rs.getString(5);
            s = (s == null || s.isEmpty()) ? "-" : s;
            oracleInsert.setString(5, s);                               // Unit
            
            try {
                oracleInsert.execute();
                counter++;
                total++;
                if(total % 1000 == 0)
                    System.out.println(total);
            } catch(SQLException sqlE) {
                // If it's a unique constraint error then it's okay
                if(sqlE.getErrorCode() != 1)
                    throw sqlE;
            }

            // Commit at specified number of statements
            if(counter >= TCLogbookToCentral.MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }

        // Commit any leftovers
        if(counter > 0)
            oracleConnection.commit();

        rs.close();
        stmtSQLite.close();
    }

    @Override
    protected void processPAMVariables() throws Exception {
        System.out.println("Processing PAM_variables");
        // Oracle destination insert statement
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into pam_variables (logEntry, test_id, test_id_extn, prog_proj) VALUES (");
        sb.append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = this.oracleConnection.prepareStatement(sb.toString());

        // SQLite source query
        sb = new StringBuilder();
        sb.append("SELECT logentry, test_id, test_id_extn, prog_proj ");
        sb.append("FROM pam_variables ");
        sb.append("WHERE logentry in (");
        sb.append("SELECT logID FROM elogbook ");
        sb.append("WHERE sentToMasterDB = 0) ");
        sb.append("ORDER BY logEntry");
        Statement stmtSQLite = this.sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());

        int counter = 0;
        int total = 0;
        Integer sequence;
        String s;
        
        while(rs.next()) {
            // Look up the sequence / log entry in Oracle that we mapped when
            // we processed the elogbook entry that this entry is attached to.
            sequence = this.mapIdToEntry.get(rs.getInt(1));
            
            // If we didn't insert the log entry successfully for whatever 
            // reason then it would be ill-advised to insert the rows in other 
            // tables.
            if(sequence == null)
                continue;
            
            oracleInsert.setInt(1, sequence);                           // Log Entry
            
            s = rs.getString(2);
            s = (s == null || s.isEmpty()) ? "-" : s;
            oracleInsert.setString(2, s);                               // Test ID
            
            s = rs.getString(3);
            s = (s == null || s.isEmpty()) ? "-" : s;
            oracleInsert.setString(3, s);                               // Test ID Extn
            
            // Prog-proj is read as an int, so a NULL arrives as 0.
            oracleInsert.setInt(4, rs.getInt(4));                       // Prog-Proj

            
            try {
                oracleInsert.execute();
                counter++;
                total++;
                if(total % 1000 == 0)
                    System.out.println(total);
            } catch(SQLException sqlE) {
                // If it's a unique constraint error then it's okay
                if(sqlE.getErrorCode() != 1)
                    throw sqlE;
            }

            // Commit at specified number of statements
            if(counter >= TCLogbookToCentral.MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }

        // Commit any leftovers
        if(counter > 0)
            oracleConnection.commit();

        rs.close();
        stmtSQLite.close();
    }

    @Override
    protected void processElogbook() throws Exception {
        System.out.println("Processing elogbook");
        // Oracle destination insert statement
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into elogbook (LOGENTRY, SITE, CELL, LOGID, TIMESTAMPFIELD, COMMENTFIELD, TECHNICIAN, ELOG_FLAG, REPLICATED, ENGINE_SERIAL_NUMBER, CELL_HOURS, ENGINE_HOURS, DATA_POINT) VALUES (");
        sb.append("?, ?, ?, ?, ");
        // SQLite datetime() yields text like '2020-01-31 13:05:00', which matches this to_date
        // mask.
        sb.append("to_date(?, 'yyyy-mm-dd hh24:mi:ss'), ?, ?, ");
        // REPLICATED is always 1 for rows sent from here.
        sb.append("?, 1, ?, ?, ?, ?)");
        PreparedStatement oracleInsert = this.oracleConnection.prepareStatement(sb.toString());
        // Site and cell are the same for every row
        oracleInsert.setString(2, this.site);                       // Site
        oracleInsert.setString(3, this.cell);                       // Cell

        // SQLite source query
        sb = new StringBuilder();
        sb.append("SELECT logid, datetime(timestamp), comment, technician, elog_flag, engine_serial_number, cell_hours, engine_hours, data_point ");
        sb.append("FROM elogbook ");
        sb.append("WHERE sentToMasterDB = 0 ");
        sb.append("ORDER BY timestamp");
        Statement stmtSQLite = this.sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());

        int counter = 0;
        int total = 0;
        int sequence;
        String technician;
        
        // Each row draws its own Oracle logEntry before the insert, one sequence query per row.
        // The child table methods find their rows only through mapIdToEntry, so they must run
        // after this method in the same run.
        while(rs.next()) {
            sequence = getNextSequence();

            oracleInsert.setInt(1, sequence);                       // Log Entry
            oracleInsert.setInt(4, rs.getInt(1));                   // Log ID
            oracleInsert.setString(5, rs.getString(2));             // Timestamp
            oracleInsert.setString(6, rs.getString(3));             // Comment
            technician = rs.getString(4);
            // Oracle holds at most 50 characters here, so a 60 character name keeps its first 50.
            if(technician != null && technician.length() > TCLogbookToCentral.TECHNICIAN_LENGTH)
                technician = technician.substring(0, TCLogbookToCentral.TECHNICIAN_LENGTH);
            oracleInsert.setString(7, technician);                  // Technician
            oracleInsert.setInt(8, rs.getInt(5));                   // ELOG Flag
            oracleInsert.setString(9, rs.getString(6));             // Engine Serial Num
            // getDouble returns 0.0 for NULL, so missing hours are stored as zero.
            oracleInsert.setDouble(10, rs.getDouble(7));            // Cell Hours
            oracleInsert.setDouble(11, rs.getDouble(8));            // Engine Hours
            oracleInsert.setInt(12, rs.getInt(9));                  // Data Point
            try {
                oracleInsert.execute();
                // The sequence number drawn for a duplicate row is consumed and never used.
                this.mapIdToEntry.put(rs.getInt(1), sequence);
                counter++;
                total++;
                if(total % 1000 == 0)
                    System.out.println(total);
            } catch(SQLException sqlE) {
                // If it's a unique constraint error then it's okay
                if(sqlE.getErrorCode() != 1)
                    throw sqlE;
                // Sent by an earlier run that stopped before its child rows were copied: map it to
                // the logEntry stored then, so the child tables are still copied.
                try(PreparedStatement sent = this.oracleConnection.prepareStatement("SELECT logEntry FROM elogbook WHERE site = ? and cell = ? and logid = ? and timestampField = to_date(?, 'yyyy-mm-dd hh24:mi:ss')")) {
                    sent.setString(1, this.site);
                    sent.setString(2, this.cell);
                    sent.setInt(3, rs.getInt(1));
                    sent.setString(4, rs.getString(2));
                    ResultSet found = sent.executeQuery();
                    if(found.next())
                        this.mapIdToEntry.put(rs.getInt(1), found.getInt(1));
                }
            }

            // Commit at specified number of statements
            if(counter >= TCLogbookToCentral.MAX_AT_A_TIME) {
                oracleConnection.commit();
                counter = 0;
            }
        }

        // Commit any leftovers
        if(counter > 0)
            oracleConnection.commit();

        rs.close();
        stmtSQLite.close();
    }
    
    public void processCurrentValues() throws Exception {
        System.out.println("Processing current values");
        List<String> names = TCLogbookToCentral.loadVariablesFromFile(this.optionalLogbookSpecs);

        // Nothing to sync; an empty IN list would be invalid SQL
        if(names.isEmpty())
            return;

        // If the facade cannot be reached, the method returns before CURRENT_VALUES is touched.
        CyFlexInterfaceConnSrvrOrLocal ci = new CyFlexInterfaceConnSrvrOrLocal();

        try {
            ci.connectConnectionServer();
        } catch(CyFlexException ex) {
            System.out.println("Error connecting to facade "+ex.getMessage());
            return;
        }

        // Existing rows for these names are removed so the insert below does not duplicate them.
        // Site, cell and name are compared without regard to case. The delete and the inserts are
        // committed together at the end.
        try(PreparedStatement ps = this.oracleConnection.prepareStatement("DELETE FROM CURRENT_VALUES WHERE upper(SITE) = upper(?) and upper(CELL) = upper(?) and upper(NAME) in ("+TCLogbookToCentral.repeat("upper(?)", ", ", names.size())+")")) {

            ps.setString(1, this.site);
            ps.setString(2, this.cell);
            // Parameters 1 and 2 are site and cell, so the names bind from index 3 onward.
            int i = 3;
            for(String name : names) {
                ps.setString(i, name);
                i++;
            }

            ps.executeUpdate();
        }

        try(PreparedStatement ps = this.oracleConnection.prepareStatement("INSERT INTO CURRENT_VALUES (NAME, VALUE, UNIT, LAST_UPDATE, SITE, CELL) VALUES (?, ?, ?, sysdate, ?, ?)")) {
            String[] namesArray = names.toArray(new String[0]);
            // values and units are read by the same index as namesArray, so each must hold one
            // entry per name, in the same order.
            String[] values = ci.getValuesString(namesArray);
            String[] units = ci.getUnits(namesArray);

            for(int i = 0; i < namesArray.length; i++) {
                ps.setString(1, namesArray[i]);
                ps.setString(2, values[i]);
                ps.setString(3, units[i]);
                ps.setString(4, this.site);
                ps.setString(5, this.cell);
                ps.executeUpdate();
            }
        }

        this.oracleConnection.commit();
    }

    private static List<String> loadVariablesFromFile(String filename) {
        List<String> variables = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(Paths.get(filename), StandardCharsets.UTF_8);

            boolean start = false;
            for(String s : lines) {
                // Comment lines are skipped everywhere, including inside the section.
                if(s.startsWith("#"))
                    continue;

                // The section begins at a line starting with "@SYNC_VARIABLES" and ends at the
                // next line starting with "@". That closing line is not checked as a new header,
                // so an "@SYNC_VARIABLES" line placed right after the section does not reopen it.
                if(start && s.startsWith("@")) {
                    start = false;
                }
                else if(start && s != null && !s.isEmpty()) {
                    // Lines are kept exactly as written, including any surrounding whitespace.
                    // Blank lines are skipped.
                    variables.add(s);
                }
                else if(s.startsWith("@SYNC_VARIABLES")) {
                    start = true;
                }
            }
        } catch(IOException ex) {
            // A read failure is only printed, and an empty list comes back, so
            // processCurrentValues returns without syncing.
            ex.printStackTrace();
        }

        return variables;
    }

    public static void main(String[] args) throws Exception{
        TCLogbookToCentral program = new TCLogbookToCentral(args);
        program.process();
        program.processCurrentValues();
        
        // The process exits explicitly with status 0 once both stages finish.
        System.exit(0);
    }

    /**
     * Joins the copies with the separator, e.g. ("upper(?)", ", ", 3) gives "upper(?), upper(?),
     * upper(?)". A count of 0 gives "".
     */
    public static String repeat(String toRepeat, String separator, int numRepetitions) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < numRepetitions; i++) {
            if(i > 0)
                sb.append(separator);

            sb.append(toRepeat);
        }

        return sb.toString();
    }

}
