/*
 * Search field that lets the user pick a comparison operator and enter one or two values, with
 * value editors built from the AttributeType's field definition. getComponent creates the
 * selector, both value grids and the second row, so it must run before show, getSearchParameters
 * or any selection event, all of which read them. Choosing BETWEEN shows the second row and adds
 * its value to the parameters. Subclasses may replace comparisons or clear row2Needed, and must do
 * so before getComponent runs.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Allows searching particular types which one variable field contains.
 */
class VariableGridSearchField extends AbstractSearchField
{
	// Children can change this:
	protected String[] comparisons = { "=", "<", "<=", ">", ">=", "BETWEEN" };

	private AttributeType attributeType;

	// Child can clear this:
	protected boolean row2Needed = true;
	
	private JComboBox<String> comparisonSelector;

	private JPanel row2;
	private VariableGrid vg1;
	private VariableGrid vg2;

	VariableGridSearchField(Mediator mediator, AttributeType attributeType)
	{
		super(mediator);
		this.attributeType = attributeType;
	}

	/**
	 * Returns the text of the currently selected operator.
	 */
	protected String getSelectedComparison()
	{
		int index = comparisonSelector.getSelectedIndex();
		return comparisonSelector.getItemAt(index);
	}

	@Override
	String[] getSearchParameters()
	{
		String selection = getSelectedComparison();

		// Only slots 2 onward are filled here; slots 0 and 1 stay null. E.g. ">" with value 10
		// gives [null, null, ">", "10"], and BETWEEN with 1 and 5 gives [null, null, "BETWEEN",
		// "1", "5"].
		String[] parameters = new String[selection.equals( "BETWEEN" ) ? 5 : 4];
		parameters[2] = selection;
		ListItem listItem = vg1.getListItemValues();
		parameters[3] = listItem.inputValues[0];

		if (selection.equals( "BETWEEN" ))
		{
			// The second value is read through getValue, unlike the first, which uses
			// getListItemValues.
			listItem = vg2.getValue();
			parameters[4] = listItem.inputValues[0];
		}

		return parameters;
	}

	@Override
	Component getComponent()
	{
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// row 1

		JPanel row1 = new JPanel();

		panel.add(row1);
		row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
		row1.add(Box.createHorizontalGlue());

		/* comparison */
		if (comparisons.length > 1)
		{
			comparisonSelector = new JComboBox<String>(comparisons);
			CyflexLib.setFixedHeight(comparisonSelector);
			row1.add(comparisonSelector);

			comparisonSelector.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					comparisonSelectedAction();
				}
			});
		}
		else
		{
			row1.add(new JLabel(comparisons[0]));
		}

		row1.add(Box.createHorizontalGlue());

		/* value */

		FieldDefinition field = attributeType.generateFieldDefinition( false, "", "Value 1" );
		FieldDefinition[] fields = new FieldDefinition[1];
		fields[0] = field;
		vg1 = new VariableGrid( fields, getMediator() );
		// The return value of getPanel is discarded; only the first component is taken into the
		// row.
		vg1.getPanel();
		row1.add(vg1.getComponent(0));
		vg1.setEnabled(true, 0);
		
		// Seeds the editor with the field's default value, so a search can run without typing.
		ListItem listItem = new ListItem(1);
		listItem.inputValues[0] = field.defaultValue;
		vg1.setValue(listItem);

		CyflexLib.setFixedHeight(row1);

		// row 2
		row2 = new JPanel();

		// row2 and vg2 are always built, but when row2Needed is false the row is never added to
		// the panel, so showing or hiding it has no visible effect.
		if (row2Needed)
		{
			panel.add(row2);
		}
		row2.setLayout(new BoxLayout(row2, BoxLayout.X_AXIS));
		row2.add(Box.createHorizontalGlue());

		field = attributeType.generateFieldDefinition( false, "", "Value 2" );
		fields = new FieldDefinition[1];
		fields[0] = field;
		vg2 = new VariableGrid( fields, getMediator() );
		vg2.getPanel();
		row2.add(vg2.getComponent(0));
		vg2.setEnabled(true, 0);
		
		listItem = new ListItem(1);
		listItem.inputValues[0] = field.defaultValue;
		vg2.setValue(listItem);

		CyflexLib.setFixedHeight(row2);

		return panel;
	}

	@Override
	void show()
	{
		// Makes row2's visibility match the current operator when the field is shown, not only
		// after the selection changes.
		comparisonSelectedAction();
	}

	private void comparisonSelectedAction()
	{
		String selection = getSelectedComparison();

		row2.setVisible(selection.equals("BETWEEN"));
	}

}
