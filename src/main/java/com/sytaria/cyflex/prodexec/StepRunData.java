package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Entity for the StepRunData database table.
 */
@Entity
@Table(schema="PRODEXEC", name="STEPRUNDATA")
@IdClass(StepRunDataId.class)
@NamedNativeQueries(
    @NamedNativeQuery(
        name="stepsForSequence",
        query="SELECT * FROM ProdExec.StepRunData v WHERE v.sequenceRunId = ? and (v.stepOrder, v.startDateTime) in (SELECT w.stepOrder, MAX(w.startDateTime) FROM ProdExec.StepRunData w WHERE w.sequenceRunId = ? GROUP BY w.stepOrder) ORDER BY v.stepOrder",
        resultClass=StepRunData.class)
)
@NamedQueries(value={
        
        @NamedQuery(name="countLocationReferencesInStepRuns",
                query="SELECT count(v) FROM StepRunData v WHERE v.locationId = :locationId"),
        @NamedQuery(name="countStepsInStepRuns",
                query="SELECT count(v) FROM StepRunData v WHERE v.stepId = :stepId")
})
public class StepRunData implements Serializable {
    /**
     * Serialization
     */
    private static final long serialVersionUID = 5L;

    /**
     * The sequence run id.
     */
    @Column(name="SEQUENCERUNID")
    @Id
    private Integer sequenceRunId;
    
    /**
     * The application id.
     */
    @Column(name="APPLICATIONID")
    private Integer applicationId;
    
    /**
     * The step id.
     */
    @Column(name="STEPID")
    @Id
    private Integer stepId;
    
    /**
     * The step order.
     */
    @Column(name="STEPORDER")
    @Id
    private Integer stepOrder;
    
    /**
     * The procedure executed on this step run.
     */
    @Column(name="PROCEDURE")
    private String procedure;
    
    /**
     * The location for this step run.
     */
    @Column(name="LOCATIONID")
    private Integer locationId;
    
    /**
     * When the step began.
     */
    @Column(name="STARTDATETIME")
    @Id
    private Timestamp startDateTime;
    
    /**
     * When the step completed.
     */
    @Column(name="ENDDATETIME")
    private Timestamp endDateTime;
    
    /**
     * The final status of the step.
     */
    @Column(name="STATUSID")
    private Integer statusId;
    
    /**
     * The results from the pre-step dialog.
     */
    @Column(name="PRESTEPDIALOGCHOICE")
    private String preStepDialogChoice;
    
    /**
     * The text entry from the pre-step dialog.
     */
    @Column(name="PRESTEPDIALOGTEXTENTRY")
    private String preStepDialogTextEntry;
    
    /**
     * The results from the post-step dialog.
     */
    @Column(name="POSTSTEPDIALOGCHOICE")
    private String postStepDialogChoice;
    
    /**
     * The text entry from the post-step dialog.
     */
    @Column(name="POSTSTEPDIALOGTEXTENTRY")
    private String postStepDialogTextEntry;
    
    /**
     * Results of the step fault analysis.
     */
    @Column(name="STEPFAULTANALYSIS")
    private String stepFaultAnalysis;
    
    /**
     * The step to rerun from.
     */
    @Column(name="RERUNFROMSTEPNUMBER")
    private Integer rerunFromStepNumber;
    
    /**
     * The rerun termination value.
     */
    @Column(name="RERUNTERMINATIONVALUE")
    private Double rerunTerminationValue;
    
    /**
     * The operator id.
     */
    @Column(name="OPERATORID")
    private Integer operatorId;
    
    /**
     * Termination variable value recorded on suspend or terminate.
     */
    @Column(name="SUSPENDTERMINATIONVALUE")
    private Double suspendTerminationValue;
    
    /**
     * Step execution return fault code.
     */
    @Column(name="PROCEDURERETURNFAULTCODE")
    private Integer procedureReturnFaultCode;
    
