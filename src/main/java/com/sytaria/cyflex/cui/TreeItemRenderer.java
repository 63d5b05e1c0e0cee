/*
 * Draws each tree cell with the default renderer first, then replaces its tooltip, icon and text
 * color. When the cell holds an ActionItemAdapter, those values come from that adapter. Otherwise
 * the cell gets no tooltip, no icon and black text.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A class that renders the items of the tree
 *
 */
public class TreeItemRenderer extends DefaultTreeCellRenderer {

  @Override
  public Component getTreeCellRendererComponent (JTree tree,
                                                 Object value,
                                                 boolean sel,
                                                 boolean isExpanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean cellHasFocus) {
    // The superclass call sets the text and the selection colors. The lines below only override
    // the tooltip, icon and foreground.
    super.getTreeCellRendererComponent(tree, value, sel, isExpanded, leaf, row, cellHasFocus);

    // Get the icon and tooltip text from the element

    boolean isEnabled = true;

    String anIcon = null;
    String tooltip = null;

    // Items that are not action items are treated as enabled
    Object item = value instanceof javax.swing.tree.DefaultMutableTreeNode ? ((javax.swing.tree.DefaultMutableTreeNode) value).getUserObject() : null;
    // A node's user object is used only if it is an adapter whose element is not null. An adapter
    // without an element stays wrapped and is drawn as enabled, with no icon.
    if (item instanceof ActionItemAdapter && ((ActionItemAdapter) item).element != null) value = item;
    if (value instanceof ActionItemAdapter) {
      ActionItemAdapter adapter = (ActionItemAdapter) value;
      tooltip = adapter.getTooltip();
      isEnabled = adapter.isEnabled();
      anIcon = adapter.getIconName();
    }

    this.setToolTipText(tooltip);
    // A null icon name sets the icon to null, so the default folder and leaf icons also disappear
    // for cells that are not adapters.
    this.setIcon(anIcon != null ? new ImageIcon(anIcon) : null);
    // Disabled adapters use the library's disabled color. Everything else is drawn in black.
    this.setForeground(isEnabled ? Color.black : CyflexLib.getDisabledColor());

    return this;
  }

}
