/*
 * Two-part key (applicationId, oid) that Instance names through @IdClass; the same oid under two
 * application ids, as cloneInstances leaves it, gives two distinct keys.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Objects;

public class InstanceId implements Serializable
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

  /**
   * Objects.equals counts null as equal to null, so two keys that both lack an oid match.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if (!(o instanceof InstanceId))
      return false;
    InstanceId other = (InstanceId) o;
    return Objects.equals(applicationId, other.applicationId) && Objects.equals(oid, other.oid);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(applicationId, oid);
  }
}
