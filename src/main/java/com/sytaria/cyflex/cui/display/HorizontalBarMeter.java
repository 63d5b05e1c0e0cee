package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.instruments.AbstractGraduatedScale;
import com.nwoods.jgo.instruments.AbstractIndicator;
import com.nwoods.jgo.instruments.GraduatedScaleLinear;
import com.nwoods.jgo.instruments.IndicatorBar;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The Meter's HorizontalBarMeter type that represents a bar indicator across the 
 * display range.
 */
public class HorizontalBarMeter extends AbstractMeter {
	ValueDisplayData displayData;
	
	/**
	 * Default constructor
	 */
	public HorizontalBarMeter() {
		super();
	}

	/**
	 * Creates a horizontal bar meter for the given display data.
	 */
	public HorizontalBarMeter(Mediator mediator, DisplayMeterData displayMeterData, DisplaySettings settings, ValueDisplayData displayValue, DisplayBorder border, CyflexMeter meter) {
		super(mediator, displayMeterData, settings, displayValue, border, meter);
	}
	
	/**
	 * Override the super initialization to leave room for the label below
	 * the bar, make the orientation horizontal and shorten the height to a
	 * fifth of the width.
	 */
	@Override
	public void initialize() {	
		super.initialize();
		// The bottom inset grows by the label height so the label sits below the bar.
		setInsets(new Insets(displayMeterData.topInset, displayMeterData.leftInset, displayMeterData.bottomInset + getLabel().getHeight(), displayMeterData.rightInset));
		setOrientation(0);
		// The height is a fifth of the width, e.g. width 200 gives height 40.
		setSize(displayMeterData.width, displayMeterData.width/5);
	}
	
	/**
	 * Creates a bar-like indicator and insures that it doesn't receive selection
	 * mouse events.
	 */
	protected AbstractIndicator createIndicator() {
		IndicatorBar indicator = new IndicatorBar();
		indicator.setSelectable(false);
		indicator.setBrush(JGoBrush.green);
		indicator.setThickness(10);
		indicator.setSelectable(false);
		return indicator;
	}
	
	/**
	 * Lays the scale out horizontally through the vertical middle of its
	 * bounds, starting slightly in from the left edge.
	 */
	@Override
	public void layoutChildren(JGoObject childChanged) {
		// Layout is skipped until initialization is finished.
		if (isInitializing()) return;
		
		super.layoutChildren(childChanged);

		GraduatedScaleLinear gsl = (GraduatedScaleLinear)getScale();
		// A copy is taken so the scale's own bounding rectangle is not changed while reading it.
		Rectangle r = new Rectangle(gsl.getBoundingRect());
		// The scale runs through the vertical middle and starts 10 pixels in from the left edge.
		gsl.setStartPoint(new Point(r.x + 10, r.y + r.height/2));
		gsl.setEndPoint(new Point(r.x + r.width, r.y + r.height/2));
		gsl.setSelectable(false);
	}
	
	/**
	 * Creates a linear scale.
	 */
	protected AbstractGraduatedScale createScale() {
		AbstractGraduatedScale gsl = new GraduatedScaleLinear();
		setScaleValues(gsl);
		return gsl;
	}
}
