/*
 * A vertical bar meter: a green bar indicator drawn against a linear graduated scale, built on the
 * shared meter base class. initialize sets the insets and vertical orientation and sizes the
 * meter. layoutChildren then places the scale's start and end points inside its bounding
 * rectangle. It skips this while the meter is still initializing.
 */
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

// ***** vertical bar meter
public class VerticalBarMeter extends AbstractMeter
{
	/**
	 * VerticalBarMeter default constructor.
	 */
	public VerticalBarMeter()
	{
		super();
	}

	/**
	 * VerticalBarMeter constructor.
	 */

	public VerticalBarMeter(Mediator m, DisplayMeterData dmd, DisplaySettings ds, ValueDisplayData vdd, DisplayBorder db, CyflexMeter gui)
	{
		super(m, dmd, ds, vdd, db, gui);
	}

	public void initialize()
	{
		super.initialize();
		// The bottom inset grows by the label's height, so the label gets room below the scale.
		setInsets(new Insets(displayMeterData.topInset, displayMeterData.leftInset,
				displayMeterData.bottomInset + getLabel().getHeight(), displayMeterData.rightInset));
		// vertical orientation
		setOrientation(1);
		// The width is one fifth of the height, so a meter 100 pixels tall is 20 pixels wide.
		setSize(displayMeterData.height/5, displayMeterData.height);
		
	}

	protected AbstractIndicator createIndicator()
	{
		IndicatorBar b = new IndicatorBar();
		b.setSelectable (false);
		b.setBrush(JGoBrush.green);
		b.setThickness(10.0f);
		b.setSelectable(false);
		return b;
	}

	public void layoutChildren(JGoObject child)
	{
		if (isInitializing())
			return;

		super.layoutChildren(child);
		GraduatedScaleLinear gsl = (GraduatedScaleLinear) getScale();
		gsl.setSelectable (false);
		
		Rectangle orig = new Rectangle(gsl.getBoundingRect());

		// short scales get a proportional margin, taller ones a fixed 10 pixel margin
		if (orig.height < 40)
		{
			// leave a little bit of room at top and bottom
			gsl.setStartPoint(new Point (orig.x + orig.width/2, orig.y + 9 * orig.height/10));
			// For a scale 30 pixels tall at y 0, the start point is at y 27 and the end point at y
			// 3, both centered horizontally.
			gsl.setEndPoint(new Point (orig.x + orig.width/2, orig.y + orig.height/10));
		}
		else
		{
			gsl.setStartPoint(new Point (orig.x + orig.width/2, (orig.y + orig.height - 10)));
			gsl.setEndPoint(new Point (orig.x + orig.width/2, orig.y + 10));
		}
	}

	protected AbstractGraduatedScale createScale()
	{
		AbstractGraduatedScale s = new GraduatedScaleLinear();
		setScaleValues(s);
		return s;
	}

}  // class VerticalBarMeter
