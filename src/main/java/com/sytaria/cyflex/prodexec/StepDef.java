/*
 * Maps the PRODEXEC.STEPDEF table to a JPA entity and defines the named queries that list steps,
 * order a sequence's steps, check name uniqueness and count dialog references. The
 * allStepsForSequence query joins SequenceStepMap rows on stepId and orders by their stepOrder, so
 * a step mapped twice into a sequence comes back twice. Each String setter with a matching static
 * length getter rejects an over-long value before storing it. Because those getters are static,
 * form code can read a limit without an instance; StepDefSpecComponent.setupFields copies
 * getStepNameLength into the name field's maximum length.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.File;
import java.io.Serializable;

/**
 * The persistent class for the STEPDEF database table.
 * 
 */
@Entity
@Table(name = "STEPDEF", schema = "PRODEXEC")
@NamedQueries({
	// get and populate the full list into an array of classes
	@NamedQuery(name = "allSteps", query = "SELECT v FROM StepDef v ORDER BY v.stepName"),

	// get and populate just the key and name from the full list into an
	// array of classes
	@NamedQuery(name = "populateStepList", query = "SELECT v.stepId, v.stepName FROM StepDef v ORDER BY v.stepName"),

	// get all steps for a sequence sorted by step number for populating the step list
	@NamedQuery(name = "allStepsForSequence",
	        query = "SELECT v FROM StepDef v, SequenceStepMap w "
	                + "WHERE w.sequenceId = :sequenceId AND v.stepId = w.stepId ORDER BY w.stepOrder"),
	
	// do not allow the same name twice
	// used by StepDefSpecComponent.preAdd to count existing names
	@NamedQuery(name = "countStepNames", query = "SELECT count(v) FROM StepDef v WHERE v.stepName = :name"),

	// do not allow the same name twice
	// used by StepDefSpecComponent.countOtherNames to count other steps with this name
	@NamedQuery(name = "countOtherSteps",
	        query = "SELECT count(v) FROM StepDef v WHERE v.stepName = :name AND v.stepId <> :stepId"),

	// count references to a dialog
	@NamedQuery(name = "countDialogReferences",
	        query = "SELECT count(v) FROM StepDef v WHERE v.pretestDialogId = :dialogId "
	                + " or v.poststepDialogId = :dialogId")

    })

public class StepDef implements Serializable {
	// Filled from the database sequence on persist with allocationSize 1, so each new row draws
	// one sequence value; it stays null on a new object until then, and countOtherSteps compares
	// against it to exclude the row being edited.
	@Column(name = "STEPID")
	@SequenceGenerator(name = "StepDefGen", sequenceName = "PRODEXEC.BASESTEPDEF_STEPID_SEQ", allocationSize = 1)
	@GeneratedValue(generator = "StepDefGen")
	@Id
	private Integer stepId;

	@Column(name = "APPLICATIONID")
	private Integer applicationId;

	@Column(name = "STEPNAME")
	private String stepName;

	@Column(name = "STEPDESCRIPTION")
	private String stepDescription;

	// Matched, along with poststepDialogId, by countDialogReferences, so a dialog counts as
	// referenced if it is either the pre-test or the post-step dialog.
	@Column(name = "PRETESTDIALOGID")
	private Integer pretestDialogId;

	@Column(name = "SCRIPTTYPE")
	private Integer scriptType;

	@Column(name = "SCRIPTPATH")
	private String scriptPath;

	@Column(name = "SCRIPTARGUMENTS")
	private String scriptArguments;

	@Column(name = "POSTSTEPDIALOGID")
	private Integer poststepDialogId;
	@Column(name = "RQMTSCROSSREF")
	private String rqmtsCrossRef;
	@Column(name = "NOTES")
	private String notes;
	@Column(name = "TERMINATIONRULE")
	private Integer terminationRule;
	@Column(name = "TERMINATIONVARIABLE")
	private String terminationVariable;
	@Column(name = "TERMINATIONVALUE")
	private String terminationValue;
	@Column(name = "SAFEENTRYPOINT")
	private String safeEntryPoint;
	@Column(name = "OPERATORAWAYATSTARTACTIONID")
	private Integer operatorAwayAtStartActionId;
	@Column(name = "OPERATORAWAYDURINGACTIONID")
	private Integer operatorAwayDuringActionId;
	// Nullable, so an unknown estimate is stored as null rather than zero.
	@Column(name = "ESTIMATEDSTEPRUNTIMEMINUTES")
	private Double estimatedStepRunTimeMinutes;
	// Backed by a one-character column; the setter accepts null, an empty string or one character.
	@Column(name = "ABORTALLOWED")
	private String abortAllowed;
	@Column(name = "SUSPENDALLOWED")
	private String suspendAllowed;
	@Column(name = "TERMINATEALLOWED")
	private String terminateAllowed;
	@Column(name = "DISPLAYPATH")
	private String displayPath;
	
