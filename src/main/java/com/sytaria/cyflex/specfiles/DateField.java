/*
 * A date or date-time entry field: a text field plus a calendar icon that opens a chooser dialog.
 * getComponent reads the semicolon-separated subtype to choose between date-only and date-time
 * (with or without seconds). It then builds the DateFormat that all parsing and formatting go
 * through, and fills the field with the current date. Text is checked when focus leaves the field.
 * Clicking the icon opens a modal chooser preloaded with the parsed text, and Select writes the
 * picked date back. getComponent must run first, since dateFormat, textField and calendarLabel are
 * created there.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.combobox.DefaultDateModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>
 * Subtype field options
 * <p>none - require date entry
 * <p>time - require date/time entry
 * <p>seconds - require date/time entry including seconds
 * <p>today_button - "today" button in DatePanel chooser will be labled "Today".
 * 
 * @see Field
 * 
 */
@SuppressWarnings("deprecation")
public class DateField extends Field {
	
	/**
	 * Set by the "today_button" subtype token; read by LocalDateChooserPanel to relabel its
	 * button.
	 */
	private boolean showTodayButton;
    /**
     * Stays true unless the subtype holds "time" or "seconds"; it decides the text width, the
     * format and which chooser constructor is used.
     */
    private boolean dateOnly;
	protected DateFormat dateFormat;
    private LocalDateChooserPanel datePanel;
	private JLabel calendarLabel;
	private JDialog dialog;
	private JTextField textField;
	/**
	 * Either "HH:mm" or "HH:mm:ss"; appended to the short date pattern and passed to the chooser.
	 */
	private String timeFormat;
		
