package com.sytaria.cyflex.specfiles;

/**
 * Validator that checks a name.  Can be used on channels, nets, rates, etc.  Not null.  Default
 * value is allowed.
 */
public class NameValidator extends ValidatorBase
{

    /**
     * Name cannot contain any of these
     */
    public String invalid = " @+/<>&()!-[];:|*?'\"\\";
    String errorMessageCharacters = "<blank>@+/<>&()!-[];:|*?'\"\\";

    /**
     * base string used by subclasses to form invalid character pattern.
     */
    public String invalidCharacterPatternBase
	    = "\\Q \\E@+/<>&()!\\Q-[]\\E;:|*?";

    @Override
    public boolean valid(String inValue)
    {
	// The default value is accepted before any other check and clears message. Blank or
	// whitespace-only input is also accepted, but message keeps whatever it held before.
	if (isDefault(inValue)) {
	    message = null;
	    return true;
	}
	if (inValue.trim().equals("")) {
	    return true;
	}

	// a name may begin with a number, as long as it contains at least one letter
	boolean startsWithNumber;
	if (inValue.length() > 0) {
	    startsWithNumber = Character.isDigit(inValue.charAt(0));
	} else {
	    startsWithNumber = false;
	}
	boolean containsLetter = false;

	// The first invalid character fails the name. For example, "A B" fails on the space and "A-B"
	// fails on the dash.
	for (int i = 0; i < inValue.length(); i++) {
	    if (invalid.indexOf(inValue.substring(i, i + 1)) >= 0) {
		message = "Name contains an invalid character, one of "
			+ errorMessageCharacters;
		return false;
	    }
	    if (Character.isLetter(inValue.charAt(i))) {
		containsLetter = true;
	    }
	}
	// "123" fails and "1A" passes. A name that does not start with a digit needs no letter, so
	// "_1" passes.
	if (startsWithNumber && !containsLetter) {
	    message = "Name must contain at least one letter.";
	    return false;
	}
	return true;
    }

}
