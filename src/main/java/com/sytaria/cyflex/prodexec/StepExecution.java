package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.facade.DetailedVariableValue;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * Performs all actions in a Step.
 */

public class StepExecution 
{
	private DialogDef dialogDef;

	private DialogDisplay dialogDisplay;

	private EndStepListener endStepListener;

	/**
	 * CHOICE and TEXT index both preDialogVariables and postDialogVariables, so the order of names
	 * in those arrays must stay choice first, text second.
	 */
	private static final int CHOICE = 0; //Index into choice variables
	private static final int TEXT = 1; //Index into text entry variables

	private Mediator mediator;

	private ScriptInterface scriptInterface;

	private StepDef stepDef;
	private StepRunData stepRunData;

	private String status; //Status returned

	//Pre-dialog variable names
	private static final String preDialogVariables[] =
		{"PreStepDialogChoice","PreStepDialogTextEntry"};

	//Post-dialog variable names
	private static final String postDialogVariables[] =
		{"PostStepDialogChoice","PostStepDialogTextEntry"};

	
	/**
	 * Constructor. Sets initial state of step.
	 * @param stepDef Step definition
	 * @param stepRunData Step run data
	 * @param mediator Parent class
	 * @param endStepListener Listener to notify when step terminates
	 */
	public StepExecution(
		StepDef stepDef,
		StepRunData stepRunData,
		Mediator mediator,
		EndStepListener endStepListener)
	{
		this.stepDef = stepDef;
		this.stepRunData = stepRunData;
		this.mediator = mediator;
		this.endStepListener = endStepListener;
		// Starts as "Continue". isContinueStepAction overwrites it with the operator's action
		// name, and scriptEnd overwrites it with the script status.
		status = "Continue";
	}
	
	/**
	 * Start step. 
	 * If pre-dialog defined, display it, else execute step.
	 */
	public void startStep()
	{
		//Make sure did not get called in awt queue, should not be.
		checkNotAWTQueue();
		
		//Set the termination rule variable for this step.
		if (stepDef.getTerminationRule() != null){
			// Set before any pre-dialog or script runs, so the step's scripts can read the rule
			// value.
			mediator.setDoubleVariable(
				ProdExecLib.getProperty("prodexec.terminate_rule_var"),
				stepDef.getTerminationRule().doubleValue(),
				"none");
		}

		//Set the termination variable of this step, if it exists.
		if ((stepDef.getTerminationVariable() != null) &&
		    (stepDef.getTerminationValue() != null))
		{
			//Check to see if variable exists.
			String termVariables[] = {stepDef.getTerminationVariable()};
			// Looks the variable up first so that only an existing variable is written. A missing
			// one shows a message and the step still goes on.
			DetailedVariableValue values[] = mediator.getFacade().
				getValuesDetailed(termVariables);
			// values[0] pairs with termVariables[0], the only name asked for.
			if ((values != null) && (values[0] != null)){
				mediator.setStringVariable(
					stepDef.getTerminationVariable(),
					stepDef.getTerminationValue());
			}else
			{
				//Variable does not exist, tell the user
				CyflexLib.showMessage("Variable Not Defined",
					"Step needs variable " + stepDef.getTerminationVariable() +
					 "\nbut it does not exist.");
			}
		}
		
		//See if pre-dialog, if so run it
		Integer index = stepDef.getPretestDialogId();
		// With no pre-dialog, the step executes on a new thread at once. startStep itself must run
		// off the event dispatch thread, or checkNotAWTQueue ends the process.
		if (index == null) startThread("executeStep");
		else displayPreDialog(index);
	}
	
