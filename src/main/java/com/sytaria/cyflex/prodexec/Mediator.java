package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.FieldDefinitionsDialog;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.ShowFile;

import jakarta.persistence.NoResultException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The user interface classes never send messages to each other.
 * Instead, all messages are sent to the Mediator for distribution.
 * 
 */
public class Mediator extends com.sytaria.cyflex.cui.Mediator implements EndStepListener, CyflexListener {

	public boolean				adminMode                = false;

	private boolean				editorMode               = false;

	private boolean				simulator                = false;                                      // not in simulator mode
	private boolean				sequenceStarted          = false;
	private boolean				sequenceFinished         = false;
	private boolean				sequenceSuspended        = false;
	private DisplayPanel		sequenceDisplay;
	private DisplayPanel		stepDisplay;
	private int					startStep;
	private SequenceExecution	sequenceExecution;
	private SimpleDateFormat	fileFormat               = new SimpleDateFormat("yyyyMMddHHmmss.SSS");

	private FieldDefinition[]	snField                  = {new FieldDefinition("Serial number", "", true, 10, VariableGrid.TEXT, null)}; // serial number entry field

	private Hashtable<Integer, DialogDef>	dialogTable; // table of dialogs used for this sequence
	private SequencePanel		sequencePanel;

	private SequenceRunData		sequenceRunData;
	private StandardPanel		standardPanel;

	private StepExecution		stepExecution;

	private String				loginName;
	private static final String[] options                  = {"Continue", "Abort"};
	private static final String[] suspendOptions           = {"Now", "At end", "Cancel"};

	private UUTParameters		uutParameters;                                                          // information on uut

	private SequenceDef			currentSequence  = null;                                   // sequence to be executed
	private ResumeType			resumeType;                                                // NONE if initial execution, otherwise suspended or terminated

	private List<StepDef>		currentSteps;                                              // steps for the sequence
	private int					resumeStep;
	private Integer				userId           = null;                                   // user running the sequence

	private String				oneStepState;
	private ProdExec			prodExec;

	private R12					r12;

	private StepRunData[]		currentStepRunData;

	private enum ResumeType {
		NONE, TERMINATE, SUSPEND
	};

	/**
	 * Default constructor.
	 */
	public Mediator() {
		sequenceExecution = new SequenceExecution(this);
	}

	Mediator(Mediator mediator) {
		super(mediator);
	}

	/**
	 * Set the ProdExec object associated with this one.
	 * @param prodExec
	 */
	void setProdExec(ProdExec prodExec) {
		this.prodExec = prodExec;
	}

	void setEditorMode(boolean editorMode) {
		this.editorMode = editorMode;
	}

	/**
	 * Save the StandardPanel object.
	 * @param standardPanel
	 */
	void setStandardPanel(StandardPanel standardPanel) {
		this.standardPanel = standardPanel;
	}

	/**
	 * Save the SequencePanel object.
	 * @param sequencePanel
	 */
	void setSequencePanel(SequencePanel sequencePanel) {
		this.sequencePanel = sequencePanel;
	}

	/**
	 * Save an R12 object for use in locating serial numbers.
	 * @param r12
	 */
	public void setR12(R12 r12) {
		this.r12 = r12;
	}

	/**
	 * super.setFacade() must run first so that getFacade() returns the new facade when this
	 * listener is registered for procedure end events.
	 */
	@Override
	public void setFacade(CyFlexInterface facade) {
		super.setFacade(facade);
		getFacade().addCyflexListener(ProdExecLib.getProperty("prodexec.ProcedureOutEndEvent"), this);
	}

	/**
	 * PURPOSE: to receive notification of a Procedure End event. This is
	 * responsible for telling the script if the run should be terminated if
	 * it has not already happened.
	 * 
	 * @param  ev     the event that has occurred
	 */
	public void eventOccurred(CyflexEvent ev) {
		// this procedure is responsible for some of the difference in the
		// handling of simulation and "real run"
		if (sequenceSuspended) { // already suspended
			return;
		}
		if (!sequenceStarted) { // not doing anything
			return;
		}
		if (simulator) { // simulation mode
			return; // we do not need to know
		}

		StepExecution stepExecution = sequenceExecution.getStepExecution();
		if (stepExecution == null) {
			return;
		}
		ScriptInterface scriptInterface = stepExecution.getScriptInterface();
		if (scriptInterface == null) {
			return;
		}

		if (scriptInterface instanceof ScriptExecution) {
			ScriptExecution scriptExecution = (ScriptExecution) scriptInterface;
			scriptExecution.eventOccurred(ev);
		}
	}

