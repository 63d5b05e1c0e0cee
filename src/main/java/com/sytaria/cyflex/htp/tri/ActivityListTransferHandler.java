/*
 * Lets activity list entries be reordered by dragging within the test request tree.
 * createTransferable records the dragged ActivityListNode in the mediator, where the other methods
 * read it. canImport accepts only drops on a different ActivityListNode, importData moves the node
 * to just after the drop target, and exportDone clears the recorded node.
 */
package com.sytaria.cyflex.htp.tri;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

class ActivityListTransferHandler extends TransferHandler {
    private JTree testRequestTree;
    private Mediator mediator;

    ActivityListTransferHandler(Mediator mediator) {
        this.mediator = mediator;
        this.testRequestTree = mediator.getTestRequestTree();
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (!(c instanceof JTree))
            return null;
        TreePath path = testRequestTree.getSelectionPath();
        if (path == null)
            return null;
        Node n = (Node) path.getLastPathComponent();
        // Any other selection yields null, which stops the drag.
        Node dragNode = n instanceof ActivityListNode ? n : null;
        mediator.setDragNode(dragNode);
        return dragNode;
    }

    @Override
    public boolean importData(JComponent c, Transferable t) {
        // The drop target is the node currently selected in the dragged node's tree.
        TreePath treePath = mediator.getDragNode().getTree().getSelectionPath();
        Node dropNode = (Node) treePath.getLastPathComponent();
        dropNode.getModel().removeNodeFromParent(mediator.getDragNode());
        Node dropNodeParent = (Node) dropNode.getParent();
        // The index is taken after the removal, so the node lands right after the target: children
        // A, B, C with A dropped on C become B, C, A.
        int index = dropNode.getModel().getIndexOfChild(dropNodeParent, dropNode) + 1;
        dropNode.getModel().insertNodeInto(mediator.getDragNode(), dropNodeParent, index);
        return true;
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        Node n = getDropLocation(support);
        if (n == null || n == mediator.getDragNode()) {
            return false;
        } else {
            return (n instanceof ActivityListNode);
        }
    }

    private Node getDropLocation(TransferHandler.TransferSupport support) {
        TreePath treePath = ((JTree.DropLocation) support.getDropLocation()).getPath();
        if (treePath == null)
            return null;
        return (Node) treePath.getLastPathComponent();
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        // Cleared whether or not the drop succeeded.
        mediator.setDragNode(null);
        source.repaint();
    }
}
