/*
 * Edits object types in a list form backed by JPA, copying form rows to and from ObjectType
 * entities through FieldIndex. Adds are refused when the type name already exists, and deletes are
 * refused while attributes, instances or parent/child links refer to the type. The constructor
 * that takes field definitions swaps the class-name input for a list holding only Instance.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

public class ObjectTypeSpecComponent extends JPAListSpecComponent<ObjectType> {

	/**
	 * Only choice offered for the class-name field.
	 */
	private static final String [] instanceClasses = { "Instance" };
	/**
	 * Ordinals index fields and ListItem.inputValues; NUMBER_OF_FIELDS stays last so its ordinal,
	 * 15, sizes each row.
	 */
	enum FieldIndex {
		TYPE_NAME,
		INSTANCE_NAME_PROMPT,
		CLASS_NAME,
		VALIDATIONS,
		TOP_LEVEL,
		INSTANCE_DISPLAY_FORMAT,
		MAXIMUM_TOTAL_CHILDREN,
		ADMIN_CREATE,
		ADMIN_COPY,
		COMMENTS,
		CATEGORY,
		USER_CREATE,
		USER_DELETE,
		USER_UPDATE,
		USER_EDIT_NAME,
		NUMBER_OF_FIELDS
	};
	
	public ObjectTypeSpecComponent( ) {
		super();
	}
	
	public ObjectTypeSpecComponent( FieldDefinition [] fields ) {
		super( fields );

		
		// Replaces the definition's input with a fixed list, so class name can only be picked from
		// instanceClasses; the no-argument constructor skips this.
		DynamicListField field = new DynamicListField();
		field.setListValues( instanceClasses );

		fields[FieldIndex.CLASS_NAME.ordinal()].field = field;
	}

	/**
	 * Runs three counts in turn on the selected row's type id; the first non-zero count shows its
	 * message and returns null, which blocks the delete. Only when all three counts are zero is
	 * the entity returned.
	 */
	public ObjectType preDelete( int index ) {
		// can't delete objects types with existing attributes
		int count;
		
		count = getIntegerResult( 
			em.createNamedQuery ( "countAttributesForObjectType" )
				.setParameter( "id", objects.get( index ).getTypeId() ) );
		if( count > 0 ) {
			CyflexLib.showMessage(
				"Can Not Delete - Attributes Present",
				"This object type has attributes associated with it.\n" +
				"Please delete them before deleting this." );
			return null;
		}
		
		// Does any instance refer to it?
		count = getIntegerResult( em.createNamedQuery ( "countInstancesForObjectType" )
			.setParameter( "applicationId", TTLib.applicationId )
			.setParameter ( "typeId", objects.get( index ).getTypeId() ) );

		if( count > 0 ) {
			CyflexLib.showMessage(
				"Can Not Delete - Application References",
				"This object type has instances referencing it.\n" + 
				"Please delete those references before deleting this." );
			return null;
		}

		// Does any object-child refer to it?
		count = getIntegerResult( em.createNamedQuery ( "countObjectTypeChildren" )
			.setParameter ( "typeId", objects.get( index ).getTypeId() ) );
		if( count > 0 ) {
			CyflexLib.showMessage(
				"Can Not Delete - Parent/Child References", 
				"This object type has a parent/child reference to it.\n" + 
				"Please delete this reference before deleting this." );
			return null;
		}
		
		// Ok to delete it.
		return objects.get( index );
	}
	
	public void selectAll( final String objectState ) {	
		List<ObjectType> allObjectTypes = 
			em.createNamedQuery("allObjectTypes" ).getResultList();
		
		setObjects( allObjectTypes, objectState );	
	}
	
	protected ObjectType findManagedObject( ObjectType object ){
		
		// The key is the application id plus currentObject's type id; the argument is not read.
		return em.find( 
			ObjectType.class, 
			new ObjectTypeId( TTLib.applicationId, currentObject.getTypeId() ) );
			
	}
	
	public ObjectType preAdd(ListItem listItem) {

		// Checks the name through countObjectTypeNames; for example, a name already stored once
		// gives a count of 1, so the add is refused whatever the other fields hold.
		if (getNameCount(listItem.inputValues[FieldIndex.TYPE_NAME.ordinal()]) > 0) {
			CyflexLib.showMessage( 
				"Duplicate Object Type", 
				"The object type you are trying to add is\n" + 
				"already in the database. Object type must\n" +
				"be unique." );
			return null;
		}
		else {
			ObjectType objectType = new ObjectType();
			
			populateEntity( objectType, listItem.inputValues );
			
			return objectType;
		}
		
	}
	
	/**
	 * Slots are filled by index, so assignment order need not follow the enum; maximum total
	 * children goes through integerToFieldValue, the rest are copied as strings.
	 */
	protected ListItem makeListItem( ObjectType o ) {
		
		ListItem item = new ListItem( FieldIndex.NUMBER_OF_FIELDS.ordinal() );
		String [] v = item.inputValues;
		
		v[FieldIndex.TYPE_NAME.ordinal()] = o.getTypeName();
		v[FieldIndex.INSTANCE_NAME_PROMPT.ordinal()] = o.getInstanceNamePrompt(); 
		v[FieldIndex.CLASS_NAME.ordinal()] = o.getClassName();
		v[FieldIndex.TOP_LEVEL.ordinal()] = o.getTopLevel();
		v[FieldIndex.INSTANCE_DISPLAY_FORMAT.ordinal()] = o.getInstanceDisplayFormat();
		v[FieldIndex.VALIDATIONS.ordinal()] = o.getValidations();
		v[FieldIndex.MAXIMUM_TOTAL_CHILDREN.ordinal()] = 
			integerToFieldValue(o.getMaximumTotalChildren() );
		v[FieldIndex.ADMIN_CREATE.ordinal()] = o.getAdminCreate();
		v[FieldIndex.ADMIN_COPY.ordinal()] = o.getAdminCopy();
		v[FieldIndex.COMMENTS.ordinal()] = o.getComments();
		v[FieldIndex.CATEGORY.ordinal()] = o.getCategory();
		v[FieldIndex.USER_CREATE.ordinal()] = o.getUserCreate(); 
		v[FieldIndex.USER_DELETE.ordinal()] = o.getUserDelete(); 
		v[FieldIndex.USER_UPDATE.ordinal()] = o.getUserUpdate();
		v[FieldIndex.USER_EDIT_NAME.ordinal()] = o.getUserEditName();
		
		return item;
		
	}
	
	
	protected void populateEntity( ObjectType object, String [] values ) {
		
		object.setTypeName( values[FieldIndex.TYPE_NAME.ordinal()] );
		object.setInstanceNamePrompt(values[FieldIndex.INSTANCE_NAME_PROMPT.ordinal()] );
		object.setClassName( values[FieldIndex.CLASS_NAME.ordinal()] );
		object.setTopLevel( values[FieldIndex.TOP_LEVEL.ordinal()] );
		object.setInstanceDisplayFormat( values[FieldIndex.INSTANCE_DISPLAY_FORMAT.ordinal()] );
 		object.setValidations(values[FieldIndex.VALIDATIONS.ordinal()]);
		// The only numeric field, parsed with fieldValueToId.
		object.setMaximumTotalChildren(fieldValueToId( values[FieldIndex.MAXIMUM_TOTAL_CHILDREN.ordinal()]) );
		object.setComments(values[FieldIndex.COMMENTS.ordinal()]);
		object.setAdminCreate(values[FieldIndex.ADMIN_CREATE.ordinal()]);
		object.setAdminCopy(values[FieldIndex.ADMIN_COPY.ordinal()]);
		object.setCategory( values[FieldIndex.CATEGORY.ordinal()] );
		object.setUserCreate(values[FieldIndex.USER_CREATE.ordinal()]);
		object.setUserDelete(values[FieldIndex.USER_DELETE.ordinal()]);
		object.setUserUpdate(values[FieldIndex.USER_UPDATE.ordinal()]);
		object.setUserEditName(values[FieldIndex.USER_EDIT_NAME.ordinal()]);
		
	}

	private int getNameCount(String name) {
		return getNameCount("countObjectTypeNames", "name", name);
	}

	/**
	 * Caps five free-text inputs at the entity's column lengths.
	 */
	public void setupFields() {
		fields[FieldIndex.TYPE_NAME.ordinal()].maximumLength = 
			ObjectType.getTypeNameLength();
		fields[FieldIndex.VALIDATIONS.ordinal()].maximumLength = 
			ObjectType.getValidationsLength();
		fields[FieldIndex.COMMENTS.ordinal()].maximumLength = 
			ObjectType.getCommentsLength();
		fields[FieldIndex.CATEGORY.ordinal()].maximumLength = 
			ObjectType.getCategoryLength();
		fields[FieldIndex.INSTANCE_DISPLAY_FORMAT.ordinal()].maximumLength = 
			ObjectType.getInstanceDisplayFormatLength();
		
		
	}

	/**
	 * Type name is the only field cleared.
	 */
	protected void clearPrimaryFields( ListItem listItem ) {
		listItem.inputValues[FieldIndex.TYPE_NAME.ordinal()] = "";
	}
}
