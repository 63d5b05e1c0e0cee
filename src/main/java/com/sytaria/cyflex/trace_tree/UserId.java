/*
 * Composite primary key class for User, holding the same two fields as its @Id members. Two keys
 * are equal only when both parts match; a null part equals only another null.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

/**
 * JPA requires id classes to be Serializable and to define equals and hashCode over every key
 * field.
 */
public class UserId implements Serializable
{
	private Integer applicationId;
	private Integer userId;

	/**
	 * No-argument constructor used by JPA when it builds keys.
	 */
	public UserId() { }
	public UserId( Integer applicationId, Integer userId )
	{
		this.applicationId = applicationId;
		this.userId = userId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public Integer getApplicationId() {
		return applicationId;
	}


	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getUserId() {
		return userId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UserId))
			return false;
		UserId other = (UserId) o;
		// Field order does not matter here, but it must stay the same as the order used in
		// hashCode.
		return Objects.equals(applicationId, other.applicationId) && Objects.equals(userId, other.userId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(applicationId, userId);
	}

}
