/*
 * Moves files between local directories in a loop that never ends on its own, forwarding outbound
 * files and then filing each one when its reply arrives. main builds the object, and initialize
 * reads a properties file named on the command line plus CyflexLib properties. process then
 * repeats two passes: processOutBound copies files from ready/<cell> to the target directory and
 * moves them into hold/<cell>. processInBound reads the replies, moving held files to
 * complete/<cell> or placing error replies in hold/<cell>, and notifies the cell. A stop file is
 * checked every cycle and before each send.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.UnexpectedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;

import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * DARTSFSExtDataMan
 * Support use of DARTS server to load external files.
 * This program uses a file system connection set up as follows:
 * - A DARTS server load directory.
 * - A DARTS server response directory.
 * - Optionally a CyFlex server connection for notifying the test cell.
 * Each file found in a cell subdirectory of the ready directory is copied to a
 * temporary file in the target directory, then renamed to cell#name, and the
 * source file is moved to the hold directory.
 * 
 * The response directory is polled for reply files.  A reply ending in '.ok' moves
 * the held file to the complete directory; a reply ending in '.err' is moved back
 * into the hold directory.  In both cases the test cell is notified of the result.
 */
public class DARTSFSExtDatMan {
	/**
	 * Indices into sourceDirectories that follow the order of standardDirectories, so
	 * sourceDirectories[HOLD] is <sourceDirectory>/hold.
	 */
	public final static int READY = 0;
	public final static int HOLD = 1;
	public final static int COMPLETE = 2;
	private final static String[] standardDirectories = new String[] {"ready","hold","complete"};
	
	/**
	 * Only processInBound sets this flag. A cycle that sent files but received no replies still
	 * sleeps.
	 */
	private boolean anyProcessed;
	// Properties from configuration file.
	private Configuration config;
	private File []sourceDirectories;  // ready directory, hold directory, complete directory.
	private File stopFile;
	/**
	 * A required integer setting; initialize exits if it is missing or not a number.
	 */
	private int fileIncompleteTime;
	/**
	 * Measured in seconds, because sleep multiplies by 1000; a value of 5 pauses 5000 ms between
	 * idle cycles.
	 */
	private int interval;
	private int retryInterval;
	private static SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
	private String fromDirectoryName;
	private File fromDirectory;
	/**
	 * Held trimmed and upper-cased, or null when unset or empty; null makes isFileComplete accept
	 * every file.
	 */
	private String terminatorLine;
	/**
	 * The last path element of sourceDirectory, used only in the log line of a successful send;
	 * /data/pam gives "pam".
	 */
	private String type;
	private String toDirectoryName;
	private File toDirectory;

	// CyFlexInterface, for notifying site.
	private CyFlexInterface facade;
	/**
	 * The names of the variables notify sets; each one receives the same success or failure
	 * message.
	 */
	private String[] userVariables;
	private String successMessage;
	private String failureMessage;
	private final static String SITE_TYPE = "cyflex.extdatman.siteType";
	private final static String FAILURE_MESSAGE = "cyflex.extdatman.failureMessage";
	private final static String SUCCESS_MESSAGE = "cyflex.extdatman.successMessage";
	private final static String USER_VARIABLES = "cyflex.extdatman.notifyVariables";
	private final static String SITE = "cyflex.extdatman.site";
	private String site;
	
	private DARTSFSExtDatMan(String []args) throws Exception {
		initialize(args);
	}
	