	/**
	 * Handle a login request from the user. This should just be an
	 * initial login, handoff request or an admin mode request.
	 * @param handOff a handoff request if this is true, otherwise a login request
	 * @param medAdminMode admin mode if this is true
	 */
	void loginAction(boolean handOff, boolean medAdminMode) {
		// Handoff and admin requests may replace a logged-in user, but a plain login may not.
		if (!medAdminMode && !handOff && loginName != null) {
			CyflexLib.showMessage("Already Logged In", loginName + " is already logged in.\nPlease Logout or Handoff first.");
			return;
		}

		LoginDialog dialog = new LoginDialog(CyflexLib.getFrame(), medAdminMode);
		positionDialog(dialog);
		dialog.setVisible(true);
		String[] results = dialog.getResults();
		if (results == null) {
			return;
		}
		Object o;
		try {
			o = ProdExecLib.em.createNamedQuery("findUserByName").setParameter("name", results[0]).getSingleResult();
		}
		catch (NoResultException nre) {
			o = null;
		}
		if (o == null) {
			CyflexLib.showMessage("User Not Recognized", results[0] + " is not recognized as a.\nvalid user. Please try again.");
			return;
		}
		User user = (User) o;
		// A plain login only requires that the user name exists. Admin mode also requires an admin
		// flag other than "N" and a matching password.
		if (!medAdminMode) {
			applyLogin(results[0], user, false);
			return;
		}

		if (user.getAdmin().equals("N")) {
			CyflexLib.showMessage("Admin Mode Not Authorized", results[0] + " is not authorized as an.\nadmin user. Please try again.");
			return;
		}
		if (!user.getPassword().equals(results[1])) {
			CyflexLib.showMessage("Invalid Password", "An invalid password for admin mode\nwas entered. Please try again.");
			return;
		}

		applyLogin(results[0], user, true);
	}

	/**
	 * Update the user interface as a result of a login.
	 * @param login the user's name
	 * @param user the user record
	 * @param medAdminMode indicates whether the mode is admin or not
	 */
	public void applyLogin(String login, User user, boolean medAdminMode) {
		loginName = login;
		userId = user.getUserId();
		adminMode = medAdminMode;
		if (prodExec != null) {
			sequenceSuspended = false;
			prodExec.setButtons(true, sequenceStarted, currentSequence != null, false, sequenceFinished);
		}
		if (standardPanel != null) {
			standardPanel.applyLogin(loginName);
			standardPanel.apply(medAdminMode);
		}
		// Outside admin mode the frame stays on top and cannot be resized.
		CyflexLib.getFrame().setAlwaysOnTop(!medAdminMode);
		CyflexLib.getFrame().setResizable(medAdminMode);
	}

	/**
	 * Handle a logout request from the user. A sequence must have
	 * been completed. A full logout is performed.
	 */
	public void logoutAction() {
		loginName = null;
		sequenceSuspended = false;
		adminMode = false;
		prodExec.setButtons(false, sequenceStarted, currentSequence != null, false, sequenceFinished);
		standardPanel.applyLogin(loginName);
		standardPanel.apply(adminMode);
		CyflexLib.showMessage("Logged Out", "You are now logged out.");
	}

	/**
	 * Abort the sequence immediately.
	 */
	void fastAbort() {
		if (!sequenceStarted) {
			CyflexLib.showMessage("Nothing To Abort", "There is no sequence currently running.\nThere is nothing to abort.");
			return;
		}

		// Confirmation is skipped only when the property is exactly "true".
		String flag = ProdExecLib.getProperty("prodexec.fast_abort_estop");
		if (!(flag != null && flag.equals("true"))) {
			int result = CyflexLib.confirmMessage("Confirm Abort", "Do you wish to abort this sequence?");
			if (result != 0) {
				return;
			}
		}

		sequenceExecution.abort();
	}

	/**
	 * Request that the current sequence be terminated.
	 */
	void terminate() {
		if (sequenceSuspended) {
			terminateSequence();
		}
	}

	private void terminateNow() {
		sequenceFinished = true;
		sequenceExecution.terminate();
	}

	/**
	 * A request to suspend the sequence.
	 */
	void suspend() {
		if (!sequenceStarted) {
			CyflexLib.showMessage("Nothing To Suspend", "There is no sequence currently running.\nThere is nothing to suspend.");
			return;
		}

		StepDef stepDef = sequenceExecution.getCurrentStep();
		if (stepDef.getSuspendAllowed().equals("N")) {
			return; // ERROR?
		}
		else if (stepDef.getSuspendAllowed().equals("Y")) {
			int result = CyflexLib.confirmMessage("Confirm Suspend", "Do you wish to suspend this sequence\nat the end of the current step?");
			if (result != 0) {
				return;
			}
		}
		else if (stepDef.getSuspendAllowed().equals("M")) {
			int result = JOptionPane.showOptionDialog(CyflexLib.getFrame(), "Suspending is permitted either immediately or at\n"
					+ "the end of the present step. Please select one.", "Confirm Suspend", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					suspendOptions, null);
			// Option indexes follow suspendOptions, where 2 is Cancel. Closing the dialog returns
			// -1, which falls through to suspending at the end of the step.
			if (result == 2) {
				return;
			}
			if (result == 0) {
				suspendNow();
				return;
			}
		}

		// Deferred suspend: the flag is raised so the sequence branches to the suspend step when
		// the current step ends.
		sequenceExecution.setSuspended(true);
		resumeType = ResumeType.SUSPEND;
	}

	/**
	 * Suspending immediately means that, instead of waiting until the current
	 * step is complete, this does an immediate suspend.
	 */
	private void suspendNow() {
		sequenceFinished = true;
		resumeType = ResumeType.SUSPEND;
		sequenceExecution.suspend();
	}

	/**
	 * Simulate suspending, by telling the current execution flow to
	 * suspend. It will cause a branch to the suspend step instead of
	 * just running to the end of the sequence.
	 */
	void simulateSuspending() {
		sequenceExecution.setSuspended(true);
	}

