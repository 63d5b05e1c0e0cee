/*
 * Shows a text area for editing a longer string, sized by rows, columns and a maximum length that
 * the field definition's subtype can override. Save copies the text into value and closes the
 * dialog.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.Dialog;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MultiLineDialog extends Dialog
{
	/**
	 * These defaults apply when the subtype omits a key.
	 */
	private int rows = 5;
	private int columns = 60;
	private int maxLength = 200;
	private MaximumLengthTextArea textArea;

	public MultiLineDialog()
	{
		super();
	}

	public JDialog createDialog()
	{
		JPanel panel = new JPanel();
		dialog.add(panel);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// Must run before the text area is built, since it sets the sizes passed to its
		// constructor.
		processSubtype();
		textArea = new MaximumLengthTextArea(rows, columns, maxLength);
		panel.add(new JScrollPane(textArea));
		textArea.setText(value);


		JButton saveButton = new JButton("Save");
		JButton cancelButton = new JButton(CyflexLib.setupDisposable(dialog, null));
		panel.add(CyflexLib.createSaveCancelBox(saveButton, cancelButton));

		saveButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					save();
				}
			});

		dialog.pack();
		textArea.requestFocusInWindow();
		return dialog;

	}

	private void processSubtype()
	{
		if(fd.subtype == null || fd.subtype.length()==0)
		{
			return;
		}
		// Parses semicolon-separated key:value pairs; for "rows:8;maxLength:500", rows becomes 8,
		// maxLength becomes 500 and columns stays 60.
		String[] tokens = fd.subtype.split(";");
		for(String token : tokens)
		{
			String[] values = token.split(":");
			// Tokens without exactly one colon are skipped silently, and a non-numeric value makes
			// parseInt throw.
			if(values.length == 2)
			{
				if(values[0].equals("rows"))
				{
					rows = Integer.parseInt(values[1]);
				}
				else if(values[0].equals("columns"))
				{
					columns = Integer.parseInt(values[1]);
				}
				else if(values[0].equals("maxLength"))
				{
					maxLength = Integer.parseInt(values[1]);
				}
				else
				{
					System.out.println("Unrecognized subtype token: " + values[0] + "\n" +
							"                     value: "+values[1]);
				}
			}
		}
	}
	private void save()
	{
		value = textArea.getText();
		dialog.dispose();
	}
}
