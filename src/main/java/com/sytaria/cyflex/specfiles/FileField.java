package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.FileFilterManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

// File selection field - displays a text field and a button
// labeled "Select".  Selecting the button brings up file
// selector dialog.

public class FileField extends Field {
	// Do we have a special shared directory?
	private boolean sharedBase = false;
	/**
	 * May hold a file or a directory. A file that was not given through setBaseDirectory is
	 * preselected in the chooser. Anything else is used as the chooser's current directory.
	 */
	protected File baseDirectory;
	// The file filters
	private FileFilter fileFilter = null;
	// Type of dialog
	private int dialogType;
	/**
	 * Selection mode passed to the chooser: FILES_ONLY unless the subtype contains the option
	 * "directory".
	 */
	private int mode;
	// Component for user to trigger selection
	private JButton selectButton;
	private String buttonLabel;
	// File chooser
	protected JFileChooser fileChooser;
	// The displayed field containing the file name
	protected JTextField fileNameField;
	// Button label that triggers action
	private String approveButtonLabel;
	// We can optionally filter the file selection
	// by suffix or prefix
	protected String filterSuffix;
	private String[] filterPrefixes;
	// Persistence allows us to select a default
	// path value from the past.
	private String persistenceLabel = null;
	private String title;

	// Required method - returns the JComponent used to edit
	// the field
	public JComponent getComponent() {
		// The container panel holding the field and its select button
		JPanel panel = new JPanel();
		// Set layout
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// Set subtype and parse subtype information
		setSubtype();
		// setValue can run before the panel is built and creates the text field itself. Reusing
		// that field keeps the value already stored in it.
		if (fileNameField == null) {
			fileNameField = new JTextField(fieldDefinition.size);
		}
		panel.add(fileNameField);
		panel.add(CyflexLib.createHorizontalArea(10));
		// Leaving the text field reports the typed text the same way as a chooser selection does.
		fileNameField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				lostFocus();
			}
		});
		// The label comes from the "buttonLabel" subtype option, so setSubtype must run before
		// this line. setEnabled needs this button, so it must be called after getComponent.
		selectButton = new JButton(buttonLabel);
		panel.add(selectButton);
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAction();
			}
		});
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	// Notify the dialog that the field has lost the focus
	private void lostFocus() {
		fireAction();
	}

	// Fire the action event to the dialog
	private void fireAction() {
		if (l != null) {
			l.actionPerformed(new ActionEvent(fileNameField, 1, 
					"File Field Selection"));

		}
	}

	// Set the dialog type and characteristics based on
	// contents of the file specification file
	protected void setSubtype() {
		String[] options;
		String[] tokens;
		// Every call resets the options to their defaults before parsing. getComponent and each
		// selectAction therefore start from the same state. persistenceLabel and baseDirectory are
		// not reset here.
		dialogType = JFileChooser.OPEN_DIALOG;
		title = "Select File";
		approveButtonLabel = "Select";
		mode = JFileChooser.FILES_ONLY;
		filterSuffix = null;
		filterPrefixes = null;
		buttonLabel = "Select";
		if ((fieldDefinition.subtype != null) && !fieldDefinition.subtype.trim().equals("")) {
			// The subtype is a ';'-separated list of "key" or "key:value" options, e.g.
			// "save;directory;suffix:.dat;title:Pick". Unknown keys are ignored, and a later
			// duplicate overrides an earlier one.
			options = fieldDefinition.subtype.split(";");
			for (String option : options) {
				tokens = option.split(":");
				if (option.equals("open")) dialogType = JFileChooser.OPEN_DIALOG;
				else if (option.equals("save")) dialogType = JFileChooser.SAVE_DIALOG;
				else if (option.equals("file")) mode = JFileChooser.FILES_ONLY;
				else if (option.equals("directory")) mode = JFileChooser.DIRECTORIES_ONLY;
				else if (tokens[0].equals("suffix")) {
					// A key with no value gets a placeholder text rather than null.
					filterSuffix = tokens.length > 1 ? tokens[1] : "NO SUFFIX";
				}
				else if (tokens[0].equals("persistence")) {
					persistenceLabel = tokens.length > 1 ? tokens[1] : null;
				}
				else if (tokens[0].equals("prefixes")) {
							// Prefixes are comma-separated, e.g. "prefixes:ab,cd" gives {"ab",
							// "cd"}.
							filterPrefixes = tokens.length > 1 ? tokens[1].split(",") : null;
				}
				else if (tokens[0].equals("title")) {
						title = tokens.length > 1 ? tokens[1] : "NO TITLE";
				}
				else if (tokens[0].equals("initialDirectory")) {
					// Applies only while no base is set yet. A path from the text field or from
					// setBaseDirectory therefore wins over this option.
					if (baseDirectory == null) {
						if (tokens.length > 1) baseDirectory = new File(tokens[1]);
					}
				}
				else if (tokens[0].equals("approveButtonLabel")) {
					approveButtonLabel = tokens.length > 1 ? tokens[1]  : "NO LABEL";
				}
				else if (tokens[0].equals("buttonLabel")) {
					buttonLabel = tokens.length > 1 ? tokens[1] : "NO LABEL";
				}
			}
			// Default base directory comes from the field's default value
			if ((baseDirectory == null) &&
					((fieldDefinition.defaultValue != null) && !fieldDefinition.defaultValue.equals("") &&
							!fieldDefinition.defaultValue.equals("-"))) {
				// A default value of "" or "-" counts as no value. The persisted path below is
				// consulted only when this branch is not taken.
				baseDirectory = new File(fieldDefinition.defaultValue);
			}
			// Alternate base persists
			else if (persistenceLabel != null) {
				// "DUMMY" is the fallback when no preference is stored. The persisted path is used
				// only if it exists on disk.
				File base = new File(CyflexLib.getUserPreferences().get(persistenceLabel, "DUMMY"));
				if (base.exists()) baseDirectory = base;
			}
		}
	}

	// Process user request for selection
	protected void selectAction() {
		int result;
		// Create new file chooser if necessary
		if (fileChooser == null) fileChooser = new JFileChooser();  
		// If the field currently has a path set, use it as base
		if (!fileNameField.getText().trim().equals("") &&
				!fileNameField.getText().trim().equals("-")) {
			// The path typed by the user becomes the base. This happens before setSubtype so that
			// "initialDirectory" cannot replace it.
			baseDirectory = new File(fileNameField.getText());
		}
		// Set subtype attributes
		setSubtype();
		// Apply button text, title and selection mode
		fileChooser.setApproveButtonText(approveButtonLabel);
		fileChooser.setDialogTitle(title);
		fileChooser.setFileSelectionMode(mode);
		// Manage automatic selection of selected file
		if ((baseDirectory != null) &&
				    baseDirectory.isFile()  &&
				    !sharedBase) {
			// Field is not shared--preselect the current file
			fileChooser.setSelectedFile(baseDirectory);
		}
		else {
			// Field has directory path
			fileChooser.setCurrentDirectory(baseDirectory);
		}
		// Set the type of file that we are looking for
		setFilters();
		// Show the dialog and wait for the user's response
		// Open or Save depending on type
		result = (dialogType == JFileChooser.OPEN_DIALOG ?
				fileChooser.showOpenDialog(fileNameField) :
					fileChooser.showSaveDialog(fileNameField));
		// User pressed accept and we have a chosen file
		if (result == JFileChooser.APPROVE_OPTION) {
			// Subclasses can reject the chosen file here. The text field, preference and listener
			// are then left untouched.
			if (isContentsValid(fileChooser.getSelectedFile())) {
				// User selected a valid file
				baseDirectory = fileChooser.getSelectedFile();
				// The absolute path is stored before fireAction so the listener reads the new
				// value.
				fileNameField.setText(baseDirectory.getAbsolutePath());
				// Potentially save the path as a preference
				if (persistenceLabel != null) {
					// Only a directory is saved: the parent of a chosen file, or the chosen
					// directory itself. The persistence lookup in setSubtype then opens in that
					// directory.
					CyflexLib.getUserPreferences().put(persistenceLabel,
							(baseDirectory.isFile() ? baseDirectory.getParentFile().getAbsolutePath() :
								baseDirectory.getAbsolutePath()));
				}
				// Generate a field action
				fireAction();
			}
			else {
				// User selected an invalid file
				CyflexLib.showMessage("Invalid File Contents", "The contents of this file does not agree with the\n" +
						"file extension.  Please select another file.");
			}
		}
	}

	/**
	 * Hook for subclasses to check file contents. The default accepts every file.
	 */
	protected boolean isContentsValid(File file) {
		return true;
	}

	// Apply the suffix/prefix filters and the optional file filter to the chooser
	protected void setFilters() {
		// Create a filter manager to handle internal suffix and prefix filtering
		FileFilterManager manager = new FileFilterManager(filterSuffix, filterPrefixes);
		manager.setFilters(fileChooser);
		// The explicit filter is set after the manager's filters so it is the one left active.
		if (fileFilter != null) fileChooser.setFileFilter(fileFilter);
	}

	public void setEnabled(boolean enabled) {
		fileNameField.setEnabled(enabled);
		selectButton.setEnabled(enabled);
	}

	// Required methods - get and set methods
	public String getValue() { return fileNameField == null ? "" : fileNameField.getText(); }

	/**
	 * Creates the text field when needed, so a value can be stored before getComponent builds the
	 * panel.
	 */
	public void setValue(String value) {
			if (fileNameField == null) {
				fileNameField = new JTextField(fieldDefinition.size);
			}
			fileNameField.setText(value);
	}

	/**
	 * null is rejected, and "" is rejected only for a required field. Every other string is
	 * accepted.
	 */
	public boolean valid(String inString) {
		// Invalid input
		if (inString == null) {
			return false;
		}
		// Field name is required, but it's missing
		if (fieldDefinition.required && inString.equals("")) {
			return false;
		}
		// Field name is valid if it's the default
		if ((fieldDefinition.defaultValue != null) &&
				inString.equals(fieldDefinition.defaultValue)) {
			return true;
		}
		return true;
	}

	/**
	 * Marks the base as shared. A shared base that is a file is handed to the chooser as its
	 * current directory instead of being preselected.
	 */
	public void setBaseDirectory(File baseDirectory) {
		this.baseDirectory = baseDirectory;
		sharedBase = true;
	}
	
	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}
}
