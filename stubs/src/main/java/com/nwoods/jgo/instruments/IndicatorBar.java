// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** A thick bar along a scale from its minimum up to the value. */
public class IndicatorBar extends AbstractIndicator {
    float thickness = 5;

    public void setThickness(double t) { thickness = (float) t; update(); }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        if (scale == null) return;
        Point2D a = scale.valueToPoint(scale.getMinimum(), -thickness / 2), b = scale.valueToPoint(value, -thickness / 2);
        g.setPaint(brush != null && brush.getPaint() != null ? brush.getPaint() : Color.green);
        g.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g.draw(new Line2D.Double(a, b));
        g.setStroke(new BasicStroke(1));
    }
}
