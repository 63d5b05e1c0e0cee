package com.sytaria.cyflex.prodexec;

import java.io.Serializable;
import java.util.Objects;

// A named class containing all fields from the primary
// key of ModelLocationMap. This is required by JPA and must implement Serializable.

public class ModelLocationMapId implements Serializable
{
	private Integer modelId;
	private Integer locationId;

	public ModelLocationMapId()
	{}

	public ModelLocationMapId(Integer modelId, Integer locationId)
	{
		this.modelId = modelId;
		this.locationId = locationId;
	}

	public Integer getModelId()
	{
		return modelId;
	}

	public void setModelId(Integer modelId)
	{
		this.modelId = modelId;
	}

	public Integer getLocationId()
	{
		return locationId;
	}

	public void setLocationId(Integer locationId)
	{
		this.locationId = locationId;
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof ModelLocationMapId))
		{
			return false;
		}
		ModelLocationMapId mli = (ModelLocationMapId)other;
		return Objects.equals(mli.modelId, modelId) && Objects.equals(mli.locationId, locationId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(modelId, locationId);
	}
}
