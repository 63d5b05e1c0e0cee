/*
 * Runs the calibration-date check against a saved file of due dates instead of a live source. main
 * sets up the layer and frame, and the constructor parses the batch and config options into a
 * CalDateCheckMediator. process then runs dateFileCheck and turns its result into the exit status.
 * dateFileCheck reads each record, sorts it into out-of-calibration or pending lists, and passes
 * both lists to CalReporting, whose result becomes the status.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckCalRecord;
import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckMediator;
import com.sytaria.cyflex.applications.caldatecheck.CalReporting;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * Implement the basic function of the online date checker, but instead read
 * a file that represents the state of calibration dates at a given point
 * in time.
 * 
 */
public class OffLineDateCheck {
	
	/**
	 * Due dates are eight digits with no separators: four-digit year, then two-digit month and
	 * day.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	
	private static String HELP_TEXT =
		"This program checks a saved file of calibration dates.\n" +
		"If the tracking database is unavailable, dates in this\n" +
		"file will be checked to see if there are pending or\n" +
		"out of calibration instruments.";
	
	private CalDateCheckMediator calMediator;
	
	public OffLineDateCheck(String[] args) {
		
		CyflexLib.getProperty("trash");
		
		// Parse and process the command line.
		//
		BooleanParam batchParam = new BooleanParam("batch", "Run application in batch mode (non-interactive).");
		FileParam configParam = new FileParam("config", "Cal date check specs file.", 65515, false);
		CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT,
			"OffLineDateCheck", "Off-line check of calibration dates",
			new Parameter[] { batchParam, configParam }, null);
		clh.parse(args);
		
		// Create the mediator.
		//
		calMediator = new CalDateCheckMediator();
		// The command-line values are handed to the mediator, which dateFileCheck later reads for
		// the pending window and the date file name.
		calMediator.setConfigFile(configParam.getValue());
		calMediator.setBatch(batchParam.getValue());
	}
	
	/**
	 * An IOException from the check becomes exit status 4; otherwise the check's own result is
	 * returned unchanged.
	 */
	private int process() {
		int result = 0;
		
		// Perform date check
		//
		try {
			result = dateFileCheck();
		} catch (IOException e) {
			e.printStackTrace();
			result = 4;
		}
		
		return result;
	} // end of process()
	
	public int dateFileCheck() throws IOException {
		Date now = new Date();
		SimpleTokenizer st = new SimpleTokenizer();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// The pending window ends pendingDays after now; with pendingDays of 30, anything due
		// within the next 30 days counts as pending.
		calendar.add(Calendar.DAY_OF_MONTH, calMediator.pendingDays);
		Date pendingDate = calendar.getTime();
		
		File calDateFile = new File(calMediator.getCalibrationDateFile());
		
		// A missing date file is not an error: nothing is reported and status 0 is returned.
		if (!calDateFile.exists())
			return 0;
		
		BufferedReader br = new BufferedReader(new FileReader(calDateFile));
		Vector<CalDateCheckCalRecord> outOfCalibration =
			new Vector<CalDateCheckCalRecord>(10, 5);
		Vector<CalDateCheckCalRecord> pendingCalibration =
			new Vector<CalDateCheckCalRecord>(10, 5);
		
		try {
		for (String line = br.readLine();
			 line != null;
			 line = br.readLine()) {
			// The '#' test runs on the untrimmed line, so an indented '#' line is parsed as a
			// record rather than skipped.
			if (line.startsWith("#")  ||  line.trim().isEmpty())
				continue;
			st.setString(line);
			// Only the first three tokens are read (instance name, display string, due date); any
			// further tokens are ignored.
			String instanceName = st.nextToken();
			String displayString = st.nextToken();
			Date calDueDate;
			try {
				calDueDate = dateFormat.parse(st.nextToken());
			} catch (ParseException e) {
				e.printStackTrace();
				// One unparseable date aborts the whole check with status 4 before any report; the
				// finally block still closes the reader.
				return 4;
			}
			
			// Sort into out of calibration, pending or out-of-scope.
			//
			if (calDueDate.compareTo(now) < 0) {
				outOfCalibration.addElement(
					new CalDateCheckCalRecord(calDueDate, instanceName, displayString));
			}
			else if (calDueDate.compareTo(pendingDate) < 0) {
				pendingCalibration.addElement(
					new CalDateCheckCalRecord(calDueDate, instanceName, displayString));
			}
			// Out of scope do not collect.
		}
		} finally {
			br.close();
		}
		
		// Process the collected records with the Calibration Reporting dialog.
		//
		CalReporting reporting = new CalReporting(calMediator,
			pendingCalibration, outOfCalibration, calMediator.pendingDays,
			"Out of Calibration", "<html><body><p>Out of " +
			"calibration assets based on the database<br>CalibrationDueDate " +
			"attribute.  Please select an action to take.</body></html>", null);
		return reporting.process();
	} // end of dateFileCheck()
	
	public static void main(String[] args) {
		CyflexLib.joinLayer("cyrius_offline_date_ck");
		CyflexLib.createFrame("Off-line Date Check");
		OffLineDateCheck mainProgram = new OffLineDateCheck(args);
		// The status from process, including 4 for read or parse failures, becomes the JVM exit
		// code.
		System.exit(mainProgram.process());
	} // end of main()
	
} // end of OffLineDateCheck
