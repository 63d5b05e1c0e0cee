package com.sytaria.cyflex.extdatman;

import com.cmx.hopper.socket_server.ExtractedData;
import com.cmx.hopper.socket_server.SocketServerClient;
import com.sytaria.cyflex.facade.CyFlexException;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.CyFlexInterfaceConnSrvrOrLocal;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implement the PAM SoundSense Connector 
 * data type extraction management routine.
 */
public class PAMSSLDataType extends DataType {

	/**
	 * port number for the cyflex.extdatman.socketPort property.
	 */
	private String port;

	/** 
	 * string with the socket server name for sending the data
	 */
	private String socketServer;

	/**
	 * The socketPort property string.
	 */
	private static final String SOCKET_PORT = "cyflex.extdatman.socketPort";

	/**
	 * The cyflex.extdatman.socketServer property string.
	 */
	private static final String SOCKET_SERVER = "cyflex.extdatman.socketServer";

	/**
	 * The cyflex.extdatman.testids_directory property string
	 */
	private static final String TESTIDS_DIRECTORY = "cyflex.extdatman.testids_directory";

	/**
	 * The file object of the testid directory
	 */
	private File testidDirectory;

	/**
	 * The interface for getting information through the CyFlex facade
	 * object used to communicate between programs to the CyFlex system.
	 */
	private CyFlexInterface facade;

	/**
	 * PAM notification message name
	 */
	private static final String[] userMessage = 
		{ "NOTIFY" };

	/**
	 * Shared timestamp prefix for console log lines, for example 14:03:07.250.
	 */
	private static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	/**
	 * Initialize this data type.  The 2D input directory array
	 *  is provided in case this data needs the location of files
	 *  monitored by the external data manager.
	 * @param sourceDirectories a 2D array of monitored files.
	 * @return null when successful or a failure message when unsuccessful.
	 */
	@Override
	public String initialize(File[][] sourceDirectories) {

		String portValue = CyflexLib.getProperty(SOCKET_PORT);

		if (portValue == null) {
			return "ExternalDataManager: No port number value in property file: " + SOCKET_PORT;
		}

		// The parse only checks that the port is numeric; the port is kept as the original string
		// because initializeSocketNull takes it as a string.
		try {
			@SuppressWarnings("unused")
			int portInt = Integer.parseInt(portValue);
			this.port = portValue;
		} catch (NumberFormatException nfe) {
			return "ExternalDataManager: Bad port number from property file: " + portValue;
		}

		this.socketServer = CyflexLib.getProperty(SOCKET_SERVER);

		if (socketServer == null) {
			return "ExternalDataManager: No socket server name in property file: " + SOCKET_SERVER;
		}

		// get a facade connection to the test cells if it exists
		if (siteType.equals("cyflex")) {

			// the cyflex site can send a user message, create
			//   a facade object to send the message
			this.facade = new  CyFlexInterfaceConnSrvrOrLocal();

			// obtain the testid directory
			String testidDirectoryName = CyflexLib.getProperty(TESTIDS_DIRECTORY);
			// The default directory is used only when the property is absent. The existence check
			// below applies either way.
			if (testidDirectoryName == null) {
				// we did not get a name, use the default
				testidDirectoryName = "/data/PAMtestids";
			}

			// convert this to a file object
			this.testidDirectory = new File(testidDirectoryName);
			// Only a cyflex site sets testidDirectory. Elsewhere it stays null, so processImpl
			// skips the testid update.
			if (!testidDirectory.exists()) {
				return "PAMSSLExtDatMan: Directory " + testidDirectoryName +
						" does not exist.";
			}
		} // end section for cyflex site

		// Null signals success to the caller; any string is a failure message.
		return null;
	}

	/**
	 * Processes the batch file.  The PAM output is sent to a socket which
	 *  will send the PAM output to the PAM. 
	 * @param inputFile the file to process.
	 * @param errorMessageDirectory the directory to put the error message file.
	 *  
	 * @return zero if it processed, returns 1 if it fails, or returns 2 if the
	 *  socket server could not be connected to.
	 */
	@Override
	public int process(File inputFile, File errorMessageDirectory) {

		try { 
			return processImpl(inputFile, errorMessageDirectory);
		}
		catch (IOException io) {
			io.printStackTrace();
			return DATA_ERROR;
		}
	}

