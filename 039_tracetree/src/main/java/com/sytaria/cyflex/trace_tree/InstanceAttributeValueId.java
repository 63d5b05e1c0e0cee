package com.sytaria.cyflex.trace_tree;

public class InstanceAttributeValueId
{
  private Integer applicationId;
  private Integer oid;
  private Integer attributeId;
  private Integer occurrance;

  public InstanceAttributeValueId()
  {
    super();
  }

  public InstanceAttributeValueId(Integer applicationId, Integer oid, Integer attributeId, Integer occurrance)
  {
    this.applicationId = applicationId;
    this.oid = oid;
    this.attributeId = attributeId;
    this.occurrance = occurrance;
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

  public void setOccurrance(Integer occurrance)
  {
    this.occurrance = occurrance;
  }

  public Integer getOccurrance()
  {
    return occurrance;
  }

  public void setAttributeId(Integer attributeId)
  {
    this.attributeId = attributeId;
  }

  public Integer getAttributeId()
  {
    return attributeId;
  }

}
