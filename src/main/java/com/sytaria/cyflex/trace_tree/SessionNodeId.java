package com.sytaria.cyflex.trace_tree;

public class SessionNodeId {

	private Integer applicationId;

	private Integer nodeId;

	/**
	 * @return the applicationId
	 */
	public Integer getApplicationId() {
		return applicationId;
	}

	/**
	 * @return the nodeId
	 */
	public Integer getNodeId() {
		return nodeId;
	}

}