	/**
	 * Display the pre-dialog. Create DialogDisplay. Create listener
	 * that will be notified by the DialogDisplay when it is closed
	 * by user.
	 * @param index Dialog id
	 */
	private void displayPreDialog(Integer index)
	{
		//Check operator terminated away from step
		if (!isContinueStep(stepDef.getOperatorAwayDuringActionId())){
			// The listener is called directly here, so endStep is skipped and no end time is
			// written to the run data.
			endStepListener.endStep();
			return;
		}

		//Get dialog info by asking parent
		dialogDef = mediator.getDialog(index);

		//Make dialog appear in Swing event dispatch thread
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// dialogDisplay is assigned on the event dispatch thread before the dialog is
				// shown. The OK listener reads it on that same thread, so it is set by the time
				// preDialogFinished runs.
				dialogDisplay = new DialogDisplay(mediator,dialogDef, 
					new ActionListener(){
						//ActionListener for the OK button.
						//We do not use this actionPerformed param.
						public void actionPerformed(ActionEvent actionEvent){
							// This runs on the event dispatch thread, so the step must move to
							// another thread via startThread. executeStep and endStep both exit
							// the process if they run here.
							preDialogFinished();
						}
				});
				mediator.positionDialog(dialogDisplay);
				dialogDisplay.setVisible(true);
			}
		});
	}

	/**
	 * Called by event dispatcher thread when pre-dialog 
	 * is completed. Store results in step run data.
	 * Copy the choice and text entry into variables accessible
	 * by the scripts.
	 * If the variables can not be set and the error is terminal,
	 * the step is aborted.
	 */
	private void preDialogFinished()
	{
		//Save choice
		stepRunData.setPreStepDialogChoice(dialogDisplay.getChoice());

		//Save text
		stepRunData.setPreStepDialogTextEntry(dialogDisplay.getTextEntry());

		//Load variables into database for script
		String values[] = new String[2];
		values[CHOICE] = dialogDisplay.getChoice();
		String text = dialogDisplay.getTextEntry();
        // The facade gets "" in place of a null text entry, while the run data keeps the null.
        values[TEXT] = (text == null ? "" : text);
		// If setting the values fails and the mediator says the error is not terminal, the step
		// still executes.
		if (!mediator.getFacade().setValues(preDialogVariables,values)){
			if (mediator.isInterfaceErrorTerminal(
					"Pre-step dialog values were not successfully set.\n" +
					"Please check the error log.",
					"Pre-step dialog values not set")){
				// The run data result fields are written before the abort, so the stored row
				// reflects this run.
				setRunFailure();
				mediator.abortThisStep();
				return;
			}
		}

		//Execute step
		startThread("executeStep");
	}

	/**
	 * If run failed due to setting of dialog variable, 
	 * need to update status of StepRunData. 
	 */
	private void setRunFailure()
	{
		faultCode = null;
		notes = null;
		scriptStatus = "Aborted";
		// setRunData reads the shared scriptStatus, faultCode and notes fields, so they must be
		// assigned first.
		setRunData();
	}

	/**
	 * These are shared by setRunFailure, scriptEnd and setRunData instead of being passed as
	 * arguments.
	 */
	String scriptStatus;
	Integer faultCode;
	String notes;

	/**
	 * Call to execute step. 
	 * Choose between real or simulator execution.
	 */
	private void executeStep()
	{
		//Check operator terminated away from step
		if (!isContinueStep(stepDef.getOperatorAwayDuringActionId())){
			// As in displayPreDialog, the listener is told directly and no end time is stored.
			endStepListener.endStep();
			return;
		}

		//Be sure we are not always on top allowing operator 
		//to see and use script dialog boxes.
		setAlwaysOnTop(false);

		//See if in simulator mode or not
		if (mediator.isSimulatorMode()){
			//Simulate only, no actual script execution
			SimulatorStepDialog dialog = new SimulatorStepDialog(mediator, stepDef, this);
			//Position this dialog box on the screen
			mediator.positionDialog(dialog);
			// Kept in a field so abort, terminate and suspend can reach whichever implementation
			// is running. Until this point it is null.
			scriptInterface = dialog;
		}else{
			//Real execution of script
			ScriptExecution scriptExecution = new ScriptExecution(stepDef, mediator, this);
			scriptInterface = scriptExecution;
		}
		scriptInterface.execute();
	}
	
	/**
	 * Set "always on top" no matter what thread we are in.
	 * @param alwaysOnTop True if should
	 */
	private void setAlwaysOnTop(boolean alwaysOnTop)
	{
		// invokeAndWait throws an Error when called on the event dispatch thread, so that case
		// calls the frame directly.
		if (SwingUtilities.isEventDispatchThread()) 
			CyflexLib.getFrame().setAlwaysOnTop(alwaysOnTop);
		else
		{
			try{
				// Blocks until the frame is updated, so the on-top change takes effect before the
				// script or the end step continues.
				SwingUtilities.invokeAndWait(new OnTop(alwaysOnTop));
			}catch(Exception exc)
			{
				// A failure only shows a message. Execution goes on with the frame state
				// unchanged.
				CyflexLib.showMessage("On Top Failure", alwaysOnTop + exc.toString());
			}
		}
	}

	/**
	 * Inner class used by above method.
	 */
	private class OnTop implements Runnable
	{
		private boolean alwaysOnTop;
		OnTop(boolean alwaysOnTop){
			this.alwaysOnTop = alwaysOnTop;
		}
		public void run(){
			CyflexLib.getFrame().setAlwaysOnTop(alwaysOnTop);
		}
	}// end OnTop

	/**
	 * Execution of step done. Get results. 
	 * If more dialogs specified, run them, 
	 * else if done with step call endStep();
	 */
	void scriptEnd()
	{
		//Make sure always on top
		setAlwaysOnTop(true);

		//Store results from script.
		//Without a script interface the step is treated as passed.
		if (scriptInterface == null){
			// scriptInterface is still null if scriptEnd runs before executeStep assigned one.
			faultCode = null;
			notes = null;
			scriptStatus = "Passed";
		}else
		{
			scriptStatus = scriptInterface.getStatus();
			faultCode = scriptInterface.getFaultCode();
			notes = scriptInterface.getNotes();
		}
		// Replaces any operator action name that isContinueStepAction stored earlier.
		status = scriptStatus;

		//Copy execution status and fault code to StepRunData entry
		setRunData();

		//See if another dialog specified, if so run it,
		//else call finish directly.
		Integer index = stepDef.getPoststepDialogId();
		// endStep runs on a fresh thread, so it never runs on the event dispatch thread, whichever
		// thread called scriptEnd.
		if (index == null) startThread("endStep");
		else displayPostDialog(index);
	}

	/**
	 * Set status, fault code and notes in step run data based on scriptStatus,
	 * faultCode and notes. scriptStatus should have been set prior to calling.
	 */
	private void setRunData()
	{
		//Copy the results to the StepRunData.
		stepRunData.setStatusId(ProdExecLib.getStatus(scriptStatus));
		// faultCode and notes may be null. Notes longer than 80 characters make the setter throw
		// IllegalArgumentException.
		stepRunData.setProcedureReturnFaultCode(faultCode);
		stepRunData.setProcedureReturnDiagNotes(notes);
	}

	/**
	 * Called by step execution thread when step is to finally terminate. 
	 * Sets end time and tells the listener the step has ended.
	 */
	void endStep()
	{
		//Should not have been in AWT event queue. 
		checkNotAWTQueue();

		//Set end time
		stepRunData.setEndDateTime(new Timestamp(new Date().getTime()));

		//Tell parent the step has ended
		endStepListener.endStep();
	}

	/**
	 * If the operator is away, check if the action taken was appropriate 
	 * to allow us to continue the step.
	 * This also sets the 'status' member variable to reflect operator termination
	 * status so other threads can detect if the operator has terminated away.
	 * @param operatorAwayAction ID of operator action for action that occurred during this step
	 * @return true if continue step
	 */
    private boolean isContinueStep(Integer operatorAwayAction) {
        //See if we have an operator action to check
        if (mediator.isOperatorAway()) {
            // The away-action id is looked up only while the operator is away. Otherwise the step
            // always continues.
            ActionUtil action = ProdExecLib.getAction(operatorAwayAction);
            return isContinueStepAction(action);
        }

        //This is the normal route: no operator termination
        return true;
    }

	/**
	 * Called by various parts of step execution process to ensure that step 
	 * methods are not invoked in the AWT thread.
	 *
	 */
	private void checkNotAWTQueue()
	{
		// Any call on the event dispatch thread prints a stack trace and ends the whole process.
		if (SwingUtilities.isEventDispatchThread()){
			System.out.println("Should not be in event queue.");
			new Exception().printStackTrace();
			System.exit(7);
		}
	}

	/**
	 * Decide if the action specified by the operator was OK to 
     * allow us to continue the step.
	 * @param operatorAction Action operator specified
	 * @return true if should continue with this step
	 */
	private boolean isContinueStepAction(ActionUtil operatorAction)
	{
		//Save status so other threads can see what the operator chose.
		status = operatorAction.getActionName();

		//Consult the operator's choice
		if (status.equals("Terminated_At_End")){
			//Operator at end of step, terminated away from step
			return true;
		}else if (status.equals("Suspended_At_End")){
			//Operator at end of step, suspend away from step
			return true;
		}else if (status.equals("Continue")){
			//All is OK, do what we were doing
			return true;
		}else if (status.equals("Abort")){
			//Abort is not expected here
            System.out.println("Unexpected 'Abort' action in StepExecution");
            // status stays "Abort", so other threads reading getStatus see it.
            return false;
		}else if (status.equals("Terminated_Mid")){
			//Operator terminated in mid step
			return true;
		}else if (status.equals("Suspended_Mid")){
			//Operator suspended in mid step
			return true;
		} else {
			//Unrecognized status
			System.out.println("Unrecognized action, " + status + " in StepExecution");
            //Abort this block
            status = "Abort";
            // An unknown action name is recorded as "Abort" so readers of status see a known
            // value.
            return false;
        }
    }// end isContinueStepAction()

	/**
	 * Display the post-dialog. Create DialogDisplay. Create listener
	 * that will be notified by the DialogDisplay when it is closed
	 * by user.
	 * @param index Dialog id
	 */
	private void displayPostDialog(Integer index)
	{
		//Check operator terminated away from step
		if (!isContinueStep(stepDef.getOperatorAwayDuringActionId())){
			startThread("endStep");
			return;
		}

		//Get dialog info by asking parent
		dialogDef = mediator.getDialog(index);

		//Make dialog appear in Swing event dispatch thread
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				dialogDisplay = new DialogDisplay(mediator, dialogDef, 
					new ActionListener(){
						//ActionListener for the OK button.
						//We do not use this actionPerformed param.
						public void actionPerformed(ActionEvent actionEvent){
							postDialogFinished();
						}
					});
				mediator.positionDialog(dialogDisplay);
				dialogDisplay.setVisible(true);
			}
		});
	}

	/**
	 * Called by event dispatcher thread when post-dialog is completed. 
	 * Store choice and result in StepRunData.
	 */
	private void postDialogFinished()
	{
		//Save choice
		stepRunData.setPostStepDialogChoice(dialogDisplay.getChoice());

		//Save text
		stepRunData.setPostStepDialogTextEntry(dialogDisplay.getTextEntry());

		//Load values in database for others to use
		String values[] = new String[2];
		values[CHOICE] = dialogDisplay.getChoice();
		String text = dialogDisplay.getTextEntry();
        values[TEXT] = (text == null ? "" : text);
		if (!mediator.getFacade().setValues(postDialogVariables,values)){
			if (mediator.isInterfaceErrorTerminal(
					"Post-step dialog values were not successfully set.\n" +
					"Please check the error log.",
					"Post-step dialog values not set")){
				setRunFailure();
				mediator.abortThisStep();
				return;
			}
		}

		//Tell parent we are done
		startThread("endStep");
	}

	/**
	 * Call to abort execution of the script, if any.
	 */
    void abort() {
        // Before executeStep has run there is no script to abort, so this does nothing.
        if (scriptInterface != null) scriptInterface.abort();
    }

	/**
	 * Terminate execution
	 */
	void terminate() {
        if (scriptInterface != null) scriptInterface.terminate();
        // Runs after the script is told to terminate, so the stored value is the one read after
        // that call.
        storeTerminateValue();
    }

	/**
	 * Read termination variable value and store it 
	 * in the step run data.
	 */
	private void storeTerminateValue()
	{
		//Get value
		String variables[] = {stepDef.getTerminationVariable()};
		// One name in, one value out. values[0] is autoboxed to Double for the run data.
		double values[] = mediator.getFacade().getValuesDouble(variables);
		stepRunData.setSuspendTerminationValue(values[0]);
	}

	/**
	 * Suspend execution
	 */
	void suspend() {
        if (scriptInterface != null) scriptInterface.suspend();
        storeTerminateValue();
    }

	/**
	 * Returns status of just executed step
	 */
	String getStatus() { return status; }

	/**
	 * Thread that runs a step action away from the caller's thread.
	 */
	private class ExecuteThread extends Thread
	{
		String action;
		ExecuteThread(String action){
			this.action = action;
		}
		public void run(){
			// Only "executeStep" and "endStep" are dispatched. Any other string is printed and the
			// thread does nothing.
			if (action.equals("executeStep")) executeStep();
			else if (action.equals("endStep")) endStep();
			else System.out.println("Unrecognized action: " + action);
		}
	}

	/**
	 * Start a thread to execute the step. 
	 * @param action Method call to do after thread start
	 */
	private void startThread(String action)
	{
		// A new thread is started for each call and never joined, so the caller returns at once.
		ExecuteThread t = new ExecuteThread(action);
		t.start();
	}// end startThread()

    ScriptInterface getScriptInterface() { return scriptInterface; }
}
