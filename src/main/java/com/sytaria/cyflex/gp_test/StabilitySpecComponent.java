package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.specfiles.CyflexExpressionField;
import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** This class looks for an actionPerformed from the stability field type        
* and then adjusts the other fields accordingly. The flags table gives, for
* each stability type, which fields are enabled.
*
* The reference, tolerance and minimum reference fields use the units type of
* the label variable, except for K_VARIANCE which always uses NONE units.
  ********************************************************************************/

public class StabilitySpecComponent extends com.sytaria.cyflex.specfiles.ListSpecComponent {
	/**
	 * These indices address both fields and the columns of flags. They must match the order of the
	 * field definitions.
	 */
	private static final int TYPE = 0;
	private static final int LABEL = 1;
	private static final int TIME = 2;
	private static final int RATE = 3;
	private static final int REFERENCE = 4;
	private static final int TOLERANCE = 5;
	private static final int MIN_REF = 6;
	private static final int NUMBER_OF_FIELDS = 7;

	private CyflexExpressionField referenceField, toleranceField, minRefField;

	private static final String types[] = { "TIME_DELAY", "VARIANCE", "K_VARIANCE", "DEVIATION", "STANDARD_DEVIATION",
			"CURRENT_DEVIATION" };

	/**
	 * Rows follow the order of types; columns follow TYPE through MIN_REF. TIME_DELAY, for
	 * example, enables only TYPE and TIME. Column 0 is never read, because adjustByType starts at
	 * 1.
	 */
	private boolean[][] flags = {
			{ true, false, true, false, false, false, false }, // TIME_DELAY
			{ true, true, true, true, false, true, false }, // VARIANCE
			{ true, true, true, true, false, true, true }, // K_VARIANCE
			{ true, true, true, true, true, true, false }, // DEVIATION
			{ true, true, true, true, false, true, false }, // STANDARD_DEVIATION
			{ true, true, false, true, false, true, false } // CURRENT_DEVIATION
	};

	public StabilitySpecComponent() {
	}
	
	public StabilitySpecComponent(FieldDefinition[] fields) {
		super(fields);
	}
	
	@Override
	public void setupFields() {
		DynamicListField field = (DynamicListField) fields[TYPE].field;
		field.setListValues(types);
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				adjustByType();
			}
		});

		fields[LABEL].field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelChanged();
			}
		});

		// Each of the three expression fields is related to the label field.
		referenceField = ((CyflexExpressionField) fields[REFERENCE].field);
		referenceField.setRelatedField(fields[LABEL].field);

		toleranceField = ((CyflexExpressionField) fields[TOLERANCE].field);
		toleranceField.setRelatedField(fields[LABEL].field);

		minRefField = ((CyflexExpressionField) fields[MIN_REF].field);
		minRefField.setRelatedField(fields[LABEL].field);
	}
	
	/***********************************************************************************
	* Sets the units subtype of the reference, tolerance and minimum reference fields
	* from the label variable.
	***********************************************************************************/
	
	private void labelChanged() {
		VariableInfo ob;
		String str, subtype;
		String type = fields[TYPE].field.getValue();

		// Special case, K-variance units are always NONE
		if (type.equals("K_VARIANCE")) {
			subtype = "units:NONE"; // NONE units
		} else {
			str = fields[LABEL].field.getValue().trim();
			// A blank or "-" label means no variable, so the subtype is left null.
			if (str.length() == 0 || str.equals("-")) {
				subtype = null; // Variable-specific units
			} else {
				ob = Variables.getVariableInfo(str);
				if (ob == null)
					subtype = null; // Undefined variable
				else
					subtype = "unitsType:" + ob.unitsType;
			}
		}

		// All three fields get the same subtype, so they always share units.
		toleranceField.fieldDefinition.subtype = subtype;
		referenceField.fieldDefinition.subtype = subtype;
		minRefField.fieldDefinition.subtype = subtype;
	}

	@Override
	public boolean itemSelected(int row) {
		// When the superclass refuses, fields are left as they were.
		if (!super.itemSelected(row))
			return false;

		adjustByType();
		return true;
	}

	@Override
	public boolean itemNew() {
		if (!super.itemNew())
			return false;

		adjustByType();
		return true;
	}

	private void adjustByType() {
		int i;
		String type = fields[TYPE].field.getValue();
		if (type == null || type.trim().length() == 0) {
			// With no type chosen, every field except the type is disabled.
			for (i = 1; i < NUMBER_OF_FIELDS; i++)
				vg.setEnabled(false, i);
		} else {
			int index = -1;

			// Get index of the type
			for (i = 0; i < types.length; i++) {
				if (type.equals(types[i])) {
					index = i;
					break;
				}
			}

			// Enable/disable fields; an unrecognized type disables them
			for (i = 1; i < NUMBER_OF_FIELDS; i++)
				vg.setEnabled(index >= 0 && flags[index][i], i);

			// Values are forced after enabling. labelChanged then runs last, so the units match
			// the new type; for K_VARIANCE that means NONE.
			if (type.equals("VARIANCE")) {
				fields[REFERENCE].field.setValue("-");

				fields[MIN_REF].field.setValue(" "); // Blank value; the field is disabled
			} else if (type.equals("TIME_DELAY")) {
				// Clearing RATE through MIN_REF, together with the "-" label, leaves TIME as the
				// only value.
				fields[LABEL].field.setValue("-");
				for (i = RATE; i < NUMBER_OF_FIELDS; i++)
					fields[i].field.setValue("");
			} else if (type.equals("CURRENT_DEVIATION")) {
				fields[TIME].field.setValue("-");
				fields[MIN_REF].field.setValue("");
			} else if (type.equals("DEVIATION")) {
				fields[MIN_REF].field.setValue("");
			} else if (type.equals("STANDARD_DEVIATION")) {
				fields[REFERENCE].field.setValue("-");
				fields[MIN_REF].field.setValue("");
			} else if (type.equals("K_VARIANCE")) {
				fields[REFERENCE].field.setValue("-");
			} else {
				System.out.println("Unrecognized stability code: " + type);
				Thread.dumpStack();
			}

			// Fix units type
			labelChanged();
		}
	}
}
