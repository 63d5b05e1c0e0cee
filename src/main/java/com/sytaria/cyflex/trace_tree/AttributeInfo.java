package com.sytaria.cyflex.trace_tree;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This little device supports data resolution.
 * <p>
 * It allows, given a type_id, the retrieval of the attributes needed to present
 * and object.
 */
public class AttributeInfo implements Comparable, Serializable {

	/**
	 * Built lazily on first lookup, keyed by type id. Nothing here resets it, so later data
	 * changes are not picked up.
	 */
	static private Hashtable<Integer, AttributeInfo[]> storage = null;
	static private AttributeInfo[] emptyArray = new AttributeInfo[0];
	
	public static AttributeInfo[] getAttributeInfoByObjectType(int objectType) {
		
		// Create cache if not yet present.
		if (storage == null) {
			populateStorage();
		}
		
		AttributeInfo[] attributeInfo = storage.get(objectType);
		// Unknown types get the shared zero-length array rather than null.
		return (attributeInfo != null) ? attributeInfo : emptyArray;
	}

	private static String persistenceFileName = "application_info.bin";
	
	@SuppressWarnings("unchecked")
	private static void populateStorage() {	
		
		// Deal with Persistence.
		if (TTLib.em==null && TTLib.usePersistedData) {
			storage = (Hashtable<Integer, AttributeInfo[]>) 
					TTLib.readPersistedObject(persistenceFileName);
			return;
		}
		
		// Start the creation Process:
		storage = new Hashtable<Integer, AttributeInfo[]>(150);
		
		List<ObjectTypeAttribute> typeAttributes =
				TTLib.em.createNamedQuery("allObjectTypeAttributes").
					getResultList();
		List<ObjectAttribute> attributes = TTLib.em.createNamedQuery("allObjectAttributes").
				getResultList();
		
		int typeId = -1;
		Vector<AttributeInfo> accumulatedAttributeInfo = null;
		// Grouping assumes allObjectTypeAttributes returns rows ordered by type id. If a type id
		// showed up in two separate runs, the later put would replace the earlier array.
		for (int i=0; i<typeAttributes.size(); i++) {
			// Based on ordered data, when a new type_id is reached store the
			// data accumulated for the prior type id.
			if (typeAttributes.get(i).getTypeId() != typeId) {
				if (typeId != -1) {   // first time, no storing.
					AttributeInfo[] array = 
							accumulatedAttributeInfo.toArray(emptyArray);
        			Arrays.sort(array);
					storage.put(typeId, array);
				}
				accumulatedAttributeInfo = new Vector<>();
				typeId = typeAttributes.get(i).getTypeId();
			}
			// Match the type attribute with its attribute data.
			boolean found = false;
			AttributeInfo attributeInfo = new AttributeInfo();
			attributeInfo.typeAttribute = typeAttributes.get(i);
			for (int j=0; j<attributes.size(); j++) {
				if (typeAttributes.get(i).getAttributeId().intValue() == 
						attributes.get(j).getAttributeId().intValue()) {
					attributeInfo.attribute = attributes.get(j);
					accumulatedAttributeInfo.add(attributeInfo);
					found = true;
					break;
				}
			}
			// Type attributes with no matching attribute row are logged and left out of the array.
			if (!found) {
				System.out.println("Attribute data not located.");
				System.out.println(typeAttributes.get(i));
			}
		}
		
		// Store last collected data.
		if (accumulatedAttributeInfo != null) {
			AttributeInfo[] array = accumulatedAttributeInfo.toArray(emptyArray);
			Arrays.sort(array);
			storage.put(typeId, array);
		}
		
		if (TTLib.usePersistedData) {
			TTLib.writePersistedObject(storage,persistenceFileName);
		}
	}
	
	public ObjectTypeAttribute typeAttribute;
	public ObjectAttribute attribute;

	/**
	 * Display order first, then name. E.g. orders (2,"b"), (1,"z") sort to (1,"z"), (2,"b").
	 * Neither value may be null.
	 */
	@Override
	public int compareTo(Object o) {
		AttributeInfo ai = (AttributeInfo) o;
		// Order by display order first, then by name.
		if (typeAttribute.getDisplayOrder().compareTo(
				ai.typeAttribute.getDisplayOrder()) != 0) {
			return typeAttribute.getDisplayOrder().compareTo(
					ai.typeAttribute.getDisplayOrder());
		}
		return attribute.getName().compareTo(ai.attribute.getName());
	}

}
