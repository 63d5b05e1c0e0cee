// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/** A round knob inside an elliptical scale whose mark points at the value. */
public class IndicatorKnob extends AbstractIndicator {
    boolean actionEnabled = true;

    public void setActionEnabled(boolean b) { actionEnabled = b; }

    public boolean isActionEnabled() { return actionEnabled; }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        Rectangle r = getBoundingRect();
        Ellipse2D knob = new Ellipse2D.Double(r.x, r.y, r.width, r.height);
        drawShape(g, knob);
        if (scale instanceof GraduatedScaleElliptical) {
            double a = ((GraduatedScaleElliptical) scale).angle(value);
            double cx = r.getCenterX(), cy = r.getCenterY();
            g.setColor(Color.black);
            g.setStroke(new BasicStroke(3));
            g.drawLine((int) (cx + r.width * 0.15 * Math.cos(a)), (int) (cy + r.height * 0.15 * Math.sin(a)),
                (int) (cx + r.width * 0.45 * Math.cos(a)), (int) (cy + r.height * 0.45 * Math.sin(a)));
            g.setStroke(new BasicStroke(1));
        }
    }
}
