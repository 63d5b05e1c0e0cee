package com.sytaria.cyflex.htp.tri;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;

/**
 * Root of the activity list. Children stay in insertion order instead of being alphabetized, so
 * drag-and-drop order is kept.
 */
public class ActivityListRoot extends ContainerNode {
    ActivityListRoot(Mediator mediator) {
        super("Activity list", mediator);
        setAlphabetizeNodes(false);
        setInstanceName(null);
        setTree(mediator.getTestRequestTree());
    }

    // returns the active items to display in the popup options.
    @Override
    List<TRIAction> getPopupOptions() {
        // Sorts a copy, so the shared popups list keeps its own order.
        ArrayList<TRIAction> options = new ArrayList<>(10);
        options.addAll(popups);
        Collections.sort(options);
        setActionNode(options);
        return options;
    }

    // This is the normal (left) click handler for this particular node.
    @Override
    void clicked(JTree tree, MouseEvent e, Mediator mediator) {
        mediator.getDisplayManager().displayScreen(getPopupOptions(), "Activity Options", "Note: These options are also available by right-clicking this node.");
    }
}
