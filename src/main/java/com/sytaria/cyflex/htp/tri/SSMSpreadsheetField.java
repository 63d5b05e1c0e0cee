package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CopyFile;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.bind.DatatypeConverter;

/**
 * Field that displays and validates a SteadyStateMapping spreadsheet.  
 *
 */
public class SSMSpreadsheetField extends Field {
	private DataNode dataNode;
	private File tempFile = null;
	private JButton eAndE;
	private JButton validate;
	private Mediator mediator;
	/**
	 * Non-null only while the external editor runs. The background thread clears it when the
	 * editor exits.
	 */
	private Process process;
	private StabilityTable table;
	/**
	 * The spreadsheet bytes, held as Base64 text.
	 */
	private String value;
	
	public SSMSpreadsheetField() {
	}
	
	@Override
	public boolean valid(String inString) {
		if (value == null || value.trim().isEmpty()) {
			message = "Spreadsheet hasn't been populated yet.";
			return false;
		}
		
		// The edit thread copies the file back only when the editor exits, so validating now would
		// miss the edits.
		if (process != null) {
			message = "Spreadsheet editing appears to still be in progress.\nRecent changes you made or future changes would be lost.";
			return false;
		}
		
		// No edit is running here, so the shared tempFile field is free to reuse.
		tempFile = null;
		try {
			createSpreadSheetFile();
		} catch (IOException e) {
			e.printStackTrace();
			message = e.getMessage();
			return false;
		}
		
		SSMSpreadsheet spreadsheet = new SSMSpreadsheet(mediator, tempFile, dataNode, table);
		message = spreadsheet.valid();
		
		// The file was only a decoded copy of value for this check.
		tempFile.delete();
		tempFile = null;
		
		return message == null || message.isEmpty();
	}

	/**
	 * Create the spreadsheet file from the binary data in the database.
	 * @throws IOException
	 */
	private void createSpreadSheetFile() throws IOException {
		tempFile = File.createTempFile("SSM_", ".xlsm");
		// Base64 text is decoded back to the workbook bytes.
		byte[] bytes = DatatypeConverter.parseBase64Binary(value);
		FileOutputStream out = new FileOutputStream(tempFile);
		out.write(bytes);
		out.close();
	}

	void setDataNode(DataNode dataNode) {
		this.dataNode = dataNode;
	}
	
	@Override
	public void setMediator(com.sytaria.cyflex.specfiles.Mediator mediator) {
		super.setMediator(mediator);
		this.mediator = (Mediator) mediator;
	}
	