	/**
	 * Handle an Exit request.
	 */
	void exit() {
		if (CyflexLib.isExitConfirmed()) {
			ProdExecLib.close();
			System.exit(0);
		}
	}

	/**
	 * Handle a user initiated serial number request. This comes
	 * from clicking the Serial Number menu.
	 */
	void snAction() {
		FieldDefinitionsDialog dialog = new FieldDefinitionsDialog("Enter Serial Number", snField, new ListItem(1), this);
		positionDialog(dialog);
		dialog.setVisible(true);
		ListItem listItem = dialog.getValues();
		if (listItem == null) {
			return;
		}

		snReceived(listItem.inputValues[0]);
	}

	/**
	 * A routine to be called after scanning or the menu selection of a
	 * serial number. 
	 * @param serialNumber serial number received
	 */
	public void snReceived(String serialNumber) {
		uutParameters = r12.findSerialNumber(serialNumber);
		// An unknown serial number ends here, and the confirm dialog is shown only when sequences
		// exist for the unit.
		if (uutParameters == null) {
			return;
		}
		uutParameters.save(this);

		ConfirmDialog confirmDialog = new ConfirmDialog(this, uutParameters, serialNumber);
		if (confirmDialog.isNoSequences()) {
			return;
		}
		positionDialog(confirmDialog);
		confirmDialog.setVisible(true);
	}

	/**
	 * Save the UUT parameters.
	 * @param uutParameters UUT information to associate with the sequence execution
	 */
	public void setUUTParameters(UUTParameters uutParameters) {
		this.uutParameters = uutParameters;
	}

	/**
	 * Save sequence run data other than through the top level proceed call.
	 * @param sequenceRunData sequence run data that is to be resumed
	 */
	public void setSequenceRunData(SequenceRunData sequenceRunData) {
		this.sequenceRunData = sequenceRunData;
	}

	/**
	 * Handle a proceed request. This is triggered by a serial number.
	 */
	void proceed(UUTParameters uutParameters, SequenceDef sequenceDef, SequenceRunData sequenceRunData) {
		// A null sequenceDef means a stored run is being resumed. In that case the sequence is
		// loaded from the run data's sequence id, and that run data is kept.
		currentSequence = sequenceDef;
		if (currentSequence == null) {
			currentSequence = ProdExecLib.em.find(SequenceDef.class, sequenceRunData.getSequenceId());
			this.sequenceRunData = sequenceRunData;
		}

		currentSteps = ProdExecLib.em.createNamedQuery("allStepsForSequence").setParameter("sequenceId", currentSequence.getSequenceId()).getResultList();

		int size = currentSteps.size();
		if (size == 0) {
			CyflexLib.showMessage("No Steps", "No steps were located for this sequence.");
			return;
		}

		collectDialogs();

		// Resumed runs start as TERMINATE. suspend() and suspendSequence() switch this to SUSPEND.
		if (sequenceRunData != null) {
			currentStepRunData = getResumedSequenceRunData(size, sequenceRunData);
			ProdExecLib.em.clear();
			resumeType = ResumeType.TERMINATE;
		}
		else {
			currentStepRunData = new StepRunData[size];
			resumeType = ResumeType.NONE;
		}

		// Without a sequence panel, only the sequence state above is prepared, and the display and
		// buttons are left as they are.
		if (sequencePanel == null) {
			return;
		}

		sequencePanel.populate(currentSteps, currentStepRunData);
		prodExec.prepareSequence(sequenceRunData == null);
		standardPanel.apply(uutParameters);
		standardPanel.apply(currentSequence);
		setSequenceDisplay(currentSequence.getDisplayPath());
		sequenceStarted = false;
		// A resumed run is treated as suspended, so startResume() routes it to resume() rather
		// than start().
		sequenceSuspended = sequenceRunData != null;
		sequenceFinished = false;
		prodExec.setButtons(loginName != null, sequenceStarted, currentSequence != null, sequenceSuspended, sequenceFinished);
	}

	/**
	 * Load the step run data of a sequence run that is being resumed.
	 * @param numberOfSteps number of steps in the sequence
	 * @param sequenceRunData the sequence run being resumed
	 * @return the step run data, indexed by step position
	 */
	StepRunData[] getResumedSequenceRunData(int numberOfSteps, SequenceRunData sequenceRunData) {
		StepRunData[] runData = new StepRunData[numberOfSteps];
		// The same sequence run id is bound to both positional parameters of the query.
		List<StepRunData> stepRuns = ProdExecLib.em.createNamedQuery("stepsForSequence").setParameter(1, sequenceRunData.getSequenceRunId()).setParameter(2,
				sequenceRunData.getSequenceRunId()).getResultList();
		for (int i = 0; i < stepRuns.size(); i++) {
			runData[i] = stepRuns.get(i);
		}

		return runData;
	}

	/**
	 * Handle a resume request by the user. This may need to prompt to determine where to resume execution.
	 * This is the only way to initiate a sequence run as well as to resume a suspended sequence run.
	 */
	void startResume() {
		if (!getFacade().isSystemRunning()) {
			CyflexLib.showMessage("CyFlex Not Running", "CyFlex does not appear to be running.\n" + "Please start CyFlex and try again.");
			return;
		}

		if (!sequenceSuspended) {
			start();
			return;
		}
		resume();
	}

