/*
 * Backs a list editor for model-to-sequence mappings. Entities are loaded with allModelSequences
 * and shown as rows of two string inputs, then turned back into entities whose application id
 * comes from ProdExecLib. Adding first checks countModelSequenceRecords and rejects an existing
 * model and sequence pair, while the lookups for deletion use the current object's key.
 */
package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

public class ModelSequenceMapSpecComponent extends JPAListSpecComponent<ModelSequenceMap>
{
	/**
	 * The order of the constants fixes the input array positions: sequence name at 0 and model id
	 * at 1.
	 */
	enum FieldIndex { SEQUENCE_NAME, MODEL_NAME };

	public ModelSequenceMapSpecComponent()
	{
		super();
	}

	public ModelSequenceMapSpecComponent(FieldDefinition[] fields)
	{
		super(fields);
	}

	/**
	 * Returns null, after showing a message, when a row with this model and sequence already
	 * exists; the count does not filter on application id.
	 */
	public ModelSequenceMap preAdd(ListItem listItem)
	{
		if(getRecordCount(listItem.inputValues) > 0)
		{
			CyflexLib.showMessage("Duplicate Model / Sequence",
				"The model/sequence you are trying to add\n" +
				"is already in the database. These must\n"+
				"be unique.");
			return null;
		}

		ModelSequenceMap modelSequenceMap = new ModelSequenceMap();
		populateEntity(modelSequenceMap, listItem.inputValues);
		return modelSequenceMap;
	}

	/**
	 * The model input must parse as an integer or parseInt throws; the JPQL count comes back as a
	 * Long.
	 */
	private int getRecordCount(String[] values)
	{
		Object object = em.createNamedQuery("countModelSequenceRecords")
				.setParameter("sequenceName", values[FieldIndex.SEQUENCE_NAME.ordinal()])
				.setParameter("modelId", Integer.parseInt(values[FieldIndex.MODEL_NAME.ordinal()]))
				.getSingleResult();
		return ((Long)object).intValue();
	}

	@Override
	protected void populateEntity(ModelSequenceMap modelSequenceMap, String[] inputs)
	{
		modelSequenceMap.setSequenceName(inputs[FieldIndex.SEQUENCE_NAME.ordinal()]);
		modelSequenceMap.setModelId(Integer.parseInt(inputs[FieldIndex.MODEL_NAME.ordinal()]));
		modelSequenceMap.setApplicationId(ProdExecLib.getApplicationId());
	}

	protected ListItem makeListItem(ModelSequenceMap modelSequenceMaps)
	{
		ListItem listItem  = new ListItem(fields.length);
		listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()] = modelSequenceMaps.getSequenceName();
		// Model ids are stored as decimal text, so 42 becomes "42" in the list row.
		listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()] = Integer.toString(modelSequenceMaps.getModelId());
		return listItem;
	}

	public void selectAll(String objectState)
	{
		List<ModelSequenceMap> sequenceStands = (List<ModelSequenceMap>)(em.createNamedQuery("allModelSequences").getResultList());
		setObjects(sequenceStands, objectState);
	}

	/**
	 * Builds the key from currentObject rather than from the argument, adding the current
	 * application id.
	 */
	protected ModelSequenceMap findManagedObject(ModelSequenceMap object)
	{
		return em.find(ModelSequenceMap.class,
				new ModelSequenceMapId(currentObject.getModelId(), currentObject.getSequenceName(), ProdExecLib.getApplicationId()));
	}

	protected void clearPrimaryFields(ListItem listItem)
	{
		listItem.inputValues[FieldIndex.SEQUENCE_NAME.ordinal()] = "";
		listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()] = "";
	}

	/**
	 * Both choice lists are filled before the superclass populates the form.
	 */
	public void populateForm()
	{
		DynamicListField df = ((DynamicListField)fields[FieldIndex.SEQUENCE_NAME.ordinal()].field);
		df.setListValues(ProdExecLib.getSequenceList(false));
		populateDynamicListField("populateModelList", fields[FieldIndex.MODEL_NAME.ordinal()].field);
		super.populateForm();
	}

	public ModelSequenceMap preDelete(int index)
	{
		// em.find returns null when no row has this key; the index argument is not used.
		ModelSequenceMap modelSequenceMap = em.find(ModelSequenceMap.class,
			new ModelSequenceMapId(currentObject.getModelId(), currentObject.getSequenceName(), ProdExecLib.getApplicationId()));
		return modelSequenceMap;
	}
}
