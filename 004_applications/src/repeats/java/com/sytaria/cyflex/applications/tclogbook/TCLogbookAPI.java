/*
 * Holds one logbook entry and its optional PAM, logbook-variable and engine-specification child
 * records. It validates them into a list of readable messages, then writes the entry and its
 * children under one log entry number taken from a sequence. Validation works through a static
 * label: validate() sets it before each group of checks, and check() prefixes every message with
 * it. insert() runs validate() first and writes nothing if any message results. Each class caches
 * its prepared statement in a static field and prepares it again when the statement is closed or
 * the connection changes.
 */
package com.sytaria.cyflex.applications.tclogbook;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.ToString;

@ToString
public class TCLogbookAPI
{
    private String site;
    private String cell;
    private Date timestamp;
    private String comment;
    private String technician;
    private PAMVariables pamVariables;
    private List<LogbookVariables> logbookVariables;
    private List<EngineSpecificationVariables> engineSpecificationVariables;

    public TCLogbookAPI(String site, String cell, Date timestamp, String comment, String technician,
                        PAMVariables pamVariables, List<LogbookVariables> logbookVariables,
                        List<EngineSpecificationVariables> engineSpecificationVariables)
    {
        this.site = site;
        this.cell = cell;
        this.timestamp = timestamp;
        this.comment = comment;
        this.technician = technician;
        this.pamVariables = pamVariables;
        this.logbookVariables = logbookVariables;
        this.engineSpecificationVariables = engineSpecificationVariables;
    }

    /**
     * NOT_NULL makes a null or empty string an error. NULL lets a null through, but a non-null
     * value is still length-checked.
     */
    enum FieldState {
        NULL,
        NOT_NULL
    }

    /**
     * Shared by every instance and read by check(), so the current label is whatever the most
     * recent validate() step set.
     */
    private static String dataAndRecordLabel;  // May not be thread-safe

    /**
     * Returns an empty list when all is valid. For example, a null site and a 4001-character
     * comment give three messages: one that the site is required, then two saying the comment is
     * too long, with permitted 4000 and actual 4001.
     */
    public List<String> validate()
    {
        List<String> messages = new ArrayList<>();

        // Reset at the start because an earlier call leaves the label set to a child record's
        // text.
        dataAndRecordLabel = "elogbook";

        check("site", site, FieldState.NOT_NULL, 25, messages);
        check("cell", cell, FieldState.NOT_NULL, 25, messages);
        // The timestamp is a Date, not a String, so it is tested here rather than through check().
        if (timestamp == null)
            messages.add("The " + dataAndRecordLabel + " timestamp entry is required but is null");
        check("comment", comment, FieldState.NULL, 4000, messages);
        check("technician", technician, FieldState.NULL, 50, messages);

        if (pamVariables != null)
        {
            dataAndRecordLabel = "pam specification";
            pamVariables.validate(messages);
        }

        if (logbookVariables != null)
        {
            for (int i = 0; i < logbookVariables.size(); i++)
            {
                // The index is zero-based, so the first record is reported as "logbook variable
                // record 0".
                dataAndRecordLabel = "logbook variable record " + i;
                logbookVariables.get(i).validate(messages);
            }
        }

        if (engineSpecificationVariables != null)
        {
            for (int i = 0; i < engineSpecificationVariables.size(); i++)
            {
                dataAndRecordLabel = "engine variable record " + i;
                engineSpecificationVariables.get(i).validate(messages);
            }
        }

        return messages;
    }

    /**
     * Both statements are prepared on the first insert and reused by every later insert on the
     * same connection; a different or closed connection gets them prepared again.
     */
    private static PreparedStatement pstmtInsert;
    private static PreparedStatement pstmtSequence;

    /**
     * Returns the validation messages; an empty list means the rows were inserted. Nothing is
     * committed here, so the connection's own commit setting decides when the rows become
     * permanent. The one logEntry value is the parent key and is passed to each child insert.
     */
    public List<String> insert(Connection connection) throws SQLException
    {
        List<String> messages = validate();
        if (messages.size() > 0)
            return messages;

        // pstmtSequence is only tested for being closed, because the two statements are always
        // prepared together.
        if (pstmtInsert == null || pstmtInsert.isClosed() || pstmtSequence.isClosed()
                || pstmtInsert.getConnection() != connection)
        {
            // LOGID takes the negated next value of a second sequence. ELOG_FLAG and REPLICATED
            // start at 0.
            pstmtInsert = connection.prepareStatement("INSERT INTO elogbook (LOGENTRY, SITE, CELL, LOGID, " +
                    "TIMESTAMPFIELD, COMMENTFIELD, TECHNICIAN, ELOG_FLAG, REPLICATED) VALUES(?, ?, ?, -(elogbook_api_" +
                    "seq.nextval), ?, ?, ?, 0, 0)");
            pstmtSequence = connection.prepareStatement("SELECT elogbook_seq.nextval FROM DUAL");
        }

        // The sequence value is fetched before the insert, so the same number can be bound as
        // LOGENTRY and handed to the children.
        ResultSet rs = pstmtSequence.executeQuery();
        if (!rs.next())
            throw new SQLException("Unable to get nextval from elogbook_seq");
        int logEntry = rs.getInt(1);

        pstmtInsert.setInt(1, logEntry);
        pstmtInsert.setString(2, site);
        pstmtInsert.setString(3, cell);
        // The timestamp is converted to java.sql.Timestamp, which keeps milliseconds.
        pstmtInsert.setTimestamp(4, new Timestamp(timestamp.getTime()));
        pstmtInsert.setString(5, comment);
        pstmtInsert.setString(6, technician);

        pstmtInsert.execute();

        // Children are written in this order: PAM first, then engine-specification records, then
        // logbook variables.
        if (pamVariables != null)
            pamVariables.insert(connection, logEntry);

        if (engineSpecificationVariables != null)
            for (EngineSpecificationVariables ev: engineSpecificationVariables)
                ev.insert(connection, logEntry);

        if (logbookVariables != null)
            for (LogbookVariables lv: logbookVariables)
                lv.insert(connection, logEntry);

        return messages;
    }

