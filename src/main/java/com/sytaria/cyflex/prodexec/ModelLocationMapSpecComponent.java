package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DynamicListField;
import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;
import java.util.Vector;

public class ModelLocationMapSpecComponent extends JPAListSpecComponent<ModelLocationMap> {
	public ModelLocationMapSpecComponent() {
		super();		
	}
	public ModelLocationMapSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}
	
	
	/**
	 * The MODEL_NAME slot holds the model id as a string; the dynamic list maps it to a name.
	 */
	enum FieldIndex { MODEL_NAME, LOCATION }
	
	/*
	 * This method retrieves the object to be deleted from the database.
	 */
	public ModelLocationMap preDelete(int index) {
		// Returns null if the pair is already gone.
		return em.find(ModelLocationMap.class, 
				new ModelLocationMapId(currentObject.getModelId(), currentObject.getLocationId()));
	}
	
	/*
	 * This method builds a new object to be saved to the database
	 * from the data in the list item.
	 */
	public ModelLocationMap preSave(ListItem listItem) {
		// create ModelLocationMap and populate it
		ModelLocationMap modelLocationMap = new ModelLocationMap();
		// Builds a new unmanaged object from the form. A blank or non-numeric id makes parseInt
		// throw NumberFormatException.
		populateEntity(modelLocationMap, listItem.inputValues);
		return modelLocationMap;
	}
	
	/*
	 * This method builds a new object to be added to the database.
	 * It also makes sure that the model / location pair is not
	 * already in the database.
	 */
	public ModelLocationMap preAdd(ListItem listItem) {
		// The duplicate check is a primary key lookup on the parsed ids; blank fields throw
		// NumberFormatException.
		ModelLocationMap modelLocationMap = em.find(ModelLocationMap.class,
				new ModelLocationMapId(Integer.parseInt(listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()]),
				Integer.parseInt(listItem.inputValues[FieldIndex.LOCATION.ordinal()])));

		if (modelLocationMap != null) {
			CyflexLib.showMessage("Model / Location Already Exists", "This model and location is already\n" +
					"in the database.  It should not be added.");
			return null;
		}
		modelLocationMap = new ModelLocationMap();
		populateEntity(modelLocationMap, listItem.inputValues);
		return modelLocationMap;
	}


	
	/*
	 * This method just populates the object with data, but does not
	 * add the data to the database.  It is used for both the add
	 * and save scenarios.
	 */
	protected void populateEntity(ModelLocationMap modelLocationMap, String[] inputs) {
		modelLocationMap.setModelId(Integer.parseInt(inputs[FieldIndex.MODEL_NAME.ordinal()]));
		modelLocationMap.setLocationId(Integer.parseInt(inputs[FieldIndex.LOCATION.ordinal()]));
	}
	
	/*
	 * This method converts a model location object into a list item which 
	 * will represent the data in the JTable.  
	 */
	protected ListItem makeListItem(ModelLocationMap modelLocationMap) {
		ListItem listItem = new ListItem(fields.length);
		// Both ids are stored as strings to match the list fields' mapping values.
		listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()] = 
			Integer.toString(modelLocationMap.getModelId());
		listItem.inputValues[FieldIndex.LOCATION.ordinal()] = 
			Integer.toString(modelLocationMap.getLocationId());
		return listItem;
	}
	
	
	/**
	 * This method will select all of the objects and populate the table with them.
	 * @param value a string indicating what to do with the objects that are
	 * retrieved from the database.
	 */
	@SuppressWarnings("unchecked")
	public void selectAll(String value) {
		List<ModelLocationMap> allModelLocations = em.createNamedQuery("allModelLocations")
				.getResultList();
		setObjects(allModelLocations, value);
	}

	
	/**
	 * Find the managed instance of the current object.
	 */
	protected ModelLocationMap findManagedObject(ModelLocationMap modelLocationMap) {
		ModelLocationMap targetModelLocationMap = em.find(ModelLocationMap.class, 
				new ModelLocationMapId(currentObject.getModelId(), currentObject.getLocationId()));
		return targetModelLocationMap;
	}

	
	/**
	 * Set all of the primary fields to a valid state.
	 * @param listItem the ListItem that is going to be used to manipulate the form
	 */
	protected void clearPrimaryFields(ListItem listItem) {
		// Only the model is cleared; the location keeps its last choice.
		listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()] = "";
	}
	
	public void populateForm() {
		// Both choice lists are filled before the base class populates the form.
		populateDynamicListField("populateModelList", 
				fields[FieldIndex.MODEL_NAME.ordinal()].field);
		populateLocationField(fields[FieldIndex.LOCATION.ordinal()].field);
		super.populateForm();
	}

	private void populateLocationField(Field field) {
		// Throws ClassCastException if the location field is not a DynamicListField.
		DynamicListField dynamicField = (DynamicListField) (Object) field;
		@SuppressWarnings("unchecked")
		List<LocationDefinition> resultList = em.createNamedQuery("allLocations")
				.getResultList();
		
		// Each entry is [locationId, display text], e.g. ["12", "S1 / B1 / R1 / T1"], in
		// allLocations order.
		Vector<String[]> vector = new Vector<String[]>(resultList.size(), 1);
		for (int i = 0; i < resultList.size(); i++) {
			LocationDefinition location = resultList.get(i);
			String[] data = new String[2];
			vector.addElement(data);
			data[0] = Integer.toString(location.getLocationId());
			data[1] = location.toString();
		}
		dynamicField.setMappingValues(vector);		
	}
}
