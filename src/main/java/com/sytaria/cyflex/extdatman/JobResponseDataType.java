package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.extdatman.response.JobResponseType;
import com.sytaria.cyflex.extdatman.transfer.ExecutableType;
import com.sytaria.cyflex.extdatman.transfer.NodeType;
import com.sytaria.cyflex.extdatman.transfer.TransferType;
import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.FacadeFactory;
import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.xml.bind.JAXBContext;

import java.io.File;
import java.util.Date;

/**
 * Data type to handle files dropped in the job response directory.  Reads them,
 * transfers the files to the target node and then sets an event.  Depending on the
 * success or failure message of the original job request, processing will be based
 * on that.  Writes log messages to stdout.
 *
 */
public class JobResponseDataType extends JobProcessingBase {
	CyFlexInterface facade;
	TransferType transfers;

	private static final String FACADE = "cyflex.extdatman.job_response.facade";
	private static final String TRANSFER_CONFIG = "cyflex.extdatman.job_response.transfer_config";

	/* (non-Javadoc)
	 * @see com.sytaria.cyflex.extdatman.DataType#process(java.io.File, java.io.File)
	 */
	@Override
	public int process(File jobResponseFile, File holdDirectory) {
		int returnCode;

		startTime = new Date();

		returnCode = localProcess(jobResponseFile, holdDirectory);

		endTime = new Date();
		outputLog(returnCode);

		return returnCode;
	}
	
	/**
	 * Does the actual processing involved in transferring files to the target node
	 * and then sets either the success or failure event, based on the success flag
	 * of the response.
	 *
	 * @param jobResponseFile		Job response file to read and process.
	 * @param holdDirectory			Hold directory for the response file.
	 * @return 0 if successful; non-0 otherwise
	 */
	public int localProcess(File jobResponseFile, File holdDirectory) {
		int returnCode;
		String target, successEvent, failEvent;
		JobResponseType response;

		response = (JobResponseType) readFile(jobResponseFile, responseContext);
		if (response == null)
			return 1;

		target = response.getTargetNode();
		if ((target == null) || (target.length() == 0))
			target = response.getSourceNode();
		if ((target == null) || (target.length() == 0)) {
			System.out.println("Error: No source or target nodes.");
			return 1;
		}

		returnCode = performTransfer(response, target);
		if (returnCode != 0)
			return returnCode;

		try {
			facade.connectConnectionServer(target);
		} catch (Exception e) {
			System.out.println("Failed to connection to: " + target);
			return 1;
		}

		successEvent = response.getSuccessEvent();
		failEvent = response.getFailEvent();

		if (response.isSuccess() && (successEvent != null)) {
			if (!facade.setEvent(successEvent)) {
				System.out.println("Failed to set event: " + successEvent);
				return 1;
			}
		} else if (!response.isSuccess() && (failEvent != null)) {
			if (!facade.setEvent(failEvent)) {
				System.out.println("Failed to set event: " + failEvent);
				return 1;
			}
		}

		return 0;
	}

	/* (non-Javadoc)
	 * @see com.sytaria.cyflex.extdatman.JobProcessingBase#initialize(java.io.File[][])
	 */
	@Override
	public String initialize(File[][] directories) {
		String returnValue = super.initialize(directories);
		if (returnValue != null)
			return returnValue;

		returnValue = CyflexLib.getProperty(FACADE);
		if ((returnValue == null) || (returnValue.length() == 0))
			returnValue = "local";
		facade = FacadeFactory.getFacade(returnValue);
		if (facade == null)
			return "FACADE - Unable to establish a connection: " + FacadeFactory.getMessage();

		JAXBContext transferContext = null;
		try {
			transferContext = JAXBContext.newInstance("com.sytaria.cyflex.extdatman.transfer");
		} catch (Exception e) {
			e.printStackTrace();
			return "Failed to create response context.";
		}

		transfers = (TransferType) readFile(new File(CyflexLib.getProperty(TRANSFER_CONFIG)), transferContext);
		if (transfers == null)
			return "Failed to read transfer configuration.";

		return null;
	}

	/**
	 * Gets the reference to the facade.
	 *
	 * @return CyFlexInterface reference to the facade.
	 */
	public CyFlexInterface getFacade() {
		return facade;
	}

	/**
	 * Performs the specified transfer, if it exists, else use the default transfer.
	 *
	 * @param response   Job request response information
	 * @param target	 Target node.
	 * @return	0 if the transfer was successful; non-0 otherwise
	 */
	private int performTransfer(JobResponseType response, String target) {
		for (NodeType nodeType: transfers.getNode()) {
			if (nodeType.getName().equalsIgnoreCase(target)) {
				if (nodeType.getExecutable() != null)
					return executeType(nodeType.getExecutable(), target, response);
			}
		}

		if ((transfers.getDefaultTransfer() != null) && (transfers.getDefaultTransfer().getExecutable() != null))
			return executeType(transfers.getDefaultTransfer().getExecutable(), target, response);
		else
			System.out.println("No transfer method for node: " + target);

		return 1;
	}

	/**
	 * Based on the configuration of the transfer method, execute the transfer.
	 *
	 * @param executable  Transfer method
	 * @param target	  Target node.
	 * @param response	  Job request response information
	 * @return	0 if the transfer was successful; non-0 otherwise
	 */
	private int executeType(ExecutableType executable, String target, JobResponseType response) {
		int returnCode;
		int jobTimeout;
		String[] commandArgs;

		jobTimeout = (response.getDefaultTimeout() == null) ? defaultTimeout : (1000 * response.getDefaultTimeout().intValue());

		commandArgs = new String[3];
		commandArgs[0] = executable.getCommand();
		commandArgs[1] = target;
		
		returnCode = setWorkingDirectory(response.getWorkingDirectory());
		if (returnCode != 0)
			return returnCode;

		commandArgs[2] = (response.getTargetPath() == null) ? "" : response.getTargetPath();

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

		return returnCode;
	}
}
