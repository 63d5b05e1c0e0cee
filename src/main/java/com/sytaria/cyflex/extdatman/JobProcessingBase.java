package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SendMail;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Abstract class to contain common functions and data in the two job processing types.
 *
 */
abstract class JobProcessingBase extends DataType {
	private DateFormat dateFormat;
	private File workingBase;
	protected JAXBContext responseContext;
	protected File workingDirectory;

	protected Date startTime;
	protected Date endTime;

	protected int defaultTimeout;
	protected int loggingLevel;
	protected String emailAddresses;
	protected String fromAddress;

	private static final String LOGGING_LEVEL = "cyflex.extdatman.jobs.logging_level";
	private static final String MAIL_SERVER = "cyflex.extdatman.jobs.mail_server";
	private static final String DEFAULT_TIMEOUT = "cyflex.extdatman.jobs.default_timeout";
	private static final String FROM_ADDRESS = "cyflex.extdatman.jobs.from_address";
	private static final String EMAIL_ADDRESSES = "cyflex.extdatman.jobs.e-mails";
	private static final String WORKING_BASE = "cyflex.extdatman.jobs.working_base";

	/**
	 * Creates a date formatter to use.
	 */
	public JobProcessingBase() {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
	}

	/**
	 * Writes the standard output and standard error collections to a file.
	 *
	 * @param output   Output collection to write (e.g., standard out, or standard error)
	 * @param file     File to write them to
	 * @return 0 if successful, non-0 otherwise
	 */
	int processOutput(Vector<String> output, File file) {
		FileWriter fileWriter;
		PrintWriter pw;

		try {
			fileWriter = new FileWriter(file);
			pw = new PrintWriter(fileWriter);

			for (String s: output) {
				pw.println(s);
			}

			pw.close();
		} catch (IOException e) {
			System.out.println("Error processing output: " + e);
			return 1;
		}
		return 0;
	}

	/**
	 * Initialization function to verify the directories given and that all required properties are set.
	 *
	 * @param directories set of directories to govern
	 * @return null if all fine; error message otherwise.
	 */
	@Override
	public String initialize(File[][] directories) {
		String returnString;

		returnString = CyflexLib.getProperty(DEFAULT_TIMEOUT);
		if ((returnString == null) || (returnString.length() == 0))
			return DEFAULT_TIMEOUT + " not specified in the properties file.";
		else {
			try {
				defaultTimeout = 1000 * Integer.parseInt(returnString);
			} catch (NumberFormatException e) {
				return DEFAULT_TIMEOUT + " invalid integer value in properties file.";
			}
		}

		returnString = CyflexLib.getProperty(LOGGING_LEVEL);
		if ((returnString == null) || (returnString.length() == 0))
			return LOGGING_LEVEL + " not specified in the properties file.";
		else {
			try {
				loggingLevel = Integer.parseInt(returnString);
			} catch (NumberFormatException e) {
				return LOGGING_LEVEL + " invalid integer value in properties file.";
			}
		}

		emailAddresses = CyflexLib.getProperty(EMAIL_ADDRESSES);
		if ((emailAddresses != null) && (emailAddresses.length() > 0)) {
			returnString = CyflexLib.getProperty(MAIL_SERVER);
			if ((returnString == null) || (returnString.length() == 0))
				return MAIL_SERVER + " has not been specified and there are e-mail addresses.";

			fromAddress = CyflexLib.getProperty(FROM_ADDRESS);
			if ((fromAddress == null) || (fromAddress.length() == 0))
				return FROM_ADDRESS + " has not been specified and there are e-mail addresses.";

			SendMail.setMailServerSession(returnString);
		}

		try {
			responseContext = JAXBContext.newInstance("com.sytaria.cyflex.extdatman.response");
		} catch (Exception e) {
			e.printStackTrace();
			return "Failed to create response context.";
		}

		returnString = CyflexLib.getProperty(WORKING_BASE);
		if ((returnString != null) && (returnString.length() > 0)) {
			workingBase = new File(returnString);

			if (!workingBase.isDirectory())
				return WORKING_BASE + " is not a directory.";
			if (!workingBase.exists())
				return WORKING_BASE + " directory does not exist.";
		}

		return null;
	}

	/**
	 * Common function to read and unmarshall the provided file.
	 *
	 * @param file   File to unmarshal
	 * @param context JAXB context to use for unmarshalling
	 * @return object representing the data if successful; null otherwise
	 */
	protected Object readFile(File file, JAXBContext context) {
		Object object = null;
		Unmarshaller unmarshaller;
		JAXBElement element;
		
		try {
			unmarshaller = context.createUnmarshaller();
			element = (JAXBElement) unmarshaller.unmarshal(file);
			object = element.getValue();
		} catch (Exception e) {
			System.out.println("Data Not Valid: " + file.getAbsolutePath());
			System.out.println(e);
			return null;
		}

		return object;
	}

	/**
	 * Sets the working directory and creates it if it doesn't exist.
	 *
	 * @param directory Directory to treat as the working directory
	 * @return 0 if successful; non-0 otherwise
	 */
	protected int setWorkingDirectory(String directory) {
		workingDirectory = null;

		if (directory != null) {
			if (workingBase != null)
				workingDirectory = new File(workingBase, directory);
			else
				workingDirectory = new File(directory);
			if (!workingDirectory.exists()) {
				if (!workingDirectory.mkdirs()) {
					System.out.println("Failed to create working directory: " + workingDirectory.getAbsolutePath());
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Writes to the log file/stdout a message indicating the success or failure of the processing.
	 *
	 * @param returnCode  return code to indicate success or failure.
	 */
	protected void outputLog(int returnCode) {
		if (loggingLevel == 0)
			return;

		StringBuilder sb = new StringBuilder(80);

		sb.append("Start: ");
		sb.append(dateFormat.format(startTime));
		sb.append("   End: ");
		sb.append(dateFormat.format(endTime));
		sb.append("  ");
		sb.append((returnCode == 0) ? "Successful" : "Failure");

		System.out.println(sb.toString());
	}

	public void setLoggingLevel(int loggingLevel) {
		this.loggingLevel = loggingLevel;
	}

	public void setWorkingBase(File workingBase) {
		this.workingBase = workingBase;
	}
}
