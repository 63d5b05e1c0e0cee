/*
 * JPA entity for a row of PRODEXEC.MODELDEF, an engine model name with its application id and
 * manufacturer. The named queries support duplicate-name checks, listing, lookup by name, and the
 * models mapped to a location. ModelDefSpecComponent uses countModelNames before an add and
 * countOtherNames before a save.
 */
package com.sytaria.cyflex.prodexec;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

@Entity
@Table(name="MODELDEF", schema="PRODEXEC")
@NamedQueries({
	// countOtherNames excludes the model's own id, so saving a model under its unchanged name is
	// not reported as a duplicate. findMyModels joins through ModelLocationMap to return only
	// models mapped to the given location.
	@NamedQuery(name="countModelNames", query="SELECT count(v) FROM ModelDef v WHERE v.modelName = :name"),
	@NamedQuery(name="allModels", query="SELECT v FROM ModelDef v ORDER BY v.modelName"),
	@NamedQuery(name="findMyModels", query="SELECT v FROM ModelDef v, ModelLocationMap m WHERE m.locationId = :locationId "+
			" and v.modelId = m.modelId ORDER BY v.modelName"),
	@NamedQuery(name="findModelByName", query="SELECT v FROM ModelDef v WHERE v.modelName = :modelName"),
	@NamedQuery(name="populateModelList", query="SELECT v.modelId, v.modelName FROM ModelDef v ORDER BY v.modelName"),
	@NamedQuery(name="countOtherNames", query="SELECT count(v) FROM ModelDef v WHERE v.modelName = :name AND v.modelId <> :modelId")
})

public class ModelDef {
	// New ids come one at a time from the sequence (allocationSize=1).
	@Column(name="MODELID")
	@SequenceGenerator(name="ModelDefGen", sequenceName="PRODEXEC.BASEMODELDEF_MODELID_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(generator="ModelDefGen")
	private Integer modelId;
	@Column(name="APPLICATIONID")
	private Integer applicationId;
	@Column(name="MODELNAME")
	private String modelName;
	@Column(name="MANUFACTURER")
	private String manufacturer;

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}	
	public Integer getModelId() {
		return modelId;
	}
	
	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}	
	public Integer getApplicationId() {
		return applicationId;
	}
	
	// No length check here; ModelDefSpecComponent fills this field from the prodexec.manufacturer
	// property.
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}	
	public String getManufacturer() {
		return manufacturer;
	}
	
	public void setModelName(String modelName) {
		// Names longer than 20 characters throw; null is accepted.
		if (modelName != null && modelName.length() > getModelNameLength()) {
			throw new IllegalArgumentException("String value too long: MODELNAME");
		}
		this.modelName = modelName;
	}	
	public String getModelName() {
		return modelName;
	}
	public static int getModelNameLength() {
		return 20;
	}
}
