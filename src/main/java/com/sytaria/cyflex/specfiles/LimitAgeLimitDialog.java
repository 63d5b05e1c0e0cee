/*
 * Edits an age-limit value in a modal dialog and validates typed age-limit strings. The dialog
 * offers four mutually exclusive choices, default, NO_AGE_LIMIT, a number of scan intervals or a
 * time period with units, and maps each to a string: "-", "NO_AGE_LIMIT", a bare integer, or a
 * number followed by a bracketed unit. The caller sets the starting value with setValue before
 * createDialog runs, since populateGUI reads it to preselect a choice; after the dialog closes,
 * getValue returns the built string, or null on Cancel. Each radio button reports to
 * actionPerformed so only the text fields of the chosen option stay enabled.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LimitAgeLimitDialog extends Dialog implements ActionListener {
	static IntegerValidator intVal = null;
	JComboBox<String> timeUnits;

	JRadioButton defaultCheck;
	JRadioButton noAgeLimit;
	JRadioButton scanIntervals;
	JRadioButton constant;
	JTextField period;
	JTextField scans;
	String value;

	/**
	 * Accepts the empty string, NO_AGE_LIMIT or the inherited default string in any case,
	 * otherwise either "number[unit]" or a positive integer; every other input sets message and
	 * returns false.
	 */
	public boolean valid(String inValue) {
		// if is empty
		if (inValue.equals(""))
			return true;
		// if is NO_AGE_LIMIT
		if (inValue.equalsIgnoreCase("NO_AGE_LIMIT"))
			return true;
		// if is a default
		if (defaultString != null
			&& inValue.equalsIgnoreCase(defaultString))
			return true;
		// else
		// if has units
		int i = inValue.indexOf('[');
		// For "1.5[min]", i is 3, so "1.5" must pass the double validator and "min", the text
		// between '[' and the last character, must pass Units.valid.
		if (i >= 0) {
			// if number valid before '['
			if (!ValidatorFactory.getDoubleValidator().valid(
				inValue.substring(0, i)))
				;
			else
				// if valid unit of Time
				if (Units.valid(inValue.substring(i + 1, inValue.length() - 1)))
					return true;
		} else {
			// no units - if is integer
			if (ValidatorFactory.getPositiveIntegerValidator().valid(inValue))
				return true;
		}
		message = "Invalid Age Limit value.";
		return false;
	}

	public LimitAgeLimitDialog() {
		super();
	}

	public LimitAgeLimitDialog(String title) {
		super(title);
	}

	/**
	 * Override ActionListener.actionPerformed to handle events
	 */
	public void actionPerformed(ActionEvent ev) {
		// Every radio button shares this handler, so any selection change re-runs the enabling
		// rules.
		enableComponents();
	}

	private void enableComponents() {
		// The scan count is editable only with the scan option, and the period and its units only
		// with the time option.
		scans.setEnabled(scanIntervals.isSelected());
		period.setEnabled(constant.isSelected());
		timeUnits.setEnabled(constant.isSelected());
	}

	protected JDialog createDialog() {
		Box mainBox, box;
		mainBox = Box.createVerticalBox();
		ButtonGroup bg = new ButtonGroup();
		if (title == null)
			title = "Age Limit";
		dialog.setTitle(title);
		dialog.setResizable(false);
		dialog.getContentPane().add(mainBox);
		// Default
		box = Box.createHorizontalBox();
		// All four buttons join the same ButtonGroup, which keeps at most one of them selected.
		defaultCheck = new JRadioButton("Default (1[min])");
		defaultCheck.addActionListener(this);
		defaultCheck.setActionCommand("default");
		box.add(defaultCheck);
		box.add(Box.createHorizontalGlue());
		bg.add(defaultCheck);
		mainBox.add(box);
		// NO_AGE_LIMIT
		box = Box.createHorizontalBox();
		noAgeLimit = new JRadioButton("NO_AGE_LIMIT");
		noAgeLimit.addActionListener(this);
		noAgeLimit.setActionCommand("noagelimit");
		box.add(noAgeLimit);
		bg.add(noAgeLimit);
		box.add(Box.createHorizontalGlue());
		mainBox.add(box);
		// Scan intervals
		box = Box.createHorizontalBox();
		scanIntervals = new JRadioButton("# of scan intervals");
		scanIntervals.addActionListener(this);
		scanIntervals.setActionCommand("scan");
		bg.add(scanIntervals);
		box.add(scanIntervals);
		box.add(CyflexLib.createHorizontalArea(5));
		scans = new JTextField(5);
		scans.setInputVerifier(new ComponentInputVerifier(scans,
			new IntegerRangeValidator(1, 99999), dialog));
		box.add(scans);
		mainBox.add(box);
		// Constant
		box = Box.createHorizontalBox();
		constant = new JRadioButton("Time Period");
		constant.addActionListener(this);
		constant.setActionCommand("constant");
		box.add(constant);
		box.add(CyflexLib.createHorizontalArea(5));
		period = new JTextField(5);
		period.setInputVerifier(new ComponentInputVerifier(period,
			new DoubleValidator(), dialog));
		box.add(period);
		box.add(CyflexLib.createHorizontalArea(5));
		StringsValidator validator = new StringsValidator(true, Units
			.getActiveTypeKeywords("Time"));
		// The unit choices come from the active keywords of the Time type.
		timeUnits = new JComboBox<String>(validator.getStrings());
		timeUnits.setMaximumRowCount(4);
		box.add(timeUnits);
		box.add(Box.createHorizontalGlue());
		bg.add(constant);
		mainBox.add(box);
		// Select button
		mainBox.add(CyflexLib.createVerticalArea(5));
		JButton selectButton = new JButton("Select");
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog stays open when saveValue rejects the input, so the user can correct
				// it.
				if (saveValue())
					dialog.dispose();
			}
		});
		// Cancel button
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null value is how getValue reports that the user cancelled.
				value = null;
				dialog.dispose();
			}
		});
		// SelectCancel
		mainBox.add(CyflexLib.createSaveCancelBox(selectButton, cancelButton));
		populateGUI();
		dialog.getRootPane().setDefaultButton(selectButton);
		dialog.pack();
		CyflexLib.positionDialog(dialog);
		return dialog;
	}

	public String getValue() {
		return value;
	}

	// builds the value from the selected option; false if the input is incomplete
	private boolean saveValue() {
		// If no option is selected, value keeps its previous contents and the method still returns
		// true.
		if (noAgeLimit.isSelected())
			value = "NO_AGE_LIMIT";
		else if (defaultCheck.isSelected())
			value = "-";
		else if (scanIntervals.isSelected()) {
			// get # of scans
			if (scans.getText().equals("")) {
				CyflexLib
					.showMessage(
						"No Scans",
						"For # of scan intervals you must enter the number of scans",
						dialog);
				return false;
			}
			value = scans.getText();
		} else if (constant.isSelected()) {
			// Check that delta time and units were set
			if (period.getText().equals("")
				|| timeUnits.getSelectedIndex() < 0) {
				CyflexLib.showMessage("Set Time Interval",
					"For 'Time Period' enter a time and select units",
					dialog);
				return false;
			}
			// Check that time is > 0
			double dValue;
			try {
				dValue = Double.parseDouble(period.getText());
			} catch (NumberFormatException nfe) {
				CyflexLib.showMessage("Bad Time Period",
					"The 'Time Period' value must be a number.", dialog);
				return false;
			}
			if (dValue <= 0) {
				CyflexLib
					.showMessage("Bad Time Period",
						"The 'Time Period' value must be greater than zero.");
				return false;
			}
			// For a period of "2.5" and units "sec" this builds "2.5[sec]", the form that
			// populateGUI and valid split again at '['.
			value = period.getText() + "[" + timeUnits.getSelectedItem()
				+ "]";
		}
		return true;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Deselects each button one by one, which leaves the group with no choice for an empty value.
	 */
	private void disableAll() {
		defaultCheck.setSelected(false);
		noAgeLimit.setSelected(false);
		scanIntervals.setSelected(false);
		constant.setSelected(false);
	}

	/**
	 * Reads value without a null check, so setValue must have supplied a string first.
	 */
	private void populateGUI() {
		if (value.equalsIgnoreCase("NO_AGE_LIMIT"))
			noAgeLimit.setSelected(true);
		else if (value.equalsIgnoreCase("-"))
			defaultCheck.setSelected(true);
		else {
			// Disable all comps
			if (value.equals("")) {
				disableAll();
				// With nothing selected, this disables the scan, period and unit inputs.
				enableComponents();
			} else {
				int i = value.indexOf('[');
				if (i >= 0) {
					// Constant
					period.setText(value.substring(0, i));
					constant.setSelected(true);
					// Drops the last character, expected to be ']', so "2.5[sec]" selects "sec"
					// and puts "2.5" in the period field.
					timeUnits.setSelectedItem(value.substring(i + 1, value
						.length() - 1));
				} else {
					// Scan intervals
					scans.setEnabled(true);
					scans.setText(value);
					scanIntervals.setSelected(true);
				}
			}
		}
	}
}
