/*
 * Describes one kind of child (a container or a screen) that may be added under a node, together
 * with its minimum and maximum instance counts, built from a Container, a ScreenReference or
 * explicit values. equals treats two children as the same when they share kind and display name,
 * which is the name template if one is set and otherwise the base type. update merges a matching
 * child's bounds into this one.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.htp.Container;
import com.sytaria.cyflex.htp.ScreenReference;

import java.math.BigInteger;

class AvailableChild {
	private boolean container;
	private int minInstances;
	private BigInteger maxInstances;
	private String baseType, typeNameTemplate;
	
	AvailableChild(Container c) {
		baseType = c.getName();
		container = true;
		minInstances = c.getMinimumInstances().intValue();
		maxInstances = c.getMaximumInstances();
		typeNameTemplate = c.getNameTemplate();
	}
	
	AvailableChild(ScreenReference sr) {
		baseType = sr.getScreenName();
		container = false;
		minInstances = sr.getMinimumInstances().intValue();
		maxInstances = sr.getMaximumInstances();
		typeNameTemplate = sr.getNameTemplate();
	}
	
	AvailableChild(String baseType, boolean container, BigInteger minInstances, BigInteger maxInstances) {
		this.baseType = baseType;
		this.container = container;
		// A null minimum becomes 0; this constructor leaves typeNameTemplate null, so the display
		// name falls back to baseType.
		this.minInstances = minInstances == null ? 0 : minInstances.intValue();
		this.maxInstances = maxInstances;
	}
	
	/*
	 * Two children are equal when they are of the same kind (container or screen)
	 * and share the same display type name, so that a list of available children
	 * can avoid duplicate entries.
	 */
	public boolean equals(Object ac) {
		if (!(ac instanceof AvailableChild)) return false;
		AvailableChild child = (AvailableChild) ac;
		return ( child.container == this.container && child.getDisplayTypeName().equals(this.getDisplayTypeName()) );
	}
	
	public String getDisplayTypeName() {
		return (typeNameTemplate != null ? typeNameTemplate : baseType);
	}

	/**
	 * Keeps the larger minimum and the larger maximum, so the merged entry satisfies both sources;
	 * the argument is expected to be equal to this child.
	 */
	void update(AvailableChild ac) {
		if (ac.minInstances > minInstances) minInstances = ac.minInstances;
		// A null maximum on either side makes the merged maximum null; for example, 3 and null
		// give null, while 3 and 5 give 5.
		if (ac.maxInstances == null || maxInstances == null) maxInstances = null;
		else if (ac.maxInstances != null && maxInstances != null && ac.maxInstances.intValue() > maxInstances.intValue())
			maxInstances = ac.maxInstances;
	}
	
	public String toString() { return baseType + " " + minInstances + " " + maxInstances; }

	public boolean isContainer() { return container; }
	public int getMinInstances() { return minInstances; }
	public BigInteger getMaxInstances() { return maxInstances; }
	public String getBaseType() { return baseType; }
	public String getTypeNameTemplate() { return typeNameTemplate; }

	public void setContainer(boolean container) { this.container = container; }
	public void setMinInstances(int minInstances) { this.minInstances = minInstances; }
	public void setMaxInstances(BigInteger maxInstances) { this.maxInstances = maxInstances; }
	public void setBaseType(String baseType) { this.baseType = baseType; }
	public void setTypeNameTemplate(String typeNameTemplate) { this.typeNameTemplate = typeNameTemplate; }
}
