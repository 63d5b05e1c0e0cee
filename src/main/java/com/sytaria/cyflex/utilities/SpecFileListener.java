package com.sytaria.cyflex.utilities;

/** An interface for something that watches to see if a spec file is
    saved.  It is informed when this occurs.
 */
public interface SpecFileListener {
	
	/** Report to the listener when the user saved the spec file.
	 * 
	 * @param ca	The CyflexApplication whose specfile viewer was
	 *   being used.
	 * @param fileName	The name of the file being listened to.
	 */
	public void specFileEditorDone(CyflexApplication ca, String fileName);

}
