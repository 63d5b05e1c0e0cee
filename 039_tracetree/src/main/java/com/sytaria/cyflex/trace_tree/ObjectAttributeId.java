package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

/**
 * Composite key of application and attribute id, used with em.find to look up an ObjectAttribute.
 */
public class ObjectAttributeId implements Serializable {

	private Integer applicationId;
	private Integer attributeId;

	public ObjectAttributeId() {
		super();
	}

	public ObjectAttributeId(Integer applicationId, Integer attributeId) {
		this.applicationId = applicationId;
		this.attributeId = attributeId;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}
}