	// JPA needs a no-argument constructor to build instances when loading rows; every field starts
	// null.
	public StepDef()
	{
		
	}

	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	public Integer getStepId() {
		return this.stepId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getApplicationId() {
		return this.applicationId;
	}

	// A null name passes the check; 50 characters are accepted and 51 throw
	// IllegalArgumentException, leaving the previous name in place.
	public void setStepName(String stepName) {
		if (stepName != null && stepName.length() > getStepNameLength())
			throw new IllegalArgumentException("String value too long: STEPNAME");
		this.stepName = stepName;
	}

	public String getStepName() {
		return this.stepName;
	}

	// Read by setStepName for its check. Because it is static, callers can size an input field
	// before any StepDef exists.
	public static int getStepNameLength() {
		return 50;
	}

	public void setPretestDialogId(Integer pretestDialogId) {
		this.pretestDialogId = pretestDialogId;
	}

	public Integer getPretestDialogId() {
		return this.pretestDialogId;
	}

	public void setScriptType(Integer scriptType) {
		this.scriptType = scriptType;
	}

	public Integer getScriptType() {
		return this.scriptType;
	}

	// Same check as the other String setters, with a limit of 100 characters; getScriptName works
	// on whatever this stores.
	public void setScriptPath(String scriptPath) {
		if (scriptPath != null && scriptPath.length() > getScriptPathLength())
			throw new IllegalArgumentException("String value too long: SCRIPTPATH");
		this.scriptPath = scriptPath;
	}

	public String getScriptPath() {
		return this.scriptPath;
	}

	public static int getScriptPathLength() {
		return 100;
	}

	// Limit 50; null is allowed, so a step with no arguments is stored as null.
	public void setScriptArguments(String scriptArguments) {
		if (scriptArguments != null && scriptArguments.length() > getScriptArgumentsLength())
			throw new IllegalArgumentException("String value too long: SCRIPTARGUMENTS");
		this.scriptArguments = scriptArguments;
	}

	public String getScriptArguments() {
		return this.scriptArguments;
	}

	public static int getScriptArgumentsLength() {
		return 50;
	}

	public void setPoststepDialogId(Integer poststepDialogId) {
		this.poststepDialogId = poststepDialogId;
	}

	public Integer getPoststepDialogId() {
		return this.poststepDialogId;
	}

	// Both this field and notes allow up to 500 characters, ten times the name limit.
	public void setRqmtsCrossRef(String rqmtsCrossRef) {
		if (rqmtsCrossRef != null && rqmtsCrossRef.length() > getRqmtsCrossRefLength())
			throw new IllegalArgumentException("String value too long: RQMTSCROSSREF");
		this.rqmtsCrossRef = rqmtsCrossRef;
	}

	public String getRqmtsCrossRef() {
		return this.rqmtsCrossRef;
	}

	public static int getRqmtsCrossRefLength() {
		return 500;
	}

	public void setNotes(String notes) {
		if (notes != null && notes.length() > getNotesLength())
			throw new IllegalArgumentException("String value too long: NOTES");
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	public static int getNotesLength() {
		return 500;
	}

	public void setTerminationRule(Integer terminationRule) {
		this.terminationRule = terminationRule;
	}

	public Integer getTerminationRule() {
		return this.terminationRule;
	}

	public void setTerminationVariable(String terminationVariable) {
		if (terminationVariable != null && terminationVariable.length() > getTerminationVariableLength())
			throw new IllegalArgumentException("String value too long: TERMINATIONVARIABLE");
		this.terminationVariable = terminationVariable;
	}

	public String getTerminationVariable() {
		return this.terminationVariable;
	}

	public static int getTerminationVariableLength() {
		return 50;
	}

	public void setTerminationValue(String terminationValue) {
		if (terminationValue != null && terminationValue.length() > getTerminationValueLength())
			throw new IllegalArgumentException("String value too long: TERMINATIONVALUE");
		this.terminationValue = terminationValue;
	}

	public String getTerminationValue() {
		return this.terminationValue;
	}

	public static int getTerminationValueLength() {
		return 50;
	}

	public void setSafeEntryPoint(String safeEntryPoint) {
		if (safeEntryPoint != null && safeEntryPoint.length() > getSafeEntryPointLength())
			throw new IllegalArgumentException("String value too long: SAFEENTRYPOINT");
		this.safeEntryPoint = safeEntryPoint;
	}

	public String getSafeEntryPoint() {
		return this.safeEntryPoint;
	}

	// A limit of 1 lets the safe entry point, like the three allowed flags, hold at most a single
	// character.
	public static int getSafeEntryPointLength() {
		return 1;
	}

	public void setOperatorAwayAtStartActionId(Integer operatorAwayAtStartActionId) {
		this.operatorAwayAtStartActionId = operatorAwayAtStartActionId;
	}

	public Integer getOperatorAwayAtStartActionId() {
		return this.operatorAwayAtStartActionId;
	}

	public void setOperatorAwayDuringActionId(Integer operatorAwayDuringActionId) {
		this.operatorAwayDuringActionId = operatorAwayDuringActionId;
	}

	public Integer getOperatorAwayDuringActionId() {
		return this.operatorAwayDuringActionId;
	}

	// Any value is accepted, including negative or NaN; no range is checked here.
	public void setEstimatedStepRunTimeMinutes(Double estimatedStepRunTimeMinutes) {
		this.estimatedStepRunTimeMinutes = estimatedStepRunTimeMinutes;
	}

	public Double getEstimatedStepRunTimeMinutes() {
		return this.estimatedStepRunTimeMinutes;
	}

	public void setAbortAllowed(String abortAllowed) {
		if (abortAllowed != null && abortAllowed.length() > getAbortAllowedLength())
			throw new IllegalArgumentException("String value too long: ABORTALLOWED");
		this.abortAllowed = abortAllowed;
	}

	public String getAbortAllowed() {
		return this.abortAllowed;
	}

	// Shared one-character limit; a two-character value such as "No" throws.
	public static int getAbortAllowedLength() {
		return 1;
	}

	public void setSuspendAllowed(String suspendAllowed) {
		if (suspendAllowed != null && suspendAllowed.length() > getSuspendAllowedLength())
			throw new IllegalArgumentException("String value too long: SUSPENDALLOWED");
		this.suspendAllowed = suspendAllowed;
	}

	public String getSuspendAllowed() {
		return this.suspendAllowed;
	}

	public static int getSuspendAllowedLength() {
		return 1;
	}

	public void setTerminateAllowed(String terminateAllowed) {
		if (terminateAllowed != null && terminateAllowed.length() > getTerminateAllowedLength())
			throw new IllegalArgumentException("String value too long: TERMINATEALLOWED");
		this.terminateAllowed = terminateAllowed;
	}

	public String getTerminateAllowed() {
		return this.terminateAllowed;
	}

	public static int getTerminateAllowedLength() {
		return 1;
	}

	public void setDisplayPath(String displayPath) {
		if (displayPath != null && displayPath.length() > getDisplayPathLength())
			throw new IllegalArgumentException("String value too long: DISPLAYPATH");
		this.displayPath = displayPath;
	}

	public String getDisplayPath() {
		return this.displayPath;
	}

	// Display paths allow 80 characters, less than the 100 allowed for scriptPath.
	public static int getDisplayPathLength() {
		return 80;
	}

	public void setStepDescription(String stepDescription) {
		if (stepDescription != null && stepDescription.length() > getStepDescriptionLength())
			throw new IllegalArgumentException("String value too long: STEPDESCRIPTION");
		this.stepDescription = stepDescription;
	}

	public String getStepDescription() {
		return this.stepDescription;
	}

	// Limit 50, the same as the step name.
	public static int getStepDescriptionLength() {
		return 50;
	}

	@Override
	public String toString()
	{
		// Lets a list or combo box that calls toString show the step by name; returns null when no
		// name has been set.
		return stepName;
	}
	
	// Returns just the file name part of scriptPath, or null when no path is set.
	public String getScriptName()
	{
		if (scriptPath == null)
			return null;
		
		// Uses the running platform's separator, so a path written with the other platform's
		// separator has no match and falls through to return the whole path.
		int index = scriptPath.lastIndexOf(File.separator);
		// For "scripts/run.sh" on a "/" system, index is 7 and the result is "run.sh"; a path
		// ending in the separator yields an empty string.
		if (index >= 0)
			return scriptPath.substring(index + 1);
		
		// No separator found, so the path is already a bare name and is returned unchanged.
		return scriptPath;
	}

}
