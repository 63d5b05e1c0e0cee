package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckCalTable;
import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.ExpandedListField;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.UnitsField;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;

// This is the superclass for all subclasses that represent the specialized unique properties of the various 
// analog types.  
abstract class AnalogActions {
	private String type;
	protected CMAIAOSpecComponent specComponent;
	protected AuxCalTableField auxCalTableField;
	protected ChannelNameField channelNameField;
	protected ExpandedListField physicalNameField;
	protected Field updateIntervalField;
	protected InterceptField interceptField;
	protected SlopeField slopeField;
	protected UnitsField unitsField;
	public int auxCalTableIndex;
	protected int channelNameIndex, unitsIndex, physicalNameIndex, physicalRecordUnitsIndex, slopeIndex,
			interceptIndex, updateIntervalIndex;
	protected ListItem physicalRecord;
	protected String auxCalTable, channelName, channelUnitsType, physicalName, physicalUnitsType,
			units, unitsType, updateInterval;
	protected FieldDefinition[] fields;
	protected CalDateCheckCalTable calTable;
	protected boolean editing;

	AnalogActions() {
	}

	/**
	 * The index arguments locate each field in specComponent.fields, which must already be filled.
	 * Each cast throws ClassCastException if the field at that index is not the expected class.
	 */
	AnalogActions(String type, CMAIAOSpecComponent specComponent, int channelNameIndex, int unitsIndex,
			int physicalNameIndex, int slopeIndex, int interceptIndex, int updateIntervalIndex, int auxCalTableIndex,
			int physicalRecordUnitsIndex) {
		this.type = type;
		this.specComponent = specComponent;
		fields = specComponent.fields;
		this.channelNameIndex = channelNameIndex;
		this.unitsIndex = unitsIndex;
		this.physicalNameIndex = physicalNameIndex;
		this.physicalRecordUnitsIndex = physicalRecordUnitsIndex;
		this.slopeIndex = slopeIndex;
		this.interceptIndex = interceptIndex;
		this.updateIntervalIndex = updateIntervalIndex;
		this.auxCalTableIndex = auxCalTableIndex;
		channelNameField = (ChannelNameField) fields[channelNameIndex].field;
		physicalNameField = (ExpandedListField) fields[physicalNameIndex].field;
		updateIntervalField = fields[updateIntervalIndex].field;
		interceptField = (InterceptField) fields[interceptIndex].field;
		slopeField = (SlopeField) fields[slopeIndex].field;
		unitsField = (UnitsField) fields[unitsIndex].field;
		auxCalTableField = (AuxCalTableField) fields[auxCalTableIndex].field;
	}

	abstract void setActive(boolean active);

	abstract void channelNameChanged();

	abstract void unitsChanged();

	abstract void physicalNameChanged();

	abstract void auxCalTableChanged();

	abstract String supplementalValidations();

	/**
	 * Takes a snapshot of every field and marks editing. Order matters: calTable needs
	 * auxCalTable, channelUnitsType needs channelName, and physicalUnitsType needs physicalRecord.
	 * editing stays true until refresh clears it.
	 */
	protected void getAllValues() {
		editing = true;
		auxCalTable = auxCalTableField.getValue();
		calTable = getCalTable();
		channelName =  channelNameField.getValue();
		channelUnitsType = specComponent.getChannelList().keywordToUnitsType(channelName);
		units =  unitsField.getValue();
		// Blank units give an empty type rather than null, so matchUnits treats the units as a
		// mismatch and clears them.
		unitsType = units != null && !units.trim().isEmpty() ? Units.unitsToUnitsType(units) : "";
		physicalName = physicalNameField.getValue();
		// TODO: Would like to add a descriptive message someplace to indicate that the name is invalid/not in list.
		physicalRecord =  valueSet(physicalName) ? specComponent.getChannelType().getPhysicalRecordByPhysicalName(physicalName) : null;
		// Null when the physical name is blank or matches no physical record.
		physicalUnitsType = physicalRecord != null ? Units.unitsToUnitsType(physicalRecord.inputValues[physicalRecordUnitsIndex]) : null;
		updateInterval =  updateIntervalField.getValue();
	}
	
	private CalDateCheckCalTable getCalTable() {
		if (!valueSet(auxCalTable)) {
			return null;
		}
		// If no table is found, the user sees a message box and calTable stays null. The
		// matchAuxCal methods then clear the selection.
		CalDateCheckCalTable calTable = specComponent.getCMMediator().findCalTable(auxCalTable);
		if (calTable == null) {
			CyflexLib.showMessage("Cal Table Not Located", "This calibration table, " + auxCalTable + ", was not located.");
		}
		return calTable;
	}

	protected boolean valueSet(String value) {
		return CMChannelSpecComponent.fieldSet(value);
	}

	/**
	 * The current value is saved first and restored after revalidation, so the selection survives
	 * the change of subtype.
	 */
	protected void setUnitsSubtype(String subtype) {
		String value = unitsField.getValue();
		unitsField.fieldDefinition.subtype = subtype;
		unitsField.revalidate();
		unitsField.setValue(value);
	}

