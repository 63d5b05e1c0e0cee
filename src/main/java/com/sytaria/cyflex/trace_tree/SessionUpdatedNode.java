package com.sytaria.cyflex.trace_tree;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * This maps old node ids to new ones.
 */
@Entity
@Table(name = "SESSION_UPDATED_NODES")
public class SessionUpdatedNode {

	/**
	 * The old node id is the primary key, so each old id maps to exactly one new id. No schema is
	 * named, so the default one applies.
	 */
	@Column(name = "OLD_NODE_ID")
	@Id
	private Integer oldNodeId;
	
	@Column(name = "NEW_NODE_ID")
	private Integer newNodeId;

	/**
	 * @return the oldNodeId
	 */
	public Integer getOldNodeId() {
		return oldNodeId;
	}

	/**
	 * @param oldNodeId the oldNodeId to set
	 */
	public void setOldNodeId(Integer oldNodeId) {
		this.oldNodeId = oldNodeId;
	}

	/**
	 * @return the newNodeId
	 */
	public Integer getNewNodeId() {
		return newNodeId;
	}

	/**
	 * @param newNodeId the newNodeId to set
	 */
	public void setNewNodeId(Integer newNodeId) {
		this.newNodeId = newNodeId;
	}

}