	private void initialize(String[] args) throws Exception {
		System.out.println(getLogTimeStamp() + " Starting up");
		// Read command line specifiers.
		FileParam configFile = new FileParam("config", "Base configuration file.",
				65515, false);
	
		CmdLineHandler clh = new HelpCmdLineHandler(
			"Transfer files to the DARTS server for processing.",
			"DARTSFSExtDatMan", "DARTSTransfers",
			new Parameter[] {configFile}, null);
		clh.parse(args);
		// Checks that print and set this flag are all reported before the single exit at the end.
		// getRequiredString and getRequiredInteger instead exit at once.
		boolean failure = false;
		
		config = new Configuration(configFile.getValue().toPath());
		interval = config.getRequiredInteger("cyflex.extdatman.interval");
		toDirectoryName = config.getRequiredString("cyflex.extdatman.to_directory");
		toDirectory = new File(toDirectoryName);
		if ( !toDirectory.exists() ) {
			System.err.println("cyflex.extdatman.to_directory, " + toDirectoryName + " does not exist.");
			failure = true;
		}
		fromDirectoryName = config.getRequiredString("cyflex.extdatman.from_directory");
		fromDirectory = new File(fromDirectoryName);
		if ( !fromDirectory.exists() ) {
			System.err.println("cyflex.extdatman.from_directory, " + fromDirectoryName + " does not exist.");
			failure = true;
		}
		retryInterval = config.getRequiredInteger("cyflex.extdatman.retryInterval");
		fileIncompleteTime = config.getRequiredInteger("cyflex.extdatman.file_incomplete_time");
		stopFile = new File(config.getRequiredString("cyflex.extdatman.stopFile"));
		terminatorLine = config.getString("cyflex.extdatman.terminatorLine");
		// For example, " done " is stored as "DONE".
		terminatorLine = (terminatorLine == null || terminatorLine.isEmpty()) ? null : terminatorLine.trim().toUpperCase();
		File sourceBase = new File(config.getRequiredString("cyflex.extdatman.sourceDirectory"));
		int i=0;
		type = sourceBase.getName();
		sourceDirectories = new File[standardDirectories.length];
		for ( String s :  standardDirectories ) {
			sourceDirectories[i] = new File(sourceBase,s);
			i++;
		}
		// The ready directory must already exist, but hold and complete are created when missing;
		// makeDirectory exits with status 7 if creation fails.
		if ( !sourceDirectories[READY].exists() ) {
			System.err.println("Source directory, " + sourceDirectories[READY].getAbsolutePath() + " does not exist.");
			failure = true;
		}
		if ( !sourceDirectories[HOLD].exists() )  makeDirectory(sourceDirectories[HOLD]);
		if ( !sourceDirectories[COMPLETE].exists() )  makeDirectory(sourceDirectories[COMPLETE]);
		
		
		String string = CyflexLib.getProperty(SITE_TYPE);
		// Starts as an empty string so that, when the property is missing, the "cyflex" comparison
		// below is false instead of throwing.
		String siteType = "";
		if ( string == null ) {
			System.err.println("ExternalDataManager: No site type setting in property file: " + SITE_TYPE);
			failure = true;
		} else {
			siteType = string.toLowerCase();
		}
		// Only CyFlex sites get a notification facade.
		if ( siteType.equals("cyflex") ) {
			facade = new CyFlexInterfaceConnSrvrOrLocal();
		} else {
			facade = null;
		}
		
		string = CyflexLib.getProperty(FAILURE_MESSAGE);
		if ( string == null ) {
			System.err.println("ExternalDataManager: No setting in property file: " + FAILURE_MESSAGE);
			failure = true;
		}
		failureMessage = string;

		string = CyflexLib.getProperty(SUCCESS_MESSAGE);
		if ( string == null ) {
			System.err.println("ExternalDataManager: No setting in property file: " + SUCCESS_MESSAGE);
			failure = true;
		}
		successMessage = string;
		
		string = CyflexLib.getProperty(USER_VARIABLES);
		if ( string == null ) {
			System.err.println("ExternalDataManager: No setting in property file: " + USER_VARIABLES);
			failure = true;
			userVariables = null;
		} else {
			// Only the whole string is trimmed, so " a, b " becomes ["a", " b"], and the second
			// name keeps its leading space.
			userVariables = string.trim().split(",");
		}
		
		string = CyflexLib.getProperty(SITE);
		if ( string == null ) {
			System.err.println("ExternalDataManager: No setting in property file: " + SITE);
			failure = true;
		}
		site = string;
		
		// Every problem found above has been printed by this point, and the program ends with
		// status 7.
		if ( failure ) {
			System.err.println("Configuration failure");
			System.exit(7);
		}
		
		System.out.println(getLogTimeStamp() + " Successfully configured");
	}
	
	private void checkStopFile() {
		if ( stopFile.exists() ) {
			// The stop file is deleted before exiting; otherwise the next start would stop at its
			// first check.
			stopFile.delete();
			System.out.println(getLogTimeStamp() + " Termination request processed") ;	
			System.exit(0);
		}
	}
	
	private void process() {
		// The loop ends only through the System.exit calls in checkStopFile, sleep and
		// makeDirectory.
		for ( ; ; ) {
			checkStopFile();
			anyProcessed = false;
			processOutBound();
			processInBound();
			// When replies were handled, the next cycle starts at once to pick up more without
			// waiting.
			if ( !anyProcessed )  sleep(interval);
		}
	}

