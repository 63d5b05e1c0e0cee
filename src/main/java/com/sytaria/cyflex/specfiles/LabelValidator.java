package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

/**
 * A label allows variables to be substituted in it, otherwise it is just a
 * string containing all characters allowed.
 */
public class LabelValidator extends ValidatorBase {
	/**
	 * Override Validator.valid to test each substitution variable.
	 */
	public boolean valid( String inValue ) {
		if( isDefault( inValue ) ) {
			this.message = null;
			return true;
		}
		if( inValue.trim().equals( "" ) ) {
			return true;
		} else {
			// parseVariable returns null when every substitution variable parses; otherwise the
			// text is the error message.
			this.message = CyflexLib.getParser().parseVariable( inValue );
			return( this.message == null );
		}
	}
}
