package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.Units;

import java.util.Arrays;
import java.util.Vector;

/**
 * Constructor order is physicalName, sourcePhysicalName, units, sourceUnits, auxCalTable,
 * channelName, slope, which differs from the field order. -1 means the column does not exist.
 * Example: AI keeps its channel name in column 2 and physical name in column 5.
 */
public enum CMChannelType {
	AI(5,6,3,7,1,2,12),
	AO(5,1,3,5,1,2,7),
	DI(1,4,-1,-1,-1,0,-1),	// Digital channels are 1:1 - we don't need indexes
	DO(1,3,-1,-1,-1,0,-1);

	/**
	 * Enum constants are single instances, so lastPhysicalName and the components are shared by
	 * everything using the type.
	 */
	private String lastPhysicalName=null;

	private CMChannelType (int physicalNameIndex,int sourcePhysicalNameIndex,int unitsIndex,int sourceUnitsIndex,int auxCalTableIndex,
			int channelNameIndex,int slopeIndex) {
		this.physicalNameIndex = physicalNameIndex;
		this.sourcePhysicalNameIndex = sourcePhysicalNameIndex;
		this.unitsIndex = unitsIndex;
		this.sourceUnitsIndex = sourceUnitsIndex;
		this.auxCalTableIndex = auxCalTableIndex;
		this.channelNameIndex = channelNameIndex;
		this.slopeIndex = slopeIndex;
	}

	private CMChannelSpecComponent channelComponent;
	private int channelNameIndex;
	private int physicalNameIndex;
	private int slopeIndex;
	private int sourcePhysicalNameIndex;
	private int unitsIndex;
	private int auxCalTableIndex;
	private int sourceUnitsIndex;		// For available units, if they're being updated

	private ListSpecComponent sourceComponent;

	void setChannelComponent (CMChannelSpecComponent channelComponent) {
		this.channelComponent = channelComponent;
	}

	public CMChannelSpecComponent getChannelComponent() {
		return this.channelComponent;
	}

	void setSourceComponent (ListSpecComponent sourceComponent) {
		this.sourceComponent = sourceComponent;
	}

	public int getUnitsIndex () {
		return unitsIndex;
	}

	public int getSlopeIndex () {
		return slopeIndex;
	}
	int getAuxCalTableIndex () {
		return auxCalTableIndex;
	}

	public int getSourceUnitsIndex () {
		return sourceUnitsIndex;
	}

	int getChannelNameIndex () {
		return channelNameIndex;
	}

	int getPhysicalNameIndex () {
		return physicalNameIndex;
	}

	/**
	 * Get the current list of physical values, from the source component.
	 * Assume our type/field definition is consistent
	 */
	Vector<ListItem> getPhysicalValues () {
		// setSourceComponent must have been called first.
		return sourceComponent.getValues();
	}

	String[] getChannelNames () {
		Vector<ListItem> values = channelComponent.getValues();
		Vector<String> names = new Vector<String>(values.size());

		for (int i=0;i<values.size();i++) {
			if (values.get(i).enabled)
				names.addElement(values.get(i).inputValues[channelNameIndex]);
		}

		return names.toArray(new String[0]);
	}

	String[] getPhysicalNames () {
		Vector<ListItem> values = channelComponent.getValues();
		Vector<String> names = new Vector<String>(values.size());

		for (int i=0;i<values.size();i++) {
			if (values.get(i).enabled)
				names.addElement(values.get(i).inputValues[physicalNameIndex]);
		}

		return names.toArray(new String[0]);
	}

	String[] getSourcePhysicalNames () {
		Vector<ListItem> values = getPhysicalValues();
		// Unlike getPhysicalNames, this includes disabled rows of the source component.
		String[] results = new String[values.size()];

		for (int i=0;i<results.length;i++)
			results[i] = values.get(i).inputValues[sourcePhysicalNameIndex];

		return results;
	}

	public ListItem getPhysicalRecordByPhysicalName (String physicalName) {
		for (ListItem li : getPhysicalValues()) {
			// physicalName must be non-null. The first exact match is returned.
			if (physicalName.equals(li.inputValues[sourcePhysicalNameIndex]))
				return li;
		}

		return null;
	}

	void updatePhysicalNames () {
		channelComponent.performPhysicalNameUpdate (getSourcePhysicalNames());
	}

	void setLastPhysicalName (String physicalName) {
		this.lastPhysicalName = physicalName;
	}

	/**
	 * Return the appropriate default physical name, given the desired
	 * units needed
	 *
	 * Can return empty string if an appropriate name cannot be found or none is available for the given units type.
	 */
	String getDefaultPhysicalName (String neededUnits) {
		// Types with a units column need valid units, or "" is returned. With no last name, the
		// first available name is used. Types without units step to the name after the last one.
		// If the last name's record is gone, "" is returned. A matching units type steps to the
		// next name; a different one restarts from the first.
		if (unitsIndex >= 0 && (neededUnits==null || neededUnits.trim().isEmpty()))
			return "";

		String neededUnitsType = null;
		if(unitsIndex >= 0) {
			neededUnitsType = Units.unitsToUnitsType(neededUnits);
			if(neededUnitsType == null) {
				System.out.println("Bad needed units: " + neededUnits);
				return "";
			}
		}


		if (lastPhysicalName==null || lastPhysicalName.trim().isEmpty())
			return firstAvailablePhysicalName(neededUnitsType);		// Get the first one that we can find if there is none in the record to
		// base from

		// If units is irrelevant, just return the next name in the list

		if (unitsIndex < 0) {
			return nextAvailablePhysicalName(null);
		}

		ListItem physicalRecord = getPhysicalRecordByPhysicalName(lastPhysicalName);

		if (physicalRecord == null)
			return "";

		// If our desired units match our 'last' units, look for the next one in the list.
		// If the list is at the end, wrap.  In any case, we need this later...

		String availableUnits = physicalRecord.inputValues[sourceUnitsIndex];
		String availableUnitsType = Units.unitsToUnitsType(availableUnits);

		if (availableUnitsType == null) {
			System.out.println("Bad available units: " + availableUnits);
			return "";
		}
		else if (neededUnitsType.equals(availableUnitsType)) {
			return nextAvailablePhysicalName(neededUnitsType);
		}
		else {
			return firstAvailablePhysicalName(neededUnitsType);
		}
	}

	private String firstAvailablePhysicalName (String neededUnitsType) {
		String[] physicalNames = channelComponent.modifyNameListByUnits(neededUnitsType,getSourcePhysicalNames());
		return physicalNames.length > 0 ? physicalNames[0] : "";
	}

	private String nextAvailablePhysicalName (String neededUnitsType) {
		// Don't use the 'modified' list, as that excludes already-used names!

		String[] listValues = getSourcePhysicalNames();

		int i=0;
		while (i<listValues.length && !lastPhysicalName.equals(listValues[i])) {
			i++;
		}

		if (i>=listValues.length) {
			System.err.println("Name not found: " + lastPhysicalName);
			return firstAvailablePhysicalName(neededUnitsType);			// Fall back to the first available name
		}

		// When the last name is at the end, this range is empty and the wrap below applies.
		listValues = Arrays.copyOfRange(listValues, i+1, listValues.length);

		// Get the modified list of names

		String[] modifiedListValues = channelComponent.modifyNameListByUnits(neededUnitsType,listValues);

		if (modifiedListValues.length > 0) {
			return modifiedListValues[0];
    }

		return firstAvailablePhysicalName(neededUnitsType);
	}


}
