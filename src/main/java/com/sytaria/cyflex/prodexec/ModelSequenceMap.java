/*
 * Maps each row of PRODEXEC.MODELSEQUENCEMAP, which links a model id to a sequence name within an
 * application. All three columns together form the composite key described by ModelSequenceMapId.
 * The named queries list every row, or count rows by model and sequence, by sequence alone, or by
 * model alone; the last query binds its parameter as model rather than modelId.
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
@Table(name="MODELSEQUENCEMAP", schema="PRODEXEC")
@IdClass(ModelSequenceMapId.class)
@NamedQueries({
	@NamedQuery(name="allModelSequences",
			    query="SELECT v FROM ModelSequenceMap v"),
	@NamedQuery(name="countModelSequenceRecords",
				query="SELECT count(v) FROM ModelSequenceMap v "+
					  "WHERE v.modelId = :modelId AND "+
					  "v.sequenceName = :sequenceName"),
	@NamedQuery(name="countSequenceReferencesInModels",
		query="SELECT count(v) FROM ModelSequenceMap v "+
			  "WHERE v.sequenceName = :sequenceName"),
	@NamedQuery(name="countModelReferencesInSequences",
	query="SELECT count(v) FROM ModelSequenceMap v "+
		  "WHERE v.modelId = :model")
})

public class ModelSequenceMap {

	// JPA requires these three @Id fields to match the fields of ModelSequenceMapId by name and
	// type.
	@Id
	@Column(name="MODELID")
	private Integer modelId;
	@Id
	@Column(name="APPLICATIONID")
	private Integer applicationId;
	@Column(name="SEQUENCENAME")
	@Id
	private String sequenceName;

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}

	public Integer getModelId() {
		return modelId;
	}

	public void setApplicationId(Integer id) {
		this.applicationId = id;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public String getSequenceName() {
		return sequenceName;
	}


}
