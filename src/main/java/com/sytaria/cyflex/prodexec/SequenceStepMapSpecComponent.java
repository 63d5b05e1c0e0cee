package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;

import java.util.List;

/*********************************************************/
/** Specification component for editing list of steps
 * in a sequence */
/*********************************************************/
public class SequenceStepMapSpecComponent extends JPAListSpecComponent<SequenceStepMap>
{
    /** Sequence that we're editing */
    int sequenceId;

    /** The indices of fields in SpecComponents[] for constructor */
    enum FieldIndex {
        /**
         * Ordinals index both fields[] and ListItem.inputValues, so reordering these constants
         * changes which input is parsed as what.
         */
        STEP_NAME,  // Dynamic list used for people to pick step names
        STEP_ORDER
    };

    /** Default Constructor **/
    public SequenceStepMapSpecComponent()
    {
    }

    /** Normal constructor */
    public SequenceStepMapSpecComponent(FieldDefinition[] fields)
    {
        super(fields);
        setHasParent(true);
    }
    
    @Override
    public SequenceStepMap preDelete(int index)
    {
        // Looks up the row by the key of currentObject, not by index. It returns null when no such
        // row exists.
        SequenceStepMap sequenceStepMap = em.find(SequenceStepMap.class,
                                                  new SequenceStepMapId(currentObject.getSequenceId(),
                                                                        currentObject.getStepId(),
                                                                        currentObject.getStepOrder())
        );
        
        return sequenceStepMap;
    }
    
    /**
     * Set the composite key's object ID.
     * 
     * @param sequenceId    The new sequence ID.
     */
    void setSequenceId(int sequenceId)
    {
        this.sequenceId = sequenceId;
    }
    
    @Override
    public SequenceStepMap preAdd(ListItem listItem)
    {
        SequenceStepMap sequenceStepMap = new SequenceStepMap();
        populateEntity(sequenceStepMap, listItem.inputValues);
        return sequenceStepMap;
    }

    /** Method to populate an entity from a list item **/
    @Override
    protected void populateEntity(SequenceStepMap sequenceStepMap, String[] inputs)
    {
        sequenceStepMap.setSequenceId(sequenceId);
        // The STEP_NAME input holds the chosen step's id as text. An empty or non-numeric value
        // throws NumberFormatException.
        sequenceStepMap.setStepId(Integer.parseInt(inputs[FieldIndex.STEP_NAME.ordinal()]));
        sequenceStepMap.setStepOrder(Integer.parseInt(inputs[FieldIndex.STEP_ORDER.ordinal()]));
    }

    /** Make an object appropriate to the data for use in the list **/
    @Override
    protected ListItem makeListItem(SequenceStepMap sequenceStepMap)
    {
        ListItem listItem = new ListItem(fields.length);
        // In these two cases, the definitions come out of the DB as Integers rather than Strings
        listItem.inputValues[FieldIndex.STEP_NAME.ordinal()] = Integer.toString(sequenceStepMap.getStepId());
        listItem.inputValues[FieldIndex.STEP_ORDER.ordinal()] = Integer.toString(sequenceStepMap.getStepOrder());
        return listItem;
    }
    
    /** Populate the objects list with all of the existing database objects */
    public void selectAll(String objectState)
    {
        List<SequenceStepMap> sequenceStepMaps = em.createNamedQuery("theseSequenceStepMaps")
                .setParameter("sequenceId", sequenceId)
                .getResultList();
        setObjects(sequenceStepMaps, objectState);
    }

    /** Method to find an already manage object from an instantiated duplicate
     * 
     * @param object A duplicate object
     * @return The managed version of that object or null of the manage version can't be found
     */
    @Override
    protected SequenceStepMap findManagedObject(SequenceStepMap object)
    {
        return em.find(SequenceStepMap.class,
                       new SequenceStepMapId(object.getSequenceId(),
                                             object.getStepId(),
                                             object.getStepOrder())
               );
    }
    
    /** Clear the primary fields from a list item */
    protected void clearPrimaryFields(ListItem listItem)
    {
        listItem.inputValues[FieldIndex.STEP_NAME.ordinal()] = "";
        listItem.inputValues[FieldIndex.STEP_ORDER.ordinal()] = "";
    }

    @Override
    public void populateForm()
    {
        // Populate the dynamic list
        populateDynamicListField("populateStepList", fields[FieldIndex.STEP_NAME.ordinal()].field);
        
        super.populateForm();
    }
    
    /**
     * Hook method for deleting all particular objects from the database
     */
    protected void deleteAll()
    {
        // Joins a transaction that is already active, otherwise starts one. It commits in either
        // case.
        if (!transaction.isActive())
        {
            transaction.begin();
        }
                
        // A bulk JPQL delete skips the persistence context. The flush, commit and clear keep stale
        // managed entities from surviving the delete.
        em.createQuery("DELETE FROM SequenceStepMap map WHERE map.sequenceId = :sequenceId")
         .setParameter("sequenceId", sequenceId)
         .executeUpdate();
        
        em.flush();
        transaction.commit();
        
        // Detach all managed objects
        em.clear();
        
        // Every in-memory row is marked "New" so the next save inserts it again. objectStates must
        // be at least as long as objects.
        int i = 0;
        if (objects != null)
        {
            for (SequenceStepMap ssm: objects)
            {
                // Set the object state
                objectStates.set(i, "New");
                ++i;
            }
        }
    }
}
