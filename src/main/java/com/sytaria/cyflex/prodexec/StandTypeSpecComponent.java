/*
 * Edits stand type records as list rows backed by JPA, converting between StandType entities and
 * ListItem rows whose input values are indexed by FieldIndex ordinals. Before an add, save or
 * delete it runs counting named queries. A nonzero count shows a message and returns null instead
 * of an entity. Deletion is refused while any location or sequence still references the stand
 * type, and adding or saving is refused when the name already exists. It relies on em and
 * currentObject from the superclass, so currentObject must be the selected record when preDelete,
 * preSave or findManagedObject runs.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

public class StandTypeSpecComponent extends JPAListSpecComponent<StandType> {

    /**
     * Ordinals index both the fields array and ListItem.inputValues, so the constant order must
     * match the order of the field definitions: NAME is 0 and DESCRIPTION is 1.
     */
    enum FieldIndex {
        NAME, // Name
        DESCRIPTION // Description
    };

    public StandTypeSpecComponent() {
        super();
    }

    public StandTypeSpecComponent(FieldDefinition[] fields) {
        super(fields);
    }
    /**
     * Hook for checking for deleting a stand type.
     */
    @Override
    public StandType preDelete(int index) {
        // The location check runs first, so a stand type referenced by both a location and a
        // sequence reports only the location message.
        int count = getNameCount("countStandTypesInLocation", "standTypeId", currentObject.getStandTypeId());
        if (count > 0) {
            CyflexLib.showMessage("Stand Type In Use",
                    "This stand type is referenced by at\n" +
                    "least one location.  It can not\n" +
                    "be deleted.");
            return null;
        }
        count = getNameCount("countStandTypesInSeqToStandType", "standTypeId", currentObject.getStandTypeId());
        if (count > 0) {
            CyflexLib.showMessage("Stand Type In Use",
                    "This stand type is referenced by at\n" +
                    "least one sequence.  It can not\n" +
                    "be deleted.");
            return null;
        }
        // The result is the instance found by id through em, rather than currentObject itself.
        StandType standType = em.find(StandType.class, currentObject.getStandTypeId());
        return standType;
    }

    @Override
    public StandType preAdd(ListItem listItem) {
        // Any existing row with the same name blocks the add, because no id is passed here.
        if (getNameCount("countStandTypeNames", "name", listItem.inputValues[FieldIndex.NAME.ordinal()]) > 0) {
            CyflexLib.showMessage("Duplicate Name",
                    "The name you are trying to add is\n" +
                    "already in the database. Name must\n" +
                    "be unique.");
            return null;
        }
        StandType standType = new StandType();
        populateEntity(standType, listItem.inputValues);
        return standType;
    }

    @Override
    protected void populateEntity(StandType standType, String[] inputs) {
        standType.setName(inputs[FieldIndex.NAME.ordinal()]);
        standType.setDescription(inputs[FieldIndex.DESCRIPTION.ordinal()]);
        // The application id comes from ProdExecLib, not from the user's inputs.
        standType.setApplicationId(ProdExecLib.getApplicationId());
    }

    @Override
    protected StandType preSave(ListItem listItem) {
        String name = listItem.inputValues[FieldIndex.NAME.ordinal()];
        // The two-argument overload sends the edited record's id along with the new name to
        // countOtherStandTypes.
        if (getNameCount(name, currentObject.getStandTypeId()) > 0) {
            CyflexLib.showMessage("Duplicate Name",
                    "The name you are trying to change to\n" +
                    "is already in the database. Name\n" + 
                    "must be unique.");
            return null;
        }
        // The superclass builds the saved entity only after the duplicate check has passed.
        StandType standType = super.preSave(listItem);
        return standType;
    }

    @Override
    protected ListItem makeListItem(StandType standType) {
        // The item is sized to fields.length so every defined field has a slot, but only name and
        // description are filled here.
        ListItem listItem = new ListItem(fields.length);
        listItem.inputValues[FieldIndex.NAME.ordinal()] = standType.getName();
        listItem.inputValues[FieldIndex.DESCRIPTION.ordinal()] = standType.getDescription();
        return listItem;
    }


    int getNameCount(String name, int standTypeId) {
        return getIntegerResult(em.createNamedQuery("countOtherStandTypes")
            .setParameter("name", name)
            .setParameter("standTypeId", standTypeId));
    }

    @Override
    public void setupFields() {
        // Entry length is capped at the column limits that StandType reports, so the editor cannot
        // accept text the entity setters would reject.
        fields[FieldIndex.NAME.ordinal()].maximumLength = StandType.getNameLength();
        fields[FieldIndex.DESCRIPTION.ordinal()].maximumLength = StandType.getDescriptionLength();
    }

    public void selectAll(String objectState) {
        List<StandType> systems = em.createNamedQuery("allStandTypes").getResultList();
        setObjects(systems, objectState);
    }

    @Override
    protected StandType findManagedObject(StandType object) {
        return em.find(StandType.class, currentObject.getStandTypeId());
    }

    protected void clearPrimaryFields(ListItem listItem) {
        // Only the name is blanked, and the name is the field that must be unique.
        listItem.inputValues[FieldIndex.NAME.ordinal()] = "";
    }

}
