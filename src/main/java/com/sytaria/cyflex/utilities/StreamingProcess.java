package com.sytaria.cyflex.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Runs a separate process to run an external program.  It reads it's
    standard output and standard error via threads and passes each
    line (one-at-a-time) to listeners.  After the process is created,
    start() is called.  Threads are started and listening for output.
    Once the thread is completed, waitFor() is called, and when it
    completes the thread is completely finished and there will be no
    more output.  Note however that until then, the callee's callbacks
    can be called from another thread.
 */
public class StreamingProcess {
	Process process;
	String[] commands;
	File workingDirectory;
	/** Routine to call during processing */
	StreamingProcessOutput standardOut = null;
	/** Routine to call during processing */
	StreamingProcessOutput standardError = null;
	StreamGobbler inputGobbler = null;
	StreamGobbler errorGobbler = null;
	
	private String message = null;

	public StreamingProcess(String[] commands,
							StreamingProcessOutput standardOut,
							StreamingProcessOutput standardError) {
		this(commands, standardOut, standardError, null);
	}
	
	public StreamingProcess(String[] commands,
							StreamingProcessOutput standardOut,
							StreamingProcessOutput standardError,
							File workingDirectory) {
		this.process = null;
		this.commands = commands;
		this.standardOut = standardOut;
		this.standardError = standardError;
		this.workingDirectory = workingDirectory;
		// Assume Windows.  If we are running windows, then prepend
		// the command line with a "cmd /c" on behalf of the caller so
		// he doesn't have to deal with it.
		if(!System.getProperty("os.name").equals("Linux")) {
			// Any OS name other than exactly "Linux" gets the command run through the Windows
			// shell, so {"dir", "/b"} becomes {"cmd", "/c", "dir", "/b"}.
			String[] newCommands = new String[commands.length + 2];
			for(int i = 0; i < commands.length; ++i)
				newCommands[i + 2] = commands[i];
			newCommands[0] = "cmd";
			newCommands[1] = "/c";
			this.commands = newCommands;
		}
	}
	
	public Process start() {
		try {
			// A null environment makes the child inherit this JVM's environment. A null working
			// directory makes it run in the JVM's current directory.
			process = Runtime.getRuntime().exec(commands, null,
												workingDirectory);
		}
		catch(java.io.IOException e) {
			System.out.println("Invalid command: " + e);
			message = e.toString();
			return null;
		}
		try {
			// The process gets no input
			process.getOutputStream().close();
		}
		catch(java.io.IOException e) {
			message = e.getMessage();
			return null;
		}
		// A do-nothing sink stands in for a missing listener so the stream is still read to its
		// end. Left unread, the child could stall once its output pipe fills.
		inputGobbler = new StreamGobbler(process.getInputStream(),
				(standardOut != null) ? standardOut :                 
				  new StreamingProcessOutput() {
						public void addOutput(String line) {}
					});
		errorGobbler = new StreamGobbler(process.getErrorStream(),
				(standardError != null) ? standardError :
				  new StreamingProcessOutput() {
						public void addOutput(String line) {};
					});
		// From here on, listener callbacks run on these two threads, not on the caller's.
		inputGobbler.start();
		errorGobbler.start();
		return process;
	}
	
	/** Retrieve the error message if the routine failed
	 * 
	 * @return	The error message, or null if there was none.
	 */
	public String getMessage() {
		return message;
	}
	
	/** Clean up the staff from the start() call.
	 * 
	 * @return	The return code from waiting on the process.
	 * 			-999 is an internal failure.
	 */
	public int waitFor() {
		// The readers are joined before waiting on the process, so every line has been delivered
		// by the time waitFor() returns.
		try {
			// Get rid of all pending output to make sure there is
			// no confusion
			if(inputGobbler != null)
				inputGobbler.join();
			if(errorGobbler != null)
				errorGobbler.join();
		}
		catch(InterruptedException e) {
			this.message = e.getMessage();
			return -999;
		}
		// Wait until the process is finished.
		try {
			// The process is null only when start() failed or was never called.
			if(process == null)
				return -999;
			else
				return process.waitFor();
		}
		catch (InterruptedException e) {
			this.message = e.getMessage();
			return -999;
		}						

	}
	
	/**
	 * Call only after start() has returned a process. Each reader thread ends when the killed
	 * child's stream closes.
	 */
	public void interrupt()
	{
		process.destroy();
	}
	
	/** Handle output from the process */
	private class StreamGobbler extends Thread {
		InputStream is;
		StreamingProcessOutput out;
		
		StreamGobbler(InputStream is, StreamingProcessOutput out) {
			this.is = is;
			this.out = out;
		}

		/**
		 * Lines are passed without their terminators, one call per line, until end of stream.
		 */
		public void run() {
			try {
				BufferedReader br = new BufferedReader(
										new InputStreamReader(is));
				String line = br.readLine();
				while(line != null) {
					out.addOutput(line);
					line = br.readLine();
				}
				br.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
}
