// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/** A straight scale from a start point (minimum) to an end point (maximum). */
public class GraduatedScaleLinear extends AbstractGraduatedScale {
    Point start, end;

    public void setStartPoint(Point p) { start = new Point(p); update(); }
    public void setEndPoint(Point p) { end = new Point(p); update(); }

    /** A move (same size) carries the start and end points along. */
    @Override
    protected void geometryChange(Rectangle prev) {
        Rectangle r = getBoundingRect();
        if (r.width == prev.width && r.height == prev.height) {
            if (start != null) start.translate(r.x - prev.x, r.y - prev.y);
            if (end != null) end.translate(r.x - prev.x, r.y - prev.y);
        }
        super.geometryChange(prev);
    }

    private Point s() {
        Rectangle r = getBoundingRect();
        return start != null ? start : new Point(r.x, r.y + r.height / 2);
    }

    private Point e() {
        Rectangle r = getBoundingRect();
        return end != null ? end : new Point(r.x + r.width, r.y + r.height / 2);
    }

    @Override
    public Point2D valueToPoint(double value, double offset) {
        Point s = s(), e = e();
        double f = fraction(value);
        Point2D n = normal(value);
        return new Point2D.Double(s.x + f * (e.x - s.x) + n.getX() * offset, s.y + f * (e.y - s.y) + n.getY() * offset);
    }

    @Override
    public Point2D normal(double value) {
        Point s = s(), e = e();
        double dx = e.x - s.x, dy = e.y - s.y, len = Math.max(1e-9, Math.hypot(dx, dy));
        // the side below a horizontal scale, right of a vertical one
        double nx = -dy / len, ny = dx / len;
        if (ny < 0 || (ny == 0 && nx < 0)) { nx = -nx; ny = -ny; }
        return new Point2D.Double(nx, ny);
    }

    @Override
    protected void paintLine(Graphics2D g) {
        Point s = s(), e = e();
        g.drawLine(s.x, s.y, e.x, e.y);
    }
}
