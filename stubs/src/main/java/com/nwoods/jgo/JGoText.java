// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/** A line (or lines) of text. With auto-resize on, the bounds follow the text size. */
public class JGoText extends JGoObject {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;

    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    String text = "";
    String faceName = "SansSerif";
    int fontSize = 10;
    boolean bold;
    int alignment = ALIGN_LEFT;
    Color textColor = Color.black;
    Color bkColor = Color.white;
    boolean transparent = true;
    boolean autoResize = true;
    boolean editable;

    public JGoText() {
        resize();
    }

    public JGoText(String text) {
        this.text = text == null ? "" : text;
        resize();
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        s = s == null ? "" : s;
        if (s.equals(text)) return;
        text = s;
        resize();
        update();
    }

    public void setTextColor(Color c) {
        textColor = c;
        update();
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setBkColor(Color c) {
        bkColor = c;
        update();
    }

    public Color getBkColor() {
        return bkColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        fontSize = size;
        resize();
        update();
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String name) {
        faceName = name == null ? "SansSerif" : name;
        resize();
        update();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean b) {
        bold = b;
        resize();
        update();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int a) {
        alignment = a;
        update();
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    public void setAutoResize(boolean b) {
        autoResize = b;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean b) {
        transparent = b;
        update();
    }

    public Font getFont() {
        return new Font(faceName, bold ? Font.BOLD : Font.PLAIN, Math.max(1, fontSize));
    }

    /** Size of the text in its font: widest line by number of lines. */
    public java.awt.Dimension getTextSize() {
        FontMetrics fm;
        synchronized (MEASURE) {
            fm = MEASURE.getFontMetrics(getFont());
        }
        String[] lines = text.split("\n", -1);
        int w = 0;
        for (String l : lines) w = Math.max(w, fm.stringWidth(l));
        return new java.awt.Dimension(w + 4, lines.length * fm.getHeight() + 2);
    }

    private void resize() {
        if (!autoResize) return;
        java.awt.Dimension d = getTextSize();
        Rectangle r = getBoundingRect();
        if (r.width != d.width || r.height != d.height) setBoundingRect(r.x, r.y, d.width, d.height);
    }

    /** Starts in-place editing of the text in the view at the given point. */
    public void doStartEdit(JGoView view, Point p) {
        if (view != null) view.startTextEdit(this);
    }

    @Override
    public JGoObject copyObject(JGoCopyEnvironment env) {
        JGoText t = (JGoText) super.copyObject(env);
        t.text = text;
        t.faceName = faceName;
        t.fontSize = fontSize;
        t.bold = bold;
        t.alignment = alignment;
        t.textColor = textColor;
        t.bkColor = bkColor;
        t.transparent = transparent;
        t.autoResize = autoResize;
        t.editable = editable;
        t.bounds = new Rectangle(bounds);
        return t;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        Rectangle r = getBoundingRect();
        if (!transparent && bkColor != null) {
            g.setColor(bkColor);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        Shape clip = g.getClip();
        g.clipRect(r.x, r.y, r.width, r.height);
        g.setFont(getFont());
        g.setColor(textColor == null ? Color.black : textColor);
        FontMetrics fm = g.getFontMetrics();
        String[] lines = text.split("\n", -1);
        int y = r.y + Math.max(1, (r.height - lines.length * fm.getHeight()) / 2) + fm.getAscent();
        for (String l : lines) {
            int w = fm.stringWidth(l);
            int x = alignment == ALIGN_RIGHT ? r.x + r.width - w - 2 : alignment == ALIGN_CENTER ? r.x + (r.width - w) / 2 : r.x + 2;
            g.drawString(l, x, y);
            y += fm.getHeight();
        }
        g.setClip(clip);
    }
}
