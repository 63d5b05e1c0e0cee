package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.instruments.AbstractGraduatedScale;
import com.nwoods.jgo.instruments.AbstractIndicator;
import com.nwoods.jgo.instruments.GraduatedScaleElliptical;
import com.nwoods.jgo.instruments.IndicatorBarElliptical;
import com.nwoods.jgo.instruments.IndicatorNeedle;
import com.nwoods.jgo.instruments.Phase;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The Meter's GaugeMeter type that represents an analog gauge with a needle,
 * with a colored bar indicator overlaid on the scale.
 */
public class GaugeMeter extends AbstractMeter {
	IndicatorBarElliptical gauge;
	static final int THICKNESS = 12;

	/**
	 * Default constructor
	 */
	public GaugeMeter() {
		super();
	}
	
	/**
	 * Creates a gauge meter for the given display data.
	 */
	public GaugeMeter(Mediator mediator, DisplayMeterData displayData, DisplaySettings settings, ValueDisplayData displayStrings, DisplayBorder border, CyflexMeter meter) {
		super(mediator, displayData, settings, displayStrings, border, meter);
	}
	
	/**
	 * Overrides initialization to overlay a single-phase colored gauge
	 * spanning the meter's range on the scale.
	 */
	@Override
	public void initialize() {	
		// super.initialize runs first because gauge.setScale below uses getScale().
		super.initialize();
		// Create colored gauge to overlay on the instrument
		gauge = new IndicatorBarElliptical();
		gauge.setThickness(THICKNESS);
		// A single blue phase spans minimum to maximum.
		gauge.addPhase(new Phase(displayMeterData.minimum, displayMeterData.maximum, Color.blue));
		gauge.setScale(getScale());
		// The bar value is pinned at the maximum, so the blue band always covers the whole scale
		// whatever the live value.
		gauge.setValue(displayMeterData.maximum);
		gauge.setSelectable(false);
		// Sizing comes last, once the gauge exists, so layoutChildren can fit it to the scale.
		setSize(displayMeterData.width, displayMeterData.height);
	}
	
	/**
	 * Creates the needle indicator and sets it not selectable.
	 */
	protected AbstractIndicator createIndicator() {
		IndicatorNeedle indicator = new IndicatorNeedle();
		indicator.setSelectable(false);
		indicator.setStyle(1);
		return indicator;
	}
	
	/**
	 * Places the needle's pivot at the center of the scale and fits the
	 * colored gauge to the scale's bounds.
	 */
	@Override
	public void layoutChildren(JGoObject childChanged) {
		// Layout is skipped during initialization. The gauge can still be null then, which is why
		// it is checked below.
		if (isInitializing()) return;
		
		super.layoutChildren(childChanged);

		GraduatedScaleElliptical scale = (GraduatedScaleElliptical)getScale();
		scale.setSelectable(false);

		Rectangle r = scale.getBoundingRect();
		// The pivot is at the scale's centre. A 100 pixel wide scale gives a needle length of 50 +
		// 5 = 55.
		int x = r.x + r.width/2;
		int y = r.y + r.height/2;
		IndicatorNeedle indicator = (IndicatorNeedle)getIndicator();
		indicator.setPivotPoint(new Point(x, y));
		indicator.setLength(r.width/2 + 5);
		
		if (gauge != null) {
			r = getScale().getBoundingRect();
			gauge.setBoundingRect(r);
		}
	}
	
	/**
	 * Creates an elliptical scale with tick marks on both sides.
	 */
	protected AbstractGraduatedScale createScale() {
		GraduatedScaleElliptical scale = new GraduatedScaleElliptical();
		// Starting at 110 degrees and sweeping 320 leaves a 40 degree gap in the dial.
		scale.setStartAngle(110);
		scale.setSweepAngle(320);
		scale.setLabelDistance(15);
        	scale.setTickLengthLeft(3);
        	scale.setTickLengthRight(6);
		setScaleValues(scale);
		return scale;
	}
	
	/**
	 * Skew override to keep the height and width of the gauge in sync so that it stays
	 * round.
	 */
	@Override
	protected Rectangle computeResize(Rectangle origRect, Point newPoint, int whichHandle, int minWidth, int minHeight) {
		Rectangle r = super.computeResize(origRect, newPoint, whichHandle, minWidth, minHeight);
		// Meant to make the instrument round so that it displays properly.
		// The problem is you don't know which dimension they are resizing so you only
		// increase the smaller one to match the larger one.
		int gaugeWidth = r.width - displayMeterData.leftInset - displayMeterData.rightInset;
		int gaugeHeight = r.height - displayMeterData.topInset - displayMeterData.bottomInset - getLabel().getHeight();
		if (gaugeWidth > gaugeHeight) r.height += gaugeWidth - gaugeHeight;
		else if (gaugeHeight > gaugeWidth) r.width += gaugeHeight - gaugeWidth;
		return r;
	}	
}
