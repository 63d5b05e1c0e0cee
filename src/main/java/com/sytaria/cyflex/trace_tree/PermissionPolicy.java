/*
 * Declares one yes/no permission check per action on object types, attributes and object-child
 * links, plus setMediator to give an implementation its context.
 */
package com.sytaria.cyflex.trace_tree;

public interface PermissionPolicy {

	void setMediator( Mediator mediator );
	boolean mayEditInstanceName( ObjectType ot );
	boolean mayEditAttribute( AttributeInfo ai );
	boolean mayCreateObject( ObjectType ot );
	boolean mayDeleteObject( ObjectType ot );
	boolean mayEditAttributes( ObjectType ot );
	boolean mayViewAttribute( AttributeInfo ai );
	boolean mayMoveObject( ObjectChild oc );
	boolean mayCopyObject( ObjectType ot );
	
}
