/*
 * Holds the two key parts as Integer fields, set by the constructor or the setters; equals and
 * hashCode read the same two fields, so keys with the same ids compare equal.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Classes must match exactly, so an instance of a subclass never equals this key.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ObjectAttributeId other = (ObjectAttributeId) o;
		// Objects.equals counts two null ids as equal, so two keys whose ids are both unset match
		// each other.
		return Objects.equals(applicationId, other.applicationId)
				&& Objects.equals(attributeId, other.attributeId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(applicationId, attributeId);
	}
}
