/*
 * Validates and records test-cell metadata and state transitions in a cell-utilization database,
 * using prepared statements that the constructor builds once and every later call reuses. For
 * metadata, callers run validateMetaData and then loadMetaData; for transitions,
 * validateStateTransitionData and then loadStateTransitionData. Each validate step fixes fields in
 * place, reports problems in a Messages object and, for transitions, attaches the matching
 * SubStateData that the load step dereferences. Per-instance HashMap caches keep state lists,
 * priority flags and site data by key and are never cleared, so database changes after the first
 * lookup are not seen by the same instance.
 */
package com.sytaria.cyflex.cui.msu;

import java.io.IOException;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

public class MSUDatabaseAPI {

    /**
     * WWIDs longer than this are cut down by checkWWID with a warning rather than rejected.
     */
    private static final int WWID_LENGTH = 6;
    private static final int PPNO_LENGTH = 50;
    private static final int MODEL_LENGTH = 50;
    private static final int COMMENTS_LENGTH = 1024;
    /**
     * Lower bound on comment length, checked only in validateStateTransitionData; shorter comments
     * are an error.
     */
    private static final int COMMENTS_MIN_LENGTH = 10;
    /**
     * Checked only when the site's PriorityCriticalActive parameter is "Y"; for example "123"
     * fails with three characters.
     */
    private static final int PRIORITY_LENGTH = 2;
    /**
     * Maps site to a two-element array of maximoSite and maximoOrgId; getMaximoData fills it,
     * including the UNK defaults when no row is found.
     */
    private Map<String, String[]> maximoDataCache;

    /**
     * Lombok generates the accessors; validateMetaData rewrites missing or invalid fields in
     * place, so the same object should then be passed to loadMetaData.
     */
    @Data
    static public class MetaData {

        private String site, entity;
        private Date effectiveDate;
        private String programProjectNumber, WWID, vpiPhase, engineGroup, model;
        private int testType;
    }

    /**
     * subStateData is set only by validateStateTransitionData, and loadStateTransitionData
     * dereferences it, so validation must run first; validation also clears priority and
     * maximoFlag in some cases.
     */
    @Data
    static public class StateTransitionData {
        private String site, entity;
        private int superState, subState;
        private Date effectiveDate;
        private String comments, WWID;
        private boolean startState;
        private double hourMeter;
        private String priority;
        private boolean cellDown;
        private String workType;
        private boolean maximoFlag;
        private SubStateData subStateData;
    }

    /**
     * Each list is set only when it has entries, so callers get null rather than an empty list and
     * must check for it.
     */
    @Data
    static public class Messages {
        List<String> warnings, errors;
    }

    //////////////////// Private data set ////////////////////

    private Map<String, List<SubStateData>> stateDataCache;
    /**
     * Site to the result of the PriorityCriticalActive lookup; false results are cached too.
     */
    private Map<String, Boolean> priorityDataCache;
    @Deprecated
    private Maximo maximo;

    /**
     * Created with prepareCall, so it runs the stored procedure; its ten placeholders are bound in
     * order in loadStateTransitionData.
     */
    private PreparedStatement applyCall;
    private PreparedStatement currentMetaData;
    private PreparedStatement insertEntityData;
    private PreparedStatement queryMaximoData;
    private PreparedStatement priorityQuery;

    private PreparedStatement querySuperSubStates;
    private PreparedStatement validateProgramGroup;
    private PreparedStatement validateVPIPhase;

