// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base of everything shown in a JGoView: a bounding rectangle, selectable/resizable flags, a parent
 * area or document, painting and mouse hooks.
 * Resize handles are numbered 1 top-left, 2 top, 3 top-right, 4 right, 5 bottom-right, 6 bottom,
 * 7 bottom-left, 8 left; handleResize events are 1 start, 2 drag, 3 finish.
 */
public class JGoObject {
    protected Rectangle bounds = new Rectangle(0, 0, 10, 10);
    int flags;
    boolean selectable = true;
    boolean resizable = true;
    boolean fourHandles;
    boolean visible = true;
    JGoArea parent;
    JGoDocument document;

    public JGoObject() {
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean b) {
        selectable = b;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean b) {
        resizable = b;
    }

    public void set4ResizeHandles(boolean b) {
        fourHandles = b;
    }

    public boolean is4ResizeHandles() {
        return fourHandles;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        visible = b;
        update();
    }

    public JGoArea getParent() {
        return parent;
    }

    /** The top-level object that holds this one in a document. */
    public JGoObject getTopLevelObject() {
        JGoObject o = this;
        while (o.parent != null) o = o.parent;
        return o;
    }

    public JGoDocument getDocument() {
        return getTopLevelObject().document;
    }

    /** The first view showing this object's document, or null. */
    public JGoView getView() {
        JGoDocument d = getDocument();
        return d == null ? null : d.getFirstView();
    }

    public Rectangle getBoundingRect() {
        return new Rectangle(bounds);
    }

    public void setBoundingRect(Rectangle r) {
        setBoundingRect(r.x, r.y, r.width, r.height);
    }

    public void setBoundingRect(int x, int y, int w, int h) {
        Rectangle old = getBoundingRect();
        if (old.x == x && old.y == y && old.width == w && old.height == h) return;
        bounds = new Rectangle(x, y, w, h);
        geometryChange(old);
        update();
    }

    public Dimension getSize() {
        Rectangle r = getBoundingRect();
        return new Dimension(r.width, r.height);
    }

    public void setSize(int w, int h) {
        Rectangle r = getBoundingRect();
        setBoundingRect(r.x, r.y, w, h);
    }

    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    public Point getLocation() {
        Rectangle r = getBoundingRect();
        return new Point(r.x, r.y);
    }

    public void setLocation(int x, int y) {
        Rectangle r = getBoundingRect();
        setBoundingRect(x, y, r.width, r.height);
    }

    public void setLocation(Point p) {
        setLocation(p.x, p.y);
    }

    public int getWidth() {
        return getBoundingRect().width;
    }

    public int getHeight() {
        return getBoundingRect().height;
    }

    /** Grows r by the width of the outline drawn around the object. */
    public void expandRectByPenWidth(Rectangle r) {
        r.grow(1, 1);
    }

    /** Spot 0 is the centre; 1..8 are the handle positions. */
    public Point getSpotLocation(int spot) {
        Rectangle r = getBoundingRect();
        int[] fx = {1, 0, 1, 2, 2, 2, 1, 0, 0};
        int[] fy = {1, 0, 0, 0, 1, 2, 2, 2, 1};
        int s = (spot < 0 || spot > 8) ? 0 : spot;
        return new Point(r.x + fx[s] * r.width / 2, r.y + fy[s] * r.height / 2);
    }

    public boolean isPointInObj(Point p) {
        return visible && getBoundingRect().contains(p);
    }

    /** Called after the bounding rectangle changed; prevRect is the old one. */
    protected void geometryChange(Rectangle prevRect) {
        if (parent != null) parent.childChanged(this);
    }

    /** Asks every view showing this object to repaint. */
    public void update() {
        JGoDocument d = getDocument();
        if (d != null) d.fireChanged();
    }

    /** A new object of the same class (public no-argument constructor) with the same geometry. */
    public JGoObject copyObject(JGoCopyEnvironment env) {
        try {
            JGoObject o = getClass().getDeclaredConstructor().newInstance();
            o.bounds = new Rectangle(bounds);
            o.flags = flags;
            o.selectable = selectable;
            o.resizable = resizable;
            o.fourHandles = fourHandles;
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + getClass().getName(), e);
        }
    }

    public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
        return false;
    }

    public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
        return false;
    }

    public String getToolTipText() {
        return null;
    }

    public void paint(Graphics2D g, JGoView view) {
    }

    /** The new bounds when handle whichHandle is dragged to newPoint. */
    protected Rectangle computeResize(Rectangle origRect, Point newPoint, int whichHandle, int minWidth, int minHeight) {
        int left = origRect.x, top = origRect.y, right = origRect.x + origRect.width, bottom = origRect.y + origRect.height;
        if (whichHandle == 1 || whichHandle == 7 || whichHandle == 8) left = Math.min(newPoint.x, right - minWidth);
        if (whichHandle == 3 || whichHandle == 4 || whichHandle == 5) right = Math.max(newPoint.x, left + minWidth);
        if (whichHandle == 1 || whichHandle == 2 || whichHandle == 3) top = Math.min(newPoint.y, bottom - minHeight);
        if (whichHandle == 5 || whichHandle == 6 || whichHandle == 7) bottom = Math.max(newPoint.y, top + minHeight);
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /** Drag of a resize handle; the new bounds are applied when the drag finishes (event 3). */
    public Rectangle handleResize(Graphics2D g, JGoView view, Rectangle origRect, Point newPoint, int whichHandle,
            int event, int minWidth, int minHeight) {
        Rectangle r = computeResize(origRect, newPoint, whichHandle, minWidth, minHeight);
        if (event == 3) setBoundingRect(r);
        return r;
    }
}
