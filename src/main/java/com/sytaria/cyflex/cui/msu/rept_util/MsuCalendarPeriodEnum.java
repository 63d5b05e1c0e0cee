/*
 * Lists the reporting spans from an instant up to a year, with Undefined as the fallback value.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

public enum MsuCalendarPeriodEnum {
	Undefined,
	instant,
	FiveMinute,
	OneHour,
	FourHour,
	EightHour,
	TwelveHour,
	OneDay,
	TwoDay,
	Week,
	Month,
	Quarter,
	Year
}