    /**
     * Prepares every statement on dbConnection, and later calls run them there; the connections
     * passed to the load methods are used only for commit, so a caller must pass this same
     * connection for the commit to cover the insert or the procedure call.
     */
    @Deprecated
    public MSUDatabaseAPI(Connection dbConnection, Maximo maximo) throws SQLException {

        this.maximo = maximo;
        stateDataCache = new HashMap<>();
        priorityDataCache = new HashMap<>();
        maximoDataCache = new HashMap<>();

        applyCall = dbConnection.prepareCall("{call cellutil.apply_rules_2(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

        insertEntityData = dbConnection.prepareStatement("INSERT INTO "
                + "CellUtil.EntityUseMetaData (siteId, entName, startTime, progProjNum, testTypeId, productPlatform, wwid, vpiphase, programGroup) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Only a value of exactly "Y" counts as active; any other value or no row means inactive.
        priorityQuery = dbConnection.prepareStatement("SELECT value FROM CellUtil.SiteParams WHERE siteId = ? "
                + " and paramName = 'PriorityCriticalActive'");
        // order of returned columns must not be rearranged
        querySuperSubStates = dbConnection.prepareStatement(""
                + "SELECT StateList.superStateId, superStateShortName, subStateId, subStateName, "
                + "subStatesExclusive, SuperDictionary.manChangeable, SubDictionary.manChangeable, "
                + "SubDictionary.maximoRqstDefault, SubDictionary.elogRqstDefault, "
                + "SubDictionary.allowWorkOrderInitiation, SubDictionary.mcparts, "
                + "SubDictionary.emailNotifyFirstShift, SubDictionary.emailNotifyAllShifts, SubDictionary.maximoGrp, "
                + "SuperDictionary.superStateLongName, subStateDesc, default_priority "
                + "FROM Cellutil.GlobalEntityDictnry Globals, "
                + "Cellutil.SuperStateList StateList, "
                + "Cellutil.SuperStateDictnry SuperDictionary, "
                + "Cellutil.SubStateDictnry SubDictionary "
                + "WHERE Globals.siteId = ? "
                + " AND Globals.entityName = ? "
                + "AND Globals.inactive != 'Y' "
                + " AND Globals.superStatesListId = StateList.superStateListId "
                + "  AND StateList.superStateId = SuperDictionary.superStateId "
                + "   AND SuperDictionary.inactive != 'Y' "
                + " AND SuperDictionary.superStateId = SubDictionary.superStateId "
                + "AND SubDictionary.inactive != 'Y' "
                + "ORDER BY StateList.superStateId, SubDictionary.subStateId");

        // Both validation queries test existence only: any returned row makes the value valid for
        // the site.
        validateProgramGroup = dbConnection.prepareStatement("SELECT programGroup "
                + "FROM Cellutil.Program_Groups " + "WHERE programGroup = ? and siteid = ?");
        validateVPIPhase = dbConnection.prepareStatement("SELECT vpiPhase "
                + "FROM Cellutil.VPI_Phases " + "WHERE vpiPhase = ? and siteId = ?");
        queryMaximoData = dbConnection.prepareStatement("SELECT maximoSite, maximoOrgId "
                + "FROM CellUtil.MaximoSiteData WHERE site = ?");
        // Joins the present-use pointer to its metadata row; loadMetaData reads the columns by
        // position, so their order must stay as written, and column 5 is selected but not
        // compared.
        currentMetaData = dbConnection.prepareStatement(""
                + "SELECT progprojnum, vpiphase, testtypeid, productplatform, comments, wwid, programgroup FROM cellutil.entityusemetadata metadata, "
                + "cellutil.presententityusemetadata present "
                + "WHERE present.siteid = ? and present.entname = ? and present.entuseid = metadata.entityuseid");
    }

    /**
     * Returns at once with a single error if the site/entity has no state data, before any field
     * is checked; otherwise it collects every error and warning in one pass while putting defaults
     * into md.
     */
    public Messages validateMetaData(MetaData md, Connection cellUtilDbConnection) throws SQLException {

        Messages messages = new Messages();

        List<String> errors = new ArrayList<>(), warnings = new ArrayList<>();
        List<SubStateData> stateData = getStateData(md.getSite(), md.getEntity());

        if (stateData.isEmpty()) {

            errors.add("No super/sub-state data located for site/entity.");
            messages.setErrors(errors);
            return messages;
        }

        nullCheck(md.getEffectiveDate(), "effectiveDate", errors);
        nullCheck(md.getModel(), "model", errors);

        // Runs after nullCheck, so a null model yields an error and is still set to Unknown, while
        // an empty model becomes Unknown with no message.
        if (md.getModel() == null || md.getModel().isEmpty()) {

            md.setModel("Unknown");
        }

        lengthCheck(md.getModel(), "model", MODEL_LENGTH, errors);

        if (md.getProgramProjectNumber() == null || md.getProgramProjectNumber().isEmpty()) {

            warnings.add("Optional value missing for programProjectNumber");
            md.setProgramProjectNumber("Unknown");
        }

        lengthCheck(md.getProgramProjectNumber(), "ProgramProjectNumber", PPNO_LENGTH, errors);

        // checkWWID may return a replacement value, such as a truncated or placeholder ID, and
        // that value is stored back into md.
        md.setWWID(checkWWID(md.getWWID(), errors, warnings));

        if (md.getVpiPhase() == null || md.getVpiPhase().isEmpty()) {

            warnings.add("Optional value missing for vpiPhase");
            md.setVpiPhase("Unknown");
        }

        // Also checks the default just assigned, so an empty vpiPhase produces a second warning if
        // Unknown is not listed for the site; the value stays Unknown either way.
        if (!isValidVPIPhase(md.getSite(), md.getVpiPhase(), cellUtilDbConnection)) {
            warnings.add("vpiPhase value is invalid - defaulting to Unknown");
            md.setVpiPhase("Unknown");
        }

        if (md.getEngineGroup() == null || md.getEngineGroup().isEmpty()) {

            warnings.add("Optional value missing for engine group - defaulting to UNK.");
            md.setEngineGroup("UNK");
        }

        // Same pattern as vpiPhase: the UNK default is itself validated, and an invalid group ends
        // as UNK with a warning.
        if (!isValidProgramGroup(md.getSite(), md.getEngineGroup())) {

            warnings.add("engine group value is invalid - defaulting to UNK.");
            md.setEngineGroup("UNK");
        }

        if (!errors.isEmpty()) {
            messages.setErrors(errors);
        }

        if (!warnings.isEmpty()) {
            messages.setWarnings(warnings);
        }

        return messages;
    }

    /**
     * Skips the insert when the present row already matches every compared field, so repeated
     * loads of the same data add no rows; comments are not compared. Columns 1, 2, 4, 6 and 7 are
     * dereferenced, so a null in any of them raises NullPointerException.
     */
    public void loadMetaData(MetaData md, Connection cellUtilDBConnection) throws SQLException {

        currentMetaData.setString(1, md.getSite());
        currentMetaData.setString(2, md.getEntity());

        ResultSet rs = currentMetaData.executeQuery();

        // With no present row for the site/entity, control falls through to the insert.
        if (rs.next()) {

            if (rs.getString(1).equals(md.getProgramProjectNumber())
                    && rs.getString(2).equals(md.getVpiPhase())
                    && rs.getInt(3) == md.getTestType()
                    && rs.getString(4).equals(md.getModel())
                    && rs.getString(6).equals(md.getWWID())
                    && rs.getString(7).equals(md.getEngineGroup())) {

                rs.close();
                return; // we already have this info
            }
        }

        rs.close();

        insertEntityData.setString(1, md.getSite());
        insertEntityData.setString(2, md.getEntity());
        // effectiveDate must be non-null here; validateMetaData reports a null date but does not
        // stop the caller from loading.
        insertEntityData.setTimestamp(3, new Timestamp(md.getEffectiveDate().getTime()));
        insertEntityData.setString(4, md.getProgramProjectNumber());
        insertEntityData.setInt(5, md.getTestType());
        insertEntityData.setString(6, md.getModel());
        insertEntityData.setString(7, md.getWWID());
        insertEntityData.setString(8, md.getVpiPhase());
        insertEntityData.setString(9, md.getEngineGroup());
        insertEntityData.execute();

        // Commits only after an insert; the early return above leaves the transaction untouched.
        cellUtilDBConnection.commit();
    }

    /**
     * A null input adds an error and returns the literal string "null"; empty returns "Unk" with a
     * warning; anything longer than 6 characters is truncated with a warning, for example
     * "12345678" becomes "123456".
     */
    private String checkWWID(String wwid, List<String> errors, List<String> warnings) {

        nullCheck(wwid, "WWID", errors);

        if (wwid == null) {
            return "null";
        }

        if (wwid.isEmpty()) {

            warnings.add("No WWID specified.");
            return "Unk";
        }

        if (wwid.length() > WWID_LENGTH) {

            warnings.add("WWID too long: length reduced to " + WWID_LENGTH);
            return wwid.substring(0, WWID_LENGTH);
        } else {
            return wwid;
        }
    }

    /**
     * Runs the cheap field checks first and returns before any database lookup if they fail; then
     * loads state data, applies the site priority rule, finds the sub-state and finally checks the
     * maximo flag. Each later failure returns at once with its single error.
     */
    @Deprecated
    public Messages validateStateTransitionData(StateTransitionData std, Connection databaseConnection) throws SQLException {
        Messages messages = new Messages();
        List<String> warnings = new ArrayList<>(), errors = new ArrayList<>();

        nullCheck(std.getSite(), "site", errors);
        nullCheck(std.getEntity(), "entity", errors);
        nullCheck(std.getEffectiveDate(), "effectiveDate", errors);
        nullCheck(std.getComments(), "comments", errors);

        // A null comment passes this check and the minimum-length check below, because nullCheck
        // has already reported it.
        lengthCheck(std.getComments(), "comments", COMMENTS_LENGTH, errors);

        if (std.getComments() != null && std.getComments().length() < COMMENTS_MIN_LENGTH) {

            errors.add("Comments must be at least " + COMMENTS_MIN_LENGTH + " characters");
        }

        // WWID warnings are recorded even when other errors cause an early return just below.
        std.setWWID(checkWWID(std.getWWID(), errors, warnings));

        if (!warnings.isEmpty()) {
            messages.setWarnings(warnings);
        }

        if (!errors.isEmpty()) {

            messages.setErrors(errors);
            return messages;
        }

        List<SubStateData> stateData = getStateData(std.getSite(), std.getEntity());

        if (stateData.isEmpty()) {

            errors.add("No super/sub-state data located for site/entity.");
            messages.setErrors(errors);
            return messages;
        }

        // Priority is required only for sites where PriorityCriticalActive is "Y"; otherwise it is
        // cleared, and loadStateTransitionData then sends "UD".
        boolean priority = getPriority(std.getSite());

        if (priority) {

            nullCheck(std.getPriority(), "priority", errors);
            lengthCheck(std.getPriority(), "priority", PRIORITY_LENGTH, errors);

            if (!errors.isEmpty()) {

                messages.setErrors(errors);
                return messages;
            }
        } else {

            std.setPriority(null);
        }

        // A linear search that takes the first entry whose super and sub IDs both match; when none
        // match, subStateData stays null and the error below is returned.
        for (SubStateData mssd : stateData) {

            if ((std.getSuperState() == mssd.superStateId) && (std.getSubState() == mssd.subStateId)) {

                std.setSubStateData(mssd);
                break;
            }
        }

        if (std.getSubStateData() == null) {

            errors.add("Super/sub-state values not recognized: super: " + std.getSuperState() + " sub: " + std.getSubState());
            messages.setErrors(errors);
            return messages;
        }

        // A sub-state whose maximoGroup is null or "-" cannot take a work order, so the flag is
        // cleared and loadStateTransitionData skips delivery.
        if (std.isMaximoFlag()) {

            String group = std.getSubStateData().maximoGroup;

            if (group == null || group.equals("-")) {

                warnings.add("Maximo flag set but sub-state has no group for submitting a work order.");
                // Set again because warnings was attached earlier only if it already had entries
                // at that point.
                messages.setWarnings(warnings);
                std.setMaximoFlag(false); // no group available to submit a work order to
            }
        }

        return messages;
    }

    /**
     * Null values pass, leaving the null check to nullCheck.
     */
    private void lengthCheck(String value, String label, int maxLength, List<String> errors) {
        if (value != null && value.length() > maxLength) {
            errors.add("Value too long for " + label + ". Maximum permitted length is " + maxLength);
        }
    }

    /**
     * Looks up the cache first and queries only on a miss; a null from the map means the site has
     * not been queried yet.
     */
    private boolean getPriority(String site) throws SQLException {

        Boolean priority = priorityDataCache.get(site);

        if (priority != null) {

            return priority;
        }

        priority = getPriorityCriticalActive(site);
        priorityDataCache.put(site, priority);
        return priority;
    }

    /**
     * Returns false when the parameter row is absent, so sites without the setting are treated as
     * inactive.
     */
    private boolean getPriorityCriticalActive(String site) throws SQLException {

        priorityQuery.setString(1, site);

        ResultSet rs = priorityQuery.executeQuery();

        boolean flag = false;
        if (rs.next()) {
            flag = rs.getString(1).equals("Y");
        }
        rs.close();

        return flag;
    }

    private List<SubStateData> retrieveStateData(String site, String entity, Connection database) throws SQLException {
        querySuperSubStates.setString(1, site);
        querySuperSubStates.setString(2, entity);

        ResultSet rs = querySuperSubStates.executeQuery();

        List<SubStateData> subStateData = new ArrayList<>();

        while (rs.next()) {
            subStateData.add(new SubStateData(rs.getInt(1), rs.getInt(3), rs.getString(2), rs.getString(4),
                    rs.getString(5).equals("Y"), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9).equals("Y"),
                    rs.getString(10).equals("Y"), rs.getString(11).equals("Y"), rs.getString(12),
                    rs.getString(13), rs.getString(14), rs.getString(15),
                    rs.getString(16), rs.getString(17)));
        }

        rs.close();

        return subStateData;
    }

    /**
     * Requires a validated std, since it reads subStateData. Priority is resolved before binding:
     * null becomes "UD"; blank or "0" becomes the sub-state's defaultPriority, so "  " with
     * default "3" sends "3"; any other value is sent unchanged.
     */
    public void loadStateTransitionData(StateTransitionData std, Connection cellUtilDatabaseConnection) throws SQLException, IOException {

        int subState = std.getSubStateData().subStateId;
        int superState = std.getSubStateData().superStateId;
        String priority = std.getPriority();

        if (priority == null) {
            priority = "UD";
        } else {
            priority = priority == null || priority.trim().isEmpty() || priority.trim().equals("0")
                        ? std.getSubStateData().defaultPriority : priority;
        }

        boolean debug = false; // for debugging experiments

        if (debug) {
            Statement s = cellUtilDatabaseConnection.createStatement();
            s.executeUpdate("begin dbms_output.enable(); end;");
        }

        applyCall.setString(1, std.getSite());
        applyCall.setString(2, std.getEntity());
        // The super and sub IDs are bound from std; after validation they equal the IDs of the
        // matched subStateData.
        applyCall.setInt(3, std.getSuperState());
        applyCall.setInt(4, std.getSubState());
        applyCall.setTimestamp(5, new Timestamp(std.getEffectiveDate().getTime()));
        applyCall.setString(6, std.getComments());
        applyCall.setString(7, std.getWWID());
        // The procedure takes the start state as the text "ON" or "OFF" rather than a boolean.
        applyCall.setString(8, std.isStartState() ? "ON" : "OFF");
        applyCall.setDouble(9, std.getHourMeter());
        applyCall.setString(10, priority);

        applyCall.executeUpdate();

        if (debug) {

            CallableStatement call = cellUtilDatabaseConnection.prepareCall(
                "declare num integer := 1000; "
                + "begin dbms_output.get_lines(?, num); end;");

            call.registerOutParameter(1, Types.ARRAY, "DBMSOUTPUT_LINESARRAY");
            call.execute();

            Array array = call.getArray(1);
            for (Object o : (Object[]) array.getArray()) {
                System.out.println(o);
            }

            array.free();

            Statement s = cellUtilDatabaseConnection.createStatement();
            s.executeUpdate("begin dbms_output.disable(); end;");
        }

        // Commits before maximo.deliver runs, so a failure during delivery does not undo the
        // recorded transition.
        cellUtilDatabaseConnection.commit();

        // Passes the site's two-element data from getMaximoData, which holds "UNK" values when the
        // site has no row.
        if (std.isMaximoFlag()) {
            maximo.deliver(std.isCellDown(), std.getComments(), std.getWWID(), std.getSubStateData().maximoGroup,
                    std.getSite(), std.getEntity(), std.getWorkType(), getMaximoData(std.getSite(), cellUtilDatabaseConnection));
        }

    }

    /**
     * Only null counts as missing; empty strings pass and are handled by each caller.
     */
    private void nullCheck(Object value, String label, List<String> errors) {

        if (value == null) {

            errors.add("Required value missing for " + label);
        }
    }

    /**
     * True when at least one row matches the phase and site; the connection argument is not used
     * because the prepared statement is bound to the constructor's connection.
     */
    private boolean isValidVPIPhase(String site, String vpiPhase, Connection databaseConnection) throws SQLException {

        validateVPIPhase.setString(1, vpiPhase);
        validateVPIPhase.setString(2, site);

        ResultSet rs = validateVPIPhase.executeQuery();
        boolean valid = rs.next();
        rs.close();

        return valid;
    }

    private boolean isValidProgramGroup(String site, String group) throws SQLException {

        validateProgramGroup.setString(1, group);
        validateProgramGroup.setString(2, site);

        ResultSet rs = validateProgramGroup.executeQuery();
        boolean valid = rs.next();
        rs.close();

        return valid;
    }

    /**
     * Caches by site + "_" + entity; an empty result is cached too, so a site/entity without
     * states keeps failing for the life of the instance.
     */
    private List<SubStateData> getStateData(String site, String entity) throws SQLException {

        String key = site + "_" + entity;
        List<SubStateData> stateData = stateDataCache.get(key);

        if (stateData != null) {
            return stateData;
        }

        stateData = retrieveStateData(site, entity);
        stateDataCache.put(key, stateData);

        return stateData;
    }

    /**
     * Maps each row by column position into SubStateData; columns 5, 9, 10 and 11 become booleans
     * by comparison with "Y", so a null there raises NullPointerException. Columns 6 and 7 are the
     * super and sub manChangeable flags, passed as the selectable inputs.
     */
    private List<SubStateData> retrieveStateData(String site, String testCell) throws SQLException {

        querySuperSubStates.setString(1, site);
        querySuperSubStates.setString(2, testCell);

        ResultSet rs = querySuperSubStates.executeQuery();

        List<SubStateData> subStateData = new ArrayList<>();

        while (rs.next()) {
            subStateData.add(new SubStateData(rs.getInt(1), rs.getInt(3), rs.getString(2), rs.getString(4),
                    rs.getString(5).equals("Y"), rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9).equals("Y"),
                    rs.getString(10).equals("Y"), rs.getString(11).equals("Y"), rs.getString(12),
                    rs.getString(13), rs.getString(14), rs.getString(15),
                    rs.getString(16), rs.getString(17)));
        }

        rs.close();

        return subStateData;
    }

