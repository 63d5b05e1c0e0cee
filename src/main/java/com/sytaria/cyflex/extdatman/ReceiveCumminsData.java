package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CopyFile;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * Retrieve Cummins Data:
 * <ul>
 * <li>Polls the incoming directory on the sftp server.</li>
 * <li>Parses the names of the received files.</li>
 * <li>Stores transfer type files in the appropriate site/cell/type directory, sends other files to pamload.</li>
 * <li>Stores files with detected errors in the problems directory.</li>
 * <li>Writes an error message if errors are detected.</li>
 * </ul>
 * 
 * Note: This program runs as a single thread.
 * 
 */
class ReceiveCumminsData {
    public static final int SUCCESSFUL = 0;
    /**
     * Indicates a file processing error. Processing can continue.
     */
    public static final int DATA_ERROR = 1;
    /**
     * Indicates a communications or file system error. Attempts
     * to continue processing will probably not be successful.
     */
    public static final int CONNECTION_ERROR = 2;

	private boolean testMode;
	
	ChannelSftp channel = null;
	private CumminsDataType cumminsType;
	private CumminsDataTypes dataTypes;
	private Date now;
	private DateFormat fileDateFormat = new SimpleDateFormat("yyMMddHHmmss");
	private DateFormat logDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
	private File errorFile;
	private int interval;
	private int errorCode;
	private int retry;
	private File baseTargetDirectory;
    private File problemsDirectory;

	private String sourceDirectory;
    private File stopFile;
	private String HELP_TEXT = "This program receives and processes files sent by \nnon-Cummins test sites.";
	private int serverPort;
	private String password;
	private String userName;
	private String sftpServer;
	private String serverHost;
	private List<String> receivedFiles;

	ReceiveCumminsData(String[] args) {
		processArguments(args);
		getConnection();
	}
	
	private void processArguments(String[] args) {

		FileParam configParam = new FileParam("config", "configuration properties file", 
				65515, false);
		BooleanParam testParam = new BooleanParam("test", "test mode", true);
		CmdLineHandler clh = new HelpCmdLineHandler(
				HELP_TEXT, 
				"ret_cummins_data",
				"Retrieve Cummins data from sft.", 
				new Parameter[] {testParam, configParam}, null);
		clh.parse(args);
		testMode = testParam.getValue();
		if (testMode) System.out.println("Running in test mode.");
		
		Properties properties = CyflexLib.readProperties(configParam.getValue().getAbsolutePath());
		if (properties == null) {
			System.out.println("Unable to read properties file: " + configParam.getValue().getAbsolutePath());
			System.exit(1);
		}
		
		interval = 1000 * Integer.parseInt(properties.getProperty("cyflex.extdatman.interval"));
		retry = 1000 * Integer.parseInt(properties.getProperty("cyflex.extdatman.retryInterval"));
		dataTypes = new CumminsDataTypes(properties.getProperty("cyflex.extdatman.cummins_data_types"));
		// Stop file -- allows for the termination of a looping process.
		String stopFileName = properties.getProperty("cyflex.extdatman.stopFile");
		stopFile = new File(stopFileName);
		if (stopFile.exists()) {
			stopFile.delete();
		}

		// Verify and set up the target directories.
		baseTargetDirectory = checkDirectoryProperty(
				properties.getProperty("cyflex.extdatman.base_target_directory"),  
		        "Bad target directory: ");

		problemsDirectory = checkDirectoryProperty(
				properties.getProperty("cyflex.extdatman.problems"), 
				"Bad problems directory: ");
		
		serverPort = Integer.parseInt(properties.getProperty("cyflex.extdatman.socketPort"));
		serverHost = properties.getProperty("cyflex.extdatman.socketServer");

		userName = properties.getProperty("cyflex.extdatman.username");
		if (userName == null || userName.isEmpty()) {
			System.err.println("cyflex.extdatman.username missing");
			System.exit(1);			
		}

		password = properties.getProperty("cyflex.extdatman.password");
		if (password == null || password.isEmpty()) {
			System.err.println("cyflex.extdatman.password missing");
			System.exit(1);			
		}

		sftpServer = properties.getProperty("cyflex.extdatman.sftp_server");
		if (sftpServer == null || sftpServer.isEmpty()) {
			System.err.println("cyflex.extdatman.sftp_server missing");
			System.exit(1);			
		}

		sourceDirectory = properties.getProperty("cyflex.extdatman.source");
		if (sourceDirectory == null || sourceDirectory.isEmpty()) {
			System.err.println("cyflex.extdatman.sourceDirectory missing");
			System.exit(1);			
		}

	}

