// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import java.awt.Color;

/** A coloured range of a scale, from one value to another. */
public class Phase {
    final double from, to;
    final Color color;

    public Phase(double from, double to, Color color) {
        this.from = from;
        this.to = to;
        this.color = color;
    }
}
