// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;

/** Outline of a drawable: width and colour. Null draws no outline. */
public class JGoPen {
    public static final JGoPen Null = new JGoPen(0, 0, null);
    public static final JGoPen black = new JGoPen(65535, 1, Color.black);

    final int width;
    final Color color;

    public JGoPen(int style, int width, Color color) {
        this.width = width;
        this.color = color;
    }

    public int getWidth() {
        return color == null ? 0 : width;
    }

    public Color getColor() {
        return color;
    }

    BasicStroke getStroke() {
        return new BasicStroke(Math.max(1, width));
    }
}
