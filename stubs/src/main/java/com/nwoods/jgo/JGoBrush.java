// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Paint;

/** Fill of a drawable: any java.awt.Paint. */
public class JGoBrush {
    public static final JGoBrush green = new JGoBrush(Color.green);
    public static final JGoBrush Null = new JGoBrush((Paint) null);

    final Paint paint;

    public JGoBrush(Color color) {
        this.paint = color;
    }

    public JGoBrush(int style, Color color) {
        this.paint = color;
    }

    public JGoBrush(Paint paint) {
        this.paint = paint;
    }

    public static JGoBrush make(int style, Color color) {
        return new JGoBrush(style, color);
    }

    public Paint getPaint() {
        return paint;
    }
}
