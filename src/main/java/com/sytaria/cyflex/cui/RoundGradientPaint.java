package com.sytaria.cyflex.cui;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A round gradient: pointColor at (x, y), fading to backgroundColor at the distance given by the
 * radius point (its x and y are the horizontal and vertical radius), and backgroundColor beyond.
 */
public class RoundGradientPaint implements Paint {
    private final RadialGradientPaint paint;

    public RoundGradientPaint(double x, double y, Color pointColor, Point2D radius, Color backgroundColor) {
        float r = (float) Math.max(1.0, radius.distance(0, 0));
        paint = new RadialGradientPaint(new Point2D.Double(x, y), r, new float[] {0f, 1f},
                new Color[] {pointColor, backgroundColor}, MultipleGradientPaint.CycleMethod.NO_CYCLE);
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        return paint.getTransparency();
    }
}
