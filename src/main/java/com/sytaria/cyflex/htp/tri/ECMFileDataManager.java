package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import java.io.File;
import java.util.Hashtable;

/**
 * This class manages the ECM configuration file data
 */
public class ECMFileDataManager{

	// ecmChannels contains the ChannelInfo objects read from each file, keyed by the file's name.
	// inputErrors contains any errors while reading the files, keyed by the file name as given.
	private Hashtable<String,ChannelInfo[]> ecmChannels = new Hashtable<String,ChannelInfo[]>(10);
	/**
	 * Channels are keyed by the bare file name without its directory, so two same-named files in
	 * different directories overwrite each other. Errors are keyed by the trimmed name as given.
	 */
	private Hashtable<String,String> inputErrors = new Hashtable<String,String>(10);

	/**
	 * Set the ECM configuration file
	 * 
	 * @param filename is the file name.
	 * @param synchronous is true to make the call synchronously, false asynchronously.
	 */
	public void setECMFile(String filename, boolean synchronous) {
		// Every call starts a new thread. When asynchronous, getECMFileData returns null until the
		// read finishes.
		Thread t = new Thread(new ReadFile(filename));
		t.start();
		if (synchronous) {
			try {
				t.join();
			} catch (InterruptedException e) {
				// The reading thread keeps running after an interrupt. This error is keyed by the
				// untrimmed name.
				inputErrors.put(filename, e.getMessage());
			}
		}
	}
	/**
	 * Asynchronously set the ECM configuration file
	 * 
	 * @param filename is the file name.
	 */
	public void setECMFile(String filename) {
		setECMFile(filename, false);
	}
	
	/**
	 * This method gets the specified channel information.
	 * 
	 * @param filename is the file name
	 * @return the channel information or null if not found.
	 */
	public synchronized ChannelInfo[] getECMFileData(String filename) {
		// Both maps are guarded by the ecmChannels lock. This method also holds the manager's own
		// monitor.
		synchronized (ecmChannels) {
			return  ecmChannels.get(filename);
		}
	}
	
	/**
	 * This method gets any errors encountered while processing the file.
	 * 
	 * @param filename is the file name.
	 * @return the errors or null if errors not found.
	 */
	public String getECMFileDataErrors(String filename) {
		synchronized (ecmChannels) {
			return inputErrors.get(filename);
		}
	}

	/*
	 * This class reads the ECM configuration file's data.
	 */
	private class ReadFile implements Runnable {
		
		private String filename;
		
		/**
		 * This method initializes this object.
		 * 
		 * @param filenameIn is the ECM data file.
		 */
		ReadFile(String filenameIn) {
			// A null name throws here on the caller's thread. Only an empty or blank name reaches
			// the early return in run().
			filename = filenameIn.trim();
		}

		@Override
		public void run() {
			// A blank name records neither data nor an error, so both lookups return null.
			if (filename == null  ||  filename.isEmpty()) {
				return;
			}
			File file = new File(filename);
			
			if ( ! file.canRead()) {
				synchronized (ecmChannels) {
					inputErrors.put(filename, "File does not exist or is not readable.");
					return;
				}
			}
			
			// Read the data
			ChannelInfo[] channels = ECMData.readECMData(file.getAbsolutePath());
			if (channels.length != 0) {
				synchronized (ecmChannels) {
					// A successful read does not remove an earlier error entry for the same file.
					ecmChannels.put(file.getName(), channels);
				}
			}
			else {
				synchronized (ecmChannels) {
					// getMessage is static and shared by all reads, so a concurrent read can
					// replace it before it is taken.
					inputErrors.put(filename, ECMData.getMessage());
				}	
			}
		}
	}
}
