package com.sytaria.cyflex.trace_tree;

public class InstanceId
{
  Integer applicationId;
  Integer oid;

  public InstanceId()
  {
    super();
  }

public InstanceId(Integer applicationId, Integer oid)
{
  this.applicationId = applicationId;
  this.oid = oid;
}

  public void setApplicationId(Integer applicationId)
  {
    this.applicationId = applicationId;
  }

  public Integer getApplicationId()
  {
    return applicationId;
  }

  public void setOid(Integer oid)
  {
    this.oid = oid;
  }

  public Integer getOid()
  {
    return oid;
  }
}
