/*
 * JPA entity linking a model to a location in PRODEXEC.MODELLOCATIONMAP, keyed by both ids
 * together. The count queries let editors refuse to delete a model or location that is still
 * mapped.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;

@Entity
@Table(name="MODELLOCATIONMAP", schema="PRODEXEC")
@IdClass(ModelLocationMapId.class)
@NamedQueries({
	// The subqueries drop mappings whose model or location row does not exist.
	@NamedQuery(name="allModelLocations", query="SELECT v FROM ModelLocationMap v WHERE  v.modelId in (SELECT m.modelId FROM ModelDef m) "+
	   "AND  v.locationId in (SELECT l.locationId FROM LocationDefinition l)"),
	@NamedQuery(name="countModelReferencesInLocationMap", query="SELECT count(v) FROM ModelLocationMap v WHERE v.modelId = :modelId"),
	@NamedQuery(name="countLocationReferencesInModelMap", query="SELECT count(v) FROM ModelLocationMap v WHERE v.locationId = :locationId")
})
public class ModelLocationMap {
	// Both @Id fields together form the key, matched by ModelLocationMapId(modelId, locationId).
	@Column(name="MODELID")
	@Id
	private Integer modelId;
	@Column(name="LOCATIONID")
	@Id                           // @Id is used for each primary key column.
	private Integer locationId;
	
	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}	
	public Integer getLocationId() {
		return locationId;
	}
	
	
	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}	
	public Integer getModelId() {
		return modelId;
	}
}
