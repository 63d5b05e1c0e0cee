package com.sytaria.cyflex.applications.cummins_transfers;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;
import com.sytaria.cyflex.utilities.UnexpectedException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * The external file transfer application. The perpose of this application is to
 * process files from sources (upstream files) and transfer those files to the
 * proper destinations (downstream files).
 * 
 * Upstream files can be of two types:
 * - Transfer files: These are files that are pased to downstream systems "as-is".
 * - Data files: These are files that have specific formattign constraints and 
 *               may require conversion to fit the downstream system's 
 *               requirements. These files have additional processing done
 *               by processor objects.
 *               Data files are identified by the a configuration data_type,
 *               entry in the data types configuration file.
 */
public class external_file_transfer {

	/**
	 * Indexes of the '#'-separated fields coded into transfer file names.
	 */
	private static final int SITE  = 0;
	protected static final int CELL  = 1;
	protected static final int TYPE  = 2;
	protected static final int FILE  = 3;

	/**
	 * Constant to indicate files are ready to be sent.
	 */
	public static final int READY = 0;
	
	/**
	 * Constant to indication the hold flag is set for the file.
	 * No processing should be done on this file until the hold
	 * flag is removed.
	 */
	public static final int HOLD = 1;
	
	/**
	 * Constant to indication the reply file has come back 
	 * indicating the file was successfully processed and
	 * no additional processing if required.
	 */
	public static final int COMPLETE = 2;
	
	/**
	 * Indicator that a file was actually processed on this pass to 
	 * prevent sleeping.
	 */
	private boolean anyProcessed;
	
	/**
	 * Notes that the sftp connection should be kept active. If true,
	 * old connections are used, if false, connections to the master server
	 * are reopened as needed.
	 */
	private boolean holdSftpConnection = true;
	
	/**
	 * Indicates an sftp connection has been established.
	 */
	private boolean sftpConnected = false;
	
	/**
	 * Set when a restart has been requested. The main loop runs process
	 * again while this is set.
	 */
	protected boolean restart = true;

	/**
	 * Indicates if the program is to run in test mode or not. In test mode,
	 * data type processors are run in their test mode.
	 */
	private boolean test;

	/**
	 * The configuration information to used. Created from the configuraion file.
	 */
	protected Configurations configs;

	/**
	 * The current sftp channel being used, if any.
	 */
	protected ChannelSftp channel;

	/**
	 * Temporary directory used for file processing.
	 */
	private File tmpDir = new File(System.getProperty("java.io.tmpdir"));

	/**
	 * The current session being used, if any.
	 */
	private Session session;

	/**
	 * Date stamp formatting for log messages.
	 */
	private static SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SS");
	
	/**
	 * Date stamp formatting for file names.
	 */
	private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");

	/**
	 * Regex expression to convert any characters that Windoze file systems don't 
	 * like to underscores. Mostly a problem with file that traverse between
	 * OS's unfortunately.
	 */
	private static final String badFileNamePattern = "[\\x3f\\x21\\x3c\\x3e\\x7c\\x5c\\x2f\\x22\\x27\\x25\\x2a\\x3a]";

	/**
	 * The arguments passed during construction. Only used for initialization.
	 */
	private String[] args;

	/**
	 * Construtor.
	 * @param args
	 */
	protected external_file_transfer(final String[] args) {
		this.args = args;
		initialize();
	}

	/**
	 * Initialize the program. This must be done before starting processing.
	 */
	private void initialize() {

		System.out.println(getLogTimeStamp() + " Starting up");

		// Read in the arguments and set up a command line handler
		BooleanParam testMode = new BooleanParam("test", "Run in test mode.", true);
		FileParam configFile = new FileParam("config", "Base configuration file.", 65515, false);
		FileParam dataTypeFile = new FileParam("data_types",
				"Recognized received data types file.", 65515, true);
		BooleanParam holdSftpMode = new BooleanParam("hold_sftp_connection", "Hold SFTP connections.");
		CmdLineHandler clh = new HelpCmdLineHandler(
				"Transfer files between external sites.",
				"external_file_transfer",
				"External data file transfers",
				new Parameter[] { testMode, configFile, dataTypeFile, holdSftpMode },
				null);
		clh.parse(args);

		// Parse the configuration files
		try {
			configs = new Configurations(configFile.getValue(), dataTypeFile.isSet() ? dataTypeFile.getValue() : null);
		} catch (Exception e) {
			System.err.println("Unable to read a configuration file:\n" + e.toString());
			e.printStackTrace();
			System.exit(7);
		}

		test = testMode.isSet();

		// Set master connection flag
		if (holdSftpMode.isSet()) {
			holdSftpConnection = holdSftpMode.isTrue();
		}
		if (!holdSftpConnection) {
			sftpConnected = false;
		}

		System.out.println(getLogTimeStamp() + " Successfully configured");
	}

