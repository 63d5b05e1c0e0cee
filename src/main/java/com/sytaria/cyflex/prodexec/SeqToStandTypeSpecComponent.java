package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;

import java.util.List;

/**
 * This component exchanges data with the sequence to stand type mapping table.
 * The table will be easier to use if it shows the sequence name and stand type name from which
 * it gets the record identifiers used for the keys. The concept is that the user will be able
 * to see who is assigned to who, that the name represents rather than the internal ids which 
 * represent the objects in a relational database.
 */
public class SeqToStandTypeSpecComponent extends JPAListSpecComponent<SeqToStandType>
{
	/**
	 * Ordinals index both the field definitions and ListItem.inputValues, so this order must match
	 * the order of the fields passed to the constructor.
	 */
	enum FieldIndex
	{
		SEQUENCE_NAME,
		STAND_TYPE
	}
	/**
	 * No argument constructor.
	 */
	public SeqToStandTypeSpecComponent()
	{	
	}
	/**
	 * Initializing constructor.
	 * @param fields the field definitions describing the data for the user to edit.
	 */
	public SeqToStandTypeSpecComponent( FieldDefinition[] fields )
	{
		super( fields );
	}
	/**
	 * Method called to find the sequence connection record to be deleted. Selects the record
	 * to be deleted based on the selected row in the list box.
	 * @param index the index of the record to be deleted. Not used.
	 * @return the connection object to be deleted.
	 */
	@Override
	public SeqToStandType preDelete( int index )
	{
		// The key is built from currentObject, not from index, and the application id comes from
		// the running application rather than the stored row.
		SeqToStandType seqToStandType = 
			em.find( SeqToStandType.class, 
				new SeqToStandTypeId( currentObject.getSequenceName(), 
									  currentObject.getStandTypeId(), 
									  ProdExecLib.getApplicationId()));
		return seqToStandType;
	}
	/**
	 * Method called to add the sequence connection record requested by the user.
	 * @param listItem the user entered data describing the record requested to be added.
	 * @return a newly created object that represents the sequence connection requested by the user.
	 */
	@Override
	public SeqToStandType preAdd( ListItem listItem )
	{
		SeqToStandType seqToStandType = new SeqToStandType();
		populateEntity( seqToStandType, listItem.inputValues );
		return seqToStandType;
	}

	@Override
	protected void populateEntity( SeqToStandType seqToStandType, String[] inputs )
	{
		seqToStandType.setSequenceName( inputs[FieldIndex.SEQUENCE_NAME.ordinal()] );
		// parseInt throws NumberFormatException on an empty or non-numeric stand type value.
		seqToStandType.setStandTypeId( Integer.parseInt( inputs[FieldIndex.STAND_TYPE.ordinal()] ) );
		// Every mapping added through this form belongs to the current application.
		seqToStandType.setApplicationId( ProdExecLib.getApplicationId() );
	}
	
	@Override
	protected ListItem makeListItem( SeqToStandType seqToStandTypes )
	{
		ListItem listItem = new ListItem( fields.length );
		
		listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()] = seqToStandTypes.getSequenceName();
		// The stand type id is unboxed here and shown as plain digits, e.g. 7 becomes "7".
		listItem.inputValues[FieldIndex.STAND_TYPE.ordinal()] = Integer.toString( seqToStandTypes.getStandTypeId() );
		return listItem;
	}

	public void selectAll( String objectState )
	{
		List<SeqToStandType> sequenceStands = em.createNamedQuery( "allSeqToStandTypes" ).getResultList();
		setObjects( sequenceStands, objectState );
	}
	
	@Override
	protected SeqToStandType findManagedObject( SeqToStandType object )
	{
		// The argument is not used; the lookup uses currentObject's key with the current
		// application id.
		return em.find( SeqToStandType.class, 
				new SeqToStandTypeId( currentObject.getSequenceName(), 
									  currentObject.getStandTypeId(),
									  ProdExecLib.getApplicationId() ));
	}

	protected void clearPrimaryFields( ListItem listItem )
	{
		// Both fields are cleared because together they form the key of a mapping.
		listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()] = "";
		listItem.inputValues[FieldIndex.STAND_TYPE.ordinal()] = "";		
	}
	/**
	 * Put the sequence names and stand types from the database into the form used to add records to the table.
	 */
	@Override
	public void populateForm()
	{
		// The cast requires the sequence name field to be a DynamicListField; any other field type
		// throws ClassCastException.
		DynamicListField dynamicField = (DynamicListField)fields[FieldIndex.SEQUENCE_NAME.ordinal()].field;
		dynamicField.setListValues( ProdExecLib.getSequenceList( false ) );
		populateDynamicListField("populateStandTypeList", fields[FieldIndex.STAND_TYPE.ordinal()].field );
		// Both choice lists are filled before the base class populates the form.
		super.populateForm();
	}
}
