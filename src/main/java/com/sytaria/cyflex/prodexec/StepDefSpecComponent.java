package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DoubleRangeValidator;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.FileField;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.Query;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * @description Provides a database data entry form for a Step definition.
 * 
 */

public class StepDefSpecComponent extends JPAListSpecComponent<StepDef> {


	/**
	 * Each ordinal indexes both fields and ListItem.inputValues, so this declaration order must
	 * match the order of the field definitions. Inserting or moving a constant shifts every index
	 * used in this class.
	 */
	enum FieldIndex {STEP_NAME, PRESTEP_DIALOG, POSTSTEP_DIALOG, RQMTS_CROSSREF,
        NOTES, SAFE_ENTRY_POINT, OPERATOR_AWAY_AT_START_ACTION,
        OPERATOR_AWAY_DURING_ACTION, ESTIMATED_STEP_RUN_TIME_MINUTES,
        ABORT_ALLOWED, SUSPEND_ALLOWED, TERMINATE_ALLOWED, DISPLAY_PATH, SCRIPT_TYPE, SCRIPT_PATH, SCRIPT_ARGUMENTS};


	/**
	 * Only this constructor turns on validateAllData; the one taking field definitions leaves the
	 * base default.
	 */
	public StepDefSpecComponent() {
		setValidateAllData(true);
	}

	public StepDefSpecComponent(FieldDefinition[] datasetFields) {
		super(datasetFields);
	}

	/**
	 * Validates the field data. Returns the list of validation errors or an empty list if all values are valid.
	 */
	@Override
	public Vector<String> fullValidation(ListItem listItm, boolean displayErrors)
	{
		// Each stage returns early, so the script checks below run only when the base and
		// full-data checks pass. Only errors found in this method reach showErrors here.
		Vector<String> errorList = super.fullValidation(listItm, displayErrors);

		if (errorList.size() > 0)
			return errorList;
		
		errorList = validateAllData();
		if (errorList.size() > 0)
			return errorList;
		
		// Script type "0" needs nothing more. Any other type needs a non-blank path, and type "3"
		// also needs arguments. Both messages can be reported together.
		String scriptType = listItm.inputValues[FieldIndex.SCRIPT_TYPE.ordinal()];
		if (!scriptType.equals("0"))
		{
			String scriptPath = listItm.inputValues[FieldIndex.SCRIPT_PATH.ordinal()];
			if (scriptPath == null || scriptPath.trim().equals(""))
				errorList.addElement("Script path: is not specified.");
			
			if (scriptType.equals("3"))
			{
				String args = listItm.inputValues[FieldIndex.SCRIPT_ARGUMENTS.ordinal()];
				if (args == null || args.trim().equals(""))
					errorList.addElement("Script arguments: are not specified.");
			}
			
		}

		if (errorList.size() > 0 && displayErrors)
		{
			showErrors(errorList);
		}

		return errorList;
	}

	/**
	 * Rejects the delete if the step is referenced elsewhere in the database.
	 */
	@Override
	public StepDef preDelete(int selectedIndex) {
		// make sure this step is not part of a sequence
		
		// look for references from SequenceSteps
		int count = getIntegerResult(em.createNamedQuery("countSequenceStepReferences").setParameter("stepId", currentObject.getStepId()));
		
		// look for references from StepRuns
		if (count == 0)
			count = getIntegerResult(em.createNamedQuery("countStepsInStepRuns").setParameter("stepId", currentObject.getStepId()));
		
		// look for references from SequenceStepMap
		if (count == 0)
			count = getIntegerResult(em.createNamedQuery("countStepsInSequenceStepMap").setParameter("stepId", currentObject.getStepId()));
		
		// if this step is referenced anywhere reject the delete
		if (count > 0)
		{
			// Each reference query above runs only while the earlier ones found nothing, so one
			// nonzero count is enough to get here.
			CyflexLib.showMessage("Step Referenced", "The step you are trying to delete is\n"
					+ "referenced elsewhere in the database.\n"
					+ "It may not be deleted.");

			// Null tells the caller not to delete anything.
			return null;
		}
		
		// return the managed step to be deleted

		return em.find(StepDef.class, currentObject.getStepId());
	}

