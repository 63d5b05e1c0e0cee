package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.DataTreeNode;

import java.util.Vector;

/** Managed explicitly tracked modules */
public class TrackedModule implements Comparable {
	
	/**
	 * Identity is the module's model name plus its instance number.
	 */
	DataTreeNode module;

	/** Constructor that accepts the module node as input */
	public TrackedModule(DataTreeNode module) {
		this.module = module;
	}

	/** Access the model value */
	String getModel() {
		return module.getAttributeValue("MfgModel").getStringValue();
	}

	/** Access the module instance value */
	int getInstance() {
		return module.getAttributeValue("ModuleInstance").getNumericValue().intValue();
	}

	/** Access the module node */
	public DataTreeNode getModule() {
		return module;
	}
	
	/** Access the module instance name */
	String getModuleName() {
		return module.getInstance().getInstanceName();
	}

	/** Check for inclusion of a module */
	boolean includedIn(Vector<DiscoveredModule> discoveredModules) {
		// A match needs both the same instance number and the same model name.
		for (DiscoveredModule dm : discoveredModules) {
			if (getInstance() == dm.instance && getModel().equals(dm.model)) {
				return true;
			}
		}
		return false;
	}

	/** Hash on model and instance */
	public int hashCode() {
		// Model "M" with instance 2 hashes the string "M#2".
		String code = getModel() + "#" + getInstance();
		return code.hashCode();
	}

	/** Equal when model and instance match */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TrackedModule))
			return false;
		TrackedModule tm = (TrackedModule)o;
		return getInstance() == tm.getInstance() && getModel().equals(tm.getModel());
	}
	
	/** Implements Comparable */
	public int compareTo(Object o) {
		// Orders by model name, then by instance number as an integer, so 2 precedes 10. o must be
		// a TrackedModule.
		TrackedModule tm = (TrackedModule)o;
		int compare = getModel().compareTo(tm.getModel());
		if (compare != 0)
			return compare;
		return Integer.valueOf(getInstance()).compareTo(tm.getInstance());
	}
}
