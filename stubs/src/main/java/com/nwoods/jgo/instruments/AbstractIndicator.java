// Stand-in for the JGo instruments library (com.nwoods.jgo.instruments), written from the callers in part 010.
package com.nwoods.jgo.instruments;

import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoDrawable;
import com.nwoods.jgo.JGoObject;

/** Shows a value on a scale. */
public abstract class AbstractIndicator extends JGoDrawable {
    double value;
    AbstractGraduatedScale scale;

    public void setValue(double v) {
        if (v == value) return;
        value = v;
        update();
    }

    public double getValue() {
        return value;
    }

    /**
     * Shows this indicator on the scale. An indicator not yet in any area joins the scale's area,
     * drawn just above the scale, so extra indicators overlay the instrument.
     */
    public void setScale(AbstractGraduatedScale scale) {
        this.scale = scale;
        JGoArea area = scale == null ? null : scale.getParent();
        if (getParent() == null && area != null) {
            java.util.List<JGoObject> children = area.getChildren();
            int i = children.indexOf(scale);
            java.util.List<JGoObject> after = children.subList(i + 1, children.size());
            for (JGoObject o : after) area.removeObject(o);
            area.addObjectAtTail(this);
            setBoundingRect(scale.getBoundingRect());
            for (JGoObject o : after) area.addObjectAtTail(o);
        }
        update();
    }

    public AbstractGraduatedScale getScale() {
        return scale;
    }
}
