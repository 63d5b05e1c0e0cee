package com.sytaria.cyflex.cui.msu.rept_util;

import com.sytaria.cyflex.cui.msu.rept_api.MsuCollatedDataSetInterface;
import com.sytaria.cyflex.cui.msu.rept_api.MsuQueryTypeEnum;

import java.util.Date;
import java.util.Vector;

/**
 * A specialized MsuDataSetInterface for collated data
 * 
 * @see MsuDataSetInterface
 * @see MsuCollatedDataSetInterface
 */

public class MsuPlottableCollatedSet extends PlotAttributes implements MsuCollatedDataSetInterface
{

	/**
	 * The constructors fill different fields: m_states stays null in the per-group and per-entity
	 * sets, and m_entities stays null in the multi-entity and per-group sets.
	 */
	private MsuTimeRange m_TimeRange;
	private Vector<MsuState> m_states;
	private Vector<String> m_SupSubStateNames;
	private Vector<MsuEntity> m_entities;

	/**
	 * Constructor for multi entity data
	 * 
	 * @param data Element from cache for one entity and one state
	 * @param type
	 */

	MsuPlottableCollatedSet(MsuMultiEntityStateChangeSO data, MsuQueryTypeEnum type)
	{
		this.m_TimeRange = data.m_timeRange;
		this.m_states = data.getOutStates();
		// Must come after m_states is assigned, because getStatesAsString builds the names from
		// m_states and stores them in m_SupSubStateNames.
		this.m_SupSubStateNames = this.getStatesAsString();
		this.legendVisible = true;

		this.calendarPeriod = data.m_timeRange.getTimeIntervalGrouping();
		this.xDataType = MsuDataTypeEnum.Date;

		this.chartType = "XYStacked";

		this.yTitle = type.getYTitle();

		assert(data.m_entityStateChange.size() > 0) : "no data when expected";

		// The x dates come from the first entity only. With assertions disabled, an empty
		// m_entityStateChange makes elementAt(0) throw ArrayIndexOutOfBoundsException.
		this.xDates = data.m_entityStateChange.elementAt(0).getStartDateV();
		this.xLabels = null;
		this.values = data.getReducedValues(type, m_TimeRange, this, 1);
		this.m_states = data.getOutStates();
		this.yStart = data.getMinY();
		this.yEnd = data.getMaxY();
		this.yStep = data.getYStep();
		this.attributes = data.getChanAttr();
		this.plotTitle = null;
	}

	/**
	 * Constructor for single entity data by program group, or per diem by entity
	 * 
	 * @param groupsData per group values; element 0 is value add, element 1 diagnostic, element 4 the total
	 * @param type
	 * @param timeRange
	 */

	MsuPlottableCollatedSet(Vector<Pair<String, Vector<Double>>> groupsData, MsuQueryTypeEnum type, MsuTimeRange timeRange)
	{
		this.m_TimeRange = timeRange;
		this.m_states = null;
		this.m_SupSubStateNames = null;
		this.legendVisible = true;

		this.calendarPeriod = timeRange.getTimeIntervalGrouping();
		this.xDataType = MsuDataTypeEnum.Category;

		this.chartType = "BarStacked";

		this.yTitle = type.getYTitle();

		assert(groupsData.size() > 0) : "no data when expected";

		this.xLabels = new Vector<String>();
		this.values = new Vector<Vector<Double>>();
		this.attributes = new Vector<ChannelAttributes>();

		for (int grp = 0; grp < groupsData.size(); ++grp)
		{
			Double pctValueAdd = new Double(0.0);

			// Element 4 is the total. A total of zero or less leaves the percentage at 0.0 instead
			// of dividing by it. Example: value add 30, diagnostic 15 and total 120 give 25.0 and
			// 12.5. Each group vector needs at least five elements.
			if (groupsData.elementAt(grp).second.elementAt(4) > 0.0)
			{
				pctValueAdd = (100.0 * groupsData.elementAt(grp).second.elementAt(0)) / groupsData.elementAt(grp).second.elementAt(4);
			}

			Double pctDiagnostic = new Double(0.0);

			if (groupsData.elementAt(grp).second.elementAt(4) > 0.0)
			{
				pctDiagnostic = (100.0 * groupsData.elementAt(grp).second.elementAt(1)) / groupsData.elementAt(grp).second.elementAt(4);
			}

			// One x category per group, with two stacked segments: value add first, then
			// diagnostic.
			Vector<Double> oneGrpData = new Vector<Double>();

			oneGrpData.add(pctValueAdd);
			oneGrpData.add(pctDiagnostic);

			this.xLabels.add(groupsData.elementAt(grp).first);
			this.values.add(oneGrpData);
			// Label and name are both the group name and every channel is blue, so only the index
			// grp differs between channels.
			ChannelAttributes chanAttr = new ChannelAttributes(groupsData.elementAt(grp).first, groupsData.elementAt(grp).first, MsuColor.BLUE, grp);
			this.attributes.add(chanAttr);
		}

		// Percent axis fixed from 0 to 100 in steps of 10, whatever the data holds.
		this.yStart = 0.0;
		this.yEnd = 100.0;
		this.yStep = 10.0;

		this.plotTitle = type.getOverview();
	}

