package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.specfiles.DynamicListField;

import java.util.Vector;

import javax.swing.JComponent;

/**
 * Provides a drop down list of down codes.
 */
public class DownCodesField extends DynamicListField
{
	@Override
	public JComponent getComponent()
	{
		// Build the down codes object and get the down codes
		Vector<String[]> values;
		
		// A new DownCodes is built each time the component is requested, so the list is reread on
		// every call. If the facade is null, the last table read is kept.
		DownCodes downCodes = new DownCodes(
				((Mediator) mediator).getFacade());
		values = downCodes.getDownCodeMapping();
		if (values == null) {
			// No down codes read
			values = new Vector<String[]>(1);
			values.addElement(new String[] { "0", "No codes available" });
		}
		
		setMappingValues(values);

		return super.getComponent();
	}
}