	private void processOutBound() {
		boolean firstTime = true;
		File sourceDirectory = sourceDirectories[READY];

		// getFiles returns entries oldest first, and each subdirectory name becomes the cell
		// prefix of its files.
		for ( File tcDirectory : getFiles(sourceDirectory) ) {
			if ( !tcDirectory.isDirectory() )  continue;
			if ( tcDirectory.getName().startsWith(".") )  continue;
			for ( File f : getFiles(tcDirectory) ) {
				if ( f.isDirectory() )  continue;
				if ( f.getName().startsWith(".") )  continue;
				// The first file of a pass is sent without delay; every later file in the same
				// pass, across all cells, waits 1010 ms first.
				if ( firstTime )
					firstTime = false;
				else
					try { Thread.sleep(1010); } catch ( Exception e ) {};

				processOutBoundFile(f,tcDirectory.getName(),sourceDirectories[HOLD]);
			}
		}
	}
	
	private void processOutBoundFile(File file,String cell,File holdDirectory) {
		// Files that fail the terminator check stay in ready and are retried next pass. Unreadable
		// files are moved to hold by reportProblem.
		if ( !isFileComplete(file) )  return;
		// For cell "tc12" and file "run.dat", the final name is "tc12#run.dat" and the temporary
		// name is "tc12#run.dat.XFER".
		String transferName = cell + "#" + file.getName();
		String transferNameTemp = transferName + ".XFER";
		checkStopFile();
		try {
			sendFile(file,transferName,transferNameTemp);
			System.out.println(getLogTimeStamp() + 
					" Successfully sent " + type + "/ready/" + cell + "/" + file.getName() );
		} catch ( IOException e ) {
			System.out.println(getLogTimeStamp() + 
				" I/O error on put/copy: " + e.toString());
			// After a failed send the file stays in ready/<cell>, so the next pass tries it again.
			return;
		}

		File tcDirectory = new File(holdDirectory,cell);
		// The file lands in hold/<cell>/<name>; moveFile creates hold/<cell> if needed, and
		// holdToComplete later looks for the file there.
		moveFile(file,new File(tcDirectory,file.getName()));
	}
	
	private void sendFile(File file,String transferName,String transferNameTemp)
	throws IOException {
		File targetFile = new File(toDirectoryName,transferNameTemp);
		// The data is written under the .XFER name and only then renamed, so the cell#name file
		// appears in the target directory only after the copy finishes.
		java.nio.file.Files.copy(file.toPath(), targetFile.toPath(), REPLACE_EXISTING);
		File renamedFile = new File(toDirectoryName,transferName);
		Files.move(targetFile.toPath(), renamedFile.toPath(), REPLACE_EXISTING);
	}
	
	/**
	 * Errors are logged and not thrown, so callers continue; on failure the source file stays
	 * where it was.
	 */
	private void moveFile(File from,File to) {
		if ( !from.exists() ) {
			System.out.println(getLogTimeStamp() + 
					" Copy failure, From does not exist:\n" +
					"From: " + from.getAbsolutePath() + "\n" +
					"To: " + to.getAbsolutePath());
			return;
		}
		makeDirectory(to.getParentFile());
		try {
			Files.move(from.toPath(),to.toPath(),REPLACE_EXISTING);
		} catch ( IOException e ) {
			System.out.println(getLogTimeStamp() + 
					" Copy Error: " + e.toString() + "\n" +
					"From: " + from.getAbsolutePath() + "\n" +
					"To: " + to.getAbsolutePath());
		}
	}
	
	/**
	 * Reads the whole file, keeping only its last line, and compares that line after trimming and
	 * upper-casing. With terminator "END", a last line of "  End " matches, while an empty file
	 * returns false and waits in ready.
	 */
	private boolean isFileComplete(File file) {
		if ( terminatorLine == null )  return true;
		String previousLine = null;
		try ( BufferedReader br = new BufferedReader(new FileReader(file)) ) {
			for ( String line = br.readLine() ; line != null ; line = br.readLine() )
				previousLine = line;
		} catch ( IOException e ) {
			// Moves the unreadable file from ready/<cell> to hold/<cell> and writes <name>.err
			// beside it holding the exception text.
			reportProblem(file,e.toString());
			System.out.println(getLogTimeStamp() + 
					" I/O error reading file " + file.getName()) ;
			return false;
		}
		if ( previousLine == null )  return false;
		return previousLine.trim().toUpperCase().equals(terminatorLine);
	}
	
	private void processInBound() {
		// Every entry not starting with "." counts as a reply, handled oldest first; a reply that
		// is not deleted is seen again next cycle.
		for ( File f : getFiles(fromDirectory) ) {
			if ( f.getName().startsWith(".") )  continue;
			processReplyFile(f);
			anyProcessed = true;
		}
	}
	
