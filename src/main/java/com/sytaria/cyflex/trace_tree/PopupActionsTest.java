/*
 * Builds the test pop-up menu for a node from the shared helpers in PopupActions, and turns a
 * chosen create command into a console message instead of a creation.
 */
package com.sytaria.cyflex.trace_tree;

import java.util.ArrayList;

/**
 * Pop-up actions for testing.
 *
 */
public class PopupActionsTest extends PopupActions {

    /**
     * Get popup actions available for a node in test class.
     */
    @Override
    public String[] getActions(DisplayTreeNode node) 
    {
        String[] actionsArray = null;

        // Type of the clicked node, used by the edit and delete permission checks.
        ObjectType objectType = mediator.getObjectType(node.typeId);
        // Sized for one create entry per valid child plus the fixed entries; sub-menu tags can
        // push it past that, and the list then grows.
        ArrayList<String> actions = new ArrayList<>(node.validChildren.length + 8);
        addEditAttributes(objectType, actions);

        // Entries read "Create <type> item", possibly wrapped in SUBMENU/ENDSUBMENU tags;
        // registering this prefix and suffix lets implementAction route a chosen label to
        // implementChildAction.
        actions.addAll(addChildrenActions(node, 
                                          objectType, 
                                          mediator, 
                                          "Create ", 
                                          " item",
                                          null));
        // The root node offers only editing and creation; delete, view, path and attribute actions
        // are left out.
        if (!node.rootNode ) {
            addDeleteItem(objectType, actions);
            addViewActions(actions);
            addDisplayPathToRoot(actions);
            addDisplayAttributes(actions);
        }
       
        actionsArray = actions.toArray(new String[0]);
        return actionsArray;
    }

    @Override
    protected void implementChildAction(String preName, 
                                        String postName, 
                                        String childName,
                                        ObjectTree objectTree) 
    {
        // Only reports the chosen type name; nothing is created.
        System.out.println("Test class Child action: " + childName);
    }

}