	/**
	 * Process the impl. For possible SocketException
	 */
	private int processImpl(
			File inputFile, File errorMessageDirectory) throws IOException {

		BufferedReader batchReader = null;

		try {
			batchReader = 
					new BufferedReader(new FileReader(inputFile));
		} catch (FileNotFoundException fnf) {
			System.out.println(simpleTimeFormat.format(new Date()) +
					" File not found error: " + inputFile.getAbsolutePath());
			return DATA_ERROR;
		}

		// This may be null if the header cannot be read. setVariable and createErrorFile both
		// accept null.
		DataHeader dataHeader = this.getDataHeader(inputFile);

		// do the socket server processing
		PAMSSLSocketServerClient pam = new PAMSSLSocketServerClient();

		// A null socket means the server could not be reached. This returns 2 before anything is
		// sent, so no error file is written.
		Socket socket = pam.initializeSocketNull(socketServer, port);

		if (socket == null) {
			// we can't get the socket, that is ok, it could 
			//  be down.  just return the failure code
			batchReader.close();
			return CONNECTION_ERROR;  // !!!! exit here
		}

		ExtractedData ed;
		String lastMessage = null;
		ed = new ExtractedData();
		boolean errors = false;
		try {
			pam.process(batchReader);
			// The reply is read only after process has flushed every input line to the socket.
			ed.extract(pam.getSocketReader(), lastMessage);
		} catch (Exception e) {
			List<String> message = new ArrayList<String>();

			// Only the stack frames go into the error file, not the exception message.
			for (StackTraceElement ste : e.getStackTrace()) {
				message.add(ste.toString());
			}

			createErrorFile(inputFile, errorMessageDirectory, message,
					dataHeader);

			// close socket
			socket.close();

			return DATA_ERROR;
		}

		// loop over messages looking for errors
		for (int i = 1; i < ed.getStandardOut().size(); i+=2) {
			if (ed.getStandardOut().get(i).equals("FAILURE")) {
				errors = true;
				break;
			}
		}

		// A first standard error line of "None" means no error. Any other first line fails the
		// file, even if standard out reported no FAILURE.
		if (ed.getStandardError() != null &&
				ed.getStandardError().size() > 0 &&
				!ed.getStandardError().get(0).equals("None")) {

			// There is an error, just write it to the file
			this.createErrorFile(inputFile, errorMessageDirectory, ed.getStandardError(),
					dataHeader);

			// close socket
			socket.close();

			return DATA_ERROR;
		}

		// The same "None" rule applies to the first cell of the first results row.
		if (ed.getResults() != null &&
				ed.getResults().size() > 0 &&
				ed.getResults().get(0).size() > 0 &&
				!ed.getResults().get(0).get(0).equals("None")) {

			// There is an error, just write it to the file
			this.createErrorFile(inputFile, errorMessageDirectory, ed.getResults().get(0),
					dataHeader);

			// close socket
			socket.close();

			return DATA_ERROR;
		}

		// send the PAM notification if cyflex site
		if (siteType.equals("cyflex")) {
			// send the result through the CyFlex facade
			this.setVariable(dataHeader, inputFile, !errors);
		}


		// The testid file is advanced only when no FAILURE was reported.
		if (!errors) {
			// when testidDirectory is not null this is the PSG for the
			//   on-site instrument script, this file defines the latest
			//   trend datapoint id to be used when the a calibration
			//   occurs
			if (this.testidDirectory != null) {
				this.updateTestidDatapointInfo(inputFile, dataHeader);
			}

			// close socket
			socket.close();

			return SUCCESSFUL;
		}

		// There is an error, just write it to the file
		this.createErrorFile(inputFile, errorMessageDirectory,
				(ed.getResults() != null && ed.getResults().size() > 0) ?
						ed.getResults().get(0) : ed.getStandardOut(), dataHeader);

		// close socket
		socket.close();

		return DATA_ERROR;
	}

