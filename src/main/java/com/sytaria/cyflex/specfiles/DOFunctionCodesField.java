package com.sytaria.cyflex.specfiles;

/**
 * 
 * <p>
 * A field for selecting digital output function codes.
 * 
 * @see Field
 * 
 */
public class DOFunctionCodesField extends DialogField {
	
	/**
	 * This order is also the display order of the dialog's check box list.
	 */
	static final String functionCodes[] = { "-", "OUTPUT_INTEGER", "IGNITION", "KEY_SWITCH", "WATCH_DOG", "TEST_CELL_SYSTEMS", "INT_REST", "INT_REST_DIR", "EXH_REST", "EXH_REST_DIR","BEEP", "FUEL_FILL", "SHOP_AIR", "DYNO_H2O_DISABLE", "ENGINE_STARTER", "TC_FANS", "DYNO_OIL_PUMP" };
	
    public DOFunctionCodesField(Dialog dialog, int size, String buttonText) {
        super(dialog, size, buttonText);
    }

    /**
     * Perform initial validation; a value outside the list only sets the message.
     * 
     */
    public boolean valid(String inString) {
        // Always returns true; an unknown value only sets message. Each code of a joined value
        // such as "IGNITION, BEEP" is compared on its own.
        if (inString == null || inString.trim().isEmpty()) return true;
        for (String code : inString.split(",")) {
        	String c = code.trim();
        	if (!java.util.Arrays.asList(functionCodes).contains(c)) {
        		message = c + " value not in list of valid values.";
        		return true;
        	}
        }
        return true;
    }    
}
