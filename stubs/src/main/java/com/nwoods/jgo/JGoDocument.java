// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.util.ArrayList;
import java.util.List;

/** The ordered list of top-level objects a view shows; the first is drawn first. */
public class JGoDocument {
    final List<JGoObject> objects = new ArrayList<>();
    final List<JGoView> views = new ArrayList<>();

    public JGoObject addObjectAtTail(JGoObject o) {
        return insert(objects.size(), o);
    }

    public JGoObject addObjectAtHead(JGoObject o) {
        return insert(0, o);
    }

    private JGoObject insert(int i, JGoObject o) {
        if (o == null) return null;
        if (o.parent != null) o.parent.removeObject(o);
        if (o.document != null) o.document.objects.remove(o);
        o.document = this;
        objects.add(i, o);
        fireChanged();
        return o;
    }

    public void removeObject(JGoObject o) {
        if (o != null && objects.remove(o)) {
            o.document = null;
            fireChanged();
        }
    }

    public void deleteContents() {
        for (JGoObject o : objects) o.document = null;
        objects.clear();
        fireChanged();
    }

    public JGoListPosition getFirstObjectPos() {
        return objects.isEmpty() ? null : new JGoListPosition(objects.get(0));
    }

    public JGoListPosition getNextObjectPos(JGoListPosition pos) {
        int i = objects.indexOf(pos.object) + 1;
        return i < objects.size() ? new JGoListPosition(objects.get(i)) : null;
    }

    public JGoObject getObjectAtPos(JGoListPosition pos) {
        return pos == null ? null : pos.object;
    }

    public int getNumObjects() {
        return objects.size();
    }

    public List<JGoObject> getObjects() {
        return new ArrayList<>(objects);
    }

    JGoView getFirstView() {
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * Only the views' documentChanged is called here; the library's JGoDocument also sends
     * JGoDocumentEvent objects to its document listeners and can record undoable edits, which this
     * stub does not do.
     */
    void fireChanged() {
        for (JGoView v : views) v.documentChanged();
    }
}