	/**
	 * Constructor for single entity data per shift
	 *  
	 * @param entsData values per entity
	 * @param type
	 * @param timeRange
	 * @param dummy unused, distinguishes this constructor
	 */

	MsuPlottableCollatedSet(Vector<Pair<MsuEntity, Vector<Double>>> entsData, MsuQueryTypeEnum type, MsuTimeRange timeRange, int dummy)
	{
		// The unused int parameter is required because generic type arguments are erased. Without
		// it, this constructor and the Vector<Pair<String, Vector<Double>>> one would have the
		// same signature.
		this.m_TimeRange = timeRange;
		this.m_states = null;
		this.m_SupSubStateNames = null;
		this.legendVisible = true;

		this.calendarPeriod = timeRange.getTimeIntervalGrouping();
		this.xDataType = MsuDataTypeEnum.Date;

		this.yTitle = type.getYTitle();

		this.m_entities = new Vector<MsuEntity>();

		assert(entsData.size() > 0) : "no data when expected";

		this.xLabels = new Vector<String>();
		Vector<MsuTimeRange> subRanges = m_TimeRange.getSubRanges();
		this.values = new Vector<Vector<Double>>();
		this.attributes = new Vector<ChannelAttributes>();

		// One x label per sub-range of the time range.
		for (MsuTimeRange subRange : subRanges)
			this.xLabels.add(subRange.toString());

		for (int ent = 0; ent < entsData.size(); ++ent)
		{
			// The caller's vector is stored, not copied, so later changes to it show in the plot.
			// Its entries line up with the x labels only if the caller built it per sub-range.
			this.values.add(entsData.elementAt(ent).second);
			ChannelAttributes chanAttr = new ChannelAttributes(entsData.elementAt(ent).first.getShortName(), 
					entsData.elementAt(ent).first.getShortName(), MsuColor.BLUE, ent);
			this.attributes.add(chanAttr);
			this.m_entities.add(entsData.elementAt(ent).first);
		}

		this.yStart = 0.0;
		this.yEnd = 100.0;
		this.yStep = 10.0;

		this.plotTitle = type.getOverview();
	}

	/**
	 * Constructor for single entity data per shift
	 *  
	 * @param statesData values per state name
	 * @param type
	 * @param timeRange
	 * @param entities
	 */

