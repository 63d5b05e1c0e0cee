/*
 * Declares the getters of a collated query result: its time range and x-axis data type, channel
 * names, states and entities, x values as dates, and y series given both as integers and as
 * doubles.
 */
package com.sytaria.cyflex.cui.msu.rept_api;

import com.sytaria.cyflex.cui.msu.rept_util.MsuDataTypeEnum;
import com.sytaria.cyflex.cui.msu.rept_util.MsuEntity;
import com.sytaria.cyflex.cui.msu.rept_util.MsuState;
import com.sytaria.cyflex.cui.msu.rept_util.MsuTimeRange;
import com.sytaria.cyflex.cui.msu.rept_util.TimeVector;

import java.util.Vector;

public interface MsuCollatedDataSetInterface {
	
	public MsuTimeRange	getTimeRange();
	public MsuDataTypeEnum getXDataType();
	
	public Vector<String> getChanNames();
	public Vector<MsuState> getStates();
	public Vector<String> getStatesAsString();
	public Vector<java.util.Date> getXDateValue();
	public Vector<Vector<Integer> > getYValue();
	public Vector<Vector<Double> > getYValueD();
	
	/**
	 * State data comes in two forms, sparse and time-aligned, each a Vector of integer
	 * TimeVectors.
	 */
	public Vector<TimeVector<Integer> > getSparseStateData();
	public Vector<TimeVector<Integer> > getTimeAlignedStateData();
	public Vector<MsuEntity> getEntities();
	
}
