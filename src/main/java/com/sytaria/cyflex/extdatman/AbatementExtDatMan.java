/*
 * Runs the abatement loader: main starts the inherited processing, and findFiles hands each ready
 * file to the data type and moves it according to the result code. Files count as complete as soon
 * as they are listed, and a moved file keeps its name in the target directory, replacing any file
 * with that name.
 */
package com.sytaria.cyflex.extdatman;

import java.io.File;
import java.util.Date;

public class AbatementExtDatMan extends ExternalDataManager {

	@Override
	protected boolean fileComplete(File f) {
		return true;
	}

	@Override
	protected void moveFile(File fromFile, File toDirectory) {
		String filename = fromFile.getAbsolutePath();
		int index = filename.lastIndexOf(File.separatorChar);
		index = filename.lastIndexOf(File.separatorChar, index);
		File dest = new File(toDirectory, filename.substring(index + 1));

		// An existing file of the same name is deleted so renameTo can move the new one there; a
		// failed rename is only logged and the file stays where it was.
		if (dest.exists()) {
			dest.delete();
		}
		if (!fromFile.renameTo(dest)) {
			outputDate();
			System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Unable to rename file: " + fromFile.getAbsolutePath());
			System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: To name: " + dest.getAbsolutePath());
		}
	}

	@Override
	boolean findFiles() {
		boolean oneProcessed = false;
		// Tracks whether this pass opened the data type's connection, so it is opened once, reused
		// across files and closed before returning.
		boolean connectionSet = false;
		for (int i=0; i<sourceDirectories.length; i++) {
			File[] testcellFiles = sourceDirectories[i][READY].listFiles();
			if (testcellFiles == null)
				continue;
			if (sortFiles && testcellFiles.length > 1) {
				testcellFiles = sortFiles(testcellFiles);
			}
			for (int j=0; j<testcellFiles.length; j++) {
				if (testcellFiles[j].getName().startsWith("."))
					continue;
				if (testcellFiles[j].isDirectory())
					continue;
				if (!fileComplete(testcellFiles[j])) {
					continue;
				}
				// Termination is checked before each file, and an open connection is closed before
				// leaving.
				if (dataType.isTerminated()) {
					if (connectionSet) {
						dataType.closeConnection();
						connectionSet = false;
					}
					return false;
				}

				outputDate();
				System.out.println(simpleTimeFormat.format(new Date()) + " Processing file: " + testcellFiles[j].getAbsolutePath());

				int result;
				// A file is retried while the result is CONNECTION_ERROR: each retry closes the
				// connection, sleeps retryInterval and reopens at the top of the loop, unless
				// termination was requested meanwhile.
				do {
					if (!connectionSet) {
						dataType.openConnection();
						connectionSet = true;
					}
					result = dataType.process(testcellFiles[j], sourceDirectories[i][HOLD]);

					if (result == DataType.SUCCESSFUL) {
						oneProcessed = true;
						moveFile(testcellFiles[j], sourceDirectories[i][SUCCESSFUL_PROCESSING_TARGET]);
						System.out.println(simpleTimeFormat.format(new Date()) + " " + SUCCESSFUL_PROCESSING_MESSAGE);
					} else if (result == DataType.DATA_ERROR) {
						// Data errors and unknown codes move the file to the hold directory, out
						// of the ready directory.
						moveFile(testcellFiles[j], sourceDirectories[i][HOLD]);
						System.out.println(simpleTimeFormat.format(new Date()) + " Processing unsuccessful.");
					} else if (result == DataType.CONNECTION_ERROR) {
						System.out.println(simpleTimeFormat.format(new Date()) + " Communications error - retrying.");
						try {
							if(connectionSet) {
								dataType.closeConnection();
								connectionSet = false;
							}
							Thread.sleep(retryInterval);
						} catch (InterruptedException ignore) {}
						if (dataType.isTerminated())
							return false;
					} else {
						moveFile(testcellFiles[j], sourceDirectories[i][HOLD]);
						System.out.println(simpleTimeFormat.format(new Date()) + " Processing unsuccessful: Unrecognized result code:" + result);
					}
				} while (result == DataType.CONNECTION_ERROR);
			}
		}
		oneProcessed = oneProcessed || dataType.supplementalProcessing(sourceDirectories);

		if (connectionSet) {
			dataType.closeConnection();
			connectionSet = false;
		}

		return oneProcessed;
	}

	public static void main(String[] args) {
		AbatementExtDatMan process = new AbatementExtDatMan();
		process.processing();
		System.out.println("Abatement data loading: All done");
		// Exits with status 0 once processing returns.
		System.exit(0);
	}
}
