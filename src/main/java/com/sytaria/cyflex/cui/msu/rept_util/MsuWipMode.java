/*
 * Holds one work-in-progress mode's id, name, description and value-add and delay flags; no
 * setters exist, so values change only by building a new object, and the copy constructor
 * duplicates all five fields.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

/**
 * A work-in-progress mode of a sub-state (a WIPMODEUTIL row).
 */
public class MsuWipMode {
	private int id;
	private String name;
	private String description;
	private boolean valueAdd;
	private boolean delay;

	public MsuWipMode(int id, String name, String description, boolean valueAdd, boolean delay) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.valueAdd = valueAdd;
		this.delay = delay;
	}

	public MsuWipMode(MsuWipMode other) {
		this(other.id, other.name, other.description, other.valueAdd, other.delay);
	}

	/**
	 * Only the name is shown, so two modes with the same name print alike.
	 */
	public String toString() {
		return name;
	}
}
