/*
 * A Swing test harness in which the user picks one of six facade types, ticks which interface
 * calls to exercise, and presses Test. The constructor builds a radio button for each entry in
 * mainGroupNames, the text fields for the two remote options, and one checkbox per METHOD
 * constant, storing each checkbox back into its enum constant. Test goes through test() to
 * testImpl, which builds and connects the selected CyFlexInterface and hands it to
 * test(CyFlexInterface). That method calls each ticked method and logs call names to standard
 * error. Any exception raised while connecting or calling is printed rather than shown in a
 * dialog.
 */
package com.sytaria.cyflex.facade;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class ConnectionServerTester {
	private ButtonGroup mainGroup;
	/**
	 * Each string serves as both the radio button label and its action command. testImpl and
	 * mainGroupSelected compare against these exact strings, so a renamed entry falls through to
	 * "Unrecognized option".
	 */
	private static String[] mainGroupNames = {"CyFlex Remote Site", "CyFlex localhost", "RMI Remote Site", "RMI localhost",
										"Simulated Interface", "Web Service Interface"};
	
	private JFrame frame = new JFrame("Connection Server Testing");
	/**
	 * These fields are created only when the constructor reaches the "CyFlex Remote Site" and "RMI
	 * Remote Site" labels, so both labels must stay in mainGroupNames for mainGroupSelected to
	 * work.
	 */
	private JTextField hostName, testCellField, siteField;

	
	/**
	 * Each constant holds a checkbox label and the checkbox that the constructor attaches to it.
	 * Enum constants are static singletons, so isSelected needs the constructor to have run, and a
	 * second tester would rebind every constant to its own checkboxes.
	 */
	private enum METHOD {
		ELOG("E-log ", 0), UNITS("Units ", 1), VALUES_STRING("Values string", 2), VALUES_DOUBLE("Values double", 3),
		VALUES_DETAIL("Values detailed", 4), VALUE_UNITS("Value units", 5), VARIABLE_NAMES("Variable names", 6),
		VARIABLE_ATTRIBUTES("Variable attributes", 7), HISTORY("History data", 8), ERROR_LOG("Error log", 9),
		META_DATA("Web service meta-data", 10), STATE_CHANGE("Web service state change", 11),
		WEB_ELOG("Web service e-log", 12);
		
		private String name;
		private int index;
		private JCheckBox checkBox;
		
		private METHOD(String name, int index) {
			this.name = name;
			this.index = index;
		}
		
		boolean isSelected() {
			return checkBox.isSelected();
		}
		public String getName() {
			return name;
		}
		public int getIndex() {
			return index;
		}
		public JCheckBox getCheckBox() {
			return checkBox;
		}
		public void setCheckBox(JCheckBox checkBox) {
			this.checkBox = checkBox;
		}
	}
	
	ConnectionServerTester() {
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JPanel panel = new JPanel();
		
		frame.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// Add the choice for the connection server type
		mainGroup = new ButtonGroup();
		
		// Each button's action command is its label, and the listener forwards it to
		// mainGroupSelected to enable or disable the text fields.
		for (String s : mainGroupNames) {
			JRadioButton radioButton = new JRadioButton(s);
			
			panel.add(leftJustifiedComponent(radioButton));
			
			radioButton.setActionCommand(s);
			
			mainGroup.add(radioButton);
			
			radioButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							mainGroupSelected(e.getActionCommand());
						}
					}
			);
			
			// Add the needed text boxes for the current option.
			if (s.equals("CyFlex Remote Site")) {
				// The site and test cell fields go directly under their radio button. They are
				// read in testImpl only when this option is chosen.
				Box box = Box.createHorizontalBox();
				
				panel.add(box);
				
				box.add(new JLabel("      Site: "));
				siteField = new JTextField(10);
				box.add(siteField);
				
				box.add(new JLabel("   Test cell: "));
				testCellField = new JTextField(10);
				box.add(testCellField);
				
				box.add(Box.createHorizontalGlue());
			}
			else if (s.equals("RMI Remote Site")) {
				Box box = Box.createHorizontalBox();
				
				panel.add(box);
				
				box.add(new JLabel("      RMI IP or host: "));
				hostName = new JTextField(10);
				box.add(hostName);
				
				box.add(Box.createHorizontalGlue());
			}
		}
		
		// Put a blank line in.
		panel.add(new JLabel(" "));
		
		JButton selectAll = new JButton("Select all methods");
		panel.add(leftJustifiedComponent(selectAll));
		selectAll.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setAllMethods(true);
					}
				}
		);
		
		JButton deselectAll = new JButton("Deselect all methods");
		panel.add(leftJustifiedComponent(deselectAll));
		deselectAll.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setAllMethods(false);
					}
				}
		);
		

		for (METHOD m : METHOD.values()) {
			m.getIndex();
			// Checkboxes start ticked, so by default Test exercises every call.
			JCheckBox checkBox = new JCheckBox(m.getName());
			panel.add(leftJustifiedComponent(checkBox));
			checkBox.setSelected(true);
			m.setCheckBox(checkBox);
		}
		
		// Put a blank line in.
		panel.add(new JLabel(" "));
		
		// Add the 'Test' button
		JButton button = new JButton("Test");
		panel.add(button);
		// Makes Enter trigger the Test button.
		frame.getRootPane().setDefaultButton(button);
		
		button.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						test();
					}
				}
		);
		
		// Finish up the 'set-up' code
		mainGroupSelected("");
		
		frame.pack();
		frame.setVisible(true);
	}
	
	private void setAllMethods(boolean set) {
		for (METHOD m : METHOD.values()) {
			m.getCheckBox().setSelected(set);
		}
	}
	
	// This method is called once when the test GUI is initialized and
	// whenever one of the facade selection buttons is pressed to specify
	// which facade will be used for the test or which is currently selected.
	private void mainGroupSelected(String command) {
		// An empty or unrelated command matches neither label, so all three text fields are
		// disabled. The constructor's startup call with "" relies on this, since no radio button
		// is selected at that point.
		boolean set = command.equals("CyFlex Remote Site");
		
		testCellField.setEnabled(set);
		siteField.setEnabled(set);
		
		set = command.equals("RMI Remote Site");
		
		hostName.setEnabled(set);
	}
	
	private void test() {
		try {
			testImpl();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void testImpl() throws Exception {
		CyFlexInterface facade = null;
		
		// No radio button is preselected, so the selection stays null until the user picks one.
		if (mainGroup.getSelection() == null) {
			showMessage("No facade selection made.");
			return;
		}
		
		// The selected model's action command is the label set on its radio button in the
		// constructor.
		String command = mainGroup.getSelection().getActionCommand();

		// Create which type of facade the GUI selection determines.
		if (command.equals("Simulated Interface")) {
			// The simulated and web service facades ignore the boolean that
			// connectConnectionServer returns, unlike the other options, which show "Failed to
			// connect" and stop when it returns false.
			facade = new SimulatedCyflexInterface();
			facade.connectConnectionServer();
		}
		else if (command.equals("Web Service Interface")) {
			facade = new WebServicesClient();
			facade.connectConnectionServer();
		}
		else if (command.equals("CyFlex localhost")) {
			facade = new CyFlexInterfaceConnSrvrOrLocal();
			if (!facade.connectConnectionServer()) {
				showMessage("Failed to connect");
				return;
			}
		}
		else if (command.equals("RMI localhost")) {
			facade = new RMICyflexInterface("localhost");
			if (!facade.connectConnectionServer()) {
				showMessage("Failed to connect");
				return;
			}
		}
		else if (command.equals("CyFlex Remote Site")) {
			String cell, site;
			
			// Both values are trimmed, so whitespace-only input counts as empty. They are passed
			// site first and test cell second, matching the two-argument connectConnectionServer.
			cell = testCellField.getText().trim();
			site = siteField.getText().trim();
			
			if (cell.isEmpty() || site.isEmpty()) {
				showMessage("Please enter a site and test cell");
				return;
			}
			
			facade = new CyFlexInterfaceConnSrvrOrLocal();
			if (!facade.connectConnectionServer(site, cell)) {
				JOptionPane.showMessageDialog(frame, "Failed to connect.");
				return;
			}
		}
		else if (command.equals("RMI Remote Site")) {
			String host;
			
			host = hostName.getText().trim();
			
			if (host.isEmpty()) {
				showMessage("Please enter an IP or host name");
				return;
			}
			
			// The host reaches the facade through its constructor, and the no-argument connect is
			// then used, the same as in the "RMI localhost" branch.
			facade = new RMICyflexInterface(host);
			
			if (!facade.connectConnectionServer()) {
				showMessage("Failed to connect");
				return;
			}
		}
		else {
			showMessage("Unrecognized option: " + command);;
			return;
		}
		
		test(facade);
	}
	
	/**
	 * Calls run in enum order. Only the e-log and error log results are displayed. The other
	 * return values are discarded, so those checks only reveal whether the call throws or what the
	 * facade itself prints.
	 */
	private void test(CyFlexInterface facade) {

		// Test each method on the interface.
		
		// elog
		if (METHOD.ELOG.getCheckBox().isSelected()) {
			System.err.println("readELog");
			// Asks for one entry. result.length dereferences the array, so a null result raises
			// NullPointerException, which test() catches and prints, skipping the remaining
			// checks.
			String[] result = facade.readELog((short)1);
			StringBuilder sb = new StringBuilder(1000);
			
			sb.append("Result:").append(result.length).append("\n");
			
			for (String r : result) {
				sb.append("   ").append(r).append("\n");
			}
			
			JOptionPane.showMessageDialog(frame, sb.toString(), "E-log Test", JOptionPane.PLAIN_MESSAGE);
		}
		
		// Numeric variables are used for the unit, value, attribute and history calls, while
		// variableStrings goes only to getValuesString.
		String[] variableNames = {"engspeed", "eng_torq"};
		String[] variableStrings = {"model", "serial"};
		
		// Typed as short so that getVariableNames(short) is chosen. An int literal is not narrowed
		// to short in a method call.
		short zero = 0;
		short one = 1;
		
		if (METHOD.UNITS.getCheckBox().isSelected()) {
			System.err.println("getUnits");
			facade.getUnits(variableNames);
		}
		
		if (METHOD.VALUES_STRING.getCheckBox().isSelected()) {
			System.err.println("getValuesString");
			facade.getValuesString(variableStrings);
		}

		if (METHOD.VALUES_DOUBLE.isSelected()) {
			System.err.println("getValuesDouble");
			facade.getValuesDouble(variableNames);
		}
		
		if (METHOD.VALUES_DETAIL.isSelected()) {
			System.err.println("getValuesDetailed");
			facade.getValuesDetailed(variableNames);
		}
		
		if (METHOD.VALUE_UNITS.isSelected()) {
			System.err.println("getValueUnits");
			facade.getValueUnits(variableNames);
		}

		if (METHOD.VARIABLE_NAMES.isSelected()) {
			System.err.println("getVariableNames:0");
			facade.getVariableNames(zero);
			
			System.err.println("getVariableNames:1");
			facade.getVariableNames(one);
		}

		if (METHOD.VARIABLE_ATTRIBUTES.isSelected()) {
			System.err.println("getVariableAttributes:names");
			facade.getVariableAttributes(variableNames);
		}
		
		if (METHOD.HISTORY.isSelected()) {
			System.err.println("getHistoryData");
			facade.getHistoryData(variableNames);
			
			System.err.println("getHistoryData");
			// The int 3 widens to double, which selects the overload taking a number of seconds,
			// rather than the whole-test history requested just above.
			facade.getHistoryData(variableNames, 3);
		}
		
		if (METHOD.ERROR_LOG.isSelected()) {
			System.err.println("getErrorLog");
			short numberOfEntries = 5;
			
			// Requests five entries. As with the e-log, a null array stops the run through
			// test()'s catch.
			CyflexErrorMessage[] errorLogs = facade.getErrorLog(numberOfEntries);
			StringBuilder sb = new StringBuilder();
			
			sb.append("Number of error logs: ").append(errorLogs.length).append("\n");
			
			for (int i =0; i < errorLogs.length; i++) {
				sb.append("   ").append(i).append(" ").append(errorLogs[i].toString()).append("\n");
			}
			
			JOptionPane.showMessageDialog(frame, sb.toString(), "Error Log", JOptionPane.PLAIN_MESSAGE);
			
			System.err.println("Error log messages: " + errorLogs.length);
		}
		
		if (METHOD.META_DATA.isSelected()) {
			// Set meta data
			int result1, result2, result3, result4;
			
			// Each call returns its own status, and all four are printed together after the
			// summary of the values sent.
			result1 = facade.setMSUMetaData("PlatformGrp", "platform group", "tester", "Test platform group");
			result2 = facade.setMSUMetaData("Engine Model", "Test model", "tester", "Test engine model");
			result3 = facade.setMSUMetaData("VPIphase", "Production", "tester", "Test VPI phase");
			result4 = facade.setMSUMetaData("TestType", "Perf", "tester", "Test test type");
			
			System.err.println("Setting meta data:\nPlatformGrp = platform group\n" +
								"Engine Model = Test model\nVPIphase = Production\nTestType = Perf");
			System.err.println("Status: " + result1 + " " + result2 + " " + result3 + " " + result4);
		}
		
		if (METHOD.STATE_CHANGE.isSelected()) {
			int result = 0;
			
			result = facade.setMSUState("Mechanic", "Mach_Wait", "on", -1, "TESTUSER",
					"Some comments", "0");
			
			System.err.println("Setting Mechanic/Mach_wait on, status: " + result);
		}
		
		if (METHOD.WEB_ELOG.isSelected()) {
			int result = 0;
			
			result = facade.addElogEntry("This is a test entry", "TESTUSER");
			
			System.err.println("Setting elog entry to 'This is a test entry', status: " + result);
		}
	}
	
	private void showMessage(String message) {
		JOptionPane.showMessageDialog(frame, message);
	}
	
	// Returns a JComponent with the argument components left-justified.
	private JComponent leftJustifiedComponent(JComponent c) {
		// The horizontal glue after the component takes up the spare width, pushing the component
		// to the left edge of the vertical BoxLayout panel.
		Box box = Box.createHorizontalBox();
		
		box.add(c);
		box.add(Box.createHorizontalGlue());
		
		return box;
	}

	public static void main(String[] args) {
		// The constructor builds and shows the frame itself. EXIT_ON_CLOSE ends the JVM when the
		// window closes.
		new ConnectionServerTester();
	}
}
