/*
 * Serializable record describing one variable, as filled in by the simulator's
 * getVariableAttributes. Type and shared-memory area are kept as shorts holding enum ordinals, and
 * the en methods and toString turn them back into SM_VARI_TYPE and SM_AREA_ID constants.
 */
package com.sytaria.cyflex.facade;

import java.io.Serializable;

public class VariableAttributes implements Serializable {

	public String variableName;
	public short variableType;
	public short sharedMemoryArea;
	public String trueDesc, falseDesc;
	public String units;
	public short displayResolution;
	public boolean longStringValue;

	/**
	 * An ordinal outside the enum throws ArrayIndexOutOfBoundsException, which toString raises
	 * too.
	 */
	public SM_VARI_TYPE enVariableType() {
		return SM_VARI_TYPE.values()[variableType];
	}

	public SM_AREA_ID enSharedMemoryArea() {
		return SM_AREA_ID.values()[sharedMemoryArea];
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(variableName+"\n");
		sb.append("   variableType - " + enVariableType() + "\n");
		sb.append("   sharedMemoryArea - " + enSharedMemoryArea() + "\n");
		sb.append("   trueDesc - " + trueDesc +"\n");
		sb.append("   falseDesc - " + falseDesc +"\n");
		sb.append("   units - " + units +"\n");
		sb.append("   displayResolution - " + displayResolution +"\n");
		sb.append("   longStringValue - "+longStringValue+"\n");
		return sb.toString();
	}

}
