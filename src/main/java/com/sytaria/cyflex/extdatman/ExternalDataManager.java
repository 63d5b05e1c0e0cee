/*
 * Polls one or more source directories, each with ready, hold and complete subdirectories, for
 * data files under ready/<testcell>. A file whose last line starts with the configured terminator
 * line is handed to a pluggable DataType. The constructor reads and checks all properties,
 * aborting with status 7 on any problem, and initializes the data type only after the directory
 * table exists. processing sleeps for the interval, repeats findFiles passes until one does
 * nothing, and stops when the data type reports termination. Each file then moves to
 * hold/<testcell> or complete/<testcell> according to the result code.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/**
 * The external data manager readerThread constantly looks for new files to appear in the source
 * directories, processes them as needed, and archives them upon completion. Transfer types for which
 * interfaces have been writtten can be selected as options in the property file. Programmers can write
 * their own transfer types as needed.
 */
public class ExternalDataManager {
	private static final String DATA_TYPE = "cyflex.extdatman.dataType";
	private static final String INTERVAL = "cyflex.extdatman.interval";
	private static final String SOURCE_DIRECTORIES = "cyflex.extdatman.sourceDirectories";
	private static final String SITE_TYPE = "cyflex.extdatman.siteType";
	private static final String TERMINATOR_LINE = "cyflex.extdatman.terminatorLine";
	private static final String RETRY_INTERVAL = "cyflex.extdatman.retryInterval";
	private static final String STOP_FILENAME = "cyflex.extdatman.stopFile";
	private static final String SORT_FILES = "cyflex.extdatman.sortFiles";
	/**
	 * Column indexes into each row of sourceDirectories.
	 */
	protected static final int READY = 0;
	static final int HOLD = 1;
	static final int COMPLETE = 2;
	/**
	 * Not final because a data type's initialize may change it, as the emissions type does by
	 * sending successful files to hold.
	 */
	static int SUCCESSFUL_PROCESSING_TARGET = COMPLETE;
	static String SUCCESSFUL_PROCESSING_MESSAGE = "Processing successful.";
	protected static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	protected static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	protected boolean sortFiles = false;
	/**
	 * One row per configured source directory, with columns READY, HOLD and COMPLETE.
	 */
	File[][] sourceDirectories;
	int interval;
	int retryInterval;
	HashSet<String> testcells;
	protected String terminatorLine;
	DataType dataType;
	String siteType;
	String stopFilename;
	File stopFile;

	/**
	 * Constructor for the ExternalDataManager class
	 */
	public ExternalDataManager() {
		outputDate();
		System.out.println("ExternalDataManager: Starting up.");
		System.out.println("Started as " + ManagementFactory.getRuntimeMXBean().getName());
		// Both properties are given in seconds; a value of 5 becomes 5000 ms for Thread.sleep.
		retryInterval = getIntegerProperty(RETRY_INTERVAL, "retry interval") * 1000;
		interval = getIntegerProperty(INTERVAL, "interval") * 1000;
		String value = CyflexLib.getProperty(SOURCE_DIRECTORIES);
		if (value == null)
			abort("ExternalDataManager: No source directories in property file: " +
					SOURCE_DIRECTORIES);
		String[] directoryNames = value.split(",");
		prepareDirectories(directoryNames);
		value = CyflexLib.getProperty(SITE_TYPE);
		if (value == null)
			abort("ExternalDataManager: No site type setting in property file: " +
					SITE_TYPE);
		siteType = value.toLowerCase();
		if (!(siteType.equals("cyflex") || siteType.equals("other")))
			abort("ExternalDataManager: Invalid value for " + SITE_TYPE + ": " + value);
		stopFilename = CyflexLib.getProperty(STOP_FILENAME);
		if (stopFilename == null)
			abort("ExternalDataManager: No stop execution file has been specified in property file: " +
					STOP_FILENAME);
		// A stop file that already exists at startup is removed, so it does not count as a stop
		// request.
		stopFile = new File(stopFilename);
		// Delete file if it exists.
		if (stopFile.exists())
			stopFile.delete();
		value = CyflexLib.getProperty(DATA_TYPE);
		if (value == null)
			abort("ExternalDataManager: No data type value in property file: " +
					DATA_TYPE);
		dataType = DataTypeFactory.getDataType(value);
		if (dataType == null)
			abort("ExternalDataManager: Unrecognized transfer type in property file: " +
					value);
		dataType.setSiteType(siteType);
		dataType.setStopFilename(stopFilename);
		// Called only after the directories, site type and stop filename are set; a non-null
		// return is an error message.
		value = dataType.initialize(sourceDirectories);
		if (value != null)
			abort("ExternalDataManager: Initialization failed.: " + value);
		terminatorLine = CyflexLib.getProperty(TERMINATOR_LINE);
		if (terminatorLine == null)
			abort("ExternalDataManager: No terminator line in property file: " +
					TERMINATOR_LINE);
		// Upper-cased once so that fileComplete can compare without regard to case.
		terminatorLine = terminatorLine.toUpperCase();
		value = CyflexLib.getProperty(SORT_FILES);
		if (value != null && value.equalsIgnoreCase("true"))
			sortFiles = true;
		// Testcell directories whose hold and complete subdirectories are known to exist.
		testcells = new HashSet<String>(100);
	}

