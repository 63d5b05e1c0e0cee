package com.sytaria.cyflex.ffr;

import com.sytaria.cyflex.trace_tree.PermissionPolicy;
import com.sytaria.cyflex.trace_tree.PermissionPolicyBasic;

/**Application specific factory.
 */
public class Factory implements com.sytaria.cyflex.trace_tree.Factory {
    /**Creates the permission policy.
     * 
     * @return a default permission policy
     */
    public PermissionPolicy createPermissionPolicy() {
        // Basic permission policy for this application.
        return(new PermissionPolicyBasic());
    }

    /**Indicates if edits should generate history.
     * 
     * @return always false
     */
    public boolean isHistoryKept() { 
        // Edits never generate history.
        return(false);
    }

    /**Creates the pre/post operations implementation.
     */
    public com.sytaria.cyflex.trace_tree.PrePostOperations createPrePostOperations() {
        // Resolves to PrePostOperations in this package.
        return(new PrePostOperations());
    }
    
    /**Creates the {@link com.sytaria.cyflex.trace_tree.PopupActions} class.
     * @return popup actions
     */
    public com.sytaria.cyflex.trace_tree.PopupActions createPopupActions () {
	return new PopupActions();
    }
    
    /**Creates a {@link com.sytaria.cyflex.trace_tree.PopupActions} class.
     * @return popup actions for the search window                                  
     */
    public com.sytaria.cyflex.trace_tree.PopupActions createSearchPopupActions () {
	return new SearchPopupActions();
    }

    /**Creates a mediator for the application.
     */
    public com.sytaria.cyflex.trace_tree.Mediator createMediator() {
      // Resolves to the Mediator in this package, which FFRExtDatMan casts to.
      return(new Mediator());
    }

}
