/*
 * Runs a sequence's steps one after another and reports progress to the Mediator and the Swing UI.
 * execute sets up the run's storage directory and path variable, then startStep records a fresh
 * StepRunData in the shared currentStepRunData array and runs a StepExecution on a new thread.
 * That StepExecution receives this object as its EndStepListener, and endStep either advances to
 * the next step or ends the sequence, depending on the step's status and the suspended and
 * terminated flags. endSequence works out the final status and hands it to the Mediator.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

public class SequenceExecution implements EndStepListener {
    /**
     * Volatile because other threads can set these flags; they are read in endStep only after the
     * running step ends, so they stop the sequence between steps rather than during one.
     */
    private volatile boolean suspended;
    private volatile boolean terminated;
    /**
     * Index into currentSteps of the step being run, and also the slot written in
     * currentStepRunData. It starts at -1 and becomes currentSteps.size() once the sequence has
     * finished.
     */
    private int currentStep;
    private List<StepDef> currentSteps;
    private Mediator mediator;
    private SequenceDef sequenceDef;
    private SequenceRunData sequenceRunData;
    private StepDef stepDef;
    private StepExecution stepExecution;
    private StepRunData stepRunData;
    /**
     * This array is shared with the caller, and SequencePanel reads it, so it must have a slot for
     * every entry in currentSteps.
     */
    private StepRunData[] currentStepRunData;

    private String status;


    //to communicate the current step order
    private String[] stepOrderVariable;
    private double[] stepOrderValue;
    private static final String[] stepOrderUnits = {"none"};

    public SequenceExecution(Mediator mediator) {
        this.mediator = mediator;
        stepOrderValue = new double[1];
        stepOrderVariable = new String[1];
        stepOrderVariable[0] = ProdExecLib.getProperty("prodexec.step_order");
        currentStep = -1;
    }

    /**
     * The currentStep argument lets a run start part-way through the list; startStep uses it as
     * is.
     */
    void execute(SequenceDef sequenceDef, SequenceRunData sequenceRunData,
                 List<StepDef> currentSteps, StepRunData[] currentStepRunData, int currentStep) {
        this.currentSteps = currentSteps;
        this.currentStepRunData = currentStepRunData;
        this.sequenceRunData = sequenceRunData;
        this.sequenceDef = sequenceDef;

        terminated = false;
        suspended = false;
        status = "Active";
        mediator.setSequenceStatus(status);
        this.currentStep = currentStep;


        // The run's data goes under the configured storage root, then the unit's serial number,
        // then the sequence run id.
        String directoryName = ProdExecLib.getProperty("prodexec.data_storage") + File.separator +
                mediator.getSN() + File.separator + sequenceRunData.getSequenceRunId();



        // A failed mkdirs only shows a message; the run goes on, and only the path variable check
        // below can stop it.
        createDirectory(directoryName);
        // If the path variable cannot be set, no step is started and the sequence ends as aborted.
        if (!mediator.setStringVariable(ProdExecLib.getProperty("prodexec.SeqStoragePath"), directoryName)) {
            status = "Aborted";
            endSequence();
            return;
        }


        startStep();
    }


    private void createDirectory(String directoryName) {
        File directory = new File(directoryName);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                CyflexLib.showMessage("Directory Creation Failure", "Unable to create directory:\n" + directoryName);
            }
        }
    }


    /**
     * Clears both flags before restarting at the stored currentStep; otherwise endStep would stop
     * the sequence again as soon as the step ends.
     */
    void resume() {
        terminated = false;
        suspended = false;
        status = "Active";
        mediator.setSequenceStatus(status);
        startStep();
    }

    void startStep() {
        // Starting at or past the end clamps the index to size() and ends the sequence without
        // running any step.
        if (currentStep >= currentSteps.size()) {
            currentStep = currentSteps.size();
            endSequence();
            return;
        }
        stepDef = currentSteps.get(currentStep);
        stepRunData = new StepRunData();
        stepRunData.setSequenceRunId(sequenceRunData.getSequenceRunId());
        stepRunData.setStepId(stepDef.getStepId());
        stepRunData.setApplicationId(ProdExecLib.getApplicationId());
        stepRunData.setStatusId(ProdExecLib.getStatus("Active"));
        stepRunData.setStepOrder(currentStep);
        stepRunData.setProcedure(stepDef.getScriptPath());
        stepRunData.setLocationId(ProdExecLib.getLocationId());
        stepRunData.setOperatorId(sequenceRunData.getUserId());
        stepRunData.setProcedureReturnFaultCode(1000000);

        stepRunData.setProcedureReturnDiagNotes("At Start: Undefined");
        stepRunData.setStartDateTime(new Timestamp(new Date().getTime()));

        // The record is stored before the step runs, so the panel can show it as active right
        // away.
        currentStepRunData[currentStep] = stepRunData;

        // Sums estimated minutes from the current step up to, but not including, the next step
        // that has a pretest dialog. If the current step has its own dialog, only its time counts.
        // Example: steps 2, 3 and 4 with 5, null and 7 minutes, and a dialog on step 4, starting
        // at 2, give 5 + 0 = 5.
        double neededTime = 0.0;
        //sum the required time of this and the next steps until, if there is a next step, it is interactive
        for (int i = currentStep; i < currentSteps.size(); i++) {
            StepDef tempStep = currentSteps.get(i);
            if (i > currentStep && tempStep.getPretestDialogId() != null) {
                break;
            }
            Double time = tempStep.getEstimatedStepRunTimeMinutes();

            neededTime += (time == null) ? 0.0 : time;
            if (tempStep.getPretestDialogId() != null) {
                break;
            }
        }

       // UI notice of the step start goes through the Swing event thread, because this method may
       // run on a step thread.
       SwingUtilities.invokeLater(new StartRunnable(currentStep, neededTime));

        stepExecution = new StepExecution(stepDef, stepRunData, mediator, this);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                executeStep();
            }
        });
        // Each step runs on its own thread, so startStep returns at once; endStep is the listener
        // callback that continues the chain.
        t.start();
    }

      private void executeStep() {
        stepExecution.startStep();
    }

    void abort() {
        if (stepExecution != null) {
            stepExecution.abort();
        }
    }

    @Override
    public void endStep() {
        // The notice uses currentStep before it is advanced below, so the UI closes the step that
        // just ended.
        SwingUtilities.invokeLater(new StopRunnable(currentStep));

        status = ((stepExecution == null) ? "Passed" : stepExecution.getStatus());
        // A status that ends inside the step stops the sequence with that status. Otherwise a
        // pending suspend or terminate stops it after the step. If neither applies, the next step
        // starts.
        if (status.equals("Fatal_Failure") || status.equals("Aborted") ||
                status.equals("Suspended_Mid") || status.equals("Terminated_Mid")) {
            endSequence();
        } else if (suspended || terminated) {
            status = (suspended) ? "Suspended_At_End" : "Terminated_At_End";
            endSequence();
        } else {
            currentStep++;
            if (currentSteps == null) {
                return;
            }
            if (currentStep >= currentSteps.size()) {
                currentStep = currentSteps.size();
                status = "Finished";
                endSequence();
            } else {
                startStep();
            }
        }

    }

    private void endSequence() {
        // A run that finished becomes Warning as soon as a stored step record has status Warning,
        // and Passed otherwise.
        if (status.equals("Finished")) {
            boolean passed = true;
            for (StepRunData runData : currentStepRunData) {
                if (runData != null) {
                    String localStatus = ProdExecLib.getStatus(runData.getStatusId());
                    if (!(localStatus.equals("Passed"))) {
                        if (localStatus.equals("Warning")) {
                            passed = false;
                            break;
                        }
                    }
                }
            }
            status = passed ? "Passed" : "Warning";
        }
        if (status.equals("Suspended_At_End")) {
        } else if (status.equals("Suspended_Mid")) {
        }

        mediator.endSequence();
        mediator.setSequenceStatus(status);
    }


    void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    String getStatus() {
        return status;
    }

    void setTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    StepDef getCurrentStep() {
        return stepDef;
    }


    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    StepExecution getStepExecution() {
        return stepExecution;
    }

    int getCurrentStepIndex() {
        return currentStep;
    }

    private void setStepOrder() {
        int value;

        if (currentStep < 0) {
            value = 0;
        } else {
            value = currentStep++;
        }
        mediator.getFacade().setValues(stepOrderVariable, stepOrderValue, stepOrderUnits);
    }

    void suspend() {
        if (stepExecution != null) {
            stepExecution.suspend();
        }
    }

    void terminate() {
        if (stepExecution != null) {
            stepExecution.terminate();
        }
    }

    class StartRunnable implements Runnable {
        double time;
        int i;

        StartRunnable(int i, double time) {
            this.i = i;
            this.time = time;
        }
        @Override
         public void run() {
            mediator.startStep(i, time);
        }
    }

    class StopRunnable implements Runnable {
        int i;

        StopRunnable(int i) {
            this.i = i;
        }
        @Override
        public void run() {
            mediator.endStep(i);
        }
    }
}
