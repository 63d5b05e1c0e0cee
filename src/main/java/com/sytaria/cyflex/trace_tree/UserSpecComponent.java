/*
 * Shows User entities as rows in a list spec component. Each user maps to a ListItem string array
 * through FieldIndex ordinals, in both directions. preAdd refuses a name that the countUsers query
 * already finds. setupFields takes the maximum lengths of three fields from User. The FieldIndex
 * order must match the order of the fields array and of every inputValues array.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

import jakarta.persistence.Query;

public class UserSpecComponent extends JPAListSpecComponent<User>
{
	/** The fields displayed for each user. */
	enum FieldIndex
	{
		NAME,
		ADMIN,
		INACTIVE,
		PASSWORD,
		EMAIL,
		/**
		 * Not a field. Its ordinal, 5, is the number of fields and the size of each ListItem.
		 */
		NUMBER_OF_FIELDS
	}

	public UserSpecComponent() {}

	public UserSpecComponent(FieldDefinition[] fields)
	{
		super(fields);
	}

	@Override
	public User preDelete(int index) {	
		// Returns the user shown at the given index without asking the user to confirm.
		return objects.get(index);
	}

	@Override
	protected User findManagedObject(User object) {
		return em.find(User.class, new UserId(currentObject.getApplicationId(),
			currentObject.getUserId()));
	}

	@Override
	public User preAdd(ListItem listItem)
	{
		// For example, if the name typed already exists, countUsers returns 1. The dialog is shown
		// and null is returned, so no User is built.
		if (getNameCount(listItem.inputValues[FieldIndex.NAME.ordinal()]) > 0)
		{
			CyflexLib.showMessage( "Duplicate User", 
				"The user you are trying to add is\nalready in the database.\n" +
				"Users must be unique.");
			return null;
		}
		User user = new User();
		populateEntity(user, listItem.inputValues);
		return user;
	}

	public void selectAll(String objectState )
	{
		List<User> allUsers = em.createNamedQuery("allUsers").getResultList();
		// objectState is passed through unchanged to setObjects.
		setObjects(allUsers, objectState);
	}

	@Override
	protected ListItem makeListItem(User o)
	{
		ListItem item = new ListItem((FieldIndex.NUMBER_OF_FIELDS.ordinal()));
		String[] v = item.inputValues;
		v[FieldIndex.NAME.ordinal()] = o.getName();
		v[FieldIndex.ADMIN.ordinal()] = o.getAdmin();
		v[FieldIndex.INACTIVE.ordinal()] = o.getInactive();
		v[FieldIndex.PASSWORD.ordinal()] = o.getPassword();
		v[FieldIndex.EMAIL.ordinal()] = o.getEmail();
		return item;
	}

	@Override
	protected void populateEntity(User o, String[] v)
	{
		o.setName(v[FieldIndex.NAME.ordinal()]);
		o.setAdmin(v[FieldIndex.ADMIN.ordinal()]);
		o.setInactive(v[FieldIndex.INACTIVE.ordinal()]);
		o.setPassword(v[FieldIndex.PASSWORD.ordinal()]);
		o.setEmail(v[FieldIndex.EMAIL.ordinal()]);
	}

	private int getNameCount(String name)
	{
		Query query = em.createNamedQuery("countUsers")
			.setParameter("name", name);
		// Uses getIntegerResult inherited from the base class.
		return getIntegerResult(query);
	}
    
	public void setupFields()
	{
		// ADMIN and INACTIVE get no maximum length here.
		fields[FieldIndex.NAME.ordinal()].maximumLength = User.getNameLength();
		fields[FieldIndex.PASSWORD.ordinal()].maximumLength = User.getPasswordLength();
		fields[FieldIndex.EMAIL.ordinal()].maximumLength = User.getEmailLength();
	}

	protected void clearPrimaryFields(ListItem listItem)
	{
		// Only the name is cleared, because it is the value preAdd checks for duplicates.
		listItem.inputValues[FieldIndex.NAME.ordinal()] = "";
	}

}
