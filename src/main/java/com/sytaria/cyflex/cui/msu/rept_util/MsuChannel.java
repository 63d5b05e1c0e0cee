/*
 * Pairs a name with a TimeVector of values. The name comes from a plain string or from the
 * toString of a state or entity.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Vector;

public class MsuChannel<VAL_TYPE> {
	private String name;
	private TimeVector<VAL_TYPE> values_TV;
	private Vector<VAL_TYPE> values_V;
	
	/**
	 * The copy refers to the same TimeVector object as orig, so changes to the series through
	 * either channel are visible through both.
	 */
	public MsuChannel(MsuChannel<VAL_TYPE> orig) {
		name = orig.name;
		values_TV = orig.values_TV;
	}
	public MsuChannel(MsuState state, TimeVector<VAL_TYPE> values_TV) {
		name = state.toString();
		this.values_TV = values_TV;
	}
	public MsuChannel(MsuEntity entity, TimeVector<VAL_TYPE> values_TV) {
		name = entity.toString();
		this.values_TV = values_TV;
	}
	public MsuChannel(String name, TimeVector<VAL_TYPE> values_TV) {
		this.name = name;
		this.values_TV = values_TV; 
	}
	public String getName() {
		return name;
	}
	public TimeVector<VAL_TYPE> getValuesTV() {
		return values_TV;
	}
}
