package com.sytaria.cyflex.trace_tree;

/**
 * Composite key of application and node id, used with em.find to look up a Node. It is the same key
 * as a SessionNode's, so its fields, equals and hashCode are SessionNodeId's.
 */
public class NodeId extends SessionNodeId {

	public NodeId() {
		super();
	}

	public NodeId(Integer applicationId, Integer nodeId) {
		super(applicationId, nodeId);
	}
}
