package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.specfiles.ValidatorBase;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.ObjectTree;
import com.sytaria.cyflex.trace_tree.ObjectType;

import java.util.ArrayList;

/**
 * This class builds the popup menu for the viewer portion of FFR.  The actions can be changed to build the system
 * to fit a particular need.
 * 
 */

public class PopupActions extends PopupActionsBase {

	/**
	 * Return a set of actions for a particular tree node.
	 * 
	 * @param node
	 *            tree node to get the actions for
	 * @return list of popup actions
	 * 
	 */
	public String[] getActions(DisplayTreeNode node) {
		// Clear out old data.
		clearPrePostNames();

		// The order of the add calls below sets the order of the popup menu entries.
		ObjectType ot = mediator.getObjectType(node.typeId);
		ArrayList<String> actions = new ArrayList<String>(20);
		
		// Add in standard actions other than those we will be overwriting.
		addDisplayAttributes(actions);
		
		// Add download and view actions, these are specific to FFR.
		addDownloadActions(actions, node);
		addEditAttributes(ot, actions);
		addViewActions(actions);
		addDeleteItem(ot, actions);
		
		// Add insert actions.
		LocalValidator validator = new LocalValidator(true, mediator);
		// The inverted validator offers Create only for child types that are not file types.
		actions.addAll(addChildrenActions(node, ot, mediator, "Create ", " item.", validator));
		
		// Add upload actions.
		validator = new LocalValidator(false, mediator);
		// Upload is offered only for child types that are file types.
		actions.addAll(addChildrenActions(node, ot, mediator, "Upload ", " file.", validator));
		
	    // Build the returned array.
		return (actions.toArray(new String[0]));
	}

	/**
	 * Implement the popup action. See the override for documentation.
	 * 
	 * @param node
	 *            node we are processing actions for
	 * @param actionCommand
	 *            command to apply to the node
	 * @param objectTree
	 *            visual representation of the model being worked on
	 * 
	 */
	public void implementAction(DisplayTreeNode node, String actionCommand,
			ObjectTree objectTree) {
		// Use the super class to pick up all the standard commands.
		super.implementAction(node, actionCommand, objectTree);
	}
	
	/**
	 * This class extends the {@link ValidatorBase} class so that we can check
	 * to see if objects are going to be allowed create actions in the popup
	 * menu.
	 *
	 */
	private class LocalValidator extends ValidatorBase {
		/** Flag to indicate that valid should be inverted.  */
		private boolean invert;
		/** Mediator to the model.  */
		private com.sytaria.cyflex.trace_tree.Mediator mediator;
		
		
		
		
		/**
		 * Standard constructor sets data members to the variables passed in.
		 * 
		 * @param invert flag to indicated that parameter returned by {@link #valid(String)} is supposed to be inverted
		 * @param mediator
		 * 			link to the data model backing the GUI
		 * 
		 */
		LocalValidator(boolean invert, com.sytaria.cyflex.trace_tree.Mediator mediator) {
			this.invert = invert;
			this.mediator = mediator;
		}

		
		/**
		 * Returns whether the type is a file type, flipped when invert is set.
		 */
		public boolean valid(String typeName) {
			Integer typeId = mediator.getObjectTypeId(typeName);
			boolean result = PopupActions.this.isFileType(typeId);
			if (invert)
				return !result;
			return result;
		}
	}

}