	/**
	 * Sets the CyFlex facade variable which causes
	 *  the PAM switchboard to display a user notification.
	 *  
	 * @param dataHeader the data header object
	 * @param inputFile
	 * @param success whether the data was accepted
	 */
	private void setVariable(DataHeader dataHeader, File inputFile, boolean success) {
		boolean ret = false;

		// we send this to everyone
		String testcell = null;

		// Without a header there is no test site or id to address, so no notification is sent.
		if (dataHeader == null) {
			return;		// !!!! Exit Here
		}

		// establish the testsite and facade connection
		try {
			testcell = dataHeader.testCell.trim();
		} catch (NumberFormatException nfe) {

		}

		String fileName = inputFile.getName();

		// we send informational messages to all test cells
		StringBuilder sb = new StringBuilder(80);

		// prep the message
		sb.append((success ? "SUCCESS - " : "FAILURE - "));

		String type = dataHeader.type.trim();
		// These are case-insensitive prefix matches. For example, type DataPoint with minorID 17
		// and majorID T1 gives "SUCCESS - point 17, test_ID=T1 accepted by PAM".
		if (type.length() > 3 && type.substring(0, 4).toUpperCase().equals("DATA")) {
			sb.append("point ");
			sb.append(dataHeader.minorID.trim());
		} else if ((type.length() > 8 && 
				type.substring(0, 9).toUpperCase().equals("PARAMETER")) ||
				(type.length() > 11 && 
				type.substring(0, 12).toUpperCase().equals("REGISTRATION"))) {
			sb.append("header");
		} else {
			// Other document types return before any connection is attempted.
			return;  // !!!! cannot send PAM a message for this type of document
		}
		sb.append(", test_ID=");
		sb.append(dataHeader.majorID.trim());
		sb.append((success ? " accepted by PAM" : " had errors"));

		try {
			// The connection must succeed before setValues. The boolean result is only logged, but
			// an exception abandons the message.
			ret = this.facade.connectConnectionServer(dataHeader.testSite.trim(), testcell);
			System.out.println(simpleTimeFormat.format(new Date()) +
					" Connected to Connection Server = " + ret);
		} catch (CyFlexException e) {
			System.out.println(simpleTimeFormat.format(new Date()) + 
					" Unable to send message to test cell, connection server error: " + e.getMessage());
			return;  // !!!! Unable to send
		}

		// There is exactly one value, matching the single name in userMessage.
		String[] values = new String[1];
		values[0] = sb.toString();

		// send the user message
		this.facade.setValues(userMessage, values);
	}

	/**
	 * Updates the last datapoint_id value in 
	 *  the testid file so that it can be used by 
	 *  the on-site instrument script create a new
	 *  datapoint_id file.
	 * @param file
	 * @param dataHeader
	 */
	private void updateTestidDatapointInfo(
			File file, DataHeader dataHeader) {
		PrintWriter pw = null;
		boolean fileExists = false;
		boolean writeLineToFile = false;

		if (dataHeader == null) {
			return;  // !!!! Exit Here
		}

		// make sure we have datapoint information
		if (!dataHeader.type.trim().equalsIgnoreCase("data")) {
			return;  // !!!! Exit Here
		}

		// An index below 1 rejects both a missing '!' (-1) and a leading '!' (0), which would give
		// an empty name.
		int index = dataHeader.majorID.trim().indexOf("!");
		if (index < 1) {
			return;  // !!!! Exit Here
		}

		// create the file
		String testidName = dataHeader.majorID.trim().substring(0, index).toUpperCase();
		File testidFile = new File(testidDirectory, testidName);
		try {
			// This rejects names whose canonical path leaves testidDirectory, for example names
			// containing "..".
			if (!isInsideDirectory(testidDirectory, testidFile)) {
				System.out.println(simpleTimeFormat.format(new Date()) +
						" Invalid testid name: " + testidName);
				return;  // !!!! Exit Here
			}
		} catch (IOException ioe) {
			System.out.println(simpleTimeFormat.format(new Date()) +
					" Unable to resolve testid file: " + testidFile.getAbsolutePath());
			System.out.println("   Error: " + ioe);
			return;  // !!!! Exit Here
		}
		fileExists = testidFile.exists();


		// read in the datapoint_id if it exists
		if (fileExists) {

			BufferedReader br = null;

			try {
				br = new BufferedReader(new FileReader(testidFile));
			} catch (FileNotFoundException fnf) {
				System.out.println(simpleTimeFormat.format(new Date()) +
						" File not found error: " + testidFile.getAbsolutePath());
				return;  // !!!! Exit Here
			}

			String line;
			try {
				line = br.readLine();
				br.close();
			} catch (IOException ioe) {
				System.out.println(simpleTimeFormat.format(new Date()) +
						" Unable to read the line from testid file: " + testidFile.getAbsolutePath());
				System.out.println("   Error: " + ioe);
				return;  // !!!! Exit Here
			}

			// An empty or missing first line leaves the file as it is.
			if (line == null || line.isEmpty()) {
				return;  // !!!! no value to compare against
			}
			try {
				int testIdNumberRead = Integer.parseInt(line);
				// The file is rewritten only when the new minorID is strictly greater. An equal or
				// lower id keeps the stored value. A non-numeric minorID also lands in the catch
				// below.
				if (Integer.parseInt(dataHeader.minorID.trim()) > testIdNumberRead) {
					writeLineToFile = true;
				}
			} catch (NullPointerException | NumberFormatException  e) {
				System.out.println(simpleTimeFormat.format(new Date()) +
						" Unable to convert the value <" + line + "> to an integer");
				System.out.println("   Error: " + e);
				return;  // !!!! Exit Here
			}
		}

		if (!fileExists || writeLineToFile) {
			// create the on-site instrument file
			// create the print writer
			try {
				// FileWriter replaces the whole file, so only the single latest id line remains.
				pw = new PrintWriter(new FileWriter(testidFile));
			}
			catch (IOException ioe) {
				System.out.println(simpleTimeFormat.format(new Date()) +
						" Unable to create testid file: " + testidFile.getAbsolutePath());
				System.out.println("   Error: " + ioe);
				return;  // !!!! Exit Here
			}

			// write the testid file
			pw.println(dataHeader.minorID.trim());

			pw.close();
		}  // end if the file needs to be updated
	}

