package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.SpecListAdapter;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * A dialog that allows a user to build a name string for a variable from a
 * set of predefined abbreviations.  The predefined abbreviations are contained
 * in a file, each occurring on a single line.  There is no limit to the 
 * number of abbreviations that the file contains.  A single abbreviation is 
 * separated from its description by a space.
 */
public class NameBuilder extends JDialog {
	/** Default file containing a list of abbreviations and descriptions, used
	 * when the cyflex.name_abbreviations property is not set.
	 */
	private static final String ABBREVIATIONS_FILE = "/cell/name_abbreviations";
	
	/** The fields of interest in the spec. */
	private static FieldDefinition fields[] = {
		new FieldDefinition("Abb.", "", true, 10, VariableGrid.TEXT, null, "Abbreviation"),
		new FieldDefinition("Description", "", true, 30, VariableGrid.TEXT, null, "Description")};
	
	/** List of abbreviations read from the file. */
	private static Vector<ListItem> abbreviations = null;
	
	// Panel with abbreviations, and a cursor for selecting one
	//
	/** Panel contining the list of abbreviations. */
	private JComponent specPanel;
	
	// The name field
	//
	/** The field where the value is assembled. */
	private JTextField nameField;
	
	// List of the abbreviations
	//
	/** List of abbreviations. */
	private SpecListAdapter specList;
	
	// Interactions with user
	//
	/** The user's choice: Save or cancel. */
	private String action = "cancel";
	
