/*
 * Starts the gen_labels editor. It loads components from gen_labels.xml, then adjusts them by
 * position before handing them to the main tier: it seeds the first with a VERSION_2 line, swaps
 * several fields for dialog-backed or units-aware ones, adds validators, and makes every list
 * component validate all its data. finishSetup links the units field to the initial-value field.
 * All indices depend on the component and field order in the XML.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class gen_labels extends SpecFile {
	private Field unitsField;
	private ConstantForUnitsField initialValueField;
	public gen_labels() {
		super("gen_labels");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("gen_labels.xml", this);

		Vector<ListItem> values = new Vector<ListItem>(1);
		// This is one list line with a single input value, holding the version marker.
		ListItem li = new ListItem(1);
		values.addElement(li);
		li.inputValues[0] = "VERSION_2";
		comp[0].setValues(values);
		// Components 2 to 7 must be ListSpecComponents, or this cast and the ones below throw
		// ClassCastException.
		FieldDefinition []fields = ((ListSpecComponent)comp[2]).fields;
		unitsField = fields[1].field;
		// This accepts integers from 0 to 9999.
		fields[2].validator = new IntegerRangeValidator(0, 9999);
		initialValueField = new ConstantForUnitsField();
		initialValueField.setUnitsOptional(true);
		// The replacement is kept in a field so unitsChangeAction can later change its units type
		// and default.
		fields[3].field = initialValueField;
		fields[4].field = new DialogField(new IntervalEventDialog("Real Variable Interval/Event"),
			15, "Select");
		fields = ((ListSpecComponent)comp[3]).fields;
		fields[2].field = new DialogField(new IntegerInitValDialog("Integer Initial Value"),
			8, "Enter/Edit");
		fields[3].field = new DialogField(new IntervalEventDialog("Integer Variable Interval/Event"),
			15, "Select");
		fields[4].validator = ValidatorFactory.getOnOffValidator();
		fields = ((ListSpecComponent)comp[4]).fields;
		fields[5].field = new DialogField(new IntervalEventDialog("Logical Variable Interval/Event"),
			15, "Select");
		fields[6].validator = ValidatorFactory.getOnOffValidator();
		fields = ((ListSpecComponent)comp[5]).fields;
		fields[1].field = new DialogField(new IntervalEventDialog("Calculation Interval/Event"),
			15, "Select");
		fields = ((ListSpecComponent)comp[6]).fields;
		fields[2].field = new DialogField(new IntervalEventDialog("String Variable Interval/Event"),
			15, "Select");
		fields = ((ListSpecComponent)comp[7]).fields;
		fields[1].field = new DialogField(new IntervalEventDialog("Display Status Interval/Event"),
			15, "Select");
		for(SpecComponent sc : comp) {
			if(sc instanceof ListSpecComponent) {
				ListSpecComponent lsc = (ListSpecComponent)sc;
				lsc.setValidateAllData(true);
			}
		}
		getMainTier().initializeSpecComponents(this, comp);
	}
	public void finishSetup() {
		unitsField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					unitsChangeAction();
				}
			});
	}

	void unitsChangeAction() {
		String value = unitsField.getValue();
		// Null, blank or "-" all count as no units, which disables the initial value.
		if(value == null || value.trim().equals("") || value.trim().equals("-")) {
				initialValueField.setEnabled(false);
		} else {
			// The units type is derived from the chosen units string, which also becomes the
			// default units.
			initialValueField.setUnitsType(Units.unitsToUnitsType(value));
			initialValueField.setDefaultUnits(value);
			initialValueField.setEnabled(true);
		}
	}
	private static final int []fieldNumber = new int[]{-1, -1, 7, 6, 7};

	public static void main(String []args) {
		CyflexLib.joinLayer("gen_labels_editor");
		CyflexLib.initialize();

		gen_labels myFile = new gen_labels();

		Main.Main(args, myFile, "gen_labels.def");
	}
}
