// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.combobox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A combo box whose drop-down is a tree: clicking a node the subclass accepts
 * (isValidSelection) makes that node the selected item; its text shows in the editor.
 */
public class TreeComboBox extends AbstractComboBox {
    private TreeModel treeModel;

    public TreeComboBox(TreeModel treeModel) {
        this.treeModel = treeModel;
        initComponent(new DefaultComboBoxModel());
    }

    public TreeModel getTreeModel() { return treeModel; }

    public void setTreeModel(TreeModel treeModel) {
        this.treeModel = treeModel;
        hidePopup();
    }

    /** Whether the node at the end of the path may be chosen; all nodes by default. */
    protected boolean isValidSelection(TreePath treePath) {
        return true;
    }

    @Override
    protected JComponent createPopupComponent() {
        final JTree tree = new JTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setVisibleRowCount(15);
        Object selected = getSelectedItem();
        if (selected != null) {
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (path.getLastPathComponent().equals(selected)) {
                    tree.setSelectionPath(path);
                    tree.scrollPathToVisible(path);
                    break;
                }
            }
        }
        tree.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null && isValidSelection(path)) itemChosen(path.getLastPathComponent());
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                TreePath path = tree.getSelectionPath();
                if (e.getKeyCode() == KeyEvent.VK_ENTER && path != null && isValidSelection(path)) {
                    itemChosen(path.getLastPathComponent());
                }
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) hidePopup();
            }
        });
        return new JScrollPane(tree);
    }
}
