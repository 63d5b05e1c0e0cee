package com.sytaria.cyflex.applications.tclogbook;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Create a TC Logbook entry together with its PAM, logbook and engine
 * specification variables.  The entry is validated first; if a required
 * value is missing or a value is longer than permitted, nothing is inserted
 * and the error messages are returned.  The entry number is taken from
 * elogbook_seq and the negated value of elogbook_api_seq fills the fourth
 * column of the elogbook row.
 */
public class TCLogbookAPI
{
    /**
     * Prepared on the first insert call and reused by later calls on the same connection; prepared
     * again when the connection changes or the statement is closed. pstmtSequence is created
     * together with pstmtInsert, whenever pstmtInsert is prepared.
     */
    private static PreparedStatement pstmtSequence;
    private static PreparedStatement pstmtInsert;
    /** Label of the record being checked, used in error messages.  Reset this for sub entries. */
    private static String dataAndRecordLabel;

    private String        site;
    private String        cell;
    private Date          timestamp;
    private String        comment;
    private String        technician;
    private PAMVariables  pamVariables;
    private List<LogbookVariables>        logbookVariables;
    private List<EngineSpecificationVariables> engineSpecificationVariables;

    /**
     * Initialize all potentially required fields.
     */
    public TCLogbookAPI(String site, String cell, Date timestamp, String comment,
                        String technician, PAMVariables pamVariables,
                        List<LogbookVariables> logbookVariables,
                        List<EngineSpecificationVariables> engineSpecificationVariables)
    {
        this.site                       = site;
        this.cell                       = cell;
        this.timestamp                  = timestamp;
        this.comment                    = comment;
        this.technician                 = technician;
        this.pamVariables               = pamVariables;
        this.logbookVariables           = logbookVariables;
        this.engineSpecificationVariables = engineSpecificationVariables;
    }
    
    /**
     * Validate the main data members and all sub entries. */
    public List<String> validate()
    {
        // One list collects the messages of the main entry and of every sub entry, so a caller
        // sees all problems at once.
        List<String> messages = new ArrayList<>();
        // check() reads this static label when it builds a message, so the label must be set
        // before each group is checked.
        dataAndRecordLabel = "elogbook";
        check("site",       this.site, FieldState.NOT_NULL, 25, messages);
        check("cell",       this.cell, FieldState.NOT_NULL, 25, messages);
        // The timestamp is tested here rather than through check() because check() only handles
        // strings.
        if (this.timestamp == null)
            messages.add("The " + dataAndRecordLabel + " timestamp entry is required but is null");
        // comment and technician may be null or empty; only their length is limited.
        check("comment",    this.comment, FieldState.NULL, 4000, messages);
        check("technician", this.technician, FieldState.NULL, 50, messages);
        // A null sub entry or null list is allowed and skips validation. Each element inside a
        // list must be non-null, because validate is called on it directly.
        if (this.pamVariables != null)
        {
            dataAndRecordLabel = "pam specification";
            this.pamVariables.validate(messages);
        }
        if (this.logbookVariables != null)
            for (int i = 0; i < this.logbookVariables.size(); i++)
            {
                // The index is zero-based, so the first element is reported as "logbook variable
                // record 0".
                dataAndRecordLabel = "logbook variable record " + i;
                this.logbookVariables.get(i).validate(messages);
            }
        if (this.engineSpecificationVariables != null)
            for (int i = 0; i < this.engineSpecificationVariables.size(); i++)
            {
                dataAndRecordLabel = "engine variable record " + i;
                this.engineSpecificationVariables.get(i).validate(messages);
            }

        return messages;
    }
    
