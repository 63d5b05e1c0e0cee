// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoDrawable;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/** A scale from minimum to maximum with ticks every tick unit from the tick base, labelled at major ticks. */
public abstract class AbstractGraduatedScale extends JGoDrawable {
    double minimum = 0, maximum = 100, tickBase = 0, tickUnit = 10;
    int tickMajorFrequency = 1;
    int labelDistance = 10;
    static final DecimalFormat LABEL = new DecimalFormat("0.##");

    public void setMaximum(double v) { maximum = v; update(); }
    public double getMaximum() { return maximum; }
    public void setMinimum(double v) { minimum = v; update(); }
    public double getMinimum() { return minimum; }
    public void setTickBase(double v) { tickBase = v; update(); }
    public void setTickUnit(double v) { tickUnit = v; update(); }
    public void setTickMajorFrequency(int f) { tickMajorFrequency = Math.max(1, f); update(); }
    public void setLabelDistance(int d) { labelDistance = d; update(); }

    /** Fraction 0..1 of the way from minimum to maximum, clamped. */
    public double fraction(double value) {
        if (maximum == minimum || Double.isNaN(value)) return 0;
        return Math.max(0, Math.min(1, (value - minimum) / (maximum - minimum)));
    }

    /** The point on the scale line for a value. */
    public abstract Point2D valueToPoint(double value, double offset);

    /** Unit vector pointing away from the scale line at a value (where tick marks go). */
    public abstract Point2D normal(double value);

    @Override
    public void paint(Graphics2D g, JGoView view) {
        g.setColor(pen != null && pen.getColor() != null ? pen.getColor() : Color.black);
        paintLine(g);
        if (tickUnit <= 0) return;
        g.setFont(new Font("SansSerif", Font.PLAIN, 9));
        int n = 0;
        int count = 0;
        for (double v = tickBase; v <= maximum && count < 500; v = tickBase + (++n) * tickUnit, count++) {
            if (v < minimum) continue;
            boolean major = n % tickMajorFrequency == 0;
            Point2D a = valueToPoint(v, 0), nrm = normal(v);
            double len = major ? 6 : 3;
            g.drawLine((int) a.getX(), (int) a.getY(), (int) (a.getX() + nrm.getX() * len), (int) (a.getY() + nrm.getY() * len));
            if (major) {
                String s = LABEL.format(v);
                Point2D l = valueToPoint(v, labelDistance);
                int w = g.getFontMetrics().stringWidth(s);
                g.drawString(s, (int) (l.getX() - w / 2.0), (int) (l.getY() + g.getFontMetrics().getAscent() / 2.0));
            }
        }
    }

    protected abstract void paintLine(Graphics2D g);
}
