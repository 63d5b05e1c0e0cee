/*
 * Accepts "ECM" followed by an integer; getMessage reports the latest valid call, giving the error
 * text after a rejection and null after a success.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.Validator;

public class ECMNumberValidator implements Validator {

	private static final String ERROR_MESSAGE = "ECM numbers must be in the form ECM0, ECM1, ...";
	private String message;

	public void setDefaultString(String defaultString) {
	}

	public boolean valid(String inValue) {
		if (!inValue.startsWith("ECM")) {
			message = ERROR_MESSAGE;
			return false;
		}
		try {
			// parseInt allows a sign, so "ECM-1" passes, while a bare "ECM" fails because the
			// empty remainder throws.
			Integer.parseInt(inValue.substring(3));
		} catch (NumberFormatException e) {
			message = ERROR_MESSAGE;
			return false;
		}
		message = null;
		return true;
	}

	public String getMessage() {
		return message;
	}
}
