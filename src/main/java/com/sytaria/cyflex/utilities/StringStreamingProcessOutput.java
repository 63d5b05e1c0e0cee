package com.sytaria.cyflex.utilities;

/** Handle output from a streaming process, keeping it into a string.
*/
public class StringStreamingProcessOutput implements StreamingProcessOutput {

	StringBuilder sb = new StringBuilder(500);

	public StringStreamingProcessOutput() {
	}
	
	/**
	 * Synchronized because the reader threads call this concurrently; each line gets the platform
	 * line separator back.
	 */
	public synchronized void addOutput(String line) {
		sb.append(line);
		sb.append(System.getProperty("line.separator"));
	}
	
	public String getOutput() {
		return sb.toString();
	}

}