	/**
	 * Ensures that the name is not already in use.
	 */
	@Override
	public StepDef preAdd(ListItem itm) {
		// do not allow the same name twice
		int count = getNameCount("countStepNames", "name", itm.inputValues[FieldIndex.STEP_NAME.ordinal()]);

		// Returning null prevents the add, and no entity is built for a duplicate name.
		if (count > 0) {
			// this name is in use
			CyflexLib.showMessage("Name In Use", "This step name is already in use.\n" + "It can not used again.");
			return null;
		}

		StepDef s = new StepDef();
		populateEntity(s, itm.inputValues);

		return s;
	}

	/**
	 * Override to fill list fields from dialog and action names.
	 */
	@Override
	public void populateForm() {
		// find a list of all dialogs by name and return only the primary keys and names
		populateDynamicListField("populateDialogList", fields[FieldIndex.PRESTEP_DIALOG.ordinal()].field, true);

		// find a list of all dialogs by name and return only the primary keys and names
		populateDynamicListField("populateDialogList", fields[FieldIndex.POSTSTEP_DIALOG.ordinal()].field, true);

		// find a list of all actions by name and return only the primary keys and names
		populateDynamicListField("populateActionList", fields[FieldIndex.OPERATOR_AWAY_AT_START_ACTION.ordinal()].field);

		// find a list of all actions by name and return only the primary keys and names
		populateDynamicListField("populateActionList", fields[FieldIndex.OPERATOR_AWAY_DURING_ACTION.ordinal()].field);

		super.populateForm();
	}

	/**
	 * Populates an object with values from an ordered array of strings.
	 */
	@Override
	protected void populateEntity(StepDef s, String[] v) {
		s.setStepName(v[FieldIndex.STEP_NAME.ordinal()]);
		s.setPretestDialogId(fieldValueToId(v[FieldIndex.PRESTEP_DIALOG.ordinal()]));
		// parseInt throws NumberFormatException for blank or non-numeric text; unlike the run-time
		// field below, nothing here catches it.
		s.setScriptType(Integer.parseInt(v[FieldIndex.SCRIPT_TYPE.ordinal()]));
		s.setScriptPath(fieldValueToString(v[FieldIndex.SCRIPT_PATH.ordinal()]));
		s.setScriptArguments(fieldValueToString(v[FieldIndex.SCRIPT_ARGUMENTS.ordinal()]));
		s.setPoststepDialogId(fieldValueToId(v[FieldIndex.POSTSTEP_DIALOG.ordinal()]));
		s.setRqmtsCrossRef(v[FieldIndex.RQMTS_CROSSREF.ordinal()]);
		s.setNotes(v[FieldIndex.NOTES.ordinal()]);
		s.setSafeEntryPoint(v[FieldIndex.SAFE_ENTRY_POINT.ordinal()]);
		s.setOperatorAwayAtStartActionId(fieldValueToInteger(v[FieldIndex.OPERATOR_AWAY_AT_START_ACTION.ordinal()]));
		s.setOperatorAwayDuringActionId(fieldValueToInteger(v[FieldIndex.OPERATOR_AWAY_DURING_ACTION.ordinal()]));

		// A blank run time is stored as null. Unparsable text prints a stack trace and is also
		// stored as null instead of stopping the populate.
		try {
			String estimatedStepRunTimeMinutes = v[FieldIndex.ESTIMATED_STEP_RUN_TIME_MINUTES.ordinal()];
			s.setEstimatedStepRunTimeMinutes(estimatedStepRunTimeMinutes == null || estimatedStepRunTimeMinutes.trim().length() == 0 ? null : Double.parseDouble(estimatedStepRunTimeMinutes));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			s.setEstimatedStepRunTimeMinutes(null);
		}
		s.setAbortAllowed(v[FieldIndex.ABORT_ALLOWED.ordinal()]);
		s.setSuspendAllowed(v[FieldIndex.SUSPEND_ALLOWED.ordinal()]);
		s.setTerminateAllowed(v[FieldIndex.TERMINATE_ALLOWED.ordinal()]);
		s.setDisplayPath(v[FieldIndex.DISPLAY_PATH.ordinal()]);
		// make sure the application ID is always set
		s.setApplicationId(ProdExecLib.getApplicationId());
		
		// Refreshes the enabled state of the script fields from the grid's current script type.
		scriptTypeChanged();
	}

