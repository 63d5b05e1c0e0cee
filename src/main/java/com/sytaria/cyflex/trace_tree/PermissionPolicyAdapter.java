/*
 * Implements PermissionPolicy by permitting everything: all eight checks return true and
 * setMediator ignores its argument, so a subclass need override only the checks it restricts.
 */
package com.sytaria.cyflex.trace_tree;

public class PermissionPolicyAdapter implements PermissionPolicy {

	/**
	 * The mediator is not kept.
	 */
	public void setMediator( Mediator mediator ) {
	}
	public boolean mayEditInstanceName( ObjectType ot ) {
		return true;
	}
	public boolean mayEditAttribute( AttributeInfo ai ) {
		return true;
	}
	public boolean mayCreateObject( ObjectType ot ) {
		return true;
	}
	public boolean mayDeleteObject( ObjectType ot ) {
		return true;
	}
	public boolean mayEditAttributes( ObjectType ot ) {
		return true;
	}
	public boolean mayViewAttribute( AttributeInfo ai ) {
		return true;
	}
	public boolean mayMoveObject( ObjectChild oc ) {
		return true;
	}
	public boolean mayCopyObject( ObjectType ot ) {
		return true;
	}
}
