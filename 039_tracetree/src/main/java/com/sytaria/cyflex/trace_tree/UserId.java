package com.sytaria.cyflex.trace_tree;

public class UserId 
{
	private Integer applicationId;
	private Integer userId;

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

}