	/**
	 * Check to see if termination has been requested by the presence of a flag file.
	 * If present, delete the flag file and terminate. First close the sftp connection.
	 */
	private void checkStopFile() {
		if (checkFile(configs.getStopFile(), "Termination request processed")) {
			System.exit(0);
		}
	}

	/**
	 * Prepares for a hard reset by checking for a restart flag file. If it exists, 
	 * delete the file.
	 */
	private void checkRestartFile() {
		restart = checkFile(configs.getRestartFile(), "Restart request processed");
	}

	/**
	 * Checks to see if a given file exist. If it does exist, delete it, close
	 * the sftp connection and write a status milestone.
	 * @param file The file is test.
	 * @param message The status message to write out.
	 * @return Flag indicating if the file existed.
	 */
	private boolean checkFile(final File file, final String message) {
		if (file.exists()) {
			file.delete();
			closeConnection();
			System.out.println(getLogTimeStamp() + " " + message);
			return true;
		}
		return false;
	}

	/** 
	 * The method called from main that actually processes files. Calls processOutBound and
	 * processInBound repeatedly, sleeping when nothing was processed, until a stop or
	 * restart is requested.
	 */
	protected void process() {
		
		if (holdSftpConnection) {
			getConnection();
			System.out.println(getLogTimeStamp() + " Connection obtained.");
		}

		while (true) {

			checkStopFile();
			checkRestartFile();

			if (restart) {
				return;
			}

			if (!holdSftpConnection && !sftpConnected) {
				getConnection();
			}

			anyProcessed = false;

			processOutBound();
			processInBound();

			if (!anyProcessed) {
				if (!holdSftpConnection && sftpConnected) {
					closeConnection();
				}

				// sleep
				sleep(configs.getInterval());
			}
		}
	}

