/*
 * Carries the settings and data for one chart: y-axis bounds and step, titles, chart type, x-axis
 * labels or dates, one value row per channel with its ChannelAttributes, and the calendar period.
 * toString renders all of it as indented multi-line text for inspection, and computeYStep derives
 * an axis step from a value range.
 */
package com.sytaria.cyflex.cui.msu.rept_util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class PlotAttributes {
	/**
	 * Package-private fields, read and written directly by other classes in this package.
	 */
	boolean legendVisible; 
	MsuCalendarPeriodEnum calendarPeriod;
	MsuDataTypeEnum xDataType;
	double yEnd, yStart, yStep;
	String chartType, yTitle;
	Vector<Date> xDates;                 
	Vector<String> xLabels;
	/**
	 * Rows line up by index with attributes when toString labels them.
	 */
	Vector<Vector<Double> > values ;
	Vector<ChannelAttributes> attributes;
	String plotTitle;
	
	public PlotAttributes(){  // default constructor
		
	}
	
	public PlotAttributes(boolean legendVisible, double yEnd, double yStart, double yStep,
						 String chartType, String yTitle, Vector<String> xLabels,
						 Vector<Vector<Double> > values, Vector<ChannelAttributes> attributes,
						 MsuCalendarPeriodEnum calendarPeriod, MsuDataTypeEnum xDataType,
						 Vector<Date> xDates, String plotTitle){
	  this.legendVisible = legendVisible;
      this.yEnd = yEnd;
      this.yStart = yStart;
      this.yStep = yStep;
      this.chartType = chartType;
      // The vectors are stored as given, so later changes by the caller show through in this
      // object.
      this.xLabels = xLabels;
      this.yTitle = yTitle;
      this.values = values;
      this.attributes = attributes;
      this.calendarPeriod = calendarPeriod;
      this.xDataType = xDataType;
      this.xDates = xDates;
      this.plotTitle = plotTitle;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(200);
		sb.append("plotTitle: "); 
		sb.append(plotTitle);
		sb.append("\nlegendVisible: "); 
		sb.append(legendVisible);
		sb.append("\nyEnd: "); 
		sb.append(yEnd);
		sb.append("\nyStart: "); 
		sb.append(yStart);
		sb.append("\nyStep: "); 
		sb.append(yStep);
		sb.append("\nchartType: "); 
		sb.append(chartType);
		sb.append("\nyTitle: "); 
		sb.append(yTitle);
		sb.append("\ncalendarPeriod: "); 
		sb.append(calendarPeriod);
		sb.append("\nxDataType: "); 
		sb.append(xDataType);
		sb.append("\nxDates: ");
		if(xDates == null) {
			sb.append("null");
		} else {
			// Dates print as day, abbreviated month name, year and 24-hour time in the default
			// time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
			
			for(Date d: xDates){
				sb.append("\n   "); sb.append(dateFormat.format(d));
			}
		}
		sb.append("\nAttributes: "); 
		if(attributes == null) {
			sb.append("null");
		} else {
			for(ChannelAttributes a: attributes){
				sb.append("\n   "); sb.append(a.toString());
			}
		}
		sb.append("\nxLabels: "); 
		if(xLabels == null) {
			sb.append("null");
		} else {
			for(String label: xLabels){
				sb.append("\n   "); sb.append(label);
			}
		}
		sb.append("\nvalues: "); 
		if(values == null) {
			sb.append("null");
		} else {
			int index = 0;
			for(Vector<Double> v: values){
				sb.append("\n   ");
				// Each value row is labelled by the attribute at the same index; rows beyond the
				// attributes list, or with no list at all, get only ": " before their numbers.
				if(attributes != null && attributes.size() > index) {
					sb.append(attributes.elementAt(index));
				}
				sb.append(": ");
				for(Double d: v){
					sb.append(fmtDbl(d)); sb.append(" ");
				}
				index++;
			}
		}
		return sb.toString();
	}

	public String fmtDbl(double inValue){
		// Always three decimals, so 2.5 becomes "2.500"; separators follow the default locale.
		DecimalFormat threeDec = new DecimalFormat("0.000");
		String shortString = threeDec.format(inValue);
		return shortString;
	}

	/**
	 * The log10/pow round trip returns ceil(|end - start| / num_steps), the whole range when
	 * num_steps is below 1. For example, start 0, end 12.3 and 3 steps give 5.
	 */
	static double computeYStep(double start, double end, int num_steps) {
		assert end > start : "end must be greater than start";
		return Math.pow(10.0, Math.log10(Math.ceil(Math.abs(end-start) / Math.max(num_steps, 1))));
	}
}
