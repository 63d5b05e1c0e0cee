/*
 * Builds the popup menu labels for a tree node: attribute editing, a "Create ... item" entry for
 * each child action, and for non-root nodes the delete, view and display-attribute entries.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.ObjectType;
import com.sytaria.cyflex.trace_tree.PopupActions;

import java.util.ArrayList;

/**
 * Popup actions to use for Cyrius.
 */
public class CyriusPopupActions extends PopupActions
{
   public String[] getActions(DisplayTreeNode node)
   {
      ObjectType objectType = mediator.getObjectType(node.typeId);
      // Capacity is only a sizing hint, the valid-child count plus a margin for the fixed entries.
      ArrayList<String> actions = new ArrayList<String>(
         node.validChildren.length+8);
      addEditAttributes(objectType, actions);
      actions.addAll(addChildrenActions(node, objectType, mediator,
                                        "Create ", " item", null));
      // The root node gets no delete, view or display entries.
      if (!node.rootNode)
      {
         addDeleteItem(objectType, actions);
         addViewActions(actions);
         addDisplayAttributes(actions);
      }
      return actions.toArray(new String[0]);
   }
}
