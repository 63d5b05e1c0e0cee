// Stand-in for the JGo diagram library (com.nwoods.jgo), written from the callers in part 010.
package com.nwoods.jgo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;

/** A view listing its objects in one column; objects can be dragged from it into other views. */
public class JGoPalette extends JGoView {
    static final int GAP = 10;

    public JGoPalette() {
        super();
    }

    @Override
    void documentChanged() {
        int y = GAP;
        for (JGoObject o : document.objects) {
            Rectangle r = o.getBoundingRect();
            if (r.x != GAP || r.y != y) o.bounds = new Rectangle(GAP, y, r.width, r.height);
            y += r.height + GAP;
        }
        super.documentChanged();
    }

    /** Starts drags of the object under the mouse; the target gets a copy of it. */
    public void initializeDragDropHandling() {
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY,
            (DragGestureEvent e) -> {
                Point p = e.getDragOrigin();
                JGoObject o = pickObject(p);
                if (o == null) return;
                JGoObject top = o.getTopLevelObject();
                selectObject(top);
                JGoObject copy = top.copyObject(new JGoCopyEnvironment());
                e.startDrag(DragSource.DefaultCopyDrop, new Transferable() {
                    public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {OBJECT_FLAVOR}; }
                    public boolean isDataFlavorSupported(DataFlavor f) { return OBJECT_FLAVOR.equals(f); }
                    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
                        if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
                        return copy;
                    }
                });
            });
    }

    @Override
    public java.awt.Dimension getDocumentSize() {
        java.awt.Dimension d = super.getDocumentSize();
        d.height += GAP;
        return d;
    }
}
