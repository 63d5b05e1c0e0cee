package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Date;
import java.util.Vector;

/**
 * use this object as an entity ID for ENTITY,STATE,DATE comparators.
 * By defining this here, we define the equals method for an entity.
 */
public class MsuEntity {

	/** site name */
	private String site;

	/** ent short name */
	private String shortName;

	/** ent long name */
	private String longName;

    /***
	* Current uptime utilization % for display.
    */
	private double pctUtilizationDisplayed;

	/***
	* Days running or down, for display.
	* There is no setter method; the getter calculates and returns the value
	* by differencing with the current system time.
    */
	private double daysRunningDisplayed;

	/** for downtime and comets, true = diagnostic trail in place */
	private boolean diagnosticState;

    /*** 
	 * name and color pairs of the displayed states.
	 */
	private Vector< Pair<String,MsuColor> > statesDisplayed;
    private MsuEntityUseMetaData meta;

	/***
	 * The end date of this entity's most recent run.
	 */
	private Date lastRunEndDate;
	/***
     * Start of the current run or down period, used to calculate the
     * days running or down relative to now.
     */
    private Date thisRunStartDate,   // start of the current run
                 thisDownStartDate;  // start of the current down period

    /**
     * Milliseconds in a day (86,400,000). The trailing .0 makes it a double, so day counts keep
     * their fraction: 36 hours is 129,600,000 / 86,400,000 = 1.5 days.
     */
    private static double ms_per_day = (1000 * 60 * 60 * 24.0);

    /** copy constructor for deep copying */
    public MsuEntity(MsuEntity toClone)
    {
        // new String throws NullPointerException on a null name, so the source entity must have
        // all three names set.
        site      = new String(toClone.site);
        shortName = new String(toClone.shortName);
        longName  = new String(toClone.longName);

        // Dates are copied by value, so a later setTime on the source's dates does not move this
        // copy's dates.
        if (toClone.thisRunStartDate != null) {
            thisRunStartDate = new Date();
            thisRunStartDate.setTime( toClone.thisRunStartDate.getTime() );
        }
        // else it already is "= null" 

        if (toClone.thisDownStartDate != null) {
            thisDownStartDate = new Date();
            thisDownStartDate.setTime( toClone.thisDownStartDate.getTime() );
        }
        // else it already is "= null" 

        pctUtilizationDisplayed = toClone.pctUtilizationDisplayed;
        daysRunningDisplayed    = toClone.daysRunningDisplayed;
        diagnosticState         = toClone.diagnosticState;
        // these are shallow copied (just the reference)
        statesDisplayed         = toClone.statesDisplayed;
        // The metadata object is shared, so setMeta on either entity changes what the other sees.
        meta                    = toClone.meta;

        if (toClone.lastRunEndDate != null) {
            lastRunEndDate = new Date();
            lastRunEndDate.setTime(toClone.lastRunEndDate.getTime());
        }

        // validate checks only when assertions are enabled (-ea); otherwise empty names pass
        // through.
        validate();
    }

    /**
     * @param site site name
     * @param shortName short name 
     * @param longName long name
     */
	public MsuEntity(String site, String shortName, String longName) 
	{
		this.site = site;
		this.shortName = shortName;
		this.longName = longName;

		this.pctUtilizationDisplayed = 0;
		this.daysRunningDisplayed    = 0;
		this.diagnosticState         = false;
		this.statesDisplayed         = null;

		// thisRunStartDate and thisDownStartDate stay null until first set.

		validate();
	}

	/**
	 * uses the short name as the long name too.
	 * @param site site name
	 * @param shortName short name
	 */
	public MsuEntity(String site, String shortName) {
		// Names are stored as given. validate runs in the delegated constructor and again on
		// return.
		this(site, shortName, shortName);

		validate();
	}

	/**
	 * here we define equals vs. equivalent
	 */
	public boolean equals(MsuEntity that) {
		// This takes MsuEntity, not Object, so it overloads Object.equals rather than overriding
		// it. equals(Object) below delegates here for collection lookups and Object references.
		if (this == that) return true;
		// instanceof is false for null, so a null argument returns false here.
		if (!(that instanceof MsuEntity)) 
			return false;
		
		// Identity is the three names only. Utilization, dates, states and metadata are ignored.
		boolean isEqual = this.site.equals(that.site) && 
			this.longName.equals(that.longName) &&
			this.shortName.equals(that.shortName);
		
		return isEqual;
	}

