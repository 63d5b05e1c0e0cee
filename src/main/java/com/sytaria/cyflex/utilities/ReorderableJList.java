/*
 * Lets the user reorder a list's items by dragging them within the same list, with the list acting
 * as both drag source and drop target. A drag gesture stores the dragged index in draggedIndex.
 * dragOver tracks the item under the cursor in dropTargetCell, and paintComponent draws a line at
 * that item. drop removes the dragged item and reinserts it at the drop index. Both fields are
 * reset after a drop and again when the drag ends.
 */
package com.sytaria.cyflex.utilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A JList whose items the user reorders by dragging them. The model must be a DefaultListModel.
 * Subclasses override dragEnter and drop to accept drops from elsewhere too.
 */
public class ReorderableJList<E> extends JList<E> implements DragGestureListener, DropTargetListener
{
    /** Index of the item being dragged, -1 when no reorder drag is going on. */
    protected int draggedIndex = -1;
    /** Item under the cursor during a drag; a line is drawn where the item will go. */
    protected Object dropTargetCell;

    public ReorderableJList()
    {
        super(new DefaultListModel<E>());
        // The list is its own gesture listener, so a move gesture over it calls
        // dragGestureRecognized.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        new DropTarget(this, this);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        Point p = dge.getDragOrigin();
        int index = locationToIndex(p);
        // A result of -1 means no cell was found for the drag origin, as with an empty list, so no
        // drag starts.
        if (index == -1) {
            return;
        }
        draggedIndex = index;
        // The index travels as text so that drop's stringFlavor check passes; drop itself reads
        // the index from draggedIndex.
        Transferable t = new StringSelection(Integer.toString(index));
        dge.startDrag(DragSource.DefaultMoveDrop, t, new DragSourceAdapter()
        {
            @Override
            public void dragDropEnd(DragSourceDropEvent dsde)
            {
                // This runs however the drag ends, whether dropped or cancelled, so a drag that
                // left the list is also reset.
                dropTargetCell = null;
                draggedIndex = -1;
                repaint();
            }
        });
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // Only a drag started in this list is accepted here.
        if (draggedIndex >= 0) {
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        } else {
            dtde.rejectDrag();
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde)
    {
        int index = locationToIndex(dtde.getLocation());
        Object cell = index < 0 ? null : getModel().getElementAt(index);
        // Items are compared by reference, and repainting only on a change avoids a repaint on
        // every mouse move.
        if (cell != dropTargetCell) {
            dropTargetCell = cell;
            repaint();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    @Override
    public void dragExit(DropTargetEvent dte)
    {
        dropTargetCell = null;
        repaint();
    }

    /**
     * Moves the dragged item to the drop location.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void drop(DropTargetDropEvent dtde)
    {
        int index = locationToIndex(dtde.getLocation());
        if (draggedIndex < 0 || index < 0 || !dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            dtde.rejectDrop();
            dtde.dropComplete(false);
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        DefaultListModel<E> model = (DefaultListModel<E>) getModel();
        if (index != draggedIndex) {
            // Removing first shifts later items up, so the item ends up at index in the new order.
            // With A,B,C,D, dragging A (0) onto C (2) gives B,C,A,D, and dragging D (3) onto B (1)
            // gives A,D,B,C.
            E item = model.remove(draggedIndex);
            model.add(index, item);
            setSelectedIndex(index);
        }
        dropTargetCell = null;
        draggedIndex = -1;
        repaint();
        dtde.dropComplete(true);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (dropTargetCell == null) {
            return;
        }
        for (int i = 0; i < getModel().getSize(); i++) {
            // The match is by reference, so the line goes at the first slot holding that very
            // object.
            if (getModel().getElementAt(i) == dropTargetCell) {
                Rectangle r = getCellBounds(i, i);
                // A downward move puts the item below the target cell, so the line goes there.
                int y = (draggedIndex >= 0 && i > draggedIndex) ? r.y + r.height - 1 : r.y;
                g.setColor(Color.BLACK);
                g.drawLine(r.x, y, r.x + r.width, y);
                break;
            }
        }
    }
}
