/*
 * Copies the central Oracle logbook entries of one site and cell that are not yet replicated into
 * the local SQLite logbook. processElogbook reads those entries and skips any whose timestamp,
 * comment and technician text already match a local row. It gives each remaining entry the next
 * local logID and records central logEntry to local logID in mapEntryToId. The three variable
 * methods copy PAM, logbook and engine specification rows only for entries in that map, so they
 * need processElogbook to have run first. updateSentFlag then sets replicated = 1 centrally; all
 * the selects filter on replicated = 0, so it must come last.
 */
package com.sytaria.cyflex.applications.tclogbook;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class TCLogbookToTestCell extends TCLogbook
{
    /**
     * Filled only with entries inserted locally in this run; variables of entries that were found
     * to exist already are therefore not copied again.
     */
    private Map<Integer, Integer> mapEntryToId = new HashMap<>();
    /** Site and cell condition; bind site as the first and cell as the second parameter. */
    private final String whereSiteCell;

    private TCLogbookToTestCell(String[] args)  throws Exception
    {
        super(args);
        // Holds two placeholders; every statement built with it binds site at index 1 and cell at
        // index 2, as the callers do.
        this.whereSiteCell = " site = ? and cell = ?";
    }

    /**
     * Set the replicated flag in the central logbook to show the
     * logbook entries of this site and cell were copied.
     */
    @Override
    protected void updateSentFlag() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE elogbook ")
          .append("SET replicated = 1 ")
          .append("WHERE ").append(this.whereSiteCell).append(" and replicated = 0");
        // Marks all unreplicated central entries of this site and cell and commits at once; after
        // this, none of the selects below return those entries.
        PreparedStatement stmt = oracleConnection.prepareStatement(sb.toString());
        stmt.setString(1, this.site);
        stmt.setString(2, this.cell);
        stmt.execute();
        oracleConnection.commit();
    }

    /**
     * Process logbook_variables
     */
    @Override
    protected void processLogbookVariables() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into logbook_variables VALUES (")
          .append("?, ?, ?, ?)");
        PreparedStatement sqliteInsert = sqliteConnection.prepareStatement(sb.toString());

        sb = new StringBuilder();
        // Selects the central variable rows of unreplicated entries for this site and cell; each
        // central logEntry is replaced by its new local logID.
        sb.append("SELECT logEntry, label, value, labelOrder ")
          .append("FROM logbook_variables ")
          .append("WHERE logEntry in (")
          .append("SELECT logEntry FROM elogbook ")
          .append("WHERE ").append(this.whereSiteCell).append(" and replicated = 0) ")
          .append("ORDER BY logEntry");
        
        PreparedStatement oracleStmt = oracleConnection.prepareStatement(sb.toString());
        oracleStmt.setString(1, this.site);
        oracleStmt.setString(2, this.cell);
        ResultSet rs = oracleStmt.executeQuery();
        while (rs.next())
        {
            Integer sequence = mapEntryToId.get(rs.getInt(1));
            // Skips rows whose parent entry was not inserted locally in this run, including
            // parents that already existed in the local logbook.
            if (sequence == null)
                continue;
            sqliteInsert.setInt    (1, sequence);
            sqliteInsert.setString (2, rs.getString(2));
            sqliteInsert.setString (3, rs.getString(3));
            sqliteInsert.setInt    (4, rs.getInt(4));        
            sqliteInsert.execute();
        }
        
        rs.close();
        sqliteInsert.close();        
    }
    
    /**
     * Process eng_spec_variables
     */
    @Override
    protected void processEngSpecVariables() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        // Names its columns explicitly, whereas the logbook and PAM inserts rely on the column
        // order of their local tables.
        sb.append("INSERT into engine_specification_variables (logEntry, label, value, labelOrder) VALUES (")
          .append("?, ?, ?, ?)");
        PreparedStatement sqliteInsert = sqliteConnection.prepareStatement(sb.toString());

        sb = new StringBuilder();
        sb.append("SELECT logEntry, label, value, labelOrder ")
          .append("FROM engine_specification_variables ")
          .append("WHERE logEntry in (")
          .append("SELECT logEntry FROM elogbook ")
          .append("WHERE ").append(this.whereSiteCell).append(" and replicated = 0) ")
          .append("ORDER BY logEntry");
        
        PreparedStatement oracleStmt = oracleConnection.prepareStatement(sb.toString());
        oracleStmt.setString(1, this.site);
        oracleStmt.setString(2, this.cell);
        ResultSet rs = oracleStmt.executeQuery();
        while (rs.next())
        {
            Integer sequence = mapEntryToId.get(rs.getInt(1));
            if (sequence == null)
                continue;
            sqliteInsert.setInt    (1, sequence);
            sqliteInsert.setString (2, rs.getString(2));
            sqliteInsert.setString (3, rs.getString(3));
            sqliteInsert.setInt    (4, rs.getInt(4));        
            sqliteInsert.execute();
        }
        
        rs.close();
        sqliteInsert.close();        
    }

    /**
     * Process pam_variables
     */
    @Override
    protected void processPAMVariables() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT into pam_variables VALUES (")
          .append("?, ?, ?, ?)");
        PreparedStatement sqliteInsert = sqliteConnection.prepareStatement(sb.toString());
        sb = new StringBuilder();
        // PAM rows are renumbered through mapEntryToId, just like the other two variable tables.
        sb.append("SELECT logEntry, test_id, test_id_extn, prog_proj ")
          .append("FROM pam_variables vars ")
          .append("WHERE logEntry in (")
          .append("SELECT logentry from elogbook ")
          .append("WHERE ").append(this.whereSiteCell).append(" and replicated = 0) ")
          .append("ORDER BY logEntry");
        
        PreparedStatement stmtOracle = oracleConnection.prepareStatement(sb.toString());
        stmtOracle.setString(1, this.site);
        stmtOracle.setString(2, this.cell);
        ResultSet rs = stmtOracle.executeQuery();
        while (rs.next())
        {
            Integer sequence = mapEntryToId.get(rs.getInt(1));
            if (sequence == null)
                continue;
            sqliteInsert.setInt    (1, sequence);
            sqliteInsert.setString (2, rs.getString(2));
            sqliteInsert.setString (3, rs.getString(3));
            sqliteInsert.setInt    (4, rs.getInt(4));
            sqliteInsert.execute();
        }
        rs.close();
        sqliteInsert.close();        
    }
    
   /**
    * Process elogbook.
    */
    @Override
    protected void processElogbook() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        // sentToMasterDB is set to 1, so the copy to the central database, which picks rows with
        // sentToMasterDB = 0, does not send these entries back; elog_flag is stored as 0.
        sb.append("INSERT into elogbook (logID, timestamp, comment, ")
          .append("technician, elog_flag, sentToMasterDB) VALUES (")
          .append("?, ?, ?, ?, 0, 1)");
        PreparedStatement sqliteInsert = sqliteConnection.prepareStatement(sb.toString());
        
        sb = new StringBuilder();
        // An entry counts as already present when timestamp, comment and technician text all equal
        // a local row's values.
        sb.append("SELECT 'x' FROM elogbook ")
          .append("WHERE timestamp = ? ")
          .append("AND comment = ? ")
          .append("and technician = ?");
        PreparedStatement sqliteSelect = sqliteConnection.prepareStatement(sb.toString());
        
        sb = new StringBuilder();
        // to_char renders the timestamp as 'yyyy-mm-dd hh24:mi:ss' text, which is bound unchanged
        // into both the duplicate check and the local insert.
        sb.append("SELECT logEntry, ")
          .append("to_char(timestampField, 'yyyy-mm-dd hh24:mi:ss'), ")
          .append("commentField, technician ")
          .append("FROM elogbook ")
          .append("WHERE ").append(this.whereSiteCell).append(" and replicated = 0 ")
          .append("ORDER BY logentry");
        
        PreparedStatement stmtOracle = oracleConnection.prepareStatement(sb.toString());
        stmtOracle.setString(1, this.site);
        stmtOracle.setString(2, this.cell);
        ResultSet rs = stmtOracle.executeQuery();
        int counter = 0;
        while (rs.next())
        {
            // See if row already exists.  
            sqliteSelect.setString(1, rs.getString(2));
            sqliteSelect.setString(2, rs.getString(3));
            sqliteSelect.setString(3, rs.getString(4));
            ResultSet rs2 = sqliteSelect.executeQuery();
            if (rs2.next())
            {
                // Record already exists.  Close the result set and
                // continue to the next row.
                rs2.close();
                continue;
            }
            
            // Record does not already exist.  Close the result set and
            // add the entry.
            rs2.close();
            // The map entry is recorded before the insert, so the variable methods use the same
            // logID that the elogbook row receives.
            int sequence = getNextSequence();
            mapEntryToId.put(rs.getInt(1), sequence);
            sqliteInsert.setInt    (1, sequence);
            sqliteInsert.setString (2, rs.getString(2));
            sqliteInsert.setString (3, rs.getString(3));
            sqliteInsert.setString (4, rs.getString(4));
            
            sqliteInsert.execute();
            counter++;
            sequence++;
        }
        sqliteInsert.close();
        rs.close();
        stmtOracle.close();
    }


    /**
     * Return the next logID for the test cell logbook.
     */
    private int getNextSequence() throws Exception
    {
        Statement stmt = sqliteConnection.createStatement();
        // Returns max(logID) + 1: a highest id of 41 gives 42, and on an empty table max is NULL,
        // getInt returns 0 and the first id is 1. Each new entry is inserted on the same
        // connection before the next call, so ids rise by one per copied entry.
        ResultSet rs = stmt.executeQuery("SELECT max(logID) FROM elogbook");
        if (! rs.next())
        {
            System.err.println("Failed to get next sequence");
            System.exit(7);
        }
        
        int sequence = rs.getInt(1) + 1;
        rs.close();
        stmt.close();
        return sequence;
    }

    public static void main(String[] args) throws Exception
    {
        // Exits with status 0 once the inherited process returns; an exception propagates out of
        // main instead.
        TCLogbookToTestCell program = new TCLogbookToTestCell(args);
        program.process();
        System.exit(0);
    }
}
