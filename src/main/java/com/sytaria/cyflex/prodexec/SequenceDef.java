/*
 * JPA entity for one row of the PRODEXEC.SEQUENCEDEF table, keyed by a generated sequence id, with
 * a name and revision, four handler step ids plus a post-sequence step id, flags and a display
 * path. Each string setter rejects a value longer than its column limit, and the static length
 * getters expose those same limits so forms can cap input before it reaches the entity. The named
 * queries declared here are run by other classes, for example SequenceDefSpecComponent, to list
 * sequences and to count duplicates or references before an add, save or delete.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * The SequenceDef class specifies the entity that matches the SEQUENCEDEF table
 * in the database for sequences. 
 */
@Entity
@Table( name="SEQUENCEDEF", schema = "PRODEXEC" )
@NamedQueries
({
	// Keeps only sequences mapped to the given stand type through SeqToStandType and to the given
	// model through ModelSequenceMap, whose active and released flags are both 'Y', ordered by
	// name.
	@NamedQuery( name="operatorSequences", query="SELECT v FROM SequenceDef v WHERE v.sequenceName IN ( SELECT w.sequenceName FROM SeqToStandType w WHERE w.sequenceName = v.sequenceName AND w.standTypeId = :standTypeId) AND v.sequenceName IN (SELECT x.sequenceName FROM ModelSequenceMap x WHERE x.modelId = :modelId) AND v.active = 'Y'  AND  v.released = 'Y'ORDER BY v.sequenceName" ),
	@NamedQuery( name="allSequences", query="SELECT v FROM SequenceDef v ORDER BY v.sequenceName" ),
	@NamedQuery( name="countSequences", query="SELECT count(v) FROM SequenceDef v WHERE v.sequenceName = :name AND v.sequenceRevision = :revision" ),
	@NamedQuery( name="countOtherSequences", query="SELECT count(v) FROM SequenceDef v WHERE v.sequenceName = :name AND v.sequenceRevision = :revision AND v.sequenceId <> :sequenceId" ),
	@NamedQuery( name="countSequenceStepReferences", query="SELECT count(v) FROM SequenceDef v WHERE v.suspendStep = :stepId OR v.terminateStep = :stepId  OR v.abortStep = :stepId  OR v.resumeStep = :stepId" ),
	@NamedQuery( name="populateSequenceList", query="SELECT distinct v.sequenceName FROM SequenceDef v ORDER BY v.sequenceName" ) 
})
public class SequenceDef implements Serializable
{
   /**
	 * Default constructor. 
	 */
	public SequenceDef()
	{
	}

	public void setSequenceId( Integer seqId )
   {
      this.sequenceId = seqId;
   }

   public Integer getSequenceId()
   {
      return this.sequenceId;
   }

	public void setApplicationId( Integer id )
	{
	this.applicationId = id;
	}

	public Integer getApplicationId()
	{
		return this.applicationId;
	}

   public void setSequenceName( String name )
   {
   	// Null passes the check; a 51-character name throws before assignment, so the field keeps its
   	// previous value.
   	if ( (name != null) && (name.length() > getSequenceNameLength()) ) {
   		throw new IllegalArgumentException( "String value too long: SEQUENCENAME" );
   	}
      this.sequenceName = name;
   }

   public String getSequenceName()
   {
      return this.sequenceName;
   }

   // Static so the form can set its field's maximum length without an entity instance.
   public static int getSequenceNameLength()
   {
   	return 50;
   }

   public void setSequenceRevision( Integer rev )
   {
      this.sequenceRevision = rev;
   }

   public Integer getSequenceRevision()
   {
      return this.sequenceRevision;
   }

   public void setRqmtsCrossRef( String rqmtsCrossRef )
   {
   	// Same rule as the name setter, with a 200-character limit.
   	if ( (rqmtsCrossRef != null) && (rqmtsCrossRef.length() > getRqmtsCrossRefLength()) ) {
   		throw new IllegalArgumentException( "String value too long: RQMTSCROSSREF" );
   	}
      this.rqmtsCrossRef = rqmtsCrossRef;
   }

   public String getRqmtsCrossRef()
   {
      return this.rqmtsCrossRef;
   }

   public static int getRqmtsCrossRefLength()
   {
   	return 200;
   }

