// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoView;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.List;

/** A thick arc along an elliptical scale up to the value, coloured by phases. */
public class IndicatorBarElliptical extends AbstractIndicator {
    float thickness = 5;
    final List<Phase> phases = new ArrayList<>();

    public void setThickness(double t) { thickness = (float) t; update(); }

    public void addPhase(Phase p) { phases.add(p); update(); }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        if (!(scale instanceof GraduatedScaleElliptical)) return;
        GraduatedScaleElliptical s = (GraduatedScaleElliptical) scale;
        Rectangle r = s.getBoundingRect();
        double in = thickness / 2.0;
        g.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        for (Phase p : phases) {
            double from = Math.max(p.from, s.getMinimum()), to = Math.min(Math.min(p.to, value), s.getMaximum());
            if (to <= from) continue;
            double a0 = Math.toDegrees(s.angle(from)), a1 = Math.toDegrees(s.angle(to));
            g.setColor(p.color);
            g.draw(new Arc2D.Double(r.x + in, r.y + in, r.width - 2 * in, r.height - 2 * in, -a0, -(a1 - a0), Arc2D.OPEN));
        }
        g.setStroke(new BasicStroke(1));
    }
}
