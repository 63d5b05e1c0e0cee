/*
 * Maps one row of TRACETREE.INSTANCES as a JPA entity whose key is the pair of application id and
 * oid, with oid drawn from a database sequence. The named queries count, list and delete rows of
 * one application, and cloneActiveInstances selects an application's instances whose oid appears
 * in any SessionNode. The native cloneInstances copies every row of one application under another
 * application id in a single INSERT ... SELECT. The string setters enforce column limits and throw
 * IllegalArgumentException before anything is stored.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

/**
 * Instance corresponds one-to-one with an entry in the INSTANCES table.
 */
@Entity
@Table(name="INSTANCES", schema="TRACETREE")
@IdClass(InstanceId.class)
@NamedQueries({
// Each JPQL query here filters by the named parameter applicationId, so rows of other applications
// are never counted, returned or deleted.
@NamedQuery(name="countInstances", query="SELECT count(v) FROM Instance v WHERE v.applicationId = :applicationId"),
@NamedQuery(name="getInstancesForObjectType", query="SELECT v FROM Instance v WHERE v.applicationId = :applicationId and v.typeId = :typeId"),
@NamedQuery(name="countInstancesForObjectType", query="SELECT count(v) FROM Instance v WHERE v.applicationId = :applicationId and v.typeId = :typeId"),
@NamedQuery(name="cloneActiveInstances", query="SELECT v FROM Instance v WHERE v.applicationId = :applicationId " +
		" AND v.oid IN (SELECT w.oid FROM SessionNode w)"),
@NamedQuery(name="deleteInstances", query="DELETE FROM Instance v WHERE v.applicationId = :applicationId  ")
})
@NamedNativeQueries({
// These native queries use positional parameters: getInstanceDateRange returns the earliest and
// latest creation date for one application, and in cloneInstances the first parameter is the new
// application id and the second is the source application whose rows are copied, keeping each oid.
@NamedNativeQuery(name="getInstanceDateRange", query="SELECT min(creation_Date), max(creation_Date) FROM Instances WHERE application_Id = ?"),
@NamedNativeQuery(name="cloneInstances", query="INSERT INTO Instances " +
		"(application_id, oid, type_id, creation_date, instance_name, previous_version, status, comments) " +
		"SELECT ?, oid, type_id, creation_date, instance_name, previous_version, status, comments FROM Instances " +
		"WHERE application_id = ?")
})
public class Instance implements Serializable
{
  // Part of the composite key together with oid, matched by InstanceId.
  @Column(name="APPLICATION_ID")
  @Id
  private Integer applicationId;

  // allocationSize 1 makes the provider take one sequence value per inserted row.
  @Column(name="OID")
  @Id
  @SequenceGenerator(name="InstanceGen", sequenceName="TRACETREE.INSTANCES_SEQ", allocationSize=1)
  @GeneratedValue(generator="InstanceGen")
  private Integer oid;

  @Column(name="TYPE_ID")
  private Integer typeId;

  @Column(name="CREATION_DATE")
  private Timestamp creationDate;

  @Column(name="INSTANCE_NAME")
  private String instanceName;

  @Column(name="PREVIOUS_VERSION")
  private Integer previousVersion;

  @Column(name="STATUS")
  private String status;

  @Column(name="COMMENTS")
  private String comments;

  // The new object takes TTLib.applicationId and is stamped with the current time to the
  // millisecond.
  public Instance()
  {
  	applicationId = TTLib.applicationId;
  	creationDate = new Timestamp(new Date().getTime());
  }

/**
 * Clone constructor
 * @param source
 */
	public Instance(Instance source)
	{
		// A field-by-field shallow copy: the copy and the source share the same mutable Timestamp
		// object for creationDate.
		this.applicationId = source.applicationId;
		this.oid = source.oid;
		this.typeId = source.typeId;
		this.creationDate = source.creationDate;
		this.instanceName = source.instanceName;
		this.previousVersion = source.previousVersion;
		this.status = source.status;
		this.comments = source.comments;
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

  public void setTypeId(Integer typeId)
  {
    this.typeId = typeId;
  }

  public Integer getTypeId()
  {
    return typeId;
  }

  public void setCreationDate(Timestamp creationDate)
  {
    this.creationDate = creationDate;
  }

  public Timestamp getCreationDate()
  {
    return creationDate;
  }

  public void setInstanceName(String instanceName)
  {
    // Null skips the check; a value longer than 60 characters throws before assignment, leaving
    // the old name in place, so 60 characters pass and 61 throw.
    if (instanceName != null)
    {
      if (instanceName.length() > getInstanceNameLength())
      {
        throw new IllegalArgumentException("String value too long: INSTANCE_NAME");
      }
    }

    this.instanceName = instanceName;
  }

  public String getInstanceName()
  {
    return instanceName;
  }

  // Static so callers can check a length before calling the setter.
  public static int getInstanceNameLength()
  {
    return 60;
  }

  public void setPreviousVersion(Integer previousVersion)
  {
    this.previousVersion = previousVersion;
  }

  public Integer getPreviousVersion()
  {
    return previousVersion;
  }

  public void setStatus(String status)
  {
    if (status != null)
    {
      // The limit is 12 characters; 13 throw.
      if (status.length() > getStatusLength())
      {
        throw new IllegalArgumentException("String value too long: STATUS");
      }
    }

    this.status = status;
  }

  public String getStatus()
  {
    return status;
  }

  public static int getStatusLength()
  {
    return 12;
  }

  public void setComments(String comments)
  {
    if (comments != null)
    {
      // The limit is 80 characters; 81 throw.
      if (comments.length() > getCommentsLength())
      {
        throw new IllegalArgumentException("String value too long: COMMENTS");
      }
    }

    this.comments = comments;
  }

  public String getComments()
  {
    return comments;
  }

  public static int getCommentsLength()
  {
    return 80;
  }
  @Override
  public String toString()
  {
  	// Returns null when no name has been set.
  	return instanceName;
  }
}
