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
		type = br.readLine().trim();
		mode = br.readLine().trim();
		majorID = br.readLine().trim();
		feeder = br.readLine().trim();
		testSite = br.readLine().trim();
		testCell = br.readLine().trim();
		dataTime = br.readLine().trim();
		ackRecord = br.readLine().trim();
		String line = br.readLine();
		minorID = (line == null) ? null : line.trim();
		br.close();
		return minorID != null;
	}
}