	protected void matchUnitsToChannel() {
		matchUnits(channelUnitsType);
	}
	protected void matchUnitsToPhysical() {
		matchUnits(physicalUnitsType);
	}
	protected void matchChannelToUnits() {
		matchChannel(unitsType);
	}
	protected void matchChannelToPhysical() {
		matchChannel(physicalUnitsType);
	}
	protected void matchPhysicalToUnits() {
		matchPhysical(unitsType);
	}
	protected void matchPhysicalToChannel() {
		matchPhysical(channelUnitsType);
	}
	protected void matchAuxCalEngineeringToChannel() {
		matchAuxCalEngineering(channelUnitsType);
	}
	protected void matchAuxCalEngineeringToUnits() {
		matchAuxCalEngineering(unitsType);
	}
	protected void matchAuxCalRawToPhysical() {
		matchAuxCalRaw(physicalUnitsType);
	}
	protected void matchAuxCalRawToChannel() {
		matchAuxCalRaw(channelUnitsType);
	}
	protected void matchAuxCalEngineeringToPhysical() {
		matchAuxCalEngineering(physicalUnitsType);
	}
	protected void matchAuxCalRawToUnits() {
		matchAuxCalRaw(unitsType);
	}
	
	// Matches the physical record units/names, given the this units type specified.  If a value is already
	// selected, and it does not match the incoming unit type, then the old selection will be cleared. If
	// nothing is selected, then the default value for this type of units is set as the selection, if one
	// is able to be found.
	protected void matchPhysical(String type) {
		if (!valueSet(type)) {
			updatePhysicalList(null);
			return;
		}
		// A selection of another units type is cleared, so the next step fills in the default for
		// the new type.
		if (physicalUnitsType != null && !physicalUnitsType.equals(type)) {
			physicalName = "";
			physicalNameField.setValue("");
		}
		if (physicalName == null || physicalName.trim().isEmpty()) {
			// The default physical name is looked up from the default units of the type, not from
			// the type name.
			physicalName = specComponent.getChannelType().getDefaultPhysicalName(Units.getDefaultUnitsForType(type));
			physicalUnitsType = type;
			physicalNameField.setValue(physicalName);
		}
		updatePhysicalList(type);
	}

	// Matches the channel name units, given the this units type specified.  If a value is already
	// selected, and it does not match the incoming unit type, then the old selection will be cleared.
	protected void matchChannel(String type) {
		if (!valueSet(type)) {
			updateChannelList(null);
			return;
		}
		if (channelUnitsType != null && !channelUnitsType.equals(type)) {
			channelName = "";
			channelNameField.setValue("");
		}
		updateChannelList(type);
	}

	protected void matchUnits(String type) {
		// Only null removes the units filter. A blank type still becomes the subtype "unitsType:",
		// unlike matchPhysical and matchChannel, which use valueSet.
		if (type == null) {
			setUnitsSubtype(null);
		} else {
			// A null current units type always counts as a mismatch and clears the units.
			if (unitsType == null || !type.equals(unitsType)) {
				units = "";
				unitsField.setValue("");
			}
			setUnitsSubtype("unitsType:" + type);
			if (!valueSet(units)) {
				units = Units.getDefaultUnitsForType(type);
				unitsType = type;
				unitsField.setValue(units);
			}
		}
	}

	// Common method for updating the list of selectable names in the channel name field.
	protected void updateChannelList(String type) {
		String value = channelNameField.getValue();
		ChannelList channelList = new ChannelList();
		specComponent.getCMMediator().refreshChannelList(channelList, specComponent.channelType);
		// Make a copy of the channelList so that any changes to the selectable items
		// are not reflected in the original list.
		ChannelList newList = new ChannelList();
		newList.populate(channelList, new String[0]);
		if (valueSet(type)) {
			// Filters the copy down to channels whose units code matches the type. A blank type
			// leaves the full list.
			newList.reduceByUnitsType(channelList, Units.typeNameToCode(type));
		}
		channelNameField.setChannelList(newList);
		// A blank entry is set explicitly to "" after the list is replaced, so the field shows no
		// selection.
		if (value == null || value.trim().isEmpty()) {
			channelNameField.setValue("");
		}
	}
	
	protected void updatePhysicalList(String unitsType) {
		String value = physicalNameField.getValue();
		physicalNameField.setListValues(specComponent.modifyNameListByUnits(unitsType,
				specComponent.getChannelType().getSourcePhysicalNames()));
		if (value == null || value.trim().isEmpty()) {
			// Unlike the channel and aux cal lists, a blank physical name is reset to null, not
			// "".
			physicalNameField.setValue(null);
		}
	}

	String getType() {
		return type;
	}

