/*
 * Modal Swing dialog that collects a login name and, in admin mode, a password. The Login button
 * and the Enter key both run loginAction. loginAction stores the trimmed values and disposes the
 * dialog only when the required fields are filled. getResults stays null until loginAction
 * succeeds.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SpringUtilities;
import com.sytaria.cyflex.utilities.UpperCaseTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.Document;

public class LoginDialog extends JDialog {
	boolean adminMode;
	JTextField loginField;
	JPasswordField passwordField;
	String[] results;
	/**
	 * The dialog is modal, so showing it blocks the caller until the dialog is disposed.
	 */
	public LoginDialog(JFrame frame, boolean adminMode) {
		// Make sure the dialog is modal
		super(frame, "Login", true);
		this.adminMode = adminMode;
		results = null;

		Box mainBox = Box.createVerticalBox();
		add(mainBox);

		JPanel panel = new JPanel(new SpringLayout());
		mainBox.add(panel);
		panel.add(new JLabel("Login name:"));
		loginField = new UpperCaseTextField(12);
		panel.add(loginField);
		// Both branches put exactly four components in the panel, which the 2 by 2 compact grid
		// below requires. In non-admin mode, two blank labels fill the password row and the
		// password field is never shown.
		if (adminMode) {
			panel.add(new JLabel("Password:"));
			// Width 0 is acceptable because the grid sizes the cell. The field replaces its
			// document with UpperCaseTextField's document type.
			passwordField = new JPasswordField(0){
				protected Document createDefaultModel() {
					return new UpperCaseTextField.UpperCaseDocument();
				}	    		
			};
			panel.add(passwordField);
		} else {
			panel.add(new JLabel(""));
			passwordField = new JPasswordField(12);
			panel.add(new JLabel(""));
		}
		
		SpringUtilities.makeCompactGrid(panel, 2, 2, 3, 3, 3, 3);

		Box box = Box.createHorizontalBox();
		mainBox.add(box);
		JButton button = new JButton("Login");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginAction();
			}			
		});
		box.add(Box.createHorizontalGlue());
		box.add(button);
		getRootPane().setDefaultButton(button);

		button = new JButton(CyflexLib.setupDisposable(this, null));
		box.add(Box.createHorizontalGlue());
		box.add(button);
		box.add(Box.createHorizontalGlue());
		
		pack();
		loginField.requestFocusInWindow();
	}
	
	void loginAction() {
		// In non-admin mode the hidden field is empty, so results[1] is an empty string.
		String password = new String(passwordField.getPassword());
		// A login made only of spaces counts as empty and keeps the dialog open.
		if (loginField.getText().trim().equals("")) {
			CyflexLib.showMessage("Login Required", "You must enter a login.");
			return;
		}
		if (adminMode) {
			if (password.trim().equals("")) {
				CyflexLib.showMessage("Password Required", "You must enter a password.");
				return;
			}
		}
		results = new String[2];
		results[0] = loginField.getText().trim();
		results[1] = password.trim();
		dispose();
	}
	/**
	 * Return the values entered by the user.  If the user cancelled the dialog, then
	 * the array will be null.
	 * @return the login and password information
	 */
	public String[] getResults() {
		return results;
	}
}
