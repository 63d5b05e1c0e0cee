/*
 * Enumerates variable types; their ordinals serve as short codes, as stored in
 * VariableAttributes.variableType and compared in the simulator.
 */
package com.sytaria.cyflex.facade;

public enum SM_VARI_TYPE {

	UNDEFINED_VAR_TYPE, REAL_TYPE, INT_TYPE, LOGI_TYPE, STRG_TYPE,
	BLANK_TYPE, SIGNAL_TYPE, STRING_TYPE, STR_LIT_TYPE, STAT_TYPE,
	COMP_TYPE, PROP_TYPE, EMIS_TYPE, DSPLY_LIT_STR_TYPE, ALIAS_TYPE,
	REAL_ARRAY_TYPE, INT_ARRAY_TYPE, STRING_ARRAY_TYPE,
	REAL_ARRAY_DIM_TYPE, INT_ARRAY_DIM_TYPE, STRING_ARRAY_DIM_TYPE;

}
