/*
 * Pairs an application id with a type id; both may be null, and two keys match only when both
 * fields match.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of application and type id, used with em.find to look up an ObjectType.
 */
public class ObjectTypeId implements Serializable {

	private Integer applicationId;
	private Integer typeId;
	
	/**
	 * Leaves both fields null until the setters fill them in.
	 */
	public ObjectTypeId(){
		super();
	}

	public ObjectTypeId( Integer applicationId, Integer typeId){
		this.applicationId = applicationId;
		this.typeId = typeId;
		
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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ObjectTypeId)) {
			return false;
		}
		ObjectTypeId other = (ObjectTypeId) o;
		// Objects.equals treats null as equal only to null, so a key missing its application id
		// never matches a complete one.
		return Objects.equals(applicationId, other.applicationId)
				&& Objects.equals(typeId, other.typeId);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal keys always hash alike.
		return Objects.hash(applicationId, typeId);
	}
	

}