	/**
	 * Resume execution of the sequence. Determine the step where execution should be resumed
	 * and prepare for this, then run the resume step.
	 */
	void resume() {
		if (resumeType == ResumeType.NONE) {
			CyflexLib.showMessage("Firewall", "Unexpected resume type - Unable to continue.");
			return;
		}

		int index;
		// With TERMINATE the index ends on the last filled slot before the first null. For
		// example, with 5 slots where slots 0 to 2 hold data and slot 3 is null, the index is 2.
		// If slot 0 is null the index is -1, and execution resumes at step 0 without a dialog. If
		// every slot is filled the index is the last step.
		if (resumeType != ResumeType.SUSPEND) {
			// no resume step, so they are going to continue to the current step
			index = currentStepRunData.length - 1;
			for (int i = 0; i < currentStepRunData.length; i++) {
				if (currentStepRunData[i] == null) {
					index = i - 1;
					break;
				}
			}
		}
		else {
			index = getCurrentStepIndex();
		}
		if (index < 0) {
			resumeStep = 0;
		}
		else {
			String status = ProdExecLib.getStatus(currentStepRunData[index].getStatusId());

			// have the current index point after the last item that is valid for resuming after
			// enable one step past the last successful step
			if ((status.endsWith("_At_End") || status.equals("Passed")) && index < currentStepRunData.length - 1) {
				index++;
			}

			ResumeDialog resumeDialog = new ResumeDialog(currentSteps, index, this);
			positionDialog(resumeDialog);
			resumeDialog.setVisible(true);
			resumeStep = resumeDialog.getResumeStep();
			// A negative value from the dialog means the operator cancelled, and nothing further
			// happens.
			if (resumeStep < 0) {
				return; // abort resume
			}
		}

		String[] variables = {ProdExecLib.getProperty("prodexec.terminate_threshold")};
		double[] values = getFacade().getValuesDouble(variables);

		// Run data between the chosen step and the last completed one is discarded so those steps
		// run again. For example, resumeStep 1 and index 3 clear slots 2 and 3.
		for (int i = resumeStep + 1; i <= index; i++) {
			currentStepRunData[i] = null;
		}

		// The current termination threshold goes into the resumed step's data. A terminated run
		// records it as the rerun value if one is already set, otherwise as the suspend value. A
		// suspended run without a rerun value asks the operator, and a null answer leaves the data
		// unchanged.
		if (currentStepRunData[resumeStep] != null) {
			if (resumeType == ResumeType.TERMINATE) {
				if (currentStepRunData[resumeStep].getRerunTerminationValue() != null) {
					currentStepRunData[resumeStep].setRerunTerminationValue(values[0]);
				}
				else {
					currentStepRunData[resumeStep].setSuspendTerminationValue(values[0]);
				}
			}
			else if (currentStepRunData[resumeStep].getRerunTerminationValue() != null) {
				currentStepRunData[resumeStep].setRerunTerminationValue(values[0]);
			}
			else {
				SuspendTerminationValueDialog dialog = new SuspendTerminationValueDialog(this);
				Double d = dialog.process(values[0]);
				if (d != null) {
					currentStepRunData[resumeStep].setRerunTerminationValue(d.doubleValue());
				}
			}
		}

		prodExec.setButtons(loginName != null, sequenceStarted, currentSequence != null, false, sequenceFinished);
		// The sequence itself only continues from endStep(), after the resume step has finished,
		// or immediately if there is no resume step.
		executeOneStep("Resume", currentSequence.getResumeStep());
	}

	/**
	 * Instead of running an entire sequence, run an individual step.
	 * @param stepType the step that is being executed, such as "Abort" or "PostSequence"
	 * @param stepId the unique identifier for the step
	 */
	private void executeOneStep(String stepType, Integer stepId) {
		oneStepState = stepType;
		if (stepId == null) {
			endStep();
			oneStepState = null;
			return;
		}

		StepDef stepDef = ProdExecLib.em.find(StepDef.class, stepId);
		StepRunData stepRunData = new StepRunData();

		stepExecution = new StepExecution(stepDef, stepRunData, this, this);
		Thread t = new Thread(new Runnable() {
			public void run() {
				Mediator.this.executeStep();
			}
		});
		t.start();
	}

	private void executeStep() {
		stepExecution.startStep();
	}

