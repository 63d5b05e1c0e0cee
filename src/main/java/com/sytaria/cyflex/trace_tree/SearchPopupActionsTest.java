/*
 * Supplies a search row's popup entries from three PopupActions helpers: path to root, attributes
 * and new-view choices, in that order.
 */
package com.sytaria.cyflex.trace_tree;

import java.util.ArrayList;

public class SearchPopupActionsTest extends PopupActions {

	public String[] getActions(DisplayTreeNode node) {
		ArrayList<String> actions = new ArrayList<>(5);
		addDisplayPathToRoot(actions);
		addDisplayAttributes(actions);
		addDisplayNewViewChoices(actions);
		return actions.toArray(new String[] {});
	}

}
