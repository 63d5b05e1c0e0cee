/*
 * Finds the SQLite elogbook rows flagged as sent and matches each one in Oracle by site, cell,
 * logid and timestamp to get its logEntry. It then deletes those entries and their child rows from
 * Oracle in batches of up to 25, committing after each batch. process() is overridden outright, so
 * the abstract steps are empty and never called. A wrong argument count ends the program with
 * status 7 before any connection is opened.
 */
package com.sytaria.cyflex.applications.tclogbook;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TCLogbookBackout extends TCLogbook
{
    /**
     * Hides the base class constant with the same value.
     */
    private static final int MAX_AT_A_TIME = 25;

    private TCLogbookBackout(String[] args) throws Exception
    {
        super(checkArguments(args));
    }

    // The argument count is checked before the base class reads the arguments
    private static String[] checkArguments(String[] args)
    {
        if (args.length != 4)
        {
            System.err.println("Four command line arguments are required: Oracle connect string, SQLite connect " +
                    "string, site, cell");
            System.exit(7);
        }
        return args;
    }

    @Override
    protected void process() throws Exception
    {
        // Site and cell are bound once; logid and the timestamp text are bound for each SQLite
        // row. SQLite's datetime() yields text like "yyyy-mm-dd hh:mm:ss", which fits this to_date
        // mask.
        String queryString = "SELECT logEntry FROM elogbook WHERE site = ? and CELL = ? and " +
                "logid = ?  and  timestampField = to_date(?, 'yyyy-mm-dd hh24:mi:ss') ";
        PreparedStatement pstmt = oracleConnection.prepareStatement(queryString);
        pstmt.setString(1, site);
        pstmt.setString(2, cell);

        Statement stmt = sqliteConnection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT logID, datetime(timestamp) FROM elogbook WHERE sentToMasterDB = 1 " +
                "ORDER BY logID");

        List<Integer> logEntries = new ArrayList<>();

        System.out.println("Locating records to delete ...");
        while (rs.next())
        {
            int logId = rs.getInt(1);
            String dateTime = rs.getString(2);
            pstmt.setInt(3, logId);
            pstmt.setString(4, dateTime);
            ResultSet query = pstmt.executeQuery();
            // Only the first match is used. A row with no match is reported and skipped.
            if (query.next())
                logEntries.add(query.getInt(1));
            else
                System.out.println("Didn't find logid " + logId);
        }

        rs.close();
        // SQLite is closed here; the delete phase uses only Oracle.
        sqliteConnection.close();

        System.out.println("Deleting records ...");
        // Example: 60 entries give i = 0, 25 and 50, which are batches of 25, 25 and 10.
        for (int i = 0; i < logEntries.size(); i += MAX_AT_A_TIME)
            deleteRecords(i, logEntries);
    }

    private void deleteRecords(int index, List<Integer> logEntries) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        // For index 50 of 60, min(25, 10) is 10, so i runs from 50 to 59.
        for (int i = index; i < index + Math.min(MAX_AT_A_TIME, logEntries.size() - index); i++)
        {
            if (firstTime)
                firstTime = false;
            else
                sb.append(", ");
            // Builds an integer list such as "101, 102, 103" for the IN clause.
            sb.append(logEntries.get(i));
        }

        // Delete from logbook_variables
        Statement delete = oracleConnection.createStatement();
        delete.execute("DELETE FROM logbook_variables WHERE logentry IN (" + sb.toString() + ")");
        delete.close();

        delete = oracleConnection.createStatement();
        delete.execute("DELETE FROM PAM_Variables WHERE logentry IN (" + sb.toString() + ")");
        delete.close();

        delete = oracleConnection.createStatement();
        delete.execute("DELETE FROM engine_specification_Variables WHERE logentry IN (" + sb.toString() + ")");
        delete.close();

        delete = oracleConnection.createStatement();
        delete.execute("DELETE FROM elogbook WHERE logentry IN (" + sb.toString() + ")");
        delete.close();

        // Auto-commit is off, so each batch is committed on its own. Batches committed earlier
        // stay deleted if a later one throws.
        oracleConnection.commit();
    }

    /**
     * These empty overrides only satisfy the abstract base; this class's process() never calls
     * them.
     */
    @Override
    protected void processLogbookVariables() throws Exception
    {
    }

    @Override
    protected void processEngSpecVariables() throws Exception
    {
    }

    @Override
    protected void processPAMVariables() throws Exception
    {
    }

    @Override
    protected void processElogbook() throws Exception
    {
    }

    @Override
    protected void updateSentFlag()
    {
    }

    /**
     * Exits 0 after a normal run. Any exception propagates out of main instead.
     */
    public static void main(String[] args) throws Exception
    {
        TCLogbookBackout program = new TCLogbookBackout(args);
        program.process();

        System.exit(0);
    }
}
