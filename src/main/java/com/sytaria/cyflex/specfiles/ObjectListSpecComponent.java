/*
 * Keeps a list of domain objects in step with the list items shown by the parent list component.
 * objects and objectStates are parallel lists indexed the same way as values, with each state
 * "Old" or "New", and deletedObjects gathers removed "Old" objects so they can be deleted from the
 * database later. Each item callback first defers to the parent and changes the lists only when
 * the parent accepts, which keeps the indexes aligned.
 */
package com.sytaria.cyflex.specfiles;

import java.util.List;
import java.util.Vector;

public abstract class ObjectListSpecComponent<T> extends ListSpecComponent {

  protected T currentObject;
  protected List<T> objects; // values for the list items
  protected Vector<String> objectStates;
  // used on disk updates only - no harm in always having this.
  protected List<T> deletedObjects;

  public ObjectListSpecComponent() {
    super();
  }

  public ObjectListSpecComponent(FieldDefinition[] fieldDefs) {
    super(fieldDefs);
  }

  public void populateForm(List<T> objects) {
    populateForm(objects, null);
  }

  /**
   * With oldOrNew null and a non-null list, objectStates is left as it was, so it may no longer
   * match objects in length.
   */
  public void populateForm(List<T> objects, String oldOrNew) {
    if (objects == null) {
      // giving null is the same as an empty set.
      this.objects = new Vector<>(1, 1);
      this.objectStates = new Vector<>(1, 1);
    } else {
      this.objects = objects;
      if (oldOrNew != null) {
        objectStates = new Vector<>(objects.size(), 1);
        for (int i = 0; i < objects.size(); i++) {
          objectStates.addElement(oldOrNew);
        }
      }
    }
    populateGUI();
  }

  @Override
  public void populateGUI() {
    if (objects == null) {
      values = new Vector<>(1, 1);
    } else {
      values = new Vector<>(objects.size());
      for (T object : objects) {
        values.add(makeListItem(object));
      }
    }
    super.populateGUI();
  }

  protected abstract ListItem makeListItem(T object);

  public abstract void populateForm();

  // ---------------------------------------------------------------------------------------------
  //                               handle object sets
  //		 Basically this breaks out the ListItems into separate objects
  // ---------------------------------------------------------------------------------------------
  @Override
  public boolean itemCancel() {
    if (!super.itemCancel()) {
      return false;
    }
    currentObject = null;

    return true;
  }

  @Override
  public boolean itemSelected(int index) {
    if (!super.itemSelected(index)) {
      return false;
    }
    currentObject = objects.get(index);
    return true;
  }

  @Override
  public boolean itemDeleted(int index) {
    if (!super.itemDeleted(index)) {
      return false; // get out.
    }

    // - a little bit of data housekeeping -
    if (objectStates.elementAt(index).equals("Old")) {
      // Deleted old data, add to delete list so we can delete from the database
      if (deletedObjects == null) {
        deletedObjects = new Vector<>(1, 1);
      }
      deletedObjects.add(objects.get(index));
    }

    // Both lists are removed at the same index to keep them aligned with the list items.
    objects.remove(index);
    objectStates.remove(index);

    return true;
  }

  protected abstract void populateEntity(T entity, String[] inputValues);

  // ---------------------------------------------------------------------------------------------
  //                               handle object sets
  //           Default state is "Old".
  // ---------------------------------------------------------------------------------------------
  public void setObjects(List<T> objects) {
    setObjects(objects, "Old");
  }

  /**
   * Unlike populateForm, this only replaces the lists and does not rebuild the displayed items.
   */
  public void setObjects(List<T> objects, String objectState) {
    if (!objectState.equals("Old") && !objectState.equals("New")) {
      System.out.println("objectState invalid: " + objectState);
      System.exit(7);
    }
    this.objects = objects;
    if (objects == null) {
      // giving null is the same as an empty set.
      this.objects = new Vector<>(1, 1);
      objectStates = new Vector<>(1, 1);
    } else {
      objectStates = new Vector<>(objects.size());
      for (int i = 0; i < objects.size(); i++) {
        objectStates.addElement(objectState);
      }
    }
  }

  public List<T> getObjects() {
    return objects;
  }

  public Vector<String> getObjectStates() {
    return objectStates;
  }

  public List<T> getDeletedObjects() {
    return deletedObjects;
  }

  @Override
  public boolean itemNew() {
    if (!super.itemNew()) {
      return false;
    }
    currentObject = null;
    return true;
  }

  @Override
  public boolean itemCopy(int index) {
    if (!super.itemCopy(index)) {
      return false;
    }
    currentObject = null;
    return true;
  }

  @Override
  public boolean itemAdded(int index) {
    if (!super.itemAdded(index)) {
      return false;
    }
    if (objects == null) {
      objects = new Vector<>(1, 1);
    }
    // Whatever currentObject holds is inserted, which may be null after itemNew or itemCopy, and
    // the entry is marked "New".
    objects.add(index, currentObject);
    if (objectStates == null) {
      objectStates = new Vector<>(1, 1);
    }
    objectStates.add(index, "New");
    currentObject = null;

    return true;
  }

  /**
   * Sets all four lists and the current object to null, so the next populateForm or setObjects
   * starts from scratch.
   */
  protected void clearAll() {
    currentObject = null;
    objects = null;
    objectStates = null;
    deletedObjects = null;
  }

}
