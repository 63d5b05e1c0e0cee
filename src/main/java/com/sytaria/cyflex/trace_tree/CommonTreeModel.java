/*
 * Keeps Swing tree models in step with a trace tree stored in the database, and runs the tree
 * edits (create, edit, delete, move and copy) that change it. Each edit takes a lock through
 * dbTTInterface and calls a tracetree.trace_tree stored procedure, using the _no_hist variant when
 * the mediator says history isn't kept. It then pushes any node-id remappings and the change to
 * other views, sends a "done ..." message, unlocks, and calls the mediator's matching
 * post-operation hook. Model building runs the other way: session tables are filled and loaded,
 * DataTreeNodes are linked by first-child and sibling ids, and the result is mirrored into sorted
 * DisplayTreeNodes wrapped in a DefaultTreeModel. The drag fields hold the pending drag-and-drop
 * pair that moveNode and copyNode act on.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import jakarta.persistence.Query;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CommonTreeModel {

    /**
     * dragSource is the node being dragged; moveNode and copyNode pass it, with dropTarget, to the
     * worker methods.
     */
    DisplayTreeNode dragSource, dragParent;

    /**
     * Node under which a move or copy places dragSource.
     */
    DisplayTreeNode dropTarget;

    int dragTypeId;

    ObjectType dragType;

    /**
     * Channel for locking, for broadcasting structural changes and node-id remappings, and for the
     * "done ..." messages that end each operation.
     */
    private DBTTInterface dbTTInterface;

    /**
     * Holds the operation in progress ("create", "edit", "delete", "move", "copy"), then that name
     * plus " done" once it finishes; in createInstance its value also picks the stored procedure
     * to call.
     */
    private String currentOperation = null;

    private LocalTreeModel localTreeModel; // maintains local state, mediates access to data

    private Mediator mediator;

    /**
     * Order matters: the LocalTreeModel must exist before the DBTTSocket is built on it, and
     * registration runs last, once both are in place.
     */
    public CommonTreeModel(Mediator mediator) {
		super();
		this.mediator = mediator;
		localTreeModel = new LocalTreeModel(mediator);

		dbTTInterface = new DBTTSocket(localTreeModel, mediator);

		dbTTInterface.registration();
    }

		/**
		 * Builds a display model rooted at a given node id rather than at an oid. The root's node
		 * and instance are read, a seed DataTreeNode is populated from the database, and the
		 * populated copy is found again by oid and mirrored into DisplayTreeNodes. The lock is
		 * held for the whole build, and each return after it is taken releases it.
		 */
		public DefaultTreeModel createModelByNodeId(int nodeId) {

			// Passing true with no nodes asks for a lock that covers no particular node.
			String lockType = dbTTInterface.lock(true, null, null);
			if (!lockOK(lockType)) {
				return null;
			}

		    Node rootNodeObject = TTLib.em.find(Node.class,
			new NodeId(TTLib.getApplicationId(),
				nodeId));

		    Instance rootInstance = TTLib.em.find(Instance.class,
							  new InstanceId(TTLib.applicationId,
									 rootNodeObject.getOid()));

		    // This seed carries only the oid and node id; populateTreeByNode links the loaded
		    // children under it.
		    DataTreeNode rootNode = new DataTreeNode(rootInstance.getOid(), rootNodeObject.getNodeId(), mediator);
		    DefaultTreeModel newModel = populateTreeByNode(rootNode);
			if (newModel == null) {
				dbTTInterface.lock(false, null, null);
				return null;
			}

			// find the right node again - now the fully populated version
			rootNode = findDataNodeByOid(rootInstance.getOid(), newModel);
			if (rootNode == null) {
				dbTTInterface.lock(false, null, null);
				return null;
		    }
			rootNode = findDataNodeByOid(rootInstance.getOid(), newModel);

		    // The displayed tree is a separate DisplayTreeNode mirror; the data model built above
		    // is used only to create it.
		    DisplayTreeNode newNode = new DisplayTreeNode(rootNode);
			createChildren(rootNode, newNode);

		    // The model is registered with the local model before the lock is released.
		    newModel = new DefaultTreeModel(newNode);
		    localTreeModel.addTreeModel(newModel);
			dbTTInterface.lock(false, null, null);
		    return newModel;
		}


    /**
     * Builds a new tree model for the given oid and registers it
     * with the local model.  Returns null if the model couldn't
     * be built.
     */
    public DefaultTreeModel createModel(int oid) {

		DefaultTreeModel newModel = newModel(oid);

		if (newModel == null) {
			return null;
		}

		localTreeModel.addTreeModel(newModel);
		return newModel;
    }

    /**
     * Only an exact "OK" reply grants the lock. Any other reply shows a retry message and sends
     * the unlock here, so callers simply return without unlocking again.
     */
    private boolean lockOK(String lockType) {
		if (lockType.equals("OK")) {
			return true;
		}
		CyflexLib.showMessage("Modified In Process", "Someone else made changes affecting your change.\n" +
			      "Please retry.");
		dbTTInterface.lock(false, null, null);
		return false;
    }

    /**
     * Removes selectedNode from the other views and deletes it in the database. The lock is scoped
     * to that node.
     */
    void deleteInstance(DisplayTreeNode selectedNode) {
		currentOperation = "delete";
		String lockType = dbTTInterface.lock(true, selectedNode, null);
		if (!lockOK(lockType)) {
			return;
		}

		Vector<int[]> nodeMappings;

		System.out.println("Delete "  + selectedNode.nodeId);
		System.out.println("   Delete " + selectedNode.toString());
		// The node is read from the database before anything is removed; its node id is what the
		// stored procedure receives.
		DataTreeNode treeNode = findDataNode(selectedNode.nodeId);

		// The display removal is broadcast before the database delete runs.
		dbTTInterface.removeNodeFromParent(selectedNode.nodeId);
		if (mediator.isHistoryKept()) {
			Query query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.delete_node(?, ?); END;")
				.setParameter(1, TTLib.getApplicationId())
				.setParameter(2, treeNode.getNodeId());

			TTLib.executeUpdate(query);

			// With history kept, the procedure can renumber other nodes; the old/new pairs it
			// leaves in the session are pushed to the other views.
			nodeMappings = TTLib.getAllSessionUpdatedNodes();
			dbTTInterface.updateNodes(nodeMappings);
		} else {
			Query query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.delete_node_no_hist(?, ?); END;")
			.setParameter(1, TTLib.getApplicationId())
			.setParameter(2, treeNode.getNodeId());

			TTLib.executeUpdate(query);
		}

		// Clearing the persistence context makes later finds reread rows the procedure changed
		// instead of returning stale cached entities.
		TTLib.em.clear();

		currentOperation = "delete done";
		dbTTInterface.send("done delete");
		dbTTInterface.lock(false, null, null);

		mediator.getPrePostOperations().postDelete();
    }

    /** Looks through the vector of changed node ids and their new values,
     * and updates the nodeId field of the DisplayTreeNodes if it's been
     * changed.
     */
    void updateNodeId(Vector<int[]> nodeMappings, DisplayTreeNode parentNode) {
		int nodeId = parentNode.nodeId;
		// Each map is {oldId, newId} and only the first match is applied. With mappings {12,40}
		// and {7,41}, node 7 becomes 41; a node with no entry keeps its id.
		for (int[] map : nodeMappings) {
			if (nodeId == map[0]) {
				parentNode.nodeId = map[1];
				return;
			}
		}
    }

    /** Looks through the vector of changed node ids and their new values,
     * and updates the nodeId field of the DataTreeNodes if it's been
     * changed.
     */
    void updateNodeId(Vector<int[]> nodeMappings, DataTreeNode parentNode) {
		int nodeId = parentNode.getNodeId();
		for (int [] map : nodeMappings) {
			if (nodeId == map[0]) {
				parentNode.setNodeId(map[1]);
				return;
			}
		}
    }

    /**
     * Null-safe string equality: two nulls match, one null against a value doesn't, and two values
     * compare with equals. For example, (null, null) gives true, while (null, "Active") gives
     * false.
     */
    private boolean match(String string1, String string2) {
		if (string1 == null && string2 != null) {
			return false;
		}
		if (string1 != null && string2 == null) {
			return false;
		}
		return ((string1 == null && string2 == null) ||
			string1.equals(string2));
    }

    /** This does double duty for creating an instance and
     * editing it, based on mode.
     */
    public void createInstance(Timestamp creationDate,  // server time of creation
				Instance instance, DisplayTreeNode selectedNode,
				List<InstanceAttributeValue> attributeValues, int mode, // 1 means edit, 0 means create.
				int oldOid) { // used when editing and history not kept.

		Vector<int[]> nodeMappings = null;
		DataTreeNode childNode = null;

		// This value later picks change_node or insert_node, decides whether a no-history insert
		// runs, and forms the "done" message.
		currentOperation = (mode == ObjectTree.EDIT) ? "edit" : "create";

		System.out.println(currentOperation + " " + instance.getOid() + " " + selectedNode.nodeId);
		System.out.println("    " + instance.getInstanceName() + " " + selectedNode.toString());

		// The lock covers the node being edited, or the parent a new node goes under.
		String lockType = dbTTInterface.lock(true, selectedNode, null);
	    if (!lockOK(lockType)) {
			return;
		}

		if (!mediator.isHistoryKept() && mode==ObjectTree.EDIT) { // When history isn't kept, the existing
			      // instance is updated in place.
			Instance oldInstance = TTLib.em.find(Instance.class,
												 new InstanceId(TTLib.applicationId, oldOid));

			// find out if there were really changes
			boolean ok = match(oldInstance.getInstanceName(), instance.getInstanceName()) &&
						 match(oldInstance.getStatus(), instance.getStatus()) &&
						 match(oldInstance.getComments(), instance.getComments());

			// The in-place UPDATE runs only when the name, status or comments differ.
			if (!ok) {
				// The explicit transaction wraps the bulk JPQL UPDATE, which bypasses the entity
				// cache and changes the stored row for oldOid directly.
				TTLib.startTransaction();
				TTLib.em.createQuery("UPDATE Instance v SET instanceName = :instanceName, status = :status, comments = :comments WHERE v.applicationId = :applicationId  AND v.oid = :oid")
					.setParameter("instanceName", instance.getInstanceName())
					.setParameter("status", instance.getStatus())
					.setParameter("comments", instance.getComments())
					.setParameter("oid", oldOid)
					.setParameter("applicationId", TTLib.getApplicationId())
					.executeUpdate();
				TTLib.commitEntities();
			}

	    } else {
			// On a create, or on an edit with history kept, the instance is stored as a new row.
			// Nulling the oid lets addEntity assign a fresh one, and oldOid is overwritten so the
			// no-history steps below use the new oid.
			instance.setOid(null);
			TTLib.addEntity(instance, true);
			oldOid = instance.getOid();
	    }

		// note that selectedNode is the node under which the newly created node is to
		// be inserted, or the node which is being edited.  The actual node is found below.
		DataTreeNode parentNode = findDataNode(selectedNode.nodeId);

		// With history, the second argument is the selected node: the node itself for change_node,
		// or the new node's parent for insert_node.
		if (mediator.isHistoryKept()) {
			Query query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree." +
				(currentOperation.equals("edit") ? "change_node" : "insert_node") + "(?, ?, ?, ?); END;"
			).setParameter(1, TTLib.getApplicationId())
				.setParameter(2, parentNode.getNodeId())
				.setParameter(3, instance.getOid())
				.setParameter(4, creationDate);

		    TTLib.executeUpdate(query);

		    // Remappings are read before the commit and pushed to other views, and parentNode is
		    // then renumbered so its node id is current for the later nodeChanged call and the
		    // "done" message.
		    nodeMappings = TTLib.getAllSessionUpdatedNodes();
		    dbTTInterface.updateNodes(nodeMappings);
		    TTLib.commitEntities();

		    updateNodeId(nodeMappings, parentNode);

			// Every submitted attribute value is attached to the new instance oid, with occurrence
			// 0, and queued for saving.
			for (int i = 0; i < attributeValues.size(); i++) {
		    	attributeValues.get(i).setOid(instance.getOid());
		    	attributeValues.get(i).setOccurrance(0);
		   	    TTLib.addEntity(attributeValues.get(i), false);
			}
		} else { // no history being kept
			// An edit without history changes no tree structure, because the instance row was
			// updated in place above; only a create needs a node inserted.
			if (currentOperation.equals("create")) {
				Query query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.insert_node_no_hist(?, ?, ?, ?); END;")
				.setParameter(1, TTLib.getApplicationId())
				.setParameter(2, parentNode.getNodeId())
				.setParameter(3, oldOid)
				.setParameter(4, creationDate);

				TTLib.executeUpdate(query);
				// No need here to look for node ids to change, since no history being kept
			}
			// All stored values for oldOid are deleted and the submitted list is saved in their
			// place, so attributeValues must be the complete set. On a create, oldOid is the oid
			// just assigned.
			TTLib.startTransaction();
			// Must delete all the old attribute values
			TTLib.em.createQuery("DELETE FROM InstanceAttributeValue v WHERE v.applicationId = :applicationId  AND v.oid = :oid")
			.setParameter("applicationId", TTLib.getApplicationId())
			.setParameter("oid", oldOid)
			.executeUpdate();
			for (int i = 0; i < attributeValues.size(); i++) {
				attributeValues.get(i).setOid(oldOid);
				attributeValues.get(i).setOccurrance(0);
		   	    TTLib.addEntity(attributeValues.get(i), false);
			}
		} // of History Kept

		TTLib.commitEntities();

		int doneNodeId;
		// On an edit, parentNode is the edited node itself: its new instance and values are set,
		// and its description and display string are broadcast.
		if (mode == ObjectTree.EDIT) { // We have already established it exists.
			parentNode.setInstance(instance);
		    parentNode.setAttributeValues(attributeValues);
		    dbTTInterface.nodeChanged(parentNode.getNodeId(), parentNode.getDescription(),
									  parentNode.generateDisplayString());
			// With history kept, the display node now points at the new instance version; without
			// history, the oid is unchanged.
			selectedNode.oid = mediator.isHistoryKept() ? instance.getOid() : oldOid;
			doneNodeId = parentNode.getNodeId();
		} else {
		    // Last step - create the data tree node for it.
		    // First, go look for the right node.
			Node root = TTLib.locateRootNode();

		    // The new node's id isn't returned by insert_node, so it is found by searching from
		    // the root for the new oid and reading the first session node.
		    Query query = TTLib.em.createNativeQuery("BEGIN TraceTree.Trace_Tree.find_node_for_oid(?, ?, ?); END;")
			.setParameter(1, TTLib.getApplicationId())
			.setParameter(2, root.getNodeId())
			.setParameter(3, instance.getOid());

		    TTLib.executeUpdate(query);

		    List<Node> list = TTLib.getAllSessionNodes();
		    childNode = new DataTreeNode(instance, list.get(0), attributeValues, mediator);

			TTLib.em.clear();

			// The new node is appended after the parent's existing children; with three children
			// it goes at index 3.
			int count = selectedNode.getChildCount();
		    insertNodeInto(childNode, parentNode, count);
			doneNodeId = childNode.getNodeId();
		}

		dbTTInterface.send("done " + currentOperation + " " + doneNodeId);
		dbTTInterface.lock(false, null, null);

		currentOperation = (mode == ObjectTree.EDIT ?  "edit" : "create") + " done";

		// Each post hook receives the display node that the local model now holds for the affected
		// node id.
		if (mode == ObjectTree.EDIT) {
			mediator.getPrePostOperations().postEdit(
				localTreeModel.findDisplayNode(parentNode.getNodeId()));
		} else {
			mediator.getPrePostOperations().postCreate(
				localTreeModel.findDisplayNode(childNode.getNodeId()));
		}
    }

    /**
     * Runs the move on the calling thread, using the stored drag pair.
     */
    public void moveNode() {
		moveNodeThread(dragSource, dropTarget);
    }


    void copyNode() {
		copyNodeThread(dragSource, dropTarget);
    }

    /**
     * Deep-copies dragSource under dropTarget. New instances and unsaved Node rows are built for
     * the whole subtree first. A stored procedure then inserts the copy's root, linked to the
     * first of its saved children, and the new subtree is broadcast root first.
     */
    private void copyNodeThread(DisplayTreeNode dragSource, DisplayTreeNode dropTarget) {
		currentOperation = "copy";
		String lockType = dbTTInterface.lock(true, dragSource, dropTarget);
		if (!lockOK(lockType)) {
			return;
		}
		System.out.println("Copy " + dragSource.nodeId + " under " + dropTarget.nodeId);
		System.out.println("   Copy " + dragSource.toString() + " under " + dropTarget.toString());

	        // One timestamp is shared by every instance and node in the copy.
	        Timestamp creationDate = new Timestamp((new Date()).getTime());

		// The copy root gets its new instance here, but its Node is left unsaved; the procedure
		// below inserts it.
		DisplayTreeNode baseCopyNode = createCopyDisplay(dragSource, creationDate);
		Node copyNode = createCopyNode(baseCopyNode, creationDate, null);

		// Passing copyNode as both current and base node marks it as the copy root, which
		// generateChildren doesn't save.
		generateChildren(dragSource, baseCopyNode, copyNode, creationDate, copyNode);

		Query query;
		if (mediator.isHistoryKept()) {
			// The fifth argument is the head of the copy root's child chain built by
			// generateChildren; it is null when the source has no children.
			query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.insert_node(?, ?, ?, ?, ?);END;")
				.setParameter(1, TTLib.getApplicationId())
				.setParameter(2, dropTarget.nodeId)
				.setParameter(3, baseCopyNode.oid)
				.setParameter(4, creationDate)
				.setParameter(5, copyNode.getFirstChild());

		    TTLib.executeUpdate(query);
	            Vector<int[]> nodeMappings = TTLib.getAllSessionUpdatedNodes();
	            dbTTInterface.updateNodes(nodeMappings);
	            TTLib.commitEntities();
		    updateNodeId(nodeMappings, dropTarget);
		} else { // no history being kept
			query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.insert_node_no_hist(?, ?, ?, ?, ?); END;")
		    .setParameter(1, TTLib.getApplicationId())
		    .setParameter(2, dropTarget.nodeId)
		    .setParameter(3, baseCopyNode.oid)
		    .setParameter(4, creationDate)
		    .setParameter(5, copyNode.getFirstChild());

			TTLib.executeUpdate(query);
			TTLib.commitEntities();
		}

		// The copy root's node id exists only after the procedure, so it is looked up by its new
		// oid under the drop target.
		Node newNode = TTLib.findNodeFromOid(baseCopyNode.oid, dropTarget.nodeId);
		baseCopyNode.nodeId = newNode.getNodeId();

	    // The copy root is appended as the drop target's last child, and its descendants follow so
	    // that each parent already exists when its children arrive.
	    dbTTInterface.copyNodeInto(baseCopyNode,
									dropTarget.nodeId,
									dropTarget.getChildCount());
		insertAllChildren(baseCopyNode, baseCopyNode.nodeId);

		dbTTInterface.send("done copy " + baseCopyNode.nodeId);
		dbTTInterface.lock(false, null, null);

		mediator.getPrePostOperations().postCopy(baseCopyNode);
    }

    /**
     * Creates and saves a new instance copied from sourceNode's, plus the attribute values a copy
     * should keep, and returns a copy of the display node that points at it. A fresh Instance is
     * filled field by field, so the entity just found is never modified.
     */
    private DisplayTreeNode createCopyDisplay(DisplayTreeNode sourceNode, Timestamp now) {
		DisplayTreeNode newNode = sourceNode.copyClone();

		Instance tempInstance = TTLib.em.find(Instance.class,
			new InstanceId(TTLib.applicationId, sourceNode.oid));
		// Creation date, status and comments copied here are overwritten below with the new
		// timestamp, "Active" and "Copy".
		Instance sourceInstance = new Instance();
		sourceInstance.setApplicationId(tempInstance.getApplicationId());
		sourceInstance.setTypeId(tempInstance.getTypeId());
		sourceInstance.setCreationDate(tempInstance.getCreationDate());
		sourceInstance.setStatus(tempInstance.getStatus());
		sourceInstance.setComments(tempInstance.getComments());
		sourceInstance.setOid(null);
		sourceInstance.setCreationDate(now);
		sourceInstance.setPreviousVersion(null); // don't reference the existing entity
			      // as the predecessor
		sourceInstance.setStatus("Active");
		sourceInstance.setComments("Copy");
		String instanceName = null;

		// If the type's validations contain "Unique", the copy can't reuse the name, so it gets
		// NEEDS_NAME plus a sequence number and is marked INVALID until renamed.
		String validations = mediator.getObjectType(sourceNode.typeId).getValidations();
		if (validations != null && validations.indexOf("Unique") >= 0) {
			// unique name required.  We can't let the user modify the name now, so we
			// give it a temp unique name using the sequence generator.
			instanceName = TTLib.NEEDS_NAME + getNextNewNameId();
			newNode.setInstanceName(instanceName);
			newNode.setDisplayString(instanceName);
			newNode.setNodeState(TTLib.NodeState.INVALID);
		} else { // The old name is fine.
			instanceName = tempInstance.getInstanceName();
		}

		sourceInstance.setInstanceName(instanceName);

		TTLib.addEntity(sourceInstance, true); // creates and assigns an oid
		newNode.oid = sourceInstance.getOid();

		List<InstanceAttributeValue> sourceAttributeValues =
			TTLib.getAttributeValuesForInstance(sourceNode.oid);
		// For each source value, a "Y" in copyWhenCloning copies it, otherwise a non-empty type
		// default replaces it, and otherwise it is dropped. For example, A (copy Y), B (default
		// "0") and C (neither) give A's value, B set to "0", and no C.
		for (InstanceAttributeValue iav : sourceAttributeValues) {
			AttributeInfo attributeInfo = getAttributeInfo(iav.getAttributeId(), sourceNode.typeId);
			InstanceAttributeValue newAttributeValue = null;
			if (attributeInfo.typeAttribute.getCopyWhenCloning().equals("Y")) {
				newAttributeValue = new InstanceAttributeValue(iav);
			} else if (attributeInfo.typeAttribute.getDefaultValue() != null &&
				attributeInfo.typeAttribute.getDefaultValue().length() > 0) {
				newAttributeValue = new InstanceAttributeValue(iav);
				newAttributeValue.setValue(attributeInfo.typeAttribute.getDefaultValue(),
					attributeInfo.attribute.getValueType());
			}
			if (newAttributeValue != null) {
				newAttributeValue.setOid(sourceInstance.getOid());
					TTLib.addEntity(newAttributeValue, false);
			}
		}
		TTLib.commitEntities();
		return newNode;
    }

	   /**
	    * Linear search of the object type's attribute infos; returns null when none has this
	    * attribute id.
	    */
	   AttributeInfo getAttributeInfo(int attributeId, int typeId) {
	       AttributeInfo[] info = AttributeInfo.getAttributeInfoByObjectType(typeId);
	       for (AttributeInfo ai : info) {
	           if (ai.attribute.getAttributeId().equals(attributeId)) {
	               return ai;
	           }
	       }
	       return null;
	    }

    /**
     * Copies sourceNode's children depth-first, chaining each copied Node to the one made before
     * it through its sibling id. A child is saved only after its own subtree is built, so its
     * firstChild is already set when the row is written.
     */
    private void generateChildren(DisplayTreeNode sourceNode, DisplayTreeNode copyDisplayNode,
	    	Node copyNode, Timestamp creationDate, Node baseCopyNode) {

        DisplayTreeNode childSourceNode, childCopyNode;
        Node childNode = null;

		// For children A, B and C: A has no sibling, B points to A, and C points to B and becomes
		// the first child, so the stored chain runs C, B, A.
		Integer previousSiblingId = null;

        for (int i = 0; i < sourceNode.getChildCount(); i++) {

            childSourceNode = (DisplayTreeNode) sourceNode.getChildAt(i);
	    	// Create a copy
            childCopyNode = createCopyDisplay(childSourceNode, creationDate);

            childNode = createCopyNode(childCopyNode, creationDate, previousSiblingId);
            // The recursive call saves childNode at its end, which is what gives childNode the
            // node id read just below.
            generateChildren(childSourceNode, childCopyNode, childNode, creationDate, baseCopyNode);
            copyDisplayNode.add(childCopyNode);

			// the last one created heads the sibling chain
			if (i == sourceNode.getChildCount() - 1) {
				copyNode.setFirstChild(childNode.getNodeId());
			}
	       	previousSiblingId = childNode.getNodeId();

        }

		if (copyNode != baseCopyNode) { // we don't save the root node of the copy
			TTLib.addEntity(copyNode, true);
		    copyDisplayNode.nodeId = copyNode.getNodeId();
		}
    }

    private Integer getNextNewNameId() {
	    return TTLib.getSequenceValue("TraceTree.New_Names_Seq");
	}

    /**
     * Builds an unsaved Node for a copied instance. Its node id is left null to be assigned on
     * save, and firstChild stays null until generateChildren sets it.
     */
    private Node createCopyNode(DisplayTreeNode displayTreeNode, Timestamp now, Integer siblingId) {
		Node node = new Node();

		node.setApplicationId(TTLib.getApplicationId());

		node.setNodeId(null);
		// The copied instance must already be saved so that this oid exists.
		node.setOid(displayTreeNode.oid);  // the display node's oid must already refer to
		// the new entity created in the database.
		node.setCreationDate(now);
		node.setRootNode(displayTreeNode.rootNode ? "Y" : "N");
		node.setFirstChild(null);
		node.setSibling((siblingId==null)? null : siblingId);
		return node;
    }

    /**
     * Moves dragSource under dropTarget with the lock held on both. Both data nodes are read
     * before the procedure because, with history, it can renumber them; the remappings are applied
     * so that the broadcast and the post hook use current ids.
     */
    public void moveNodeThread(DisplayTreeNode dragSource, DisplayTreeNode dropTarget) {
		currentOperation = "move";

		String lockType = dbTTInterface.lock(true, dragSource, dropTarget);
		if (!lockOK(lockType)) {
			return;
		}

		DataTreeNode dropDataNode = findDataNode(dropTarget.nodeId);
		DataTreeNode dragDataNode = findDataNode(dragSource.nodeId);

        Vector<int[]> nodeMappings;
		System.out.println("Move node " + dragSource.nodeId + " under node " + dropTarget.nodeId);
		System.out.println("   Source: " + dragSource + " Target: " + dropTarget);

		if (mediator.isHistoryKept()) {
			Query query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.move_node(?, ?, ?); END;")
	    		.setParameter(1, TTLib.getApplicationId())
	    		.setParameter(2, dragSource.nodeId)
	    		.setParameter(3, dropTarget.nodeId);

	    	TTLib.executeUpdate(query);

	    	// Remappings are read from the session before the context is cleared.
	    	nodeMappings = TTLib.getAllSessionUpdatedNodes();
	    	TTLib.em.clear();

	    	dbTTInterface.updateNodes(nodeMappings);
	    	updateNodeId(nodeMappings, dropDataNode);
	    	updateNodeId(nodeMappings, dragDataNode);
		}  else {
			Query query = TTLib.em.createNativeQuery("BEGIN tracetree.trace_tree.move_node_no_hist(?, ?, ?); END;")
			.setParameter(1, TTLib.getApplicationId())
			.setParameter(2, dragSource.nodeId)
			.setParameter(3, dropTarget.nodeId);

			TTLib.executeUpdate(query);
			TTLib.em.clear();
		}

		// Carries the dragged node's oid with its possibly renumbered node id and new parent.
		dbTTInterface.moveNode(dragDataNode.getNodeId(), dragDataNode.getOid(),
							dropDataNode.getNodeId());


		currentOperation = "move done";
		dbTTInterface.send("done move " + dropDataNode.getNodeId());
		dbTTInterface.lock(false, null, null);

		mediator.getPrePostOperations().postMove(
			localTreeModel.findDisplayNode(dropDataNode.getNodeId()));
    }

    /**
     * Pre-order broadcast of base's subtree: each child goes to index i under insertNodeId, and
     * then its own children go under it.
     */
    private void insertAllChildren(DisplayTreeNode base, int insertNodeId) {
    	DisplayTreeNode childDisplayNode;

    		for (int i = 0; i < base.getChildCount(); i++) {
    			childDisplayNode = (DisplayTreeNode)base.getChildAt(i);
    			dbTTInterface.copyNodeInto(childDisplayNode,
    						insertNodeId, i);
    			insertAllChildren(childDisplayNode, childDisplayNode.nodeId);
    		}
    }

    /**
     * Sends removals bottom-up from the last child backwards, so each node's descendants are
     * removed before the node itself.
     */
    private void removeAllChildren(DisplayTreeNode base) {
	DisplayTreeNode childNode;
	for (int i = base.getChildCount()-1; i >= 0; i--) {
	    childNode = (DisplayTreeNode)base.getChildAt(i);
	    removeAllChildren(childNode);
	    dbTTInterface.removeNodeFromParent(childNode.nodeId);
	}
    }

    //----------------------------------------------------------------
    //  Database Operations
    //----------------------------------------------------------------

    private DefaultTreeModel newModel(int oid) {

		DefaultTreeModel newModel = null;

		// The lock is held while the session tables are filled and read.
		String lockType = dbTTInterface.lock(true, null, null);
	    if (!lockOK(lockType)) {
			return null;
		}

		DataTreeNode rootNode;
		// we don't know which model this is, so we must populate the
		// tree from the database.
		// Go looking for the root node:
		Node treeNode = TTLib.locateRootNode();
		rootNode = findNode(treeNode.getNodeId());

		// The whole tree is loaded from the root, and the node for oid is picked out below.
		DefaultTreeModel dataTreeModel = populateTree(oid);
		if (dataTreeModel == null) {
			dbTTInterface.lock(false, null, null);
			return null;
		}

		// find the right node again - now the fully populated version
		rootNode = findDataNodeByOid(oid, dataTreeModel);
		if (rootNode == null) {
			dbTTInterface.lock(false, null, null);
			return null;
		}

		// The display tree is rooted at the first occurrence of oid, not at the database root.
		DisplayTreeNode newNode = new DisplayTreeNode(rootNode);
		createChildren(rootNode, newNode);

		newModel = new DefaultTreeModel(newNode);
	    dbTTInterface.lock(false, null, null);
		// Clears the persistence context once the build is done, so later finds reread from the
		// database.
		TTLib.em.clear();

		return newModel;
    }

    /**
     * Builds a fresh model for oid and swaps it for oldModel in the local model; if the build
     * fails, oldModel stays registered and null is returned.
     */
    public DefaultTreeModel replaceModel(int oid, DefaultTreeModel oldModel) {

		DefaultTreeModel newModel = newModel(oid);
		if (newModel == null) {
			return null;
		}
		localTreeModel.replaceTreeModel(newModel, oldModel);
		return newModel;
    }

    /** Builds display children under newNode from the children of
     * oldNode, recursively, keeping each level sorted by display string.
     */
    void createChildren(DataTreeNode oldNode, DisplayTreeNode newNode) {

		for (int i = 0; i < oldNode.getChildCount(); i++) {
	    	DataTreeNode baseChild = (DataTreeNode)oldNode.getChildAt(i);
	    	DisplayTreeNode newChild = new DisplayTreeNode(baseChild);
	    	int j;
	    	// Finds the first existing child whose string sorts after the new one, so equal
	    	// strings go after existing ones. With "Beta" and "Delta" present, "Carol" goes to
	    	// index 1 and "Gamma" to index 2, using case-sensitive String order.
	    	for (j = 0; j < newNode.getChildCount(); j ++) {
	        	DisplayTreeNode checkChild = (DisplayTreeNode)newNode.getChildAt(j);
	        	if (newChild.toString().compareTo(checkChild.toString()) < 0) {
		    		break;
		    	}
	    	}
	    	newNode.insert(newChild, j);
		    createChildren(baseChild, newChild);
		}
    }

    /**
     * The tree is always loaded from the database root. The oid only decides whether that root is
     * built complete, with instance and attribute values, or as a seed holding the oid.
     */
    DefaultTreeModel populateTree(int oid) {
		Node rootNodeObject = TTLib.locateRootNode();

		Instance rootInstance = TTLib.em.find(Instance.class,
			new InstanceId(TTLib.applicationId, rootNodeObject.getOid()));

		DataTreeNode rootNode;

		if (oid == rootInstance.getOid()) {
			rootNode = new DataTreeNode(rootInstance, rootNodeObject,
				TTLib.getAttributeValuesForInstance(oid), mediator);
		} else {
			rootNode = new DataTreeNode(oid, rootNodeObject.getNodeId(), mediator);
		}

	    DefaultTreeModel newModel = populateTreeByNode(rootNode);
		return newModel;
    }


    DefaultTreeModel populateTreeByNode(DataTreeNode rootNode) {

    	List<InstanceAttributeValue> instanceAttributeValues = null;
        DefaultTreeModel dataTreeModel = new DefaultTreeModel(rootNode);

	    // Fills the Session_Nodes table for the subtree under this node id; the three queries
	    // below read nodes, instances and attribute values through it.
	    TTLib.populateTree(rootNode.getNodeId());

	    List<Node>allNodes =
			(List<Node>) TTLib.em.createNativeQuery(
	    		"SELECT * FROM TraceTree.Session_Nodes ",
				Node.class).getResultList();

  	    List<Instance>allInstances =
	    	(List<Instance>) TTLib.em.createNativeQuery(
	    		"SELECT * FROM TraceTree.Instances WHERE oid IN (SELECT oid FROM TraceTree.Session_Nodes)"
				, Instance.class).getResultList();

  	    List<InstanceAttributeValue>allAttributeValues =
	    	(List<InstanceAttributeValue>) TTLib.em.createNativeQuery(
	    		"SELECT * FROM TraceTree.Instance_Attribute_Values WHERE oid IN (SELECT oid FROM TraceTree.Session_Nodes) ORDER BY oid, attribute_id"
			    , InstanceAttributeValue.class).getResultList();

		// Attribute values are grouped by oid. The 5.0 load factor allows up to five entries per
		// table slot before a rehash.
		Hashtable<Integer, List<InstanceAttributeValue>> attributes =
			new Hashtable<Integer, List<InstanceAttributeValue>> (allInstances.size(), 5.0F);

	    // Grouping depends on the ORDER BY oid: a new list starts each time the oid changes.
	    // Values for oids 3, 3 and 8 give two lists, {3: two values} and {8: one}.
	    int index = -1;
	    for (InstanceAttributeValue av : allAttributeValues) {
	    	if (index != av.getOid().intValue()) {
				instanceAttributeValues = new Vector<InstanceAttributeValue> (5, 5);
				attributes.put(av.getOid(), instanceAttributeValues);
		    	index = av.getOid();
			}
			instanceAttributeValues.add(av);
	    }

	    // Each slot matches a session node to its instance by linear scan; a node with no instance
	    // is logged and its slot stays null.
	    DataTreeNode[] allDataTreeNodes = new DataTreeNode[allNodes.size()];
	    int i = 0;
		boolean instanceSet;
	    for (Node node : allNodes) {
	    	instanceSet = false;

	    	for (Instance o : allInstances) {
		    	if (o.getOid().intValue() == node.getOid().intValue()) {
					allDataTreeNodes[i] = new DataTreeNode(o, node, null, mediator);
			    	instanceSet = true;
			    	break;
				}
			}
			if (!instanceSet) {
				System.out.println("Node missing an instance object.");
			} else {
		    	allDataTreeNodes[i]
		    	.setAttributeValues(attributes.get(allDataTreeNodes[i].getOid()));
			}
			i++;
	    }

	    // rootNode itself stays as passed in; only the loaded nodes are linked beneath it.
	    linkInChildren(rootNode, allDataTreeNodes);
	    return dataTreeModel;
    }

    /**
     * Follows node's firstChild and then each sibling id, inserting children in chain order, and
     * recurses into each child. One pass over the array can find several chained children, if the
     * later ones appear later in the array; the while loop makes further passes until the chain
     * ends.
     */
    private void linkInChildren(DataTreeNode node, DataTreeNode[] allNodes) {
		Integer nextNodeId = node.getNode().getFirstChild();
		if (nextNodeId == null) {
			return;
		}
		int count = 0;
		while (nextNodeId != null) {
			for (int i = 0; i < allNodes.length; i++) {
				if (allNodes[i].getNode().getNodeId().intValue() == nextNodeId.intValue()) {
					node.insert(allNodes[i], count);
		    		count++;
					nextNodeId = allNodes[i].getNode().getSibling();
					linkInChildren(allNodes[i], allNodes);
		    		if (nextNodeId == null) {
						break;
			    	}
				}
			}
		}
   }

    /**
     * The new child is broadcast through dbTTInterface at position count under the parent's node
     * id.
     */
    void insertNodeInto(DataTreeNode child, DataTreeNode parent, int count) {

        DisplayTreeNode childNode = new DisplayTreeNode(child);

        dbTTInterface.insertNodeInto(childNode, parent.getNodeId(), count);
    }

    /**
     * Reads the node and its instance fresh from the database and builds a detached DataTreeNode
     * with current attribute values; logs and returns null if either row is missing.
     */
    public DataTreeNode findDataNode(int nodeId) {

		Node treeNode = TTLib.em.find(Node.class, new NodeId(TTLib.applicationId, nodeId));
		if (treeNode == null) {
		    System.out.println("findDataNode failure 1: " + nodeId);
		    return null;
		}

		Instance instance = TTLib.em.find(Instance.class,
			new InstanceId(TTLib.applicationId, treeNode.getOid()));
		if (instance == null) {
		    System.out.println("findDataNode failure 2: " + nodeId);
		    return null;
		}

		return new DataTreeNode(instance, treeNode,
			TTLib.getAttributeValuesForInstance(instance.getOid()), mediator);
	}

	/**
	 * Does the same lookups as findDataNode, with the same log text and the same result.
	 */
	public DataTreeNode findNode(int nodeId) {

		Node treeNode = TTLib.em.find(Node.class, new NodeId(TTLib.applicationId, nodeId));
		if (treeNode == null) {
		    System.out.println("findDataNode failure 1: " + nodeId);
		    return null;
		}

		Instance instance = TTLib.em.find(Instance.class,
			new InstanceId(TTLib.applicationId, treeNode.getOid()));
		if (instance == null) {
		    System.out.println("findDataNode failure 2: " + nodeId);
		    return null;
		}

		return new DataTreeNode(instance, treeNode,
			TTLib.getAttributeValuesForInstance(instance.getOid()), mediator);
	}

	/**
	 * Every node in the model must be a DataTreeNode, because each is cast.
	 */
	public DataTreeNode findDataNodeByOid(int oid, DefaultTreeModel dataTreeModel) {
	
		// Must do this simply by looking for the first occurrence 
		// of that node.
	
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)dataTreeModel.getRoot();
	
	
		Enumeration e = root.breadthFirstEnumeration();
	
		while (e.hasMoreElements()) {
			DataTreeNode dataTreeNode = (DataTreeNode) e.nextElement();
			// Each node visited before the match gets the mediator set, not only the one returned.
			dataTreeNode.mediator = mediator;
			if (dataTreeNode.getOid().intValue() == oid) {
				return dataTreeNode;
			}
		}
	
		return null;
	
	
    }

    //============================================
    // simple local (direct call) methods
    //============================================

    void expandPath(TreePath path) {
	localTreeModel.expandPath(path);
    }

    void closeView(DefaultTreeModel treeModel) {
	localTreeModel.closeView(treeModel);
    }

	/**
	 * Counterpart to the registration done in the constructor.
	 */
	public void close() {
    	dbTTInterface.unregister();
    }

    boolean isARoot(int nodeId) {
	return localTreeModel.isARoot(nodeId);
    }


    public void checkLocking() {
	dbTTInterface.checkLocking();
    }
}