    /**
     * Step execution return diag notes.
     */
    @Column(name="PROCEDURERETURNDIAGNOTES")
    private String procedureReturnDiagNotes;
    
    /**
     * Sets the value of the PROCEDURE field.
     * @param procedure the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setProcedure(String procedure) {
        // Null is allowed. Length is counted in UTF-16 chars against getProcedureLength, which is
        // 100.
        if (procedure != null &&
            procedure.length() > getProcedureLength()) {
            throw new IllegalArgumentException("String value too long: PROCEDURE");
        }
        this.procedure = procedure;
    }

    /**
     * Gets the maximum length of the PROCEDURE field.
     * @return max length
     */
    public static int getProcedureLength() {
        // The setter checks against this limit, so it must match the PROCEDURE column width.
        return 100;
    }

    /**
     * Sets the value of the PRESTEPDIALOGCHOICE field.
     * @param preStepDialogChoice the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setPreStepDialogChoice(String preStepDialogChoice) {
        // The dialog choice is passed here unchanged from preDialogFinished. More than 10 chars
        // throws on the event dispatch thread.
        if (preStepDialogChoice != null &&
            preStepDialogChoice.length() > getPreStepDialogChoiceLength()) {
            throw new IllegalArgumentException("String value too long: PRESTEPDIALOGCHOICE");
        }
        this.preStepDialogChoice = preStepDialogChoice;
    }

    /**
     * Gets the maximum length of the PRESTEPDIALOGCHOICE field.
     * @return max length
     */
    public static int getPreStepDialogChoiceLength() {
        return 10;
    }

    /**
     * Sets the value of the PRESTEPDIALOGTEXTENTRY field.
     * @param preStepDialogTextEntry the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setPreStepDialogTextEntry(String preStepDialogTextEntry) {
        // The limit is 200 chars. Null passes the check, although the facade copy gets "" instead.
        if (preStepDialogTextEntry != null &&
            preStepDialogTextEntry.length() > getPreStepDialogTextEntryLength()) {
            throw new IllegalArgumentException("String value too long: PRESTEPDIALOGTEXTENTRY");
        }
        this.preStepDialogTextEntry = preStepDialogTextEntry;
    }

    /**
     * Gets the maximum length of the PRESTEPDIALOGTEXTENTRY field.
     * @return max length
     */
    public static int getPreStepDialogTextEntryLength() {
        return 200;
    }

    /**
     * Sets the value of the POSTSTEPDIALOGCHOICE field.
     * @param postStepDialogChoice the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setPostStepDialogChoice(String postStepDialogChoice) {
        // The same 10-char limit as the pre-step choice. It is applied both by postDialogFinished
        // and by update.
        if (postStepDialogChoice != null &&
            postStepDialogChoice.length() > getPostStepDialogChoiceLength()) {
            throw new IllegalArgumentException("String value too long: POSTSTEPDIALOGCHOICE");
        }
        this.postStepDialogChoice = postStepDialogChoice;
    }

    /**
     * Gets the maximum length of the POSTSTEPDIALOGCHOICE field.
     * @return max length
     */
    public static int getPostStepDialogChoiceLength() {
        return 10;
    }

    /**
     * Sets the value of the POSTSTEPDIALOGTEXTENTRY field.
     * @param postStepDialogTextEntry the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setPostStepDialogTextEntry(String postStepDialogTextEntry) {
        // The limit is 200 chars. Null passes the check.
        if (postStepDialogTextEntry != null &&
            postStepDialogTextEntry.length() > getPostStepDialogTextEntryLength()) {
            throw new IllegalArgumentException("String value too long: POSTSTEPDIALOGTEXTENTRY");
        }
        this.postStepDialogTextEntry = postStepDialogTextEntry;
    }

    /**
     * Gets the maximum length of the POSTSTEPDIALOGTEXTENTRY field.
     * @return max length
     */
    public static int getPostStepDialogTextEntryLength() {
        return 200;
    }

