package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.StreamingProcess;
import com.sytaria.cyflex.utilities.StreamingProcessOutput;

import java.io.File;
import java.util.Vector;

/**
 * Class to execute a process and wait for the results.
 *
 */
class JobProcessingThread extends Thread {
	private VectorStreamingProcessOutput stdOut;
	private VectorStreamingProcessOutput stdErr;
	private int result;
	File workingDirectory;
	private String[] args;
	private StreamingProcess streamingProcess;

	/**
	 * Creates a thread object to execute the command/program provided.
	 * 
	 * @param args		String array indicating the command/program to run and all
	 * 					the necessary parameters.
	 * @param directory	Working directory to run the process from.
	 */
	JobProcessingThread(String[] args, File directory) {
		workingDirectory = directory;
		this.args = args;
		stdErr = new VectorStreamingProcessOutput();
		stdOut = new VectorStreamingProcessOutput();
		result = -999;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		Process process;

		streamingProcess = new StreamingProcess(args, stdOut, stdErr, workingDirectory);
		process = streamingProcess.start();
		if (process == null) {
			System.out.println("Failed to start process.");
			for (String s: stdOut.getOutput())
				System.out.println(s);
			for (String s: stdErr.getOutput())
				System.out.println(s);
			return;
		}

		result = streamingProcess.waitFor();
	}

	/**
	 * Get the results of standard output.
	 * 
	 * @return Vector containing the results of standard output.
	 */
	Vector<String> getStandardOut() {
		return stdOut.getOutput();
	}

	/**
	 * Get the results of standard error.
	 * 
	 * @return Vector containing the results of standard error.
	 */
	Vector<String> getStandardErr() {
		return stdErr.getOutput();
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#interrupt()
	 */
	@Override
	public void interrupt() {
		streamingProcess.interrupt();
	}

	/**
	 * Exit value of the thread.
	 * 
	 * @return thread exit value.
	 */
	public int exitValue() {
		return result;
	}

	/**
	 * Class to implement StreamingProcessOutput interface and append output to a vector.
	 *
	 */
	protected class VectorStreamingProcessOutput implements StreamingProcessOutput {
		Vector<String> vector;

		VectorStreamingProcessOutput() {
			vector = new Vector<String>(5, 5);
		}

		public void addOutput(String string) {
			vector.addElement(string);
		}

		Vector<String> getOutput() {
			return vector;
		}
	}
}
