package com.sytaria.cyflex.htp.tri;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class gets an ECM configuration file.
 */

public class ECMConfigurationFileField extends AttachmentsFileField {

	/**
	 * This method initializes the field with a filter for ECM configuration files.
	 */
	public ECMConfigurationFileField() {
		super();
		// Restricts the chooser to .e2m and .ecfg files; see LocalFileFilter.
		super.setFileFilter(new LocalFileFilter());
	}

	/**
	 * This method checks the validity of the specified file
	 * name.
	 *
	 * @param fileNameIn
	 *        the file name to be checked
	 * @return
	 *   true if the file name is valid.
	 */
	@Override
	public boolean valid(String fileNameIn) {
		
		// Validate the file in the Attachments directory.
		String fileName = fileNameIn;
		boolean result = super.valid(fileName);
		if ( ! result) {
			message = fileName + " not located in the attachments directory as expected.";
			return false;
		}
		
		File file = new File(fileName);
		
		// Use the copy in the attachments directory if the name has no path separator and that copy exists.
		File attachmentsFile = new File (mediator.getBaseData().getAttachmentsDirectory(), file.getName());
		if (! fileName.contains(File.pathSeparator)  &&  attachmentsFile.exists()) {
			fileName = attachmentsFile.getAbsolutePath();
		}
		// Passing true reads synchronously, so the error lookup on the next line sees this file's
		// result.
		mediator.getEcmFileDataManager().setECMFile(fileName, true);
		// A null message means no error was recorded for this name, so the file is accepted.
		message = mediator.getEcmFileDataManager().getECMFileDataErrors(fileName);
		return (message == null);
	}
	
	/**
	 * This class accepts only the file names we want.
	 */
	private static class LocalFileFilter extends FileFilter {
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			// The suffix match is case-sensitive. Directories are accepted so the user can browse
			// into them.
			return f.getName().endsWith(".e2m") || f.getName().endsWith(".ecfg");
		}
	
		@Override
		public String getDescription() {
			return "*.e2m, *.ecfg";
		}
	}
}