	/**
	 * Checks the contents of a properties file entry. An error is displayed if
	 * the directory does not exist or if it is not a directory.
	 * 
	 * @param directoryName name of a directory entry from properties.
	 * @param label label for error message.
	 * @return File object corresponding to the directory name.
	 */
	private File checkDirectoryProperty(String directoryName, String label) {
		if (directoryName == null || directoryName.isEmpty()) {
			System.out.println(label + directoryName);
			System.exit(1);
		}
		File directory = new File(directoryName);
		if (!directory.exists() || !directory.isDirectory()) {
			System.out.println(directory.exists());
			System.out.println(directory.isDirectory());
			System.out.println(label);
			System.out.println(directoryName);
			System.out.println(label + directoryName);
			System.exit(2);
		}
		return directory;
	}

	/**
	 * Retrieve all entries in the source directory.
	 * 
	 * @return SUCCESSFUL if retrieval is successful.
	 * CONNECTION_ERROR if there is an I/O or connectivity error.
	 */
	private int getFiles() {
		try {
			Vector<?> files = channel.ls(sourceDirectory);
			receivedFiles = new ArrayList<String>(files.size());
			for (Object entry : files) {
				if (entry instanceof ChannelSftp.LsEntry) {
					String name = ((ChannelSftp.LsEntry) entry).getFilename();
					// Skip '.' and '..' folders
					if (!name.equals(".") && !name.equals("..")) receivedFiles.add(name);
				}
			}
		} catch (Exception e) {
			System.err.println("Error listing CFG");
			e.printStackTrace();
			return CONNECTION_ERROR;
		}
		return SUCCESSFUL;
	}