	/**
	 * Get the data header information which is required
	 *  for the ACK file and the INT file.
	 * @param inputFile
	 */
	protected DataHeader getDataHeader(File inputFile) {

		// Returns null on any read failure. Callers must treat a null header as unusable rather
		// than fatal.
		DataHeader dataHeader;

		try {
			dataHeader = new DataHeader();

			dataHeader.readFile(inputFile);

		} catch (FileNotFoundException e) {
			System.out.println(simpleTimeFormat.format(new Date()) +
					" FileNotFound: Unable to file PAM file: " + e);
			dataHeader = null;
		} catch (IOException e) {
			System.out.println(simpleTimeFormat.format(new Date()) +
					" IOError: Unable to read PAM file: " + e);
			dataHeader = null;
		}

		return dataHeader;
	}

	/**
	 * Create the error message file.
	 * @param inputFile the monitored input file.
	 * @param errorMessageDirectory the directory to put the error file
	 * @param messages the text to put in the error file
	 * @param dataHeader the data header of the input file
	 */
	private void createErrorFile(File inputFile, File errorMessageDirectory,
			List<String> messages, DataHeader dataHeader) {

		// Without a header there is no ackRecord for the file name, so the messages go to the
		// console instead.
		if (dataHeader == null) {
			System.out.println(simpleTimeFormat.format(new Date()) + 
					" ExternalDataManager: Unable to create error message due to bad data header.");
			System.out.println("Error:" + CyflexLib.lineSeparator);
			for (String message : messages) {
				System.out.println(message);
			}
			return;  // !!!! exit here
		}

		// create the outgoing filename
		File file = inputFile.getParentFile();
		// The path is errorMessageDirectory/<name of the input's parent directory>/<ackRecord>.
		// For example, input /in/site1/a.dat with ackRecord a.ack gives <errDir>/site1/a.ack.
		File outputFile = new File(errorMessageDirectory, file.getName() +
				File.separator + dataHeader.ackRecord);

		PrintWriter pw = null;

		try {
			// ackRecord comes from the input file, so the resolved path must stay under
			// errorMessageDirectory.
			if (!isInsideDirectory(errorMessageDirectory, outputFile)) {
				throw new IOException("Error message file name is outside the error directory");
			}
			pw = new PrintWriter(new FileWriter(outputFile));
		}
		catch (IOException ioe) {
			System.out.println(simpleTimeFormat.format(new Date()) + 
					" IOError: Unable to write error message file: " + ioe);
			System.out.println("   " + outputFile.getAbsolutePath());
			System.out.println("   Error messages: ");
			for (String message : messages) {
				System.out.println(message);
			}
			return;
		}

		for (String message : messages) {
			pw.println(message);
		}

		pw.close();
	}

	/**
	 * The trailing separator stops a sibling such as /data/out2 from matching the base /data/out.
	 * Canonical paths resolve ".." and links before the prefix test. This throws IOException if
	 * either path cannot be resolved.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Inner class for the PAM SoundSense Connector
	 * data type extraction.  This class will connect to the
	 * PAM SoundSense Connector socket server.
	 * 
	 * The constructor is not needed because, it is only being called from
	 * this class.
	 */
	private class PAMSSLSocketServerClient extends SocketServerClient {

		/**
		 * This routine will actually process the data contained in the 
		 * input file.
		 * 
		 * @param br a buffered reader for the input file
		 * @throws Exception
		 */
		public void process(BufferedReader br) throws Exception {

			// we only have one instrument, just send type
			this.socketOut.println("pam_load");

			// send each line of the file to the socket server
			String line;

			// The command line "pam_load" goes first, then every input line unchanged.
			line = br.readLine();

			while (line != null) {
				this.socketOut.println(line);
				line = br.readLine();
			}

			// This closes the input file reader that processImpl opened.
			br.close();

			// The flush is needed so the server has the whole file before the reply is read.
			this.socketOut.flush();
		}
	} // end PAMSSLSocketServerClient class.

}