	private void processReplyFile(File file) {
		System.out.println(getLogTimeStamp() + " Received response file " + file.getName());
		try {
			// The ".ok" test ignores case, but the ".err" test below is case-sensitive; any other
			// name is logged and deleted.
			if ( file.getName().toLowerCase().endsWith(".ok") ) {
				holdToComplete(file);
				// The cell is the text before the first '#', so "tc12#run.dat.ok" notifies cell
				// "tc12". The boolean from notify is not checked.
				notify(site,file.getName().split("#")[0],true);
				file.delete();
			} else if ( file.getName().endsWith(".err") ) {
				processErrorFile(file);
				notify(site, file.getName().split("#")[0], false);
				file.delete();
			} else {
				System.err.println(getLogTimeStamp() + 
						" Unrecognized response file name - does not end with '.OK' or '.err'   Name: " + 
						file.getAbsolutePath());
				file.delete();
			}
		} catch (IOException e) {
			System.out.println(getLogTimeStamp() + " I/O error on processing response file: " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Notifies a test cell whether its data has been successfully loaded.
	 * 
	 * @param site the test site
	 * @param cell the test cell
	 * @param result if successful
	 * @return success
	 */
	private boolean notify(String site, String cell, boolean result) {
		// Sites without a facade need no notification.
		if ( facade == null )  return true;
		
		// Returns false without connecting if site or cell is missing; site comes from a required
		// property, so this catches an empty cell prefix such as "#x.ok".
		if ( site == null || site.isEmpty() || cell == null || cell.isEmpty() ) {
			System.err.println("Failed to notify site with results of data loading");
			return false;
		}

		try {
			// A connection is made for each notification; its result is only logged, and setValues
			// is attempted even when it is false.
			boolean ret = facade.connectConnectionServer(site, cell);
			System.out.println(new Date() + " Connected to Connection Server = " + ret);
		} catch (CyFlexException e) {
			System.out.println(new Date() + " Unable to send message to test cell, connection server error: " + e.getMessage());
			return false;
		}
		
		String [] values = new String[userVariables.length];
		for ( int i=0 ; i<values.length ; i++ )
			values[i] = (result) ? successMessage : failureMessage;			

		return facade.setValues(userVariables, values);
	}
	
	private void processErrorFile(File file) throws IOException {
		// Splitting "tc12#run.dat.err" gives ["tc12", "run.dat.err"]. A name with no '#' or more
		// than one is rejected and deleted.
		String []nameParts = file.getName().split("#");
		if ( nameParts.length != 2 ) {
			System.err.println("Unrecognized error file name format: " + file.getAbsolutePath());
			file.delete();
			return;
		}
		// The reply keeps its suffix and lands at hold/tc12/run.dat.err, beside the held run.dat.
		// If hold/tc12 is missing, Files.move throws, and processReplyFile logs the error and
		// still deletes the reply.
		Path p = sourceDirectories[HOLD].toPath().resolve(
				nameParts[0] + "/" + nameParts[1]);
		Files.move(file.toPath(),p,REPLACE_EXISTING);
	}
	
	private void holdToComplete(File file) throws IOException {
		String []nameParts = file.getName().split("#");
		if ( nameParts.length != 2 ) {
			System.err.println("Unrecognized error file name format: " + file.getAbsolutePath());
			file.delete();
			return;
		}
		// Strip the ".ok" suffix to get the name of the held file.
		Path hold = sourceDirectories[HOLD].toPath().resolve(
				nameParts[0] + "/" + nameParts[1].substring(0,nameParts[1].length()-3));
		// For "tc12#run.dat.ok", dropping the three characters ".ok" gives complete/tc12/run.dat,
		// the same relative path as the held file.
		Path complete = sourceDirectories[COMPLETE].toPath().resolve(
				nameParts[0] + "/" + nameParts[1].substring(0,nameParts[1].length()-3));
		// complete/<cell> is created here as moveFile creates hold/<cell>.
		makeDirectory(complete.getParent().toFile());
		// A missing held file is only logged; the reply is still removed, so it is not processed
		// again.
		if ( Files.exists(hold) )
			Files.move(hold,complete,REPLACE_EXISTING);
		else
			System.out.println(getLogTimeStamp() + 
					" Response received for non-existence file: " +
					hold.toString());
		// The reply is removed here. The file.delete call that follows in processReplyFile then
		// finds nothing to delete.
		Files.delete(file.toPath());
	}
	
	
	/**
	 * sleepInterval is in seconds. An interrupted sleep ends the program with status 7 rather than
	 * resuming the loop.
	 */
	private void sleep(int sleepInterval) {
		try {
			Thread.sleep(sleepInterval*1000);
		} catch ( Exception e ) {
			e.printStackTrace();;
			System.exit(7);
		}
	}
	
	static String getLogTimeStamp() {
		return logDateFormat.format(new Date());
	}
	
	private void reportProblem(File file,String message) {
		String toFileName = file.getName();
		// The cell name is taken from the parent directory, matching the ready/<cell>/<name>
		// layout scanned by processOutBound.
		String cell = file.getParentFile().getName();
		File toFile = new File(sourceDirectories[HOLD],cell+"/"+toFileName);
		moveFile(file,toFile);
		// The note takes the same hold/<cell>/<name>.err form that processErrorFile gives to error
		// replies.
		toFileName = file.getName() + ".err";
		toFile = new File(sourceDirectories[HOLD],cell+"/"+toFileName);
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(toFile));
			pw.println(message);
			pw.close();
		} catch ( IOException e ) {
			System.out.println(getLogTimeStamp() + 
					" Error writing error file:" + e) ;
			System.out.println(message) ;
			System.out.println("   for file: " + file.getAbsolutePath());
		}
	}
	
	
	/**
	 * Shared by initialize, moveFile and holdToComplete; it returns at once if the directory
	 * exists and exits with status 7 if mkdirs fails.
	 */
	static void makeDirectory(File directory) {
		if ( directory.exists() )  return;
		if ( !directory.mkdirs() ) {
			System.out.println(getLogTimeStamp() + " Can not create directory " + 
					directory.getAbsolutePath());
			System.exit(7);
		}
	}
	
	private File []getFiles(File directory) {
		File []files = directory.listFiles();
		// listFiles gives null for a missing directory, a non-directory or an I/O error; an empty
		// array lets the callers' loops simply skip.
		if ( files == null )  return new File[0];
		Arrays.sort(files,fileComparator);
		return files;
	}
	
	// Oldest first; ties broken by name.
	private static Comparator<File> fileComparator =
	new Comparator<File>() {
		public int compare(File f1,File f2) {
			if ( f1.lastModified() == f2.lastModified() )
				return f1.getName().compareTo(f2.getName());
			// Modification times of 100 and 200 give -1, so the older file sorts first.
			return (f1.lastModified() < f2.lastModified()) ? -1 : 1;
		}
		
		public boolean equals(Object o1) {
			return true;
		}
	};
	
	/**
	 * Wraps the Properties loaded from the command-line file; the required getters print a message
	 * and exit with status 7 instead of returning bad values.
	 */
	private static class Configuration {
		private File [][]sourceDirectories;
		private Properties properties  = new Properties();
		
		Configuration(Path configPath) throws Exception {

			// The file is decoded with the platform default charset before Properties.load parses
			// it.
			try ( BufferedReader reader = Files.newBufferedReader(configPath, Charset.defaultCharset()) ) {
				properties.load(reader);
			}
		}
		
		String getString(String propertyName) {
			// Returns null when the key is absent, so the caller decides whether the value
			// matters.
			return (String)properties.get(propertyName);
		}
		String getRequiredString(String propertyName) {
			String property = (String)properties.get(propertyName);
			// A value made only of whitespace counts as missing; a valid value is returned
			// untrimmed.
			if ( property == null || property.trim().isEmpty() ) {
				System.err.println("Missing required property value for " + propertyName);
				System.exit(7);
			}
			return property;
		}
		int getRequiredInteger(String propertyName) {
			String property = (String)properties.get(propertyName);
			if ( property == null || property.trim().isEmpty() ) {
				System.err.println("Missing required property value for " + propertyName);
				System.exit(7);
			}
			try {
				// Properties.load keeps trailing spaces, so a value of "5 " fails here and exits
				// as invalid.
				return Integer.parseInt(property);
			} catch ( NumberFormatException e ) {
				System.err.println("Invalid integer value for property " + propertyName);
				System.exit(7);
			}
			return 0;
		}
	}
	
	public static void main(String[] args) throws Exception {
		UnexpectedException.installHandler();
		DARTSFSExtDatMan program = new DARTSFSExtDatMan(args);
		// process returns only by exiting the program.
		program.process();
		System.out.println(getLogTimeStamp() + " Normal termination.");
	}
}
