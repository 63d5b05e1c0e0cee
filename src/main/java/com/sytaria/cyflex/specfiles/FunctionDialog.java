package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyFlexFunctions;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

// Function selection dialog
public class FunctionDialog extends JDialog {
	// Global objects
	private ActionListener listener;
	private JPanel panel;
	private SpecListAdapter specList;

	/**
	 * The dialog is non-modal and does not hide itself. The listener gets ID 0 "Insert" or ID 1
	 * "Close" and then decides what to do, calling getFunction after an Insert.
	 */
	public FunctionDialog(ActionListener listener) {
		super(CyflexLib.getFrame(), "Select A Function", false);
		this.listener = listener;
		// Create a panel
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		add(panel);
		// Create field definition
		FieldDefinition[] fields = new FieldDefinition[1];
		fields[0] = new FieldDefinition("Function", "", false, 5, VariableGrid.TEXT, null);
		// The single column (index 0) serves as the list's primary key.
		fields[0].primaryKeyIndex = 0;
		// Create a SpecListAdapter to handle a single list field
		specList = new SpecListAdapter(fields) {
			// Method to provide the label for this component
			protected JComponent createTableLabel() {
				// Make a static label
				return new JLabel("Select a function and click 'Insert' or double-click a function.");
			}
			// Method action when user selects an item via double-click or ENTER
			protected void editAction() {
				// A double-click or ENTER behaves exactly like the Insert button.
				insertAction();
			}
			// Method to handle a right-click on the list component
			protected void doPopup(Point p) {
				// Create popup commands, if desired
			}
		};
		// Set the visible table size
		specList.setDisplayedLines(12);
		// Allow a single selection and add the list to the dialog
		specList.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel.add(specList.getPanel());
		// Create and assign list values
		CyFlexFunctions.Function[] functions =
				CyflexLib.getCyFlexFunctions().getFunctions();
		// Rows are added in the same order as getFunctions(). getFunction relies on a row index
		// equalling the array index.
		Vector<ListItem> items = new Vector<ListItem>(50, 5);
		for (int i = 0; i < functions.length; i++) {
			ListItem item = new ListItem(1);
			item.inputValues[0] = functions[i].getName();
			items.add(item);
		}
		specList.setValues(items);
		specList.populateGUI();
		JButton insertButton = new JButton("Insert");
		insertButton.addActionListener(new ActionListener() {
			// Override action method
			public void actionPerformed(ActionEvent e) {
				insertAction();
			}
		});
		// Create a close button and assign it to the dialog
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			// Override action method
			public void actionPerformed(ActionEvent e) {
				closeAction();
			}
		});
		// Add the button to the panel
		panel.add(CyflexLib.createSaveCancelBox(insertButton, closeButton));
		// Size the dialog
		pack();
	}

	// Cancel dialog
	private void closeAction() {
		listener.actionPerformed(new ActionEvent(this, 1, "Close"));
	}

	// Dialog is completed
	private void insertAction() {
		int row = specList.getSelectedIndex();
		// With no selection the listener is never told. The user only sees a message.
		if (row < 0) {
			CyflexLib.showMessage("No Selection", "No function selected. Select and try again.", panel);
			return;
		}
		listener.actionPerformed(new ActionEvent(this, 0, "Insert"));
	}

	public CyFlexFunctions.Function getFunction() {
		int row = specList.getSelectedIndex();
		// Returns null, after showing a message, when no row is selected.
		if (row < 0) {
			CyflexLib.showMessage("No Selection", "No function selected. Select and try again.", panel);
			return null;
		}
		// Fetches the array again, so it must still have the same order as when the list was
		// built.
		return CyflexLib.getCyFlexFunctions().getFunctions()[row];
	}
}
