/*
 * Drives the list form that maps attributes to object types: form rows become ObjectTypeAttribute
 * entities through FieldIndex, and adds, saves and deletes pass checks before the base class
 * stores them. Adds reject a type/attribute pair already mapped, and adds and saves reject a
 * default value that does not suit the attribute's value type. When a mapping becomes REQUIRED for
 * a type with instances, or a mapping with stored values is deleted, an AttributeChangeDialog sets
 * updateNeeded and defaultUpdateValue. postSave or preDelete then reads both in
 * modifyRequiredAttributes to add or drop the value in existing instances.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import jakarta.persistence.Query;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class ObjectTypeAttributeSpecComponent extends JPAListSpecComponent<ObjectTypeAttribute> {

	/**
	 * Choice from the last AttributeChangeDialog; CANCEL means no instance update, and preAdd and
	 * preSave reset it so a choice from an earlier dialog never reaches postSave.
	 */
	private int updateNeeded = AttributeChangeDialog.CANCEL;
	/**
	 * Default value typed into the add/save dialog and handed to each value object
	 * createValueObject builds; it stays null until a dialog sets it.
	 */
	private String defaultUpdateValue = null;
	/**
	 * Same mediator the base class keeps, held as the trace_tree Mediator so dialogs can reach its
	 * window and common tree model.
	 */
	private Mediator mediator;
	
	
	/**
	 * Each ordinal indexes both fields and ListItem.inputValues; NUMBER_OF_FIELDS stays last so
	 * its ordinal, 11, is the row length.
	 */
	enum FieldIndex {
		TYPE,
		ATTRIBUTE,
		DEFAULT_VALUE,
		MULTIPLICITY,
		USE,
		ADMIN_EDITABLE,
		ADMIN_VIEWABLE,
		USER_VIEWABLE,
		COPY_WHEN_CLONING,
		USER_UPDATE,
		DISPLAY_ORDERING,
		NUMBER_OF_FIELDS
	};
	
	public ObjectTypeAttributeSpecComponent( ) {
		super();		
	}
	
	public ObjectTypeAttributeSpecComponent( FieldDefinition [] fields ) {
		super( fields );
	}

	public void setMediator(com.sytaria.cyflex.specfiles.Mediator mediator){
		super.setMediator(mediator);
		// The cast throws ClassCastException when given any other Mediator type.
		this.mediator = (Mediator)mediator; 
	}

	/**
	 * Counts stored values of this attribute on instances of this type; preDelete skips the dialog
	 * when the count is zero.
	 */
	private int countAttributeValues( ObjectTypeAttribute o ){
		Query query = em.createNamedQuery("countAttributeReferenceValues")
			.setParameter("attributeId", o.getAttributeId())
			.setParameter("typeId", o.getTypeId());
		return getIntegerResult( query );
	}
	
	/**
	 * The key is built from the application id and currentObject's ids; the argument is not read.
	 */
	protected ObjectTypeAttribute findManagedObject( ObjectTypeAttribute object ) {
		return em.find( 
			ObjectTypeAttribute.class, 
			new ObjectTypeAttributeId( 
				TTLib.applicationId, 
				currentObject.getTypeId(), 
				currentObject.getAttributeId() ) );
	}
	public ObjectTypeAttribute preAdd( ListItem listItem) {  
		// Reset so a choice from an earlier dialog does not reach postAdd when this add skips
		// the dialog.
		updateNeeded = AttributeChangeDialog.CANCEL;
	
		ObjectTypeAttribute typeAttribute = new ObjectTypeAttribute();	
		// Filled first because the duplicate query reads the type and attribute ids from the
		// entity.
		populateEntity( typeAttribute, listItem.inputValues );
        
        Query query = em.createNamedQuery("countTypeAttributeReferences")
            .setParameter("attributeId", typeAttribute.getAttributeId())
            .setParameter("typeId", typeAttribute.getTypeId());
        int count = getIntegerResult( query );
        
        if ( count > 0 ) {
            CyflexLib.showMessage( 
                "Can Not Add", 
                "This object / attribute mapping already\n" + 
                "exists in the database. You may not add it.");
            return null;
        }
	
        String result = validateAttributeTypeValue( listItem.inputValues );
        if ( result != null ) {
            return null;
        }
		
		// Can still yield null if the non-editable default rule fails or the REQUIRED dialog is
		// cancelled.
		return finalChecks( listItem, typeAttribute );
		
	}
	/**
	 * Returns null when the default suits the chosen attribute's value type; otherwise it shows a
	 * message and returns the non-null result, which callers treat as rejection.
	 */
	private String validateAttributeTypeValue( String [] inputValues ) {
		
		String result = TTLib.validateAttributeTypeValue( 
			inputValues[FieldIndex.ATTRIBUTE.ordinal()], 
			inputValues[FieldIndex.DEFAULT_VALUE.ordinal()] );
		if ( result != null ) {
			CyflexLib.showMessage(
				"Invalid Data",
				"The default value is not valid for the\n" +
				"Value Type. Please correct this." );
		}
		
		return result;
	}
	public void selectAll( final String objectState ) {
		List<ObjectTypeAttribute> allObjectTypeAttributes = 
			em.createNamedQuery("allObjectTypeAttributes" ).getResultList();
		setObjects( allObjectTypeAttributes, objectState );
	}
	public void populateForm() {
		// Loads the type and attribute choices from named queries before the base class fills the
		// form.
		populateDynamicListField( "allObjectTypeNames", fields[FieldIndex.TYPE.ordinal()].field );
		populateDynamicListField( "populateAttributeList", fields[FieldIndex.ATTRIBUTE.ordinal()].field );
		super.populateForm();
	}

	
	protected ListItem makeListItem( ObjectTypeAttribute o ) {
	
		ListItem item = new ListItem( FieldIndex.NUMBER_OF_FIELDS.ordinal() );
		
		String [] v = item.inputValues;
		
		// Ids are stored as decimal strings; populateEntity parses them back with fieldValueToId.
		v[FieldIndex.TYPE.ordinal()] = Integer.toString( o.getTypeId() );
		v[FieldIndex.ATTRIBUTE.ordinal()] = Integer.toString( o.getAttributeId() );
		v[FieldIndex.DEFAULT_VALUE.ordinal()] = o.getDefaultValue(); 
		v[FieldIndex.MULTIPLICITY.ordinal()] = Integer.toString( o.getMultiplicity() ); 
		v[FieldIndex.USE.ordinal()] = o.getUse(); 
		v[FieldIndex.ADMIN_EDITABLE.ordinal()] = o.getAdminEditable(); 
		v[FieldIndex.ADMIN_VIEWABLE.ordinal()] = o.getAdminViewable(); 
		v[FieldIndex.USER_VIEWABLE.ordinal()] = o.getUserViewable(); 
		v[FieldIndex.COPY_WHEN_CLONING.ordinal()] = o.getCopyWhenCloning(); 
		v[FieldIndex.USER_UPDATE.ordinal()] = o.getUserUpdate(); 
		// Display order goes through integerToFieldValue rather than Integer.toString.
		v[FieldIndex.DISPLAY_ORDERING.ordinal()] = integerToFieldValue( o.getDisplayOrder() );
		
		return item;
		
	}
	
	protected void populateEntity( ObjectTypeAttribute o, String [] v ) {
		o.setTypeId( fieldValueToId( v[FieldIndex.TYPE.ordinal()] ) );
		o.setAttributeId( fieldValueToId( v[FieldIndex.ATTRIBUTE.ordinal()] ) );
		o.setDefaultValue(v[FieldIndex.DEFAULT_VALUE.ordinal()]);
		o.setMultiplicity(fieldValueToId( v[FieldIndex.MULTIPLICITY.ordinal()]) );
		o.setUse(v[FieldIndex.USE.ordinal()]);
		o.setAdminEditable(v[FieldIndex.ADMIN_EDITABLE.ordinal()]);
		o.setAdminViewable(v[FieldIndex.ADMIN_VIEWABLE.ordinal()]);
		o.setUserViewable(v[FieldIndex.USER_VIEWABLE.ordinal()]);
		o.setCopyWhenCloning(v[FieldIndex.COPY_WHEN_CLONING.ordinal()]);
		o.setUserUpdate(v[FieldIndex.USER_UPDATE.ordinal()]);
		o.setDisplayOrder( fieldValueToId( v[FieldIndex.DISPLAY_ORDERING.ordinal()] ) );
		
	}
	private int getNameCount( String name ) {
		
		return getNameCount( "countObjectTypeAttributes", "name", name );
		
	}
	public void setupFields() {
		// Caps the two free-text inputs at the entity's column lengths.
		fields[FieldIndex.DEFAULT_VALUE.ordinal()].maximumLength = 
			ObjectTypeAttribute.getDefaultValueLength();
		fields[FieldIndex.USE.ordinal()].maximumLength = 
			ObjectTypeAttribute.getUseLength();
	}
	/**
	 * Clears the two fields that, with the application id, make up the ObjectTypeAttributeId key.
	 */
	protected void clearPrimaryFields( ListItem listItem ) {
		listItem.inputValues[FieldIndex.TYPE.ordinal()] = "";
		listItem.inputValues[FieldIndex.ATTRIBUTE.ordinal()] = "";
	}
	protected ObjectTypeAttribute preSave(ListItem listItem){
        updateNeeded = AttributeChangeDialog.CANCEL;
        
        // A null from the base class ends the save before any check or dialog.
        ObjectTypeAttribute typeAttribute = super.preSave( listItem );
		if ( typeAttribute == null ) {
			return null;
		}
        
        String result = validateAttributeTypeValue( listItem.inputValues );
        if ( result != null ) {
            return null;
        }
        
        return finalChecks( listItem, typeAttribute );
        
    }
	
	protected void postAdd( ObjectTypeAttribute typeAttribute ) {
		// Adds share the save path, so a dialog choice made in preAdd is applied here.
		postSave();
	}
    /**
     * Returns the entity to proceed or null to stop. The dialog appears only when the type already
     * has instances and the mapping newly becomes REQUIRED: in state create with USE REQUIRED, or
     * in edit when USE goes from OPTIONAL to REQUIRED. Example: an edit from OPTIONAL to REQUIRED
     * on a type with 3 instances opens the dialog; the same edit with 0 instances returns the
     * entity without one.
     */
    private ObjectTypeAttribute finalChecks( ListItem listItem, ObjectTypeAttribute typeAttribute ) {

		// Don't allow non-editable attributes without a default value.
		if ( listItem.inputValues[FieldIndex.ADMIN_EDITABLE.ordinal()].equals("N") && 
			 listItem.inputValues[FieldIndex.DEFAULT_VALUE.ordinal()].trim().length() == 0 ){
			CyflexLib.showMessage( 
				"No Default Value",
				"A non-editable attribute MUST have a default value." );
			return null;
		}
		
        String state = getState();
        
        // In the waiting state the entity is returned at once, after a stack trace is printed,
        // skipping the REQUIRED check and dialog.
        if ( state.equals( "waiting" ) ) {
            Thread.dumpStack();
            return typeAttribute;
        }
            
        boolean checkingRequired = false;
        ListItem initialValues = getInitialValues();

		if ( state.equals("create") && 
			listItem.inputValues[FieldIndex.USE.ordinal()].equals("REQUIRED") ) {
			checkingRequired = true;
		} else if ( state.equals("edit") &&  
			 	listItem.inputValues[FieldIndex.USE.ordinal()].equals("REQUIRED") &&
				initialValues.inputValues[FieldIndex.USE.ordinal()].equals("OPTIONAL") ) {	
			checkingRequired = true;
		}
        
        if ( !checkingRequired ) {
            return typeAttribute;
        }
        
        Query query = em.createNamedQuery("countInstancesForObjectType")
            .setParameter("applicationId", TTLib.getApplicationId() )
            .setParameter("typeId", typeAttribute.getTypeId() );
        int count = getIntegerResult( query );
        
        if ( count == 0 ) {
            return typeAttribute;
        }
        
        AttributeChangeDialog dialog = new AttributeChangeDialog( typeAttribute, true );
        CyflexLib.positionDialog( dialog, mediator.getWindow().getContainer() );
        dialog.setVisible( true );
        
        // Kept in the field so postSave, which runs after the base class stores the entity, can
        // act on it.
        updateNeeded = dialog.getResult();
        
        if ( updateNeeded == AttributeChangeDialog.CANCEL ) {
            return null;
        }
        // Kept for createValueObject during the later instance update.
        defaultUpdateValue = dialog.getDefaultValue();
            
        return typeAttribute;
    }
    
    protected void postSave() {
        // CANCEL is also the reset value, so saves that never showed a dialog stop here.
        if ( updateNeeded == AttributeChangeDialog.CANCEL ) {
            return;
        }
        modifyRequiredAttributes( false );
    }
    public boolean itemAdded( int index ) {
        boolean result = super.itemAdded( index );
        if ( !result ) return false;
        // Once the base class accepts the new row, its state is set to Old.
        objectStates.set( index, "Old" );
        return true;
    }
    public ObjectTypeAttribute preDelete(int index){
		
		// If there are no values in any instances, then simply delete it.
		// Otherwise, get the requested action and carry it out.
		
		ObjectTypeAttribute o = objects.get(index);
		
		if (o == null) {
			return null;
		}
        
        // No stored values means the mapping can go without asking.
        int count = countAttributeValues( o );
        if( count == 0 ) {
            return o;
        }
        
        AttributeChangeDialog dialog = new AttributeChangeDialog( o, false );
        CyflexLib.positionDialog( dialog, mediator.getWindow().getContainer() );
        dialog.setVisible( true );
        
        updateNeeded = dialog.getResult();
        if ( updateNeeded == AttributeChangeDialog.CANCEL ) {
            return null;
        }
		
		// Unlike add and save, the instance update runs inside preDelete itself, with deleteOption
		// true.
		modifyRequiredAttributes( true );
		
		// Clears TTLib's persistence context after the update, detaching every entity it had
		// loaded.
		TTLib.em.clear();
		
		return o;
		
	}
	/**
	 * Acts on the current mapping's type and attribute ids. GOING_FORWARD returns at once.
	 * Otherwise each tree node of the type is rebuilt as a new Instance with the attribute added
	 * or removed; CURRENT_INSTANCES stops there, and any other choice also persists a value for
	 * every stored instance of the type that lacks the attribute, then commits.
	 */
	private void modifyRequiredAttributes( boolean deleteOption ) {
		
        if ( updateNeeded == AttributeChangeDialog.GOING_FORWARD ) {
            return;
        }
		
		// A fresh tree over the shared common tree model, rooted at _root.
		ObjectTree objectTree  = new ObjectTree( 
			mediator, 
			mediator.getCommonTreeModel(), 
			"_root" );
		
        JTree tree = objectTree.getTree();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		int objectAttributeId = currentObject.getAttributeId();
		int objectTypeId = currentObject.getTypeId();
		String dataType = getAttributeDataType( objectAttributeId );
		DisplayTreeNode rootNode = (DisplayTreeNode) treeModel.getRoot();

		// Deleting or adding references. Go to every instance of the object type in the tree
		// and reference or unreference the attribute in the instance.
		Enumeration e = rootNode.breadthFirstEnumeration();
		while ( e.hasMoreElements() ) {
			DisplayTreeNode treeNode = (DisplayTreeNode) e.nextElement();
			if ( treeNode.typeId == objectTypeId ) {
				List<InstanceAttributeValue> attributeValues = 
					TTLib.getAttributeValuesForInstance( treeNode.oid );
			
				// Remove it if it exists. 
				boolean found = false;
				for (InstanceAttributeValue attributeValue : attributeValues) {
					if (attributeValue.getAttributeId() == objectAttributeId ){
						found = true;
						// Removing inside the for-each works only because break follows at once;
						// another iteration step could throw ConcurrentModificationException.
						if (deleteOption) attributeValues.remove( attributeValue );
						break;
					}
				}

				// True when the list changed: the value was found and removed on delete, or was
				// missing and is added on add; nodes already in the wanted state are left alone.
				if ( found && deleteOption ||
					 !found && !deleteOption ) {
					if ( !deleteOption ) {
						InstanceAttributeValue newAttributeValue = 
							createValueObject( dataType, null, objectAttributeId );
						attributeValues.add(newAttributeValue);	
					}
					
					Instance newInstance = new Instance();
					newInstance.setOid(null);
					newInstance.setTypeId(objectTypeId);
					newInstance.setCreationDate(new Timestamp(new Date().getTime()));
					newInstance.setInstanceName(treeNode.getInstanceName());
					newInstance.setStatus("Active");
					TTLib.addEntity( newInstance, true );
					
					// Passes the new instance, its edited value list, the node and the node's old
					// oid to the tree model in EDIT mode.
					mediator.getCommonTreeModel().createInstance(
						newInstance.getCreationDate(), newInstance, treeNode, 
						attributeValues, ObjectTree.EDIT, treeNode.oid );
				}
			}
		}
		
		// Stop here if only the tree is to be updated. Otherwise run through all of the
		// instances and add the attribute if necessary.
		if ( updateNeeded == AttributeChangeDialog.CURRENT_INSTANCES ) {
			return;
		}
		
		// Covers every stored instance of the type, whether or not it appears in the tree.
		List<Instance> allInstances = TTLib.em.createNamedQuery( "getInstancesForObjectType")
			.setParameter("applicationId", TTLib.getApplicationId() )
			.setParameter("typeId", objectTypeId)
			.getResultList();
			
		for (Instance instance : allInstances ) {
			List<InstanceAttributeValue> attributeValues = 
				TTLib.getAttributeValuesForInstance( instance.getOid() );
			boolean found = false;
			for (InstanceAttributeValue attributeValue : attributeValues) {
				if (attributeValue.getAttributeId() == objectAttributeId ){
					found = true;
					break;
				}
			}
			if ( !found ) {
				InstanceAttributeValue newAttributeValue = 
					createValueObject( dataType, instance.getOid(), objectAttributeId );
				// New values get the typed default; all are committed together after the loop.
				TTLib.em.persist(newAttributeValue);	
			}
		}
		
		TTLib.commitEntities();
					
    }
    private String getAttributeDataType(int attributeId ){
        ObjectAttributeId id = new ObjectAttributeId( 
            TTLib.getApplicationId(), 
            attributeId );
        ObjectAttribute attribute =  TTLib.em.find( 
            ObjectAttribute.class,
            id );
        // Null when the attribute row is missing; setValue then receives a null data type.
        return attribute == null ? null : attribute.getValueType();
    }

	private InstanceAttributeValue createValueObject(
		String dataType, Integer oid, int objectAttributeId ) {
		
		InstanceAttributeValue newAttributeValue = new InstanceAttributeValue();
	
		newAttributeValue.setApplicationId(TTLib.getApplicationId());
		newAttributeValue.setOid(oid);
		newAttributeValue.setAttributeId(objectAttributeId);
		// Each value created here is occurrence 0.
		newAttributeValue.setOccurrance(0);
		newAttributeValue.setValue(defaultUpdateValue, dataType);
		
		return newAttributeValue;
		
	}
}
