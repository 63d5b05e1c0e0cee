package com.sytaria.cyflex.extdatman;

import com.cmx.hopper.socket_server.ExtractedData;
import com.cmx.hopper.socket_server.SocketServerClient;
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
 * Particulate data type extraction management routine.
 */
public class ParticulateDataType extends DataType {

	/**
	 * The directory for the reply files sent to the 
	 *  LIMS for the emission data.
	 */
	private File repliesDirectory;

	/**
	 * The filename for the particulate reply file. 
	 */
	private String replyFileName;

	private static SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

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
	 * Initialize this data type.  The 2D input directory array
	 *  is provided in case this data needs the location of files
	 *  monitored by the external data manager.
	 *  
	 * This class also needs the cyflex.extdatman.reply_directory.
	 * 
	 * @param sourceDirectories a 2D array of monitored files.
	 * @return null when successful or a failure message when unsuccessful.
	 */
	@Override
	public String initialize(File[][] sourceDirectories) {


		// This property is required only by this data type; an empty value is refused like a
		// missing one.
		String replyDirectoryString = CyflexLib.getProperty("cyflex.extdatman.reply_directory");

		// the particulate datatype requires the property cyflex.extdatman.reply_directory be set
		if (replyDirectoryString == null || replyDirectoryString.isEmpty()) {
			return "ExternalDataManager: cyflex.extdatman.reply_directory has not been specified.";
		}

		this.repliesDirectory = new File(replyDirectoryString);

		if (!repliesDirectory.exists() || !repliesDirectory.isDirectory()) {
			return "ExternalDataManager: cyflex.extdatman.reply_directory does not specify an existing directory.";
		}

		String portValue = CyflexLib.getProperty(SOCKET_PORT);

		if (portValue == null) {
			return "ExternalDataManager: No port number value in property file: " + SOCKET_PORT;
		}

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

		return null;
	}

	/**
	 * Processes the particulate file.  The file is sent to the socket server
	 *  and a reply file is written for the LIMS.
	 * @param inputFile the file to process.
	 * @param errorMessageDirectory the directory to put the error message file.
	 *  
	 * @return 0 if it processed, returns 1 if it fails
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

		// This reads line 1, and the loop reads lines 2 to 8, so s ends as the eighth line. A file
		// with fewer than eight lines leaves s null.
		String s = batchReader.readLine();

		// the reply file name is on the eighth line
		int icount = 1;
		while (icount < 8) {
			s = batchReader.readLine();
			icount++;
		}

		batchReader.close();

		this.replyFileName = s;

		if (replyFileName == null) {
			System.out.println("Invalid input file, reply file name not found.");
			return  DATA_ERROR;
		}

		// The reply file name comes from the input file, so it must resolve inside
		// repliesDirectory.
		if (!isInsideDirectory(repliesDirectory, new File(repliesDirectory, this.replyFileName))) {
			System.out.println("Invalid input file, reply file name is outside the reply directory: " +
					this.replyFileName);
			// The field is cleared so a rejected name is not reused.
			this.replyFileName = null;
			return  DATA_ERROR;
		}

		// The first reader was closed after line 8, so the file is reopened to send it from the
		// start.
		batchReader = 
				new BufferedReader(new FileReader(inputFile));

		// do the socket server processing
		ParticulateSocketServerClient particulate = new ParticulateSocketServerClient();

		Socket socket = particulate.initializeSocket(socketServer, port, null);

		String lastMessage = null;
		ExtractedData ed = new ExtractedData();

		boolean errors = false;
		try {
			particulate.process(batchReader);
			ed.extract(particulate.getSocketReader(), lastMessage);
		} catch (Exception e) {
			List<String> message = new ArrayList<String>();

			for (StackTraceElement ste : e.getStackTrace()) {
				message.add(ste.toString());
			}

			createErrorFile(inputFile, errorMessageDirectory,
					message);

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

		// The socket is closed before the reply is written, so a reply write failure still throws
		// IOException to process.
		if (!errors) {
			// close socket
			socket.close();

			// There is no error, write out the success file for the LIMS
			PrintWriter pw = new PrintWriter(new FileWriter(
					new File(repliesDirectory, this.replyFileName)));
			// substring drops the first four characters, or the whole name if it is shorter. For
			// example, ABCD1234 gives "PARTICULATE 1234".
			pw.println("PARTICULATE " + this.replyFileName.substring(Math.min(4, this.replyFileName.length())));
			pw.println("*success");
			pw.close();

			return SUCCESSFUL;
		}

		// There is an error, write reply file to both directories
		this.createErrorFile(inputFile, errorMessageDirectory, ed.getStandardOut());

		// close socket
		socket.close();

		return DATA_ERROR;
	}

	/**
	 * Create the error message files.
	 * @param inputFile the monitored input file.
	 * @param errorMessageDirectory the directory to put the error file
	 * @param messages the text to put in the error file
	 */
	private void createErrorFile(File inputFile, File errorMessageDirectory,
			List<String> messages) {

		// create the error message filename
		File file = inputFile.getParentFile();
		// For example, input /in/site1/p.dat gives <errDir>/site1/p.dat.err.
		File outputFile = new File(errorMessageDirectory, file.getName() +
				File.separator + inputFile.getName() + ".err");

		// write the file
		this.writeErrorFile(outputFile, messages, false);

		// create the LIMS reply filename
		outputFile = new File(repliesDirectory, this.replyFileName);

		// write the reply file
		System.err.println(outputFile.getAbsolutePath());
		this.writeErrorFile(outputFile, messages, true);
	}

	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void writeErrorFile(File outputFile, List<String> messages, boolean replyFile) {

		PrintWriter pw = null;

		try {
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

		// Only the reply file gets the two LIMS header lines; the .err file holds just the
		// messages.
		if (replyFile) {
			pw.println("PARTICULATE " + this.replyFileName.substring(Math.min(4, this.replyFileName.length())));
			pw.println("*error");
		}

		for (String message : messages) {
			pw.println(message);
		}

		pw.close();
	}

	/**
	 * Inner class for the PAM SoundSense Connector Particulate
	 * data type extraction.  This class will connect to the
	 * PAM SoundSense Connector socket server.
	 * 
	 * The constructor is not needed because, it is only being called from
	 * this class.
	 */
	private class ParticulateSocketServerClient extends SocketServerClient {

		/**
		 * This routine will actually process the data contained in the 
		 * input file.
		 * 
		 * @param br a buffered reader for the input file
		 * @throws Exception
		 */
		public void process(BufferedReader br) throws Exception {

			// we only have one instrument, just send type
			this.socketOut.println("emis_particulate");

			// send each line of the file to the socket server
			String line;

			// The command line "emis_particulate" precedes the file lines, and the file is sent
			// whole, including the reply name line.
			line = br.readLine();

			while (line != null) {
				this.socketOut.println(line);
				line = br.readLine();
			}

			br.close();

			this.socketOut.flush();
		}
	} // end ParticulateSocketServerClient class.

}