    /**
     * Starts from "UNK"/"UNK" and overwrites the values with the first row if there is one; the
     * result is cached whether or not a row was found.
     */
    private String[] getMaximoData(String site, Connection databaseConnection) throws SQLException {

        String[] values = maximoDataCache.get(site);

        if (values != null) {
            return values;
        }

        String[] results = new String[2];
        results[0] = "UNK";
        results[1] = "UNK";

        queryMaximoData.setString(1, site);
        ResultSet rs = queryMaximoData.executeQuery();

        if (rs.next()) {

            results[0] = rs.getString(1);
            results[1] = rs.getString(2);
        }

        rs.close();
        maximoDataCache.put(site, results);

        return results;
    }

    /**
     * One allowed super/sub-state pair for a site/entity, built from a single querySuperSubStates
     * row; the validate and load steps read superStateId, subStateId, maximoGroup and
     * defaultPriority.
     */
    private static class SubStateData {
        public boolean allowMaximo, elogEntryDefault, maximoRequestDefault, mcparts;
        String selectable;
        boolean subStatesExclusive;
        public int superStateId, subStateId;
        String allShiftsEmail, firstShiftEmail;
        public String maximoGroup;
        public String superStateName, subStateName, subStateDesc, superStateLongName,defaultPriority,priority,criticalPath;