    /**
     * Sets the value of the STEPFAULTANALYSIS field.
     * @param stepFaultAnalysis the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setStepFaultAnalysis(String stepFaultAnalysis) {
        // The limit is 1000 chars. update goes through this setter, so an oversized source value
        // throws partway through update.
        if (stepFaultAnalysis != null &&
            stepFaultAnalysis.length() > getStepFaultAnalysisLength()) {
            throw new IllegalArgumentException("String value too long: STEPFAULTANALYSIS");
        }
        this.stepFaultAnalysis = stepFaultAnalysis;
    }

    /**
     * Gets the maximum length of the STEPFAULTANALYSIS field.
     * @return max length
     */
    public static int getStepFaultAnalysisLength() {
        return 1000;
    }

    /**
     * Sets the value of the PROCEDURERETURNDIAGNOTES field.
     * @param procedureReturnDiagNotes the new value
     * @exception IllegalArgumentException if the string value is too long
     */
    public void setProcedureReturnDiagNotes(String procedureReturnDiagNotes) {
        // The limit is 80 chars. setRunData passes the script's notes here unchanged.
        if (procedureReturnDiagNotes != null &&
            procedureReturnDiagNotes.length() > getProcedureReturnDiagNotesLength()) {
            throw new IllegalArgumentException("String value too long: PROCEDURERETURNDIAGNOTES");
        }
        this.procedureReturnDiagNotes = procedureReturnDiagNotes;
    }

    /**
     * Gets the maximum length of the PROCEDURERETURNDIAGNOTES field.
     * @return max length
     */
    public static int getProcedureReturnDiagNotesLength() {
        return 80;
    }

    /**
     * Default ctor.
     */
    public StepRunData() {}

    /**
     * Sets updateable fields.
     * The updateable fields for steps in progress are:
     *		EndDateTime,  StatusId,
     *		PostStepDialogChoice, PostStepDialogTextEntry,
     *		StepFaultAnalysis, RerunTerminationValue,
     *		RerunFromStepNumber, SuspendTerminationValue, ProcedureReturnFaultCode.
     * @param sourceRecord Record with values to update from
     */
    void update(StepRunData sourceRecord) {
        // Only these nine fields are copied. The key fields, procedure, location, operator,
        // pre-step dialog fields and diag notes stay as they were. Each setter with a length check
        // can throw, leaving the fields before it already updated.
        setEndDateTime(sourceRecord.getEndDateTime());
        setStatusId(sourceRecord.getStatusId());
        setPostStepDialogChoice(sourceRecord.getPostStepDialogChoice());
        setPostStepDialogTextEntry(sourceRecord.getPostStepDialogTextEntry());
        setStepFaultAnalysis(sourceRecord.getStepFaultAnalysis());
        setRerunTerminationValue(sourceRecord.getRerunTerminationValue());
        setRerunFromStepNumber(sourceRecord.getRerunFromStepNumber());
        setSuspendTerminationValue(sourceRecord.getSuspendTerminationValue());
        setProcedureReturnFaultCode(sourceRecord.getProcedureReturnFaultCode());
    }

    /**
     * Prepare for next run of step by setting
     * the run fields to null.
     */
    void reset() {
        // startDateTime is part of the composite key, so a new start time must be set before this
        // row is persisted again. sequenceRunId, applicationId, stepId, stepOrder, procedure and
        // locationId are kept.
        startDateTime = null;
        endDateTime = null;
        statusId = null;
        preStepDialogChoice = null;
        preStepDialogTextEntry = null;
        postStepDialogChoice = null;
        postStepDialogTextEntry = null;
        stepFaultAnalysis = null;
        rerunFromStepNumber = null;
        rerunTerminationValue = null;
        operatorId = null;
        suspendTerminationValue = null;
        procedureReturnFaultCode = null;
        procedureReturnDiagNotes = null;
    }

