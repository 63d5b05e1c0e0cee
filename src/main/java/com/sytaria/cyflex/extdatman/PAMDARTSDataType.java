package com.sytaria.cyflex.extdatman;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * This program creates copies of existing data directly from the Shared Input Directory and places them in special source 
 * directories in the PAM Input Directory and the DARTS Input Directory.
 */
public class PAMDARTSDataType extends DataType {
	private Path[] dartsTargets;
	private Path[] pamTargets;
	private String[] sourceNames;
	
	@Override
	public int process(File file, File holdDirectory) {
		// Processes one file. Because this program copies things and doesn't move them,
		// the hold directory is not used.

		Path path = file.toPath();
		// The source name is the fourth element from the end, as in <sourceName>/X/Y/file. It
		// selects index i into both target arrays.
		Path sourcePath = path.subpath(path.getNameCount()-4, path.getNameCount()-3);
		int i;
		for (i=0; i<sourceNames.length; i++) {
			if (sourcePath.toString().equals(sourceNames[i])) break;
		}
		if (i>=sourceNames.length) {
			System.err.println("Unrecognized sourceName: " + sourcePath.toString());
			System.err.println("Source file: " + file.getAbsolutePath());
			System.exit(7);
		}
		
		try {
			
			// The PAM copy is made first. Any IO failure exits with status 7, so the DARTS copy
			// may be missing.
			copy(pamTargets[i], file.toPath());
			copy(dartsTargets[i], file.toPath());
			
		} catch (IOException e) {
			System.err.println(e);
			System.exit(7);
		}
		return SUCCESSFUL;
	}

	private void copy(Path target, Path source) throws IOException {
		// Only the last two directory levels are kept, giving target/X/Y/file.
		Path t2 = target.resolve(source.subpath(source.getNameCount()-3, source.getNameCount()-1));
		if (!Files.exists(t2)) Files.createDirectories(t2);
		t2 = t2.resolve(source.subpath(source.getNameCount()-1, source.getNameCount()));
		// REPLACE_EXISTING lets a reprocessed file overwrite its earlier copy. COPY_ATTRIBUTES
		// keeps its timestamps.
		Files.copy(source, t2, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public String initialize(File[][] sourceDirectories) {
		// Get the sourcebase directory names (can be used to identify mapping to respective target directories in each category)
		sourceNames = new String[sourceDirectories.length];
		int i = 0;
		for (File[] fl : sourceDirectories) {
			// Each group must have at least one directory. Index i here lines up with index i of
			// the target arrays.
			sourceNames[i++] = fl[0].getParentFile().getName();
		}
		
		return null;
	}
	
	/**
	 * Sets the targets. The dartsTargets.length is the same as the number of source
	 * directories, and the dartsTargets[i] corresponds to the source directory sourceNames[i].
	 * 
	 * @param dartsTargets : Target directories in the DARTS Input Directory.
	 * @param pamTargets : Target directories in the PAM Input Directory.
	 */
	void setTargets(Path[] pamTargets, Path[] dartsTargets) {
		this.dartsTargets = dartsTargets;
		this.pamTargets = pamTargets;
		boolean failure = false;
		// Must be called after initialize, because sourceNames must already be set.
		if (dartsTargets.length != sourceNames.length) {
			System.err.println("Number of DARTS targets does not match number of sources.");
			failure = true;
		}
		if (pamTargets.length != sourceNames.length) {
			System.err.println("Number of PAM targets does not match number of sources.");
			failure = true;
		}
		if (failure) System.exit(7);
	}		

	

}