	/**
	 * Null means no Help button is shown. Otherwise this is the file that helpAction displays.
	 */
	private String helpFileName;

	
	/**
	 * Read the names of abbreviations from a file, if not already read, and
	 * build the dialog.
	 * @param abbreviationFileName name of the abbreviations file.
	 * @param mediator channel set mediator supplying the help file property.
	 */
	public NameBuilder(String abbreviationFileName, Mediator mediator) {
		super(CyflexLib.getFrame(), "Build Variable Name", true);
		
		// Set up abbreviations display.
		//
		if (abbreviations == null) {
			// The list is static, so only the first dialog reads a file. Later dialogs reuse that
			// list even when given a different file name, and the primary key indices are set only
			// on that first read.
			readAbbreviations(abbreviationFileName);
			fields[0].primaryKeyIndex = 0;
			fields[1].primaryKeyIndex = 1;
		}
		
		// The mediator must be a ChannelSetMediator; any other Mediator makes this cast throw
		// ClassCastException.
		ChannelSetMediator localMediator = (ChannelSetMediator) mediator;
		helpFileName = localMediator.getProperties().getProperty(
			"cyflex.channel_set.help");
		// An unset or empty property falls back to the built-in help path, which is not checked
		// for existence. A configured path that is not an existing regular file turns Help off
		// instead.
		if (helpFileName == null  ||  helpFileName.isEmpty()) {
			helpFileName = "/cyflex/specfilegui/helpfiles/cs_name_builder.html";
		} else {
			File helpFile = new File(helpFileName);
			if (!helpFile.exists()  ||  !helpFile.isFile())
				helpFileName = null;
		}
		
		// Build GUI
		//
		JPanel panel = new JPanel();
		add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		Box box = Box.createHorizontalBox();
		panel.add(box);
		generateAbbreviationDisplay(box);
		box.add(Box.createHorizontalStrut(10));
		JButton assignButton = new JButton("->");
		box.add(assignButton);
		assignButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				assignAction();
			}
		});
		box.add(Box.createHorizontalStrut(10));
		Box smallBox = Box.createVerticalBox();
		box.add(smallBox);
		smallBox.add(Box.createVerticalGlue());
		nameField = new JTextField(20);
		CyflexLib.setFixedHeight(nameField);
		smallBox.add(nameField);
		smallBox.add(Box.createVerticalGlue());
		JButton saveButton = new JButton("Save");
		JButton cancelButton = new JButton("Cancel");
		// The Help button is added only when a help file is available.
		if (helpFileName == null) {
			panel.add(CyflexLib.createSaveCancelBox(saveButton, cancelButton));
		} else {
			JButton helpButton = new JButton("Help");
			panel.add(CyflexLib.createSaveCancelHelpBox(saveButton, cancelButton,
				helpButton));
			helpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					helpAction();
				}
			});
		}
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAction();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});
		pack();
	} // end of Constructor
	
	
	/**
	 * Action when the user presses the Help button.  Show the help file in a
	 * ShowFile dialog.
	 */
	private void helpAction() {
		ShowFile showFile = new ShowFile(helpFileName, "Name Builder Help");
		CyflexLib.positionDialog(showFile, specPanel);
		showFile.setVisible(true);
	} // end of helpAction()
	
	
	/** Set the initial name of the variable in the name field.
	 * @param value name of the variable
	 */
	public void setValue(String value) {
		nameField.setText(value);
	} //end of setValue


	/** Get the name of the variable built in the dialog.
	 * @return name of the variable, or null if the dialog was cancelled
	 */
	public String getValue() {
		// Only saveAction changes action from its default. Cancel and closing the window both
		// leave "cancel", so both return null.
		return action.equals("cancel") ? null : nameField.getText();
	} //end of getValue
	
	
	/**
	 * Take the abbreviation designated by the list cursor, and assign it to the variable
	 * name.
	 */
	private void assignAction() {
		// The row indexes the static abbreviations vector directly, so the list rows must stay in
		// the same order as that vector.
		int row = specList.getRow();
		
		// Error case: no selection
		if (row < 0) {
			CyflexLib.showMessage("No Selection", "Please select an abbreviation and try again.");
			return;
		}
		
		// Normal operation, insert the abbreviation where the cursor is in the variable
		// name field.
		int position = nameField.getCaretPosition();
		try {
			// Inserting at the caret instead of replacing the text lets several abbreviations be
			// chained into one name.
			nameField.getDocument().insertString(position, abbreviations.get(row).inputValues[0],
				null);
		} catch (BadLocationException e) {
			/* Shouldn't happen.  Print the error to the console and continue. */
			e.printStackTrace();
		}
		specList.clearSelection();
	} // end of assignAction()
	
	
	// Create an abbreviation Spec List
	//
	private void generateAbbreviationDisplay(Box box) {
		// The list's edit action is routed to assignAction, so it inserts the selected
		// abbreviation just as the -> button does.
		specList = new SpecListAdapter(fields) {
			protected void editAction() {
				assignAction();
			}
		};
		specPanel = specList.getPanel();
		box.add(specPanel);
		// The abbreviations must already be read at this point; the constructor reads them before
		// building the GUI.
		specList.setValues(abbreviations);
		specList.populateGUI();
	} // end of generateAbbreviationDisplay()
	
	
	/**
	 * Caught the pressing of the Save button on the GUI.  Set the action state
	 * to Save, and dispose itself.  The mediator should pick up the change in
	 * state.
	 */
	private void saveAction() {
		action = "Save";
		dispose();
	} // end of saveAction()
	
	
	/**
	 * Caught the pressing of the Cancel button on the GUI.  Dispose itself,
	 * and the change in state should be detected by the mediator.
	 */
	private void cancelAction() {
		dispose();
	} // end of cancelAction()
	
	
	/**
	 * Allow the mediator to access the user's choice of action.
	 * @return the action taken on the dialog by the user.
	 */
	public String getAction() {
		return action;
	} // end of getAction()
	
	
	private void readAbbreviations(String abbreviationFileName) {
		// This replaces the static list with a new one that starts at capacity 10 and grows by 10.
		abbreviations = new Vector<ListItem>(10, 10);
		try (BufferedReader br = new BufferedReader(new FileReader(abbreviationFileName))) {
			
			for (String line = br.readLine();
				line != null;
				line = br.readLine()) {
					// Blank lines and lines starting with "#" are skipped. "  rpm   engine speed "
					// gives "rpm" and "engine speed". A line with no space gives an abbreviation
					// with no description.
					line = line.trim();
					if (line.isEmpty()  ||  line.startsWith("#"))
						continue;
					ListItem item = new ListItem(2);
					int index = line.indexOf(" ");
					if (index < 0)
						item.inputValues[0] = line;
					else {
						item.inputValues[0] = line.substring(0, index);
						item.inputValues[1] = line.substring(index+1).trim();
					}
					abbreviations.addElement(item);
	
			}
		} catch (IOException e) {
			System.err.println("Error reading " + abbreviationFileName);
			System.err.println("   " + e);
			// On a read error, any entries already read are dropped and an empty list is kept.
			// Because the list is no longer null, later dialogs do not retry the read.
			abbreviations = new Vector<ListItem>(0);
		}
	} // end of readAbbreviations()
	
	
	/**
	 * The property overrides the default path. Returns null unless the path names an existing
	 * regular file.
	 */
	public static File getAbbreviationsFile() {
		String filename = CyflexLib.getProperty("cyflex.name_abbreviations");
		if (filename == null  ||  filename.isEmpty())
			filename = ABBREVIATIONS_FILE;
		File file = new File(filename);
		if (file.exists()  &&  file.isFile()) {
			return file;
		} else {
			return null;
		}
	} // end of getAbbreviationsFile()


} // end of NameBuilder
