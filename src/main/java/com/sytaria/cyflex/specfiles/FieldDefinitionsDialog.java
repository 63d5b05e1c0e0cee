package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

// This class allows editing of list items (in a spec) using a vertical list of variables.
// The constructor constructs it.  After construction, either setVisible(true] or show can be used.
// Then call to getValues to get the list item values, if there were any.
public class FieldDefinitionsDialog extends JDialog {
		
		/**
		 * Becomes true only after a save passes validation, so Cancel or closing the window leaves
		 * it false.
		 */
		boolean changed;
		Mediator mediator;
		FieldDefinition[] fieldDefinitions;
		ListItem listItem;
		VariableGrid variableGrid;
		
		
		// Constructor.  Must be able to isolate the spec array and the list item to edit.
		public FieldDefinitionsDialog(String title, FieldDefinition[] fieldDefinitions, ListItem listItem, Mediator mediator) {
			// Construct jdialog
			super(CyflexLib.getFrame(), true);
			
			// Set up.  Keep originals.
			this.mediator = mediator;
			// saveAction replaces this reference with the values read back from the grid.
			this.listItem = listItem;
			this.fieldDefinitions = fieldDefinitions;
			
			// Set up visual things.
			setTitle(title);
			setBackground(CyflexLib.getWhite());
			
			// Main box.
			JPanel mainBox = new JPanel();
			mainBox.setLayout(new BoxLayout(mainBox, BoxLayout.Y_AXIS));
			add(mainBox);
			mainBox.setBackground(CyflexLib.getWhite());
			mainBox.setOpaque(true);
			
			// Construct the panel grid.
			ListSpecComponent listSpecComponent = new ListSpecComponent(fieldDefinitions); 		// Class which treats list specs as one group, grabbing, composing, etc. 
			listSpecComponent.setMediator(mediator);
			listSpecComponent.setNoCommentsOrEnabling(true);
			listSpecComponent.getPanel();  // Needed to actually get the object ready.
			variableGrid = listSpecComponent.getVariableGrid();
			mainBox.add(variableGrid.getPanel());
			
			// Now send the list item values
			variableGrid.setValue(listItem);
			// The grid is loaded from the list item before it is enabled for editing.
			variableGrid.setEnabled(true);
					
			// Save and cancel.
			JButton saveButton = new JButton("Save");
			saveButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
				saveAction();
			}});
			
			// Cancel button.
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {
				changed = false;
				dispose();
			}});
			
			// To the Main Box.
			mainBox.add(CyflexLib.createSaveCancelBox(saveButton, cancelButton));
			
			// default.
			getRootPane().setDefaultButton(saveButton);
			
			// The dialog is modal (super(..., true)), so setVisible(true) blocks until Save or
			// Cancel disposes it; only then is getValues meaningful.
			pack();
		}
		
		
		// What happens when pressing save.
		private void saveAction() {

			// Get values.
			listItem = variableGrid.getListItemValues();
			
			// Validate.
			String results = FieldDefinition.validate(listItem.inputValues, fieldDefinitions);
			// On invalid data the dialog stays open and changed is left as it was, so the user can
			// correct the values.
			if (results != null) {
				CyflexLib.showMessage("Invalid Data", results);
				return;
			}
								 
			// Generate a yes .. which is the same as no error message when validating.
			changed = true;
				
			// Clean up.
			dispose();
		}
		
		
		// See if something changed, and if so, what is the data.
		public ListItem getValues() {
			// Null means nothing was saved: the user cancelled, closed the window, or never passed
			// validation.
			return changed ? listItem : null;
		}
 }
