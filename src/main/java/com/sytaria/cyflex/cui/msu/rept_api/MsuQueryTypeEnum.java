/*
 * Lists the report query types. Each constant holds its display texts (title, purpose, x and y
 * axis titles), flags for group-by-time, start time, end time and PPN, a pick count for each of
 * six selector kinds, a data-format code, and priority and critical-path counts. The enum only
 * stores its constructor arguments and hands them back through getters. Every constant uses the
 * eighteen-argument constructor, whose arguments map to these fields by position.
 */
package com.sytaria.cyflex.cui.msu.rept_api;

public enum MsuQueryTypeEnum {
	//general overview queries
	PresentStatus(false,
			"Present Status",
			"Used to populate christmas tree",
			"NA",
			"NA",false,false,false,false,-1,-1,-1,-1,-1,-1,1,-1,-1),
	//regular queries
	EntitiesInSuperStatesVsTime( false, 
							  "Entities In Super States vs. Time",
							  "Used for graph in christmas tree",
							  "Date",
							  "Cells In State",true,true,true,false, 2, -1,  2, -1, -1, -1,2,-1,-1),

	/**
	 * Read by position: userQuery false; group-by-time, start time and end time allowed, PPN not;
	 * super-state picks -1, sub-state picks 2, entity picks 2; program-group, test-type and
	 * VPI-phase picks -1; data format -3; priorities and critical path -1.
	 */
	EntitiesInSubStatesVsTime(false, 
            "Entities In Sub States vs. Time",
            "Used for ad-hoc reports",
            "Date",
            "Cells In Sub-State",true,true,true,false,-1,2,2,-1,-1,-1,-3,-1,-1),


	TimeInSuperStateRanked(false, 
			  "Time In Super State Ranked",
			  "Used for pareto analysis by superstate",
			  "State",
			  "Time In State", false,true,true,false, 2,-1,2,-1,-1,-1,4,-1,-1),

	TimeInSubStateRanked( false, 
			"Time In Sub State Ranked",
			"Used for pareto analysis by substate",
			"State",
			"Time In Sub-State",false,true,true,false,-1,2,2,-1,-1,-1,5,-1,-1),

	
	/**
	 * This is the only constant with a program-group pick count other than -1 (it is 10), and it
	 * also has 2 entity picks and data format 6.
	 */
	UtilizationByProgramGroup(false, 
            "Utilization By Program Group",
            "Used for group-specific utilization measures",
            "Program Grp",
            "Utilization",true,true,true,false,-1,-1,2,10,-1,-1,6,-1,-1),

/**
 * This constant and the four after it are the only ones with userQuery set to true.
 */
UtilizationByEntityVsTime(true, 
            "Utilization (Running) By Cell vs. Time",
            "Used for utilization reporting",
            "Cell",
            "Utilization",true, true,true,false,-1,-1,2,-1,-1,-1,7,-1,-1),

	/**
	 * Only the four percent-of-time constants set priorities to 2 and critical path to 0, and
	 * their Super State variants move the 2 from sub-state picks to super-state picks.
	 */
	PctTimeInStateVsTime(true, 
	  "Pct Time in State vs. Time: Aggregated for Selected Cells",
	  "Used for assessing down time causes",
	  "Date",
	  "%Time In State",true, true,true,false,-1,2,2,-1,-1,-1,8,2,0),

	 PctTimeInSuperStateVsTime(true, 
	 "Pct Time in Super State vs. Time: Aggregated for Selected Cells",
	 "Used for assessing down time causes",
	 "Date",
	 "%Time In Super State",true, true,true,false,2,-1,2,-1,-1,-1,9,2,0),

	PctTimeInStateVsTimeByEntity(true, 
	  "Pct Time in State vs. Time: for Each Selected Cells",
	  "Used for assessing down time causes",
	  "Date",
	  "%Time In State",true, true,true,false,-1,2,2,-1,-1,-1,10,2,0),
 
	 PctTimeInSuperStateVsTimeByEntity(true, 
	 "Pct Time in Super State vs. Time: for Each Selected Cells",
	 "Used for assessing down time causes",
	 "Date",
	 "%Time In Super State",true, true,true,false,2,-1,2,-1,-1,-1,11,2,0);
	
