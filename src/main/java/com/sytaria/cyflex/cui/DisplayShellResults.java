/*
 * Shows a shell command's outcome in a dialog owned by the application frame: an Exit button that
 * disposes it, the result message, then standard output and standard error in scrollable text
 * areas. The constructor only packs the dialog, so callers must make it visible themselves.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  This dialog displays the results of a shell command.
 */
public class DisplayShellResults extends JDialog
{
	public DisplayShellResults (ShellResult shellResult)
	{
		// Defaults to non-modal, so showing the dialog does not block the caller.
		this (shellResult, false);
	}
	
	public DisplayShellResults (ShellResult shellResult, boolean modal)
	{
		super (CyflexLib.getFrame(), "Execution Results", modal);
		
		//Layout panels and other components
		JPanel panel = new JPanel();
		add (panel);
		panel.setLayout(new BoxLayout (panel, BoxLayout.Y_AXIS));
		
		//Exit button
		JButton button = new JButton ("Exit");
		// Making Exit the default button lets the Enter key close the dialog.
		this.getRootPane().setDefaultButton (button);
		panel.add (button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitAction();
			}
		});
		this.getRootPane().setDefaultButton (button);
		
		// Results -- error or success
		panel.add (new JLabel (shellResult.getResultMessage()));

		//Display standard out
		panel.add (new JLabel ("Standard output:"));
		// Output gets fifteen rows by fifty columns; the error area below gets five rows.
		JTextArea textArea = new JTextArea (shellResult.standardOut, 15, 50);
		panel.add (new JScrollPane (textArea));

		//Display standard error
		panel.add (new JLabel ("Standard error:"));
		textArea = new JTextArea (shellResult.standardError, 5, 50);
		panel.add (new JScrollPane (textArea));

		pack();
	}
	
	private void exitAction ()
	{
		dispose();
	}
}