    /**
     * Display for debugging.
     * @return Display string
     */
    public String toString() {
        // 1000 is only the starting capacity. The builder grows if the fields are longer.
        StringBuilder sb = new StringBuilder(1000);
        sb.append("SequenceRunId: ").append(sequenceRunId).
           append("\nApplicationId: ").append(applicationId).
           append("\nStepId: ").append(stepId).
           append("\nStepOrder: ").append(stepOrder).
           append("\nProcedure: ").append(procedure).
           append("\nLocationId: ").append(locationId).
           append("\nStartDateTime: ").append(startDateTime).
           append("\nEndDateTime: ").append(endDateTime).
           append("\nStatusId: ").append(statusId).
           append("\nPreStepDialogChoice: ").append(preStepDialogChoice).
           append("\nPreStepDialogTextEntry: ").append(preStepDialogTextEntry).
           append("\nPostStepDialogChoice: ").append(postStepDialogChoice).
           append("\nPostStepDialogTextEntry: ").append(postStepDialogTextEntry).
           append("\nStepFaultAnalysis: ").append(stepFaultAnalysis).
           append("\nRerunFromStepNumber: ").append(rerunFromStepNumber).
           append("\nRerunTerminationValue: ").append(rerunTerminationValue).
           append("\nOperatorId: ").append(operatorId).
           append("\nSuspendTerminationValue: ").append(suspendTerminationValue).
           append("\nProcedureReturnFaultCode: ").append(procedureReturnFaultCode).
           append("\nProcedureReturnDiagNotes: ").append(procedureReturnDiagNotes);
        return sb.toString();
    }

    /**
     * Gets the value of the SEQUENCERUNID field.
     * @return the field value
     */
    public Integer getSequenceRunId() {
        return sequenceRunId;
    }

    /**
     * Sets the value of the SEQUENCERUNID field.
     * @param sequenceRunId the new value
     */
    public void setSequenceRunId(Integer sequenceRunId) {
        this.sequenceRunId = sequenceRunId;
    }

    /**
     * Gets the value of the APPLICATIONID field.
     * @return the field value
     */
    public Integer getApplicationId() {
        return applicationId;
    }

    /**
     * Sets the value of the APPLICATIONID field.
     * @param applicationId the new value
     */
    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Gets the value of the STEPID field.
     * @return the field value
     */
    public Integer getStepId() {
        return stepId;
    }

    /**
     * Sets the value of the STEPID field.
     * @param stepId the new value
     */
    public void setStepId(Integer stepId) {
        this.stepId = stepId;
    }

    /**
     * Gets the value of the STEPORDER field.
     * @return the field value
     */
    public Integer getStepOrder() {
        return stepOrder;
    }

    /**
     * Sets the value of the STEPORDER field.
     * @param stepOrder the new value
     */
    public void setStepOrder(Integer stepOrder) {
        this.stepOrder = stepOrder;
    }

    /**
     * Gets the value of the PROCEDURE field.
     * @return the field value
     */
    public String getProcedure() {
        return procedure;
    }

    /**
     * Gets the value of the LOCATIONID field.
     * @return the field value
     */
    public Integer getLocationId() {
        return locationId;
    }

    /**
     * Sets the value of the LOCATIONID field.
     * @param locationId the new value
     */
    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    /**
     * Gets the value of the STARTDATETIME field.
     * @return the field value
     */
    public Timestamp getStartDateTime() {
        return startDateTime;
    }

    /**
     * Sets the value of the STARTDATETIME field.
     * @param startDateTime the new value
     */
    public void setStartDateTime(Timestamp startDateTime) {
        // Part of the key. stepsForSequence returns only the row with the latest start time for
        // each stepOrder, so a rerun needs a later time to be picked.
        this.startDateTime = startDateTime;
    }

    /**
     * Gets the value of the ENDDATETIME field.
     * @return the field value
     */
    public Timestamp getEndDateTime() {
        return endDateTime;
    }

