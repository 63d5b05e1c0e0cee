/*
 * Drives a list-style editor for ObjectChild rows, the rules saying which object types may be
 * children of which, on top of JPAListSpecComponent. Entities are copied to and from ListItem
 * string slots in FieldIndex order. The parent and child pickers are filled from a named query
 * before the form is populated. preAdd rejects a parent/child pair that is already stored, and
 * deletes go through with no check.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

import jakarta.persistence.Query;

/*
'N' Parent
'N' Child
'_' Required Children
'_' Optional Children
'_' Child May Move
*/

public class ObjectChildSpecComponent extends JPAListSpecComponent< ObjectChild > {

    /**
     * Gives the slot order for ListItem values and form fields; NUMBER_OF_FIELDS is the slot
     * count, here 5.
     */
    enum FieldIndex { 
		PARENT,
		CHILD, 
		REQUIRED_CHILDREN,
		OPTIONAL_CHILDREN,
		CHILD_MAY_MOVE,
		NUMBER_OF_FIELDS }

    public ObjectChildSpecComponent() {
    }
    
    public ObjectChildSpecComponent( FieldDefinition[] fields )
    {
		super( fields );
    }

	/**
	 * No reference count is taken here, so the selected row is always handed back for deletion.
	 */
	public ObjectChild preDelete( int row ) {
		return( objects.get( row ) );
	}

	protected ObjectChild findManagedObject( ObjectChild objectChild )  {
		// All three key parts come from currentObject, so the lookup finds the row in whichever
		// application that entity belongs to.
		return( em.find( ObjectChild.class, new ObjectChildId(
							 currentObject.getApplicationId(),
							 currentObject.getParent(),
							 currentObject.getChild()
							 ) ) );
	}
	
	
	public ObjectChild preAdd( ListItem listItem ) {
		ObjectChild objectChild = new ObjectChild();
		populateEntity( objectChild, listItem.inputValues);

		// The pair is built from the form first so its parsed ids can feed the count query; a
		// count above zero cancels the add by returning null.
		Query query = em.createNamedQuery( "countObjectChildren" ).
			setParameter( "parent", objectChild.getParent() ) .
			setParameter( "child", objectChild.getChild() );

		int count = getIntegerResult( query );
		if ( count > 0 ) {
			CyflexLib.showMessage("Can Not Add","This parent / child mapping already\n" +
								  "exists in the database. You may not add it.");
			return( null );
		}
		return( objectChild );
	}
	
	/** 
	
		Select all parent / child mappings ordered by parent and
		child.
		
		
	*/
	public void selectAll( String objectState ) {  
		List< ObjectChild > allObjectChild = em.createNamedQuery( "allObjectChildren" ).getResultList();
        setObjects( allObjectChild, objectState );
    }

    public void populateForm()
    {
		// Both pickers are filled from the same named query before super.populateForm runs.
		populateDynamicListField( "allObjectTypeNames", fields[ FieldIndex.PARENT.ordinal() ].field, false );
		populateDynamicListField( "allObjectTypeNames", fields[ FieldIndex.CHILD.ordinal() ].field, false );
		super.populateForm();
    }
	
    protected ListItem makeListItem( ObjectChild  o) {
        ListItem  v = new ListItem( FieldIndex.NUMBER_OF_FIELDS.ordinal() );
        // Key columns are written as plain decimal ids, so parent type 7 becomes "7"; intValue()
        // needs both parent and child to be non-null.
        v.inputValues[ FieldIndex.PARENT.ordinal() ] = Integer.toString( o.getParent().intValue() );
		v.inputValues[ FieldIndex.CHILD.ordinal() ] = Integer.toString( o.getChild().intValue() );
		v.inputValues[ FieldIndex.REQUIRED_CHILDREN.ordinal() ] = integerToFieldValue( o.getRequiredChildren() );
		v.inputValues[ FieldIndex.OPTIONAL_CHILDREN.ordinal() ] = integerToFieldValue( o.getOptionalChildren() );
		v.inputValues[ FieldIndex.CHILD_MAY_MOVE.ordinal() ] = o.getChildMayMove();
		return( v );
    }

    protected void populateEntity( ObjectChild o, String[] v ) {
        o.setParent( fieldValueToId( v[ FieldIndex.PARENT.ordinal() ] ) );
		o.setChild( fieldValueToId( v[ FieldIndex.CHILD.ordinal() ] ) );
		o.setRequiredChildren( fieldValueToInteger( v[ FieldIndex.REQUIRED_CHILDREN.ordinal() ] ) );
		o.setOptionalChildren( fieldValueToInteger( v[ FieldIndex.OPTIONAL_CHILDREN.ordinal() ] ) );
		o.setChildMayMove(  v[ FieldIndex.CHILD_MAY_MOVE.ordinal() ] );
	}

    protected void clearPrimaryFields( ListItem listItem ) {
        // Only the child is blanked, and the parent is left as it was entered.
        listItem.inputValues[ FieldIndex.CHILD.ordinal() ] = "";
    }
}
