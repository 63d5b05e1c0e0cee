package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * This is the main process for the PAM/DARTS program. It processes files using the ExternalDataManager and
 * copies files to the Darts and PAM inputs.
 */
public class PAMDARTSExtDatMan extends ExternalDataManager {
	private static final String standardDirectories[] = {"complete", "hold", "ready"};
	private static final String DARTS_TARGET = "cyflex.pam_darts.darts_target";
	private static final String PAM_TARGET = "cyflex.pam_darts.pam_target";
		
	public PAMDARTSExtDatMan() {
		super();
		// Add information that we need to use as well
		Path[] pamTargets = setTargets(PAM_TARGET);
		Path[] dartsTargets = setTargets(DARTS_TARGET);
		if (pamTargets == null || dartsTargets == null) {
			System.err.println("Unable to proceed due to errors.");
			System.exit(7);
		}
		// The configured data type must be PAMDARTSDataType, or this cast throws.
		PAMDARTSDataType dataType = (PAMDARTSDataType) this.dataType;
		dataType.setTargets(pamTargets, dartsTargets);
	}
	
	/**
	 * Sets the target directories. If this fails, it returns null.
	 * @param propertyName the property holding the comma-separated target directories
	 * @return the target directories, or null on failure
	 */
	private Path[] setTargets(String propertyName) {
		String string = CyflexLib.getProperty(propertyName);
		if (string==null || string.isEmpty()) {
			System.err.println("Property file property '" + propertyName + "' is not set and must be.");
		} else {
			// Items are split on commas with any spaces around them, so "a , b,c" gives a, b and
			// c. Item i serves source group i.
			String[] targetNames = string.split(" *, *");
			if (targetNames.length != sourceDirectories.length) {
				System.err.println("Property file property '" + propertyName + "' value '" + string + "'"
						+ " must have "+ sourceDirectories.length + " items corresponding to PAMdatapoint, PAMheader and mua_data.");
			} else {
				Path[] targets = new Path[targetNames.length];
				boolean failure = false;
				for (int i=0; i<targets.length; i++) {
					targets[i] = Paths.get(targetNames[i]);
					if (Files.exists(targets[i]) && Files.isDirectory(targets[i])) {
						// Every missing subdirectory is reported before null is returned, not only
						// the first.
						for (String s : standardDirectories) {
							Path subdirectory = targets[i].resolve(s);
							if (Files.exists(subdirectory) && Files.isDirectory(subdirectory)) continue;
							System.err.println("Property file property '" + propertyName + "' item '" + targetNames[i] + "' must contain an existing '" + s + "' directory.");
							failure = true;
						}
					} else {
						System.err.println("Property file property '" + propertyName + "' value '" + string + "'"
								+ " must point to an existing directory.");
						failure = true;
					}
				}
				if (!failure) return targets;
			}
			
		}
		return null;
	}
	
	public static void main(String[] args) {
		// Initialize the data manager
		PAMDARTSExtDatMan process = new PAMDARTSExtDatMan();
		
		// Start the data processing loop
		process.processing();
				
		System.out.println("PAM/DARTS data splitting: All done");
		System.exit(0);
	}
}
