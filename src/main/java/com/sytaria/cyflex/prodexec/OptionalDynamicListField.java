package com.sytaria.cyflex.prodexec;

import com.sytaria.cyflex.specfiles.DynamicListField;

public class OptionalDynamicListField extends DynamicListField
{
	public OptionalDynamicListField()
	{
		super();
	}

	// A missing value or the "-1" selection is reported as empty.
	public String getValue()
	{
		String value = super.getValue();
		// Callers never get null from this field.
		return (value==null || value.equals("-1")) ? "" : value;
	}
}
