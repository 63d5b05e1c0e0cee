package com.sytaria.cyflex.specfiles;

// Validator class for hexadecimal constants
public class HexValidator extends ValidatorBase {
	static String hex = "0123456789abcdefABCDEF";

	/**
	 * The default value is always valid. Otherwise the value needs a "0x" or "0X" prefix followed
	 * only by hex digits. "0x1F" passes, "0x1G" fails, and "0x" alone passes because no digits are
	 * checked.
	 */
	public boolean valid(String inValue) {
		if (isDefault(inValue)) {
			message = null;
			return true;
		}
		// All constants have to begin with hexadecimal radix indicator
		if ((inValue.length() >= 2) && inValue.substring(0, 2).equalsIgnoreCase("0x")) {
			// All remaining digits have to be hexadecimal digits
			for (int i = 2; i < inValue.length(); i++) {
				// Not hexadecimal
				if (hex.indexOf(inValue.substring(i, i + 1)) < 0) {
					message = "Invalid hexadecimal digit";
					return false;
				}
			}
			// it's valid
			message = null;
			return true;
		}
		// Invalid
		message = "Hex values must begin with \'0x\'.";
		return false;
	}
}
