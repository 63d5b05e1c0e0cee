/*
 * Edits location records (site, building, room, stand, stand type) as a list of JPA entities,
 * converting between LocationDefinition entities and ListItem string arrays with FieldIndex
 * ordinals as positions. The combination of site, building, room and stand must be unique: preAdd
 * counts all matching records, and preSave counts matching records other than the one being
 * edited. Deletion is refused while any model map entry or step run references the location. The
 * stand type list is loaded before the form is populated, and leaving the room field copies its
 * value into a blank stand field.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Component for manipulating database locations.
 * 
 */
public class LocationDefSpecComponent extends JPAListSpecComponent
    <LocationDefinition>
{
    /**
     * Ordinals index both ListItem.inputValues and the fields array, so this order has to match
     * the field definitions.
     */
    enum FieldIndex {SITE_NAME, BUILDING, ROOM, STAND, STAND_TYPE};

     public LocationDefSpecComponent()
    {
        super();
    }
    
    /**
     * Creates component with the given field definitions.
     */
    public LocationDefSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
    }

    /**
     * Validates selected location before deletion.
     */
    public LocationDefinition preDelete(int index)
    {
        // check for use of this location in a model or in a step run.

        int count = getNameCount(
            "countLocationReferencesInModelMap", "locationId",
             currentObject.getLocationId());

        // The model map check runs first; when it finds a reference, the step run query is never
        // issued.
        if (count > 0)
        {
            CyflexLib.showMessage("Location In Use",
                "This location is referenced by at\n" +
                "least one model.  It can not\n" +
                "be deleted.");
            return null;
        }
        
        // Uses the same count helper with a different query; both use currentObject's location id,
        // not the index argument.
        count = getNameCount(
            "countLocationReferencesInStepRuns", "locationId",
             currentObject.getLocationId());

        if (count > 0)
        {
            CyflexLib.showMessage("Location In Use",
                "This location is referenced by at\n" +
                "least one step run.  It can not\n" +
                "be deleted.");
            return null;
        }

        // Reached only when both counts are zero; the managed entity is then fetched by id.
        LocationDefinition locationDef =
            em.find(LocationDefinition.class,
            currentObject.getLocationId());

        return locationDef;
    }

     /**
     * Returns panel for managing this component.
     */
    public JPanel getPanel()
    {
        // The superclass panel is built first so the room input component exists before the focus
        // listener is attached to it.
        JPanel panel = super.getPanel();
        
        // update stand if it is empty when room loses focus.
        JComponent component = getComponent(FieldIndex.ROOM.ordinal());
        component.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    roomLostFocus();
                }
            });
        
        return panel;
    }
    
    /**
     * Validates changed location before saving changed data to database.
     */
    public LocationDefinition preSave(ListItem listItem)
    {
        // validate uniqueness of location
        if (countOtherRecords(listItem.inputValues, 
            currentObject.getLocationId()) > 0)
        {
            // The current location is left out of the count, so resaving an unchanged location
            // gives 0; matching another record's site, building, room and stand stops the save
            // with null.
            CyflexLib.showMessage("Duplicate Name",
                "The location you are trying to change to\n" +
                "is already in the database. Location\n" +
                "must be unique.");
             return null;
        }

        // update the entity that was selected during form populate
        populateEntity(currentObject, listItem.inputValues);

        // No new entity is created on a save: currentObject itself, already overwritten with the
        // form values, is returned.
        return currentObject;
    }
   
    /**
     * Validates new location name before saving to database.
     */
    public LocationDefinition preAdd(ListItem listItem)
    {
        // validate unique location
        int count = countSameRecords(listItem.inputValues);
        
        // Stand type is not part of the check, so a location differing from an existing one only
        // in stand type still counts as a duplicate.
        if (count > 0)
        {
            CyflexLib.showMessage("Duplicate Name",
                "The location you are trying to enter\n" +
                "is already in the database. Location\n" +
                "must be unique.");
             return null;
        }

        LocationDefinition locationDef = new LocationDefinition();
        populateEntity(locationDef, listItem.inputValues);
        
        return locationDef;
    }


    /**
     * Returns count of records with same location fields
     */
    private int countSameRecords(String[] inputs)
    {
        // Counts across every stored location with the same four values, so on an add any nonzero
        // result is a duplicate.
        return getIntegerResult(em.createNamedQuery("countSameRecords").
                setParameter("site", inputs[FieldIndex.SITE_NAME.ordinal()]).
                setParameter("building", inputs[FieldIndex.BUILDING.ordinal()]).
                setParameter("room", inputs[FieldIndex.ROOM.ordinal()]).
                setParameter("stand", inputs[FieldIndex.STAND.ordinal()]));
    }
      
     /**
     * Returns count of other records with same location fields
     */
    private int countOtherRecords(String[] inputs, int locationId)
    {
        // Binds the location id from currentObject, which keeps the location being edited out of
        // the count.
        return getIntegerResult(em.createNamedQuery("countOtherRecords").
                setParameter("site", inputs[FieldIndex.SITE_NAME.ordinal()]).
                setParameter("building", inputs[FieldIndex.BUILDING.ordinal()]).
                setParameter("room", inputs[FieldIndex.ROOM.ordinal()]).
                setParameter("stand", inputs[FieldIndex.STAND.ordinal()]).
                setParameter("locationId",
                    currentObject.getLocationId()));
    }

    /**
     * Populates a JPA entity from a set of string input values.
     */
    protected void populateEntity(LocationDefinition locationDef,
        String[] inputs)
    {
        locationDef.setSiteName(inputs[FieldIndex.SITE_NAME.ordinal()]);
        locationDef.setBuilding(inputs[FieldIndex.BUILDING.ordinal()]);
        locationDef.setRoom(inputs[FieldIndex.ROOM.ordinal()]);
        locationDef.setStand(inputs[FieldIndex.STAND.ordinal()]);
        // The stand type field value is turned into the stored id by fieldValueToId; the
        // application id is set on every call.
        locationDef.setStandTypeId(fieldValueToId(
            inputs[FieldIndex.STAND_TYPE.ordinal()]));

        locationDef.setApplicationId(ProdExecLib.getApplicationId());
    }

    /**
     * Creates a list control display object from a JPA entity object.
     */
    protected ListItem makeListItem(LocationDefinition locationDef)
    {
        ListItem listItem = new ListItem(fields.length);
        listItem.inputValues[FieldIndex.SITE_NAME.ordinal()] = 
            locationDef.getSiteName();
        listItem.inputValues[FieldIndex.BUILDING.ordinal()] = 
            locationDef.getBuilding();
        listItem.inputValues[FieldIndex.ROOM.ordinal()] = 
            locationDef.getRoom();
        listItem.inputValues[FieldIndex.STAND.ordinal()] = 
            locationDef.getStand();

        // A null stand type id becomes an empty string, and otherwise the id is written in
        // decimal, so 12 becomes "12".
        Integer standTypeId = locationDef.getStandTypeId();
        listItem.inputValues[FieldIndex.STAND_TYPE.ordinal()] = 
            standTypeId == null ? "" :
                Integer.toString(locationDef.getStandTypeId());

        return listItem;
    }
 
    /**
     * Initializes maximums for various fields.
     */
    public void setupFields()
    {
        // Only the four text fields get maximum lengths, and the site name default comes from
        // mediator.getSite(), so new entries start at the current site.
        fields[FieldIndex.SITE_NAME.ordinal()].maximumLength = 
            LocationDefinition.getSiteNameLength();
        fields[FieldIndex.BUILDING.ordinal()].maximumLength =
            LocationDefinition.getBuildingLength();
        fields[FieldIndex.ROOM.ordinal()].maximumLength =
            LocationDefinition.getRoomLength();
        fields[FieldIndex.STAND.ordinal()].maximumLength =
            LocationDefinition.getStandLength();
        // initialize site name from current setting.
        fields[FieldIndex.SITE_NAME.ordinal()].defaultValue = mediator.getSite();
    }
    
    /**
     * Updates stand with room contents if stand is blank.
     */
    private void roomLostFocus()
    {
        // Both values are read through VariableGrid with their field definitions, so the copy uses
        // what is currently in the form, not the saved entity.
        JComponent component = getComponent(FieldIndex.ROOM.ordinal());
        String roomValue =
            VariableGrid.getFieldValue(fields[FieldIndex.ROOM.ordinal()],
                component);
        component = getComponent(FieldIndex.STAND.ordinal());
        String standValue =
            VariableGrid.getFieldValue(fields[FieldIndex.STAND.ordinal()],
                component);

        // The stand is written only when it is null or empty: room "B12" with a blank stand sets
        // the stand to "B12", while a stand of "S1" is left alone.
        if (standValue == null || standValue.length() == 0)
            VariableGrid.setFieldValue(component, fields[FieldIndex.STAND.ordinal()],
                roomValue);
    }

    public void populateForm()
    {
        // The stand type choices are loaded from populateStandTypeList before super.populateForm()
        // runs, so they are already in place when the form is filled.
        populateDynamicListField("populateStandTypeList", 
            fields[FieldIndex.STAND_TYPE.ordinal()].field, true);
        super.populateForm();
    }

    /**
    * Fills list of location objects.
    */
    public void selectAll(String objectState)
    {
        // All locations from the allLocations query go to setObjects with the requested state.
        List<LocationDefinition> locations =
            em.createNamedQuery("allLocations").getResultList();
        
        setObjects(locations, objectState);
    }

    /**
     * Returns the managed object for the current object.
     */
    protected LocationDefinition findManagedObject(LocationDefinition object)
    {
         // Looks up by currentObject's location id rather than by the argument.
         LocationDefinition locationDef =
            em.find(LocationDefinition.class,
                currentObject.getLocationId());

        return locationDef;
    }
    
    protected void clearPrimaryFields(ListItem listItem)
    {
        // Only the room is blanked; site, building, stand and stand type keep their values.
        listItem.inputValues[FieldIndex.ROOM.ordinal()] = "";
    }
}