	/**
	 * Copy an entry in the source directory to the target directory.
	 * 
	 * @param sourceFile name of the file to copy.
	 * @param parts parsed name parts.
	 * @return error message if the copying is unsuccessful.  null if the copying is successful.
	 */
	private String transferFile(String sourceFile, String[] parts) {  
		File targetDirectory = new File(baseTargetDirectory, parts[0]);
		targetDirectory = new File(targetDirectory, parts[1]);
		targetDirectory = new File(targetDirectory, parts[2]);
		if (!isInside(baseTargetDirectory, new File(targetDirectory, parts[3]))) {
			return "Invalid target path for file: " + sourceFile;
		}
		if (!targetDirectory.exists()) {
			if (! targetDirectory.mkdirs()) {
				return "Unable to create target directory(s): " + targetDirectory.getAbsolutePath();
			}
		}
		targetDirectory = new File(targetDirectory, parts[3]);
		try {          
			channel.get(sourceFile, targetDirectory.getAbsolutePath());
		} catch (Exception e) {
			System.out.println("Failure to copy file: " + sourceFile);
			e.printStackTrace();
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Process a single entry in the source directory.
	 * 
	 * @param fileName name of the file to process.
	 * @return error message, if processing is unsuccessful.  
	 * null if the processing is successful.
	 */
	private String processFile(String fileName) {
		errorCode = SUCCESSFUL;
		errorFile = null;
		System.out.println("\n" + logDateFormat.format(now) + " " + fileName);
		// If the name is invalid, log the error and continue.
		String[] tokens = fileName.split("/");
		String[] parts = parseName(tokens[tokens.length - 1]);
		if (parts == null) {
			errorCode = DATA_ERROR;
			return "Invalid file name format: " + fileName;
		}
		// If the data type is not recognized, log the error and continue.
		cumminsType = dataTypes.findType(parts[2]);
		if (cumminsType == null) {
			errorCode = DATA_ERROR;
			return "Invalid data type: " + parts[2];
		}
		fileName = sourceDirectory + "/" + fileName;
		String msg;
		if (cumminsType.getTransferType().equals("transfer")) {
			msg = transferFile(fileName, parts);
			errorCode = DATA_ERROR;
		} else {
			msg = pamFile(fileName);
		}
		if (msg != null) return msg;
		// Removed from the server once filed or loaded, so that the next poll does not take it again.
		try {
			channel.rm(fileName);
		} catch (Exception e) {
			return e.toString();
		}
		System.out.println("Successful");
		return null;
	}

	/**
	 * Retrieve a file and send it to pamload. In test mode the file is only
	 * retrieved into the base target directory.
	 * 
	 * @param fileName name of the file to process.
	 * @return error message if processing is unsuccessful.  null if the processing is successful.
	 */
	private String pamFile(String fileName) {            
		// TEST
		if (testMode) {
			String targetPath = baseTargetDirectory.getAbsolutePath() + "/" + new File(fileName).getName();
			if (!isInside(baseTargetDirectory, new File(targetPath))) {
				return "Invalid target path for file: " + fileName;
			}
			try {
				channel.get(fileName, targetPath);
			} catch (Exception e) {
				return e.toString();
			}
			return null;
		}
		File pamFile = null;
		try {
			pamFile = File.createTempFile("pam", ".dat");  
			channel.get(fileName, pamFile.getAbsolutePath());
		} catch (Exception e) {
			System.out.println("Failure to copy PAM file: " + fileName);
			e.printStackTrace();
			if (pamFile != null) pamFile.delete();
			return e.getMessage();
		}
		String msg;
		try {
			msg = pamload.pamload(serverHost, serverPort, 
					new BufferedReader(new FileReader(pamFile)), 30000, 60000);
		} catch (IOException e) {
			msg = e.getMessage();
		}
		if (msg == null) {
			pamFile.delete();
			return null;
		}
		errorFile = pamFile;
		errorCode = pamload.isCommunicationsError() ? CONNECTION_ERROR : DATA_ERROR;
		return msg;
	}

	/**
	 * Parse the name of the file into 4 parts:<br/>
	 * <ol>
	 * <li>site</li>
	 * <li>cell</li>
	 * <li>type</li>
	 * <li>timestamp</li>
	 * </ol>
	 * 
	 * @param name name to be parsed.
	 * @return String array containing the 4 parts of the name, or null if there are fewer than 4 parts.
	 */
	private String[] parseName(String name) {
		String[] parts = name.split("_");
		if (parts.length < 4) return null;
		int length = 0;
		String[] results = new String[4];
		for (int i = 0; i < 3; i++) {
			results[i] = parts[i];
			length += results[i].length() + 1;
		}
		results[3] = name.substring(length);
		return results;
	}

	/**
	 * Process the entries in the source directory.
	 */
	private void process() {
		for (;;) {
			// If the STOP file exists, delete it and terminate the program.
			if (stopFile.exists()) {
				stopFile.delete();
				System.out.println("Normal termination");
				System.exit(0);
			}

			// get file list
			if (getFiles() == CONNECTION_ERROR) {
				System.out.println("Retry pause");
				sleep(retry);
				getConnection();
				continue;
			}
			for (String fileName: receivedFiles) {
				now = new Date();
				String message = processFile(fileName);
				if (message != null) {
					System.out.println("Unsuccessful");
					System.out.println(message);
					File problemFile = new File(problemsDirectory, fileName + "." + fileDateFormat.format(now));
					File messageFile = new File(problemsDirectory, 
							fileName + ".msg." + fileDateFormat.format(now));
					if (!isInside(problemsDirectory, problemFile) || !isInside(problemsDirectory, messageFile)) {
						System.out.println("Invalid problems file name: " + fileName);
					} else {
						String errors = CopyFile.copy(errorFile, problemFile);
						if (errors != null) {
							System.out.println("Unable to copy to problems directory: " + fileName);
							System.out.println(errors);
						} else if (errorCode == DATA_ERROR) {
							// Rejected and kept in the problems directory, so removed from the server too.
							try {
								channel.rm(sourceDirectory + "/" + fileName);
							} catch (Exception e) {
								System.out.println("Unable to remove from the server: " + fileName);
							}
						}
						try {
							PrintWriter pw = new PrintWriter(new FileWriter(messageFile));
							pw.println(message);
							pw.close();
						} catch (IOException e) {
							System.out.println("Error writing error message: " + e);
							System.out.println(errors);
						}
					}
					// errorFile is the temporary file a PAM file was fetched into; the problems directory keeps its copy.
					if (errorFile != null) errorFile.delete();
				}

				// If a connection error occurred, retry later.
				if (errorCode == CONNECTION_ERROR) {
					System.out.println("Retry pause");
					sleep(retry);
				}

			}

			sleep(interval);

		}
	}

	private static boolean isInside(File base, File target) {
		try {
			return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

	private void sleep(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			System.out.println("Sleep interval interrupted.");
			System.exit(1);
		}
	}

	/**
	 * Get connection to the source. Returns successful if the connection is available,
	 * connection error if there is an I/O error.
	 * 
	 * @return SUCCESSFUL if retrieval is successful.
	 * CONNECTION_ERROR if there is an I/O or connectivity error.
	 */
	private int getConnection() {
		try {
			JSch jsch = new JSch();
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			Session session = jsch.getSession(userName, sftpServer, 22);
			session.setConfig("StrictHostKeyChecking", "yes");
			session.setPassword(password);
			session.connect();

			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
		} catch (Exception e) {
			e.printStackTrace();
			return CONNECTION_ERROR;
		}
		return SUCCESSFUL;
	}


	/**
	 * Process entries in the source directory.
	 * 
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		System.out.println("Receive Cummins Data");
		ReceiveCumminsData program = new ReceiveCumminsData(args);
		program.process();
	}
}