	/**
	 * Each wake-up calls findFiles until a pass returns false, then sleeps for the interval again.
	 */
	public void processing() {
		for (;;) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				abort("ExternalDataManager: interrupted exception.: " + e);
			}
			// If stop file is found, remove it, terminate transfer type, and end execution.
			if (dataType.isTerminated()) {
				File stopFileToRemove = new File(stopFilename);
				stopFileToRemove.delete();
				dataType.terminate();
				break;
			}
			while (findFiles())
				;
		}
	}

	/**
	 * Repeatedly find files to process
	 */
	boolean findFiles() {
		// The data type's connection opens at the first complete file, stays open for the whole
		// pass and is closed before returning.
		boolean oneProcessed = false;
		boolean connectionSet = false;
		for (int i = 0; i < sourceDirectories.length; ++i) {
			// Only subdirectories of ready are scanned; plain files directly in ready are ignored.
			File[] testcellFiles = sourceDirectories[i][READY].listFiles();
			if (testcellFiles == null)
				continue;
			for (int j = 0; j < testcellFiles.length; ++j) {
				if (testcellFiles[j].getName().startsWith("."))
					continue;
				if (!testcellFiles[j].isDirectory())
					continue;
				// Makes sure hold/<testcell> and complete/<testcell> exist before moveFile targets
				// them.
				checkTestcellDirectories(testcellFiles[j], i);
				File[] files = testcellFiles[j].listFiles();
				if (sortFiles && files.length > 1) {
					files = sortFiles(files);
				}
				for (int k = 0; k < files.length; ++k) {
					if (files[k].getName().startsWith("."))
						continue;
					// A file still being written lacks the terminator line and is left for a later
					// pass.
					if (!fileComplete(files[k]))
						continue;
					if (dataType.isTerminated()) {
						if (connectionSet)
							dataType.closeConnection();
						return false;
					}
					outputDate();
					System.out.println(simpleTimeFormat.format(new Date()) + " Processing file: " +
							files[k].getAbsolutePath());
					// Process the file until we succeed or have a processing error condition.
					for (;;) {
						// Reopens the connection after a connection error has closed it.
						if (!connectionSet) {
							dataType.openConnection();
							connectionSet = true;
						}
						int result = dataType.process(files[k], sourceDirectories[i][HOLD]);
						if (result == DataType.SUCCESSFUL) {
							oneProcessed = true;
							moveFile(files[k], sourceDirectories[i][SUCCESSFUL_PROCESSING_TARGET]);
							System.out.println(simpleTimeFormat.format(new Date()) + " " + SUCCESSFUL_PROCESSING_MESSAGE);
							break;
						}
						if (result == DataType.DATA_ERROR) {
							moveFile(files[k], sourceDirectories[i][HOLD]);
							System.out.println(simpleTimeFormat.format(new Date()) + " Processing unsuccessful.");
							break;
						}
						// The same file is retried until it gets another code or termination is
						// requested during the wait.
						if (result == DataType.CONNECTION_ERROR) {
							System.out.println(simpleTimeFormat.format(new Date()) + " Communications error - retrying.");
							// Sleep and retry.
							try {
								if (connectionSet) {
									dataType.closeConnection();
									connectionSet = false;
								}
								Thread.sleep(retryInterval); // Value defined in property file
							} catch (InterruptedException e) { }
							if (dataType.isTerminated())
								return false;
							continue;
						}
						moveFile(files[k], sourceDirectories[i][HOLD]);
						System.out.println(simpleTimeFormat.format(new Date()) + " Processing unsuccessful: " +
								"Unrecognized result code:" + result);
						// In an abundance of caution, if we get a result we don't recognize, move it out and don't
						// process it again.
						break;
					}
				}
			}
		}
		// Because of the short-circuit, supplementalProcessing runs only in a pass where no file
		// was transferred. A busy pass returns true, and replies are handled on the next pass. It
		// runs while the connection is still open.
		oneProcessed = oneProcessed || dataType.supplementalProcessing(sourceDirectories);
		if (connectionSet) {
			dataType.closeConnection();
			connectionSet = false;
		}
		return oneProcessed;
	}

	/**
	 * Sort files alphabetically by path.
	 */
	protected File[] sortFiles(File[] files) {
		// Sorts the absolute paths and rebuilds the array in place. The order is by character, so
		// run10.dat comes before run2.dat.
		String[] fileNames = new String[files.length];
		int k;
		for (k = 0; k < fileNames.length; ++k)
				fileNames[k] = files[k].getAbsolutePath();
		Arrays.sort(fileNames);
		for (k = 0; k < fileNames.length; ++k)
			files[k] = new File(fileNames[k]);
		return files;
	}
	protected boolean fileComplete(File file) {
		String previousLine;
		// Reads the whole file to keep only its last line. An empty file or an I/O error counts as
		// incomplete. With terminator END, a last line of "End of test" matches.
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			previousLine = null;
			String line = br.readLine();
			while (line != null) {
				previousLine = line;
				line = br.readLine();
			}
		} catch (IOException e) {
			outputDate();
			System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: I/O error checking a file for the terminator line: " +
					e);
			return false;
		}
		if (previousLine == null)
			return false;
		return previousLine.toUpperCase().startsWith(terminatorLine);
	}

	/**
	 * Creates hold/<testcell> and complete/<testcell> once for each source directory.
	 */
	void checkTestcellDirectories(File testcellDirectory, int sourceDirectoryIndex) {
		// The cache key is the full ready path, so the same testcell name under two source
		// directories is checked once for each.
		String directoryName = testcellDirectory.getAbsolutePath();
		int index = directoryName.lastIndexOf(File.separatorChar);
		String testcellName = directoryName.substring(index + 1);
		if (testcells.contains(directoryName))
			return;
		File directory = new File(sourceDirectories[sourceDirectoryIndex][HOLD], testcellName);
		if (!directory.exists()) {
			if (!directory.mkdir())
				abort("ExternalDataManager: Unable to create directory: " +
						directory.getAbsolutePath());
		}
		directory = new File(sourceDirectories[sourceDirectoryIndex][COMPLETE], testcellName);
		if (!directory.exists()) {
			if (!directory.mkdir())
				abort("ExternalDataManager: Unable to create directory: " +
						directory.getAbsolutePath());
		}
		testcells.add(directoryName);
	}

	/**
	 * Keeps the last two path parts, so /base/ready/cell7/run1.dat moved to /base/hold becomes
	 * /base/hold/cell7/run1.dat. On failure the file stays in ready and is seen again on a later
	 * pass.
	 */
	protected void moveFile(File fromFile, File toDirectory) {
		String filename = fromFile.getAbsolutePath();
		int index = filename.lastIndexOf(File.separatorChar);
		index = filename.lastIndexOf(File.separatorChar, index - 1);
		// Trim filename to just testcell and data filename parts.
		File dest = new File(toDirectory, filename.substring(index + 1));
		try {
			Files.move(fromFile.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			outputDate();
			System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Unable to rename file: " +
					fromFile.getAbsolutePath());
			System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: To name: " + dest.getAbsolutePath());
			System.out.println(simpleTimeFormat.format(new Date()) + " ExternalDataManager: Error: " + e.getMessage());
			return;
		}
	}

	public void outputDate() {
		System.out.println(CyflexLib.lineSeparator + simpleDateFormat.format(new Date()));
	}

	private void prepareDirectories(String[] directoryNames) {
		// Each entry and its ready, hold and complete subdirectories must exist, or the manager
		// aborts.
		sourceDirectories = new File[directoryNames.length][3];
		File baseDirectory;
		for (int i = 0; i < directoryNames.length; ++i) {
			baseDirectory = new File(directoryNames[i].trim());
			validateDirectory(baseDirectory);
			sourceDirectories[i][READY] = new File(baseDirectory, "ready");
			validateDirectory(sourceDirectories[i][READY]);
			sourceDirectories[i][HOLD] = new File(baseDirectory, "hold");
			validateDirectory(sourceDirectories[i][HOLD]);
			sourceDirectories[i][COMPLETE] = new File(baseDirectory, "complete");
			validateDirectory(sourceDirectories[i][COMPLETE]);
		}
	}

	private void validateDirectory(File directory) {
		if (!directory.exists())
			abort("ExternalDataManager: Directory does not exist: " + directory.getAbsolutePath());
		if (!directory.isDirectory())
			abort("ExternalDataManager: Directory is not a directory: " + directory.getAbsolutePath());
	}

	/**
	 * Ends the JVM with status 7, so code after an abort call does not run.
	 */
	private void abort(String message) {
		outputDate();
		System.out.println("Aborting ...");
		System.out.println(message);
		System.exit(7);
	}

	private int getIntegerProperty(String property, String name) {
		String value = CyflexLib.getProperty(property);
		if (value == null)
			abort("ExternalDataManager: No " + name + " value in property file: " +
					property);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			abort("ExternalDataManager: Bad " + name + " from property file: " +
					property);
		}
		// Reached only if abort returns.
		return -1;
	}

	public static void main(String[] args) {
		ExternalDataManager process =  new ExternalDataManager();
		process.processing();
		System.out.println("ExternalDataManager: All done");
		// Status 0 marks a normal stop; failures exit with 7 through abort.
		System.exit(0);
	}
}
