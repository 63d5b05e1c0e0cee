// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoDocumentChangedEdit;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * An instrument: a background filling the bounds, a scale inside the insets, an indicator on the
 * scale and a label along the bottom. Subclasses supply the scale and indicator.
 */
public class Meter extends JGoArea {
    JGoObject background;
    AbstractGraduatedScale scale;
    AbstractIndicator indicator;
    JGoText label;
    Insets insets = new Insets(10, 10, 10, 10);
    int orientation;
    double value;
    boolean initializing;

    public Meter() {
    }

    /** Creates the parts (background, scale, indicator, label) and lays them out. */
    public void initialize() {
        initializing = true;
        try {
            bounds = new Rectangle(0, 0, 100, 100);
            background = createBackground();
            if (background != null) addObjectAtTail(background);
            scale = createScale();
            if (scale != null) addObjectAtTail(scale);
            indicator = createIndicator();
            if (indicator != null) {
                addObjectAtTail(indicator);
                indicator.setScale(scale);
                indicator.setValue(value);
            }
            label = createLabel();
            if (label != null) addObjectAtTail(label);
        } finally {
            initializing = false;
        }
        layoutChildren(null);
    }

    public boolean isInitializing() {
        return initializing;
    }

    public JGoObject createBackground() {
        JGoRectangle r = new JGoRectangle();
        r.setSelectable(false);
        r.setBrush(new JGoBrush(Color.white));
        return r;
    }

    protected JGoText createLabel() {
        JGoText t = new JGoText(" ");
        t.setAlignment(JGoText.ALIGN_CENTER);
        t.setSelectable(false);
        return t;
    }

    protected AbstractGraduatedScale createScale() {
        return new GraduatedScaleLinear();
    }

    protected AbstractIndicator createIndicator() {
        return new IndicatorBar();
    }

    public JGoText getLabel() {
        return label;
    }

    public AbstractGraduatedScale getScale() {
        return scale;
    }

    public AbstractIndicator getIndicator() {
        return indicator;
    }

    public void setInsets(Insets i) {
        insets = (Insets) i.clone();
        layoutChildren(null);
    }

    public Insets getInsets() {
        return (Insets) insets.clone();
    }

    /** 0 horizontal, 1 vertical. */
    public void setOrientation(int o) {
        orientation = o;
        layoutChildren(null);
    }

    public int getOrientation() {
        return orientation;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double v) {
        value = v;
        if (indicator != null) indicator.setValue(v);
    }

    /** Undo/redo of a value change. */
    public void changeValue(JGoDocumentChangedEdit e, boolean undo) {
        update();
    }

    @Override
    public void layoutChildren(JGoObject childChanged) {
        if (initializing) return;
        Rectangle r = new Rectangle(bounds);
        boolean was = layingOut;
        layingOut = true;
        try {
            if (background != null) background.setBoundingRect(r);
            if (label != null) {
                int h = label.getTextSize().height;
                label.setAutoResize(false);
                label.setBoundingRect(r.x, r.y + r.height - h, r.width, h);
            }
            Rectangle s = new Rectangle(r.x + insets.left, r.y + insets.top,
                Math.max(1, r.width - insets.left - insets.right), Math.max(1, r.height - insets.top - insets.bottom));
            if (scale != null) scale.setBoundingRect(s);
            if (indicator != null) {
                if (indicator instanceof IndicatorKnob)
                    indicator.setBoundingRect(s.x + s.width / 5, s.y + s.height / 5, s.width * 3 / 5, s.height * 3 / 5);
                else
                    indicator.setBoundingRect(s);
            }
            if (scale instanceof GraduatedScaleLinear && orientation == 1) {
                GraduatedScaleLinear l = (GraduatedScaleLinear) scale;
                if (l.start == null) {
                    l.start = new java.awt.Point(s.x + s.width / 2, s.y + s.height);
                    l.end = new java.awt.Point(s.x + s.width / 2, s.y);
                }
            }
        } finally {
            layingOut = was;
        }
        update();
    }
}