	/**
	 * Do whatever is appropriate at the end of an individually run step.
	 * After the resume step, the sequence execution continues.
	 */
	@Override
	public void endStep() {
		if (oneStepState != null && oneStepState.equals("Resume")) {
			sequenceSuspended = false;
			sequenceStarted = true;

			// This may be called from the step thread, so button updates are handed to the event
			// dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Mediator.this.prodExec.setButtons(loginName != null, sequenceStarted, currentSequence != null, false, sequenceFinished);
				}
			});

			// Slots from resumeStep onward are cleared, including resumeStep itself, so execution
			// restarts at that step with no prior run data for it or anything after it.
			for (int i = resumeStep; i < currentStepRunData.length; i++) {
				currentStepRunData[i] = null;
			}
			sequencePanel.apply(resumeStep);
			startStep = resumeStep;
			execute();
		}
		oneStepState = null;
	}

	/**
	 * Start the sequence execution, by creating a UUT record for this serial number
	 * and by creating a sequence run record for this sequence. The sequence itself
	 * is then run in a separate thread so that it is possible to appropriately
	 * update the user interface.
	 */
	void start() {
		// Nanoseconds are zeroed so the UUT record and the sequence run carry the same
		// whole-millisecond start time.
		Timestamp now = new Timestamp(new Date().getTime());
		now.setNanos(0);

		UutData uutData = new UutData();
		uutData.setModelId(uutParameters.getModelId());
		uutData.setApplicationId(ProdExecLib.getApplicationId());
		uutData.setUutSN(uutParameters.getSN());
		uutData.setDateTime(now);

		if (!simulator) {
			// If a transaction is already active, a stack trace is printed and that transaction is
			// used and committed here instead of beginning a new one.
			if (ProdExecLib.transaction.isActive()) {
				Thread.dumpStack();
			}
			else {
				ProdExecLib.transaction.begin();
			}
			ProdExecLib.em.persist(uutData);
			ProdExecLib.em.flush();
			ProdExecLib.transaction.commit();
			// Clearing after each commit detaches the persisted entities from the entity manager.
			ProdExecLib.em.clear();
		}

		sequenceRunData = new SequenceRunData();
		sequenceRunData.setSequenceId(currentSequence.getSequenceId());
		sequenceRunData.setApplicationId(ProdExecLib.getApplicationId());
		sequenceRunData.setUserId(userId);
		// When not in simulator mode, the UUT id read here is the one produced by the persist and
		// flush above.
		sequenceRunData.setUutId(uutData.getUutId());
		sequenceRunData.setStartDate(now);
		sequenceRunData.setStatusId(ProdExecLib.getStatus("Active"));

		if (!simulator) {
			ProdExecLib.transaction.begin();
			ProdExecLib.em.persist(sequenceRunData);
			ProdExecLib.em.flush();
			ProdExecLib.transaction.commit();
			ProdExecLib.em.clear();
		}

		sequenceStarted = true;
		sequenceFinished = false;
		sequenceSuspended = false;
		prodExec.setButtons(loginName != null, sequenceStarted, currentSequence != null, false, sequenceFinished);
		startStep = 0;
		// In admin mode the operator may choose the starting step. A cancelled dialog keeps step
		// 0.
		if (adminMode) {
			ResumeDialog resumeDialog = new ResumeDialog(currentSteps, currentSteps.size() - 1, this);
			positionDialog(resumeDialog);
			resumeDialog.setVisible(true);
			int i = resumeDialog.getResumeStep();
			if (i >= 0) {
				startStep = i;
			}
		}

		// create a thread and run the sequence there
		Thread thread = new Thread() {
			public void run() {
				Mediator.this.execute();
			}
		};
		thread.start();
	}

	private void execute() {
		sequenceExecution.execute(currentSequence, sequenceRunData, currentSteps, currentStepRunData, startStep);
	}

	/**
	 * Update the standard panel to indicate the current step, and update the sequence
	 * panel to show the same.
	 * @param i index of step to be executed
	 * @param time value passed to the standard panel when the step starts
	 */
	void startStep(int i, double time) {
		StepDef currentStep = currentSteps.get(i);
		standardPanel.apply(currentStep); // put step name in fields, etc.
		setDisplay(currentStep.getDisplayPath(), stepDisplay);
		sequencePanel.apply(i); // select proper step; set 'Running' in status
		standardPanel.startStep(time); // indicate we are in step
		// The start record is written after the panels are updated.
		prodExec.setButtons(currentStep);
		writeStep(currentStepRunData[i], 1);
	}

	/**
	 * Write the information for this step to a file.
	 * @param stepRunData
	 * @param operation 1 for start, 2 for end
	 */
	private void writeStep(StepRunData stepRunData, int operation) {
		if (simulator) {
			return;
		}
		// Each call creates a new file with a millisecond timestamp, so a step's start and end
		// records are written to separate files.
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(constructFileName(stepRunData.getStepOrder() + 1)))) {
			oos.writeObject(operation);
			oos.writeObject(stepRunData);
		}
		catch (IOException e) {
			CyflexLib.showMessage("I/O Error", "I/O error: " + e);
			e.printStackTrace();
		}
	}

	void endStep(int i) {
		standardPanel.apply(currentSteps.get(i));
		sequencePanel.apply(i);
		standardPanel.endStep();
		stepDisplay.turnOff();
		stepDisplay.setVisible(false);
		// Step data may be absent, for example when this is reached through abortThisStep().
		if (currentStepRunData != null) {
			writeStep(currentStepRunData[i], 2);
		}
	}

	/**
	 * Position a dialog against the standard panel.
	 * @param dialog the JDialog that is to be positioned
	 */
	void positionDialog(JDialog dialog) {
		CyflexLib.positionDialog(dialog, standardPanel);
	}

	boolean isSimulatorMode() {
		return simulator;
	}

	public void setSimulatorMode(boolean flag) {
		simulator = flag;
	}

	public void findLocationId() {
		LocationIdHandling locationIdHandling = new LocationIdHandling(CyflexLib.getFrame(), this);
		Integer locationId = locationIdHandling.findLocationId();
		if (locationId == null) {
			// Without a location id the application exits with status 7.
			System.exit(7);
		}

		ProdExecLib.setLocationId(locationId);
	}

	void setSequenceDisplay(DisplayPanel displayPanel) {
		sequenceDisplay = displayPanel;
		sequenceDisplay.setVisible(false);
	}

	public void setStepDisplay(DisplayPanel displayPanel) {
		stepDisplay = displayPanel;
		stepDisplay.setVisible(false);
	}

	private void setDisplay(String displayFileName, DisplayPanel display) {
		if (displayFileName == null || displayFileName.length() == 0) {
			display.setVisible(false);
		}
		else {
			display.displayFile(new File(displayFileName));
			display.setVisible(true);
		}
	}

	void setSequenceDisplay(String displayFileName) {
		setDisplay(displayFileName, sequenceDisplay);
	}

	void setEvents() {
		getFacade().addCyflexListener(ProdExecLib.getProperty("prodexec.user_event_name"), new CyflexListener() {
			public void eventOccurred(CyflexEvent e) {
				Mediator.this.userScanEvent();
			}
		});
		getFacade().addCyflexListener(ProdExecLib.getProperty("prodexec.uut_event_name"), new CyflexListener() {
			public void eventOccurred(CyflexEvent e) {
				Mediator.this.uutScanEvent();
			}
		});
	}

	/**
	 * Processes a UUT scan event. This is a result of the scanner user
	 * interface.
	 */
	private void uutScanEvent() {
		if (sequenceStarted) {
			CyflexLib.showMessage("Scanning Not Permitted", "You may not scan a serial number\nwhile a sequence is running.");
			return;
		}

		String[] variables = new String[1];
		variables[0] = ProdExecLib.getProperty("prodexec.uut_data_name");
		String[] results = getFacade().getValuesString(variables);
		// Scans are rejected while a sequence runs. Otherwise the scanned value is looked up and
		// confirmed through snReceived().
		if (results == null || results[0] == null) {
			CyflexLib.showMessage("No Scanned Data", "A UUT scan event did not\nproduce retrievable data.");
			return;
		}

		snReceived(results[0]);
	}

	/**
	 * Handle a user scan event received. The scanned user name is read
	 * from a CyFlex variable and used to log the user in.
	 */
	private void userScanEvent() {
		String[] variables = new String[1];

		variables[0] = ProdExecLib.getProperty("prodexec.user_data_name");
		String[] results = getFacade().getValuesString(variables);
		if (results == null || results[0] == null) {
			CyflexLib.showMessage("No Scanned Data", "A user scan event did not\nproduce retrievable data.");
			return;
		}

		Object o;
		try {
			o = ProdExecLib.em.createNamedQuery("findUserByName").setParameter("name", results[0]).getSingleResult();
		}
		catch (NoResultException nre) {
			o = null;
		}
		if (o == null) {
			CyflexLib.showMessage("Unrecognized User", results[0] + " is not a recognized user.");
			return;
		}

		applyLogin(results[0], (User) o, false);
	}

	/**
	 * Create a table of dialog definitions for use in this sequence.
	 */
	private void collectDialogs() {
		// A capacity of 5 with a load factor of 5 lets the table hold 25 entries before it
		// rehashes.
		dialogTable = new Hashtable<Integer, DialogDef>(5, 5.f);

		for (StepDef stepDef : currentSteps) {
			addDialog(stepDef);
		}

		// Dialogs for the abort, resume, suspend, terminate and post-sequence steps are loaded as
		// well, so they are available when those steps run on their own.
		addDialogByStepId(currentSequence.getAbortStep());
		addDialogByStepId(currentSequence.getResumeStep());
		addDialogByStepId(currentSequence.getSuspendStep());
		addDialogByStepId(currentSequence.getTerminateStep());
		addDialogByStepId(currentSequence.getPostSequenceStep());
	}

	/**
	 * Add the dialogs associated with a step, given the step's unique ID.
	 * @param id unique identifier for the step
	 */
	private void addDialogByStepId(Integer id) {
		if (id == null) {
			return;
		}

		addDialog(ProdExecLib.em.find(StepDef.class, id));
	}

	/**
	 * Add the a dialog associated with a step to be in this sequence.
	 * @param stepDef the record associated with the step
	 */
	private void addDialog(StepDef stepDef) {
		addDialog(stepDef.getPretestDialogId());
		addDialog(stepDef.getPoststepDialogId());
	}

	/**
	 * Add a dialog record to the dialog table associated with this sequence.
	 * The record is available for display. The key for this table is the
	 * unique identity of the dialog.
	 * @param index unique identifier for a dialog
	 */
	private void addDialog(Integer index) {
		// -1 and null both mean the step has no dialog. A dialog shared by several steps is loaded
		// only once.
		if (index == null || index.intValue() == -1) { // if no dialog, ignore
			return;
		}
		if (dialogTable.get(index) == null) {
			dialogTable.put(index, ProdExecLib.em.find(DialogDef.class, index));
		}
	}

	/**
	 * Return a defined dialog record.
	 * @param index unique identifier for a dialog
	 * @return a dialog record if it is found in the sequence dialog table, null otherwise
	 */
	DialogDef getDialog(Integer index) {
		return dialogTable.get(index);
	}

	public void setCurrentSequence(SequenceDef sequenceDef) {
		currentSequence = sequenceDef;
	}

	public void setCurrentSteps(List<StepDef> steps) {
		currentSteps = steps;
		collectDialogs();
	}

	/**
	 * Return the information as to whether the operator is away from the operation. Away
	 * means that there is no login to the user interface.
	 * @return true if the operator is away, false otherwise
	 */
	boolean isOperatorAway() {
		return loginName == null;
	}

	/**
	 * Handle the final disposition of the sequence. This updates the user interface
	 * to reflect the final status of the sequence and runs the proper
	 * finishing step.
	 */
	void endSequence() {
		String status = sequenceExecution.getStatus();
		if (status.equals("Suspended_At_End") || status.equals("Suspended_Mid") || status.equals("Fatal_Failure")) {
			suspendSequence();
			return;
		}

		sequenceDisplay.turnOff();
		sequenceDisplay.setVisible(false);
		sequenceRunData.setStatusId(ProdExecLib.getStatus(status));
		sequenceRunData.setEndDate(new Timestamp(new Date().getTime()));
		writeSequence();
		sequenceSuspended = false;
		sequenceStarted = false;
		sequenceFinished = true;
		prodExec.setButtons(loginName != null, sequenceStarted, currentSequence != null, false, sequenceFinished);
		// The abort, terminate or post-sequence step id is read before currentSequence is cleared
		// below.
		if (status.equals("Aborted")) {
			executeOneStep("Abort", currentSequence.getAbortStep());
		}
		else if (status.equals("Terminated_At_End") || status.equals("Terminated_Mid")) {
			executeOneStep("Terminate", currentSequence.getTerminateStep());
		}
		else {
			executeOneStep("PostSequence", currentSequence.getPostSequenceStep());
		}

		currentSequence = null;
	}

	private void writeSequence() {
		if (simulator) {
			return;
		}
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(constructFileName(0)))) {
			oos.writeObject(0);
			oos.writeObject(sequenceRunData);
		}
		catch (IOException e) {
			CyflexLib.showMessage("I/O Error", "I/O error: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds <extdatman.home>/database/ready/<test cell>/<runId>.<n>.<time>, where time uses the
	 * yyyyMMddHHmmss.SSS format. Step files use step order + 1, so the sequence record can use 0.
	 * For example, run 42 at step order 2 writes 42.3.<time>.
	 */
	private String constructFileName(int stepOrder) {
		StringBuilder sb = new StringBuilder(60);
		sb.append(ProdExecLib.getProperty("prodexec.extdatman.home"));
		sb.append(File.separator);
		sb.append("database");
		sb.append(File.separator);
		sb.append("ready");
		sb.append(File.separator);
		sb.append(getTestCellNumber());
		sb.append(File.separator);
		sb.append(sequenceRunData.getSequenceRunId());
		sb.append(".");
		sb.append(stepOrder);
		sb.append(".");
		sb.append(fileFormat.format(new Date()));
		return sb.toString();
	}

	/**
	 * Complete a sequence suspension. Update the buttons to put the
	 * sequence in the suspended state, then execute the suspend step, if
	 * there is one specified.
	 */
	void suspendSequence() {
		resumeType = ResumeType.SUSPEND;
		sequenceSuspended = true;
		prodExec.setButtons(true, sequenceStarted, currentSequence != null, true, sequenceFinished);
		executeOneStep("Suspend", currentSequence.getSuspendStep());
	}

	/**
	 * Terminate a suspended sequence. The terminate step is executed and
	 * the sequence run is recorded as terminated.
	 */
	void terminateSequence() {
		executeOneStep("Terminate", currentSequence.getTerminateStep());
		sequenceSuspended = false;
		sequenceStarted = false;
		sequenceFinished = true;
		currentSequence = null;
		setSequenceStatus("Terminated");
		sequenceRunData.setStatusId(ProdExecLib.getStatus("Terminated_At_End"));
		sequenceRunData.setEndDate(new Timestamp(new Date().getTime()));
		writeSequence();
		prodExec.setButtons(true, sequenceStarted, currentSequence != null, false, sequenceFinished);
	}

	/**
	 * Validate all of the parameters associated with the sequence.
	 */
	void validate() {
		if (currentSequence == null) {
			CyflexLib.showMessage("No Sequence", "There is no sequence available\n" + "to validate");
			return;
		}

		Vector<String> messages = new Vector<String>(2, 2);

		Integer abortStepId = currentSequence.getAbortStep();
		if (abortStepId != null) {
			StepDef abortStep = ProdExecLib.em.find(StepDef.class, abortStepId);
			if (abortStep != null) {
				if (abortStep.getPretestDialogId() != null) {
					messages.addElement("Warning: Abort step pre-step dialog");
					messages.addElement("It is recommended that abort steps not have a pre-step dialog.");
				}
			}
		}

		isFileValid(messages, "Sequence display path", currentSequence.getDisplayPath());

		if (currentSteps.size() == 0) {
			messages.addElement("No steps defined for this sequence.");
		}
		else {
			if (currentSteps.get(0).getSafeEntryPoint().equals("N")) {
				messages.addElement("The first step of a sequence should be a safe entry point.");
			}
		}

		// Step numbers in messages start at 1. Script type 0 means no script, and the script check
		// runs only for type 1 scripts that are readable files.
		int stepOrder = 1;
		for (StepDef stepDef : currentSteps) {
			int scriptType = stepDef.getScriptType();
			if (scriptType != ScriptExecution.NONE) {
				String script = stepDef.getScriptPath();
				if (script != null && script.length() != 0) {
					if (isFileValid(messages, getStepInfo(stepDef, stepOrder) + " script path", script)) {
						if (scriptType == ScriptExecution.GP_TEST) {
							runCk(stepDef, stepOrder, script, messages);
						}
					}
				}
				else {
					messages.addElement(getStepInfo(stepDef, stepOrder));
					messages.addElement("   No script specified.");
				}
			}
			isFileValid(messages, getStepInfo(stepDef, stepOrder) + " display path", stepDef.getDisplayPath());
			stepOrder++;
		}

		if (messages.size() > 0) {
			ShowFile showFile = new ShowFile(messages, "Validation Messages", true);
			positionDialog(showFile);
			showFile.setVisible(true);
		}
		else {
			CyflexLib.showMessage("Successful Validation", "This sequence validated successfully.");
		}
	}

	private void runCk(StepDef stepDef, int stepOrder, String script, Vector<String> messages) {
		if (getFacade() == null) {
			return;
		}

		// Any non-zero exit status reports each line of standard output as a separate message.
		ShellResult results = getFacade().executeShell("ck " + script, true);
		if (results.returnValue != 0) {
			String[] output = results.standardOut.split("\n");
			messages.addElement("Error: " + getStepInfo(stepDef, stepOrder) + "gp_test ck failure:");
			for (String o : output) {
				messages.addElement("   " + o);
			}
		}
	}

	private String getStepInfo(StepDef stepDef, int stepOrder) {
		StringBuilder sb = new StringBuilder(40);

		sb.append("Step # ");
		sb.append(stepOrder);
		sb.append(", ");
		sb.append(stepDef.getStepName());

		return sb.toString();
	}

	/**
	 * An empty or missing name counts as valid because there is nothing to check.
	 */
	private boolean isFileValid(Vector<String> messages, String label, String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return true; // not defined so nothing to check
		}
		File file = new File(fileName);
		if (!file.canRead() || !file.isFile()) {
			messages.addElement("Error: " + label + ":");
			messages.addElement("   " + fileName + "is not readable or is not a file.");
			return false;
		}
		return true;
	}

	private class SequenceStatusRunnable implements Runnable {
		String	status;

		SequenceStatusRunnable(String status) {
			this.status = status;
		}

		public void run() {
			standardPanel.setSequenceStatus(status);
		}
	}

	/**
	 * At times, execution may occur in other than the main thread.
	 * Things like serial number or terminate events or sub-threads
	 * are typical causes for this. In order to ensure that the
	 * sequence status is visible, it is specifically put on the
	 * event dispatch thread here.
	 * @param status a sequence defining string
	 */
	void setSequenceStatus(String status) {
		SwingUtilities.invokeLater(new SequenceStatusRunnable(status));
	}

	/**
	 * Set a variable to a given value.
	 * @param variableName name of the variable
	 * @param value value to set; null sets an empty string
	 * @return true if the value was set or the failure is not terminal
	 */
	boolean setStringVariable(String variableName, String value) {
		String[] variables = new String[1];
		String[] values = new String[1];
		variables[0] = variableName;
		values[0] = value == null ? "" : value;
		if (!getFacade().setValues(variables, values)) {
			return !isInterfaceErrorTerminal("Failed to set variable: " + variableName + "\nPlease see the error log.", "Failed to set " + variableName);
		}
		return true;
	}

	boolean setDoubleVariable(String variableName, Double value, String units) {
		String[] variables = new String[1];
		double[] values = new double[1];
		String[] unitsArray = new String[1];
		variables[0] = variableName;
		// A null value is sent as 0.
		values[0] = value == null ? 0. : value;
		unitsArray[0] = units;
		if (!getFacade().setValues(variables, values, unitsArray)) {
			return !isInterfaceErrorTerminal("Failed to set variable: " + variableName + "\nPlease see the error log.", "Failed to set " + variableName);
		}
		return true;
	}

	String getModelName() {
		if (uutParameters == null) {
			System.out.println("null uutParameters in getModelName.");
			return "";
		}
		Integer modelId = uutParameters.getModelId();
		if (modelId == null) {
			System.out.println("null modelId in getModelName.");
			return "";
		}
		ModelDef modelDef = ProdExecLib.em.find(ModelDef.class, modelId);
		return modelDef.getModelName();
	}

	String getSN() {
		if (uutParameters == null) {
			System.out.println("null uutParameters in getSN.");
			return "";
		}
		return uutParameters.getSN();
	}

	int getCurrentStepIndex() {
		return sequenceExecution.getCurrentStepIndex();
	}

	/**
	 * Outside admin mode every interface failure is terminal. Admin users may continue past it.
	 */
	boolean isInterfaceErrorTerminal(String problemDisplay, String problemMessage) {
		if (adminMode) {
			if (JOptionPane.showOptionDialog(CyflexLib.getFrame(), problemDisplay, "Continue or Abort", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, "Continue") == 0) {
				return false;
			}
		}
		CyflexLib.showMessage(problemMessage, problemDisplay + "\nFATAL ERROR");
		return true;
	}

	/**
	 * Handle an abort step request from the user. This ends the step
	 * that is currently being executed.
	 */
	void abortThisStep() {
		endStep(getCurrentStepIndex());
	}

	/**
	 * Handle a frame resize from the user. This results in the display of a larger
	 * area of the sequence panel.
	 */
	void frameResized() {
		sequencePanel.frameResized();
	}
}
