package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.Validator;

/** Singleton class to provide common validators for fields. For example, every yes/no type
  * field uses the same validator, knows that it can only contain "YES" or "NO", and can
  * be reused.
  */

public class ValidatorFactory {
    /**
     * Each getter builds its validator on the first call and returns that same instance
     * afterwards, so all fields of one kind share one object. Any setting made on it, such as a
     * default string or limit, is seen by every caller.
     */
    private static Validator yesNoDefaultValidator = null;

    /** 
     * Contains YES or NO, or "-" for a field with a default value of NO.
     */
    public static Validator getYesNoDefaultValidator(){
	if (yesNoDefaultValidator == null){
	    // "-" is accepted as the placeholder for a field left at its default.
	    String []list = {"YES", "NO", "-"};
	    yesNoDefaultValidator = new StringsValidator(true, list);
	}
	return yesNoDefaultValidator;
    }

    private static Validator yesNoValidator = null;
    /** 
     * Contains YES or NO.
     */
    public static Validator getYesNoValidator(){
	if (yesNoValidator == null){
	    String []list = {"YES", "NO"};
	    yesNoValidator = new StringsValidator(true, list);
	}
	return yesNoValidator;
    }

    private static Validator onOffDefaultValidator = null;
    /** 
     * Contains ON or OFF, or "-" for a field with a default value of OFF.
     */
    public static Validator getOnOffDefaultValidator(){
	if (onOffDefaultValidator == null){
	    String []list = {"ON", "OFF", "-"};
	    onOffDefaultValidator = new StringsValidator(true, list);
	}
	return onOffDefaultValidator;
    }

    private static Validator onOffValidator = null;
    /** 
     * Contains ON or OFF.
     */
    public static Validator getOnOffValidator(){
	if (onOffValidator == null){
	    String []list = {"ON", "OFF"};
	    onOffValidator = new StringsValidator(true, list);
	}
	return onOffValidator;
    }

    private static Validator rateValidator = null;
    /** 
     * Contains one of the rates: FAS, MED, SLO, WARP, USR1 or USR2.
     */
    public static Validator getRateValidator(){
	if (rateValidator == null){
	    String []list = {"FAS", "MED", "SLO", "WARP", "USR1", "USR2"};
	    rateValidator = new StringsValidator(true, list);
	}
	return rateValidator;
    }

    private static Validator integerValidator = null;
    /** 
     * Contains the representation of any integer.
     */
    public static Validator getIntegerValidator(){
	if (integerValidator == null){
	    integerValidator = new IntegerValidator();
	}
	return integerValidator;
    }

    /**
     * Typed as IntegerRangeValidator rather than Validator so setLowerLimit can be called before
     * the instance is handed out.
     */
    private static IntegerRangeValidator positiveIntegerValidator = null;
    /** 
     * Contains the representation of an integer with a lower limit of 0.
     */
    public static Validator getPositiveIntegerValidator(){
	if (positiveIntegerValidator == null){
            positiveIntegerValidator = new IntegerRangeValidator();
	    // The lower limit is set only when the instance is created, and it includes 0. Because the
	    // instance is shared, every caller gets this same limit.
	    positiveIntegerValidator.setLowerLimit(0);
	}
	return positiveIntegerValidator;
    }

    private static Validator doubleValidator = null;
    /** 
     * Contains the representation of a floating point number (double type).
     */
    public static Validator getDoubleValidator(){
	if (doubleValidator == null){
	    doubleValidator = new DoubleValidator();
	}
	return doubleValidator;
    }

    private static Validator nameValidator = null;
    /** 
     * Contains the representation of a CYFLEX name, which can contain alpha-numeric
     * and underscore characters.
     */
    public static Validator getNameValidator(){
	if (nameValidator == null){
	    nameValidator = new NameValidator();
	}
	return nameValidator;
    }

    private static Validator nameDefaultValidator = null;
    /** 
     * Contains the representation of a CYFLEX name, which can contain alpha-numeric
     * and underscore characters, or "-" for a field which defaults to a name.
     */
    public static Validator getNameDefaultValidator(){
	// This is a separate instance from getNameValidator, so "-" is accepted here but not by the
	// plain name validator.
	if (nameDefaultValidator == null){
	    nameDefaultValidator = new NameValidator();
            nameDefaultValidator.setDefaultString("-");
	}
	return nameDefaultValidator;
    }

    private static Validator eventNameValidator = null;
    /** 
     * Contains the representation of a CYFLEX name, which can contain alpha-numeric
     * and underscore characters, triggers ($) and broadcasts.
     */
    public static Validator getEventNameValidator(){
	if (eventNameValidator == null){
	    eventNameValidator = new EventNameValidator();
	}
	return eventNameValidator;
    }

    private static Validator eventNameDefaultValidator = null;
    /** 
     * Contains the representation of a CYFLEX name, which can contain alpha-numeric
     * and underscore characters, triggers ($) and broadcasts, or "-" for a field which defaults to a name.
     */
    public static Validator getEventNameDefaultValidator(){
	// This is a separate instance from getEventNameValidator, so only this one accepts "-".
	if (eventNameDefaultValidator == null){
	    eventNameDefaultValidator = new EventNameValidator();
            eventNameDefaultValidator.setDefaultString("-");
	}
	return eventNameDefaultValidator;
    }

    private static Validator hexValidator = null;
    /** 
     * Contains the hex values only.
     */
    public static Validator getHexValidator(){
	if (hexValidator == null){
	    hexValidator = new HexValidator();
	}
	return hexValidator;
    }

    private static Validator colorValidator = null;
    /** 
     * Contains the color names.
     */
    public static Validator getColorValidator(){
	// Only the list seen on the first call is used. Changing the list has effect only before the
	// validator has been created. YES, NO and the flag names are accepted alongside the colour
	// names.
	String []colors = {"YES", "EXCEPTION", "NO", "NORMAL", "NO_FLAG", "BLUE", "GREEN", "CYAN", "MAGENTA",
			   "RED", "YELLOW", "WHITE", "BLACK", "BLINK_BLUE", "BLINK_GREEN", "BLINK_CYAN",
			   "BLINK_MAGENTA", "BLINK_RED", "BLINK_YELLOW", "BLINK_WHITE", "BLINK_BLACK", "COLOR_BLINK"};
	if (colorValidator == null){
	    colorValidator = new StringsValidator(true, colors);
	}
	return colorValidator;
    }
}
