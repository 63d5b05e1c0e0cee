/*
 * Drives a list-style editor for ObjectAttribute rows on top of JPAListSpecComponent. Each entity
 * is copied into a ListItem whose string slots follow the FieldIndex order, and copied back again.
 * Named-query counts screen each change: a name that already exists stops preAdd. An attribute
 * that object types reference cannot be deleted, and selecting it locks its value-type field.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

import jakarta.persistence.Query;

/**
   Primary key is applicationId + attributeId 
   Fields:
   'Name'
   'Description'
   'ValueType'
   'ForcesNewObject'
   'Comments'
   'SearchOrdering'
*/

public class ObjectAttributeSpecComponent extends JPAListSpecComponent< ObjectAttribute > {

    /**
     * Ordinal order must match the form's field definitions and the ListItem slots;
     * NUMBER_OF_FIELDS is not a field but the slot count, here 6.
     */
    enum FieldIndex { 
		NAME,
		DESCRIPTION,
		VALUE_TYPE,
		FORCES_NEW_OBJECT,
		COMMENTS,
		SEARCH_ORDERING,
		NUMBER_OF_FIELDS }

    public ObjectAttributeSpecComponent() {
    }
    
    public ObjectAttributeSpecComponent( FieldDefinition[] fields )
    {
		super( fields );
    }

    /**
     * A false result from the superclass is returned unchanged, so references are counted only
     * once the selection has been accepted.
     */
    public boolean itemSelected( int row ) {
        boolean result = super.itemSelected( row );        
        if ( result == false ) {
			return( false );
		} else {
	
			//  If object types reference the attribute then its value
			//  type may no longer be changed.
			
			int count = countAttributeReferences( row );
			if ( count > 0 ) {
				fields[ FieldIndex.VALUE_TYPE.ordinal() ].field.setEnabled( false );						
			}
		}

        return( true );
    }

	/**
	 * Counts ObjectTypeAttribute rows that carry the selected entity's attributeId; both
	 * itemSelected and preDelete rely on it.
	 */
	private int countAttributeReferences( int row ) {
		ObjectAttribute o = objects.get( row );
		Query query = em.createNamedQuery( "countAttributeReferences" )
			.setParameter( "attributeId", o.getAttributeId() );
		return( getIntegerResult( query ) );		
	}
	
	/**
	 * Any nonzero reference count cancels the delete: the user is told why and null is returned
	 * instead of the entity.
	 */
	public ObjectAttribute preDelete( int row ) {
		int count = countAttributeReferences( row );

		if ( count > 0 ) {
			CyflexLib.showMessage( "Can Not Delete","There are objects which reference this attribute.It may not be deleted." );
			return( null );
		}
		return( objects.get( row ) );
	}

	protected ObjectAttribute findManagedObject( ObjectAttribute objectType ) {
		// Looks up the managed copy by the current application id and currentObject's attribute
		// id, the two parts of the composite key.
		return( em.find( ObjectAttribute.class, new ObjectAttributeId( TTLib.applicationId, currentObject.getAttributeId() ) ) );
	}

	
	/**
	 * Returning null cancels the add. Otherwise a fresh entity takes its application id from its
	 * field initializer and leaves its attribute id to the sequence generator.
	 */
	public ObjectAttribute preAdd( ListItem listItem ) {
		//  If there are no attributes of the given name then add a new one.
		int count = getNameCount( listItem.inputValues[ FieldIndex.NAME.ordinal() ] );
		if ( count > 0 ) {
			CyflexLib.showMessage("Duplicate Attribute", "The attribute you are trying to add is\n" +
								  "already in the database. Attribute names must\n" +
								  "be unique.");
			return( null );
		}

		ObjectAttribute objectAttribute = new ObjectAttribute();
		// The entity setters throw IllegalArgumentException for text longer than its column, for
		// example a 31-character name.
		populateEntity( objectAttribute, listItem.inputValues );
		return( objectAttribute );
	}
	
	
    /** 
    
    Select all object attributes ordered by name.
    

    */
    public void selectAll( String objectState ) {
		List< ObjectAttribute > allObjectAttributes = em.createNamedQuery( "allObjectAttributes" ).getResultList();
        setObjects( allObjectAttributes, objectState );
    }

    protected ListItem makeListItem( ObjectAttribute  o) {
        ListItem  v = new ListItem( FieldIndex.NUMBER_OF_FIELDS.ordinal() );
        v.inputValues[ FieldIndex.NAME.ordinal() ] = o.getName();
		v.inputValues[ FieldIndex.DESCRIPTION.ordinal() ] = o.getDescription();
		v.inputValues[ FieldIndex.VALUE_TYPE.ordinal() ] = o.getValueType();
		v.inputValues[ FieldIndex.FORCES_NEW_OBJECT.ordinal() ] = o.getForcesNewObject();
		v.inputValues[ FieldIndex.COMMENTS.ordinal() ] = o.getComments();
		v.inputValues[ FieldIndex.SEARCH_ORDERING.ordinal() ] = integerToFieldValue( o.getSearchable() );
		return( v );
    }

    /**
     * Reads the same FieldIndex slots that makeListItem writes, so the two methods must change
     * together.
     */
    protected void populateEntity( ObjectAttribute o, String[] v ) {
		o.setName( v[ FieldIndex.NAME.ordinal() ] );
		o.setDescription( v[ FieldIndex.DESCRIPTION.ordinal() ] );
		o.setValueType( v[ FieldIndex.VALUE_TYPE.ordinal() ] );
		o.setForcesNewObject( v[ FieldIndex.FORCES_NEW_OBJECT.ordinal() ]  );
		o.setComments( v[ FieldIndex.COMMENTS.ordinal() ] );
		o.setSearchable( fieldValueToId( v[ FieldIndex.SEARCH_ORDERING.ordinal() ] ) );
    }

	
	private int getNameCount( String name ) {
		return( getNameCount( "countAttributeNames", "name", name ) );
	}
	
    /**
     * Only the name is blanked, because it is the value preAdd checks for uniqueness.
     */
    protected void clearPrimaryFields( ListItem listItem ) {
        listItem.inputValues[ FieldIndex.NAME.ordinal() ] = "";
    }

    /**
     * Sets the form limits to the lengths the entity setters enforce: 30 for name, 60 for
     * description and 80 for comments.
     */
    public void setupFields() {
		fields[ FieldIndex.NAME.ordinal() ].maximumLength = ObjectAttribute.getNameLength();
		fields[ FieldIndex.DESCRIPTION.ordinal() ].maximumLength = ObjectAttribute.getDescriptionLength();
		fields[ FieldIndex.COMMENTS.ordinal() ].maximumLength = ObjectAttribute.getCommentsLength();
    }
}
