package com.sytaria.cyflex.utilities;

/** An "interface" for handling output from StreamingProcess.  This is
    called for each line of output from the process.  Note that this
    routine will be called from another thread, and you need to keep
    that in mind if it manipulates Swing components or something else
    that is manipulated from other threads.
 */
public interface StreamingProcessOutput {
	
	/** Called when the process has output some data.
	 * 
	 * @param line	One line of output.  Usually these are not very
	 * 				long.
	 */
	public void addOutput(String line);

}