    /**
     * Sets the value of the ENDDATETIME field.
     * @param endDateTime the new value
     */
    public void setEndDateTime(Timestamp endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Gets the value of the STATUSID field.
     * @return the field value
     */
    public Integer getStatusId() {
        return statusId;
    }

    /**
     * Sets the value of the STATUSID field.
     * @param statusId the new value
     */
    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    /**
     * Gets the value of the PRESTEPDIALOGCHOICE field.
     * @return the field value
     */
    public String getPreStepDialogChoice() {
        return preStepDialogChoice;
    }

    /**
     * Gets the value of the PRESTEPDIALOGTEXTENTRY field.
     * @return the field value
     */
    public String getPreStepDialogTextEntry() {
        return preStepDialogTextEntry;
    }

    /**
     * Gets the value of the POSTSTEPDIALOGCHOICE field.
     * @return the field value
     */
    public String getPostStepDialogChoice() {
        return postStepDialogChoice;
    }

    /**
     * Gets the value of the POSTSTEPDIALOGTEXTENTRY field.
     * @return the field value
     */
    public String getPostStepDialogTextEntry() {
        return postStepDialogTextEntry;
    }

    /**
     * Gets the value of the STEPFAULTANALYSIS field.
     * @return the field value
     */
    public String getStepFaultAnalysis() {
        return stepFaultAnalysis;
    }

    /**
     * Gets the value of the RERUNFROMSTEPNUMBER field.
     * @return the field value
     */
    public Integer getRerunFromStepNumber() {
        return rerunFromStepNumber;
    }

    /**
     * Sets the value of the RERUNFROMSTEPNUMBER field.
     * @param rerunFromStepNumber the new value
     */
    public void setRerunFromStepNumber(Integer rerunFromStepNumber) {
        this.rerunFromStepNumber = rerunFromStepNumber;
    }

    /**
     * Gets the value of the RERUNTERMINATIONVALUE field.
     * @return the field value
     */
    public Double getRerunTerminationValue() {
        return rerunTerminationValue;
    }

    /**
     * Sets the value of the RERUNTERMINATIONVALUE field.
     * @param rerunTerminationValue the new value
     */
    public void setRerunTerminationValue(Double rerunTerminationValue) {
        this.rerunTerminationValue = rerunTerminationValue;
    }

    /**
     * Gets the value of the OPERATORID field.
     * @return the field value
     */
    public Integer getOperatorId() {
        return operatorId;
    }

    /**
     * Sets the value of the OPERATORID field.
     * @param operatorId the new value
     */
    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Gets the value of the SUSPENDTERMINATIONVALUE field.
     * @return the field value
     */
    public Double getSuspendTerminationValue() {
        return suspendTerminationValue;
    }

    /**
     * Sets the value of the SUSPENDTERMINATIONVALUE field.
     * @param suspendTerminationValue the new value
     */
    public void setSuspendTerminationValue(Double suspendTerminationValue) {
        // storeTerminateValue passes an autoboxed double, so this is never null when set from
        // there.
        this.suspendTerminationValue = suspendTerminationValue;
    }

    /**
     * Gets the value of the PROCEDURERETURNFAULTCODE field.
     * @return the field value
     */
    public Integer getProcedureReturnFaultCode() {
        return procedureReturnFaultCode;
    }

    /**
     * Sets the value of the PROCEDURERETURNFAULTCODE field.
     * @param procedureReturnFaultCode the new value
     */
    public void setProcedureReturnFaultCode(Integer procedureReturnFaultCode) {
        this.procedureReturnFaultCode = procedureReturnFaultCode;
    }

    /**
     * Gets the value of the PROCEDURERETURNDIAGNOTES field.
     * @return the field value
     */
    public String getProcedureReturnDiagNotes() {
        return procedureReturnDiagNotes;
    }
}
