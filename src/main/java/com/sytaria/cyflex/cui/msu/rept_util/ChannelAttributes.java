/*
 * Holds a channel's short and long names, display colour and sort position in public mutable
 * fields, each set by the constructor.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.awt.Color;

public class ChannelAttributes {
	public String shortName, longName;
	public Color color;
	public int ordering;

	public ChannelAttributes(String shortName, String longName, Color color, int ordering) {
		this.shortName = shortName;
		this.longName = longName;
		this.color = color;
		this.ordering = ordering;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(100);

		// Make a string out of the base fields
		sb.append("Short name: ");
		sb.append(this.shortName);
		sb.append("  Long name: ");
		sb.append(this.longName);
		sb.append("  Ordering: ");
		sb.append(this.ordering);

		return sb.toString();
	}
}
