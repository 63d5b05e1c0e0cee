package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.cui.DisplayShellResults;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.SimpleTokenizer;
import com.sytaria.cyflex.utilities.StreamingProcess;
import com.sytaria.cyflex.utilities.StringStreamingProcessOutput;

import java.util.Vector;

/**
 * This class handles script execution.
 *
 */
public class ScriptExecution implements ScriptInterface, CyflexListener
{
    /**
     * Abort code for script.
     */
    private static final int ABORT_CODE = 999;
    /**
     * Suspend code.
     */
    private static final int SUSPEND_CODE = 1000;
    /**
     * Terminate code. 
     */
    private static final int TERMINATE_CODE = 1001;
    
    /**
     * These are indices into numericVariables, numericValues and numericUnits. initialize must
     * fill numericVariables in this same order.
     */
    private static final int FAULT_CODE = 0;
    private static final int RAN = 1;
    private static final int PASSED = 2;
    
    /**
     * Value indicating no script is supplied.
     */
    static final int NONE = 0;
    /**
     * Value indicating GP Test script is to be used.
     */
    static final int GP_TEST = 1;
    /**
     * Value indicating operating system shell script is to be used.
     */
    private static final int SHELL = 2;
    /**
     * Value indicating shell with variables is to be used.
     */
    static final int SHELL_WITH_VARIABLES = 3;
    
    /**
     * StepExecution.
     */
    private StepExecution stepExecution;
   
    /**
     * Variable to which fault code is to be posted.
     */
    private static String faultCodeVariable;
    /**
     * Variable to which diagnostic notes are to be posted.
     */
    private static String diagnosticNotesVariable;
    /**
     * Variable to which the ran flag is to be posted.
     */
    private static String ranVariable;
    /**
     * Variable to which the passed flag is to be posted.
     */
    private static String passedVariable;
    /**
     * Event name when a procedure is going to abort.
     */
    private static String abortgp_testEventName;
    /**
     * Numeric variables used to communicate with the script.
     */
    private static String[] numericVariables;
    /**
     * String variables.
     */
    private static String[] stringVariables;
    
    /**
     * Initial values of the numeric variables.
     */
    private static double[] numericValues = { 
        0.0, 0.0, 0.0, //fault code, ran, passed
    };
    /**
     * Units for numeric variables.
     */
    private static String[] numericUnits = {
        "integer", "none", "none", //fault code, ran, passed
    };

    /**
     * String variable values.
     */
    private static String[] stringValues = {
        "Procedure in Progress"
    };
    
    /**
     * Initialize script execution variables.
     * @param faultCodeVariable the variable definition of the fault code variable
     * @param diagnosticNotesVariable the variable definition of the diagnostic note
     * @param ranVariable the variable definition of the ran variable
     * @param passedVariable the variable definition of the passed/failed variable
     */
    public static void initialize(String faultCodeVariable,
        String diagnosticNotesVariable,
        String ranVariable,
        String passedVariable)
    {
        // These fields are static, so they are shared by every instance. initialize must run
        // before any execute, or the variable arrays are null.
        ScriptExecution.faultCodeVariable = faultCodeVariable;
        ScriptExecution.diagnosticNotesVariable = diagnosticNotesVariable;
        ScriptExecution.ranVariable = ranVariable;
        ScriptExecution.passedVariable = passedVariable;
        
        stringVariables = new String[1];
        stringVariables[0] = diagnosticNotesVariable;

        numericVariables = new String[3];
        numericVariables[0] = faultCodeVariable;
        numericVariables[1] = ranVariable;
        numericVariables[2] = passedVariable;

        abortgp_testEventName = ProdExecLib.getProperty("prodexec.ProcedureInAbortEvent");
    }
    
    /**
     * Has abort been activated?
     */
    private boolean aborted = false;    
    /**
     * Has script been suspended?
     */
    private boolean suspended = false;
    /**
     * Has the script been terminated?
     */
    private boolean terminated = false;

    /**
     * Has the test ran.
     */
    private boolean ran = false;
    /**
     * Has test passed.
     */
    private boolean passed = false;
    /**
     * The script type.
     */
    private int scriptType;
    /**
     * Fault code.
     */
    private Integer faultCode = null;
    /**
     * Center Mediator.
     */
    private Mediator mediator;
    /**
     * Executing OS shell process (if any).
     */
    private Process process;
    /**
     * Core definition of step.
     */
    private StepDef stepDef;
    /**
     * Notes returned by script.
     */
    private String notes;
    /**
     * Status returned by script.
     */
    private String status;