    /**
     * Action for the "Enter/Edit" button
     */
    private void eAndEAction() {
		// Create a temp file from the binary data, or from a template if it is the "enter" case.
		tempFile = null;
		try {
			tempFile = File.createTempFile("SSM_", ".xlsm");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (value == null || value.isEmpty()) {
			// With no data yet, editing starts from the template.
			File templateFile = mediator.findLowestFile("utility_files", "SSMTT1.xlsm");
			CopyFile.copy(templateFile, tempFile, true);
		}
		else {
			byte[] bytes = DatatypeConverter.parseBase64Binary(value);
			try {
				FileOutputStream out = new FileOutputStream(tempFile);
				out.write(bytes);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		// Start a process that edits the spreadsheet.
		process = mediator.getPlatformSpecific().editSpreadsheet(tempFile);
		if (process == null) {
			System.err.println("Failed to create spreadsheet process.");
			tempFile.delete();
			tempFile = null;
			return;
		}

		// Create a thread that waits for the spreadsheet process to terminate and copies the binary back to the database.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (process != null) {
					// Wait for the process to terminate
					try {
						// The wait happens on this background thread, not the UI thread.
						int status = process.waitFor();
						
						// If the process terminated properly, save the file.
						if (status == 0) {
							// Edits are copied back only on exit status 0; otherwise value keeps
							// its previous contents.
							saveFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Clearing this ends isEditingInProgress() and lets valid() run again.
						process = null;
						// Delete the temp file
						tempFile.delete();
						tempFile = null;
						// Re-enable the edit button whether or not the file was saved.
						setEnabled(true);
					}
				});
			}
		});
		t.start();
		// Enter/Edit stays disabled until the edit thread re-enables the field.
		eAndE.setEnabled(false);
    }

	/**
	 * Save the spreadsheet to the database.
	 */
	private void saveFile() {
		// pull the binary data from the file and copy to the database.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileChannel in = new FileInputStream(tempFile).getChannel();
			in.transferTo(0, in.size(), Channels.newChannel(out));
			in.close();
			byte[] bytes = out.toByteArray();
	        // value is replaced only after a full read; on IOException the old value stays.
	        value = DatatypeConverter.printBase64Binary(bytes); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Validate the spreadsheet without saving the file
	 */
	private void validateAction() {
		// A non-null tempFile means an edit is running, and that file is validated.
		if (tempFile == null && (value == null || value.isEmpty())) {
			CyflexLib.showMessage("No Data Entered", "There is no data entered to validate yet.");
			return;
		}
		
		// If there is no current edit occurring, we need to create a temp file from the binary data;
		// otherwise check with the user that they have saved the file.
		boolean createdTempFile = false;
		if (tempFile != null) {
			// Validation reads the file on disk, so changes not yet saved in the editor are not
			// seen.
			if (CyflexLib.confirmMessage("Data Saved?", "Have you saved your spreadsheet?", validate) != JOptionPane.YES_OPTION) {
				CyflexLib.showMessage("Save Data", "Please save your\ndata and try again.");
				return;
			}
		}
		// The edit may have ended while the question was shown.
		if (tempFile == null) {
			createdTempFile = true;
			try {
				createSpreadSheetFile();
			} catch (IOException e) {
				tempFile = null;
				CyflexLib.showMessage("I/O Error", "Unable to create spreadsheet file:\n" + e.getMessage());
				return;
			}
		}
        
        SSMSpreadsheet spreadsheet = new SSMSpreadsheet(mediator, tempFile, dataNode, table);
        message = spreadsheet.valid();
        CyflexLib.showMessage("Validation Results", message != null && !message.isEmpty() ? message : "Your spreadsheet validated successfully", validate);
        
        // Only a file this method created is deleted; the edit thread owns the file it is editing.
        if (createdTempFile) {
        	tempFile.delete();
        	tempFile = null;
        }
	}
	
	public JComponent getComponent() {
		Box box = Box.createHorizontalBox();
		
		// Add the enter/edit button
		eAndE = new JButton("Enter/Edit");
		box.add(eAndE);
		eAndE.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				eAndEAction();
			}
		});
		eAndE.setToolTipText("Enter or edit a spread-sheet of steady-state mapping data");
		
		box.add(Box.createHorizontalStrut(20));
		
		// Add the validate button
		validate = new JButton("Validate");
		box.add(validate);
		validate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validateAction();
			}
		});
		validate.setToolTipText("Validate a spread-sheet of steady-state mapping data");

		// Add bounding filler
		box.add(Box.createHorizontalGlue());
		
		CyflexLib.setFixedHeight(box);
		
		return box;
	}
	
	/**
	 * Enable/disable the component
	 */
	@Override
	public void setEnabled(boolean enabled) {
		eAndE.setEnabled(enabled);
		validate.setEnabled(enabled);
	}

	@Override
	public void setValue(String value) {
		this.value = value.trim();	// Trim so an empty one is truly empty ;)
	}
	
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * Is editing of the spreadsheet in progress?
	 * This is to prevent the user from moving to another line and losing their changes in the meantime.
	 * @return true if the spreadsheet is being edited, false otherwise
	 */
	boolean isEditingInProgress() {
		return process != null;
	}

	public void setTable(StabilityTable table) {
		this.table = table;
	}
}
