// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of child objects in document coordinates. Its bounds are the union of the children;
 * moving the area moves them, resizing it calls layoutChildren.
 */
public class JGoArea extends JGoObject {
    final List<JGoObject> children = new ArrayList<>();
    boolean pickableBackground;
    protected boolean layingOut;

    public JGoArea() {
    }

    public void setPickableBackground(boolean b) {
        pickableBackground = b;
    }

    public boolean isPickableBackground() {
        return pickableBackground;
    }

    /**
     * This stub's addObjectAtTail and addObjectAtHead return the object that was added, while in
     * JGo both return a JGoListPosition for it.
     */
    public JGoObject addObjectAtTail(JGoObject o) {
        return insert(children.size(), o);
    }

    public JGoObject addObjectAtHead(JGoObject o) {
        return insert(0, o);
    }

    private JGoObject insert(int index, JGoObject o) {
        if (o == null) return null;
        if (o.parent != null) o.parent.children.remove(o);
        o.parent = this;
        children.add(index, o);
        childChanged(o);
        update();
        return o;
    }

    public void removeObject(JGoObject o) {
        if (children.remove(o)) {
            o.parent = null;
            childChanged(null);
            update();
        }
    }

    public JGoObject removeObjectAtPos(JGoListPosition pos) {
        if (pos == null) return null;
        removeObject(pos.object);
        return pos.object;
    }

    public JGoListPosition getFirstObjectPos() {
        return children.isEmpty() ? null : new JGoListPosition(children.get(0));
    }

    public JGoListPosition getNextObjectPos(JGoListPosition pos) {
        int i = children.indexOf(pos.object) + 1;
        return i < children.size() ? new JGoListPosition(children.get(i)) : null;
    }

    public JGoObject getObjectAtPos(JGoListPosition pos) {
        return pos == null ? null : pos.object;
    }

    public int getNumObjects() {
        return children.size();
    }

    public List<JGoObject> getChildren() {
        return new ArrayList<>(children);
    }

    @Override
    public Rectangle getBoundingRect() {
        if (children.isEmpty()) return super.getBoundingRect();
        Rectangle u = null;
        for (JGoObject c : children) {
            Rectangle r = c.getBoundingRect();
            u = (u == null) ? r : u.union(r);
        }
        return u;
    }

    @Override
    public void setBoundingRect(int x, int y, int w, int h) {
        Rectangle old = getBoundingRect();
        if (old.x == x && old.y == y && old.width == w && old.height == h && !children.isEmpty()) return;
        int dx = x - old.x, dy = y - old.y;
        bounds = new Rectangle(x, y, w, h);
        boolean wasLayingOut = layingOut;
        layingOut = true;
        try {
            if (dx != 0 || dy != 0) {
                for (JGoObject c : new ArrayList<>(children)) {
                    Rectangle r = c.getBoundingRect();
                    c.setBoundingRect(r.x + dx, r.y + dy, r.width, r.height);
                }
            }
            // On a resize the children keep their own sizes, because only layoutChildren runs and
            // a plain area's layoutChildren does nothing; JGo's own area instead rescales its
            // children in proportion by default.
            if (w != old.width || h != old.height) layoutChildren(null);
        } finally {
            layingOut = wasLayingOut;
        }
        geometryChange(old);
        update();
    }

    /** Places the children after a resize; a plain area leaves them where they are. */
    public void layoutChildren(JGoObject childChanged) {
    }

    void childChanged(JGoObject child) {
        if (!layingOut && parent != null) parent.childChanged(this);
    }

    @Override
    public boolean isPointInObj(java.awt.Point p) {
        if (!visible) return false;
        if (pickableBackground) return getBoundingRect().contains(p);
        for (JGoObject c : children) if (c.isPointInObj(p)) return true;
        return false;
    }

    @Override
    public void paint(Graphics2D g, JGoView view) {
        for (JGoObject c : new ArrayList<>(children)) {
            if (c.isVisible()) c.paint(g, view);
        }
    }
}
