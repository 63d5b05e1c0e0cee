/*
 * Implements MsuCollatedDataSetInterface. Only the time range and the state vector are held in
 * fields that the getters return. Most other getters build a new empty vector on each call,
 * getXDataType gives Undefined and getEntities gives null.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import com.sytaria.cyflex.cui.msu.rept_api.MsuCollatedDataSetInterface;

import java.util.Date;
import java.util.Vector;

public class MsuCollatedDataSet<VAL_TYPE, OUT_VAL_TYPE> implements MsuCollatedDataSetInterface {
	
	private MsuTimeRange timeRange;
	private Vector<MsuState> stateV;
	private Vector<MsuEntity> entV;
	/**
	 * Nested vectors of channels, where each channel carries pairs of start and end dates.
	 */
	private Vector<Vector<MsuChannel<Pair<Date, Date>>>> channel_EV_SV_StrtEnd;

	public MsuCollatedDataSet() {
		this.timeRange = new MsuTimeRange();
	}

	/**
	 * The copy refers to the same time range, channel structure and state vector as orig, and
	 * leaves entV null.
	 */
	public MsuCollatedDataSet(MsuCollatedDataSet<VAL_TYPE, OUT_VAL_TYPE> orig) {
		this.timeRange = orig.timeRange;
		this.channel_EV_SV_StrtEnd = orig.channel_EV_SV_StrtEnd;
		this.stateV = orig.stateV;
	}

	/**
	 * dataIn is not read, and the channel structure starts empty. The supplied timeRange object is
	 * stored and then set to two Date values taken at construction, so the caller's own range is
	 * changed as well.
	 */
	public MsuCollatedDataSet(Vector<MsuChannel<VAL_TYPE>> dataIn, MsuTimeRange timeRange) {
		
		channel_EV_SV_StrtEnd = new Vector<Vector<MsuChannel<Pair<Date, Date>>>>();
		
		this.timeRange = timeRange;
		
		Date startDate = new Date();
		Date endDate = new Date();
		
		timeRange.setTimeRange(startDate, endDate);
	}
	
	public Vector<TimeVector<Integer>> getTimeAlignedStateData() {
		return new Vector<TimeVector<Integer>>();
	}
	
	public Vector<MsuState> getStates() {
		return stateV;
	}
	
	public Vector<TimeVector<Integer>> getSparseStateData() {
		return new Vector<TimeVector<Integer>>();
	}
	
	public Vector<Vector<Integer>> getYValue() {
		return new Vector<Vector<Integer>>();
	}
	
	public Vector<Vector<Double>> getYValueD() {
		return new Vector<Vector<Double>>();
	}
	
	public Vector<Date> getXDateValue() {
		return new Vector<Date>();
	}

	public MsuDataTypeEnum getXDataType() {
		return MsuDataTypeEnum.Undefined;
	}

	public Vector<String> getChanNames() {
		return new Vector<String>();
	}
	
	public Vector<String> getStatesAsString() {
		return new Vector<String>();
	}
	
	public MsuTimeRange getTimeRange() {
		return timeRange;
	}

	public Vector<MsuEntity> getEntities() {
		return null;
	}
}
