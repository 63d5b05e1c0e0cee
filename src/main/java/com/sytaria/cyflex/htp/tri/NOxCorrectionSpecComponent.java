/*
 * A list spec component whose second field is a dropdown of NOx corrections keyed by correction
 * id; choosing one fills the whole row with application, id, formula and reference. The correction
 * table is loaded once from NOx_corrections.txt and shared. Setup runs in two deferred steps on
 * the event thread: the mapping and listener are installed after construction, and the default
 * correction is applied after that.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.NOxCorrections;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Specialized component to capture NOx corrections.
 */

public class NOxCorrectionSpecComponent
	extends ListSpecComponent
{
	private static final int DEFAULT_ID = 1;
	private static NOxCorrections corrections;

	public NOxCorrectionSpecComponent(FieldDefinition[] fields)
	{
		super(fields);
		if (corrections == null)
			corrections = new NOxCorrections("NOx_corrections.txt");
		// Builds the panel now so the fields and grid exist before finishSetup runs.
		getPanel();
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					finishSetup();
				}
			});
	}

	public void finishSetup()
	{
		Vector<String[]> map = new Vector(10);
		for (NOxCorrections.NOxCorrection corr : corrections.getCorrections())
		{
			String[] array = new String[2];
			array[0] = Integer.toString(corr.getId());
			array[1] = corr.getApplication();
			map.add(array);
		}
		// The second field must be a DynamicListField, or the cast throws ClassCastException.
		DynamicListField field = (DynamicListField) fields[1].field;
		field.setMappingValues(map);
		field.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fieldChanged();
				}
			});
		SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Selects correction id 1 only after the mapping and listener are in place.
					setCorrection(DEFAULT_ID);
				}
			});
	}

	private void setCorrection(int correctionId)
	{
		// Four values in column order: application, id, formula, reference; setting them through
		// the grid replaces the whole displayed row.
		ListItem listItem = new ListItem(4);
		NOxCorrections.NOxCorrection corr = corrections.getCorrection(correctionId);
		listItem.inputValues[0] = corr.getApplication();
		listItem.inputValues[1] = Integer.toString(corr.getId());
		listItem.inputValues[2] = corr.getFormula();
		listItem.inputValues[3] = corr.getReference();
		vg.setValue(listItem);
	}

	private void fieldChanged()
	{
		// A cleared selection (the grid's clear sets it empty) leaves the values; a non-numeric
		// value throws NumberFormatException.
		String value = fields[1].field.getValue();
		if (value == null || value.isEmpty())
			return;
		setCorrection(Integer.parseInt(value));
	}
}