	/**
	 * Process out bound files for all configuration sites.
	 */
	protected void processOutBound() {
		for (Configurations.SiteConfiguration siteConfig : configs.getSiteConfigs()) {
			boolean firstTime = true;
			for (int i = 0; i < siteConfig.getSourceDirectories().size(); i++) {

				File sourceDirectory = siteConfig.getSourceDirectories().get(i)[0];
				String type = sourceDirectory.getParentFile().getName();
				if (sourceDirectory.listFiles() != null) {
					for (File tcDirectory : sourceDirectory.listFiles()) {
						if (!tcDirectory.isDirectory()) {
							continue;
						}
						if (tcDirectory.getName().startsWith(".")) {
							continue;
						}
						for (File f : getFiles(tcDirectory)) {
							if (f.isDirectory()) {
								continue;
							}
							if (f.getName().startsWith(".")) {
								continue;
							}
							if (firstTime) {
								firstTime = false;
							} else {
								try {
									// Pause a little over a second between files.
									Thread.sleep(1010);
								} catch (Exception e) {
								}
							}
							processOutBoundFile(f, type, siteConfig, tcDirectory.getName(), siteConfig.getSourceDirectories().get(i)[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * The method to send out bound files.
	 * @param file The file to send.
	 * @param type The file type.
	 * @param siteConfig The configuration specific to this file.
	 * @param cell The TC ID associated with this file.
	 * @param holdDirectory Sent files are moved to holdDirectory/cell/file.
	 */
	private void processOutBoundFile(File file, String type, Configurations.SiteConfiguration siteConfig, String cell, File holdDirectory) {

		// Make sure the file is complete, no partial files.
		if (!isFileComplete(file, type, siteConfig.getProblemsDirectory())) {
			return;
		}

		// Check for bad characters
		file = badCharacterCheck(file);
		if (file == null) {
			return;
		}

		String transferName = configs.getSiteName() + "#" + cell + "#" + type + "#"
				+ file.getName() + ".gz";

		while (true) {

			checkStopFile();
			File transferFile = null;
			try {

				if (!holdSftpConnection && !sftpConnected) {
					getConnection();
				}

				transferFile = new File(tmpDir, transferName);
				CyflexLib.copyAnyFile(file, false, transferFile, true);
				channel.put(transferFile.getAbsolutePath(), siteConfig.getToDirectory() + "/" + transferName);

				System.out.println(getLogTimeStamp() + " Successfully sent " 
						+ type + "/ready/" + cell + "/" + file.getName());

				transferFile.delete();

			} catch (SftpException e) {
				System.out.println(getLogTimeStamp() + " Put failure: " + e.toString());
				System.out.println(getLogTimeStamp() + " From: " + transferFile.getAbsolutePath());
				System.out.println(getLogTimeStamp() + " To: " + siteConfig.getToDirectory() + "/" + transferName);
				sleep(configs.getRetryInterval());
				closeConnection();
				getConnection();
				continue;
			} catch (IOException e) {
				System.out.println(getLogTimeStamp() + " I/O error on put/copy: " + e.toString());
				return;
			}
			break;
		}

		File tcDirectory = new File(holdDirectory, cell);
		moveFile(file, new File(tcDirectory, file.getName()));
	}
	
	/**
	 * To avoid issues when the extract files are moved back and forth between Linux and Windoze
	 * systems, strip out any bad Windoze file name characters and substitute underscores ('_').
	 * If the name is changed, the file is renamed in place and the new file is returned.
	 * If unable to rename, the file is deleted and null is returned.
	 * @param file The file to check.
	 * @return file - if name unchanged, new file name if name changed, null if unable to rename file, and file deleted.
	 */
	private File badCharacterCheck(File file) {

		String originalName = file.getName(); 
		String newName = originalName.replaceAll(badFileNamePattern, "_");
		if (originalName.equals(newName)) {
			return file;
		}
		File newFile = new File(file.getParentFile(), newName);
		CopyOption[] options = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING };

		// And rename it if possible;
		try {
			System.out.println(getLogTimeStamp() + " Renaming " + originalName + " to " + newName);
			Files.move(file.toPath(), newFile.toPath(), options);
		} catch (IOException e) {
			System.out.println(getLogTimeStamp() + "Unable to rename file " + originalName
					+ ". Removing it: " + e);
			file.delete();
			newFile = null;
		}

		return newFile;
	}

	/**
	 * Move file process.
	 * 1. If the from file does not exist, a message is logged and nothing is moved.
	 * 2. Ensures the target directory exists.
	 * 3. The file is moved, if the target exists, it is replaced.
	 * @param from The from file.
	 * @param to The to file.
	 */
	private void moveFile(File from, File to) {

		if (!from.exists()) {
			System.out.println(getLogTimeStamp() + " Copy failure, From does not exist:\nFrom: "
					+ from.getAbsolutePath() + "\nTo: " + to.getAbsolutePath());
			return;
		}

		makeDirectory(to.getParentFile());
		
		try {
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			System.out.println(getLogTimeStamp() + " Copy Error: " + e.toString() 
					+ "\nFrom: " + from.getAbsolutePath()
					+ "\nTo: " + to.getAbsolutePath());
		}
	}

	/**
	 * Checks a data file to ensure it is complete. This is determined by two factors:
	 * 1. The file's age; a file unmodified for longer than the configured incomplete
	 *    time is reported as a problem.
	 * 2. For data types with a termination string, the last line of the file must
	 *    start with it.
	 * Otherwise incomplete files are left in place and will be rechecked on the next cycle.
	 * @param file The file to check.
	 * @param type The type of data file, indicates the sppropriate listing 
	 *        information if any.
	 * @param problemsDirectory The directory where incomplete file should be
	 *        put when the age is known to be unreasonable.
	 * @return Completeness flag.
	 */
	private boolean isFileComplete(File file, String type, File problemsDirectory) {

		Configurations.DataType dataType = configs.getDataType(type);

		if (dataType == null) {
			return true;
		}

		if (dataType.getTerminationString() == null) {
			return true;
		}

		// Get the last line.
		String previousLine = null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				previousLine = line;
			}
			br.close();
		} catch (IOException e) {
			reportProblem(file, e.toString(), problemsDirectory);
			return false;
		}

		// Is the line a trailing record? An empty file can't be complete.
		if (previousLine != null && previousLine.toUpperCase().startsWith(dataType.getTerminationString())) {
			return true;
		}

		// Is the file too old?
		if ((new Date()).getTime() - file.lastModified() > configs.getIncompleteTime()) {
			reportProblem(file, "File is incomplete, no terminate line, after specified period.", problemsDirectory);
		}

		return false;
	}

	/**
	 * Process in bound files for all configuration sites.
	 */
	private void processInBound() {
		for (Configurations.SiteConfiguration siteConfig : configs.getSiteConfigs()) {
			if (!getInBoundFiles(siteConfig)) {
				continue;
			}
			for (File f : getFiles(siteConfig.getTransferDirectory())) {
				if (f.getName().startsWith(".")) {
					continue;
				}
				if (f.getName().startsWith("REPLY#")) {
					processReplyFile(f, siteConfig);
				} else {
					processInBoundTransferFile(f, siteConfig);
				}
				anyProcessed = true;
			}
		}
	}

	/**
	 * Process a reply file.
	 * @param file Te reply file.
	 * @param siteConfig The configuration to use.
	 */
	private void processReplyFile(File file, Configurations.SiteConfiguration siteConfig) {

		String[] tokens = file.getName().substring("REPLY#".length()).split("#");
		if (tokens.length <= FILE) {
			reportProblem(file, "Invalid file name.", siteConfig.getProblemsDirectory());
			return;
		}
		File[] directories = null;
		for (int i = 0; i < siteConfig.getSourceDirectories().size(); i++) {
			String type = siteConfig.getSourceDirectories().get(i)[0].getParentFile().getName();
			if (type.equals(tokens[TYPE])) {
				directories = siteConfig.getSourceDirectories().get(i);
				break;
			}
		}
		if (directories == null) {
			reportProblem(file, "Unrecognized file type.", siteConfig.getProblemsDirectory());
			return;
		}
		File holdFile = new File(new File(directories[1], tokens[CELL]), tokens[FILE]);
		if (!isWithin(directories[1], holdFile)) {
			reportProblem(file, "Invalid file name.", siteConfig.getProblemsDirectory());
			return;
		}
		String success = isReplyFileSuccessful(file, siteConfig.getProblemsDirectory());
		if (success.equals("ERROR")) {
			return;
		} else if (success.equals("SUCCESS")) {
			File completeFile = new File(new File(directories[2], tokens[CELL]), tokens[FILE]);
			moveFile(holdFile, completeFile);
			file.delete();
			System.out.println(getLogTimeStamp() + " Successfully processed reply " + file.getName().substring("REPLY#".length()));
		} else {
			File problemFile = new File(new File(directories[1], tokens[CELL]), tokens[FILE] + ".msg");
			moveFile(file, problemFile);
			System.out.println(getLogTimeStamp() + " Successfully processed reply problem "
					+ file.getName().substring("REPLY#".length()));
		}
	}

	/**
	 * Checks to see if the contents of a reply file indicates a 'SUCCESS' condition.
	 * If there is a file error, the undelying exception will be reported and "ERROR"
	 * will be returned.
	 * @param file The reply file to evaluate.
	 * @param problemsDirectory The directory the file should be put in to 
	 *        report a problem.
	 * @return "SUCCESS" for a successful file, "ERROR" for a failure to
	 *         read the reply file, "UNSUCCESSFUL" for an unsuccessful file.
	 */
	private String isReplyFileSuccessful(File file, File problemsDirectory) {

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			br.close();
			return line == null ? "UNSUCCESSFUL" : line.toUpperCase().startsWith("SUCCESS") ? "SUCCESS" : "UNSUCCESSFUL";
		} catch (IOException e) {
			reportProblem(file, "Error procoessing reply file: " + e, problemsDirectory);
			return "ERROR";
		}
	}

	/**
	 * Handle the results of processing an in bound transfer file.
	 * @param file The file processed.
	 * @param tokens The token vector for the file.
	 * @param siteConfig The sit configuration to use.
	 * @param results If null, indicates the processing was successful. If not null,
	 *        the processing failed and the string is the problem report sent back.
	 * @param dataTypeProcessing True if the file was handled by a data type processor.
	 */
	protected void inBoundFileProcessed(File file, String[] tokens, Configurations.SiteConfiguration siteConfig, String results, boolean dataTypeProcessing) {

		// Create a reply file
		File replyFile = new File(tmpDir, "REPLY#" + file.getName());
		try {
			replyFile = new File(tmpDir, "REPLY#" + file.getName());
			PrintWriter pw = new PrintWriter(new FileWriter(replyFile));
			pw.println(results == null ? "SUCCESS" : results);
			pw.close();
		} catch (IOException e) {
			System.out.println(getLogTimeStamp() + " Reply file generation failure: " + e.toString());
			file.delete();
			return;
		}

		// Send it
		boolean sent = putFile(replyFile, siteConfig);
		replyFile.delete();
		if (!sent) {
			return;
		}

		String msg;
		StringBuilder sb = new StringBuilder(100);
		if (results == null) {
			msg = dataTypeProcessing ? "Successfully processed" : "Successfully transferred";
		} else {
			msg = dataTypeProcessing ? "Failure processing" : "Failure transferring";
		}
		sb.append(getLogTimeStamp()).append(" ").append(msg).append(" file ").append(file.getName());
		System.out.println(sb.toString());
		file.delete();
	}

	/**
	 * Send a file to the master site
	 * @param file The file to send
	 * @param siteConfig The site configuiration to use.
	 * @return True if file is sent, false if not and processing is to stop.
	 */
	private boolean putFile(File file, Configurations.SiteConfiguration siteConfig) {

		while (true) {

			checkStopFile();
			try {
				File transferFile = new File(tmpDir, file.getName() + ".gz");
				CyflexLib.copyAnyFile(file, false, transferFile, true);
				channel.put(transferFile.getAbsolutePath(), siteConfig.getToDirectory() + "/" + transferFile.getName());
				transferFile.delete();
			} catch (SftpException e) {
				System.out.println(getLogTimeStamp() + " Put failure: " + e.toString());
				sleep(configs.getRetryInterval());
				closeConnection();
				getConnection();
				continue;
			} catch (IOException e) {
				System.out.println(getLogTimeStamp() + " I/O error on put/copy: "
						+ e.toString());
				return false;
			}
			break;
		}

		return true;
	}

	/**
	 * Process in bound proceeding of a data file.
	 * @param file The file to process.
	 * @param siteConfig The site configuraiton to use.
	 */
	private void processInBoundTransferFile(File file, Configurations.SiteConfiguration siteConfig) {

		String[] tokens = file.getName().split("#");
		if (tokens.length <= FILE) {
			file.delete();
			return;
		}

		String results;
		Configurations.DataType dataType = configs.getDataType(tokens[TYPE]);
		if (dataType != null) {
			results = test ? dataType.getProcessor().test(file) : dataType.getProcessor().process(file);
		} else {
			results = processTransferFile(file, tokens, siteConfig);
		}
		inBoundFileProcessed(file, tokens, siteConfig, results, dataType != null);
	}

	/**
	 * The file is simply moved to the proper directory.
	 * @param file The trasnfer file.
	 * @param tokens The token information extracted before calling.
	 * @param siteConfig The configuration to use.
	 * @return    Null if the operation was successful. 
	 *            Not null to report a problem, the contents of the returned
	 *            string is the text report.
	 */
	private String processTransferFile(File file, String[] tokens, Configurations.SiteConfiguration siteConfig) {
		File targetDirectory = new File(new File(siteConfig.getReceiveDirectory(), tokens[TYPE]), tokens[CELL]);
		File targetFile = new File(targetDirectory, tokens[FILE]);
		if (!isWithin(siteConfig.getReceiveDirectory(), targetFile)) {
			return "Invalid file name: " + file.getName();
		}
		moveFile(file, targetFile);
		return null;
	}

	/**
	 * Checks that a file lies below a base directory once the path is normalized.
	 * @param base The base directory.
	 * @param target The file to check.
	 * @return True if target is inside base.
	 */
	private static boolean isWithin(File base, File target) {
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path targetPath = target.toPath().toAbsolutePath().normalize();
		return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
	}

	/**
	 * Gets files from the master machine.
	 * @param siteConfig
	 * @return  True if files were obtained, false if not.
	 */
	private boolean getInBoundFiles(Configurations.SiteConfiguration siteConfig) {
		return getInBoundFilesGeneric(siteConfig, channel);
	}
	
	/**
	 * The implmentation of getInBoundFiles to support processing by 
	 * subclasses with connections associated with siteConfigurations.
	 * @param siteConfig
	 * @param channel
	 * @return True if files were obtained, false if not.
	 */
	@SuppressWarnings("rawtypes")
	protected boolean getInBoundFilesGeneric(Configurations.SiteConfiguration siteConfig, ChannelSftp channel) {

		Vector list = null;
		while (true) {

			checkStopFile();

			try {
				list = channel.ls(siteConfig.getFromDirectory());
			} catch (Exception e) {
				System.out.println(getLogTimeStamp() + " List failure: " + e.toString()
						+ "\nAttempting to list " + siteConfig.getFromDirectory());

				sleep(configs.getRetryInterval());
				closeConnection();
				getConnection();
				continue;
			}
			break;
		}

		if (list == null || list.size() == 0) {
			return false;
		}

		boolean anyFiles = false;
		for (Object o : list) {
			if (!(o instanceof ChannelSftp.LsEntry)) {
				continue;
			}
			String filename = ((ChannelSftp.LsEntry) o).getFilename();
			boolean isInputCompressed = filename.endsWith(".gz");
			if (filename.startsWith(".")) {
				continue;
			}
			while (true) {
				checkStopFile();

				try {
					String sourceFileName = siteConfig.getFromDirectory() + "/" + filename;
					SftpATTRS attrs = channel.lstat(sourceFileName);
					File transferFile = new File(tmpDir, filename);
					channel.get(sourceFileName, transferFile.getAbsolutePath(), null, 0);

					File targetFile = isInputCompressed ? 
							new File(siteConfig.getTransferDirectory(), filename.substring(0, filename.length() - 3))
							: new File(siteConfig.getTransferDirectory(), filename);

					CyflexLib.copyAnyFile(transferFile, isInputCompressed, targetFile, false);

					channel.rm(sourceFileName);

					targetFile.setLastModified(((long) attrs.getMTime()) * 1000);
					anyFiles = true;
					transferFile.delete();
				} catch (SftpException e) {
					if (e.toString().indexOf(" is not extractable!") >= 0) {
						// No Op
					} else if (e.toString().indexOf(" is not a valid file path") >= 0) {
						// No Op
					} else {
						System.out.println(getLogTimeStamp() + " Get/rm failure: " + e.toString());
						sleep(configs.getRetryInterval());
						closeConnection();
						getConnection();
						continue;
					}
				} catch (IOException e) {
					Thread.dumpStack();
					System.out.println(getLogTimeStamp() + " Get/copy failure: " + e.toString());
				}
				break;
			}
		}

		return anyFiles;
	}

	/**
	 * SLeep for the specified number of seconds.
	 * @param sleepInterval
	 */
	private void sleep(int sleepInterval) {
		try {
			Thread.sleep(sleepInterval * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(7);
		}
	}

	/**
	 * Establish the SFTP connection.
	 */
	private void getConnection() {

		while (true) {
			try {

				JSch jsch = new JSch();
				jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
				session = jsch.getSession(configs.getUsername(), configs.getTransferHost(), 22);
				if (configs.getProxyServer() != null) {
					if (configs.getProxyType().equals("http")) {
						ProxyHTTP proxy = new ProxyHTTP(configs.getProxyServer(), configs.getProxyPort());
						session.setProxy(proxy);
					} else {
						session.setProxy(new ProxySOCKS5(configs.getProxyServer(), configs.getProxyPort()));
					}
				}
				session.setConfig("StrictHostKeyChecking", "yes");
				session.setPassword(Encryption.decrypt(configs.getPassword()));
				session.connect();
				channel = (ChannelSftp) session.openChannel("sftp");
				channel.connect();
				sftpConnected = true;
			} catch (JSchException e) {
				e.printStackTrace();
				System.out.println(getLogTimeStamp() + " Connection failure: " + e.toString());
				if (e.toString().startsWith("Auth fail")) {
					System.exit(7);
				}
				sleep(configs.getRetryInterval());
				checkStopFile();
				continue;
			}
			break;
		}
		return;
	}

	/**
	 * Close the SFTP connection.
	 */
	private void closeConnection() {
		if (channel != null) {
			channel.exit();
		}
		if (session != null) {
			session.disconnect();
		}
		sftpConnected = false;
	}
	
	/**
	 * Generate and extended time stamp suitable for log files.
	 * @return Extended time stamp suitable for log files.
	 */
	static String getLogTimeStamp() {
		return logDateFormat.format(new Date());
	}

	/**
	 * Process for reporting a file processing problem.
	 * 1. The problematic file is moved to the problems directory as original_file_name.date.
	 * 2. A message file is generated with name: original_file_name.msg.date, that contains
	 *    the message.
	 * @param file The problematic file.
	 * @param message The problem message.
	 * @param problemsDirectory The problems directory.
	 */
	private void reportProblem(File file, String message, File problemsDirectory) {

		// Move the file
		String fileDate = fileDateFormat.format(new Date());
		String toFileName = file.getName() + "." + fileDate;
		File toFile = new File(problemsDirectory, toFileName);
		moveFile(file, toFile);

		// Generate the error message file
		toFileName = file.getName() + ".msg." + fileDate;
		toFile = new File(problemsDirectory, toFileName);
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(toFile));
			pw.println(message);
			pw.close();
		} catch (IOException e) {
			System.out.println(getLogTimeStamp() + " Error writing error file:" + e);
			System.out.println(message);
			System.out.println("   for file: " + file.getAbsolutePath());
		}
	}

	/**
	 * Make a directory and any parent directories if required. If it cannot be made,
	 * log message and terminate.
	 * @param directory
	 */
	static void makeDirectory(File directory) {

		if (directory.exists()) {
			return;
		}

        if (!directory.mkdirs()) {
        	System.out.println(getLogTimeStamp() + " Can not create directory " + directory.getAbsolutePath());
			System.exit(7);
        }
	}

	/**
	 * Get a list of files for processing. The last modified time stamp is used for 
	 * ordering, then the file names.
	 * @param directory The directory to read.
	 * @return The file list sorted with the oldest file first.
	 */
	private File[] getFiles(File directory) {
		File[] files = directory.listFiles();
		Arrays.sort(files, fileComparator);
		return files;
	}

	/**
	 * Custom sort method to order files by last modified, oldest first.
	 */
	private static Comparator<File> fileComparator = new Comparator<File>() { 

		@Override 
		public int compare(File f1, File f2) {
			return f1.lastModified() == f2.lastModified() ? 
					f1.getName().compareTo(f2.getName())
					: f1.lastModified() < f2.lastModified() ? -1 : 1;
		}

		public boolean equals(Object o1) {
			return true;
		}
	};

	/**
	 * Entry point for the program. Instance a new instance and call process.
	 * @param args
	 */
	public static void main(String[] args) {

		// Install unexpected exception handler
		UnexpectedException.installHandler();

		external_file_transfer program = new external_file_transfer(args);

		while (program.restart) {
			program.restart = false;
			program.process();
		}

		System.out.println(getLogTimeStamp() + " Normal termination.");
	}
}
