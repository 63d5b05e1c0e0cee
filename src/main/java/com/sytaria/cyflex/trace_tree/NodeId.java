package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NodeId)) {
			return false;
		}
		NodeId other = (NodeId) o;
		return Objects.equals(applicationId, other.applicationId) && Objects.equals(nodeId, other.nodeId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(applicationId, nodeId);
	}
}
