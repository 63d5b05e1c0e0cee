package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.FileField;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * This class exchanges data with the sequence definition table.
 * It is used to exchange data with the database and with the sequence step dialog.
 */
public class SequenceDefSpecComponent extends JPAListSpecComponent<SequenceDef>
{
	/**
	 * Ordinals index both the field definitions and ListItem.inputValues. EDIT_BUTTON is the last
	 * field and is never read as data.
	 */
	enum FieldIndex
	{
		SEQUENCE_NAME,
		SEQUENCE_REVISION,
		RQMTS_CROSS_REF,
		NOTES,
		SUSPEND_STEP,
		TERMINATE_STEP,
		ABORT_STEP,
		RESUME_STEP,
		POST_SEQUENCE_STEP,
		RELEASED,
		ACTIVE,
		DISPLAY_PATH,
		EDIT_BUTTON
	}
	/**
	 * Default constructor.
	 */
	public SequenceDefSpecComponent()
	{	
	}
	/**
	 * Initializing constructor.
	 * @param fields the field definitions defining the data used by the form in the database
	 * 		table.
	 */
	public SequenceDefSpecComponent( FieldDefinition[] fields )
	{
		super( fields );
		// The edit button opens the step dialog for the current sequence.
		fields[FieldIndex.EDIT_BUTTON.ordinal()].field.addActionListener( 
				new ActionListener()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						editSteps();
					}
				});
	}
	/**
	 * The steps in the sequence need to be saved with the sequence. This gives a handle for their access.
	 */
	@Override
	public void setMediator( com.sytaria.cyflex.specfiles.Mediator mediator )
	{
		super.setMediator( mediator );
		// Downcast to this package's Mediator, which editSteps needs for positionDialog; any other
		// mediator type throws ClassCastException.
		this.mediator = (Mediator)mediator;
	}
	/**
	 * Called when an item in the list is deleted. If the item was new, then its steps
	 * are deleted as well.
	 * @param index the index of the item deleted.
	 * @return true if the deletion was successful.
	 */
	@Override
	public boolean itemDeleted( int index )
	{
		// Steps for a new sequence, stored by postAdd, are removed by that sequence's own id before
		// the base class removes the item.
		if ( objectStates.get( index ).equals( "New" ) )
		{
			currentSequence = objects.get( index );
			deleteAllSteps();
		}
		return super.itemDeleted( index );
	}
	/**
	 * Before the sequence can be delete from the sequence table some preprocessing must be done.
	 * First, if other table entries reference the sequence, it may not be deleted.
	 * Second, the record to be delete needs to be reloaded as a managed entity. The entity needs to 
	 * be search for in the sequence step mapping and deleted. Then it needs to be deleted.
	 * 
	 * @param index the index of the reference being deleted. This is ignored.
	 * @return the sequence entity that is to be deleted.
	 */
	@Override
	public SequenceDef preDelete( int index )
	{
		// References by sequence id, by model or by stand type mapping all block deletion.
		int sequenceReferences = getIntegerResult( em.createNamedQuery( "countSequenceReferences" ).setParameter("sequenceId", currentObject.getSequenceId() ));
		int modelReferences = getIntegerResult( em.createNamedQuery( "countSequenceReferencesInModels" ).setParameter("sequenceName", currentObject.getSequenceName() ));
		int standTypeReferences = getIntegerResult( em.createNamedQuery( "countSequenceInStandTypes" ).setParameter("sequenceName", currentObject.getSequenceName() ));
		// If any count is above zero, a message is shown and null is returned instead of an
		// entity.
		if ( (sequenceReferences + modelReferences + standTypeReferences) > 0 )
		{
			CyflexLib.showMessage( "Sequence Referenced", "The sequence you are trying to delete is\nreferenced elsewhere in the database.\nIt may not be deleted.");
			return null;
		}
		// currentSequence must be set before deleteAllSteps, which reads its id.
		SequenceDef sequenceDef = em.find( SequenceDef.class, currentObject.getSequenceId() );
		currentSequence = sequenceDef;
		deleteAllSteps();
		return sequenceDef;
	}
	/**
	 * When the data is entered into the form it is added into the database. Here the data comes from 
	 * the form and must be entered in the correct order into the database. The new sequence needs
	 * to be created in the database and the steps need to be entered in the database.
	 * @param listItem describes the sequence to add to the data.
	 * @return the sequence entered into the database.
	 */
	@Override
	public SequenceDef preAdd( ListItem listItem )
	{
		String name = listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()];
		// parseInt throws NumberFormatException on an empty or non-numeric revision.
		int revision = Integer.parseInt( listItem.inputValues[FieldIndex.SEQUENCE_REVISION.ordinal()] );
		int count = getIntegerResult( em.createNamedQuery( "countSequences" ).setParameter("name", name).setParameter("revision", revision));
		// A name and revision pair may exist only once; a match shows a message and returns null.
		if ( count > 0 )
		{
			CyflexLib.showMessage("Name In Use", "This sequence name /revision is already\nin use. It can not used again." );
			return null;
		}

		SequenceDef sequenceDef = new SequenceDef();
		populateEntity( sequenceDef, listItem.inputValues );
		return sequenceDef;
	}
	@Override
	protected void populateEntity( SequenceDef sequenceDef, String[] inputs )
	{
		sequenceDef.setSequenceName( inputs[FieldIndex.SEQUENCE_NAME.ordinal()] );
		sequenceDef.setSequenceRevision( fieldValueToInteger( inputs[FieldIndex.SEQUENCE_REVISION.ordinal()]) );
		sequenceDef.setRqmtsCrossRef( inputs[FieldIndex.RQMTS_CROSS_REF.ordinal()] );
		sequenceDef.setNotes( inputs[FieldIndex.NOTES.ordinal()] );
		sequenceDef.setSuspendStep( fieldValueToId( inputs[FieldIndex.SUSPEND_STEP.ordinal()] ) );
		sequenceDef.setTerminateStep( fieldValueToId( inputs[FieldIndex.TERMINATE_STEP.ordinal()] ) );
		sequenceDef.setAbortStep( fieldValueToId(  inputs[FieldIndex.ABORT_STEP.ordinal()] ) );
		sequenceDef.setResumeStep( fieldValueToId( inputs[FieldIndex.RESUME_STEP.ordinal()] ) );
		sequenceDef.setPostSequenceStep( fieldValueToId( inputs[FieldIndex.POST_SEQUENCE_STEP.ordinal()] ) );
		sequenceDef.setReleased( inputs[FieldIndex.RELEASED.ordinal()] );
		sequenceDef.setActive( inputs[FieldIndex.ACTIVE.ordinal()] );
		sequenceDef.setDisplayPath( inputs[FieldIndex.DISPLAY_PATH.ordinal()] );
		// Every sequence created or saved through this form belongs to the current application.
		sequenceDef.setApplicationId( ProdExecLib.getApplicationId() );
	}
	@Override
	protected SequenceDef preSave( ListItem listItem )
	{
		String name = listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()];
		int revision = Integer.parseInt( listItem.inputValues[FieldIndex.SEQUENCE_REVISION.ordinal()] );
		// The current row is excluded by its id, so saving a record without changing its name is
		// allowed.
		if ( getOtherCount( name, revision ) > 0 )
		{
			CyflexLib.showMessage("Duplicate Name", "The name you are trying to change to\nis already in the database. Name\nmust be unique." );
			return null;
		}
		return super.preSave( listItem );
	}
	@Override
	protected ListItem makeListItem( SequenceDef sequenceDef )
	{
		ListItem listItem = new ListItem( fields.length );
		listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()] = sequenceDef.getSequenceName();
		// Unboxes the revision, e.g. 2 becomes "2".
		listItem.inputValues[FieldIndex.SEQUENCE_REVISION.ordinal()] = Integer.toString(sequenceDef.getSequenceRevision().intValue() );
		listItem.inputValues[FieldIndex.RQMTS_CROSS_REF.ordinal()] = sequenceDef.getRqmtsCrossRef();
		listItem.inputValues[FieldIndex.NOTES.ordinal()] = sequenceDef.getNotes();
		listItem.inputValues[FieldIndex.SUSPEND_STEP.ordinal()] = idToFieldValue( sequenceDef.getSuspendStep() );
		listItem.inputValues[FieldIndex.TERMINATE_STEP.ordinal()] = idToFieldValue( sequenceDef.getTerminateStep() );
		listItem.inputValues[FieldIndex.ABORT_STEP.ordinal()] = idToFieldValue( sequenceDef.getAbortStep() );
		listItem.inputValues[FieldIndex.RESUME_STEP.ordinal()] = idToFieldValue( sequenceDef.getResumeStep() );
		listItem.inputValues[FieldIndex.POST_SEQUENCE_STEP.ordinal()] = idToFieldValue( sequenceDef.getPostSequenceStep() );
		listItem.inputValues[FieldIndex.RELEASED.ordinal()] = stringToFieldValue( sequenceDef.getReleased() );
		listItem.inputValues[FieldIndex.ACTIVE.ordinal()] = stringToFieldValue( sequenceDef.getActive() );
		listItem.inputValues[FieldIndex.DISPLAY_PATH.ordinal()] = sequenceDef.getDisplayPath();
		return listItem;
	}

	// Find out the number of other sequences that have this name and revision..
	int getOtherCount( String name, int revision )
	{
		return getIntegerResult( em.createNamedQuery("countOtherSequences").setParameter("name", name).setParameter("revision", revision).setParameter("sequenceId", currentObject.getSequenceId()));
	}

	/**
	 * Set up some of the GUI constraints for the fields on the form. The fields need to have their
	 * maximum lengths set to match the database. The display path needs to be insured to start with the
	 * display base database record value.
	 */
	@Override
	public void setupFields()
	{
		// Form limits match the SequenceDef setters, so entered text never exceeds the lengths
		// those setters reject.
		fields[FieldIndex.SEQUENCE_NAME.ordinal()].maximumLength = SequenceDef.getSequenceNameLength();
		fields[FieldIndex.RQMTS_CROSS_REF.ordinal()].maximumLength = SequenceDef.getRqmtsCrossRefLength();
		fields[FieldIndex.NOTES.ordinal()].maximumLength = SequenceDef.getNotesLength();
		fields[FieldIndex.DISPLAY_PATH.ordinal()].maximumLength = SequenceDef.getDisplayPathLength();
		FileField fileField = ((FileField)fields[FieldIndex.DISPLAY_PATH.ordinal()].field);
		// Display paths are chosen relative to the display base directory.
		fileField.setBaseDirectory(ProdExecLib.getDisplayBase());
	}
	/**
	 * At this point all the dialog to edit the steps needs to be opened. The steps are saved in a list so that
	 * later they may be added, removed, or if the operation is to be canceled, the old list will be put back.
	 * The dialog is opened and the steps returned and placed in the list.
	 */
	private void editSteps()
	{
		SequenceStepDialog dialog = new SequenceStepDialog( em, steps, mediator );
		mediator.positionDialog( dialog );
		dialog.setVisible( true );
		StepDef[] results = dialog.getResults();
		// On cancel, neither steps nor stepsSaved changes, so a later save leaves the stored steps
		// alone.
		if ( results == null ) return; // user canceled..
		// Marks the step list as edited so saveSteps will rewrite it.
		stepsSaved = true;
		// A new list replaces the old one instead of changing it in place.
		steps = new ArrayList<SequenceStepMap>( results.length );
		for ( int i = 0; i < results.length; i++ )
		{
			SequenceStepMap map = new SequenceStepMap();
			map.setStepId( results[i].getStepId() );
			// Step order is the zero-based position in the dialog result: the first step gets 0,
			// the third gets 2.
			map.setStepOrder( i );
			steps.add( map );
		}
	}
	/**
	 * Place the sequence definition information into the user selection list.
	 * @param objectState the state of the record used to identify the class state in the component.
	 */
	public void selectAll( String objectState )
	{
		List<SequenceDef> sequences = em.createNamedQuery( "allSequences" ).getResultList();
		setObjects( sequences, objectState );
	}
	/**
	 * For a given object uses its unique id, finds a managed entity.
	 * @param object the entity to look for, it's ID is used to find a managed entity.
	 * @return the managed entity represented by the entity passed in.
	 */
	@Override
	protected SequenceDef findManagedObject( SequenceDef object )
	{
		// The argument is not used; the lookup uses currentObject's sequence id.
		return em.find( SequenceDef.class, currentObject.getSequenceId() );
	}
	protected void clearPrimaryFields( ListItem listItem )
	{
		// A copied record gets the next revision, e.g. "3" becomes "4"; an empty revision makes
		// parseInt throw.
		int revision = Integer.parseInt( listItem.inputValues[FieldIndex.SEQUENCE_REVISION.ordinal()] );
		++revision;
		listItem.inputValues[FieldIndex.SEQUENCE_REVISION.ordinal()] = Integer.toString( revision );
	}
	@Override
	public void populateForm()
	{
		// All five step fields offer the same step list.
		populateDynamicListField("populateStepList", fields[FieldIndex.SUSPEND_STEP.ordinal()].field, true);
		populateDynamicListField("populateStepList", fields[FieldIndex.TERMINATE_STEP.ordinal()].field, true);
		populateDynamicListField("populateStepList", fields[FieldIndex.ABORT_STEP.ordinal()].field, true);
		populateDynamicListField("populateStepList", fields[FieldIndex.RESUME_STEP.ordinal()].field, true);
		populateDynamicListField("populateStepList", fields[FieldIndex.POST_SEQUENCE_STEP.ordinal()].field, true);
		super.populateForm();
	}
	@Override
	public boolean itemNew()
	{
		// A new sequence starts with no steps until the edit dialog returns some.
		steps = new ArrayList<SequenceStepMap>(0);
		return super.itemNew();
	}
	@Override
	public boolean itemSelected( int index )
	{
		// While itemSave runs, selection is refused, so the edited steps are not replaced by a
		// reload from the database before saveSteps writes them.
		if ( saveInProgress ) return false;
		boolean results = super.itemSelected( index );
		if ( results ) 
		{
			// Loads the stored steps of the selected sequence by its id.
			steps = em.createNamedQuery("theseSequenceStepMaps").setParameter("sequenceId", currentObject.getSequenceId() ).getResultList();
			stepsSaved = false;
		}
		return results;
	}
	@Override
	public boolean itemCancel()
	{
		// Dropping the list discards any unsaved step edits.
		steps = null;
		return super.itemCancel();
	}
	private void saveSteps()
	{
		if ( !stepsSaved ) return; // steps were not edited, nothing to save..
		
		// Delete runs first, then add, so the stored steps become exactly the edited list.
		deleteAllSteps();
		addAllSteps();
		stepsSaved = false;
	}
	private void deleteAllSteps()
	{
		// Begins a transaction only if none is active, then commits, and em.clear detaches every
		// managed entity.
		if ( !transaction.isActive() ) transaction.begin();
		em.createQuery("DELETE FROM SequenceStepMap map WHERE map.sequenceId = :sequenceId").setParameter("sequenceId", currentSequence.getSequenceId() ).executeUpdate();
		em.flush();
		transaction.commit();
		em.clear();
	}
	private void addAllSteps()
	{
		if ( !stepsSaved ) return;
		// An empty list needs no inserts; for a save, deleteAllSteps has already removed the old
		// rows.
		if ( steps.size() == 0 ) return; // nothing to do
		if ( !transaction.isActive() ) transaction.begin();
		for ( int i = 0; i < steps.size(); i++ )
		{
			// Each step gets the owning sequence id before it is persisted.
			steps.get( i ).setSequenceId( currentSequence.getSequenceId() );
			em.persist( steps.get( i ) );
		}
		em.flush();
		transaction.commit();
		em.clear();
	}
	@Override
	protected void postAdd( SequenceDef sequence )
	{
		// The added entity is used so its generated id is given to the steps.
		currentSequence = sequence;
		addAllSteps();
	}
	/**
	 * Saving the sequence record in the data base happens during the save and the steps happen as
	 * a result of calling the base class save version and then calling the private save steps method.
	 * The steps method can safely ignore what is not the right thing to do.
	 * @param index the index of the record being saved.
	 * @return true if the save was successful.
	 */
	@Override
	public boolean itemSave( int index )
	{
		// Set before the base save so saveSteps uses this sequence's id.
		currentSequence = currentObject;
		saveInProgress = true;
		boolean result = super.itemSave( index );
		// Cleared before the early return so a failed save does not keep blocking selection.
		saveInProgress = false;
		if ( !result ) return false;
		saveSteps();
		return true;
	}
	List<SequenceStepMap> steps = null;
	SequenceDef currentSequence;
	boolean saveInProgress = false;
	boolean stepsSaved = false;
	Mediator mediator;
}
