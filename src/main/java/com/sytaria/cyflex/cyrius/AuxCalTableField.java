package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class AuxCalTableField extends DynamicListField {
	private JButton button;
	private CMMediator cmMediator;

	/**
	 * Each call builds a new Refresh button, and setEnabled acts on the most recent one.
	 * setEnabled must not run before getComponent.
	 */
	@Override
	public JComponent getComponent() {
		JComponent baseComponent = super.getComponent();
		Box box = Box.createHorizontalBox();
		box.add(baseComponent);
		box.add(Box.createHorizontalStrut(15));
		button = new JButton("Refresh");
		box.add(button);
		button.setToolTipText("Refresh the list of aux cal tables available to select from");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshAction();
		}});
		CyflexLib.setFixedHeight(box);
		return box;
	}
	
	void setCMMediator(CMMediator cmMediator) {
		this.cmMediator = cmMediator;
	}

	// This is the function that processes the refresh action. It simply
	// causes the information on the cal tables to be refreshed within the 
	// CalibrationFiles object. Then this field object is given the new set
	// of table names.
	private void refreshAction() {
		CalibrationFiles calFiles = cmMediator.getCalibrationFiles();
		calFiles.refresh();
		setListValues(calFiles.getAllNames());
		Thread t = new Thread() {

			@Override
			public void run() {
				JDialog dialog = CyflexLib.showModelessMessage("Refreshed", "Aux table list successfully refreshed.");
				try {
					sleep(1500);
				} catch (InterruptedException e) {
				}
				dialog.dispose();
			}
		};
		t.start();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
	@Override
	public String getValue() {
		// Null is mapped to "" so callers can trim or compare without a null check.
		String s = super.getValue();
		return s == null ? "" : s;
	}

}
