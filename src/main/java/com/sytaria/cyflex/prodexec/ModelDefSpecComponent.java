package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.JPAListSpecComponent;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

/**
 * List editor for ModelDef rows; a model still referenced elsewhere cannot be deleted.
 */
public class ModelDefSpecComponent extends JPAListSpecComponent<ModelDef> {   
	public ModelDefSpecComponent() {
		super();
	}
	public ModelDefSpecComponent(FieldDefinition[] fields) {
		super(fields);
	}
	
	
	/**
	 * The ordinal indexes both inputValues and fields, so the enum order must match the field
	 * definitions.
	 */
	enum FieldIndex { MODEL_NAME }
	
	/*
	 * This method determines if the object can be deleted.  If
	 * it can be then the object is retrieved from the database.
	 */
	public ModelDef preDelete(int index) {
		/* check if the model is used in either 1) the modelLocationMap table,
		 * or 2) the sequences.  Either one prevents the deletion.
		 */
		int count = getNameCount("countModelReferencesInLocationMap", "modelId", currentObject.getModelId());
		// Returning null cancels the delete; both reference checks run before the row is fetched.
		if (count > 0) {
			CyflexLib.showMessage("Name In Use", "This model is referenced by at\n" +
					"least one location.  It can not\n" +
					"be deleted.");
			return null;
		}
		// The sequences query names its parameter "model", not "modelId".
		count = getNameCount("countModelReferencesInSequences", "model", currentObject.getModelId());
		if (count > 0) {
			CyflexLib.showMessage("Name In Use", "This model is referenced by at\n" +
					"least one sequence.  It can not\n" +
					"be deleted.");
			return null;
		}
		// Fetched fresh so the delete works on a managed instance.
		ModelDef modelDef = em.find(ModelDef.class, currentObject.getModelId());
		return modelDef;
	}
	
	/*
	 * This method builds a new object to be added to the database.
	 * It also makes sure that the name being added is unique.
	 */
	public ModelDef preAdd(ListItem listItem) {
		// Returning null cancels the add.
		if (getNameCount("countModelNames", "name", listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()]) > 0) {
			CyflexLib.showMessage("Duplicate Name", "The name you are trying to add is\n" +
					"already in the database. Name must\n" +
					"be unique.");
			return null;
		}
		ModelDef modelDef = new ModelDef();
		populateEntity(modelDef, listItem.inputValues);
		return modelDef;
	}

	
	/*
	 * This method just populates the object with data, but does not
	 * add the data to the database.  It is used for both the add
	 * and save scenarios.
	 */
	protected void populateEntity(ModelDef modelDef,
			String[] inputs) {
		modelDef.setModelName(inputs[FieldIndex.MODEL_NAME.ordinal()]);
		// Manufacturer and application id come from the running program's settings, not from the
		// form.
		modelDef.setManufacturer(ProdExecLib.getProperty("prodexec.manufacturer"));
		modelDef.setApplicationId(ProdExecLib.getApplicationId());
	}

	/*
	 * This method checks that the changed name is not used by another
	 * model and then lets the base class build the object to be saved.
	 */
	protected ModelDef preSave(ListItem listItem) {
		// Check to see if existing name can be used.
		String name = listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()];
		// The model's own id is excluded, so saving an unchanged name passes; e.g. model 5 named
		// "X" saved as "X" counts 0.
		if (getNameCount(name, currentObject.getModelId()) > 0) {
			CyflexLib.showMessage("Duplicate Name", "The name you are trying to change to\n" +
					"is already in the database. Name\n" +
					"must be unique.");
			return null;
		}


		// Return to the base class to continue on
		return super.preSave(listItem);
	}
	
	/*
	 * This method converts a model object into a list item which 
	 * will represent the data in the JTable.  
	 */
	protected ListItem makeListItem(ModelDef modelDef) {
		ListItem listItem = new ListItem(fields.length);
		listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()] = 
			modelDef.getModelName();
		return listItem;
	}
	
	
	/**
	 * This overload counts other models with the name; the three-argument form counts all matches.
	 */
	int getNameCount(String name, int modelId) {
		return getIntegerResult(em.createNamedQuery("countOtherNames")
				.setParameter("name", name)
				.setParameter("modelId", modelId));
	}
	/*
	 * This method copies the maximum field lengths into the fields array.
	 */
	public void setupFields() {
		// The form then rejects names over 20 characters before setModelName would throw.
		fields[FieldIndex.MODEL_NAME.ordinal()].maximumLength = ModelDef.getModelNameLength();
	}	
	/**
	 * This method will select all of the objects and populate the table with them.
	 * @param value a string indicating what to do with the objects that are
	 * retrieved from the database
	 */
	@SuppressWarnings("unchecked")
	public void selectAll(String value) {
		List<ModelDef> systems = em.createNamedQuery("allModels").getResultList();
		setObjects(systems, value);
	}
	
	/**
	 * Find the managed instance of the current object.
	 */
	protected ModelDef findManagedObject(ModelDef systemDef) {
		// Looks up currentObject; the argument is not used.
		ModelDef targetSystem = em.find(ModelDef.class, currentObject.getModelId());
		return targetSystem;
	}

	
	/**
	 * Set all of the primary fields to a valid state.
	 * @param listItem the ListItem that is going to be used to manipulate the form
	 */
	protected void clearPrimaryFields(ListItem listItem) {
		listItem.inputValues[FieldIndex.MODEL_NAME.ordinal()] = "";
	}

}
