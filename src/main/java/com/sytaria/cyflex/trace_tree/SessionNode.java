package com.sytaria.cyflex.trace_tree;

import java.sql.Timestamp;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

/**
 * This is like the {@link Node} for inclusion in a session.
 */
@Entity
@NamedQueries({ @NamedQuery(name = "countSessionNodes", query = "SELECT count(v) FROM SessionNode v") })
@Table(name = "SESSION_NODES", schema = "TRACETREE")
@IdClass(SessionNodeId.class)
public class SessionNode {

	// applicationId and nodeId together form the key. SessionNodeId must declare fields with the
	// same names and types.
	@Column(name = "APPLICATION_ID")
	@Id
	private Integer applicationId;

	@Column(name = "NODE_ID")
	@Id
	private Integer nodeId;

	// There are no setters. Field annotations mean JPA fills these fields directly from the row.
	@Column(name = "OID")
	private Integer oid;

	@Column(name = "CREATION_DATE")
	private Timestamp creationDate;

	// Stored as a string column, unlike the integer node references below.
	@Column(name = "ROOT_NODE")
	private String rootNode;

	@Column(name = "COMMENTS")
	private String comments;

	@Column(name = "FIRST_CHILD")
	private Integer firstChild;

	@Column(name = "SIBLING")
	private Integer sibling;

	/**
	 * @return the applicationId
	 */
	public Integer getApplicationId() {
		return applicationId;
	}

	/**
	 * @return the nodeId
	 */
	public Integer getNodeId() {
		return nodeId;
	}

	/**
	 * @return the oid
	 */
	public Integer getOid() {
		return oid;
	}

	/**
	 * @return the creationDate
	 */
	public Timestamp getCreationDate() {
		return creationDate;
	}

	/**
	 * @return the rootNode
	 */
	public String getRootNode() {
		return rootNode;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @return the firstChild
	 */
	public Integer getFirstChild() {
		return firstChild;
	}

	/**
	 * @return the sibling
	 */
	public Integer getSibling() {
		return sibling;
	}

}
