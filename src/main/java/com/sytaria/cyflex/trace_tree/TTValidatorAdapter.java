/*
 * Makes every check return null, so each insert, update and delete passes, and keeps the mediator
 * from setMediator for subclasses to use. Subclasses override only the checks they need.
 */
package com.sytaria.cyflex.trace_tree;

import java.util.List;

/**
 * A validator that allows everything. Subclasses override the checks they need.
 */
public class TTValidatorAdapter implements TTValidator
{
	/**
	 * Null until setMediator is called.
	 */
	protected Mediator mediator;

	@Override
	public String isPreInsertValid(DisplayTreeNode selectedNode, String description,
	                               Instance instance, List<InstanceAttributeValue> attributeValues)
	{
		return null;
	}

	@Override
	public String isPreUpdateValid(DisplayTreeNode selectedNode, String description,
	                               Instance instance, List<InstanceAttributeValue> attributeValues)
	{
		return null;
	}

	@Override
	public String isPreDeleteValid(DisplayTreeNode selectedNode, String description,
	                               Instance instance, List<InstanceAttributeValue> attributeValues)
	{
		return null;
	}

	/**
	 * The subtype is dropped here; UniqueValidator overrides this to keep it.
	 */
	@Override
	public void setSubtype(String subtype)
	{
	}

	@Override
	public void setMediator(Mediator mediator)
	{
		this.mediator = mediator;
	}
}
