package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

/**
 * Composite key of application, type id and attribute id, used with em.find to look up an
 * ObjectTypeAttribute.
 */
public class ObjectTypeAttributeId implements Serializable {

	private Integer applicationId;
	private Integer typeId;
	private Integer attributeId;

	public ObjectTypeAttributeId() {
		super();
	}

	public ObjectTypeAttributeId(Integer applicationId, Integer typeId, Integer attributeId) {
		this.applicationId = applicationId;
		this.typeId = typeId;
		this.attributeId = attributeId;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public Integer getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}
}