	private boolean userQuery;
	private String queryTitle,overview,xTitle,yTitle;
	boolean AllowGroupByTime;
	boolean AllowStartTime;
	boolean AllowEndTime;
	boolean AllowPPN;
	/**
	 * queryDataFormat differs for each constant: 1, 2 and -3, then 4 through 11 in declaration
	 * order.
	 */
	int queryCall,NumSuperStatePicks,NumSubStatePicks,NumEntityPicks,NumProgGroupPicks,NumTestTypePicks,NumVpiPhasePicks,queryDataFormat,
        NumPriorities,NumCriticalPath;

    
	/**
	 * Sets only the texts and userQuery, so the Allow flags stay false and every count stays 0
	 * instead of the -1 the constants pass.
	 */
	MsuQueryTypeEnum(boolean userQuery,String queryTitle,String overview,String xTitle, String yTitle)
	{
		this.queryTitle = queryTitle;
		this.userQuery = userQuery;
		this.overview = overview;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
	}
	public boolean getUserQuery(){return userQuery;}
	public String getXTitle(){return xTitle;}
	public String getYTitle(){return yTitle;}
	public String getOverview(){return overview;}
	public String getQueryTitle(){return queryTitle;}
	/**
	 * Returns the same field as getUserQuery.
	 */
	public boolean isUserQuery(){return userQuery;}
	
	/**
	 * Each argument is stored in the field of the same name, so a constant's literal list has to
	 * follow this order: userQuery, four texts, four booleans, six pick counts, then format,
	 * priorities and critical path.
	 */
	MsuQueryTypeEnum( boolean userQuery,  String queryTitle, String overview,String xTitle, String yTitle,
			boolean AllowGroupByTime,
			boolean AllowStartTime,
			boolean AllowEndTime,
			boolean AllowPPN,
			int NumSuperStatePicks,
			int NumSubStatePicks, 
			int NumEntityPicks ,
			int NumProgGroupPicks,
			int NumTestTypePicks,
			int NumVpiPhasePicks,
			int queryDataFormat,
			int NumPriorities,
			int NumCriticalPath)
	{
		this.userQuery = userQuery;
		this.queryTitle = queryTitle;
		this.overview = overview;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.AllowGroupByTime = AllowGroupByTime;
		this.AllowStartTime = AllowStartTime;
		this.AllowEndTime = AllowEndTime;
		this.AllowPPN = AllowPPN;
		this.NumSuperStatePicks = NumSuperStatePicks;
		this.NumSubStatePicks = NumSubStatePicks;
		this.NumEntityPicks = NumEntityPicks;
		this.NumProgGroupPicks = NumProgGroupPicks;
		this.NumTestTypePicks = NumTestTypePicks;
		this.NumVpiPhasePicks = NumVpiPhasePicks;
		this.queryDataFormat = queryDataFormat;
		this.NumPriorities = NumPriorities;
		this.NumCriticalPath = NumCriticalPath;
	}
	/**
	 * These getters return the stored values as they are, with no check or translation of the -1
	 * or 0 entries.
	 */
	public boolean isAllowEndTime() {
		return AllowEndTime;
	}
	public boolean isAllowGroupByTime() {
		return AllowGroupByTime;
	}
	public boolean isAllowPPN() {
		return AllowPPN;
	}
	public boolean isAllowStartTime() {
		return AllowStartTime;
	}
	public int getNumEntityPicks() {
		return NumEntityPicks;
	}
	public int getNumProgGroupPicks() {
		return NumProgGroupPicks;
	}
	public int getNumSubStatePicks() {
		return NumSubStatePicks;
	}
	public int getNumSuperStatePicks() {
		return NumSuperStatePicks;
	}
	public int getNumTestTypePicks() {
		return NumTestTypePicks;
	}
	public int getNumVpiPhasePicks() {
		return NumVpiPhasePicks;
	}
	public int getQueryDataFormat() {
		return queryDataFormat;
	}
	public int getNumPriorities() {
		return NumPriorities;
	}
	public int getNumCriticalPath() {
		return NumCriticalPath;
	}
	
	
}
