/*
 * Composite key for SessionNode, named by its IdClass annotation, with an application id and node
 * id mirroring that entity's two Id fields; keys are equal when both values match.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

public class SessionNodeId implements Serializable {

	private Integer applicationId;

	private Integer nodeId;

	/**
	 * JPA needs this no-argument constructor so it can create a key before filling its fields.
	 */
	public SessionNodeId() {
		super();
	}

	public SessionNodeId(Integer applicationId, Integer nodeId) {
		this.applicationId = applicationId;
		this.nodeId = nodeId;
	}

	/**
	 * @return the applicationId
	 */
	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return the nodeId
	 */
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
		if (!(o instanceof SessionNodeId)) {
			return false;
		}
		SessionNodeId other = (SessionNodeId) o;
		// Objects.equals treats two nulls as equal, so keys with the same field left null can
		// still match.
		return Objects.equals(applicationId, other.applicationId) && Objects.equals(nodeId, other.nodeId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys always give equal hash
		// codes.
		return Objects.hash(applicationId, nodeId);
	}

}
