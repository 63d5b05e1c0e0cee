package com.sytaria.cyflex.extdatman;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * This is the interface for handling data from a given source.
 * The methods are invoked in the following order:
 * 		initialize
 * 		setStopFilename
 * 		openConnection
 * 		process(multiple times)
 * 		closeConnection
 * 		terminate
 */
public abstract class DataType {	
	/**
	 * Status codes returned by process.
	 */
	public final static int SUCCESSFUL=0;
	public final static int DATA_ERROR=1;
	public final static int CONNECTION_ERROR=2;
	
	protected String siteType;
	protected File stopFile;

	/**
	 * Allow the processor to perform supplemental processing.
	 * @param cellFileArray files for each cell organized by cell.
	 */
	public boolean supplementalProcessing(File [][]cellFileArray) {
		return false;
	}
	
	
	/**
	 * This is an initialization method for when connection information for all cells is required
	 * to implement the solution, rather than the connection information per transaction.
	 * @param cellFileArray As used by supplementalProcessing method.
	 * @return a string that is initialized upon input, useful for the configuration file path.
	 * If a serious problem occurs during initialization, the string should be set to null.
	 */
	public abstract String initialize(File [][]cellFileArray);
	
	/**
	 * The name is the subdirectory, not the simple name of the class.
	 * @param name
	 */
	public void setSiteType(String name) {
		siteType = name;
	}
	
	/**
	 * Set up stop file information.
	 * @param stopFilename the file name for the stop file.
	 */
	public void setStopFilename(String stopFilename) {
		stopFile = new File(stopFilename);
	}
	
	/**
	 * Check to see if a termination signal has been given.
	 * @return true if the termination signal has been given.
	 */
	public boolean isTerminated() {
		return stopFile.exists();
	}
	
	/**
	 * Do any type specific termination activities.  The isTerminated method
	 * is used to provide termination notice.
	 */
	public void terminate() {
	}
	
	/**
	 * Open any connection needed to handle subsequent processing.  This method
	 * may be empty, particularly for files.
	 * If this method does fail to open a connection, the implementation should
	 * guard calls to the processing method accordingly.  The openConnection may
	 * be called again in a subsequent iteration.
	 */
	public void openConnection() {
	}
	
	/**
	 * Close the connecton.  This method may be empty, particularly for files.
	 * When the application needs to shut down the closeConnection method
	 * will be called.  This method should be capable of being called multiple
	 * times.  The openConnection method will not be called again, while the
	 * close method may be.  This is a clean up method that is also used
	 * as need to handle connection problems.
	 */
	public void closeConnection() {
	}
	
	/**
	 * Process the cell file.
	 * @param cellFile
	 * @param errorMessageDirectory the directory that the error message file is written to.
	 * @return a status code.
	 */
	public abstract int process(File cellFile, File errorMessageDirectory);
	
	/**
	 * Create an error message file and inform the user that it has been created.
	 */
	protected void createErrorMessage(String message,File cellFile,File errorMessageDirectory,SQLException sqlException) {
		PrintWriter pw=null;
		File parent = cellFile.getParentFile();
		File outputFile = new File(errorMessageDirectory,
			parent.getName() + File.separator + cellFile.getName() + ".err");
		try {
			pw = new PrintWriter(new FileWriter(outputFile));
		} catch ( IOException e ) {
			System.out.println(" IOError: Unable to write error message file: " + e);
			System.out.println("   " + outputFile.getAbsolutePath());
			System.out.println("   Error message: " + message);
			return;
		}
		pw.println(message);
		if ( sqlException != null )  sqlException.printStackTrace(pw);
		pw.close();
	}
}