	// Find the associated filter amount and place in the appropriate field. If
	// none exists or there is an error, do not overwrite a currently existing
	// entry
	protected void defaultFilterTimeConstant() {
		// Field 9 is a fixed index, unlike the indexes passed to the constructor. With no physical
		// record, a blank entry is normalised to "" and a set entry is left alone.
		if (physicalRecord == null) {
			String value = fields[9].field.getValue();
			if (!valueSet(value)) {
				fields[9].field.setValue("");
			}
			return;
		}
		double filterConstant = 0.0, filterTimeConstant = 0.0;
		// Physical record column 3 holds the filter constant with optional units. Column 2 holds
		// the rate name.
		String value = physicalRecord.inputValues[3];
		String[] nameUnits = CyflexLib.parseNameUnits(value);
		try {
			filterConstant = Double.parseDouble(nameUnits[0]);
		} catch (NumberFormatException e) {
			System.out.println("Bad filtering number: " + nameUnits[0]);
			return;
		}
		// A constant given with units is converted to seconds first. Unknown units abandon the
		// default.
		if (nameUnits[1] != null) {
			UnitsOfMeasure fromUnits = Units.getUnits(nameUnits[1]);
			if (fromUnits == null) {
				System.out.println("Bad units: " + nameUnits[1]);
				return;
			}
			UnitsOfMeasure toUnits = Units.getUnits("s");
			filterConstant = fromUnits.convert(toUnits, filterConstant);
		}
		// A constant of 0 or less gives 0. A constant of 1 or more gives 10, which also avoids
		// dividing by log(1) = 0.
		if (filterConstant <= 0.0) {
			filterTimeConstant = 0.0;
		} else if (filterConstant >= 1.0) {
			filterTimeConstant = 10.0;
		} else {
			Double rate = specComponent.getCMMediator().getRateInfo(physicalRecord.inputValues[2]);
			if (rate == null) {
				System.out.println("Unrecognized rate name: "
						+ physicalRecord.inputValues[2]);
				filterTimeConstant = 0.0;
			} else {
				// Example: rate 0.1 and constant 0.5 give -0.1 / ln(0.5) = 0.1 / 0.693 ≈ 0.144.
				filterTimeConstant = -rate / Math.log(filterConstant);
				// When the constant is strictly between 0 and 1 the log is negative, so only a
				// negative rate can reach this clamp.
				if (filterTimeConstant < 0.0) {
					filterTimeConstant = 0.0;
				}
			}
		}
		fields[9].field.setValue(specComponent.getCMMediator().getFormat4Digits().format(
				filterTimeConstant)
				+ "[s]");
	}


	// Return null if the channel units match the units of measure, but an error
	// message if they do not
	String checkChannelUnits() {
		// With no channel units type, the check passes.
		if (channelUnitsType == null) {
			return null;
		}
		return channelUnitsType.equals(unitsType) ? null
				: "Channel units & units of measure not compatible";
	}

	// Return null if the physical channel units match the units of measure, but
	// an error
	// message if they do not
	String checkPhysicalUnits() {
		// With no physical units type, the check passes.
		if (physicalUnitsType == null) {
			return null;
		}
		return physicalUnitsType.equals(unitsType) ? null
				: "Physical channel units & units of measure not compatible";
	}

	void setEditing(boolean editing) {
		this.editing = editing;
	}
	
	/**
	 * Handlers run in channel, units, physical, aux-cal order, with editing true so subclasses can
	 * tell a refresh from a user edit.
	 */
	void refresh() {
		getAllValues();
		channelNameChanged();
		unitsChanged();
		physicalNameChanged();
		auxCalTableChanged();
		editing = false;
	}

	// This matches the raw units to the aux cal tables that record the same raw units. If a value is already
	// selected, and it does not match it, then the old selection will be cleared. 
	// TODO: Also to clear the DCS index and recalculate it if necessary
	protected void matchAuxCalRaw(String type) {
		if (!valueSet(type)) {
			updateAuxCalList(null, false);
			return;
		}
		// Clears the selection when no table was resolved or its raw units type differs. The field
		// returns "" for blank, so auxCalTable is rarely null here.
		if (auxCalTable != null && (calTable == null || !Units.unitsToUnitsType(calTable.getRawUnits()).equals(type))) {
			auxCalTable = "";
			auxCalTableField.setValue("");
		}
		updateAuxCalList(type, false);
}
	// This matches the engineering units to the aux cal tables that record the same engineering units. If a value is already
	// selected, and it does not match it, then the old selection will be cleared. 
	protected void matchAuxCalEngineering(String type) {
		if (!valueSet(type)) {
			updateAuxCalList(null, true);
			return;
		}
		if (auxCalTable != null && (calTable == null || !Units.unitsToUnitsType(calTable.getEngineeringUnits()).equals(type))) {
			auxCalTable = "";
			auxCalTableField.setValue("");
		}
		updateAuxCalList(type, true);
}

	/**
	 * The engineering flag picks which side of the table the units code is matched against. A null
	 * type lists every table.
	 */
	protected void updateAuxCalList(String type, boolean engineering) {
		String value = auxCalTableField.getValue();
		CalibrationFiles calibrationFiles = specComponent.getCMMediator().getCalibrationFiles();
		auxCalTableField.setListValues(type == null ? calibrationFiles.getAllNames() : (engineering ?
				calibrationFiles.getNamesByAuxEngineering(Units.typeNameToCode(type)) :
				calibrationFiles.getNamesByAuxRaw(Units.typeNameToCode(type))));
		if (value == null || value.trim().isEmpty()) {
			auxCalTableField.setValue("");
		}
	}
}