	@Override
	public boolean equals(Object that) {
		return (that instanceof MsuEntity) && equals((MsuEntity) that);
	}

	@Override
	public int hashCode() {
		int h = (site == null) ? 0 : site.hashCode();
		h = 31 * h + ((shortName == null) ? 0 : shortName.hashCode());
		h = 31 * h + ((longName == null) ? 0 : longName.hashCode());
		return h;
	}

	public String toString()
    {
        // A utilization of exactly 0.0 is left out of the text.
        if (pctUtilizationDisplayed == 0.0)
            return site + ":" + shortName;
        else
            return site + ":" + shortName + " " + pctUtilizationDisplayed;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getLongName()
    {
        return longName;
    }

	public String getSiteAndShortName()
	{
		return site + ":" + shortName;
	}

    public String getSite()
    {
        return site;
    }

	public Date getLastRunEndDate()
	{
		return lastRunEndDate;
	}

	public void setLastRunEndDate(Date time)
	{
		// The reference is kept as is, unlike the copy constructor, which copies dates.
		lastRunEndDate = time;
	}

    public MsuEntityUseMetaData getMeta()
    {
        return meta;
    }
    
    /*
    * Sets the use metadata for this entity, creating it if needed.
    */
    
    public void setMeta(String SiteID, String EntName, Date StartTime, String ProgProjNum, String VPIPhase, String TestType, String ProductPlatform, String Comments, String WWID, String ProgramGroup)
    {    
        // meta is created lazily. EndTime, priorityV and the critical-path flags are not touched
        // by this method.
        if (meta == null)
        {
            meta = new MsuEntityUseMetaData();
        }
        
        meta.SiteID = SiteID;
        meta.EntName = EntName;
        meta.StartTime = StartTime;
        meta.ProgProjNum = ProgProjNum;
        meta.VPIPhase = VPIPhase;
        meta.TestType = TestType;
        meta.ProductPlatform = ProductPlatform;
        meta.Comments = Comments;
        meta.WWID = WWID;
        meta.ProgramGroup = ProgramGroup;
    }
	  
	/**
	 * With assertions enabled, a null name throws NullPointerException here instead of failing the
	 * assert.
	 */
	private void validate() {
		assert this.site.length() > 0 : "site is empty";
		assert this.shortName.length() > 0 : "short name is empty";
		assert this.longName.length() > 0 : "long name is empty";
	}

    public boolean isDiagnosticState()
    {
        return diagnosticState;
    }

    public void setDiagnosticState(boolean diag)
    {
        diagnosticState = diag;
    }

    /**
	 * returns the displayed utilization percentage.
	 */
	public double getPctUtilizationDisplayed() {
		return pctUtilizationDisplayed;
	}

	/***
	* Calculates the days since the current run started; for a down period
	* the value is negative.
    */
	public double getdaysRunningDisplayed() {
		// The value is recomputed from the clock on every call; the field only caches the last
		// result.
		Date now = new Date();
		// With neither start date set, the result is 0.
		daysRunningDisplayed = 0;

		// The run start wins when both dates are set. A down period gives a negative value: a down
		// start 12 hours ago yields -0.5.
		if (this.thisRunStartDate != null)
		  daysRunningDisplayed =
			  (now.getTime() - this.thisRunStartDate.getTime()) / ms_per_day;
		else if (this.thisDownStartDate != null)
		  daysRunningDisplayed =
			  (this.thisDownStartDate.getTime() - now.getTime()) / ms_per_day;

		return daysRunningDisplayed;
	}

	/**
	 * sets the displayed utilization percentage.
	 */
	public void setPctUtilizationDisplayed(double pctUtilizationDisplayed) {
		this.pctUtilizationDisplayed = pctUtilizationDisplayed;
	}

	public Date getThisDownStartDate()
    {
        return thisDownStartDate;
    }

	public void setThisDownStartDate(Date thisDownStartDate)
    {
        this.thisDownStartDate = thisDownStartDate;
    }

	public Date getThisRunStartDate()
    {
        return thisRunStartDate;
    }

	public void setThisRunStartDate(Date thisRunStartDate)
    {
        this.thisRunStartDate = thisRunStartDate;
    }
}
