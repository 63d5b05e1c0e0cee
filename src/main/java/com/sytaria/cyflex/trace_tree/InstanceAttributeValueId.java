/*
 * Four-part key (applicationId, oid, attributeId, occurrance) that InstanceAttributeValue names
 * through @IdClass, so the persistence provider builds and compares these objects when it finds
 * rows. Two keys match only when all four parts are equal, with null equal to null.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

public class InstanceAttributeValueId implements Serializable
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

  /**
   * A null argument fails the instanceof test and gives false.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (!(o instanceof InstanceAttributeValueId))
      return false;
    InstanceAttributeValueId other = (InstanceAttributeValueId) o;
    return Objects.equals(applicationId, other.applicationId)
        && Objects.equals(oid, other.oid)
        && Objects.equals(attributeId, other.attributeId)
        && Objects.equals(occurrance, other.occurrance);
  }

  /**
   * Uses the same four parts as equals, so equal keys hash alike.
   */
  @Override
  public int hashCode()
  {
    return Objects.hash(applicationId, oid, attributeId, occurrance);
  }

}
