/*
 * Holds the three key parts as Integer fields, set by the constructor or the setters; equals and
 * hashCode read all three, so keys that differ in any one part are unequal.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Classes must match exactly, so an instance of a subclass never equals this key.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ObjectTypeAttributeId other = (ObjectTypeAttributeId) o;
		// All three parts must match, and Objects.equals counts two nulls as equal.
		return Objects.equals(applicationId, other.applicationId)
				&& Objects.equals(typeId, other.typeId)
				&& Objects.equals(attributeId, other.attributeId);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal keys always get the same
		// hash.
		return Objects.hash(applicationId, typeId, attributeId);
	}
}