	/**
	 * Validates that the name is not already in use.
	 */
	@Override
	protected StepDef preSave(ListItem itm) {
		// countOtherSteps leaves out the step being edited, so saving it under its unchanged name
		// is allowed.
		int count = countOtherNames(itm.inputValues[FieldIndex.STEP_NAME.ordinal()]);

		if (count > 0) {
			// this name is in use
			CyflexLib.showMessage("Name In Use", "This step name is already in use.\n" + "It can not used again.");
			return null;
		}

		return super.preSave(itm);
	}

	/**
	 * A special query used to count names other than the selected one to verify that the selected name is not already in
	 * use.
	 */
	private int countOtherNames(String newName) {
		// The excluded id comes from currentObject, not from the form values, so currentObject
		// must be the step being saved.
		Query q = em.createNamedQuery("countOtherSteps").setParameter("name", newName).setParameter("stepId", currentObject.getStepId());
		return getIntegerResult(q);
	}

	/**
	 * Populates an array of strings from a step object.
	 */
	@Override
	protected ListItem makeListItem(StepDef s) {
		ListItem itm = new ListItem(fields.length);

		itm.inputValues[FieldIndex.STEP_NAME.ordinal()] = s.getStepName();
		itm.inputValues[FieldIndex.PRESTEP_DIALOG.ordinal()] = idToFieldValue(s.getPretestDialogId());
		itm.inputValues[FieldIndex.SCRIPT_TYPE.ordinal()] = Integer.toString(s.getScriptType());
		itm.inputValues[FieldIndex.SCRIPT_PATH.ordinal()] = stringToFieldValue(s.getScriptPath());
		itm.inputValues[FieldIndex.SCRIPT_ARGUMENTS.ordinal()] = stringToFieldValue(s.getScriptArguments());
		itm.inputValues[FieldIndex.POSTSTEP_DIALOG.ordinal()] = idToFieldValue(s.getPoststepDialogId());
		itm.inputValues[FieldIndex.RQMTS_CROSSREF.ordinal()] = s.getRqmtsCrossRef();
		itm.inputValues[FieldIndex.NOTES.ordinal()] = s.getNotes();
		itm.inputValues[FieldIndex.SAFE_ENTRY_POINT.ordinal()] = s.getSafeEntryPoint();
		itm.inputValues[FieldIndex.OPERATOR_AWAY_AT_START_ACTION.ordinal()] = Integer.toString(s.getOperatorAwayAtStartActionId());
		itm.inputValues[FieldIndex.OPERATOR_AWAY_DURING_ACTION.ordinal()] = Integer.toString(s.getOperatorAwayDuringActionId());
		itm.inputValues[FieldIndex.ESTIMATED_STEP_RUN_TIME_MINUTES.ordinal()] = s.getEstimatedStepRunTimeMinutes() == null ? "" : Double.toString(s.getEstimatedStepRunTimeMinutes());
		itm.inputValues[FieldIndex.ABORT_ALLOWED.ordinal()] = s.getAbortAllowed();
		itm.inputValues[FieldIndex.SUSPEND_ALLOWED.ordinal()] = s.getSuspendAllowed();
		itm.inputValues[FieldIndex.TERMINATE_ALLOWED.ordinal()] = s.getTerminateAllowed();
		itm.inputValues[FieldIndex.DISPLAY_PATH.ordinal()] = s.getDisplayPath();
		
		scriptTypeChanged();

		return itm;
	}