    /**
     * Validate and insert the record.
     * 
     * @return the validation error messages; empty if the record was inserted
     * @throws SQLException if the database access fails
     */
    public List<String> insert(Connection connection) throws SQLException
    {
        // Validation runs before anything is prepared or executed, so an invalid entry never
        // touches the connection.
        List<String> messages = validate();
        // If there are any error messages, return them without inserting.
        if (messages.size() > 0)
            return messages;
        
        if (pstmtInsert == null || pstmtInsert.isClosed() || pstmtInsert.getConnection() != connection)
        {
            // Placeholders 1 to 6 are bound below. The fourth column is computed by the database
            // from elogbook_api_seq, and the last two columns are always 0.
            pstmtInsert = connection.prepareStatement("INSERT INTO elogbook VALUES" +
                                                "(?, ?, ?, -(elogbook_api_seq.nextval), ?, ?, ?, 0, 0)");
            pstmtSequence = connection.prepareStatement("SELECT elogbook_seq.nextval FROM DUAL");
        }
        
        // The sequence is read first because the same number keys the elogbook row and every PAM,
        // engine and logbook row written after it.
        ResultSet rs = pstmtSequence.executeQuery();
        if (rs.next())
        {
            int logEntry = rs.getInt(1);
            pstmtInsert.setInt(1, logEntry);
            pstmtInsert.setString(2, this.site);
            pstmtInsert.setString(3, this.cell);
            // Converts through epoch milliseconds, so the millisecond part of the Date is kept.
            pstmtInsert.setTimestamp(4, new Timestamp(this.timestamp.getTime()));
            pstmtInsert.setString(5, this.comment);
            pstmtInsert.setString(6, this.technician);
            // The parent row goes in before the sub rows that carry its logEntry. This method
            // never commits; the connection's own commit setting decides when the rows become
            // permanent.
            pstmtInsert.execute();
            
            // Sub rows are written in the order PAM, engine specification, then logbook variables.
            // All of them use the logEntry taken above.
            if (this.pamVariables != null)
                this.pamVariables.insert(connection, logEntry);
            if (this.engineSpecificationVariables != null)
                for (EngineSpecificationVariables ev : this.engineSpecificationVariables)
                    ev.insert(connection, logEntry);
            if (this.logbookVariables != null)
                for (LogbookVariables lv : this.logbookVariables)
                    lv.insert(connection, logEntry);
        }
        else
            // This should never happen.
            throw new SQLException("Unable to get nextval from elogbook_seq");           
        
        // Always empty at this point, which tells the caller the entry was inserted.
        return messages;        
    }
    
    /** Indicates if a field of a data entry is optional or not. */
    enum FieldState 
    {NULL, NOT_NULL}
    
    /**
     * Validate a field of a data entry.  Fields that must have
     * entries are checked for null or empty values.  All non-null
     * fields are checked against their maximum length.
     * 
     * @param field the name of the field
     * @param value the value of field
     * @param state field must not be null or empty if state is NOT_NULL
     * @param length the maximum permitted length of the field
     * @param messages the list of error messages
     */
    private static void check(String field, String value, FieldState state, 
                              int length, List<String> messages)
    {
        // A required value that is null or empty gets only the "required" message; its length is
        // not checked. An optional null value produces no message.
        if (state == FieldState.NOT_NULL && (value == null  ||  value.isEmpty()))
            messages.add("The " + dataAndRecordLabel + " " + field +
                         " entry is required but is null or all blanks");
        else if (value != null  &&  value.length() > length)
        {
            // Two messages are added per overlong value. For example, 60 characters against a
            // limit of 50 adds the line "   Permitted length is 50  Actual length is 60".
            messages.add("The " + dataAndRecordLabel + " " + field +
                         " entry is longer than the permitted length");
            messages.add("   Permitted length is " + length +
                         "  Actual length is " + value.length()); 
        }
    }
    
    /**
     * List the values in each field.  This is useful for debugging.
     * 
     * @return the string description of the fields
     */
    @Override
    public String toString()
    {
        return "TCLogbookAPI(site=" + this.site + ", cell=" + this.cell + ", timestamp=" + this.timestamp +
                ", comment=" + this.comment + ", technician=" + this.technician + ", pamVariables=" + this.pamVariables +
                ", logbookVariables=" + this.logbookVariables + ", engineSpecificationVariables=" + this.engineSpecificationVariables + ")";
    }
    
    /**
     * PAM variables of a logbook record.
     */
    public static class PAMVariables
    {
        /**
         * Same pattern as the outer class: prepared on the first call and reused while the
         * connection stays the same.
         */
        private static PreparedStatement pstmt;

        private String testId;
        private String extension;
        private int    programProject;
        
        public PAMVariables(String testId, String extension, int programProject)
        {
            this.testId = testId;
            this.extension = extension;
            this.programProject = programProject;
        }

