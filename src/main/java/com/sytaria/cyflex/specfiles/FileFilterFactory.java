/*
 * Looks up file-type settings from an XML catalogue held in a static field shared by every caller.
 * The catalogue is unmarshalled from the path under the "cyflex.home" property the first time a
 * lookup needs it, and is reused after that. Each per-type getter goes through findFileType, which
 * matches the type name without regard to case. When no entry matches, the getter returns null
 * instead of throwing, so callers must handle null.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.specfiles.cyflex_files.CyflexFileType;
import com.sytaria.cyflex.specfiles.cyflex_files.CyflexFilesType;
import com.sytaria.cyflex.utilities.CyflexLib;

public class FileFilterFactory {
	private static CyflexFilesType cyflexFiles;

	private static void initialize() {
		cyflexFiles = (CyflexFilesType) CyflexLib.unmarshallFile(
				CyflexLib.getProperty("cyflex.home") + "specfilegui/xmlfiles/cyflex_files.xml", "com.sytaria.cyflex.specfiles.cyflex_files"); 
	}
	
	public static String getSuffix(String fileType) {
		CyflexFileType cyflexFile = findFileType(fileType);
		return cyflexFile == null ? null : cyflexFile.getSuffix();
	}
	
	public static String getPrefixes(String fileType) {
		CyflexFileType cyflexFile = findFileType(fileType);
		return cyflexFile == null ? null : cyflexFile.getPrefixes();
	}
	
	/**
	 * Returns the first entry whose type equals fileType ignoring case, so "EQN" and "eqn" match
	 * the same entry; returns null when none match.
	 */
	private static CyflexFileType findFileType(String fileType) {
		if (cyflexFiles == null) initialize();
		for (CyflexFileType cyflexFile : cyflexFiles.getCyflexFile()) {
			if (cyflexFile.getType().equalsIgnoreCase(fileType)) {
				return cyflexFile;
			}
		}
		return null;
	}
	
	public static String getActivateCommand(String fileType) {
		CyflexFileType cyflexFile = findFileType(fileType);
		return cyflexFile == null ? null : cyflexFile.getActivateCommand();
	}
	
	public static String getClassName(String fileType) {
		CyflexFileType cyflexFile = findFileType(fileType);
		return cyflexFile == null ? null : cyflexFile.getClassName();
	}
	
	/**
	 * The array follows catalogue order, one name per entry, and is empty if the catalogue lists
	 * no files.
	 */
	public static String[] getFileTypes() {
		if (cyflexFiles == null) initialize();
		String[] types = new String[cyflexFiles.getCyflexFile().size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = cyflexFiles.getCyflexFile().get(i).getType();
		}
		return types;
	}
}
