/*
 * Simulates a CyFlex connection entirely in memory, so the facade can be exercised without a live
 * system. Values written through setValues land in two tables, one for strings and one for numbers
 * with units, and the read methods consult them before falling back to canned or counter-driven
 * values. A static counter shared by every instance advances on numeric reads, so repeated polls
 * see changing data. A background timer and the setEvent methods push generated events to
 * listeners, while the log, history and error queries fabricate fixed-shape records relative to
 * the current time.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexEvent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexListener;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.Variables;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class SimulatedCyflexInterface extends AbstractCyflexInterface {

	/**
	 * Shared by all instances; getValuesDouble advances it once per requested name and
	 * getValuesDetailed once per call, so the values one caller sees depend on reads made by
	 * others.
	 */
	static int counter=0;
	/**
	 * Indexed 0 to 4 by getValuesDetailed for the "blinker" variable, each entry being held for
	 * five counter steps.
	 */
	static final short[] blinkColors = new short[] { 0, 4<<8|1, 5<<8|1, 1<<8, 2<<8 };
	/**
	 * Pairs of a substring to look for in a shell command and the simulator data file whose
	 * contents are returned instead; the first pair that matches wins.
	 */
	static final String[][] commandAndData = new String[][] {
		{ "dump_labels","dump_labels.dat" },
		{ "list_events","events.lst" }
	};
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");

	/**
	 * Filled by setValues with strings; a name here makes getValuesString and getValuesDetailed
	 * return the stored text.
	 */
	private Hashtable<String,String> stringValues;
	/**
	 * Filled by setValues with numbers; keeps each value together with its units, which getUnits
	 * and getValueUnits report.
	 */
	private Hashtable<String,DoubleValue> doubleValues;

	private static class DoubleValue {
		double value;
		String units;
		DoubleValue(double value, String units) {
			this.value = value;
			this.units = units;
		}
	}

	public SimulatedCyflexInterface() {

		// Daemon timer, so it does not keep the JVM alive; each instance starts its own, first
		// firing after 5 seconds and then every 30 seconds on the timer thread.
		Timer timer = new Timer("SimulatorEventTimer", true);
		timer.schedule(new TimerTask() {
			public void run() { timerAction(); }
		}, 5000, 30000);

		stringValues = new Hashtable<String,String>();
		doubleValues = new Hashtable<String,DoubleValue>();

		// Seed values visible to reads before anything is written; setValues can overwrite them.
		stringValues.put("TestType", "Mapping");
		stringValues.put("engine_group", "Heavy Duty");
		stringValues.put("VPI_milestone", "Beta");
		stringValues.put("prog_proj", "78800");

		doubleValues.put("logical_true", new DoubleValue(1,"integer"));
		doubleValues.put("logical_false", new DoubleValue(0,"integer"));
	}


	/**
	 * Runs on the timer thread: builds one generated error message, stamps both its description
	 * and the event message with the current time, and passes the event to cyflexEventReceived.
	 */
	private void timerAction() {
		CyflexErrorMessage[] errorMessages = generateErrorMessages(1);
		errorMessages[0].description = new Date().toString();

		CyflexEvent event = new CyflexEvent();
		event.message = new Date().toString();
		event.eventName = "error_message";
		event.errorMessage = errorMessages[0];
		cyflexEventReceived(event);
	}


	/**
	 * Every connect variant ignores its arguments, reports CONNECTED and returns true.
	 */
	public boolean connectConnectionServer() throws CyFlexException {
		statusChanged("CONNECTED");
		return true;
	}

	public boolean connectConnectionServer(String hostName) throws CyFlexException {
		statusChanged("CONNECTED");
		return true;
	}

	public boolean connectConnectionServer(String site, String testCell) throws CyFlexException {
		statusChanged("CONNECTED");
		return true;
	}

	public void setVariableNames(String[] variableName) {
	}


	/**
	 * Units are chosen per name in this order: units stored with a numeric value, then "none" for
	 * a stored string, then whatever Variables.variableToUnits gives for the name. A name present
	 * in both tables gets the numeric units.
	 */
	public String[] getUnits(String[] variableNames) {
		String[] units = new String[variableNames.length];
		for (int i=0; i<units.length; i++) {
			DoubleValue d = doubleValues.get(variableNames[i]);
			if (d != null) {
				units[i] = d.units;
			} else if (stringValues.get(variableNames[i]) != null) {
				units[i] = "none";
			} else {
				units[i] = Variables.variableToUnits(variableNames[i]);
			}
		}
		return units;
	}


	/**
	 * The no-argument getters in this class return null.
	 */
	public String[] getUnits() {
		return null;
	}


	/**
	 * Only the string table is consulted; any other name, even one set as a number, reads as
	 * "String value".
	 */
	public String[] getValuesString(String[] variableName) {
		String[] values = new String[variableName.length];
		for (int i=0; i<values.length; i++) {
			String s = stringValues.get(variableName[i]);
			if (s != null) {
				values[i] = s;
			} else {
				values[i] = "String value";
			}
		}
		return values;
	}


	public String[] getValuesString() {
		return null;
	}


	/**
	 * Stored numbers are returned as they are and unknown names get the current counter. The
	 * counter advances per element either way, so three unknown names read when counter is 7
	 * return 7, 8 and 9 and leave it at 10.
	 */
	public double[] getValuesDouble(String[] variableNames) {
		double[] doubles = new double[variableNames.length];
		for (int i=0; i<doubles.length; i++) {
			DoubleValue d = doubleValues.get(variableNames[i]);
			doubles[i] = (d!=null ? d.value : counter);
			counter++;
		}
		return doubles;
	}


	public double[] getValuesDouble() {
		return null;
	}


	/**
	 * Each entry starts from the counter and a lastUpdate in epoch seconds, then particular names
	 * override it; the counter advances once after the whole array, so every name in one call
	 * shares the same counter value.
	 */
	public DetailedVariableValue[] getValuesDetailed(String[] variableName) {
		DetailedVariableValue returnValues[] = new DetailedVariableValue[variableName.length];
		for(int i = 0; i < returnValues.length; i++) {
			returnValues[i] = new DetailedVariableValue();
			returnValues[i].dblValue = counter;
			returnValues[i].strValue = (""+counter);
			returnValues[i].lastUpdate = (new Date().getTime())/1000;
			if (variableName[i].equals("blinker")) {
				returnValues[i].strValue = "123.45";
				// With counter 12 this gives (12 % 25) / 5 = 2, so the colour changes every five
				// calls and the cycle repeats every 25.
				int colorIndex = (counter%25)/5;
				returnValues[i].color = blinkColors[colorIndex];
			} else if (variableName[i].equals("string")) {
				returnValues[i].strValue = "This is a very long string value: "+counter;
			} else if (variableName[i].equals("down_code")) {
				returnValues[i].strValue = "0";
				// 0 while counter % 10 is 0 to 4 and 1 while it is 5 to 9, so the value toggles
				// every five calls.
				returnValues[i].dblValue = (counter%10) < 5 ? 0 : 1;
			} else {
				// Strings take precedence over numbers here, the reverse of getUnits, and a stored
				// string forces dblValue to 0. A name in neither table keeps the counter values.
				String s = stringValues.get(variableName[i]);
				if (s != null) {
					returnValues[i].strValue = s;
					returnValues[i].dblValue = 0;
				} else {
					DoubleValue d = doubleValues.get(variableName[i]);
					if (d != null) {
						returnValues[i].dblValue = d.value;
						returnValues[i].strValue = Double.toString(d.value);
					}
				}
			}
			
		}
		counter++;
		return returnValues;
	}


	public DetailedVariableValue[] getValuesDetailed() {
		return null;
	}


	/**
	 * Only numeric entries carry units; every other name, stored strings included, reports "none".
	 */
	public String[] getValueUnits(String[] variableName) {
		String[] values = new String[variableName.length];
		for (int i=0; i<values.length; i++) {
			DoubleValue val = doubleValues.get(variableName[i]);
			values[i] = val != null ? doubleValues.get(variableName[i]).units : "none";
		}
		return values;
	}


	public String[] getValueUnits() {
		return null;
	}


	/**
	 * Only a request for LOGI_TYPE, ordinal 3, yields names and every other type gives null. The
	 * five base names produce seven entries each, 35 in all, grouped by base name.
	 */
	public String[] getVariableNames(short variableType) {
		if(variableType == SM_VARI_TYPE.LOGI_TYPE.ordinal()) {
			String[] baseNames = new String[] {
				"speed",
				"torque",
				"power",
				"cookies",
				"blue",
			};
			
			// each base name plus its prefixed variants
			Vector<String> names = new Vector<String>(baseNames.length*7, 3);
			for(int i = 0; i < baseNames.length; i++) {				
				names.addElement(baseNames[i]);
				names.addElement("E_"+baseNames[i]);
				names.addElement("A_"+baseNames[i]);
				names.addElement("F_"+baseNames[i]);
				names.addElement("EL_"+baseNames[i]);
				names.addElement("AL_"+baseNames[i]);
				names.addElement("FL_"+baseNames[i]);
			}
			return names.toArray(new String[0]);
		}
		return null;
	}


	public VariableAttributes[] getVariableAttributes(short variableType) {
		return null;
	}


	/**
	 * The type follows the name: "integer", "logical" and "string" map to their types and anything
	 * else becomes REAL_TYPE. Units, resolution and area are identical for every name; area 2 is
	 * AI_ATTR_MEM by the order of SM_AREA_ID.
	 */
	public VariableAttributes[] getVariableAttributes(String[] variableName) {
		VariableAttributes[] value = new VariableAttributes[variableName.length];
		for(int i = 0; i < variableName.length; i++) {
			VariableAttributes attribute = new VariableAttributes();
			value[i] = attribute;
			attribute.variableName = variableName[i];
			if (attribute.variableName.equals("integer")) {
				attribute.variableType = (short)SM_VARI_TYPE.INT_TYPE.ordinal();
			} else if (attribute.variableName.equals("logical")) {
				attribute.variableType = (short)SM_VARI_TYPE.LOGI_TYPE.ordinal();
			} else if (attribute.variableName.equals("string")) {
				attribute.variableType = (short)SM_VARI_TYPE.STRING_TYPE.ordinal();
			} else {
				attribute.variableType = (short)SM_VARI_TYPE.REAL_TYPE.ordinal();
			}
			attribute.sharedMemoryArea = 2;
			attribute.trueDesc = null;
			attribute.falseDesc = null;
			attribute.units = "IN_HG";
			attribute.displayResolution = 1;
			attribute.longStringValue = attribute.variableName.equals("long_string");
			// The name "unknown" leaves a null slot in the result, so callers must handle null
			// entries.
			if (attribute.variableName.equals("unknown")) {
				value[i] = null;
			}
		}
		return value;
	}


	/**
	 * Lengths are checked before anything is written, so a mismatch leaves the table untouched,
	 * and a repeated name keeps its last value. Hashtable rejects a null name or value with
	 * NullPointerException, which can stop the loop after some entries are stored.
	 */
	public boolean setValues(String[] variableName, String[] value) {
		if (variableName.length != value.length) {
			throw new IllegalArgumentException("Array lengths differ");
		}
		for (int i=0; i<value.length; i++) {
			stringValues.put(variableName[i],value[i]);
		}
		return true;
	}


	public boolean setValues(String[] variableName, double[] dblValue, String[] unit) {
		if (variableName.length != dblValue.length || variableName.length != unit.length) {
			throw new IllegalArgumentException("Array lengths differ");
		}
		for (int i=0; i<dblValue.length; i++) {
			// Numbers live in a separate table from strings, so one name can end up in both, and
			// the readers differ in which table they prefer.
			doubleValues.put(variableName[i],new DoubleValue(dblValue[i], unit[i]));
		}
		return true;
	}


	/**
	 * With getOutput false nothing runs and null is returned. Otherwise commands starting with
	 * "cat " run through CyflexLib, commands containing a listed keyword anywhere are answered
	 * from the matching data file under the cyflex.home property, and anything else gets a canned
	 * success result.
	 */
	public ShellResult executeShell(String s, boolean getOutput) {
		ShellResult sr = null;
		if (getOutput) {
			if (s.startsWith("cat ")) {
				return CyflexLib.executeShell(s,getOutput);
			}
			for (int i=0; i<commandAndData.length; i++) {
				if (s.indexOf(commandAndData[i][0]) >= 0) {
					String p = CyflexLib.getProperty("cyflex.home") + "/specfilegui/cui/simulator/"+ commandAndData[i][1];
					return CyflexLib.executeShell("cat " + p, true);
				}
			}
			//Unknown command type
			sr = new ShellResult();
			sr.returnValue = 0;
			sr.standardOut = "Submitted command: " + s + "\nThe simulated shell executed the command successfully.";
			sr.standardError = "";
		}
		return sr;
	}


	/**
	 * Gives 16 generated entries when both dates are non-null, otherwise null.
	 */
	public String[] readELog(Date d, Date d2) {
		if ((d != null) && (d2 != null)) {
			return returnELogEntries(16);
		} else return null;
	}


	/**
	 * A positive count yields that many entries; zero or a negative count gives null.
	 */
	public String[] readELog(short s) {
		if (s > 0) return returnELogEntries(s);
		else return null;
	}

	/**
	 * Every entry is the same multi-line block, including two very long lines, except for the
	 * index on its first line after the header.
	 */
	private String[] returnELogEntries(int numEntries) {
		String[] entries = new String[numEntries];
		for(int i = 0; i < numEntries; i++) {
			StringBuilder s = new StringBuilder(100);
			s.append("      Date      Time\n");
			s.append("First log entry line: Entry # ");
			s.append(i);
			s.append("\nLine 2");
			s.append("\nLine 3");
			s.append("\nLine 3.5 abcd1 abcd2 abcd3 abcd4 abcd5 abcd6 abcd7 abcd8 abcd9 abc10 abc11 abc12 abc13 abc14 abc15 abc16 abc17 abc18 abc19 abc20 abc21 abc22 abc23 abc24 abc25 abc26 abc27 abc28 abc29 abc30 ");
			s.append("\nLine 4");
			s.append("\nLine_4.501234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789");
			s.append("\nLine 5\n");
			entries[i] = s.toString();
		}
		return entries;
	}


	/**
	 * Discards the entry and returns 0.
	 */
	public short insertELog(String technician, String logEntry, ELOG_TYPE engineFlag, boolean sendToMcParts) {
		return 0;
	}


	public String getConnectionDescription() {
		return "simulator";
	}


	public ChannelValues[] getHistoryData(String[] variableName) {
		return null;
	}

	/**
	 * Each variable gets 100 samples one minute apart, from 100 minutes before now up to one
	 * minute before now, with t in epoch milliseconds. The sine phase shifts by 0.1 per variable,
	 * so the first uses sin(0.1 + j) and the second sin(0.2 + j).
	 */
	public ChannelValues[] getHistoryData(String[] variableName, double timeWindow) {
		ChannelValues[] returnValue = new ChannelValues[variableName.length];
		
		double yInc = 0.1;
		int numberOfTimes = 100;
		double currentY = yInc;
		
		for(int i = 0; i< returnValue.length; i++) {
			returnValue[i] = new ChannelValues();
			returnValue[i].t = new double[numberOfTimes];
			returnValue[i].x = new double[numberOfTimes];
			Calendar myCal = Calendar.getInstance();
			myCal.add(Calendar.MINUTE, -100);
			for(int j = 0; j < numberOfTimes; j++) {
				returnValue[i].t[j] = myCal.getTime().getTime();
				returnValue[i].x[j] = Math.sin(currentY+ j);
				myCal.add(Calendar.MINUTE, 1);
			}	
			currentY += yInc;
		}
		return returnValue;
	}

	public ChannelValues[] getHistoryData(String[] variableName, Date start, Date end) {		
		return null;
	}


	/**
	 * Sizes are fixed: 100 entries here and 50 for the date-range variant, whatever the dates.
	 */
	public CyflexErrorMessage[] getErrorLog() {
		CyflexErrorMessage[] messages = generateErrorMessages(100);
		return messages;
	}


	public CyflexErrorMessage[] getErrorLog(Date beginDate, Date endDate) {
		CyflexErrorMessage[] messages = generateErrorMessages(50);
		return messages;
	}


	/**
	 * The count sets the array size directly, so a negative value throws
	 * NegativeArraySizeException.
	 */
	public CyflexErrorMessage[] getErrorLog(short numberOfEntries) {
		CyflexErrorMessage[] messages = generateErrorMessages(numberOfEntries);
		return messages;
	}
	
	private CyflexErrorMessage[] generateErrorMessages(int numberOfEntries) {
		GregorianCalendar queryDate = new GregorianCalendar();
		int decrementMinutes = 5;
		CyflexErrorMessage[] messages = new CyflexErrorMessage[numberOfEntries];
		for(int i = 0; i < messages.length; i++) {
			messages[i] = new CyflexErrorMessage();
			// Severity cycles through 0x100, 0x200 and 0x400 by index, so entries 0, 3, 6 share
			// the first.
			if(i%3 == 0) {
				messages[i].sSeverity = 0x100;
			} else if(i%3 == 1) {
				messages[i].sSeverity = 0x200;
			} else {
				messages[i].sSeverity = 0x400;
			}
			// Rounding a random fraction times 3 yields 0 to 3; the other random fields follow the
			// same pattern with their own upper bounds.
			messages[i].actionCode = (short)Math.round(Math.random()*3);
			messages[i].tid = Math.round(Math.random()*Short.MAX_VALUE);
			messages[i].nid = (short)Math.round(Math.random()*100);
			messages[i].errorCode = (short)Math.round(Math.random()*1000);
			messages[i].status = Math.round(Math.random()*1000);
			messages[i].lineno = (short)Math.round(Math.random()*700);
			messages[i].taskname = "task" + (short)Math.round(Math.random()*3);
			messages[i].filename = "filename." + (short)Math.round(Math.random()*3);
			messages[i].description = "This is a description for this error message.";
			messages[i].repeat = (short)Math.round(Math.random()*50);
			messages[i].timestamp = queryDate.getTimeInMillis()/1000;
			// The step back grows by 5*i minutes after entry i, so entries 0 and 1 share the
			// current time, entry 2 is 5 minutes earlier, entry 3 is 15 and entry 4 is 30.
			queryDate.add(Calendar.MINUTE, (-1*decrementMinutes*i)); 
		} 
		return messages;
	}
	
	/**
	 * Delivers synchronously, on the caller's thread, to every listener registered for eventName
	 * in the inherited cyflexListeners map, all receiving one shared event object; returns false
	 * without delivering when that name has no listener list.
	 */
	@Override
	public boolean setEvent(String eventName){		
		Vector<CyflexListener> eventQueue = cyflexListeners.get(eventName);
		if(eventQueue == null) {
			return false;
		}
		CyflexEvent event = new CyflexEvent();
		event.severity = CyflexEvent.EventSeverity.INFO;
		event.status=0;
		event.message="Simulator generated event.";
		event.eventName = eventName;
		event.errorMessage = new CyflexErrorMessage(); 
		for(CyflexListener client: eventQueue) {
			client.eventOccurred(event);
		}
		return true;
	}
	
	/**
	 * Same delivery as setEvent(String) but carries the caller's message text.
	 */
	@Override
	public boolean setEvent(String eventName, String message){		
		Vector<CyflexListener> eventQueue = cyflexListeners.get(eventName);
		if(eventQueue == null) {
			return false;
		}
		CyflexEvent event = new CyflexEvent();
		event.severity = CyflexEvent.EventSeverity.INFO;
		event.status=0;
		event.message=message;
		event.eventName = eventName;
		event.errorMessage = new CyflexErrorMessage(); 
		for(CyflexListener client: eventQueue) {
			client.eventOccurred(event);
		}
		return true;
	}
	
	/**
	 * These MSU and e-log methods only print their arguments to standard output and return 200.
	 */
	public int setMSUMetaData(String valueType, String value, String user, String comment){
		System.out.println("valueType: " + valueType + " Value: " + value + " User: " + user + " Comment: " + comment);
		return 200;
	}

	public int setMSUState(String superStateName, String subStateName, String newState, int priority, String userId, String comments, String workOrderFlag){
		System.out.println("superStateName: " + superStateName + " subStateName: " + subStateName + " newState: " + newState + " priority: " + priority + " userId: " + userId + " comments: " + comments + " work order flag: " + workOrderFlag);		
	    return 200;
	}
	
	public int addElogEntry(String entry, String userId){
		System.out.println("Entry: " + entry + " userId: " + userId);		
		return 200;
	}

}
