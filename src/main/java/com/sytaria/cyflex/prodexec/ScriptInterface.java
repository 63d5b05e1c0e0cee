package com.sytaria.cyflex.prodexec;

/**
 * Script interface.
 *    
 */
interface ScriptInterface
{
    /**
     * Get notes.
     */
    public String getNotes();

    /**
     * Get fault code.
     */
    public Integer getFaultCode();
    
    /**
     * Execute script.
     */
    public void execute();
    
    /**
     * Abort script.
     */
    public void abort();

	/**
	 * Get current status of the step (executing, complete)
	 * @return String describing the status
	 */
	public String getStatus();
	
	/**
	 * Terminate the script
	 */
	public void terminate();
	
	/**
	 * Suspend the script
	 */
	public void suspend();
}
