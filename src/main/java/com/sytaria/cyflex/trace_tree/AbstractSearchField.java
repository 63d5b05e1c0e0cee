package com.sytaria.cyflex.trace_tree;

import java.awt.Component;

/**
 * One card of the attribute search field: the comparison and value entry for one kind of
 * attribute.
 */
abstract class AbstractSearchField
{
	private Mediator mediator;

	AbstractSearchField(Mediator mediator)
	{
		this.mediator = mediator;
	}

	Mediator getMediator()
	{
		return mediator;
	}

	/** Called when the card is brought to the front. */
	abstract void show();

	/** Slot [2] holds the operator and [3] (and [4] for BETWEEN) the values. */
	abstract String[] getSearchParameters();

	abstract Component getComponent();
}
