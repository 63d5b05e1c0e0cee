/*
 * Shows a modal dialog for choosing a connection, "Local" (only on a CyFlex system) or
 * "Simulator", with the mediator's current choice preselected. Select asks FacadeFactory for an
 * interface and then reads FacadeFactory's static message to learn whether it worked. On success
 * the mediator gets the facade with its selection string and the dialog closes; on failure an
 * error is shown and the dialog stays open. Because the dialog is modal, the constructor blocks at
 * setVisible until the dialog is disposed.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Title:        Facade Dialog
 */
public class FacadeDialog extends JDialog {
	ButtonGroup buttonGroup;
	Mediator mediator;

	public FacadeDialog(Mediator medi) {
		super(CyflexLib.getFrame(), "Select a Connection", true);
		mediator = medi;
		setResizable(false);
		JPanel workPanel = new JPanel();
		add(workPanel);
		workPanel.setLayout(new BoxLayout(workPanel, BoxLayout.Y_AXIS));
		buttonGroup = new ButtonGroup();

		if(CyflexLib.isCyflexSystem()) {
			Box box = Box.createHorizontalBox();
			workPanel.add(box);
			JRadioButton radioButton = new JRadioButton("Local");
			box.add(radioButton);
			buttonGroup.add(radioButton);
			radioButton.setActionCommand("local");
			box.add(Box.createHorizontalGlue());
		}

		Box box = Box.createHorizontalBox();
		workPanel.add(box);
		JRadioButton radioButton = new JRadioButton("Simulator");
		box.add(radioButton);
		buttonGroup.add(radioButton);
		radioButton.setActionCommand("simulator");
		box.add(Box.createHorizontalGlue());

		JButton selectButton = new JButton(CUILib.getUIDisplay("cui.ui.select"));
		JButton cancelButton = new JButton(CUILib.getUIDisplay("cui.ui.cancel"));
		workPanel.add(CyflexLib.createSaveCancelBox(selectButton, cancelButton));
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				selectAction();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) { dispose(); }
		});
		getRootPane().setDefaultButton(selectButton);

		String connectString = medi.getFacadeConnectString();
		Enumeration<AbstractButton> ee = buttonGroup.getElements();
		while(ee.hasMoreElements()) {
			AbstractButton b = ee.nextElement();
			// Preselects the button whose action command equals the current connect string; if
			// none match, nothing is selected and Select asks for a choice.
			if(b.getActionCommand().equals(connectString)) {
				buttonGroup.setSelected(b.getModel(), true);
			}
		}

		CyflexLib.positionDialog(this);
		pack();
		setVisible(true);

	}

	private void selectAction() {
		ButtonModel buttonModel = buttonGroup.getSelection();
		if(buttonModel == null) {
			CyflexLib.showMessage("No Selection", "Please select/enter a choice.");
			return;
		}
		String selection = buttonModel.getActionCommand();
		CyFlexInterface facade = FacadeFactory.getFacade(selection);
		// The message must be read right after getFacade because it is static state overwritten by
		// the next call; null means the connection succeeded.
		String message = FacadeFactory.getMessage();
		if(message == null) {
			mediator.setFacade(facade, selection);
			dispose();
			CyflexLib.showMessage("Connection Set", "Connection was successfully set.");
		} else {
			CyflexLib.showMessage("Failed To Create Connection", "Requested connection could not " +
				"be set:\n" + message);
		}
	}
}
