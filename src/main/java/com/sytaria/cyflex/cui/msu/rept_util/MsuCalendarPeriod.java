/*
 * Maps each MsuCalendarPeriodEnum constant to a display label and back, orders the labels for
 * selection lists, and pairs a reporting period with the shorter interval that subdivides it. Both
 * tables are filled in static initializers. names is built from periodMap, so the periodMap block
 * must come first in the source, as it does now.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.util.HashMap;

public class MsuCalendarPeriod {
	public MsuCalendarPeriodEnum period;
	
	/**
	 * Holds one label per constant, 13 entries including Undefined.
	 */
	private static HashMap<MsuCalendarPeriodEnum, String> periodMap =
		new HashMap<MsuCalendarPeriodEnum, String>();
	static {
		periodMap.put(MsuCalendarPeriodEnum.Undefined, "Undefined");
		periodMap.put(MsuCalendarPeriodEnum.instant, "instant");
		periodMap.put(MsuCalendarPeriodEnum.FiveMinute, "Five Minute");
		periodMap.put(MsuCalendarPeriodEnum.OneHour, "One Hour");
		periodMap.put(MsuCalendarPeriodEnum.FourHour, "Four Hours");
		periodMap.put(MsuCalendarPeriodEnum.EightHour, "Eight Hours");
		periodMap.put(MsuCalendarPeriodEnum.TwelveHour, "Twelve Hours");
		periodMap.put(MsuCalendarPeriodEnum.OneDay, "One Day");
		periodMap.put(MsuCalendarPeriodEnum.TwoDay, "Two Days");
		periodMap.put(MsuCalendarPeriodEnum.Week, "Week");
		periodMap.put(MsuCalendarPeriodEnum.Month, "Month");
		periodMap.put(MsuCalendarPeriodEnum.Quarter, "Quarter");
		periodMap.put(MsuCalendarPeriodEnum.Year, "Year");
	}
	
	private static String[] names;

	static {
		// The length is 13 − 1 = 12, leaving out Undefined. Indexes 0–5 hold One Day through Year
		// and 6–11 hold the shorter spans. A new map entry needs its own index here, or the last
		// slot stays null.
		names = new String[periodMap.size() - 1];
		names[0] = periodMap.get(MsuCalendarPeriodEnum.OneDay);
		names[1] = periodMap.get(MsuCalendarPeriodEnum.TwoDay);
		names[2] = periodMap.get(MsuCalendarPeriodEnum.Week);
		names[3] = periodMap.get(MsuCalendarPeriodEnum.Month);
		names[4] = periodMap.get(MsuCalendarPeriodEnum.Quarter);
		names[5] = periodMap.get(MsuCalendarPeriodEnum.Year);
		names[6] = periodMap.get(MsuCalendarPeriodEnum.instant);
		names[7] = periodMap.get(MsuCalendarPeriodEnum.FiveMinute);
		names[8] = periodMap.get(MsuCalendarPeriodEnum.OneHour);
		names[9] = periodMap.get(MsuCalendarPeriodEnum.FourHour);
		names[10] = periodMap.get(MsuCalendarPeriodEnum.EightHour);
		names[11] = periodMap.get(MsuCalendarPeriodEnum.TwelveHour);
	}
	
	/**
	 * The shared array itself is returned, so changes a caller makes to it are seen by every later
	 * caller.
	 */
	public static String[] getNames() {
		return names;
	}
	
	/**
	 * Copies only indexes 0–5, the periods from One Day up to Year.
	 */
	public static String[] getDisplayNames() {
		String displayNames[] = new String[6];
		for (int s = 0; s < 6; s++) {
			displayNames[s] = names[s];
		}
		return displayNames; 
	}
	
	public static String getName(MsuCalendarPeriodEnum period) {
		return periodMap.get(period);
	}
	
	/**
	 * String.matches treats periodName as a regular expression tested against each label. An exact
	 * label such as "One Day" returns OneDay, and text that fits no label returns Undefined.
	 * HashMap iteration order is unspecified, so a pattern that fits several labels may return any
	 * one of them.
	 */
	public static MsuCalendarPeriodEnum getEnum(String periodName) {
		for (MsuCalendarPeriodEnum e : periodMap.keySet()) {
			if (periodMap.get(e).matches(periodName)) {
				return e;
			}
		}
		return MsuCalendarPeriodEnum.Undefined;
	}
	
	/**
	 * Example: Week gives OneDay and Year gives Quarter. Undefined, instant, FiveMinute, FourHour,
	 * EightHour and TwelveHour all fall to the default and give Undefined.
	 */
	public static MsuCalendarPeriodEnum getIntervalFromPeriod(MsuCalendarPeriodEnum period) {
		switch (period) {
			case OneHour: return MsuCalendarPeriodEnum.FiveMinute;
			case OneDay: return MsuCalendarPeriodEnum.FourHour;
			case TwoDay: return MsuCalendarPeriodEnum.EightHour;
			case Week: return MsuCalendarPeriodEnum.OneDay;
			case Month: return MsuCalendarPeriodEnum.Week;
			case Quarter: return MsuCalendarPeriodEnum.Month;
			case Year: return MsuCalendarPeriodEnum.Quarter;
			default:
				return MsuCalendarPeriodEnum.Undefined;
		}
	}
}
