// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/** A needle from a pivot point towards the value on an elliptical scale. */
public class IndicatorNeedle extends AbstractIndicator {
    int style;
    Point pivot;
    int length = 40;

    public void setStyle(int style) { this.style = style; update(); }
    public void setPivotPoint(Point p) { pivot = new Point(p); update(); }
    public void setLength(int l) { length = l; update(); }

    /** A move (same size) carries the pivot along. */
    @Override
    protected void geometryChange(java.awt.Rectangle prev) {
        java.awt.Rectangle r = getBoundingRect();
        if (pivot != null && r.width == prev.width && r.height == prev.height) pivot.translate(r.x - prev.x, r.y - prev.y);
        super.geometryChange(prev);
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        if (!(scale instanceof GraduatedScaleElliptical)) return;
        GraduatedScaleElliptical s = (GraduatedScaleElliptical) scale;
        Point2D c = pivot != null ? pivot : s.center();
        double a = s.angle(value);
        g.setColor(pen != null && pen.getColor() != null ? pen.getColor() : Color.red);
        g.setStroke(new BasicStroke(style == 1 ? 3 : 1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine((int) c.getX(), (int) c.getY(), (int) (c.getX() + length * 0.8 * Math.cos(a)), (int) (c.getY() + length * 0.8 * Math.sin(a)));
        g.fill(new Ellipse2D.Double(c.getX() - 4, c.getY() - 4, 8, 8));
        g.setStroke(new BasicStroke(1));
    }
}
