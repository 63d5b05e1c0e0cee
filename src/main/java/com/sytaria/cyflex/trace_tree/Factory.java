package com.sytaria.cyflex.trace_tree;

/**
 * This is the interface for the Factory for different versions of 
 * the components used by the mediator: 
 * the permission policy, the PrePostOperations object,
 * the popup actions and the search popup actions.
 * 
 * It also tells whether history is kept.
 * 
 * Finally, there is the mediator itself, 
 * which the factory creates as well.
 */
public interface Factory {
  
    PermissionPolicy createPermissionPolicy();
    
    /**
     * FactoryAdapter returns true and FactoryNoHistory returns false.
     */
    boolean isHistoryKept();
    
    PrePostOperations createPrePostOperations();

    PopupActions createPopupActions();

    PopupActions createSearchPopupActions();

    /**
     * The returned mediator is not linked to this factory. Callers attach it with setFactory.
     */
    Mediator createMediator();
    
}
