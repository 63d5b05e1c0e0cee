/*
 * Displays a multi-line value in a disabled one-line text field next to an Edit button. The button
 * opens MultiLineDialog on the current value and field definition, then stores whatever value the
 * dialog holds once setVisible returns.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MultiLineField extends Field
{
	private String value;
	private JTextField textField;
	private JButton editButton;

	public MultiLineField()
	{
		super();
	}

	public JComponent getComponent()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		textField = CyflexLib.createTextField(40, true);
		panel.add(textField);
		// The text field is display-only, so changes go through the dialog.
		textField.setEnabled(false);

		panel.add(CyflexLib.createHorizontalArea(10));

		editButton = new JButton("Edit");
		panel.add(editButton);
		editButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					edit();
				}
			});
		return panel;
	}

	/**
	 * Only the Edit button follows the enabled state.
	 */
	public void setEnabled(boolean enabled)
	{
		editButton.setEnabled(enabled);
	}

	public void addActionListener(ActionListener l)
	{
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		// Null is stored as an empty string, so getValue does not return null once setValue has
		// been called.
		this.value = (value==null) ? "" : value;
		textField.setText(value);
	}

	private void edit()
	{
		MultiLineDialog dialog = new MultiLineDialog();
		dialog.setFieldDefinition(fieldDefinition);
		dialog.setValue(value);
		JDialog d = dialog.getComponent();
		CyflexLib.positionDialog(d, textField);
		d.setVisible(true);
		setValue(dialog.getValue());
	}
}
