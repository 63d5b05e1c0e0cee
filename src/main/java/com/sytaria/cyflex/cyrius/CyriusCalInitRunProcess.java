package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.StreamingProcess;
import com.sytaria.cyflex.utilities.StringStreamingProcessOutput;

/**
 * Runs one command and reports success only when it exits with status 0; on failure the captured
 * output is shown in a dialog.
 */
class CyriusCalInitRunProcess
	{
	private String command;
	private Process process;
	private StringStreamingProcessOutput stdOut;
	private StringStreamingProcessOutput stdErr;

	CyriusCalInitRunProcess(String command)
		{
		this.command = command;
		}

	/**
	Run the process given in the constructor.
	
	@return Return true if the program exited successfully, false otherwise.  Any error is logged to the user in a dialog. 
	*/
	boolean runProcess()
		{
		if( ! startProcess() )
			return(false);
		return( waitForProcess());		
		}
	
	/**
	Start the process ready to use.
	@return Return true if the process was started, otherwise false.  The caller should abort.
	*/
	private boolean startProcess()
		{
		// New collectors on every start, so the output shown on failure belongs to this run only.
		stdOut = new StringStreamingProcessOutput();
		stdErr = new StringStreamingProcessOutput();
		// The whole command string is the array's only element; it is not split into arguments
		// here.
		String[] commands = new String[1];
		commands[0] = command;
		StreamingProcess streamingProcess = new StreamingProcess(commands,stdOut,stdErr);
		process = streamingProcess.start();
		if (process == null)
			{
			System.err.println("Failed to start command: " + command);
			System.err.println("Error: " + streamingProcess.getMessage());
			return(false);
			}
		return(true);		
		}
	
	
	/**
	@return Return true if the process returned success (0).  Otherwise show the collected output to the user.
	*/
	private boolean waitForProcess()
		{
		int status;

		try
			{
			status = process.waitFor();
			}
		catch( InterruptedException e )
			{
			// An interrupted wait counts as a failure; 7 is just a nonzero status, so the output
			// dialog below still appears.
			status = 7;
			}
		if (status == 0)
			return(true);

		// Display any remaining output to the user so things won't be silent.
		StringBuilder sb = new StringBuilder(300);
		sb.append("ERROR running process\nStandard Output:\n").append(stdOut.getOutput()).
				append("\nStandard Error:\n").append(stdErr.getOutput());
		CyflexLib.showMessage("Error Running Process",sb.toString());
		return(false);
		}
	}