   public void setNotes( String notes )
   {
   	// Same rule, 500-character limit.
   	if ( (notes != null) && (notes.length() > getNotesLength()) ) {
   		throw new IllegalArgumentException( "String value too long: NOTES" );
   	}
      this.notes = notes;
   }

   public String getNotes()
   {
      return this.notes;
   }

   public static int getNotesLength()
   {
   	return 500;
   }
   
   public void setSuspendStep( Integer step )
   {
      this.suspendStep = step;
   }

   public Integer getSuspendStep()
   {
      return this.suspendStep;
   }

   public void setTerminateStep( Integer step )
   {
      this.terminateStep = step;
   }

   public Integer getTerminateStep()
   {
      return this.terminateStep;
   }

   public void setAbortStep( Integer step )
   {
      this.abortStep = step;
   }

   public Integer getAbortStep()
   {
      return this.abortStep;
   }

   public void setResumeStep( Integer step )
   {
      this.resumeStep = step;
   }

   public Integer getResumeStep()
   {
      return this.resumeStep;
   }

   public void setReleased( String value )
   {
   	// One character fits the 'Y' flag that operatorSequences tests; an empty string also passes
   	// this check.
   	if ( (value != null) && (value.length() > getReleasedLength()) ) {
   		throw new IllegalArgumentException( "String value too long: RELEASED" );
   	}
      this.released = value;
   }

   public String getReleased()
   {
      return this.released;
   }

   public static int getReleasedLength()
   {
   	return 1;
   }

   public void setActive( String value )
   {
   	if ( (value != null) && (value.length() > getActiveLength()) ) {
   		throw new IllegalArgumentException( "String value too long: ACTIVE" );
   	}
      this.active = value;
   }

   public String getActive()
   {
      return this.active;
   }

   public static int getActiveLength()
   {
   	return 1;
   }

   public void setDisplayPath( String value )
   {
   	// Same rule, 80-character limit.
   	if ( (value != null) && (value.length() > getDisplayPathLength()) ) {
   		throw new IllegalArgumentException( "String value too long: DISPLAYPATH" );
   	}
      this.displayPath = value;
   }

   public String getDisplayPath()
   {
      return this.displayPath;
   }

   public static int getDisplayPathLength()
   {
   	return 80;
   }
   
   public void setPostSequenceStep( Integer step )
   {
      this.postSequenceStep = step;
   }

   public Integer getPostSequenceStep()
   {
      return this.postSequenceStep;
   }

   @Override
   public String toString()
   {
   	// Yields, for example, "Start / 3"; a null name or revision prints as "null".
   	return sequenceName + " / " + sequenceRevision;
   }


	// The generator draws from a database sequence with allocationSize 1, so each persisted row
	// takes the next value and no block of ids is reserved.
	@Id
	@Column(name="SEQUENCEID")
	@SequenceGenerator(name="SequenceDefGen", sequenceName="PRODEXEC.BASESEQUENCEDEF_SEQUENCEID_SEQ", allocationSize=1)
	@GeneratedValue(generator="SequenceDefGen" )
   private Integer       sequenceId;

   // Filled from ProdExecLib.getApplicationId() when the spec component populates the entity, not
   // from user input.
   @Column(name="APPLICATIONID")
   private Integer       applicationId;

   @Column(name="SEQUENCENAME")
   private String        sequenceName;

   @Column(name="SEQUENCEREVISION")
   private Integer       sequenceRevision;

   @Column(name="RQMTSCROSSREF")
   private String        rqmtsCrossRef;

   @Column(name="NOTES")
   private String        notes;

   // Holds a step record id, converted to and from the form's list value by the spec component, so
   // it may be null when no step is chosen.
   @Column(name="SUSPENDSTEP")
   private Integer       suspendStep;

   @Column(name="TERMINATESTEP")
   private Integer       terminateStep;

   @Column(name="ABORTSTEP")
   private Integer       abortStep;

   @Column(name="RESUMESTEP")
   private Integer       resumeStep;
   
   @Column(name="RELEASED")
   private String released;

   @Column(name="ACTIVE")
   private String active;

   @Column(name="DISPLAYPATH")
   private String displayPath;
   
   @Column(name="POSTSEQUENCESTEP")
   private Integer postSequenceStep;

}
