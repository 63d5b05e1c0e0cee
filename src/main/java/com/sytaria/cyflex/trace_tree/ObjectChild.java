package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/** 
   This table determines which object types may have other types
   of objects as children.<br><br>
   
   <table>
   <tr>
   <td>APPLICATION_ID</td>
   <td>Determines the application in which this coexists.</td>
   </tr>
   <tr>
   <td>PARENT</td>
   <td>The ID of the parent object type.</td>
   </tr>
   <tr>
   <td>CHILD</td>
   <td>The ID of the object type that may be a child of the parent type.</td>
   </tr>
   <tr>
   <td>REQUIRED_CHILDREN</td>
   <td>Number of required children of this type.</td>
   </tr>
   <tr>
   <td>OPTIONAL_CHILDREN</td>
   <td>Number of optional children of this type.</td>
   </tr>
   <tr>
   <td>CHILD_MAY_MOVE</td>
   <td>Flag telling whether the child may move.</td>
   </tr>
   </table>
   
   <br><br>
Parent, child and application id make up the primary key.
*/
@Entity
@Table(name = "OBJECT_CHILDREN", schema = "TRACETREE")   
@IdClass(com.sytaria.cyflex.trace_tree.ObjectChildId.class)
@NamedQueries( {
    // Matches a type on either side, so any mapping that involves the type is counted.
    @NamedQuery( name = "countObjectTypeChildren", query = "SELECT COUNT(v) FROM ObjectChild v WHERE v.parent = :typeId  OR  v.child = :typeId" ),
    @NamedQuery( name = "allObjectChildren", query = "SELECT v FROM ObjectChild v ORDER BY v.parent, v.child" ),
    @NamedQuery( name = "countObjectChildren", query = "SELECT count(v) FROM ObjectChild v WHERE v.parent = :parent  and  v.child = :child" ),
    @NamedQuery( name = "deleteObjectChildren", query = "DELETE FROM ObjectChild v WHERE v.applicationId = :applicationId  " )
} )

@NamedNativeQueries(
{ 
	// Positional parameters: the first is the target application id and the second is the source
	// application id.
	@NamedNativeQuery( 
	name = "cloneObjectChildren",
	query = "INSERT INTO Object_Children (application_id, parent, child, required_children, optional_children, child_may_move) SELECT ?, parent, child, required_children, optional_children, child_may_move FROM Object_Children WHERE application_id = ?"
	)  
}
)
public class ObjectChild implements Serializable {

	/** The application id enables the database to contain multiple applications. */
	@Column(name = "APPLICATION_ID")
	@Id
	private Integer applicationId = TTLib.applicationId ;

	/** Unique ID of the parent object type. */
    @Column(name = "PARENT")
	@Id
	private Integer parent;

	/** The unique ID of the child object type. */
	@Column(name = "CHILD")
	@Id
	private Integer child;

	/** Number of required children of this type. */

	@Column(name = "REQUIRED_CHILDREN")
	private Integer requiredChildren;

	/** Number of optional children of this type. */
    @Column(name = "OPTIONAL_CHILDREN")
	private Integer optionalChildren;

	// Unlike the string setters in ObjectAttribute, setChildMayMove makes no length check.
	@Column(name = "CHILD_MAY_MOVE")
	private String childMayMove;

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}
	
    public Integer getApplicationId() {
		return applicationId;
	}

	public void setChildMayMove(String childMayMove) {
		this.childMayMove = childMayMove;
	}

	public String getChildMayMove() {
		return childMayMove;
	}

	
	public void setParent(Integer parent) {
		this.parent = parent;
	}

	public Integer getParent() {
		return parent;
	}
    
	public void setChild(Integer child) {
		this.child = child;
	}

	public Integer getChild() {
		return child;
	}

	
	public void setRequiredChildren(Integer requiredChildren) {
		this.requiredChildren = requiredChildren;
	}

	public Integer getRequiredChildren() {
		return requiredChildren;
	}

	public void setOptionalChildren(Integer optionalChildren) {
		this.optionalChildren = optionalChildren;
	}

	public Integer getOptionalChildren() {
		return optionalChildren;
	}
    
    /** This function combines the optional and required children to
		form the result. If both are null then it returns null.
		@return The maximum number of children allowed for this type of pair. */
    public Integer getMaximumChildren() {
		// Null is returned only when both counts are null. A single null counts as zero, so
		// required 2 and optional null give 2, and required 2 and optional 3 give 5. The int sum
		// wraps if the counts are very large.
		if ( ( optionalChildren == null) && ( requiredChildren == null ) ) {
			return( null );
		}

		int max = 0;
		if ( optionalChildren != null ) {
			max += optionalChildren.intValue();
		}
		if ( requiredChildren != null ) {
			max += requiredChildren.intValue();
		}
		return( max );
    }
	
}
