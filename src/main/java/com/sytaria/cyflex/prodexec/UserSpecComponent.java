/*
 * Edits user records as a JPA list component, converting between User entities and list-item input
 * arrays indexed by FieldIndex. Before an add, save or delete, a named-query count decides whether
 * to go on; when it finds a conflict, a message is shown and null is returned in place of an
 * entity. preAdd builds a new entity through populateEntity, while preSave and preDelete work on
 * currentObject. validateRecord adds an admin-password rule on top of the base checks.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;
import java.util.Vector;

public class UserSpecComponent extends JPAListSpecComponent<User>
{
    /**
     * Each ordinal is a position in inputValues and in fields, from NAME at 0 to ACTIVE at 4, so
     * this order must match the field definitions.
     */
    enum FieldIndex { NAME, PASSWORD, ADMIN, EMAIL, ACTIVE }

    public UserSpecComponent()
    {
        super();
    }

    public UserSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
    }

    public User preDelete(int index)
    {
        // The current user's id is bound as userId, and any positive count blocks the delete.
        int count = getNameCount("countUsersInSequenceRunData", "userId", currentObject.getUserId());

        if(count > 0)
        {
            CyflexLib.showMessage("Name In Use", "This model is referenced by at\nleast one location.  It can not\nbe deleted.");
            return null;
        }

        //  Look up the managed instance of the current user for deletion.
        User user = em.find(User.class, currentObject.getUserId());

        return user;
    }

    public User preAdd(ListItem listItem)
    {
        // The typed name is counted against the stored names, e.g. adding "ops" when an "ops" user
        // exists gives a count of 1 and no entity.
        if(getNameCount("countUserNames", "name", listItem.inputValues[FieldIndex.NAME.ordinal()]) > 0)
        {
            CyflexLib.showMessage("Duplicate Name", "The name you are trying to add is\nalready in the database. Name must\nbe unique.");
            return null;
        }
        User user = new User();

        // The application id is taken from ProdExecLib rather than from the inputs, so a new user
        // gets the running application's id.
        populateEntity(user, listItem.inputValues);
        return user;
    }

    protected void populateEntity(User user, String[] inputs)
    {
        user.setName(inputs[FieldIndex.NAME.ordinal()]);
        user.setPassword(inputs[FieldIndex.PASSWORD.ordinal()]);
        user.setAdmin(inputs[FieldIndex.ADMIN.ordinal()]);
        user.setEmail(inputs[FieldIndex.EMAIL.ordinal()]);
        user.setActive(inputs[FieldIndex.ACTIVE.ordinal()]);
        user.setApplicationId(ProdExecLib.getApplicationId());
    }

    protected User preSave(ListItem listItem)
    {
         String name = listItem.inputValues[FieldIndex.NAME.ordinal()];

         // Unlike preAdd, this count also binds the current user's id alongside the new name.
         if(getNameCount(name, currentObject.getUserId()) > 0)
         {
            CyflexLib.showMessage("Duplicate Name", "The name you are trying to change to\nis already in the database. Name\nmust be unique.");
            return null;
        }

        return super.preSave(listItem);
    }

    protected ListItem makeListItem(User user)
    {
        // The item is sized by fields.length, so at least five field definitions are needed for
        // the FieldIndex positions to fit.
        ListItem listItem = new ListItem(fields.length);

        listItem.inputValues[FieldIndex.NAME.ordinal()] = user.getName();
        listItem.inputValues[FieldIndex.PASSWORD.ordinal()] = user.getPassword();
        listItem.inputValues[FieldIndex.ADMIN.ordinal()] = user.getAdmin();
        listItem.inputValues[FieldIndex.EMAIL.ordinal()] = user.getEmail();
        listItem.inputValues[FieldIndex.ACTIVE.ordinal()] = user.getActive();
        return  listItem;
    }

    private int getNameCount(String name, Integer userId)
    {
        return getIntegerResult(em.createNamedQuery("countOtherUsers").setParameter("name", name).setParameter("userId", userId));
    }

    public void setupFields()
    {
        // ADMIN and ACTIVE get no maximum length here.
        fields[FieldIndex.NAME.ordinal()].maximumLength = User.getNameLength();
        fields[FieldIndex.PASSWORD.ordinal()].maximumLength = User.getPasswordLength();
        fields[FieldIndex.EMAIL.ordinal()].maximumLength = User.getEmailLength();
    }

    public void selectAll(String objectState)
    {
        List<User> users = em.createNamedQuery("allUsers").getResultList();

        setObjects(users, objectState);
    }

    /**
     * Finds the managed instance of the current user.
     * @param user Not used; the current user is looked up.
     * @return The found user.
     */
    protected User findManagedObject(User user)
    {
        // The argument is ignored, so this always looks up currentObject.
        return  em.find(User.class, currentObject.getUserId());
    }

    /**
     * Clears the fields used for the primary copy when managing a list.
     * @param listItem List item referring to fields to clear.
     */
    protected void clearPrimaryFields(ListItem listItem)
    {
        // Only the name is cleared, since it is the field that must be unique, and a copied item
        // would otherwise carry a duplicate.
        listItem.inputValues[FieldIndex.NAME.ordinal()] = "";
    }

    //  Admin users must have a password.
    @Override
    public Vector<String> validateRecord(ListItem listItem)
    {
        Vector<String> messages = super.validateRecord(listItem);
        String[] values = listItem.inputValues;

        // The rule applies only when ADMIN is exactly "Y", and a password of blanks alone counts
        // as missing, e.g. "Y" with "  " adds the message.
        if(values[FieldIndex.ADMIN.ordinal()].equals("Y") && (values[FieldIndex.PASSWORD.ordinal()] == null || values[FieldIndex.PASSWORD.ordinal()].trim().length() == 0))
            messages.add("Admin users require a password.");
        return messages;
    }
}
