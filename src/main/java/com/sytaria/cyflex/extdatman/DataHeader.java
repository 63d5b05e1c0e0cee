package com.sytaria.cyflex.extdatman;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DataHeader {
	// fill with default values so partial headers can be initialized.

	public String type = "";
	String mode = "";
	public String majorID = "";
	String feeder = "";
	String testSite = "";
	public String testCell = "";
	String dataTime = "";
	String ackRecord = "";
	public String minorID ;	// Set to null to indicate problem with file.  If not written it stays as this value.

	
	/**
	 * Read in file header information from a file.
	 */
	public boolean readFile(File file) throws IOException, FileNotFoundException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		try {
			type = next(br, type);
			mode = next(br, mode);
			majorID = next(br, majorID);
			feeder = next(br, feeder);
			testSite = next(br, testSite);
			testCell = next(br, testCell);
			dataTime = next(br, dataTime);
			ackRecord = next(br, ackRecord);
			String line = br.readLine();
			minorID = (line == null) ? null : line.trim();
		} finally {
			br.close();
		}
		return minorID != null;
	}

	private static String next(BufferedReader br, String current) throws IOException {
		String line = br.readLine();
		return (line == null) ? current : line.trim();
	}
}
