/*
 * Holds the settings of one meter display: the variable whose value it shows, its label and style,
 * its scale range and step, and its size and insets. The fields are package-private, so
 * DisplayMeterDialog reads and writes them directly.
 */
package com.sytaria.cyflex.cui.display;

public class DisplayMeterData {
	String variableName;
	String label;
	String style;
	double minimum;
	double maximum;
	double increment;
	int width;
	int height;
	int topInset;
	int bottomInset;
	int leftInset;
	int rightInset;

	public DisplayMeterData() {
		super();
		variableName = "no_variable";
		label = "no_variable";
		style = "gauge";
		minimum = 0.0;
		maximum = 100.0;
		increment = 10.0;
		width = 100;
		height = 110;
		topInset = 30;
		bottomInset = 30;
		leftInset = 30;
		rightInset = 30;
	}

	/**
	 * Copies every field one by one. The strings are shared, but String is immutable, so later
	 * edits to either object never affect the other.
	 */
	public DisplayMeterData(DisplayMeterData meterData) {
		super();
		this.variableName = meterData.variableName;
		this.label = meterData.label;
		this.style = meterData.style;
		this.minimum = meterData.minimum;
		this.maximum = meterData.maximum;
		this.increment = meterData.increment;
		this.width = meterData.width;
		this.height = meterData.height;
		this.topInset = meterData.topInset;
		this.bottomInset = meterData.bottomInset;
		this.leftInset = meterData.leftInset;
		this.rightInset = meterData.rightInset;
	}

}
