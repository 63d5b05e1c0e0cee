package com.sytaria.cyflex.utilities;

import java.io.Serializable;

/**
 * <code>ShellResult</code> is an object used to bundle the result of
 * a shell command.
 *
 */
public class ShellResult implements Serializable {

	/**
	 * Only zero counts as success in getResultMessage. Any other value, negative ones included, is
	 * reported as failure.
	 */
	public int returnValue;
	public String standardOut;
	public String standardError;


	/**
	 * Returns a string detailing the ShellResult.
	 * @return A detailed string.
	 */
	@Override
	public String toString () {
		// Uses the platform line separator, so the layout differs between systems. Output fields
		// that are null print as "null".
		String returnString = "return Value = " + returnValue +
		           System.getProperty("line.separator") +
		           "standardOut = " + standardOut +
		           System.getProperty("line.separator") +
		           "standardError = " + standardError;
		return returnString;
	}

	/**
	 * This method returns a success message if the shell command was executed
	 * without problems. If a non-zero return code was provided by the
	 * OS (execution or shell failure), then a failure statement is returned.
	 * @return one of two strings: "FAILURE", or "Successful execution."
	 */

	public String getResultMessage () {
		return (returnValue != 0) ? "FAILURE: return code: " + returnValue + "." : "Successful execution.";
	}

}
