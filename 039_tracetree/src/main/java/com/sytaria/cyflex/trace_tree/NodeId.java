package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

/**
 * Composite key of application and node id, used with em.find to look up a Node.
 */
public class NodeId implements Serializable {

	private Integer applicationId;
	private Integer nodeId;

	public NodeId() {
		super();
	}

	public NodeId(Integer applicationId, Integer nodeId) {
		this.applicationId = applicationId;
		this.nodeId = nodeId;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getNodeId() {
		return nodeId;
	}

	public void setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
	}
}
