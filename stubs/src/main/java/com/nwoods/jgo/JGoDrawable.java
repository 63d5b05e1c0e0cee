// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/** An object drawn with a pen (outline) and a brush (fill). */
public class JGoDrawable extends JGoObject {
    protected JGoPen pen = JGoPen.black;
    protected JGoBrush brush;

    public JGoPen getPen() {
        return pen;
    }

    public void setPen(JGoPen pen) {
        this.pen = pen;
        update();
    }

    public JGoBrush getBrush() {
        return brush;
    }

    public void setBrush(JGoBrush brush) {
        this.brush = brush;
        update();
    }

    @Override
    public void expandRectByPenWidth(Rectangle r) {
        int w = pen == null ? 0 : pen.getWidth();
        r.grow((w + 1) / 2, (w + 1) / 2);
    }

    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoDrawable d = (JGoDrawable) super.copyObject(env);
        d.pen = pen;
        d.brush = brush;
        return d;
    }

    /** Fills and outlines a shape with this object's brush and pen. */
    protected void drawShape(Graphics2D g, Shape s) {
        if (brush != null && brush.paint != null) {
            g.setPaint(brush.paint);
            g.fill(s);
        }
        if (pen != null && pen.getWidth() > 0) {
            g.setColor(pen.color);
            g.setStroke(pen.getStroke());
            g.draw(s);
        }
    }
}
