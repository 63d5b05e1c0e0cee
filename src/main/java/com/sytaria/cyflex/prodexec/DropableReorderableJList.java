package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.utilities.IterableTransferHandler;
import com.sytaria.cyflex.utilities.ReorderableJList;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.DefaultListModel;

/**
 * List component which can be reordered and which can also accept
 * drops from an external source.
 *
 */
abstract class DropableReorderableJList<IN_OBJECT, OUT_OBJECT>
    extends ReorderableJList
{
    /**
     * Called when something drags over list.
     */
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // check for drop transfer
        if (dtde.isDataFlavorSupported(IterableTransferHandler.flavor))
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        else
            super.dragEnter(dtde);
    }

    /**
     * Called when user drops item onto list.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        // check for drop transfer
        if (dtde.isDataFlavorSupported(IterableTransferHandler.flavor))
        {
            // validate drop location
            int index = locationToIndex(dtde.getLocation());
            // JList returns -1 only for an empty list. Otherwise it picks the nearest cell, so
            // external drops onto an empty list are rejected.
            if (index == -1)
            {
                // reject drop
                dtde.rejectDrop();
                // A rejected drop is reported as unsuccessful to the drag source.
                dtde.dropComplete(false);
                return;
            }

            // get list model.
            DefaultListModel model = (DefaultListModel)getModel();
            int firstIndex = index;

            try
            {
                // get transfer data
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                Iterable objects = (Iterable)dtde.getTransferable().
                    getTransferData(IterableTransferHandler.flavor);

                // add each object to model at drop location
                for (Object object: objects)
                {
                    // Unchecked cast; a wrong element type throws ClassCastException, which the
                    // catch below handles. The index advances after each insert, so they keep
                    // their order: dropping [A, B] at 2 leaves A at 2 and B at 3.
                    IN_OBJECT inObject = (IN_OBJECT)object;

                    // transfer constructed object to list.
                    model.add(index++, createDataObject(inObject));
                }

                // in case drag highlight is still there.
                dropTargetCell = null;

                // Clears reorder drag state so no stale highlight or source index stays after an
                // external drop.
                draggedIndex = -1;
                repaint();
            }
            catch(Exception e)
            {
                System.out.println(e);
                // remove objects already inserted by this drop
                while (index > firstIndex)
                    model.remove(--index);
                dtde.dropComplete(false);
                return;
            }
            dtde.dropComplete(true);
            return;
        }

        // Data of other flavors is handled by the base class as an internal reorder.
        super.drop(dtde);
    }

    /**
     * Transform external object into object for this list.
     * @param object The object to be transformed.
     * @return The new internal object.
     */
    protected abstract OUT_OBJECT createDataObject(IN_OBJECT object);
}
