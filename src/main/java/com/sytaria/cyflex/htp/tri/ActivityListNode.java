/*
 * Represents one entry in the activity list of the test request tree. The entry names an activity
 * type, which is its base type, and is bound to at most one activity spec of that type by sharing
 * the spec's instance name. Clicking it scrolls the matching spec into view and shows its options.
 * Those options create a new spec through the mediator or reuse an existing spec of the same type.
 * performAction applies the choice, marks the data unsaved and refreshes the tree.
 */
package com.sytaria.cyflex.htp.tri;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.w3c.dom.Element;

public class ActivityListNode extends DataNode {
    private static String CREATE_NEW_SPEC = "Create new spec";
    private static String DELETE = "Delete activity";

    ActivityListNode(String instanceName, Mediator mediator) {
        super(instanceName, mediator);
        super.baseType = instanceName;
        setTree(mediator.getTestRequestTree());
        mediator.getActivityList().addNode(this);
        getModel().nodeStructureChanged(mediator.getActivityList());
        // setInstanceName forces the state to VALID, so UNINITIALIZED must be set after it; a new
        // list node starts with no spec assigned.
        setInstanceName(null);
        setNodeState(NodeState.UNINITIALIZED);
    }

    ActivityListNode(Element element, Mediator mediator) {
        super(element.getAttribute("instanceName"), mediator);
        setInstanceName(element.getAttribute("instanceName"));
        // Must follow setInstanceName, which would otherwise leave VALID in place of the saved
        // state.
        setNodeState(NodeState.findNodeState(element.getAttribute("nodeState")));
        baseType = element.getAttribute("baseType");
    }

    // This is the normal (left) click handler for this particular node.
    @Override
    void clicked(JTree tree, MouseEvent e, Mediator mediator) {
        for (Node n : mediator.getActivitySpecs().getRoot().getChildren()) {
            // With no spec assigned nothing matches; the loop does not stop at the first match.
            if ((getInstanceName() != null) && getInstanceName().equals(n.getInstanceName()))
                TRLib.scrollToVisible(n);
        }
        mediator.getDisplayManager().displayScreen(getPopupOptions(), "Activity Options",
                "Note: These options are also available by right-clicking this node.");
    }

    // returns the active items to display in the popup options.
    @Override
    List<TRIAction> getPopupOptions() {
        List<TRIAction> options = new ArrayList<>(10);
        options.add(mediator.getAction(CREATE_NEW_SPEC));
        options.add(mediator.getAction(ActionFactory.DELETE_ACTIVITY_LIST_NODE));
        String instanceName = getInstanceName();
        TRIAction action;
        for (String s : mediator.getSpecsList(getBaseType())) {
            // The spec already assigned is left out, so each reuse entry names a different spec;
            // with no assignment every spec of the type is offered.
            if ((instanceName == null) || (!s.equals(instanceName))) {
                action = mediator.getAction(ActionFactory.REUSE_AS_SPEC);
                action.setName(s);
                options.add(action);
            }
        }
        setActionNode(options);
        return options;
    }

    @Override
    public void setInstanceName(String instanceName) {
        super.setInstanceName(instanceName);
        setNodeState(NodeState.VALID);
        if (!mediator.TRP)
            TRLib.nodeChanged(this);
    }

    @Override
    protected void performAction(JTree tree, MouseEvent e, String action) {
        if (action.equals(DELETE)) {
            getModel().removeNodeFromParent(this);
            mediator.updateTree(getTree());
            mediator.setDataSaved(false);
        } else if (action.startsWith("Reuse ")) {
            // Drops the six-character "Reuse " prefix and the last eight characters, so a
            // 20-character action keeps characters 6 to 11 as the spec name.
            setInstanceName(action.substring(6, action.length() - 8));
            mediator.updateTree(getTree());
            mediator.setDataSaved(false);
        } else if (action.equals(CREATE_NEW_SPEC))
            mediator.createActivity(getBaseType(), this);
        else
            System.err.println("Unrecognized action: " + action);
    }
}
