/*
 * Builds the popup menu for search nodes: attribute display, new-view choices, download actions,
 * then edit attributes for the node's type. The chosen command is carried out by the inherited
 * implementAction.
 */
package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.trace_tree.DisplayTreeNode;

import java.util.ArrayList;

public class SearchPopupActions extends PopupActionsBase
{
    public String[] getActions(DisplayTreeNode node)
    {
        clearPrePostNames();

        ArrayList<String> actions = new ArrayList<String>(20);
        addDisplayAttributes(actions);
        addDisplayNewViewChoices(actions);
        addDownloadActions(actions, node);

        addEditAttributes(mediator.getObjectType(node.typeId), actions);

        return actions.toArray(new String[0]);
    }
}