	/**
	 * Associates an input field with a field in a table query and loads the class names and sets restrictions on field
	 * length and type.
	 */
	@Override
	public void setupFields() {
		fields[FieldIndex.STEP_NAME.ordinal()].maximumLength = StepDef.getStepNameLength();

		// Negative estimates are rejected; no upper limit is set.
		DoubleRangeValidator da = new DoubleRangeValidator("0.0");
		da.setLowerLimit(0.0);

		fields[FieldIndex.ESTIMATED_STEP_RUN_TIME_MINUTES.ordinal()].validator = da;

		FileField ff = (FileField)fields[FieldIndex.DISPLAY_PATH.ordinal()].field;
		ff.setBaseDirectory(ProdExecLib.getDisplayBase());
		
		fields[FieldIndex.SCRIPT_TYPE.ordinal()].field.setFieldDefinition(fields[FieldIndex.SCRIPT_TYPE.ordinal()]);
		// create the component before the listener is added
		fields[FieldIndex.SCRIPT_TYPE.ordinal()].field.getComponent();
		
		// listen to ourself to see when the script has changed
		fields[FieldIndex.SCRIPT_TYPE.ordinal()].field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				scriptTypeChanged();
			}
		});
	}
	
	/**
	 * Reads the script type from the live grid component, not from a ListItem, and treats a blank
	 * value as 1. Type 0 disables and clears the path and arguments. Any other type enables them:
	 * type 1 browses from prodexec.gp_tests and all other types, such as 3, from prodexec.scripts.
	 */
	private void scriptTypeChanged()
	{
		final int SCRIPT_TYPE_INDEX = FieldIndex.SCRIPT_TYPE.ordinal();
		final int SCRIPT_PATH_INDEX = FieldIndex.SCRIPT_PATH.ordinal();
		final int SCRIPT_ARGS_INDEX = FieldIndex.SCRIPT_ARGUMENTS.ordinal();

		String scriptTypeString = VariableGrid.getFieldValue(fields[SCRIPT_TYPE_INDEX], getVariableGrid().getComponent(SCRIPT_TYPE_INDEX));
		
		int scriptType = scriptTypeString == null || scriptTypeString.trim().isEmpty() ? ScriptExecution.GP_TEST : Integer.parseInt(scriptTypeString);
		FileField path = (FileField)fields[SCRIPT_PATH_INDEX].field;
		JComponent argsComponent = getVariableGrid().getComponent(SCRIPT_ARGS_INDEX);
		path.setEnabled(scriptType != ScriptExecution.NONE);
		argsComponent.setEnabled(scriptType != ScriptExecution.NONE);
		if (scriptType == ScriptExecution.NONE)
		{
			path.setValue("");
			VariableGrid.setFieldValue(argsComponent, fields[SCRIPT_ARGS_INDEX], "");
		}
		else
		{
			path.setBaseDirectory(new File(ProdExecLib.getProperty(scriptType == ScriptExecution.GP_TEST ? "prodexec.gp_tests" : "prodexec.scripts")));
		}
	}

	// load all steps sorted by name
	public void selectAll(String objState) {
		List<StepDef> sl = em.createNamedQuery("allSteps").getResultList();

		setObjects(sl, objState);
	}

	/**
	 * Gets the managed version of an object that is currently selected by the user.
	 */
	@Override
	protected StepDef findManagedObject(StepDef s) {
		// This uses the id of currentObject, not of s, and returns null when no row has that id.
		return em.find(StepDef.class, currentObject.getStepId());
	}

	/**
	 * Only the name is blanked and the other values stay. A kept name would be rejected by the
	 * duplicate-name checks in preAdd and preSave.
	 */
	protected void clearPrimaryFields(ListItem itm) {
		itm.inputValues[FieldIndex.STEP_NAME.ordinal()] = "";
	}

	
}
