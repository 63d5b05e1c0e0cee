package com.sytaria.cyflex.trace_tree;

/**
 * This Factory returns the following objects:
 * <li>The adapter permissions policy. 
 * <li>The adapter prepostoperations. 
 * <li>Test popup actions.
 * <li>Test search popup actions.
 * <li>A generic mediator. 
 * <p>No history is kept.
 */
public class FactoryNoHistory implements Factory {
  
    @Override
    public PermissionPolicy createPermissionPolicy() {
        return new PermissionPolicyAdapter();
    }
    
    @Override
    public boolean isHistoryKept() {
        // No history is kept with this factory.
        return false;
    }
    
    @Override
    public PrePostOperations createPrePostOperations() {
        return new PrePostOperationsAdapter();
    }

    @Override
    public PopupActions createPopupActions() {
        return new PopupActionsTest();
    }

    @Override
    public PopupActions createSearchPopupActions() {
        // Unlike FactoryAdapter, search popups get their own SearchPopupActionsTest class.
        return new SearchPopupActionsTest();
    }
    
    @Override
    public Mediator createMediator() {
        // Each call returns a new mediator that does not yet know this factory.
        return new Mediator();
    }
    
}
