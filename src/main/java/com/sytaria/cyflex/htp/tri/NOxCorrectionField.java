/*
 * Combines a dropdown of NOx correction applications with two read-only text boxes that show the
 * chosen correction's formula and references. The correction table is loaded once from
 * NOx_corrections.txt and shared by all instances. The dropdown's stored value is a 1-based
 * position in that table, with a blank first entry; choosing an entry looks up that correction and
 * fills both text boxes, while getValue and setValue pass the position string through.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.NOxCorrections;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.Field;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * NOx correction entry field, which is really a combination field that
 * has an enumeration combo box plus two associated text boxes:
 *
 * - formula for calculation
 * - references
 *
 */

public class NOxCorrectionField
	extends Field
{
	/**
	 * Loaded by the first constructor call and reused by every later instance.
	 */
	private static NOxCorrections corrections;

	private DynamicListField field;
	private JTextField formulaField;
	private JTextField referencesField;

	public NOxCorrectionField()
	{
		super();
		checkCorrections();	
		initializeFields();
	}

	public NOxCorrectionField(Mediator mediator)
	{
		super(mediator);
		checkCorrections();	
		initializeFields();
	}

	private static void checkCorrections()
	{
		// Loads only while the table is null, so the file is read once per class load.
		if (corrections == null)
			corrections = new NOxCorrections("NOx_corrections.txt");
	}

	private void initializeFields()
	{
		field = new DynamicListField();
		field.setMediator(mediator);
		Vector<String[]> mapping = new Vector(corrections.getCorrections().length);
		// The blank first pair allows an empty selection, which fieldChanged answers by clearing
		// both text boxes.
		mapping.add(new String[] { "", "" });
		int id = 1;
		for (NOxCorrections.NOxCorrection nc : corrections.getCorrections())
		{
			String[] array = new String[2];
			// Keys are positions counted from 1 in the order getCorrections returns them, so the
			// third correction is keyed "3" regardless of its own id.
			array[0] = Integer.toString(id++);
			array[1] = nc.getApplication();
			mapping.add(array);
		}
		field.setMappingValues(mapping);
		field.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fieldChanged();
				}
			});

		formulaField = new JTextField(50);
		// Disabled, the boxes only display text; they change solely through fieldChanged.
		formulaField.setEnabled(false);
		referencesField = new JTextField(50);
		referencesField.setEnabled(false);
	}

	/**
	 * Builds a new panel on each call around the same child components, so a second call moves
	 * those components into the newer panel.
	 */
	public JComponent getComponent()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		Box box = Box.createHorizontalBox();
		panel.add(box);
		box.add(new JLabel("NOx Correction Option: "));
		box.add(field.getComponent());
		box.add(Box.createHorizontalGlue());

		box = Box.createHorizontalBox();
		panel.add(box);
		box.add(new JLabel("Formula: "));
		box.add(formulaField);
		box.add(Box.createHorizontalGlue());

		box = Box.createHorizontalBox();
		panel.add(box);
		box.add(new JLabel("References: "));
		box.add(referencesField);
		box.add(Box.createHorizontalGlue());

		return panel;
	}

	private void fieldChanged()
	{
		String value = field.getValue();
		if (value == null || value.trim().isEmpty())
		{
			formulaField.setText("");
			referencesField.setText("");
			return;
		}

		// The value is a position key from the mapping, so "2" leads to getCorrection(2); a
		// non-numeric value given through setValue would throw NumberFormatException here.
		int index = Integer.parseInt(value);
		NOxCorrections.NOxCorrection correction = corrections.getCorrection(index);
		formulaField.setText(correction.getFormula());
		referencesField.setText(correction.getReference());
	}

	/** Change enabled state: Enable/disable data input */
	public void setEnabled(boolean enabled) {
		// do nothing
	}

	/** Get value */
	public String getValue()
	{
		// Returns the position key, such as "3", not the application text.
		return field.getValue();
	}

	/** Set value */
	public void setValue(String value)
	{
		field.setValue(value);
	}
}
