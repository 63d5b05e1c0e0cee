/*
 * Composite primary key for ModelSequenceMap, passed to em.find to look up one mapping by model
 * id, sequence name and application id.
 */
package com.sytaria.cyflex.prodexec;

import java.io.Serializable;
import java.util.Objects;

// A named class containing all fields from the primary
// key. This is required by JPA and must implement Serializable.

public class ModelSequenceMapId implements Serializable
{
	private Integer modelId;
	private Integer applicationId;
	private String sequenceName;

	public ModelSequenceMapId()
	{}

	/**
	 * Arguments come in the order model, sequence, application, which differs from the field
	 * order.
	 */
	public ModelSequenceMapId(Integer modelId, String sequenceName, Integer applicationId)
	{
		this.sequenceName = sequenceName;
		this.modelId = modelId;
		this.applicationId = applicationId;
	}

	public Integer getModelId()
	{
		return modelId;
	}

	public void setModelId(Integer modelId)
	{
		this.modelId = modelId;
	}

	public Integer getApplicationId()
	{
		return applicationId;
	}

	public void setApplicationId(Integer applicationId)
	{
		this.applicationId = applicationId;
	}

	public String getSequenceName()
	{
		return sequenceName;
	}

	public void setSequenceName(String sequenceName)
	{
		this.sequenceName = sequenceName;
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof ModelSequenceMapId))
		{
			return false;
		}
		ModelSequenceMapId mli = (ModelSequenceMapId)other;
		// The other key's sequenceName must be non-null here, while both Integer fields are
		// compared null-safely.
		return Objects.equals(mli.modelId, modelId) && mli.sequenceName.equals(sequenceName) &&
			Objects.equals(mli.applicationId, applicationId);
	}

	@Override
	public int hashCode()
	{
		// Unboxing requires both ids to be non-null; for example, application 2, model 3 and
		// sequence "A" give 200 + 30 + 65 = 295.
		return applicationId * 100 + modelId * 10 + sequenceName.hashCode();
	}
}
