/*
 * Copies logbook entries that have not yet been sent from the local SQLite database into the
 * central Oracle database, along with their variable rows. processElogbook reads each local
 * elogbook row with sentToMasterDB = 0, gives it a fresh number from elogbook_seq, inserts it with
 * this site and cell, and records local logid to central number in mapIdToEntry. The three
 * variable methods then copy the PAM, logbook and engine specification rows of those same unsent
 * entries, renumbered through that map. updateSentFlag finally marks the local rows as sent.
 * processElogbook must therefore run before the variable methods, and updateSentFlag after them.
 * Every insert loop commits in batches, and it skips rows the central database already holds, so a
 * rerun after a partial copy can carry on.
 */
package com.sytaria.cyflex.applications.tclogbook;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class TCLogbookToCentral extends TCLogbook
{
    /**
     * Number of successful inserts between commits; for example, 60 new rows are committed after
     * the 25th, after the 50th, and the remaining 10 at the end of the loop.
     */
    private static final int MAX_AT_A_TIME = 25;
    /**
     * Width of the central technician column; longer local values are cut to their first 50
     * characters before the insert.
     */
    private static final int TECHNICIAN_LENGTH = 50;
    /**
     * Maps each local logid to the central entry number assigned in this run, or by an earlier run
     * that stopped before updateSentFlag. Only processElogbook fills it, so the variable methods
     * copy nothing for entries it did not map.
     */
    private Map<Integer, Integer> mapIdToEntry;
   
    private TCLogbookToCentral(String[] args)  throws Exception
    {
        super(args);
        // Checked after the base constructor has already received args; any count other than four
        // ends the process with exit status 7.
        if (args.length != 4)
        {
            System.err.println("Four command line arguments are required: Oracle connect string, SQLite connect string, site, cell");
            System.exit(7);
        }
        mapIdToEntry = new HashMap<>();
    }

    /**
     * Return the next sequence number for the central logbook.
     */
    private int getNextSequence()  throws Exception
    {
        // Each call draws a new value from elogbook_seq, so every copied local entry gets its own
        // central entry number; a missing row ends the process with status 7.
        Statement stmt = oracleConnection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT elogbook_seq.nextVal FROM dual");
        if (! rs.next())
        {
            System.err.println("Failed to get next sequence");
            System.exit(7);
        }
        
        int sequence = rs.getInt(1);
        rs.close();
        stmt.close();
        return sequence;
    }
    
    @Override
    protected void updateSentFlag() throws Exception
    {
        Statement stmt = sqliteConnection.createStatement();
        // Marks every local entry that is still unsent. The variable methods select only the
        // children of entries with sentToMasterDB = 0, so this must run after them or their rows
        // would no longer be found.
        stmt.execute("UPDATE elogbook SET sentToMasterDB = 1 WHERE sentToMasterDB = 0");
        stmt.close();
    }

    /**
     * Process logbook_variables
     */
    @Override
    protected void processLogbookVariables() throws Exception
    {
        System.out.println("Processing logbook_variables");
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into logbook_variables VALUES (")
          .append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());

        sb = new StringBuilder();
        // Selects the variable rows of entries not yet sent, ordered by local entry number; the
        // local logentry is replaced by the central number from mapIdToEntry.
        sb.append("SELECT logentry, label, value, labelOrder ")
          .append("FROM logbook_variables ")
          .append("WHERE logentry in (")
          .append("SELECT logID FROM elogbook ")
          .append("WHERE sentToMasterDB = 0) ")
          .append("ORDER BY logentry");
        
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total   = 0;
        while (rs.next())
        {
            // A variable row whose parent entry has no central entry number is skipped.
            Integer sequence = mapIdToEntry.get(rs.getInt(1));
            if (sequence == null)
                continue;
            oracleInsert.setInt    (1, sequence);
            oracleInsert.setString (2, rs.getString(2));
            String value = rs.getString(3);
            // A null or empty value is stored centrally as the text "none"; the other two variable
            // methods copy their values unchanged.
            value =(value==null || value.isEmpty())? "none" : value;
            oracleInsert.setString (3, value);
            oracleInsert.setInt    (4, rs.getInt(4));
            try
            {
                oracleInsert.execute();
                // Only successful inserts count toward the commit batch and toward the progress
                // line, which is printed every 1000 rows.
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE)
            {
                // Error code 1 is Oracle's unique-constraint violation: a row that is already
                // present centrally is passed over and not counted. Any other error ends the copy,
                // but batches committed earlier stay in place.
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
            }
            
            if (counter >= MAX_AT_A_TIME)
            {
                oracleConnection.commit();
                counter = 0;
            }
        }
        // Commits the last partial batch; for example, 7 inserts that came after the final full
        // batch of 25.
        if (counter > 0)
            oracleConnection.commit();
        rs.close();
        stmtSQLite.close();       
        oracleInsert.close();
    }

    /**
     * Process eng_spec_variables
     */
    @Override
    protected void processEngSpecVariables() throws Exception
    {
        System.out.println("Processing eng_spec_variables");
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into engine_specification_variables VALUES (")
          .append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());

        sb = new StringBuilder();
        sb.append("SELECT logentry, label, value, labelOrder ")
          .append("FROM engine_specification_variables ")
          .append("WHERE logentry in (")
          .append("SELECT logID FROM elogbook ")
          .append("WHERE sentToMasterDB = 0) ")
          .append("ORDER BY logentry");
        
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total   = 0;
        while (rs.next())
        {
            // As in processLogbookVariables, rows of unmapped entries are skipped, but here the
            // value is copied as it is, including null or empty text.
            Integer sequence = mapIdToEntry.get(rs.getInt(1));
            if (sequence == null)
                continue;
            oracleInsert.setInt    (1, sequence);
            oracleInsert.setString (2, rs.getString(2));
            oracleInsert.setString (3, rs.getString(3));
            oracleInsert.setInt    (4, rs.getInt(4));        
            try
            {
                oracleInsert.execute();
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE)
            {
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
            }
            
            if (counter >= MAX_AT_A_TIME)
            {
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
     * Process pam_variables
     */
    @Override
    protected void processPAMVariables() throws Exception
    {
        System.out.println("Processing PAM_variables");
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into pam_variables VALUES (")
          .append("?, ?, ?, ?)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());
        sb = new StringBuilder();
        // PAM rows are matched on the local logentry column and renumbered through mapIdToEntry,
        // like the other variable tables.
        sb.append("SELECT logentry, test_id, test_id_extn, prog_proj ")
          .append("FROM pam_variables ")
          .append("WHERE logentry in (")
          .append("SELECT logID FROM elogbook ")
          .append("WHERE sentToMasterDB = 0) ")
          .append("ORDER BY logEntry");
        
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total   = 0;
        while (rs.next())
        {
            Integer sequence = mapIdToEntry.get(rs.getInt(1));
            if (sequence == null)
                continue;
            oracleInsert.setInt    (1, sequence);
            oracleInsert.setString (2, rs.getString(2));
            oracleInsert.setString (3, rs.getString(3));
            oracleInsert.setInt    (4, rs.getInt(4));        
            try
            {
                oracleInsert.execute();
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE)
            {
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
            }
            
            if (counter >= MAX_AT_A_TIME)
            {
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
    * Process elogbook.
    */
    @Override
    protected void processElogbook() throws Exception
    {
        System.out.println("Processing elogbook");
        StringBuilder sb = new StringBuilder();
        // Nine columns: central entry number, site, cell, local logid, the timestamp parsed from
        // SQLite datetime text, comment, technician, elog_flag and a constant 1.
        sb.append("INSERT into elogbook VALUES (")
          .append("?, ?, ?, ?, to_date(?, 'yyyy-mm-dd hh24:mi:ss'), ?, ?, ")
          .append("?, 1)");
        PreparedStatement oracleInsert = oracleConnection.prepareStatement(sb.toString());
        try
        {
        sb = new StringBuilder();
        // datetime() turns the stored timestamp into 'yyyy-mm-dd hh:mm:ss' text, the form the
        // to_date pattern in the insert and in the duplicate lookup expects.
        sb.append("SELECT logid, datetime(timestamp), comment, technician, elog_flag ")
          .append("FROM elogbook ")
          .append("WHERE sentToMasterDB = 0 ")
          .append("ORDER BY timestamp");
        
        Statement stmtSQLite = sqliteConnection.createStatement();
        ResultSet rs = stmtSQLite.executeQuery(sb.toString());
        int counter = 0;
        int total   = 0;
        while (rs.next())
        {
            // Set bindings for JDBC call to Oracle.
            int sequence = getNextSequence();
            oracleInsert.setInt    (1, sequence);
            oracleInsert.setString (2, site);
            oracleInsert.setString (3, cell);
            oracleInsert.setInt    (4, rs.getInt(1));
            oracleInsert.setString (5, rs.getString(2));
            oracleInsert.setString (6, rs.getString(3));
            
            // Truncate the technician to the width of the central column.
            String technician = rs.getString(4);
            if (technician != null && technician.length() > TECHNICIAN_LENGTH)
            {
                technician = technician.substring(0, TECHNICIAN_LENGTH);
            }
            oracleInsert.setString (7, technician);
           
            oracleInsert.setInt    (8, rs.getInt(5));
            
            try
            {
                oracleInsert.execute();
                // The mapping is recorded only after the insert succeeds, so the variable methods
                // renumber children with the central number that was actually stored.
                mapIdToEntry.put(rs.getInt(1), sequence);
                counter++;
                total++;
                if (total % 1000 == 0)
                    System.out.println(total);
            }
            catch (SQLException sqlE)
            {
                // Any error other than a duplicate key propagates out of the method, and the
                // finally block still closes the insert statement.
                if (sqlE.getErrorCode() != 1)
                    throw sqlE;
                // Sent by an earlier run that stopped before its variables were copied: map it to
                // the central entry stored then, so the variable methods still copy them.
                try (PreparedStatement sent = oracleConnection.prepareStatement("SELECT logEntry FROM elogbook WHERE site = ? and cell = ? and logid = ? and timestampField = to_date(?, 'yyyy-mm-dd hh24:mi:ss')"))
                {
                    // The earlier row is found by site, cell, local logid and timestamp; if
                    // nothing matches, the entry stays unmapped and its variable rows are skipped.
                    sent.setString (1, site);
                    sent.setString (2, cell);
                    sent.setInt    (3, rs.getInt(1));
                    sent.setString (4, rs.getString(2));
                    ResultSet found = sent.executeQuery();
                    if (found.next())
                        mapIdToEntry.put(rs.getInt(1), found.getInt(1));
                }
            }
            
            if (counter >= MAX_AT_A_TIME)
            {
                oracleConnection.commit();
                counter = 0;
            }
        }
        if (counter > 0)
            oracleConnection.commit();
        rs.close();
        stmtSQLite.close();
        }
        finally
        {
            // Runs even when a non-duplicate error leaves the loop, so the prepared insert is
            // always released.
            oracleInsert.close();
        }
    }

    public static void main(String[] args) throws Exception
    {
        // Exits with status 0 once the inherited process returns; an exception from process
        // propagates out of main instead.
        TCLogbookToCentral program = new TCLogbookToCentral(args);
        program.process();
        System.exit(0);
    }
}
