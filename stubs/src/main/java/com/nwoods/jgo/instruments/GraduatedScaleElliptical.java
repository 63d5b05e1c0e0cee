// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * A scale along an ellipse inscribed in the bounds. Angles are in degrees, clockwise from
 * three o'clock; the minimum is at the start angle and the maximum a sweep further on.
 */
public class GraduatedScaleElliptical extends AbstractGraduatedScale {
    double startAngle = 180, sweepAngle = 180;
    int tickLengthLeft = 3, tickLengthRight = 3;

    public void setStartAngle(double a) { startAngle = a; update(); }
    public void setSweepAngle(double a) { sweepAngle = a; update(); }
    public void setTickLengthLeft(int l) { tickLengthLeft = l; update(); }
    public void setTickLengthRight(int l) { tickLengthRight = l; update(); }

    /** Angle in radians of a value. */
    public double angle(double value) {
        return Math.toRadians(startAngle + fraction(value) * sweepAngle);
    }

    public Point2D center() {
        Rectangle r = getBoundingRect();
        return new Point2D.Double(r.x + r.width / 2.0, r.y + r.height / 2.0);
    }

    @Override
    public Point2D valueToPoint(double value, double offset) {
        Rectangle r = getBoundingRect();
        double a = angle(value);
        double rx = r.width / 2.0 - offset, ry = r.height / 2.0 - offset;
        Point2D c = center();
        return new Point2D.Double(c.getX() + rx * Math.cos(a), c.getY() + ry * Math.sin(a));
    }

    @Override
    public Point2D normal(double value) {
        double a = angle(value);
        return new Point2D.Double(-Math.cos(a), -Math.sin(a));
    }

    @Override
    protected void paintLine(Graphics2D g) {
        Rectangle r = getBoundingRect();
        g.draw(new Arc2D.Double(r.x, r.y, r.width, r.height, -startAngle, -sweepAngle, Arc2D.OPEN));
    }
}
