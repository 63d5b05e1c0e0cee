/*
 * Builds one elogbook entry together with an optional PAM record and optional lists of logbook
 * variable and engine specification variable records, and can validate and insert them. validate
 * collects human-readable messages and does not throw. insert writes nothing when any message
 * exists. Otherwise it takes a new log entry number from elogbook_seq, looks up the UUID for the
 * site and cell, inserts the elogbook row, then inserts each child row under that same number.
 * Prepared statements are held in static fields and reused while the connection stays the same. No
 * commit is issued here, so whether the rows persist depends on the caller's connection.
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

public class TCLogbookAPI {
    /**
     * validate sets this before each group it checks, and the static check method reads it to say
     * which record a message is about. For example: "The logbook variable record 2 label entry is
     * required...".
     */
    private static String dataAndRecordLabel;
    /**
     * These are prepared on the first connection passed to insert and reused by every later insert
     * from any instance on that connection; a closed or different connection gets them prepared again.
     */
    private static PreparedStatement pstmtSequence;
    private static PreparedStatement pstmtInsert;
    private static PreparedStatement pstmtFindUuid;

    private String site;
    private String cell;
    private Date timestamp;
    private String comment;
    private String technician;
    private PAMVariables pamVariables;
    private List<LogbookVariables> logbookVariables;
    private List<EngineSpecificationVariables> engineSpecificationVariables;

    public TCLogbookAPI(String site, String cell, Date timestamp, String comment, String technician, PAMVariables pamVariables, List<LogbookVariables> logbookVariables, List<EngineSpecificationVariables> engineSpecificationVariables) {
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
     * Every failure is reported; validation does not stop at the first one. For example, a null
     * site plus a 4001-character comment gives three messages.
     */
    public List<String> validate() {
        List<String> messages = new ArrayList<>();

        dataAndRecordLabel = "elogbook";

        check("site", site, FieldState.NOT_NULL, 25, messages);
        check("cell", cell, FieldState.NOT_NULL, 25, messages);

        // timestamp is checked here directly because check only handles strings.
        if(timestamp == null) {
            messages.add("The " + dataAndRecordLabel + " timestamp entry is required but is null");
        }

        check("comment", comment, FieldState.NULL, 4000, messages);
        check("technician", technician, FieldState.NULL, 50, messages);

        if(pamVariables != null) {
            dataAndRecordLabel = "pam specification";
            pamVariables.validate(messages);
        }

        if(logbookVariables != null) {
            // The index in the label is zero-based, so the first record is named "logbook variable
            // record 0".
            for(int i = 0; i < logbookVariables.size(); i++) {
                dataAndRecordLabel = "logbook variable record " + i;
                logbookVariables.get(i).validate(messages);
            }
        }

        if(engineSpecificationVariables != null) {
            for(int i = 0; i < engineSpecificationVariables.size(); i++) {
                dataAndRecordLabel = "engine variable record " + i;
                engineSpecificationVariables.get(i).validate(messages);
            }
        }

        return messages;
    }

    /**
     * If validation finds problems, the messages are returned without any database work. SQL
     * errors are thrown, and rows executed earlier in the same call may already be written.
     */
    public List<String> insert(Connection connection) throws SQLException {
        List<String> messages = validate();

        if(messages.size() > 0)
            return messages;

        // All three statements are created together, keyed on pstmtInsert.
        if(pstmtInsert == null || pstmtInsert.isClosed() || pstmtInsert.getConnection() != connection) {
            // LOGID is the negated next value of elogbook_api_seq, computed by the database.
            // LOGENTRY comes from the separate elogbook_seq fetched below. ELOG_FLAG and
            // REPLICATED are always written as 0.
            pstmtInsert = connection.prepareStatement("INSERT INTO elogbook (LOGENTRY, SITE, CELL, LOGID, TIMESTAMPFIELD, COMMENTFIELD, TECHNICIAN, ELOG_FLAG, REPLICATED, UUID) " +
                    "VALUES(?, ?, ?, -(elogbook_api_seq.nextval), ?, ?, ?, 0, 0, ?)");
            pstmtSequence = connection.prepareStatement("SELECT elogbook_seq.nextval FROM DUAL");
            pstmtFindUuid = connection.prepareStatement("SELECT uuid FROM site_cell_uuid WHERE site = ? and testcell = ?");
        }

        // The number is fetched first so the same logEntry links the elogbook row and every child
        // row.
        ResultSet rs = pstmtSequence.executeQuery();
        if(!rs.next()) {
            rs.close();
            throw new SQLException("Unable to get nextval from elogbook_seq");
        }

        int logEntry = rs.getInt(1);
        rs.close();

        pstmtFindUuid.setString(1, site);
        pstmtFindUuid.setString(2, cell);

        rs = pstmtFindUuid.executeQuery();
        // If site_cell_uuid has no row for this site and cell, the entry is stored with a null
        // UUID.
        String uuid = rs.next() ? rs.getString(1) : null;
        rs.close();

        pstmtInsert.setInt(1, logEntry);
        pstmtInsert.setString(2, site);
        pstmtInsert.setString(3, cell);
        // timestamp is non-null here, because validate rejects null and insert returns before this
        // point when validation fails.
        pstmtInsert.setTimestamp(4, new Timestamp(timestamp.getTime()));
        pstmtInsert.setString(5, comment);
        pstmtInsert.setString(6, technician);
        pstmtInsert.setString(7, uuid);
        pstmtInsert.execute();

        // Child rows are inserted only after the parent elogbook row, in this order: PAM, engine
        // specification variables, then logbook variables.
        if(pamVariables != null)
            pamVariables.insert(connection, logEntry);

        if(engineSpecificationVariables != null)
            for(EngineSpecificationVariables ev : engineSpecificationVariables)
                ev.insert(connection, logEntry);

        if(logbookVariables != null)
            for(LogbookVariables lv : logbookVariables)
                lv.insert(connection, logEntry);

        return messages; // messages would be empty
    }

    enum FieldState {NULL, NOT_NULL};

    /**
     * A NOT_NULL field rejects null or "" and then skips the length check. A NULL field may be
     * null. The length check applies only when a value is present. For example, a 60-character
     * technician with a limit of 50 adds two messages, the second being "Permitted length is 50
     * Actual length is 60".
     */
    private static void check(String field, String value, FieldState state, int length, List<String> messages) {
        if(state == FieldState.NOT_NULL && (value == null || value.isEmpty()))
            messages.add("The " + dataAndRecordLabel + " " + field + " entry is required but is null or all blanks");
        else if(value != null && value.length() > length) {
            messages.add("The " + dataAndRecordLabel + " " + field + " entry is longer than the permitted length");
            messages.add("   Permitted length is " + length + "  Actual length is " + value.length());
        }
    }

    public String toString() {
        return "TCLogbookAPI(site=" + site + ", cell=" + cell + ", timestamp=" + timestamp + ", comment=" + comment + ", technician=" + technician + ", pamVariables=" + pamVariables + ", logbookVariables=" + logbookVariables + ", engineSpecificationVariables=" + engineSpecificationVariables + ")";
    }

    /**
     * An entry has at most one PAM record. The test id and extension are required and limited to
     * 50 characters, and programProject is not checked.
     */
    public static class PAMVariables {
        private static PreparedStatement pstmt;

        private String testId, extension;
        private int programProject;

        public PAMVariables(String testId, String extension, int programProject) {
            this.testId = testId;
            this.extension = extension;
            this.programProject = programProject;
        }

        private void validate(List<String> messages) {
            check("test_id", testId, FieldState.NOT_NULL, 50, messages);
            check("test_id_extn", extension, FieldState.NOT_NULL, 50, messages);
        }

        void insert(Connection connection, int logEntry) throws SQLException {
            // The same caching rule as the outer statements applies, but this cache belongs to
            // this class alone.
            if(pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection) {
                // No column list is given, so the four values must follow the table's column
                // order: logEntry, testId, extension, programProject.
                pstmt = connection.prepareStatement("INSERT INTO pam_variables VALUES (?, ?, ?, ?)");
            }

            pstmt.setInt(1, logEntry);
            pstmt.setString(2, testId);
            pstmt.setString(3, extension);
            pstmt.setInt(4, programProject);

            pstmt.execute();
        }

        public String toString() {
            return "TCLogbookAPI.PAMVariables(testId=" + testId + ", extension=" + extension + ", programProject=" + programProject + ")";
        }
    }

    /**
     * Each record is one label and value pair, both required and limited to 50 characters.
     * labelOrder is stored as given.
     */
    public static class LogbookVariables {
        private static PreparedStatement pstmt;

        private String label, value;
        private int labelOrder;

        public LogbookVariables(String label, String value, int labelOrder) {
            this.label = label;
            this.value = value;
            this.labelOrder = labelOrder;
        }

        private void validate(List<String> messages) {
            check("label", label, FieldState.NOT_NULL, 50, messages);
            check("value", value, FieldState.NOT_NULL, 50, messages);
        }

        void insert(Connection connection, int logEntry) throws SQLException {
            if(pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection) {
                pstmt = connection.prepareStatement("INSERT INTO logbook_variables (logEntry, label, value, labelOrder) VALUES (?, ?, ?, ?)");
            }

            pstmt.setInt(1, logEntry);
            pstmt.setString(2, label);
            pstmt.setString(3, value);
            pstmt.setInt(4, labelOrder);

            pstmt.execute();
        }

        public String toString() {
            return "TCLogbookAPI.LogbookVariables(label=" + label + ", value=" + value + ", labelOrder=" + labelOrder + ")";
        }
    }

    /**
     * These records are shaped and checked like LogbookVariables but are written to
     * engine_specification_variables.
     */
    public static class EngineSpecificationVariables {
        private static PreparedStatement pstmt;

        private String label, value;
        private int labelOrder;

        public EngineSpecificationVariables(String label, String value, int labelOrder) {
            this.label = label;
            this.value = value;
            this.labelOrder = labelOrder;
        }

        private void validate(List<String> messages) {
            check("label", label, FieldState.NOT_NULL, 50, messages);
            check("value", value, FieldState.NOT_NULL, 50, messages);
        }

        void insert(Connection connection, int logEntry) throws SQLException {
            if(pstmt == null || pstmt.isClosed() || pstmt.getConnection() != connection) {
                pstmt = connection.prepareStatement("INSERT INTO engine_specification_variables (logentry, label, value, labelorder) VALUES (?, ?, ?, ?)");
            }

            pstmt.setInt(1, logEntry);
            pstmt.setString(2, label);
            pstmt.setString(3, value);
            pstmt.setInt(4, labelOrder);

            pstmt.execute();
        }

        public String toString() {
            return "TCLogbookAPI.EngineSpecificationVariables(label=" + label + ", value=" + value + ", labelOrder=" + labelOrder + ")";
        }
    }
}
