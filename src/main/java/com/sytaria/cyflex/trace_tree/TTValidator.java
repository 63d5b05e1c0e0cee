package com.sytaria.cyflex.trace_tree;

import java.util.List;

/**
 * A check run before a node is inserted, updated or deleted. Each method returns null when the
 * operation is allowed, otherwise the message to show. Validators are named in
 * ObjectType.validations and built by name.
 */
public interface TTValidator
{
	String isPreInsertValid(DisplayTreeNode selectedNode, String description,
	                        Instance instance, List<InstanceAttributeValue> attributeValues);

	String isPreUpdateValid(DisplayTreeNode selectedNode, String description,
	                        Instance instance, List<InstanceAttributeValue> attributeValues);

	String isPreDeleteValid(DisplayTreeNode selectedNode, String description,
	                        Instance instance, List<InstanceAttributeValue> attributeValues);

	void setSubtype(String subtype);

	void setMediator(Mediator mediator);
}