        /**
         * test_id and test_id_extn are both required and may hold at most 50 characters.
         * programProject is not checked.
         */
        private void validate(List<String> messages)
        {
            check("test_id", this.testId, FieldState.NOT_NULL, 50, messages);
            check("test_id_extn", this.extension, FieldState.NOT_NULL, 50, messages);
        }

        /**
         * Insert a record holding the PAM values
         */
        void insert(Connection connection, int logEntry) throws SQLException
        {
            if (pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection)
                pstmt = connection.prepareStatement("INSERT INTO pam_variables VALUES" +
                                                    " (?, ?, ?, ?)");
            // Bind order is logEntry, testId, extension, programProject. It must follow the column
            // order of pam_variables, because the INSERT names no columns.
            pstmt.setInt   (1, logEntry);
            pstmt.setString(2, this.testId);
            pstmt.setString(3, this.extension);
            pstmt.setInt   (4, this.programProject);
            pstmt.execute();
        }

        @Override
        public String toString()
        {
            return "TCLogbookAPI.PAMVariables(testId=" + this.testId + ", extension=" + this.extension + ", programProject=" + this.programProject + ")";
        }
    }
    
    /**
     * Logbook variables of a logbook record.
     */
    public static class LogbookVariables
    {
        private static PreparedStatement pstmt;
        
        private String label;
        private String value;
        private int    labelOrder;
        
        public LogbookVariables(String label, String value, int labelOrder)
        {
            this.label      = label;
            this.value      = value;
            this.labelOrder = labelOrder;
        }
        
        /**
         * Both label and value are required and limited to 50 characters. labelOrder is not
         * checked.
         */
        private void validate(List<String> messages)
        {
            check("label", this.label, FieldState.NOT_NULL, 50, messages);
            check("value", this.value, FieldState.NOT_NULL, 50, messages);
        }
        
        /**
         * Insert a record representing the label/value pair
         */
        void insert(Connection connection, int logEntry) throws SQLException
        {
            if (pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection)
                pstmt = connection.prepareStatement("INSERT INTO logbook_variables VALUES" +
                                                    " (?, ?, ?, ?)");
            // Bind order is logEntry, label, value, labelOrder, matching the column order of
            // logbook_variables.
            pstmt.setInt   (1, logEntry);
            pstmt.setString(2, this.label);
            pstmt.setString(3, this.value);
            pstmt.setInt   (4, this.labelOrder);
            pstmt.execute();
        }

        @Override
        public String toString()
        {
            return "TCLogbookAPI.LogbookVariables(label=" + this.label + ", value=" + this.value + ", labelOrder=" + this.labelOrder + ")";
        }
    }
    
    /**
     * Engine specification variables of a logbook entry.
     */
    public static class EngineSpecificationVariables
    {
        private static PreparedStatement pstmt;
        
        private String label;
        private String value;
        private int    labelOrder;
        
        public EngineSpecificationVariables(String label, String value, int labelOrder)
        {
            this.label      = label;
            this.value      = value;
            this.labelOrder = labelOrder;
        }
        
        /**
         * Same rules as LogbookVariables: label and value are required and limited to 50
         * characters.
         */
        private void validate(List<String> messages)
        {
            check("label", this.label, FieldState.NOT_NULL, 50, messages);
            check("value", this.value, FieldState.NOT_NULL, 50, messages);
        }
        
        /**
         * Insert a record representing the label/value pair
         */
        void insert(Connection connection, int logEntry) throws SQLException
        {
            if (pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection)
                pstmt = connection.prepareStatement("INSERT INTO engine_specification_variables VALUES" +
                                                    " (?, ?, ?, ?)");
            // Bind order is logEntry, label, value, labelOrder, matching the column order of
            // engine_specification_variables.
            pstmt.setInt   (1, logEntry);
            pstmt.setString(2, this.label);
            pstmt.setString(3, this.value);
            pstmt.setInt   (4, this.labelOrder);
            pstmt.execute();
        }

        @Override
        public String toString()
        {
            return "TCLogbookAPI.EngineSpecificationVariables(label=" + this.label + ", value=" + this.value + ", labelOrder=" + this.labelOrder + ")";
        }
    }
}
