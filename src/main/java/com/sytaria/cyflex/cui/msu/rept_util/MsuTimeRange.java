/*
 * Describes a reporting period either as absolute start and end times or as a lookback of some
 * count of calendar periods ending at a given moment. It also holds the period used to split that
 * span into buckets. convertLookbackToAbsolute turns a relative range into absolute times, and
 * getSubRanges repeats that against the current clock before cutting the range into consecutive
 * sub-ranges. Period lengths come from ms_per_interval, and validate checks the chosen mode's
 * fields when assertions are enabled.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.Date;
import java.util.Vector;

public class MsuTimeRange {

	public enum MsuTimeRangeTypeEnum{
		Now,
		AbsoluteRange, 
		RelativeRange};

		private MsuTimeRangeTypeEnum timeRangeType;
		/**
		 * Each object owns its two Date instances and changes them only through setTime; the
		 * getters return these live objects, so a caller that mutates them changes the range.
		 */
		private Date startTime = new Date();
		private Date endTime = new Date();
		private int lookbackPeriodCount;
		private MsuCalendarPeriodEnum lookback;
		private MsuCalendarPeriodEnum timeIntervalGrouping;
		public static double msPerHr = (3600.0 * 1000.0);

		public MsuTimeRange() {}
		
		// Copy constructor
		public MsuTimeRange(MsuTimeRange toCopy){
			timeRangeType         = toCopy.timeRangeType;
			// Copies millisecond values into this object's own Dates, so the copy shares no Date
			// with the original.
			startTime.setTime(toCopy.startTime.getTime());
			endTime.setTime(toCopy.endTime.getTime());
			lookbackPeriodCount   = toCopy.lookbackPeriodCount;
			lookback              = toCopy.lookback;
			timeIntervalGrouping  = toCopy.timeIntervalGrouping;
			validate();
		}
		
		public MsuTimeRange(Date start, Date end, MsuCalendarPeriodEnum interval)
		{
			timeRangeType = MsuTimeRangeTypeEnum.AbsoluteRange;
			startTime.setTime(start.getTime());
			endTime.setTime(end.getTime());
			timeIntervalGrouping = interval;
			lookbackPeriodCount = 0;
			lookback = MsuCalendarPeriodEnum.Undefined;
			validate();
		}

		public MsuTimeRange(MsuCalendarPeriodEnum lookback, MsuCalendarPeriodEnum intervalGrouping, int lookbackPeriodCount){
			setTimeRange(lookback, intervalGrouping, lookbackPeriodCount);
			validate();
		}

		// Defines the Msu range of time by two dates and sets MsuTimeRangeType = Absolute
		public void setTimeRange(Date start, Date end){
			timeRangeType = MsuTimeRangeTypeEnum.AbsoluteRange;
			startTime.setTime(start.getTime());
			endTime.setTime(end.getTime());
			lookbackPeriodCount = 0;
			lookback = MsuCalendarPeriodEnum.Undefined;
			
			validate();
		}

		// Defines the time range as a lookback from now. MsuTimeRangeType = Relative
		public void setTimeRange(MsuCalendarPeriodEnum lookback, MsuCalendarPeriodEnum intervalGrouping, int lookbackPeriodCount)
		{
			Date now = new Date();

			timeRangeType = MsuTimeRangeTypeEnum.RelativeRange;
			 // Reset to epoch 0 first; they stay there if lookback is Undefined, since the
			 // conversion then leaves them untouched.
			 startTime.setTime(0);
			 endTime.setTime(0);
			 
			 timeIntervalGrouping = intervalGrouping;
			 this.lookbackPeriodCount = lookbackPeriodCount;
			 this.lookback = lookback;
			 convertLookbackToAbsolute(now);
			 validate();
		}

		public Date getStartTime(){
			return startTime;
		}

		public Date getEndTime(){
			return endTime;
		}
		
		// Sets start and end times from the lookback period ending at now.
		public void convertLookbackToAbsolute(Date now){
			long time_offset;
			if(lookback != MsuCalendarPeriodEnum.Undefined) {
				endTime.setTime(now.getTime());
			  // With lookback OneDay, count 2 and now T, this gives start T - 172800000 and end T.
			  time_offset = ms_per_interval(lookback) * lookbackPeriodCount;
			  startTime.setTime(now.getTime() - time_offset);
			}
			validate();
		}

		public MsuCalendarPeriodEnum getTimeIntervalGrouping(){
			return timeIntervalGrouping;
		}

		// returns subRanges for this MsuTimeRange
		public Vector<MsuTimeRange> getSubRanges(){
			if(lookback != MsuCalendarPeriodEnum.Undefined) {
				// Relative ranges are re-anchored to the current time on every call, so repeated
				// calls can return different boundaries.
				convertLookbackToAbsolute(new Date());
			}
			Vector<MsuTimeRange> rtnVal = new Vector<MsuTimeRange>();
			long rangeStart = getStartTime().getTime();
			long rangeEnd   = getEndTime().getTime();
			long subrangeStart, subrangeEnd;
			long subrangeDelta = ms_per_interval(timeIntervalGrouping);
			// Steps by the grouping length and clips the last piece at rangeEnd, so a 10 hour
			// range with FourHour grouping gives 4, 4 and 2 hour pieces. A non-positive delta, as
			// from Undefined, yields an empty result.
			for(subrangeStart = rangeStart; subrangeDelta > 0 && subrangeStart < rangeEnd; subrangeStart += subrangeDelta){
				if(subrangeStart + subrangeDelta > rangeEnd){
					subrangeEnd = rangeEnd;
				}else{
					subrangeEnd = subrangeStart + subrangeDelta;
				}
				MsuTimeRange subRange = new MsuTimeRange(new Date(subrangeStart), new Date(subrangeEnd), timeIntervalGrouping);
				rtnVal.add(subRange);
			}
			return rtnVal;
		}

		public long ms_per_interval(MsuCalendarPeriodEnum interval) { // returns -999 if invalid interval
			long rtn_val = -999;						
			// Month is fixed at 31 days, Quarter at 91.25 days and Year at 365 days; a null
			// interval makes the switch throw NullPointerException.
			switch(interval) {
				case Undefined:         rtn_val = -999; break;
				case instant:           rtn_val = 1; break;  
				case FiveMinute:        rtn_val = 300000; break;
				case OneHour:           rtn_val = 3600000; break;
				case FourHour:          rtn_val = 14400000; break;
				case EightHour:         rtn_val = 28800000; break;
				case TwelveHour:        rtn_val = 43200000; break;
				case OneDay:            rtn_val = 86400000; break;
				case TwoDay:            rtn_val = 172800000; break;
				case Week:              rtn_val = 604800000; break;
				case Month:             rtn_val = 2678400000L; break;
				case Quarter:           rtn_val = 7884000000L; break;
				case Year:              rtn_val = 31536000000L; break;
				default: break;
			}
			return rtn_val;
		}

		public long getDeltaTimeMs()
		{
			long start = startTime.getTime();
			long end = endTime.getTime();
			long rtnVal;
			// Equal times give 0; an end before the start gives -1.
			if(end >= start)
				rtnVal = end - start;
			else
				rtnVal = -1; // time range invalid 
			return rtnVal;
		}

		private void validate(){
			if(timeRangeType == MsuTimeRangeTypeEnum.AbsoluteRange){
				assert(endTime.compareTo(startTime) > 0) : "End time " + endTime.toString() + " before start time " + startTime.toString(); 
			}else if(timeRangeType == MsuTimeRangeTypeEnum.RelativeRange){
				assert(lookback != MsuCalendarPeriodEnum.Undefined) : "Undefined lookback period";
				assert(lookbackPeriodCount > 0) : "lookbackPeriodCount must be >= 1";
			}
			// Checked in every mode; with assertions enabled, a null grouping throws
			// NullPointerException here.
			assert(!timeIntervalGrouping.equals(MsuCalendarPeriodEnum.Undefined)) : "timeIntervalGrouping is Undefined";
		}

		@Override
		public String toString(){
			return "Start: " + startTime + " End: " + endTime;
		}
}
