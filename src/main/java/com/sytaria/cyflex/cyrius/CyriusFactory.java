/*
 * Supplies the trace tree framework with the Cyrius objects it asks for through the Factory
 * interface. Each create method builds a new instance per call, so the returned objects share no
 * state through this factory, and history keeping is reported as on.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.trace_tree.Factory;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.trace_tree.PermissionPolicy;
import com.sytaria.cyflex.trace_tree.PermissionPolicyBasic;
import com.sytaria.cyflex.trace_tree.PopupActions;
import com.sytaria.cyflex.trace_tree.PrePostOperations;
import com.sytaria.cyflex.trace_tree.PrePostOperationsAdapter;
import com.sytaria.cyflex.trace_tree.SearchPopupActionsTest;

public class CyriusFactory implements Factory
	{

	@Override
	public PermissionPolicy createPermissionPolicy()
		{
		return(new PermissionPolicyBasic());
		}


	@Override
	public boolean isHistoryKept()
		{
		// The answer is fixed and does not depend on any tree or user.
		return(true);
		}

	@Override
	public PrePostOperations createPrePostOperations()
		{
		return(new PrePostOperationsAdapter());
		}

	@Override
	public PopupActions createPopupActions()
		{
		return new CyriusPopupActions();
		}

	@Override
	public PopupActions createSearchPopupActions()
		{
		// Search results get their own popup actions, separate from the Cyrius popup actions
		// above.
		return(new SearchPopupActionsTest());
		}

	@Override
	public Mediator createMediator()
		{
		return(new Mediator());
		}

	}
