/*
 * Lets the user move tree nodes by dragging one node onto another, which makes it the target's
 * last child. dragGestureRecognized stores the picked node in draggedNode. The drop target hands
 * the event to dropNode, which takes and clears that field, checks the target and moves the node
 * through the DefaultTreeModel so the tree view refreshes.
 */
package com.sytaria.cyflex.utilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree whose nodes the user moves by dragging. A node dropped on another node becomes that
 * node's last child; the root and drops onto a node's own subtree are refused.
 */
public class ReorderableJTree extends JTree implements DragGestureListener
{
    private DefaultMutableTreeNode draggedNode;

    public ReorderableJTree(DefaultMutableTreeNode root)
    {
        super(new DefaultTreeModel(root));
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        new DropTarget(this, new DropTargetAdapter()
        {
            @Override
            public void drop(DropTargetDropEvent dtde)
            {
                dropNode(dtde);
            }
        });
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        TreePath path = getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
        // A path with fewer than two components is the root, which is never dragged.
        if (path == null || path.getPathCount() < 2) {
            return;
        }
        draggedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        dge.startDrag(DragSource.DefaultMoveDrop, new StringSelection(draggedNode.toString()));
    }

    private void dropNode(DropTargetDropEvent dtde)
    {
        TreePath path = getPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
        DefaultMutableTreeNode moved = draggedNode;
        // The field is cleared before any check, so a rejected drop leaves no node behind for the
        // next drop.
        draggedNode = null;
        if (moved == null || path == null || !dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            dtde.rejectDrop();
            return;
        }
        DefaultMutableTreeNode target = (DefaultMutableTreeNode) path.getLastPathComponent();
        // isNodeAncestor is true when moved is target or one of its ancestors, so a node cannot be
        // dropped into its own subtree.
        if (target == moved || target.isNodeAncestor(moved)) {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.removeNodeFromParent(moved);
        // Inserting at the child count appends the node. Dropping X on its own parent P, whose
        // children are X,Y,Z, gives Y,Z,X.
        model.insertNodeInto(moved, target, target.getChildCount());
        expandPath(path);
        dtde.dropComplete(true);
    }
}
