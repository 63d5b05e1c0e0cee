package com.sytaria.cyflex.specfiles;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityTransaction;
import jakarta.persistence.PersistenceException;
import jakarta.persistence.Query;

import java.util.List;
import java.util.Vector;

/**
 *
 * This class is required in order to create a "list" tab in a JPA project.
 *
 * A "list" tab requires you to define a subclass of this class.
 *
 * In order to map to JPA objects you need to tell Cyflex what the object type <T> is.
 *
 */
public abstract class JPAListSpecComponent<T extends Object> extends ObjectListSpecComponent<T> {

	protected EntityManager em;
	protected EntityTransaction transaction;

	protected boolean hasParent;
	protected boolean hasChildren;
	protected List<JPAListSpecComponent> children;	

	public JPAListSpecComponent() {
	}

	public JPAListSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}

	/**
	 * init resets hasParent and hasChildren to false, so call it before setChildren; calling it
	 * afterwards discards the parent/child wiring.
	 */
	public void init(EntityManager em, EntityTransaction transaction) {
		this.em = em;
		this.transaction = transaction;
		this.hasParent = false;
		this.hasChildren = false;
	}

	/**
	 * Marks every child as having a parent, so child lists never begin or commit their own
	 * transaction; this list owns begin and commit.
	 */
	public void setChildren(List<JPAListSpecComponent> children){
		this.children = children;
		this.hasChildren = true;
		for (JPAListSpecComponent child: children){
			child.setHasParent(true);
		}
	}

	protected void setHasParent(boolean hasParent){
		this.hasParent = hasParent;
	}

	// Each subclass must fill in this method
	//  Normally this just takes the list of objects and removes the object with the given index
	public abstract T preDelete(int index);

	public boolean itemDeleted(int index) {
		// get the object to be deleted
		// if it is "New" then it is not in the db so just delete from table
		T object;
		// A "New" row exists only in the objects list, so it skips preDelete; a null object from
		// either path stops the delete before the table row is touched.
		if (objectStates.get(index).equals("New"))
			object = objects.get(index);
		else { // its an existing object in the db so do pre processing then delete it
			object = preDelete(index);
		}
		if (object == null)
			return false;
		if (!super.itemDeleted(index))
			return false;

		// Delete all children now that parent has been deleted.
		// This will happen regardless of whether it is an existing object in the db or not
		if (this.hasChildren ){
			// Loads the children belonging to this record before they are deleted, so deleteAll
			// acts on this parent's children.
			setChildInformation();
			for(JPAListSpecComponent child: children){
				child.deleteAll();
			}                               
		}

		// Only a list without a parent writes to the database; child lists rely on their parent's
		// transaction.
		if (!this.hasParent){
			if (!transaction.isActive()) transaction.begin();

			// the object has to be the managed instance before it can be removed
			T managedObject = findManagedObject(object);
			em.remove (managedObject); 
			em.flush();
			transaction.commit();
			// Detaches everything so list objects are not mistaken for managed instances in later
			// persist or merge calls.
			em.clear();
		}
		currentObject = null; // clear selected object
		return true; // record deleted     
	}


	public boolean itemCancel() {
		if (!super.itemCancel())
			return false;

		// If this list has no parent, then it has a transaction on the database that needs to
		// be canceled
		if (!this.hasParent && transaction.isActive()) {
			transaction.rollback();
		}

		// Need to cancel all changes to the children of this object
		if (this.hasChildren) {
			for (JPAListSpecComponent child : children) {
				child.clearAll();
			}
		}

		// clear the selected object
		currentObject = null;
		return true;
	}         

	// Each subclass must fill in a method like this            
	// this should do whatever is necessary to make a new object to be SAVED
	// normally this will initialize all fields with the correct default values
	public abstract T preAdd(ListItem listItem);

	public boolean itemAdded(int index) {
		// check that all fields validate correctly
		ListItem listItem = getVariableGrid().getValue();
		// Any validation message at all blocks the add.
		if (fullValidation(listItem, true).size() > 0)
			return false;

		// call subclass to validate record is good and to create and return a new object -- this will be added to the objects list
		T object = preAdd(listItem); 

		if (object == null)
			return false;

		// select the new object
		currentObject = object;
		
		// superclass itemAdded will add the object to the list of objects that can be displayed
		if (!super.itemAdded(index))
			return false;

		// select the new object again before adding it to the database
		currentObject = object;

		// if there is no parent then there is a transation that needs to be committed
		if (!this.hasParent){
			// The parent is committed before the children, so child rows go in a second
			// transaction.
			if (!transaction.isActive()) transaction.begin();      
			em.persist(object);
			em.flush();
			transaction.commit();
			em.clear(); // clear it out so that we don't get confusion on this being a new / existing object 
		}

		// Add all the "children" to the database too
		if (this.hasChildren){
			transaction.begin();
			for(JPAListSpecComponent child: children){
				// Runs before each child's addAll so that child's objects reflect the parent just
				// persisted.
				updateChildrenFromParent();
				child.addAll();
				// Emptying the child list after its rows are persisted leaves nothing pending for
				// a later save.
				child.clearAll();
			}
			em.flush();
			transaction.commit();   
			em.clear(); // clear it out so that we don't get confusion on this being a new / existing object
		}  
           
		// Post processing is another area for customization that may be needed
		postAdd(object);

		// now deselect the current object
		currentObject = null;
		
		// Reloads from the database only when objects is null; otherwise it just redraws.
		populateForm();
		return true; // item added
	}
	protected void postAdd(T object){
		return;
	}

	public boolean itemSave(int index) {
		ListItem listItem = getVariableGrid().getListItemValues();
		// validate the data
		if (fullValidation(listItem, true).size() > 0)
			return false;
		// get the new object
		T object = preSave(listItem); // should just return currentObject if nothing required
		if (object == null)
			return false;
		// save in objectList
		if (!super.itemSave(index)) // Note this updates objects list but not database
			return false;
			// make the database table match the current objects list for 
			// this and all "child" lists
		if (!this.hasParent){
			// Child rows are replaced wholesale: deleteAll, then saveAll rewrites every current
			// child row inside this one transaction.
			transaction.begin();
			em.merge(this.currentObject);
			// saveAll regenerates all children
			if (this.hasChildren){
				updateChildrenFromParent();
				for (JPAListSpecComponent child: children){
					child.deleteAll();
					child.saveAll();
					child.clearAll();
				}
			}
			// ending the transaction
			if (transaction.isActive()) {
				em.flush();
				transaction.commit();
			}
			em.clear(); // clear it out so that we don't get confusion on this being a new / existing object
                }
		// item has been saved in objects, now do anything else that has to be done regarding saving the object
		postSave();
		currentObject = null;
		populateForm();
		return true;
	}

	public boolean itemCopy(int index) {
		// copy the selected item
		if (!super.itemCopy(index))
			return false;
		// set the selected item as the copied item and set the states of the children
		this.currentObject = objects.get(index);
		if (this.hasChildren){
			setChildInformation();
			for(JPAListSpecComponent child: children){
				// Children of the copy are marked "New" so saving the copy persists them as new
				// rows instead of merging into the original's rows.
				child.selectAll("New");
			}
		}
		// clear the selected object
		currentObject = null;
		return true;
	}

	public boolean itemNew() {
		if (!super.itemNew())
			return false;
		if (this.hasChildren){
			for(JPAListSpecComponent child: children){
				// A blank record starts with no children.
				child.clearAll();
			}
		}
		return true;
	}

	public boolean itemSelected(int index) {
		if (!super.itemSelected(index))
			return false;
		if (this.hasChildren){
			// Loads the selected record's children into the child lists.
			setChildInformation();
		}
		return true;
	}

	// Sometimes the following two methods will need to be customized
	protected void deleteAll() {
	}

	// persists new objects, merges existing ones and removes deleted ones
	@SuppressWarnings("unchecked")
	protected void saveAll() {
		// Joins an already active transaction, as a child inside its parent's save; this method
		// never commits, so the caller must.
		if (!transaction.isActive()) transaction.begin(); 
		// handle new ones
		if (this.objects != null) {
			for (int i=0; i<this.objects.size(); i++) {
				T object = this.objects.get(i);
				String state = this.objectStates.get(i);
				// objectStates must stay index-aligned with objects: "New" rows are persisted and
				// every other state is merged.
				if (state.equals("New")){
					em.persist(object);
				} else {
					em.merge(object);
				}
			}
		}
		// handle deleted ones
		if (this.deletedObjects == null)
			return;
		for (T deleteObject: this.deletedObjects) {
			// Removals run after the persist and merge pass, still uncommitted.
			em.remove(deleteObject);
		}
	}

	protected void setChildInformation(){
		return;
	}

	protected void updateChildrenFromParent() {
		return;
	}

	public abstract void selectAll(String state);	

	/**
	 * Returns null here; a list that deletes its own rows overrides this.
	 */
	protected T findManagedObject(T object){
		// this is a helper method to get the appropriate database object that 
		//  represents the object MAY be required for some objects, and the reason is that the method "find"
		//  can only be passed an objectId which cannot easily be created from a list index
		return null;
	}

	/**
	 * Persists every object whatever its state, and neither begins nor commits a transaction.
	 */
	protected void addAll() {
		if (this.objects != null) {
			for (T object:this.objects){
				em.persist(object);
			}
		}
	}

	/**
	 * Called by program when it is instructed to populate the form.
	 */
	public void populateForm() {
		// A null objects list means nothing has been loaded yet; loaded rows are marked "Old" so
		// later saves merge them.
		if (this.objects == null) // initial load
			selectAll("Old");

		populateGUI();
	}
	
	
	/**
	 * This method should be called by the subclasses 'preSave' method
	 */
	protected T preSave(ListItem listItem){
		// typical processing
		populateEntity(currentObject, listItem.inputValues);

		return currentObject;
	}

	/**
	 * This method is used to populate a dynamic list field box with values from the database
	 */
	protected void populateDynamicListField(String namedQuery, Field field){
		populateDynamicListField(namedQuery, field, false);
	}
                
            protected void populateDynamicListField(String namedQuery, Field field, boolean optional){
		populateDynamicListField(em.createNamedQuery(namedQuery), field, optional);
	}

	/**
	 * This method is used to populate a dynamic list field box with values from the database
	 */
	protected void populateDynamicListField(Query query, Field field, boolean optional){
		DynamicListField dynamicField = (DynamicListField) field;
		List resultList = query.getResultList();
		// Grows by one slot at a time past the initial result count.
		Vector<String[]> vector = new Vector<String[]>(resultList.size(), 1);
		if (optional){
			// add null option
			String[] data = new String[2];
			// "-1" stands for the empty choice, matching idToFieldValue(null) and the null
			// returned by fieldValueToId.
			data[0] = "-1";
			data[1] = "";
			vector.addElement(data);			
		}
		for (int i=0; i<resultList.size();i++){
			// Each result row must be Object[] holding an Integer id at 0 and a String label at 1;
			// any other shape throws ClassCastException.
			Object[] recordData = (Object[]) resultList.get(i);
			String[] data = new String[2];
			vector.addElement(data);
			data[0] = Integer.toString( (Integer) recordData[0]);
			data[1] = (String) recordData[1];
		}
		dynamicField.setMappingValues(vector);
	}

	/**
	 * Utility method - this should be used to retrieve database ids from a dynamic list field (or other field)
	 */   
	protected Integer fieldValueToId(String value){
		Integer i = fieldValueToInteger(value);
		// "-1", blank and unparseable text all map to null, for example "12" -> 12 and "-1" ->
		// null.
		return (i != null && i != -1) ? i : null;
	}
	/**
	 * Utility method - this should be used to get a field value from a database object id
	 */     
	protected String idToFieldValue(Integer id){
		return (id == null) ? "-1" : id.toString();
	}       

	/**
	 * Utility method - this should be used to retrieve integers from a field
	 */   
	protected Integer fieldValueToInteger(String value){
		try{
                    // Only the emptiness check uses trim, so " 12 " fails parseInt, prints a trace
                    // and yields null.
                    return (value != null && value.trim().length() != 0) ? Integer.parseInt(value) : null;        
		} catch(NumberFormatException nfe) {
                    nfe.printStackTrace();
		}
                return null;
	}

	/**
	 * Utility method - this should be used to get a field value from an integer
	 */     
	protected String integerToFieldValue(Integer value){
            try{
                return (value == null) ? "" : Integer.toString(value.intValue());        
            } catch(NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            return null;
	}          
        
	/**
	 * Utility method - this should be used to retrieve strings from a field
	 */   
	protected String fieldValueToString(String value){
	    // Blank or whitespace-only text becomes null; other text is returned untrimmed.
	    return (value != null && value.trim().length() != 0) ? value : null;
	}

	/**
	 * Utility method - this should be used to get a field value from a string
	 */     
	protected String stringToFieldValue(String value){
		            return (value == null) ? "" : value;
	}          
        
	protected int getNameCount(String namedQuery, String parameterName, Object parameterValue){
		return getIntegerResult(em.createNamedQuery(namedQuery).setParameter(parameterName, parameterValue));
	}

	protected int getIntegerResult(Query query){
		try {
			Object object = query.getSingleResult();
			// The single result must be a Long, as from a COUNT query; a PersistenceException
			// yields -1.
			return ((Long)object).intValue();
		} catch (PersistenceException e) {	       
			e.printStackTrace();
		}
		return -1;	
	}

	protected void postSave() {
		// put any method to post process the save here
		return;
	}
	
}
