package com.sytaria.cyflex.utilities;

/**
 * An interface for exporting to substitute for bash scripts.  Used by
 * exportSetup.
 */
public interface SubstituteValue {

	/** Retrieve the string value to be substituted.
	 * 
	 * @param variable	Name of the variable.  Same format as defined
	 * 					in ExportSetup.
	 * @return The string value associated with the variable.  It may
	 * 	be null if the interface will not substitute anything.
	 */
	public String getValue(String variable);

}
