package com.sytaria.cyflex.trace_tree;

/**
 * This Factory returns the following objects:
 * <li>The adapter permissions policy. 
 * <li>The adapter prepostoperations. 
 * <li>Test popup actions
 * <li>Test popup actions for searches as well.
 * <li>A generic mediator. 
 * <p>History is kept.
 */
public class FactoryAdapter implements Factory {
  
    @Override
    public PermissionPolicy createPermissionPolicy() {
        return new PermissionPolicyAdapter();
    }
    
    @Override
    public boolean isHistoryKept() {
        // History is kept with this factory.
        return true;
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
        // Search popups use the same PopupActionsTest class as ordinary popups, but each call
        // returns a new instance.
        return new PopupActionsTest();
    }
    
    @Override
    public Mediator createMediator() {
        // Each call returns a new mediator that does not yet know this factory.
        return new Mediator();
    }
    
}
