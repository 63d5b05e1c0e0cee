/*
 * Parses a text report of gas composition percentages and stores it as one row in the
 * onga_composition table, replacing any earlier row for the same site, device and sample date.
 * initialize must run first: it reads the required properties, opens a connection with auto-commit
 * off and loads the allowed site/device pairs into two parallel lists. process then scans the file
 * in stages (start line, @REVISION line, parameters header, date, site, device, data line, species
 * lines) and returns DATA_ERROR when a stage fails. Only a fully parsed file reaches
 * insertIntoDatabase, which deletes, inserts and commits in one transaction.
 */
package com.sytaria.cyflex.extdatman;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Encryption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ONGADataType extends DataType {
	/**
	 * Checked after trimming, so this marker ends a section even with surrounding whitespace,
	 * alongside the configured stopLine.
	 */
	private static final String additionalStopLine = "$NORMALIZED_DATA";
	private String startLine;
	private String dataLine;
	private String stopLine;
	private String databaseUser;
	private String databasePassword;
	private String databaseHostname;
	private String databaseDriver;
	private String parameters;
	private Connection con;
	
	private static final String dateFormatString = "HH:mm:ss MM-dd-yyyy";
	private static final String newDateFormatString = "MM-dd-yyyy HH:mm:ss";
	private static final DateFormat dateFormat = new SimpleDateFormat(dateFormatString,Locale.ENGLISH);
	private static final DateFormat newDateFormat = new SimpleDateFormat(newDateFormatString,Locale.ENGLISH);
	/**
	 * Filled in step with devices by initialize, so index i of both lists forms one allowed
	 * site/device pair.
	 */
	private List<String> sites;
	private List<String> devices;
	
	private static final String sqlDelete = "DELETE FROM onga_composition WHERE site = ? and device = ? and sample_date = ?";
	private static final String sqlInsert = "INSERT INTO onga_composition (OXYGEN, NITROGEN, METHANE, CO2, ETHANE, H2S, PROPANE, I_BUTANE, "
			+ "N_BUTANE, I_PENTANE, N_PENTANE, HEXANES, HEPTANES, OCTANES, NONANES, SAMPLE_DATE, SITE, DEVICE, REVISION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, "
			+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";	
	private static final String[] species = {"OXYGEN","NITROGEN","METHANE","CO2","ETHANE","H2S","PROPANE","I_BUTANE","N_BUTANE","I_PENTANE",
			"N_PENTANE","HEXANES","HEPTANES","OCTANES","NONANES"};
		
	@Override
	public int process(File file, File holdDirectory) {
		// A failed openConnection leaves con null, so every file is rejected until a connection
		// exists.
		if (con == null) {
			System.out.println("A database connection could not be established");
			return CONNECTION_ERROR;
		}
			
		// The sample date
		Date d = null;
		// The revision information
		String revision = null;
		// The site and device
		String s = null, d2 = null;
		// The species
		Double[] array = new Double[species.length];
		
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line = br.readLine();

			// The input file must have a specific beginning line
			while (line == null || !line.equals(startLine)) {
				line = br.readLine();
				if (line == null || line.equals(stopLine) || line.trim().equals(additionalStopLine)) {
					System.out.println(file.getName()+" was missing the beginning line "+startLine);
					return DATA_ERROR;
				}
			}
			
			// Extract the revision information
			while (!line.startsWith("@REVISION")) {
				line = br.readLine();
				if (line == null || line.equals(stopLine) || line.trim().equals(additionalStopLine)) {
					System.out.println(file.getName()+" has no revision information associated with it");				
					return DATA_ERROR;
				}
			}
			// The whole @REVISION line, prefix included, is what gets stored in the REVISION
			// column.
			revision = line;

			// Find the parameters section
			while (!line.equals(parameters)) {
				line = br.readLine();
				if (line == null || line.equals(stopLine) || line.trim().equals(additionalStopLine)) {
					System.out.println(file.getName()+" is missing the "+parameters+" section");
					return DATA_ERROR;
				}				
			}
			// Extract the date, site and device info as well as the levels for each species
			search: {
				// The loop is entered on the parameters header, so each pass reads the next line
				// as the date; a NumberFormatException from the body skips to the next pass, and
				// leaving the loop without a break reports an invalid date.
				while (line != null && !(line.equals(stopLine)) && !line.trim().equals(additionalStopLine)) {
					try {
						line = br.readLine();
						try {
							// Runs of spaces are collapsed to one before parsing; the
							// time-before-date format is tried first, then the date-before-time
							// format.
							d = dateFormat.parse(line.replaceAll(" +", " "));					
						} catch (ParseException ex) {
							try {
								d = newDateFormat.parse(line.replaceAll(" +", " "));
							} catch (ParseException npe) {
								System.out.println(file.getName()+" has an invalid date: "+line);
								return DATA_ERROR;						
							}
						}						
						
						line = br.readLine();
						if (sites.contains(line.toUpperCase())) {
							s = line.toUpperCase();						
						} else {
							System.out.println(line+" is not a valid site name in the database");
							return DATA_ERROR;
						}
						line = br.readLine();
						if (devices.contains(line.toUpperCase())) {
							d2 = line.toUpperCase();						
						} else {
							System.out.println(line+" is not a valid device name in the database");
							return DATA_ERROR;
						}
						// Validate s and d2
						int i = 0;
						// The contains checks only test site and device separately; this search
						// needs both at the same index, so with pairs (A,X) and (B,Y), site A with
						// device Y is rejected.
						for (i = 0; i < sites.size(); i++)
							if (sites.get(i).equals(s) && devices.get(i).equals(d2)) break;
						if (i >= sites.size()) {
							System.out.println(file.getName()+" was recorded using device "+d2+" which is not a valid device for site "+s);
							return DATA_ERROR;
						}
							
						// Find the data line
						while (!line.equals(dataLine))
							line = br.readLine();
						line = br.readLine();
						while (!(line.equals(stopLine)) && !line.trim().equals(additionalStopLine)) {
							if (line != null && !line.trim().isEmpty() && !line.equals(dataLine)) {
								// Each species line splits on runs of spaces; for "i-butane
								// 0.52" the name becomes I_BUTANE, index 7, and 0.52 is stored in
								// array[7].
								String[] temp = line.split(" +");
								int index;
								if ((index = Arrays.asList(species).indexOf(temp[0].replaceAll("-", "_").toUpperCase())) >= 0) {
									// Make sure it's not a duplicate
									if (array[index] != null) {
										System.out.println(file.getName()+" contains duplicate information for species "+temp[0]);								
										return DATA_ERROR;
									}
									// Validate the record as having valid format
									try {
										Double mole = Double.parseDouble(temp[1]);
										// Values must lie in 0 to 100 inclusive; anything else, or
										// a missing or non-numeric second token, rejects the file
										// without a message.
										if (mole < 0 || mole > 100)
											return DATA_ERROR;
										array[index] = mole;
									} catch (Exception e) {
										return DATA_ERROR;
									}
								} else {
									System.out.println(file.getName()+" contains a species "+temp[0]+" that is not available in the database");
									return DATA_ERROR;
								}
							}
							line = br.readLine();
						}
											
						br.close();
						// Leaving the labelled block skips the invalid-date message below; the
						// finally block closes the reader a second time, which has no further
						// effect.
						break search; // All is good
					} catch (NumberFormatException nfe) {
						// Do nothing
					}
				}
				System.out.println(file.getName()+" has an invalid date: "+line);
				return DATA_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DATA_ERROR;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ce) {
					// Do nothing
				}
			}
		}		

		return insertIntoDatabase(d, s, d2, revision, array);
	}
	
	/**
	 * Relies on auto-commit being off, so the delete and insert become visible together at commit,
	 * or neither after rollback. Every species slot must hold a value: setDouble unboxes each
	 * entry, and a null one throws and takes the rollback path.
	 */
	private int insertIntoDatabase(Date d, String s, String d2, String revision, Double[] array) {		
		PreparedStatement ps = null;
		try {							
			// Delete first
			ps = con.prepareStatement(sqlDelete);						
			ps.setString(1, s);
			ps.setString(2, d2);
			ps.setTimestamp(3, new Timestamp(d.getTime()));
			ps.executeUpdate();						
			
			ps.close();
			// Now insert the data
			ps = con.prepareStatement(sqlInsert);			
			for (int j = 0; j < species.length; j++) {
				// Parameters 1 to 15 follow the species order, which matches the column order in
				// sqlInsert; sample date, site, device and revision then take 16 to 19.
				ps.setDouble(j + 1, array[j]);
			}
			ps.setTimestamp(species.length + 1, new Timestamp(d.getTime()));
			ps.setString(species.length + 2, s);
			ps.setString(species.length + 3, d2);
			ps.setString(species.length + 4, revision);			
			int count = ps.executeUpdate();
			if (count != 1)
				System.err.println("Record not inserted: "+d);
			con.commit();
			
		} catch (Exception e) {			
			e.printStackTrace();
			System.out.println("An error occured while updating the database");
			try {
				con.rollback();
			} catch (Exception re) {
				// Do nothing
			}
			// Any database failure, including a failed rollback, is reported as a connection
			// problem rather than bad data.
			return CONNECTION_ERROR;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception ce) {
					// Do nothing
				}
			}
		}
		
		return SUCCESSFUL;
	}
		
	@Override
	public String initialize(File[][] sourceDirectories) {
		// Each property is mandatory; getProperty ends the process with status 7 when one is
		// absent or empty.
		startLine = getProperty("cyflex.extdatman.startLine");
		dataLine =  getProperty("cyflex.extdatman.dataLine");
		stopLine =  getProperty("cyflex.extdatman.stopLine");
		databaseUser =  getProperty("cyflex.extdatman.databaseUser");
		databasePassword =  getProperty("cyflex.extdatman.databasePassword");
		databaseHostname =  getProperty("cyflex.extdatman.databaseHostname");
		databaseDriver =  getProperty("cyflex.extdatman.databaseDriver");
		parameters =  getProperty("cyflex.extdatman.parameters");
		sites = new ArrayList<String>();
		devices = new ArrayList<String>();

		try {
			// When the connection fails, con stays null and the next call throws, which turns into
			// the error message returned below; a null return means success.
			openConnection();
			// Set up the list of legal sites and devices
			PreparedStatement ps = con.prepareStatement("SELECT SITE, DEVICE FROM ONGA_DEFAULT_DEVICES");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Both values are upper-cased here and input lines are upper-cased in process, so
				// matching ignores case.
				sites.add(rs.getString(1).toUpperCase());
				devices.add(rs.getString(2).toUpperCase());
			}			
			rs.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return "An error occurred while searching for valid sites and devices";
		}
		
		return null;
	}
	
	private String getProperty(String property) {
		String result = CyflexLib.getProperty(property);
		if (result == null) {
			System.out.println("Required property "+property+" does not exist");
			System.exit(7);
		}
		if (result.isEmpty()) {
			System.out.println("Required property "+property+" does not have a valid value");
			System.exit(7);
		}
		return result;
	}
	
	@Override
	public void openConnection() {
		// Repeat calls keep the existing connection; closeConnection must null it before a new one
		// is opened.
		if (con != null)
			return;
		
		try {
			if (databaseDriver != null) {
				// The driver class is loaded and registered through its no-argument constructor;
				// the local named con lives only inside this block, so the assignment after it
				// sets the field.
				Class<?> c = Class.forName(databaseDriver);
				Constructor<?> con = c.getConstructor();
				Object o = con.newInstance((Object[])null);
				DriverManager.registerDriver ((Driver)o);
			}			
			// The stored password property is decrypted before use.
			con = DriverManager.getConnection(databaseHostname, databaseUser, Encryption.decrypt(databasePassword));		
			// Auto-commit is turned off so insertIntoDatabase decides when its delete and insert
			// are committed.
			con.setAutoCommit(false);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void closeConnection() {
		try {
			con.close();
			// Clearing the field lets a later openConnection reconnect; if close throws, the field
			// keeps its old value.
			con = null;				
		} catch (Exception ex) {
			// Do nothing
		}
	}
}
