/*
 * Draws each tree node with its display name in the colour of its node state. During a drag, it
 * marks the focused ActivityListNode (other than the dragged node) as the drop target. A target
 * cell is drawn unselected and unfocused, without the state colour, and with a black line along
 * its bottom. isTargetCell is set while the cell is configured and read when it is painted.
 */
package com.sytaria.cyflex.htp.tri;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TRITreeCellRenderer extends DefaultTreeCellRenderer {
    private boolean isTargetCell;
    private Mediator mediator;

    TRITreeCellRenderer(Mediator mediator) {
        super();
        this.mediator = mediator;
    }

    public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,
            boolean leaf,int row,boolean hasFocus) {
        isTargetCell = false;
        boolean selected = sel;
        boolean focus = hasFocus;

        if ((mediator.getDragNode() != null) && (value instanceof ActivityListNode)) {
            // The dragged node itself is never marked as its own drop target.
            if (value == mediator.getDragNode()) { }
            else if (hasFocus) {
                isTargetCell = true;
                selected = false;
                focus = false;
            }
        }

        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,focus);

        Node n = (Node) value;

        // The target cell keeps the default label colour, so the underline stands out.
        if (! isTargetCell) label.setForeground(n.getNodeState().getColor());

        label.setText(n.getDisplayName());

        return label;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (isTargetCell) {
            // Draws the line two pixels above the bottom edge; for a 20-pixel-high cell, y is 18.
            int y = getSize().height - 2;
            g.setColor(Color.black);
            g.drawLine(0,y,getSize().width,y);
        }
    }
}