    /**
     * Construct a new ScriptExecution.
     *
     * @param stepDef Step Definition
     */
    public ScriptExecution(StepDef stepDef, Mediator mediator, StepExecution stepExecution) {
        this.stepDef = stepDef;
        this.mediator = mediator;
        this.stepExecution = stepExecution;
    }

    /**
     * Execute the script
     */
    public void execute() {
        // Stays -1 if waitFor is interrupted.
        int returnValue = -1;
        
        // Set the pre-script variables
        boolean setSuccessful = mediator.getFacade().setValues(stringVariables, stringValues);
        // Numeric variables are written only if the string variable was written successfully.
        if (setSuccessful) {
            setSuccessful = mediator.getFacade().setValues(numericVariables, numericValues, numericUnits);
        }
        if (!setSuccessful) {
            // If the mediator does not treat the error as terminal, the script still runs with
            // whatever values the variables already held.
            if (mediator.isInterfaceErrorTerminal(
                    "Failed to set pre-script variables.\nPlease see the error log.",
                    "Failed to set pre-script variables.")) {
                passed = false;
                ran = false;
                faultCode = ABORT_CODE;
                notes = "Failed to set pre-script variables";
                status = "Fatal_Failure";
                stepExecution.scriptEnd();
                return;
            }
        }

        scriptType = stepDef.getScriptType();
        // With no script, the step passes without running anything.
        if (scriptType == NONE) {
            passed = true;
            ran = true;
            faultCode = null;
            notes = null;
            status = "Passed";
            stepExecution.scriptEnd();
            return;
        }
        // Substitute variable values in argument list.
        String arguments = stepDef.getScriptArguments();
        if (arguments != null) {
            arguments = CommandLineSubstitution.substitute(arguments, mediator);
        }
        String path = stepDef.getScriptPath();
        String command;
        
        if (scriptType != GP_TEST) {
            // A shell call, with or without variables read back afterwards.
            if (scriptType == SHELL || scriptType == SHELL_WITH_VARIABLES) {
                command = path + 
                    " " + (arguments != null ? arguments : "");
            }
            // Unrecognized type.
            else {
                System.out.println("Unrecognized script type: " +
                    stepDef.getScriptType());
                ran = false;
                passed = false;
                faultCode = RAN;
                status = "Fatal_Failure";
                notes = "Unrecognized script type: " +
                    stepDef.getScriptType();
                stepExecution.scriptEnd();
                return;
            }
        }
        // GP_TEST run via the nt command.
        else {
            // GP_TEST scripts are launched through the nt command.
            command = "nt " + path + " " + (arguments != null ? arguments : "");
        }
        // Parse the command into an array set.
        SimpleTokenizer st = new SimpleTokenizer(command);
        Vector<String> commands = new Vector<String>(2);
        for (String token = st.nextToken(); token != null; token = st.nextToken()) {
            commands.addElement(token);
        }
        String[] commandsArray = commands.toArray(new String[0]);
        
        StringStreamingProcessOutput stdErr = new StringStreamingProcessOutput();
        StringStreamingProcessOutput stdOut = new StringStreamingProcessOutput();

        StreamingProcess streamingProcess = new StreamingProcess(commandsArray, stdOut, stdErr);
        // The status reads Active from just before the process starts until completion.
        status = "Active";
        process = streamingProcess.start();

        if (process == null) {
            CyflexLib.showMessage("Script Command Failed", streamingProcess.getMessage());
            // A process that fails to start is handled as an abort (999).
            returnValue = ABORT_CODE;
        }
        else {
            try {
                // Blocks the calling thread until the process exits. abort, suspend and terminate
                // destroy the process, which ends this wait.
                returnValue = process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // A non-zero exit shows the captured stdout, stderr and exit code in a dialog before
            // the results are recorded.
            if (returnValue != 0) {
                ShellResult shellResult = new ShellResult();
                shellResult.returnValue = returnValue;
                shellResult.standardError = stdErr.getOutput();
                shellResult.standardOut = stdOut.getOutput();
                DisplayShellResults displayResults = new DisplayShellResults(shellResult);
                mediator.positionDialog(displayResults);
                displayResults.setVisible(true);
            }
        }
        
        // Handle case of shell script completion, and of a GP_TEST whose process failed to start
        if (scriptType != GP_TEST || process == null) scriptCompleted(returnValue);        
    }
    
    /**
     * Get variables to determine test results.
     * @param returnValue the return value from the shell
     */
    private void scriptCompleted(int returnValue) {
        // Precedence is abort, then suspend, then terminate, then normal completion. An exit value
        // of 999 counts as an abort even without abort().
        if (aborted || returnValue == ABORT_CODE) {
            notes = "Aborted.";
            passed = false;
            ran = false;
            faultCode = ABORT_CODE;
        }
        else {
            if (suspended) {
                notes = "Suspended.";
                passed = false;
                ran = false;
                faultCode = returnValue;
            }
            else if (terminated) {
                notes = "Terminated.";
                passed = false;
                ran = false;
                faultCode = returnValue;
            }
            else if (scriptType == SHELL) {
                notes = "Script completed.";
                passed = (returnValue == 0);
                ran = true;
                faultCode = returnValue;
            }
            else {
                boolean setSuccessful = true;
                
                // If we get notes from the shell script execution
                String[] stringValue = mediator.getFacade().getValuesString(stringVariables);
                // GP_TEST results are read back from the variables the script wrote. If the notes
                // are missing, the numeric read is skipped and the result becomes FAILED TO
                // RETRIEVE with fault code 999.
                if (stringValue != null && stringValue[0] != null) {
                    notes = stringValue[0];
                }
                else {
                    setSuccessful = false;
                }
                
                if (setSuccessful) {
                    double[] doubleValues = mediator.getFacade().getValuesDouble(numericVariables);
                    if (doubleValues == null) {
                        setSuccessful = false;
                    }
                    else {
                        // Post values coming from the shell
                        passed = (doubleValues[PASSED] != 0.0);
                        ran = doubleValues[RAN] != 0.0;
                        // The cast truncates toward zero: 2.7 becomes 2 and -0.5 becomes 0.
                        faultCode = (int)doubleValues[FAULT_CODE];
                    }
                }
                
                if (!setSuccessful) {
                    passed = false;
                    notes = "FAILED TO RETRIEVE";
                    ran = false;
                    faultCode = ABORT_CODE;
                }
            }
        }
        
        // Determine status
        if (suspended) {
            status = "Suspended_Mid";
        }
        else if (terminated) {
            status = "Terminated_Mid";
        }
        else if (faultCode == 0) {
        	status = "Passed";
        }
        else if (faultCode < 0) {
        	status = "Warning";
        }
        else {
        	status = "Fatal_Failure";
        }
        stepExecution.scriptEnd();
    }    
    
    /**
     * Was the test passed.
     */
    public boolean isPassed() {
        return passed;
    }

    /**
     * Was the test ran.
     */
    public boolean isRan() {
        return ran;
    }

    /**
     * Get diagnostic notes from script.
     */
    public String getNotes() {
        return notes;
    }

    public Integer getFaultCode() {
        return faultCode;
    }

    /**
     * Completion event for GP_TEST: results are read from the script's variables, with 0 as the
     * return value.
     */
    public void eventOccurred(CyflexEvent e) {
        scriptCompleted(0);
    }
    
    /**
     * Abort script.
     */
    public void abort() {
        // GP_TEST completes immediately after the abort event is set. A shell script ends when its
        // destroyed process lets execute return, and scriptCompleted then sees the flag.
        aborted = true;
        status = "Fatal_Failure";

        if (scriptType == GP_TEST) {
            mediator.getFacade().setEvent(abortgp_testEventName);
            scriptCompleted(ABORT_CODE);
        }
        else if (process != null) {
            synchronized(process) {
                process.destroy();
            }
        }
    }

    /**
     * Suspend script.
     */
    public void suspend() {
        suspended = true;
        status = "Suspended_Mid";
        
        if (scriptType == GP_TEST) {
            mediator.getFacade().setEvent(abortgp_testEventName);
            // The suspended branch stores 1000 as the fault code, but the status stays
            // Suspended_Mid.
            scriptCompleted(SUSPEND_CODE);
        }
        else if (process != null) {
            synchronized(process) {
                process.destroy();
            }
        }
    }
    
    /**
     * Handle 'terminate'.
     *
     */
    public void terminate() {
        terminated = true;
        status = "Terminated_Mid";

        // Trigger the abort event
        if (scriptType == GP_TEST) {
            mediator.getFacade().setEvent(abortgp_testEventName);
            scriptCompleted(TERMINATE_CODE);
        }
        // Handle abort of OS shell script
        else if (process != null) {
            synchronized(process) {
                process.destroy();
            }
        }
    }
    /**
     * Indicate whether script was aborted.
     */
    public boolean isAborted() {
        return aborted;
    }

	@Override
	public String getStatus() {
		return status;
	}
}