	public JComponent getComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		dateOnly = true; // the default
		showTodayButton = false; // the default
		boolean showSeconds = false;
		timeFormat = "HH:mm";
		// Tokens must match exactly and unknown tokens are ignored; "time;today_button" gives
		// date-time with HH:mm and a Today button.
		if (fieldDefinition.subtype != null) {
			String[] tokens = fieldDefinition.subtype.split(";");
			for (int i = 0; i < tokens.length; ++i ) {
				if (tokens[i].equals("time"))
					dateOnly = false;
				else if (tokens[i].equals("seconds")) {
					showSeconds = true;
					dateOnly = false;
					timeFormat = "HH:mm:ss";
				}
				else if (tokens[i].equals("today_button")) {
					showTodayButton = true;
				}
			}
			if (showSeconds)
				dateOnly = false;
		}
		// 12 columns for a date, 18 to make room for the time part.
		textField = new JTextField(dateOnly ? 12 : 18);
		textField.setMaximumSize(textField.getPreferredSize());
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				textFieldLostFocusAction();
			}
		});
		
		panel.add(textField);
		if (dateOnly) 
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		else {
			SimpleDateFormat simpleDateFormat = 
				(SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);		
			// The locale's short date pattern is reused with the time pattern appended, so if that
			// pattern is M/d/yy, the date-time format becomes M/d/yy HH:mm.
			String datePattern = simpleDateFormat.toPattern();
			dateFormat = new SimpleDateFormat(datePattern + " " + timeFormat);
		}
		calendarLabel = new JLabel(CyflexLib.getIcon ("#calendar.gif"));
		panel.add(CyflexLib.createHorizontalArea(10));
		panel.add(calendarLabel);
		calendarLabel.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {
				calendarAction();
			}
		});
		// The field starts out showing the current date, not blank text.
		Date date = new Date();
		setDate(date);
		panel.add(Box.createHorizontalGlue());	
		
		// Disabling happens after the label exists, and setEnabled then refuses to enable a
		// read-only field again.
		if (fieldDefinition.readonly) setEnabled(false);
		return panel;
	}
	
	private class LocalDateChooserPanel extends DateChooserPanel {
		
		LocalDateChooserPanel(DefaultDateModel dateModel) {
			super(dateModel);
		}
		
		LocalDateChooserPanel(DefaultDateModel dateModel, boolean useToday, boolean useNone, boolean showWeeks, 
				String timeFormat, Locale locale) {
			super(dateModel, useToday, useNone, showWeeks, timeFormat, locale);
		}
		
		public boolean isShowOKButton() {
			return false;
		}
		
		/**
		 * Only the now/today button is relabeled, and only when showTodayButton is set; the
		 * superclass method is not called.
		 */
		protected void updateTextAndMnemonic(AbstractButton button, String prefix, Locale locale) {
			if (showTodayButton && (prefix.equals("now") || prefix.equals("today"))) {
				button.setText("Today");
			}
		}
	}
	
	private void calendarAction() {
		DefaultDateModel dateModel = new DefaultDateModel();
		dateModel.setDateFormat(dateFormat);
		
	    if (dateOnly)
            datePanel = new LocalDateChooserPanel(dateModel);
        else
            datePanel = new LocalDateChooserPanel(dateModel, true, false, false, timeFormat, Locale.getDefault());
		datePanel.setShowTodayButton(showTodayButton);
		datePanel.setShowNoneButton(false);
		if (dateOnly == false) datePanel.setTimeDisplayed(true);
		// Unparseable text opens the chooser on the current date; parse also records the error in
		// message.
		Date date = parse(textField.getText());
		if (date == null) date = new Date();
		datePanel.setSelectedDate(date);
		datePanel.setShowOKButton(false);
		datePanel.setShowWeekNumbers(false);
		datePanel.setVisible(true);
		// The dialog is modal, so setVisible below blocks until Select or Cancel disposes it.
		dialog = new JDialog(CyflexLib.getFrame(),"Select a Date", true);
        dialog.setResizable(false);
		JPanel panel = new JPanel();
		dialog.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(datePanel);
		
		JButton selectButton = new JButton("Select");
		JButton cancelButton = new JButton("Cancel");
		
		panel.add(CyflexLib.createSaveCancelBox(selectButton, cancelButton));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chosen date is written through dateFormat, so it appears in the same form
				// the field parses.
				setDate(datePanel.getSelectedDate());
				dialog.dispose();
			}
		});
        dialog.pack();		
        CyflexLib.positionDialog(dialog, textField);
        dialog.setVisible(true);
	}
	
	private void textFieldLostFocusAction() {
		if (!valid(textField.getText())) {
			CyflexLib.showMessage("Invalid Date", "The date you entered is not valid:\n" + message);
		}
	}
	
	public void setEnabled(boolean enabled) {
		// Turning a read-only field on is ignored, while turning it off still works.
		if ((fieldDefinition.readonly == true) && (enabled == true))
			return;
		textField.setEnabled(enabled);
		calendarLabel.setEnabled(enabled);
	}
	
	public String getValue() {
		return textField.getText();
	}
	
	public void setValue(String value) {
		// Null or blank input clears the field instead of showing a date.
		if (value == null || value.trim().equals("")) {
			textField.setText("");
			return;
		}
		Date date = parse(value);
		if (date == null) {
			// A value that cannot be parsed is replaced by the current date, not kept as text.
			setDate(new Date()); // default to the current date
			return;
		}
		setDate(date);
	}
	
	/**
	 * Returns null for unparseable text; unlike parse, it leaves message untouched.
	 */
	public Date getDate () {
		try {
		return	dateFormat.parse(textField.getText());
		} catch (ParseException e) {
			return null;
		}
	}
	
	public void setDate(Date date) {
		textField.setText(dateFormat.format(date));
	}
    
    /**
     * Check validity.
     * 
     */
    public boolean valid(String value) {
        // Blank text, or text equal to defaultString (held by Field), is accepted without parsing.
        if (value == null || value.trim().equals("")
                || (defaultString != null && value.equals(defaultString)))
            return true;
        Date date = parse(value);
        return (date != null);       
    }
	
	/**
	 * Stores the ParseException text in message, which the focus-lost warning shows.
	 */
	private Date parse(String inString) {
		Date date;
		try {
			date = dateFormat.parse(inString);
		} catch (ParseException e) {
			message = e.getMessage();
			date = null;
		}
		return date;
	}

	
}