    /**
     * One label/value pair with its display order, stored under the parent's log entry.
     */
    public static class EngineSpecificationVariables {
        private static PreparedStatement pstmt;

        private String label;
        private String value;
        private int labelOrder;

        public EngineSpecificationVariables(String label, String value, int labelOrder) {
            this.label = label;
            this.value = value;
            this.labelOrder = labelOrder;
        }

        /**
         * This method is private, but the outer class can call it because the class is nested.
         */
        private void validate(List<String> messages) {
            TCLogbookAPI.check("label", label, FieldState.NOT_NULL, 50, messages);
            TCLogbookAPI.check("value", value, FieldState.NOT_NULL, 50, messages);
        }

        void insert(Connection connection, int logEntry) throws SQLException {
            if (pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection) {
                // No column list is given, so the four values fill the table's columns in their
                // declared order.
                pstmt = connection.prepareStatement("INSERT INTO engine_specification_variables VALUES " +
                        "(?, ?, ?, ?)");
            }

            pstmt.setInt(1, logEntry);
            pstmt.setString(2, label);
            pstmt.setString(3, value);
            pstmt.setInt(4, labelOrder);

            pstmt.execute();
        }

        @Override public String toString() {
            return "TCLogbookAPI.EngineSpecificationVariables(label=" + label + ", value=" + value + ", labelOrder=" +
                    labelOrder + ")";
        }
    }

    /**
     * Same shape as the engine-specification record, but the insert names its target columns.
     */
    public static class LogbookVariables {
        private static PreparedStatement pstmt;

        private String label;
        private String value;
        private int labelOrder;

        public LogbookVariables(String label, String value, int labelOrder) {
            this.label = label;
            this.value = value;
            this.labelOrder = labelOrder;
        }

        private void validate(List<String> messages) {
            TCLogbookAPI.check("label", label, FieldState.NOT_NULL, 50, messages);
            TCLogbookAPI.check("value", value, FieldState.NOT_NULL, 50, messages);
        }

        void insert(Connection connection, int logEntry) throws SQLException {
            if (pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection) {
                pstmt = connection.prepareStatement("INSERT INTO logbook_variables (logEntry, label, value, " +
                        "labelOrder) VALUES (?, ?, ?, ?)");
            }

            pstmt.setInt(1, logEntry);
            pstmt.setString(2, label);
            pstmt.setString(3, value);
            pstmt.setInt(4, labelOrder);

            pstmt.execute();
        }

        @Override public String toString() {
            return "TCLogbookAPI.LogbookVariables(label=" + label + ", value=" + value + ", labelOrder=" + labelOrder
                    + ")";
        }
    }

    /**
     * At most one per entry. programProject is written without any check.
     */
    public static class PAMVariables {
        private static PreparedStatement pstmt;

        private String testId;
        private String extension;
        private int programProject;

        public PAMVariables(String testId, String extension, int programProject) {
            this.testId = testId;
            this.extension = extension;
            this.programProject = programProject;
        }

        private void validate(List<String> messages) {
            TCLogbookAPI.check("test_id", testId, FieldState.NOT_NULL, 50, messages);
            // Messages use the names test_id and test_id_extn, not the Java field names.
            TCLogbookAPI.check("test_id_extn", extension, FieldState.NOT_NULL, 50, messages);
        }

        void insert(Connection connection, int logEntry) throws SQLException {
            if (pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection) {
                // Values fill the table's columns by position, with logEntry first.
                pstmt = connection.prepareStatement("INSERT INTO pam_variables VALUES (?, ?, ?, ?)");
            }

            pstmt.setInt(1, logEntry);
            pstmt.setString(2, testId);
            pstmt.setString(3, extension);
            pstmt.setInt(4, programProject);

            pstmt.execute();
        }

        @Override public String toString() {
            return "TCLogbookAPI.PAMVariables(testId=" + testId + ", extension=" + extension + ", programProject=" +
                    programProject + ")";
        }
    }

    /**
     * A missing required value returns early, so it never gets a length message as well. Example:
     * a 26-character cell with limit 25 adds "The elogbook cell entry is longer than the permitted
     * length" and then "   Permitted length is 25  Actual length is 26".
     */
    private static void check(String field, String value, FieldState state, int length, List<String> messages)
    {
        if (state == FieldState.NOT_NULL && (value == null || value.isEmpty()))
        {
            messages.add("The " + dataAndRecordLabel + " " + field + " entry is required but is null or all blanks");
            return;
        }

        if (value != null && value.length() > length)
        {
            messages.add("The " + dataAndRecordLabel + " " + field + " entry is longer than the permitted length");
            messages.add("   Permitted length is " + length + "  Actual length is " + value.length());
        }
    }
}
