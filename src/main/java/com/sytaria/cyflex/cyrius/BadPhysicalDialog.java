/*
 * Shows a modal dialog that lists the given messages and lets the user choose between Continue and
 * cancel. The caller builds it, calls display, which blocks until the dialog closes, and then
 * reads getResults, which returns "continue" or "cancel".
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BadPhysicalDialog {
	private JDialog dialog;
	private String results;

	public BadPhysicalDialog(Vector<String> messages) {
		dialog = new JDialog(CyflexLib.getFrame(), "Bad Physical Channels", true);
		JPanel panel = new JPanel();
		dialog.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		Vector<String> listEntries = new Vector<String>(messages.size());
		for (String s : messages) {
			listEntries.addElement(s);
		}
		JList<String> list = new JList<String>(listEntries);
		panel.add(new JScrollPane(list));
		JButton cancelButton = new JButton(CyflexLib.setupDisposable(dialog, null));
		JButton continueButton = new JButton("Continue");
		panel.add(CyflexLib.createSaveCancelBox(continueButton, cancelButton));
		continueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				results = "continue";
				dialog.dispose();
			}
			
		});
		// Cancel is the default button, so pressing Enter takes the cancel path rather than
		// continuing.
		dialog.getRootPane().setDefaultButton(cancelButton);
		// Preset to "cancel", so any way of closing the dialog other than Continue reports
		// "cancel".
		results = "cancel";
		dialog.pack();
	}
	
	public void display() {
		dialog.setVisible(true);
	}
	
	public String getResults() {
		return this.results;
	}

}
