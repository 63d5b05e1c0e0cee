package com.sytaria.cyflex.cui.display;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.facade.SM_VARI_TYPE;

import java.util.Vector;

/**
 * Provides the ability to return lists of variable names based on a pseudo variable 
 * (macro) found in one of the groups of variables on a display page.
 */
public class DsplySpecsLogicalMacros {
    /**
     * Each entry here pairs with the row of allPrefixes at the same index, so both arrays must
     * keep the same order and length.
     */
    private static String[] macros = {
                                        "ALL_LIMIT_LATCHES",
                                        "ALL_LIMIT_STATES",
                                        "ALL_ABORT_LATCHES",
                                        "ALL_ABORT_STATES",
                                        "ALL_ABORT_LIMITS",
                                        "ALL_EMERGENCY_LATCHES",
                                        "ALL_EMERGENCY_STATES",
                                        "ALL_EMERGENCY_LIMITS"
                                    };

    private static String[][] allPrefixes={
                                        {"EL_", "AL_", "FL_"},
                                        {"E_", "A_", "F_"},
                                        {"AL_"},
                                        {"A_"},
                                        {"A_", "AL_"},
                                        {"EL_"},
                                        {"E_"},
                                        {"E_", "EL_"}
                                    };

    /**
     * This function is used to translate a logical macro into a list of
     * variable names. Returns null if the macro is not known.
     */
    public static String[] translateMacroToNames(String macro, CyFlexInterface facade) {
        int i;
        // The loop body is empty. i stops at the first matching macro, or at macros.length when
        // none matches. A null macro throws here.
        for (i = 0; i < macros.length && !macro.equals(macros[i]); i++) ;
        if (i >= macros.length) {
            return null;
        }

        // Get all logical variable names from the model
        String[] allNames = facade.getVariableNames((short) SM_VARI_TYPE.LOGI_TYPE.ordinal());

        // An unknown macro returns null, but a known macro with no logical variables returns an
        // empty array.
        if (allNames == null || allNames.length == 0) {
            return new String[0];
        }

        // Find ones that match the input criteria
        Vector<String> names = new Vector<String>(3, 3);
        String[] prefixes = allPrefixes[i];
        for (String name: allNames) {
            for (String prefix: prefixes) {
                if (name.startsWith(prefix)) {
                    names.addElement(name);
                    // Stop after the first matching prefix so a name is never added twice.
                    break;
                }
            }
        }

        return names.toArray(new String[0]);
    }
}
