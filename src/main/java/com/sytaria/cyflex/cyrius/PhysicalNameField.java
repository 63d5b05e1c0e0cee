package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ExpandedListField;

/**
 * Implements an edit field that is assisted by a drop down list that
 * contains valid physical names.
 * 
 */
public class PhysicalNameField extends ExpandedListField {
	
	private String[] validateList;



	/**
	 * Check that the value is present when required and is one of the valid
	 * physical names.
	 */
	public boolean valid(String inValue) {
		// An empty value fails here only when the field is required. An empty optional value must
		// still appear in the list to pass.
		if ((inValue == null || inValue.length() == 0) && fieldDefinition.required) {
			message = "Missing value for " + fieldDefinition.label;
			return false;
		}
		// setValidateList must be called first; a null list throws NullPointerException. The match
		// is exact and case-sensitive.
		for (String validateValue : validateList) {
			if (validateValue.equals(inValue))
				return true;
		}
		message = inValue + " value not in list of valid values.";
		return false;
	} // end of valid()



	/**
	 * @param validateList the validateList to set
	 */
	void setValidateList(String[] validateList) {
		this.validateList = validateList;
	}

}
