package com.sytaria.cyflex.facade;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * History for one channel. t[i] is the time, in seconds, of sample x[i], so t and x are parallel
 * arrays.
 */
public class ChannelValues implements Serializable {
	public double[] t; // array of timestamps
	public double[] x; // array of data values
	public short data_type;

	// Returns the array of date values as java Dates
	public Date[] getDateValues() {
		Date[] date = new Date[t.length];
		
		for (int i = 0;  i < date.length; i++) {
			date[i] = new Date();
			// Seconds to milliseconds, truncated toward zero, e.g. t = 1.5 gives 1500 ms after the
			// epoch.
			date[i].setTime((long)(t[i] * 1000));
		}
		
		return date;
	}
	
	// Return the array of data values as doubles
	public double[] getValues() {
		return x;
	}
	
	public void printData() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		
		System.out.println("printData");
		
		Date[] dates = getDateValues();
		
		// Indexes dates by the length of x, so t must be at least as long as x.
		for (int i = 0; i < x.length; i++) {
			System.out.println(i + ": " + dateFormat.format(dates[i]) + "-" + x[i]);
		}
	}
}
