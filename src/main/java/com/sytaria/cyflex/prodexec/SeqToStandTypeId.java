package com.sytaria.cyflex.prodexec;

import java.io.Serializable;
import java.util.Objects;

/**
 * ID class for sequence to stand type mapping.
 */
public class SeqToStandTypeId implements Serializable 
{
	/**
	 * No argument constructor.
	 */
	public SeqToStandTypeId()
	{}
	/**
	 * Initializing constructor.
	 * @param sequenceName the name of the sequence.
	 * @param standTypeId the type of the stand to which the sequence is mapped.
	 * @param applicationId the application the mapping belongs to.
	 */
	public SeqToStandTypeId( String sequenceName, Integer standTypeId, Integer applicationId )
	{
		// The constructor takes the sequence name first; fields may be assigned in any order.
		this.standTypeId = standTypeId;
		this.sequenceName = sequenceName;
		this.applicationId = applicationId;
	}
	/**
	 * Get the sequence name for the mapping.
	 * @return the sequence name
	 */
	public String getSequenceName() { return sequenceName; }
	/**
	 * Set the sequence name for the mapping.
	 * @param sequenceName the sequence name to set
	 */
	public void setSequenceName( String sequenceName ) { this.sequenceName = sequenceName; }
	/**
	 * @return the standTypeId
	 */
	public Integer getStandTypeId() { return standTypeId; }
	/**
	 * @param standTypeId the standTypeId to set
	 */
	public void setStandTypeId(Integer standTypeId) { this.standTypeId = standTypeId; }
	/**
	 * @return the applicationId
	 */
	public Integer getApplicationId() { return applicationId; }
	/**
	 * @param applicationId the applicationId to set
	 */
	public void setApplicationId(Integer applicationId) { this.applicationId = applicationId; }
	@Override
	public boolean equals( Object o )
	{
		// A null argument fails the instanceof test, so equals returns false for it.
		if ( !( o instanceof SeqToStandTypeId ) ) return false;
		
		SeqToStandTypeId stst = (SeqToStandTypeId)o;
		// The two Integer ids go through Objects.equals, which treats two nulls as equal.
		return ( stst.sequenceName.equals( sequenceName ) &&
				 Objects.equals( stst.standTypeId, standTypeId ) &&
				 Objects.equals( stst.applicationId, applicationId ) );
	}
	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, so equal keys hash alike. Example: applicationId 3
		// and standTypeId 12 give 300 + 12 plus the name's hash; int overflow just wraps.
		return applicationId * 100 + sequenceName.hashCode() + standTypeId;
	}
	private String  sequenceName;
	private Integer standTypeId;
	private Integer applicationId;
}
