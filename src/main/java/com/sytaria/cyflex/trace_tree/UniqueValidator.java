/*
 * Rejects a node name that is already in use when a node is inserted or renamed; deletes pass
 * through the inherited check. The subtype set through setSubtype chooses the scope. A null or
 * blank subtype checks the whole tree, "siblings" checks only the nodes under the same parent, and
 * any other value returns an error message. Each branch first calls a TTLib populate method for
 * the part of the tree it checks, then runs a named query with the new name.
 */
package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import jakarta.persistence.Query;

public class UniqueValidator extends TTValidatorAdapter
	implements Serializable
{
	/**
	 * Stays null until setSubtype is called, which selects the whole-tree check.
	 */
	private String subtypeInformation = null;

	@Override
	public String isPreInsertValid(DisplayTreeNode selectedNode, 
	                               String description,
	                               Instance instance,
	                               List<InstanceAttributeValue> attributeValues)
	{
		// Trimming makes an all-blank subtype count as no subtype.
		if (subtypeInformation != null && !subtypeInformation.trim().isEmpty()) // has a subtype
		{
			if (!subtypeInformation.equals("siblings")) // only the "siblings" subtype is known
			{
				return "Unrecognized UniqueValidator subtype: " + subtypeInformation;
			}
			// Only check siblings
			TTLib.populateNodesChildren(selectedNode.nodeId);
			// On insert the selected node is the parent of the new node, so its children are the
			// siblings to compare. The query is bound to the application id and the new name.
			Query query = TTLib.em.createNamedQuery("countSiblingNames")
				.setParameter("applicationId", TTLib.getApplicationId())
				.setParameter("instanceName", description);
			int count = TTLib.getIntegerResult(query);
			if (count > 0) 
				return "Your name is already in use.\n" +
				       "Please select a name not in use.";
		}
		else // Default (with no subtype)
		{
			Node rootNode = TTLib.locateRootNode();
			TTLib.populateTree(rootNode.getNodeId());
			Query query = TTLib.em.createNamedQuery(
					"countInstanceNames")
				.setParameter("applicationId", TTLib.getApplicationId())
				.setParameter("instanceName", description);
			// This branch counts the rows the query returns rather than reading one count value.
			// One or more rows means the name is taken.
			Vector v = (Vector)query.getResultList();
			int count = v.size();
			if (count > 0) 
				return "Your name is already in use.\n" +
				       "Please select a name not in use.";
		}
		return null;
	}

	@Override
	public String isPreUpdateValid(DisplayTreeNode selectedNode, 
	                               String description,
	                               Instance instance,
	                               List<InstanceAttributeValue> attributeValues)
	{
		if (subtypeInformation != null && !subtypeInformation.trim().isEmpty()) // has a subtype
		{
			if (!subtypeInformation.equals("siblings")) // only the "siblings" subtype is known
			{
				return "Unrecognized UniqueValidator subtype: " + subtypeInformation;
			}
			// Check the other siblings
			Node parent = TTLib.findParent(selectedNode.nodeId, -999);
			TTLib.populateNodesChildren(parent.getNodeId());
			// Unlike the insert query, this one is bound to the selected node's oid instead of the
			// application id.
			Query query = TTLib.em.createNamedQuery(
					"countOtherSiblingNames")
				.setParameter("instanceName", description)
				.setParameter("oid", selectedNode.oid);
			int count = TTLib.getIntegerResult(query);
			if (count > 0) 
				return "Your name is already in use.\n" +
				       "Please select a name not in use.";
		}
		else // Default (with no subtype): check all other instances
		{
			Node rootNode = TTLib.locateRootNode();
			TTLib.populateTree(rootNode.getNodeId());
			Query query = TTLib.em.createNamedQuery(
					"countOtherInstanceNames")
				.setParameter("instanceName", description)
				.setParameter("oid", selectedNode.oid);
			Vector v = (Vector)query.getResultList();
			int count = v.size();
			if (count > 0) 
				return "Your name is already in use.\n" +
				       "Please select a name not in use.";
		}
		return null;
	}

	/**
	 * The value is only checked when a validation runs, so an unknown subtype is reported on the
	 * next insert or update.
	 */
	@Override
	public void setSubtype(String subtype) 
	{
		this.subtypeInformation = subtype;
	}
}