        public SubStateData(int superStateId, int subStateId, String superStateName, String subStateName,
                            boolean subStatesExclusive, String superSelectable, String subSelectable,
                            String maximoRequestDefaultString, boolean elogEntryDefault,
                            boolean allowMaximo, boolean mcparts, String firstShiftEmail, String allShiftsEmail,
                            String maximoGroup, String superStateLongName, String subStateDesc, String defaultPriority) {

            this.superStateId = superStateId;
            this.subStateId = subStateId;
            this.superStateName = superStateName;
            this.subStateName = subStateName;
            this.subStatesExclusive = subStatesExclusive;
            this.elogEntryDefault = elogEntryDefault;
            this.allowMaximo = allowMaximo;
            this.mcparts = mcparts;
            this.allShiftsEmail = allShiftsEmail;
            this.firstShiftEmail = firstShiftEmail;
            this.maximoGroup = maximoGroup;
            this.superStateLongName = superStateLongName;
            this.subStateDesc = subStateDesc;
            this.defaultPriority = defaultPriority;

            // True unless the value is null or "N" in any case, so "Y", "y" or "X" all give true.
            this.maximoRequestDefault = maximoRequestDefaultString == null ? false : !maximoRequestDefaultString.equalsIgnoreCase("N");

            // Order decides the result: both null gives Y; sub "N" gives N; super "N" gives N
            // before the "R" check, so super "N" with sub "R" gives N; sub "R" gives R; anything
            // else gives Y.
            if (superSelectable == null && subSelectable == null) {
                this.selectable = "Y";
            } else if ("N".equals(subSelectable)) {
                this.selectable = "N";
            } else if (superSelectable != null && superSelectable.equals("N")) {
                this.selectable = "N";
            } else if ("R".equals(subSelectable)) {
                this.selectable = "R";
            } else {
                this.selectable = "Y";
            }
        }
    }

}
