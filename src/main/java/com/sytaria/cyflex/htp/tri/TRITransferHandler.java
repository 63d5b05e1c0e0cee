/*
 * Handles copy-only drag and drop of tree nodes. createTransferable records the dragged node on
 * the mediator, canImport and importData read it from there, and exportDone clears it. Drops are
 * accepted only on the activity specs tree and only where the target node's checkDrop returns
 * non-null. A drop of a DataNode onto a DataNode copies the instance name, data set and state,
 * then refreshes the trees.
 */
package com.sytaria.cyflex.htp.tri;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

class TRITransferHandler extends TransferHandler {
    private Mediator mediator;

    TRITransferHandler(Mediator mediator) {
        super();
        this.mediator = mediator;
    }

    public int getSourceActions(JComponent c) {
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        if (!(c instanceof JTree)) return null;

        JTree tree = (JTree) c;
        TreePath path = tree.getSelectionPath();
        if (path == null) return null;
        // The path count includes the root, so a node fewer than three levels below the root
        // cannot be dragged; for example root/a/b has count 3 and is rejected.
        if (path.getPathCount() < 4) return null;

        Node dragNode = (Node) path.getLastPathComponent();
        mediator.setDragNode(dragNode);

        // The Node itself is the Transferable, so the payload is the live node, not a copy.
        return dragNode;
    }

    public boolean importData(JComponent c, Transferable t) {
        JTree tree = (JTree) c;
        // The target is the tree's current selection, not the drop location that canImport
        // checked.
        TreePath treePath = tree.getSelectionPath();
        Node dropNode = (Node) treePath.getLastPathComponent();

        if (dropNode instanceof DataNode) {
            if (mediator.getDragNode() instanceof DataNode) {
                DataNode drop = (DataNode) dropNode;
                DataNode drag = (DataNode) mediator.getDragNode();
                drop.setInstanceName(drag.getInstanceName());
                drop.setDataSet(drag.getDataSet());
                drop.setNodeState(drag.getNodeState());
                drop.getModel().nodeChanged(drop);
                mediator.updateTrees();
            } else {
                System.err.println("Dropping DataNode on non-DataNode");
            }
        } else {
            System.err.println("Dropping non-DataNode");
        }
        
        // Reports success even when a mismatch only printed a message and nothing was copied.
        return true;
    }

    public boolean canImport(TransferHandler.TransferSupport support) {
        if (support.getComponent() != mediator.getActivitySpecs().getTree()) return false;

        TreePath treePath = ((JTree.DropLocation) support.getDropLocation()).getPath();
        if (treePath == null) return false;
        // A path of length 1 is the root, which never accepts drops.
        if (treePath.getPathCount() == 1) return false;

        Node dropNode = (Node) treePath.getLastPathComponent();

        return dropNode.checkDrop(mediator.getDragNode()) != null;
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
        mediator.setDragNode(null);
    }
}
