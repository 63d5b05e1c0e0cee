package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.extdatman.request.JobRequestType;
import com.sytaria.cyflex.extdatman.response.JobResponseType;
import com.sytaria.cyflex.extdatman.response.ObjectFactory;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SendMail;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Data type to handle files dropped in the job request directory.  Reads them and
 * executes the specified program performing various actions after the fact:
 *  - Create response for posting in the response ready directory.
 *  - Send e-mail notification
 *  - Write to log file and console
 *
 */
public class JobRequestDataType extends JobProcessingBase {
	JobRequestType request;
	JAXBContext requestContext;
	private File jobResponseReadyDirectory;

	private static final String RESPONSE_DIRECTORY = "cyflex.extdatman.job_request.response_ready_directory";

	/* (non-Javadoc)
	 * @see com.sytaria.cyflex.extdatman.DataType#process(java.io.File, java.io.File)
	 */
	@Override
	public int process(File jobRequestFile, File holdDirectory) {
		int returnCode;

		startTime = new Date();
		request = null;

		returnCode = localProcess(jobRequestFile, holdDirectory);

		if ((returnCode != 0) && (emailAddresses != null) && (emailAddresses.length() > 0)) {
			sendEmail(jobRequestFile);
		}

		generateResponse(returnCode);

		endTime = new Date();
		outputLog(returnCode);

		return returnCode;
	}

	/**
	 * Generates a response to the job request indicating the status of the job.
	 *
	 * @param returnCode  status of the job.  0 means successful; non-0 otherwise.
	 */
	private void generateResponse(int returnCode) {
		String target;
		JobResponseType response;
		File responseFile;
		ObjectFactory factory;
		Marshaller marshalled;

		// Without a readable request there is nothing to respond to.
		if (request == null)
			return;

		target = request.getTargetNode();
		if ((target == null) || (target.length() == 0))
			target = request.getSourceNode();
		if ((target != null) && (target.length() != 0)) {
			responseFile = new File(jobResponseReadyDirectory, target);  // directory named after the target node
			responseFile = new File(responseFile, request.getJobId() + ".xml");

			factory = new ObjectFactory();
			response = factory.createJobResponseType();
			// The rest is self explanatory.  Just copy over the information.
			response.setJobId(request.getJobId());
			response.setJobDescription(request.getJobDescription());
			response.setSourceSite(request.getSourceSite());
			response.setSourceNode(request.getSourceNode());
			response.setTargetNode(request.getTargetNode());
			response.setTargetPath(request.getTargetPath());
			response.setWorkingDirectory(workingDirectory.getAbsolutePath());
			response.setSuccessEvent(request.getSuccessEvent());
			response.setFailEvent(request.getFailEvent());
			response.setSuccess(returnCode == 0);

			// Write the response to the response ready directory.
			try {
				marshalled = responseContext.createMarshaller();
				marshalled.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

				marshalled.marshal(factory.createJobResponse(response), responseFile);
			} catch (Exception e) {
				System.out.println("Failed to marshall response object.");
				System.out.println(e);
				return;
			}
		}
	}

	/**
	 * Sends an e-mail failure notice to the configured addresses.
	 *
	 * @param jobRequestFile  file containing the job request information to include
	 * 						  in the e-mail.
	 */
	private void sendEmail(File jobRequestFile) {
		StringBuilder sb = new StringBuilder(200);
		BufferedReader reader;
		String error, subject, s;

		// Create the subject and initial part of the body of the e-mail.
		if (request == null) {
			subject = "Job Processing Failure - Limited Information";

			sb.append("There was a job processing failure.  The failure was sufficiently severe that some are not available for inclusion here.  ");
		} else {
			subject = "Job Processing Failure - " + request.getJobId() + " - " + request.getJobDescription() + " - " + request.getSourceNode();

			sb.append("There was a job processing failure for the following job.");
		}

		// Append on the job requirement.
		try {
			reader = new BufferedReader(new FileReader(jobRequestFile));

			s = reader.readLine();
			while (s != null) {
				sb.append("\n");
				sb.append(s);
				s = reader.readLine();
			}

			reader.close();
		} catch (IOException e) {
		}

		error = SendMail.sendMail(fromAddress, emailAddresses, subject, sb.toString());

		if (error != null) {
			// There was a problem sending the e-mail, so write to stdout.
			System.out.println("E-mail failure:");
			System.out.println(error);
		}
	}

	/**
	 * Unmarshals the job request file and runs the indicated process.  Processes standard
	 * output and standard error if configured to do so.
	 *
	 * @param jobRequestFile  file to process
	 * @param holdDirectory  hold directory for the file.
	 * @return 0 if successful; non-0 otherwise
	 */
	private int localProcess(File jobRequestFile, File holdDirectory) {
		int returnCode;
		int jobTimeout;
		List<String> arguments;
		String[] commandArgs;

		request = (JobRequestType) readFile(jobRequestFile, requestContext);
		if (request == null)
			return 1;

		jobTimeout = (request.getDefaultTimeout() == null) ? defaultTimeout : (1000 * request.getDefaultTimeout().intValue());

		returnCode = setWorkingDirectory(request.getWorkingDirectory());
		if (returnCode != 0)
			return returnCode;
		arguments = request.getArg();

		commandArgs = new String[arguments.size() + 1];
		commandArgs[0] = request.getExecutable();
		for (int i = 0; i < arguments.size(); ++i)
			commandArgs[i + 1] = arguments.get(i);

		JobProcessingThread processingThread = new JobProcessingThread(commandArgs, workingDirectory);
		processingThread.start();

		try {
			processingThread.join(jobTimeout);
		} catch (InterruptedException e) {
			System.out.println("Interrupted exception: " + e);
			return 1;
		}

		returnCode = 0;
		if (processingThread.getState() != Thread.State.TERMINATED) {
			processingThread.interrupt();
			returnCode = 1;

			System.out.println("Process timed out.");
		} else {
			if (processingThread.exitValue() != 0) {
				System.out.println("Process did not terminate normally: " + processingThread.exitValue());
				for (String s: processingThread.getStandardOut())
					System.out.println(s);
				for (String s: processingThread.getStandardErr())
					System.out.println(s);
				return 1;
			}
		}

		if (request.getStdOutFile() != null) {
			File outputFile = new File(workingDirectory, request.getStdOutFile());
			if (processOutput(processingThread.getStandardOut(), outputFile) != 0)
				return 1;
		}
		if (request.getStdErrFile() != null) {
			File outputFile = new File(workingDirectory, request.getStdErrFile());
			if (processOutput(processingThread.getStandardErr(), outputFile) != 0)
				return 1;
		}

		return returnCode;
	}

	/* (non-Javadoc)
	 * @see com.sytaria.cyflex.extdatman.JobProcessingBase#initialize(java.io.File[][])
	 */
	@Override
	public String initialize(File[][] directories) {
		String returnValue = super.initialize(directories);
		if (returnValue != null)
			return returnValue;

		returnValue = CyflexLib.getProperty(RESPONSE_DIRECTORY);
		if ((returnValue == null) || (returnValue.length() == 0))
			return RESPONSE_DIRECTORY + " directory was not specified.";

		jobResponseReadyDirectory = new File(returnValue);
		if (!jobResponseReadyDirectory.exists())
				return RESPONSE_DIRECTORY + " directory does not exist.";

		try {
			requestContext = JAXBContext.newInstance("com.sytaria.cyflex.extdatman.request");
		} catch (Exception e) {
			System.out.println(e);
			return "Failed to create request context.";
		}

		return null;
	}
}