	MsuPlottableCollatedSet(Vector<Pair<String, Vector<Double>>> statesData, MsuQueryTypeEnum type, MsuTimeRange timeRange, Vector<MsuEntity> entities)
	{
		this.m_TimeRange = timeRange;
		this.m_states = new Vector<MsuState>();
		this.m_SupSubStateNames = null;
		this.legendVisible = true;

		this.calendarPeriod = timeRange.getTimeIntervalGrouping();
		this.xDataType = MsuDataTypeEnum.Date;

		this.yTitle = type.getYTitle();

		assert(statesData.size() > 0) : "no data when expected";

		this.xLabels = new Vector<String>();
		Vector<MsuTimeRange> subRanges = m_TimeRange.getSubRanges();
		this.values = new Vector<Vector<Double>>();
		this.attributes = new Vector<ChannelAttributes>();

		for (MsuTimeRange subRange : subRanges)
			this.xLabels.add(subRange.toString());

		for (int state = 0; state < statesData.size(); ++state)
		{
			this.values.add(statesData.elementAt(state).second);
			ChannelAttributes chanAttr = new ChannelAttributes(statesData.elementAt(state).first, 
					statesData.elementAt(state).first, MsuColor.BLUE, state);
			this.attributes.add(chanAttr);
			// Each state is rebuilt from its name only, so getStates returns new MsuState objects,
			// not the caller's.
			MsuState s = new MsuState(statesData.elementAt(state).first);
			this.m_states.add(s);
		}

		this.yStart = 0.0;
		this.yEnd = 100.0;
		this.yStep = 10.0;

		this.plotTitle = type.getQueryTitle();

		// Stored as given, so the caller's vector is shared with this set.
		this.m_entities = entities;
	}

	/**
	 * get the time range
	 * 
	 * @return MsuTimeRange
	 */

	public MsuTimeRange getTimeRange() 
	{
		return this.m_TimeRange;
	}

	/**
	 * get the x data type
	 * 
	 * @return DataTypeEnum
	 */

	public MsuDataTypeEnum getXDataType() 
	{
		return this.xDataType;
	}

	/**
	 * get channel names
	 * 
	 * @return Vector
	 */

	public Vector<String> getChanNames() 
	{
		return this.xLabels;
	}

	/**
	 * get states
	 * 
	 * @return Vector
	 */

	public Vector<MsuState> getStates() 
	{
		return m_states;
	}

	/**
	 * get state names
	 * 
	 * @return Vector
	 */

	public Vector<String> getStatesAsString() 
	{
		// Each call rebuilds m_SupSubStateNames while m_states is set. When m_states is null, it
		// returns the stored field, which is null in sets built without states.
		if(m_states != null)
		{
			m_SupSubStateNames = new Vector<String>();

			for (MsuState state : m_states)
			{
				m_SupSubStateNames.add(state.toString());
			}
		}

		return m_SupSubStateNames;
	}

	/**
	 * get starting x date
	 * 
	 * @return Vector
	 */

	public Vector<Date> getXDateValue() 
	{
		return this.xDates;
	}

	/**
	 * get y value
	 * 
	 * @return Vector
	 */

	public Vector<Vector<Integer>> getYValue() 
	{
		return null;
	}

	/**
	 * get value of y
	 * 
	 * @return Vector
	 */

	public Vector<Vector<Double>> getYValueD() 
	{
		return this.values;
	}

	/**
	 * get sparse state data
	 * 
	 * @return
	 */

	public Vector<TimeVector<Integer>> getSparseStateData()
	{
		assert(false) : "getSparseStateData not implemented";
		return null;
	}

	/**
	 * get time aligned state data
	 * 
	 * @return
	 */

	public Vector<TimeVector<Integer>> getTimeAlignedStateData()
	{
		assert(false) : "getTimeAlignedStateData not implemented";
		return null;
	}

	/**
	 * get description of this data set
	 * 
	 * @return the description
	 */

	public String toString()
	{
		StringBuilder sb = new StringBuilder(200);
		sb.append(super.toString());
		sb.append("\nstates: ");
		sb.append(this.getStates());
		sb.append("\nstateNames: ");
		sb.append(this.getStatesAsString());
		sb.append("\nTimeRange: ");
		sb.append(this.m_TimeRange);
		sb.append("\nEntities: ");
		sb.append(this.m_entities);
		return sb.toString();
	}

	@Override
	public Vector<MsuEntity> getEntities() 
	{
		return this.m_entities;
	}

}
