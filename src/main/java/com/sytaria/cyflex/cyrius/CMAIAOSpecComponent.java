/*
 * Edits analog input/output channel records whose behaviour depends on a record-type radio button.
 * Three AnalogActions objects, one per type, hold the type-specific field logic. Field listeners
 * send units, physical-name, channel-name and aux-cal events to whichever object currently matches
 * the type value, falling back to a NullActions. Item copy, new and select calls wrap the
 * base-class operation and then reselect that object. Validation runs each record under its own
 * type, and reading a file fills in missing types from the aux cal and slope columns.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.AnalogChannel;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.RadioButtonField;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class CMAIAOSpecComponent extends CMChannelSpecComponent {
	protected RadioButtonField typeField;
	/**
	 * Subclasses must fill all three slots before typeChanged runs, because it calls getType on
	 * every entry.
	 */
	protected AnalogActions[] analogActions = new AnalogActions[3];
	private AnalogActions currentActions = new NullActions();

	public CMAIAOSpecComponent(CMChannelType channelType) {
		super(channelType);
	}

	public CMAIAOSpecComponent(CMChannelType channelType, FieldDefinition[] fields) {
		super(channelType, fields);
	}
	
	/**
	 * Registers the listeners that route field events to the current actions, then loads the aux
	 * cal table names from the calibration files and hands the field the mediator its Refresh
	 * button uses.
	 */
	protected void setupFields(int recordTypeIndex, int auxCalIndex) {
		typeField = (RadioButtonField) fields[recordTypeIndex].field;
		typeField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				typeChanged();
			}});
		fields[channelType.getPhysicalNameIndex()].field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				physicalChannelSelected();
			}
		});
		fields[channelType.getUnitsIndex()].field.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				unitsSelected();
			}
		});
		AuxCalTableField auxCalField = (AuxCalTableField) fields[auxCalIndex].field;
		auxCalField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				auxCalTableSelected();
			}});
		auxCalField.setListValues(ioManager.getCMMediator().getCalibrationFiles().getAllNames());
		auxCalField.setCMMediator(ioManager.getCMMediator());
	}

	/**
	 * Build the name, units and description columns for the given analog channels
	 */
	String[][] getAnalogData(String prefix, List<AnalogChannel> list) {
		// The result is column-major: row 0 holds names with the prefix prepended, row 1 units,
		// row 2 descriptions, one entry per channel.
		String[][] results = new String[3][list.size()];
		for (int i = 0; i < list.size(); i++) {
			results[0][i] = prefix + list.get(i).getChannelName();
			results[1][i] = list.get(i).getUnits();
			results[2][i] = list.get(i).getChannelDescription();
		}
		return results;
	}

	@Override
	protected boolean itemCopy(int index) {
		// The current actions are flagged as editing while the base class loads the record, and
		// the flag is cleared on both outcomes. Only on success is the actions object reselected
		// for the loaded record's type.
		currentActions.setEditing(true);
		if (super.itemCopy(index)) {
			currentActions.setEditing(false);
			typeChanged();
			return true;
		} else { 
			currentActions.setEditing(false);
			return false;
		}
	}

	@Override
	public boolean itemNew() {
		currentActions.setEditing(true);
		if (super.itemNew()) {
			currentActions.setEditing(false);
			typeChanged();
			return true;
		} else {
			currentActions.setEditing(false);
			return false;
		}
	}
	
	@Override
	public boolean itemSelected(int index) {
		currentActions.setEditing(true);
		if (super.itemSelected(index)) {
			currentActions.setEditing(false);
			typeChanged();
			return true;
		} else {
			currentActions.setEditing(false);
			return false;
		}
	}

	/** 
	 * An event listener that is called when type of record being edited is changed
	 */
	public void typeChanged() {
		typeChanged(typeField.getValue());
	}
	
	private void typeChanged(String type) {
		// Each actions object is told whether it is active. If no type matches, for example an
		// empty value, all three go inactive and events reach a NullActions.
		currentActions = new NullActions();
		for (AnalogActions aa : analogActions) {
			aa.setActive(aa.getType().equals(type));
			if (aa.getType().equals(type)) {
				currentActions = aa;
			}
		}
	}
	
	private void unitsSelected() {
		currentActions.unitsChanged();
	}
	
	@Override
	protected void channelNameSelected() {
		currentActions.channelNameChanged();
	}
	
	private void auxCalTableSelected() {
		currentActions.auxCalTableChanged();
	}
	
	/**
	 * An event listener that is called when a physical channel is selected
	 */
	public void physicalChannelSelected() {
		currentActions.physicalNameChanged();
	}

	@Override
	public String recordValid(String[] values) {
		// Type-specific supplemental checks run only when the base checks pass.
		String results = super.recordValid(values);
		if (results != null) {
			return results;
		}
		return currentActions.supplementalValidations();
	}
	
	@Override
	public Vector<String> validate(ListItem listItem, Validator[] validator) {
		// Column 0 holds the record's type, so the matching actions validate it. Afterwards the
		// selection returns to the type shown in the field.
		typeChanged(listItem.inputValues[0]);
		Vector<String> msg = super.validate(listItem, validator);
		typeChanged();
		if (msg != null && msg.size() > 0) {
			specFile.showErrors(msg);
		}
		return msg;
	}
	
	protected String getPhysicalUnitsType(String name, int physicalUnitsIndex) {
		ListItem listItem = channelType.getPhysicalRecordByPhysicalName(name);
		// Returns null when the name has no physical record or that record has no units.
		if (listItem == null) {
			return null;
		}
		String units = listItem.inputValues[physicalUnitsIndex];
		return units == null ? null : Units.unitsToUnitsType(units); 
	}

	// Records with no type or "Standard" get their type inferred from the aux cal table and slope fields
	@Override
	public void readFile(Element element) {
		super.readFile(element);
		for (ListItem item : getValues()) {
			String value = item.inputValues[0];
			// The slope check comes last, so it wins. A record with both an aux cal table and a
			// slope becomes "Linear Expression", and one with neither stays "Standard".
			if (value == null || value.trim().isEmpty() || value.trim().equals("Standard")) {
				item.inputValues[0] = "Standard";
				value = item.inputValues[channelType.getAuxCalTableIndex()];
				if (value != null && !value.trim().isEmpty()) {
					item.inputValues[0] = "Aux Cal Table";
				}
				value = item.inputValues[channelType.getSlopeIndex()];
				if (value != null && !value.trim().isEmpty()) {
					item.inputValues[0] = "Linear Expression";

				}
			}
		}
	}
	
	@Override
	void channelSetAdded() {
		super.channelSetAdded();
		// After a channel set is added, the current actions re-read all field values and rerun
		// their change handlers.
		currentActions.refresh();
	}

}
