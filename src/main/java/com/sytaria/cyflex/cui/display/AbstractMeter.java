package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.cui.Mediator;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDrawable;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;
import com.nwoods.jgo.instruments.AbstractGraduatedScale;
import com.nwoods.jgo.instruments.Meter;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Meter base for every meter style; it holds the data, settings and owning CyflexMeter that each
 * style reads when it builds its parts.
 */
public class AbstractMeter extends Meter {
    CyflexMeter cyflexMeter;
    DisplayBorder border;
    DisplayMeterData displayMeterData;
    DisplaySettings displaySettings;
    Mediator mediator;
    ValueDisplayData displayData;

    public AbstractMeter() {}

    public AbstractMeter(Mediator mediator, DisplayMeterData displayMeterData,
      DisplaySettings displaySettings, ValueDisplayData displayData,
      DisplayBorder border, CyflexMeter cyflexMeter) {
        this();
        this.mediator=mediator;
        this.displayMeterData=displayMeterData;
        this.displaySettings=displaySettings;
        this.displayData=displayData;
        this.border=border;
        this.cyflexMeter=cyflexMeter;
        // Only selectable in design mode, so in run mode the meter cannot be picked, moved or
        // resized.
        setSelectable(mediator.isDesignMode());
        set4ResizeHandles(true);
    }

    /**
     * The copy gets the same data, settings, border and owner references, so edits made through
     * either meter show up in both.
     */
    public JGoObject copyObject(JGoCopyEnvironment env) {
        AbstractMeter object =
          new AbstractMeter(mediator, displayMeterData, displaySettings,
            displayData, border, cyflexMeter);
        object.initialize();
        return object;
    }

    public void initialize() {
        super.initialize();
        // The label height is added to the bottom inset so the label sits under the scale. For
        // example, a bottom inset of 30 and a label 15 high give 45.
        setInsets(new Insets(displayMeterData.topInset, displayMeterData.leftInset,
          displayMeterData.bottomInset + getLabel().getHeight(), displayMeterData.rightInset));
    }

    /*
     * Create the background behind the meter. When there is a border, the background
     * has no pen and is filled with the display's background color.
     */
    public JGoObject createBackground() {
        // Without a border the default background is used. With one, the background takes the
        // display's background color.
        if (border == null)
          return super.createBackground();
        else {
            JGoDrawable background = (JGoDrawable)super.createBackground();
            background.setPen(JGoPen.Null);
            background.setBrush(new JGoBrush(displaySettings.getBackgroundColor()));
            return background;
        }
    }

    protected JGoText createLabel() {
        JGoText text = super.createLabel();
        text.setSelectable(false);
        text.setText(displayData.getDisplayName());
        return text;
    }

    public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        // Double clicks only open the design dialog in design mode. Returning false lets the view
        // handle the click elsewhere.
        if (mediator.isDesignMode() && getFlags() != 1) {
            cyflexMeter.design(vc);
            return true;
        } else
          return false;  //Not one of ours.
    }

    /*
     * Keep the stored size in line with the current bounds.
     */
    public void geometryChange(Rectangle origRect) {
        super.geometryChange(origRect);
        // Keep the stored width and height equal to what is on screen after a drag or resize.
        displayMeterData.width=getBoundingRect().width;
        displayMeterData.height=getBoundingRect().height;
    }

    /*
     * The default mechanism to set the value is modified here so that the value
     * is clamped to the minimum and maximum for the display.
     */
    public void setValue(double dblValue) {
        // With a minimum of 0 and a maximum of 100, a value of 150 shows as 100 and -5 shows as 0.
        // NaN fails both tests and is passed on as it is.
        if (dblValue < displayMeterData.minimum)
          super.setValue(displayMeterData.minimum);
        else if  (dblValue > displayMeterData.maximum)
          super.setValue(displayMeterData.maximum);
        else
          super.setValue(dblValue);
    }

    /*
     * Set the values in the indicating scale.
     *
     * The scale is expanded slightly beyond the minimum and maximum so that the
     * ticks at both ends are included.
     */
    protected void setScaleValues(AbstractGraduatedScale scale) {
        scale.setSelectable(false);
        // With a minimum of 10 and a maximum of 100, the scale runs from 9.9999 to 100.001. A
        // minimum of 0 stays 0.
        scale.setMaximum(displayMeterData.maximum + 0.00001 * Math.abs(displayMeterData.maximum));
        scale.setMinimum(displayMeterData.minimum - 0.00001 * Math.abs(displayMeterData.minimum));
        // Ticks start at the minimum, one per increment, and every tick is a major tick.
        scale.setTickBase(displayMeterData.minimum);
        scale.setTickUnit(displayMeterData.increment);
        scale.setTickMajorFrequency(1);
    }
}
