package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.sytaria.cyflex.cui.RoundGradientPaint;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoDocumentChangedEdit;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.instruments.AbstractGraduatedScale;
import com.nwoods.jgo.instruments.AbstractIndicator;
import com.nwoods.jgo.instruments.GraduatedScaleElliptical;
import com.nwoods.jgo.instruments.IndicatorKnob;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * The Meter's KnobMeter type that represents an analog knob showing the
 * variable value.
 */
public class KnobMeter extends AbstractMeter {

	/**
	 * Default constructor
	 */
	public KnobMeter() {
		super();
	}
	
	/**
	 * Creates a knob meter for the given display data.
	 */
	public KnobMeter(Mediator mediator, DisplayMeterData displayMeterData, DisplaySettings displaySettings, ValueDisplayData displayData, DisplayBorder border, CyflexMeter meter) {
		super(mediator, displayMeterData, displaySettings, displayData, border, meter);
	}
	
	/**
	 * Changed meter object size from default to round size specified by objects
	 * width and height.
	 */
	@Override
	public void initialize() {	
		super.initialize();
		// The meter uses the stored width and height instead of the default size.
		setSize(displayMeterData.width, displayMeterData.height);
	}
		
	/**
	 * Resets the brush of a resized object
	 */
	@Override
	public void geometryChange(Rectangle oldRect) {
		super.geometryChange(oldRect);
		// The gradient is rebuilt to match the new indicator size after a resize.
		updateBrush();
	}

	/**
	 * Creates a knob that does not receive selection events and has its
	 * action disabled.
	 */
	protected AbstractIndicator createIndicator() {
		IndicatorKnob indicator = new IndicatorKnob();
		indicator.setSelectable(false);
		indicator.setActionEnabled(false);
		indicator.setSelectable(false);
		return indicator;
	}
	
	/**
	 * Overrides parent changeValue method to additionally update the brush
	 * to the current indicator size.
	 */
	@Override
	public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
		super.changeValue(e, undo);
		// The brush is redrawn after every value change as well.
		updateBrush();
	}
	
	/**
	 * Draws a new brush of the size specified by the current size of the meter 
 	 * instrument by resizing the radial gradient that creates its color to match
 	 * that of the knob's indicator.
 	 */
	private void updateBrush() {
		if (getIndicator() != null) {
			Rectangle r = getIndicator().getBoundingRect();
			// A gradient needs a nonzero size. An empty indicator gets a flat colour instead.
			if((r.width > 0) && (r.height > 0)) {
				// The highlight sits a third of the way across and down, with a radius of a third
				// of the size. For example, 90x90 at (0,0) gives centre (30,30) and radius
				// (30,30). Integer division truncates.
				RoundGradientPaint rgp = new RoundGradientPaint(r.x + r.width/3, r.y + r.height/3, Color.white, new Point2D.Double(r.width/3, r.height/3), Color.blue);
				getIndicator().setBrush(new JGoBrush(rgp));
			} else {
				getIndicator().setBrush(JGoBrush.make(0xffff, new Color(127, 127, 220)));
			}
		}
	}
	
	/**
	 * Overrides the parent method in order to resize the radial gradient color
	 * with the new indicator size.
	 */
	@Override
	public void layoutChildren(JGoObject childChanged) {
		// Layout is skipped during initialization. After layout the brush is resized to the
		// indicator.
		if (isInitializing()) return;
		super.layoutChildren(childChanged);
		updateBrush();
	}	
	
	/**
	 * Creates an elliptical scale.
	 */
	protected AbstractGraduatedScale createScale() {
		GraduatedScaleElliptical scale = new GraduatedScaleElliptical();
		// The same 110 degree start and 320 degree sweep as GaugeMeter.
		scale.setStartAngle(110);
		scale.setSweepAngle(320);
		scale.setLabelDistance(15);
		setScaleValues(scale);
		return scale;
	}
	
	/**
	 * Skew override to keep the height and width of the knob in sync so that it stays
	 * round.
	 */
	@Override
	protected Rectangle computeResize(Rectangle origRect, Point newPoint, int whichHandle, int minWidth, int minHeight) {
		Rectangle r = super.computeResize(origRect, newPoint, whichHandle, minWidth, minHeight);
		// Meant to make the instrument round so that it displays properly.
		// The problem is you don't know which dimension they are resizing so you only
		// increase the smaller one to match the larger one.
		int knobWidth = r.width - displayMeterData.leftInset - displayMeterData.rightInset;
		// The label height is subtracted so only the knob area is compared. For example, 100 wide
		// by 80 high gives width += 20.
		int knobHeight = r.height - displayMeterData.topInset - displayMeterData.bottomInset - getLabel().getHeight();
		if (knobWidth > knobHeight) r.height += knobWidth - knobHeight;
		else if (knobHeight > knobWidth) r.width += knobHeight - knobWidth;
		return r;
	}
}
