/*
 * A date field whose text form is whole seconds since the Unix epoch: setValue() multiplies by
 * 1000 to build a Date, getValue() divides back, and blank text means no date.
 */
package com.sytaria.cyflex.applications.cal_table;

import com.sytaria.cyflex.specfiles.DateField;

import java.util.Date;

public class LastCalField extends DateField
{
	@Override public void setValue(String value)
	{
		if (value == null || value.trim().isEmpty())
			super.setValue("");
		else
			setDate(new Date(Long.parseLong(value) * 1000));
	}

	@Override public String getValue()
	{
		Date d = getDate();
		if (d == null)
			return "";
		return Long.toString(d.getTime() / 1000); // Fractional seconds are lost
	}

	/**
	 * Accepts only text that Integer.parseInt accepts. On failure it sets the inherited message.
	 */
	public boolean valid(String value)
	{
		try
		{
			Integer.parseInt(value);
			return true;
		}
		catch (NumberFormatException e)
		{
			message = "Invalid integer value.";
			return false;
		}
	}
}
