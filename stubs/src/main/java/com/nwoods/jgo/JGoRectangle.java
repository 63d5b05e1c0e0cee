// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** A rectangle drawn with pen and brush. */
public class JGoRectangle extends JGoDrawable {
    public JGoRectangle() {
    }

    public JGoRectangle(Rectangle r) {
        bounds = new Rectangle(r);
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        Rectangle r = getBoundingRect();
        drawShape(g, new Rectangle(r.x, r.y, Math.max(0, r.width - 1), Math.max(0, r.height - 1)));
    }
}
