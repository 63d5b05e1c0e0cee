/*
 * Keeps a catalogue of ASSET variables read from dump_labels style text, where a line naming a
 * variable type starts a section and each following line describes one variable. The catalogue is
 * answered by name, type, units and dotted extension. Text enters through either initialize
 * overload or runDumpLabels, and all of them go through processLines, which groups lines under the
 * latest section header and has extractVariableData build one VariableInfo per line. populate
 * instead merges another list with add and remove lists. Whenever the variables array is replaced,
 * the sorted name vector, the Swing tree model and the lazily built table model are refreshed, and
 * registered listeners are told. Names ending in a dot suffix that are not stored themselves are
 * resolved through the static emissions, composition and property tables, chosen by the type of
 * the base variable.
 */
package com.sytaria.cyflex.utilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Useful functions and conversions to work with all variables within the ASSET
 * environment.
 */
public class VariableList {
    /**
     * Each row holds a two-letter suffix code and its description. Unlike the other tables there
     * is no units column, so index 1 holds the description rather than units.
     */
    private static final String[][] statisticalExtensions = new String[][] {
            { "AV", "mean" },
            { "MN", "minimum" },
            { "MX", "maximum" },
            { "RN", "range" },
            { "SD", "sigma" },
            { "C0", "intercept" },
            { "IV", "initial value" },
            { "FV", "final value" },
            { "DL", "delta" },
            { "E0", "std error" },
            { "CI", "confidence interval" },
            { "I0", "90%confidence intvl" },
            { "I5", "95%confidence intvl" },
            { "I9", "99%confidence intvl" },
            { "ME", "median of data set" },
            { "MD", "mean abs deviation" },
            { "RM", "root mean squared" },
            { "ST", "start time" },
            { "EN", "end time" },
            { "TN", "time of min" },
            { "TX", "time of max" },
            { "C1", "slope" },
            { "IN", "newton integral" },
            { "IT", "trapezoid integral" },
            { "RS", "rsquared" },
            { "CV", "coeff of variance" },
            { "E1", "std error of slope" },
            { "RA", "sample rate" },
            { "NM", "number of samples" },
            { "SE", "student t" },
            { "RC", "requested confidence" },
            { "QF", "quality factor" },
            { "NR", "numsamples rejected" }
    };

    /**
     * Each row holds a suffix, its units and a description. findExtension returns the whole row
     * and callers read index 1 as the units, so the column order must be kept. Suffixes are
     * matched with a case-sensitive equals.
     */
    private static final String[][] emissionsExtensions = new String[][] {
            { "FUEL_MF_MEA", "G/HR", "measured mass flow rate of fuel" },
            { "AIR_MF_MEA", "G/HR", "measured mass flow rate of combustion air" },
            { "EXH_MF_MEA", "G/HR", "measured mass flow rate of wet exhaust" },
            { "EXH_CD_CO2_MEA", "FRAC_CONC", "molar concentration of CO2, dry, measured" },
            { "EXH_CD_O2_MEA", "FRAC_CONC", "molar concentration of O2, dry, measured" },
            { "EXH_CD_CO_MEA", "FRAC_CONC", "molar concentration of CO, dry, measured" },
            { "EXH_CD_NOX_MEA", "FRAC_CONC", "molar concentration of NOX, dry, measured" },
            { "EXH_CW_HC_MEA", "FRAC_CONC", "molar concentration of HC, wet, measured" },
            { "EXH_CW_NOX_MEA", "FRAC_CONC", "molar concentration of NOX, wet, measured" },
            { "FUEL_MW", "none", "fuel molecular weight" },
            { "AIR_MF_DRY", "G/HR", "mass flow of dry combustion air" },
            { "CD_CO2_TH", "FRAC_CONC", "theoretical molar concentration of CO2 in dry exhaust" },
            { "CD_O2_TH", "FRAC_CONC", "theoretical molar concentration of O2 in dry exhaust" },
            { "DRY_TO_WET_TH", "none", "theoretical dry to wet correction factor" },
            { "CW_CO2_G1", "FRAC_CONC", "molar concentration of CO2 in wet exhaust" },
            { "CW_CO_G1", "FRAC_CONC", "molar concentration of CO in wet exhaust" },
            { "CW_NOX_G1", "FRAC_CONC", "molar concentration of NOX in wet exhaust" },
            { "CW_HC_G1", "FRAC_CONC", "molar concentration of HC in wet exhaust" },
            { "MF_CO2", "G/HR", "mass flow rate of CO2 from exhaust" },
            { "MF_CO", "G/HR", "mass flow rate of CO from exhaust" },
            { "MF_NOX", "G/HR", "mass flow rate of NOX from exhaust" },
            { "MF_HC", "G/HR", "mass flow rate of HC from exhaust" },
            { "MW_HC", "none", "molecular weight of unburned HC in exhaust" },
            { "CBE", "PCT", "carbon balance error" },
            { "CBE_CO2", "PCT", "carbon balance error based on CO2 measurement only" },
            { "AFDE_O2", "PCT", "air-fuel ratio err based on measured dry O2 exhaust conc." },
            { "AFDE_CO2", "PCT", "air-fuel ratio err based on measured dry CO2 exhaust conc." },
            { "BSCO2_G1", "G/(HP-HR)", "brake specific CO2" },
            { "BSCO_G1", "G/(HP-HR)", "brake specific CO" },
            { "BSNOX_G1", "G/(HP-HR)", "brake specific NOX" },
            { "BSHC_G1", "G/(HP-HR)", "brake specific HC" },
            { "NOX_COR_G1", "none", "T&H correction for NOX" },
            { "BSNOX_COR_G1", "G/(HP-HR)", "T&H corrected BSNOX" },
            { "FSCO2_G1", "G/KG", "fuel specific CO2" },
            { "FSCO_G1", "G/KG", "fuel specific CO" },
            { "FSNOX_G1", "G/KG", "fuel specific NOX" },
            { "FSHC_G1", "G/KG", "fuel speicfic HC" },
            { "FA_WET", "none", "fuel-air ratio, wet" },
            { "DRY_WET_I1", "none", "dry to wet correction factor" },
            { "EXH_CW_CO2_I1", "FRAC_CONC", "molar concentration of CO2, wet, ISO" },
            { "EXH_CW_CO_I1", "FRAC_CONC", "molar concentration of CO, wet, ISO" },
            { "EXH_CW_NOX_I1", "FRAC_CONC", "molar concentration of NOX, wet, ISO" },
            { "EXH_CW_HC_I1", "FRAC_CONC", "molar concentration of HC, wet, ISO" },
            { "EXH_MF_CO2_I1", "G/HR", "mass flow rate of CO2 from wet exhaust, ISO" },
            { "EXH_MF_CO_I1", "G/HR", "mass flow rate of CO from wet exhaust, ISO" },
            { "EXH_MF_NOX_I1", "G/HR", "mass flow rate of NOX from wet exhaust, ISO" },
            { "EXH_MF_HC_I1", "G/HR", "mass flow rate of HC from wet exhaust, ISO" },
            { "BSCO2_I1", "G/(HP-HR)", "brake specific CO2, ISO" },
            { "BSCO_I1", "G/(HP-HR)", "brake specific CO, ISO" },
            { "BSNOX_I1", "G/(HP-HR)", "brake specific NOX, ISO" },
            { "BSHC_I1", "G/(HP-HR)", "brake specific HC, ISO" },
            { "NOX_COR_I1", "none", "T&H correction for NOX, ISO" },
            { "BSNOX_COR_I1", "G/(HP-HR)", "T&H corrected BSNOX, ISO" },
            { "PSEUDO_PHI", "none", "pseudo equivalence ratio" },
            { "CO2_ERR", "PCT", "theoretical vs. measured CO2 error" },
            { "O2_ERR", "PCT", "theoretical vs. measured O2 error" }
    };

    /**
     * Suffix rows used when the base variable is of type GAS/FLUID COMPOSITION VARIABLES. An exact
     * match such as "N2" yields units "frac_conc".
     */
    private static final String[][] compositionExtensions = new String[][] {
            { "H2", "frac_conc", "hydrogen(h2)" },
            { "CO", "frac_conc", "carbon monoxide(co)" },
            { "O2", "frac_conc", "oxygen(o2)" },
            { "WA", "frac_conc", "water(h2o)" },
            { "C2", "frac_conc", "carbon dioxide(co2)" },
            { "N2", "frac_conc", "nitrogen(n2)" },
            { "NX", "frac_conc", "nitrogen dioxide(nx)" },
            { "AR", "frac_conc", "argon(ar)" },
            { "ME", "frac_conc", "methane(ch4)" },
            { "EE", "frac_conc", "ethane(c2h6)" },
            { "PR", "frac_conc", "propane(c3h8)" },
            { "NB", "frac_conc", "n-butane(n-c4h10)" },
            { "IB", "frac_conc", "iso-butane(i-c4h10)" },
            { "NP", "frac_conc", "n-pentane(n-c5h12)" },
            { "IP", "frac_conc", "iso-pentane(i-c5h12)" },
            { "HX", "frac_conc", "hexanes" },
            { "HE", "frac_conc", "heptanes" },
            { "OC", "frac_conc", "octanes" },
            { "NN", "frac_conc", "nonanes" },
            { "HS", "frac_conc", "hydrogen sulfide(h2s)" },
            { "MM", "g/mol", "stream molar mass" }
    };

    /**
     * Suffix rows used when the base variable is of type GAS/FLUID PROPERTY VARIABLES. Some codes,
     * such as "CV", also appear in the statistical table, which is harmless because each lookup
     * searches only the table for one variable type.
     */
    private static final String[][] propertyExtensions = new String[][] {
            { "AT", "deg_R", "absolute temperature" },
            { "AP", "in_hg", "absolute pressure" },
            { "CP", "BTU/LB/DEG_R", "specific heat at constant pressure" },
            { "CV", "BTU/LB/DEG_R", "specific heat at constant volume" },
            { "GM", "none", "ratio of specific heats" },
            { "TH", "BTU/LB", "enthalpy" },
            { "GC", "BTU/LB/DEG_R", "gas constant" },
            { "ER", "none", "equivalence ratio" },
            { "SR", "none", "stoichiometric f/a" },
            { "HV", "BTU/LB", "heating value" },
            { "HU", "PCT", "humidity" },
            { "ET", "BTU", "entropy" },
            { "VS", "LBM/(FT-SEC)", "viscosity" },
            { "RE", "none", "real relative density" },
            { "DD", "LB/FT3", "real gas density" },
            { "ID", "LB/FT3", "ideal gas densi" },
            { "IR", "none", "ideal relative gas density" },
            { "CM", "none", "compressibility" },
            { "DW", "DEG_F", "dewpoint temperature" },
            { "AH", "LBM", "absolute humidity" },
            { "VP", "in_hg", "water vapor pressure (in air)" },
            { "WD", "none", "wet to dry mole ratio" },
            { "EA", "none", "excess air ratio" },
            { "LM", "BTU/LB", "lower heating value by mass" },
            { "LV", "BTU/FT3", "lower heating value by volume" },
            { "HM", "BTU/LB", "higher heating value by mass" },
            { "HH", "BTU/FT3", "higher heating value by volume" },
            { "WL", "BTU/LB", "Wobbe lower heating value" },
            { "WH", "BTU/FT3", "Wobbe higher heating value" },
            { "MR", "none", "methane number" },
            { "MO", "none", "motor octane number" },
            { "KE", "none", "knock line exponent" },
            { "KT", "none", "knock line temperature coeff" },
            { "KP", "none", "knock line pressure coeff" },
            { "HC", "none", "hydrogen to carbon mole ratio" },
            { "RD", "none", "stoichiometric a/f dry" },
            { "RW", "none", "stoichiometric a/f wet" },
            { "IE", "BTU/LB", "internal energy" },
            { "OT", "none", "octane number" },
            { "UT", "sec", "last update time" }
    };

    /**
     * The master list that every derived view is built from. A null value means nothing is loaded,
     * and both initialize overloads return at once while it is non-null.
     */
    private VariableInfo[] variables;
    /**
     * Created on the first addVariablesChangedListener call, so it stays null until then.
     */
    private Vector<Variables.VariablesChangedListener> variablesChangedListeners;
    /**
     * File read by the no-argument initialize; it must be set with setFileName first.
     */
    private String fileName;
    /**
     * Created once and then reused: constructTreeModel clears and refills its children, so callers
     * holding treeModel keep the same instance across reloads.
     */
    private DefaultMutableTreeNode root;
    private DefaultTreeModel treeModel;
    /**
     * Case-insensitively sorted names of the stored variables. It stays null until the
     * constructor, populate or getAllVariables creates it.
     */
    private Vector<String> allVariables;
    /**
     * Built lazily by getTableModel. updateEverything sets it back to null so that the next
     * request builds it again from the new array.
     */
    private VariableTableModel variableTableModel;
    /**
     * The position of each entry is the variableTypeCode stored on every VariableInfo, so
     * reordering entries changes those codes. Header lines must equal typeName exactly. The
     * boolean tells extractVariableData whether a units token follows the comment, and the number
     * is passed to VariableInfo.setType and compared with Variables.LOGICAL.
     */
    private static VariableType[] types = new VariableType[]{
        new VariableType("GENERAL USE REAL VARIABLES", true, 1),
        new VariableType("GENERAL USE INTEGER VARIABLES", false, 2),
        new VariableType("GENERAL USE LOGICAL VARIABLES", false, 4),
        new VariableType("GENERAL USE STRING VARIABLES", false, 3),
        new VariableType("ANALOG INPUTS", true, 1),
        new VariableType("FREQUENCY INPUTS (engineering units)", true, 1),
        new VariableType("COUNTER INPUTS (engineering units)", true, 1),
        new VariableType("COUNTER INPUTS (counts)", true, 2),
        new VariableType("ENGINE PERFORMANCE REAL VARIABLES", true, 1),
        new VariableType("ENGINE PERFORMANCE INTEGER VARIABLES", false, 2),
        new VariableType("ENGINE CONSTANTS", true, 1),
        new VariableType("ENGINE/CELL STRING VARIABLES", false, 3),
        new VariableType("FUEL READING REAL VARIABLES", true, 1),
        new VariableType("FUEL READING INTEGER VARIABLES", false, 2),
        new VariableType("FUEL READING STRING VARIABLES", false, 3),
        new VariableType("CONTROL VARIABLES", true, 1),
        new VariableType("CONTROLS LOGICAL VARIABLES", false, 4),
        new VariableType("CONTROLS INTEGERS", false, 2),
        new VariableType("CONTROLS STRING VARIABLES", false, 3),
        new VariableType("DISPLAY STRING VARIABLES", false, 3),
        new VariableType("GENERAL PURPOSE LOGICAL VARIABLES", false, 4),
        new VariableType("DIGITAL INPUT LOGICAL VARIABLES", false, 4),
        new VariableType("DIGITAL OUTPUT LOGICAL VARIABLES", false, 4),
        new VariableType("LIMIT LOGICAL VARIABLES", false, 4),
        new VariableType("GENERAL USE STATISTICAL VARIABLES", false, 5),
        new VariableType("FUEL READING STATISTICAL VARIABLES", false, 5),
        new VariableType("GAS/FLUID COMPOSITION VARIABLES", false, 5),
        new VariableType("GAS/FLUID PROPERTY VARIABLES", false, 5),
        new VariableType("EMISSIONS VARIABLES", false, 5),
        new VariableType("ALIAS VARIABLES", true, 1),
        new VariableType("ARRAY VARIABLES", false, 1)
    };

    /**
     * Leaves variables null, so the list is empty until initialize, runDumpLabels or populate
     * fills it.
     */
    public VariableList() {
    }

    /**
     * Uses the given array itself as the master list. Listeners are not notified, because none can
     * be registered on a new object yet. A null array makes populateAllVariables fail during
     * updateEverything.
     */
    public VariableList(VariableInfo[] variables) {
        this.variables = variables;
        allVariables = new Vector<>(100, 20);
        updateEverything(false);
    }

    /**
     * Builds this list from baseList minus every entry whose name appears in removes, then applies
     * adds. An added entry replaces a same-named entry in place, and any other added entry is
     * appended. Example: base [a, b, c], removes [b], adds [c', d] gives [a, c', d]. baseList must
     * already hold variables, because a null array from it fails on the first line.
     */
    public void populate(final VariableList baseList, final List<VariableInfo> adds, final List<VariableInfo> removes) {
        final Vector<VariableInfo> allBaseVariables = new Vector<>(baseList.getVariableInfo().length);
        for(VariableInfo info: baseList.getVariableInfo()) {
            allBaseVariables.add(info);
        }

        if (removes!=null) {
            // The loop walks backwards so that removing an element never shifts an index still to
            // be visited. Every base entry with a matching name is removed, duplicates included.
            for(int i = allBaseVariables.size()-1; i>=0; i--) {
                for(VariableInfo remove: removes) {
                    if (remove.variableName.equals(allBaseVariables.get(i).variableName)) {
                        allBaseVariables.removeElementAt(i);
                        break;
                    }
                }
            }
        }

        if (adds!=null) {
            for(VariableInfo add: adds) {
                boolean added = false;
                // Only the first same-named entry is replaced. If adds holds two entries named x
                // and x is not in the base, the first is appended and the second then replaces it.
                for(int i=0; i<allBaseVariables.size(); i++) {
                    if (add.variableName.equals(allBaseVariables.get(i).variableName)) {
                        allBaseVariables.setElementAt(add, i);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    allBaseVariables.addElement(add);
                }
            }
        }
        variables = allBaseVariables.toArray(new VariableInfo[0]);
        // The vector is null when this object came from the no-argument constructor, and
        // populateAllVariables needs it to exist.
        if (allVariables==null) {
            allVariables = new Vector<>(100, 20);
        }
        updateEverything(true);  // Notify listeners
    }

    /**
     * The names are rebuilt before the tree because the tree's "All" node reads getAllVariables.
     * Both variables and allVariables must be non-null here.
     */
    private void updateEverything(boolean notify) {
        populateAllVariables();
        constructTreeModel();
        variableTableModel = null; // Create when asked for

        if (notify) {
            notifyListeners();
        }
    }

    /**
     * Method used to get an array of strings (variable names) that are known to
     * ASSET and belong to a specific type (as listed in types above).
     * 
     * @param type
     *            This is the type of variables we are requesting.
     * @return This is an array of the variable names found that are associated
     *         with type, or null if the type is unknown or no variables are
     *         loaded.
     */
    public String[] getTypeVariables(final String type) {
        // The type name is matched case-insensitively here, unlike the exact match on header lines
        // in processLines. If no type matches, i ends at types.length.
        int i;
        for (i = 0; i < types.length; i++) {
            if (types[i].typeName.equalsIgnoreCase(type)) {
                break;
            }
        }
        if (i >= types.length) {
            return null;
        }
        if (variables != null) {
            Vector<String> list = new Vector<>(2, 2);
            for(VariableInfo info: variables) {
                // Compares against the index i, the same code that extractVariableData stores. A
                // known type with no variables yields an empty array rather than null.
                if (info.variableTypeCode == i) {
                    list.add(info.variableName);
                }
            }
            return list.toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * Stored units are tried first, and then the units column of a matching extension row. Null
     * comes back when neither exists. Stored units are lower-case because setInfoUnits lower-cases
     * them, while table units such as "G/HR" keep their case.
     */
    public String variableToUnits(String variable) {
        int index = findVariable(variable);
        if (index >= 0) {
            return variables[index].units;
        } else {
            String[] extensionInfo = findExtension(variable);
            return extensionInfo == null ? null : extensionInfo[1];
        }
    }

    /**
     * Splits the name at its last dot, and the base keeps that dot. For "a.b.CBE" the base is
     * "a.b." and the extension is "CBE". The base must itself be a stored name of the emissions,
     * composition or property type. Any other type, an unknown base or a name with no dot returns
     * null.
     */
    private String[] findExtension(String variable) {
        int index = variable.lastIndexOf('.');
        if (index < 0) {
            return null;
        }
        String extension = variable.substring(index + 1);
        String base = variable.substring(0, index + 1);
        String variableType = findVariableType(base);
        if (variableType == null) {
            return null;
        } else {
            if (variableType.equals("EMISSIONS VARIABLES")) {
                for (int i = 0; i < emissionsExtensions.length; i++) {
                    if (extension.equals(emissionsExtensions[i][0])) {
                        return emissionsExtensions[i];
                    }
                }
            }
            if (variableType.equals("GAS/FLUID COMPOSITION VARIABLES")) {
                for (int i = 0; i < compositionExtensions.length; i++) {
                    if (extension.equals(compositionExtensions[i][0])) {
                        return compositionExtensions[i];
                    }
                }
            }
            if (variableType.equals("GAS/FLUID PROPERTY VARIABLES")) {
                for (int i = 0; i < propertyExtensions.length; i++) {
                    if (extension.equals(propertyExtensions[i][0])) {
                        return propertyExtensions[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear search by exact name that returns the stored typeName of the first match, or null
     * when nothing is loaded or no name matches.
     */
    private String findVariableType(String variable) {
        if (variables == null) {
            return null;
        }
        for (VariableInfo i: variables) {
            if (i.variableName.equals(variable)) {
                return i.variableType;
            }
        }
        return null;
    }

    /**
     * Code to find if the variable is in the list.
     * 
     * @param name
     *            Name of the variable to find.
     * @return Returns the index into the variables[] array if found, -1 if no
     *         variables are loaded, otherwise -2.
     */
    private int findVariable(String name) {
        // Callers in this class only test for a result of zero or more, so -1 and -2 are both
        // treated as not found. name must be non-null because equals is called on it.
        if (variables == null) {
            return -1;
        }
        for (int i = 0; i < variables.length; i++) {
            if (name.equals(variables[i].variableName)) {
                return i;
            }
        }
        return -2;
    }

    /**
     * True for a stored name or for a dotted name that findExtension can resolve, for example an
     * emissions base followed by ".CBE".
     */
    public boolean isVariableInList(String variable) {
        int index = findVariable(variable);
        if (index >= 0) {
            return true;
        } else {
            return findExtension(variable) != null;
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Initialize the table from the file set with setFileName.
     */
    public boolean initialize() {
        BufferedReader br = null;
        // A loaded list is never reread here. A new load comes only through runDumpLabels or
        // populate.
        if (variables != null) {
            return true;
        }
        // Runs before any parsing, so it precedes the Units lookups that setInfoUnits makes.
        CyflexLib.initializeUnits();

        try {
            // If opening fails, the exception is only printed and br stays null. The overload then
            // fails on readLine, prints that too and returns false.
            br = new BufferedReader(new FileReader(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initialize(br);
    }

    /**
     * Initialize from the variable information read from the given reader.
     */
    public boolean initialize(final BufferedReader br) {
        if (variables != null) {
            return true;
        }
        // The resource form closes the reader on every path. A null resource is allowed by the
        // language, and the readLine call on it throws and is caught below.
        try (br) {
            String line;
            Vector<String> lines = new Vector<>(200, 10);
            line = br.readLine();

            while (line != null) {
                lines.add(line);
                line = br.readLine();
            }
            return processLines(lines);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. It leaves the list unloaded so that a later initialize
        // call can try again.
        variables = null;
        return false;
    }

    /**
     * i holds the types index of the most recent header, starting at -1. Each non-header line is
     * buffered in lines until the next header or the end of input, and then the whole group is
     * handed to extractVariableData with that section's index.
     */
    private boolean processLines(final List<String> inputLines) {
        String line;
        Vector<String> lines;
        Vector<VariableInfo> localVariables = new Vector<>(10, 10);
        SimpleTokenizer st;
        int j, i = -1;
        
        st = new SimpleTokenizer();
        st.setRetainQuotes(true);
        
        lines = new Vector<>(3, 3);
        for (int lineCount = 0; lineCount < inputLines.size(); lineCount++) {
            line = inputLines.get(lineCount).trim();
            if (line.equals("") || line.startsWith("#")) { // Blank and comment lines ignored
                continue;
            }
            // For a header such as "ANALOG INPUTS", j stops at 4 and i becomes 4. For any other
            // line, j runs to types.length, which can never equal i.
            for (j = 0; j < types.length; j++) {
                if (types[j].typeName.equals(line)) {
                    if (i >= 0) {
                        extractVariableData(i, lines, localVariables);
                        lines = new Vector<>(3, 3);
                    }
                    i = j;
                    break;
                }
            }
            // This test relies on the loop above: i equals j only right after a header match.
            if (i != j) { // Not a variable type header
                st.setString(line);
                // The first token is the name. If the second token, the comment, opens with a
                // quote but does not end with that same quote, the record goes on to the next raw
                // line.
                st.nextToken(); // Skip variable name
                String token = st.nextToken();

                if (token!=null && (token.startsWith("\"") || token.startsWith("'"))) {
                     // Only one continuation line is joined, and it is appended untrimmed with no
                     // separator. lineCount is advanced so that the joined line is not parsed
                     // again on its own. Example: the line `v1 "start of` followed by `text" rpm`
                     // becomes one record.
                     if (!token.endsWith(token.substring(0, 1))) {  // Continued string
                          lineCount++;
                          if (lineCount < inputLines.size()) {
                             line += inputLines.get(lineCount);
                          }
                     }
                }
                
                lines.add(line);
            }
        }
        // Flushes the last section, then replaces the master array as a whole with the entries
        // parsed.
        extractVariableData(i, lines, localVariables);
        variables = localVariables.toArray(new VariableInfo[0]);

        // Each derived view is refreshed only if it was already built. Views that are still null
        // are built later on demand from the new array. Here the table model is reinitialized in
        // place rather than discarded as in updateEverything.
        if (variableTableModel != null) {
            variableTableModel.initialize();
        }
        if (allVariables != null) {
            populateAllVariables();
        }
        if (treeModel != null) {
            constructTreeModel();
        }

        // Listeners are notified after every successful parse, including reloads from
        // runDumpLabels.
        notifyListeners();

        return true;
    }

    private void notifyListeners() {
        // On the event dispatch thread the call is deferred with invokeLater, so listeners run
        // after the current event has finished. From any other thread they are called directly on
        // that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    fireVariablesChanged();
                }
            });
        } else {
            fireVariablesChanged();
        }
    }

    /**
     * Turns each buffered line of one section into a VariableInfo with type index i, which must be
     * a valid index into types. Some lines are skipped and never reach localVariables: IO channel
     * names on a Cyrius system, and array-section lines without the expected prefix.
     */
    private void extractVariableData(final int i, final Vector<String> lines, final Vector<VariableInfo> localVariables) {
        VariableInfo info;
        SimpleTokenizer st;
        
        st = new SimpleTokenizer();
        
        for (int j = 0; j < lines.size(); j++) {
            info = new VariableInfo();
            info.variableTypeCode = i;
            info.variableType = types[i].typeName;
            info.setType(types[i].type);
            st.setString(lines.elementAt(j));
            info.variableName = st.nextToken();
            // These defaults mean "no units", and unitsTypeCode stays -1 unless setInfoUnits finds
            // a units type.
            info.units = null;
            info.unitsType = null;
            info.unitsTypeCode = -1;
            // Ignore physical IO channel variables on a Cyrius system.
            if (CyflexLib.isCyriusSystem()
                && (info.variableName.startsWith("ai_") || info.variableName.startsWith("di_")
                        || info.variableName.startsWith("ao_") || info.variableName.startsWith("do_"))) {
                continue;
            }
            
            // Alias records list further tokens after the name, and their count and last token
            // decide where the units are. In a four-token record with a numeric kind, such as REAL
            // or STATISTICAL, the units are the third token.
            if (types[i].typeName.equals("ALIAS VARIABLES")) {
                ArrayList<String> tokens = new ArrayList<>(5);
                String l = st.nextToken();
                while(l != null) {
                    tokens.add(l);
                    l = st.nextToken();
                }
                if (tokens.size()==3 && tokens.get(2).equals("REAL")) {  // v_int: "iWindow" v_real: "wAlarm" REAL
                   setInfoUnits(tokens.get(1), info);
                } else if (tokens.size()==4 && 
                           (tokens.get(3).equals("REAL") || tokens.get(3).equals("STATISTICAL") || tokens.get(3).equals("PROPERTY") ||
                            tokens.get(3).equals("COMPOSITION")||tokens.get(3).equals("EMISSION"))) {
                    setInfoUnits(tokens.get(2), info);
                } else if (tokens.size()==3 && tokens.get(2).equals("LOGICAL")) {  // Logical aliases carry no units
                } else if (tokens.size()==3 && tokens.get(2).equals("STRING")) {
                    // The literal "STRING" is stored as the units text and is lower-cased to
                    // "string" by setInfoUnits.
                    setInfoUnits("STRING", info);
                } else if (tokens.size()==4 && tokens.get(3).equals("INTEGER")) {
                    // A four-token INTEGER alias gets the units text "none".
                    setInfoUnits("none", info);
                } else {
                    // An unrecognized record prints its tokens to standard output and the whole
                    // line to standard error. It is still added below, with no units.
                    for(String s: tokens) {
                        System.out.println(s);
                    }
                    System.err.println("Unrecognized ALIAS VARIABLES record: " + lines.get(j));
                }
            } else if (types[i].typeName.equals("ARRAY VARIABLES")) {
                // In the array section only lines with this prefix become variables, and every
                // other line is dropped.
                if (!lines.get(j).startsWith("Array variable: ")) {
                    continue;
                }
                // The prefix "Array variable: " is 16 characters long. substring(15) keeps its
                // trailing space, which trim removes, leaving just the array name. The Cyrius
                // prefix check above saw only the first token, "Array".
                info.variableName = lines.get(j).substring(15).trim();
            } else if (types[i].unitsAvailable) {
                // For types with units, the token after the name is the comment and the next one
                // is the units. A missing units token arrives as null and leaves the units unset.
                st.nextToken(); // Skip comments
                String units = st.nextToken();
                setInfoUnits(units, info);
            }
            localVariables.addElement(info);
        }
    }

    /**
     * This method sets the field values of VariableInfo which are related to units.
     * @param units The units as specified by dump_labels
     * @param info  The VariableInfo object to be modified
     */
    private void setInfoUnits(String units, VariableInfo info) {
        // Units are stored trimmed and lower-cased, and their type is looked up from that form.
        // The numeric code is set only when a type was found, so it otherwise stays -1 from the
        // caller's default.
        if (units != null) {
            info.units = units.trim().toLowerCase();
            info.unitsType = Units.unitsToUnitsType(info.units);
        }
        if (info.unitsType != null) {
            info.unitsTypeCode = Units.typeNameToCode(info.unitsType);
        }
    }
    
    /**
     * Method used to generate a list of variables. This only processes Cyflex
     * system running on the local machine. It will show an error if it fails to
     * initialize it. The command dump_labels will be executed to get all data
     * from ASSET.
     * 
     * @return Returns true if successful or false otherwise.
     */
    public boolean runDumpLabels() {
        // Returns false without a message when this is not a Cyflex system or Cyflex is offline.
        // Only a failed command shows a message.
        if (CyflexLib.isCyflexSystem() == false) {
            return false;
        }
        if (CyflexLib.isCyflexOnline() == false) {
            return false;
        }

        ShellResult results = CyflexLib.executeShell("dump_labels", true);
        // Because && binds tighter than ||, exit code 0 or 10 counts as success unless standard
        // error contains the "ASSET must be running" text. For example, exit code 10 with that
        // text is still a failure.
        if (results.returnValue != 10 && results.returnValue != 0 || results.standardError.indexOf("ASSET must be running to use this command")>=0) {
            CyflexLib.showMessage("dump_labels Failed",
                    "Refreshing variables (labels) failed.\n" +
                    "dump_labels execution was unsuccessful.\n" +
                    results.standardError);
            return false;
        }

        // The output is split with the line separator as a regex. processLines then replaces any
        // loaded list, unlike initialize.
        String[] lines = results.standardOut.split(CyflexLib.lineSeparator);
        return processLines(Arrays.asList(lines));
    }

    /**
     * The units type is recomputed from each variable's units on every call rather than read from
     * the stored unitsType. Variables whose units map to no type are reported on standard output
     * and left out. The result is null when nothing is loaded and an empty array when nothing
     * matches.
     */
    public String[] getVariablesByUnitsType(final String unitsType) {
        if (variables == null) {
            return null;
        }
        Vector<String> variablesLocated = new Vector<>(2, 2);
        for(VariableInfo info: variables) {
            String units = info.units;
            String variableUnitsType;
            if (units != null) {
                variableUnitsType = Units.unitsToUnitsType(units);
                if ( variableUnitsType == null ) {
                    System.out.println("dump_labels variable with bad units of measure:");
                    System.out.println("   Units: " + units );
                    System.out.println("   Units type: " + unitsType );
                    System.out.println("   Variable: " + info.variableName);
                }
                else if (variableUnitsType.equals(unitsType)) {
                    variablesLocated.add(info.variableName);
                }
            }
        }
        return variablesLocated.toArray(new String[0]);
    }

    /**
     * Returns false both when nothing is loaded and when an empty list was loaded.
     */
    public boolean isVariablesAvailable() {
        return variables != null && variables.length > 0;
    }

    /**
     * Only the argument is lower-cased, because stored units were lower-cased in setInfoUnits. The
     * argument is not trimmed, unlike in getVariablesByUnitsByVariableType, and it must be
     * non-null.
     */
    public String[] getVariablesByUnits(final String units) {
        if (variables == null) {
            return null;
        }
        String variableUnits = units.toLowerCase();
        Vector<String> variablesLocated = new Vector<>(2, 2);
        for(VariableInfo info: variables) {
            if (info.units != null) {
                if (info.units.equals(variableUnits)) {
                    variablesLocated.addElement(info.variableName);
                }
            }
        }
        return variablesLocated.toArray(new String[0]);
    }

    /**
     * Matches typeName exactly, including case, and returns -1 for an unknown name.
     */
    public int findVariableTypeIndex(final String variableType) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].typeName.equals(variableType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs both a matching type index and equal units. An unknown type gives -1, which
     * extractVariableData stores only for lines parsed before any header. The result is a Vector
     * rather than an array, and it is null when nothing is loaded.
     */
    public Vector<String> getVariablesByUnitsByVariableType(final String units, final String variableType) {
        if (variables == null) {
            return null;
        }
        Vector<String> variablesLocated = new Vector<>(2, 2);
        String variableUnits = units.trim().toLowerCase();
        final int i = findVariableTypeIndex(variableType);
        for (VariableInfo info: variables) {
            if (info.variableTypeCode == i && info.units != null && variableUnits.equals(info.units)) {
                variablesLocated.add(info.variableName);
            }
        }
        return variablesLocated;
    }

    /**
     * Gathers names from every type whose type value equals Variables.LOGICAL and skips the null
     * result returned when nothing is loaded, so an unloaded list yields an empty array. The
     * result is sorted case-insensitively.
     */
    public String[] getLogicalVariables() {
        Vector<String> logicals = new Vector<>(5, 5);

        for (VariableType variableType: types) {
            if (variableType.type == Variables.LOGICAL) {
                final String[] variables = getTypeVariables(variableType.typeName);
                if (variables == null) {
                    continue;
                }
                for (String variable: variables) {
                    logicals.add(variable);
                }
            }
        }

        final String[] result = logicals.toArray(new String[0]);

        Arrays.sort(result, CyflexLib.getCaseInsensitiveComparator());

        return result;
    }

    /**
     * Returns the shared static array itself, so a change made by a caller affects every
     * VariableList.
     */
    public static VariableType[] getTypes() {
        return types;
    }

    /**
     * Creates the name vector on first use, but only when variables are loaded. Otherwise it
     * returns null.
     */
    public Vector<String> getAllVariables() {
        if (allVariables == null && variables != null) {
            allVariables = new Vector<>(variables.length);
            populateAllVariables();
        }
        return allVariables;
    }

    /**
     * Both variables and allVariables must be non-null. The names are sorted through a temporary
     * array; for example ["b", "A", "c"] becomes ["A", "b", "c"].
     */
    private void populateAllVariables() {
        allVariables.clear();
        for(VariableInfo info: variables) {
            allVariables.add(info.variableName);
        }

        // Sort the names case-insensitively
        String[] temp = allVariables.toArray(new String[0]);
        allVariables.clear();
        Arrays.sort(temp, CyflexLib.getCaseInsensitiveComparator());
        for(String s: temp) {
            allVariables.addElement(s);
        }
    }

    /**
     * Returns null while nothing is loaded. The model is linked to this list before initialize so
     * that it can read it.
     */
    public VariableTableModel getTableModel() {
        if (variableTableModel == null && variables != null) {
            variableTableModel = new VariableTableModel();
            variableTableModel.setVariableList(this);
            variableTableModel.initialize();
        }
        return variableTableModel;
    }

    /**
     * The tree has a root "Variables" and an "All" child, which is always present even when empty.
     * "All" is followed by one child per type that has at least one variable. Type children are
     * sorted with the natural case-sensitive order, unlike the case-insensitive order of "All":
     * for "a" and "B", All shows a, B while a type node shows B, a.
     */
    private void constructTreeModel() {
        if (treeModel == null) {
            root = new DefaultMutableTreeNode("Variables");
            treeModel = new DefaultTreeModel(root);
        }
        
        root.removeAllChildren();
        DefaultMutableTreeNode type = new DefaultMutableTreeNode("All");
        root.add(type);
        if (variables != null) {
            // getAllVariables may create the name vector here if it does not exist yet.
            for(final String name: getAllVariables()) {
                type.add(new DefaultMutableTreeNode(name));
            }
        }

        for (int i = 0; i < types.length; i++) {
            type = new DefaultMutableTreeNode(types[i].typeName);
            final String[] names = getTypeVariables(types[i].typeName);
            if (names != null && names.length > 0) {
                root.add(type);
                Arrays.sort(names);
                for (int j = 0; j < names.length; j++) {
                    type.add(new DefaultMutableTreeNode(names[j]));
                }
            }
        }
    }

    /**
     * Builds the tree on the first call, and every later call returns the same instance, which
     * constructTreeModel refreshes after each reload.
     */
    public TreeModel getTreeModel() {
        if (treeModel == null) {
            root = new DefaultMutableTreeNode("Variables");
            treeModel = new DefaultTreeModel(root);
            constructTreeModel();
        }
        return treeModel;
    }

    /**
     * Returns the internal array itself, which populate on another list reads as its base.
     */
    public VariableInfo[] getVariableInfo() {
        return variables;
    }

    /**
     * For a resolvable extension name, this builds a new REAL VariableInfo that is not stored in
     * the list. Its units come unchanged from the table, for example "G/HR". Its variableType is
     * null and its variableTypeCode is -999, a value that no parsed entry receives.
     */
    public VariableInfo getVariableInfo(final String variable) {
        int index = findVariable(variable);
        if (index >= 0) {
            return variables[index];
        } else {
            String[] extensionInfo = findExtension(variable);
            if (extensionInfo == null) {
                return null;
            }
            VariableInfo variableInfo = new VariableInfo();
            variableInfo.variableName = variable;
            variableInfo.units = extensionInfo[1];
            variableInfo.setType(Variables.REAL);
            if (variableInfo.units != null) {
                variableInfo.unitsType = Units.unitsToUnitsType(variableInfo.units);
                variableInfo.unitsTypeCode = Units.typeNameToCode(variableInfo.unitsType);
            }
            variableInfo.variableType = null;
            variableInfo.variableTypeCode = -999;
            return variableInfo;
        }
    }

    /**
     * A listener that is already registered, compared by identity, is not added twice. The vector
     * is created lazily before the synchronized block, and that creation is outside the lock.
     */
    public void addVariablesChangedListener(Variables.VariablesChangedListener l) {
        if (variablesChangedListeners == null) {
            variablesChangedListeners = new Vector<>(1, 1);
        }
        synchronized (variablesChangedListeners) {
            for(Variables.VariablesChangedListener vcl: variablesChangedListeners ) {
                if (l == vcl) {
                    return;
                }
            }
            variablesChangedListeners.addElement(l);
        }
    }

    /**
     * Removes only the first entry that is identical to l, and does nothing if none is registered.
     */
    public void removeVariablesChangedListener(final Variables.VariablesChangedListener l) {
        if (variablesChangedListeners == null) {
            return;
        }
        for (int i = 0; i < variablesChangedListeners.size(); i++) {
            if (variablesChangedListeners.elementAt(i) == l) {
                variablesChangedListeners.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * All listeners receive one shared event object. The enhanced for loop uses the Vector's
     * fail-fast iterator, so a listener that adds or removes listeners during the callback may
     * cause a ConcurrentModificationException.
     */
    private void fireVariablesChanged() {
        if (variablesChangedListeners == null) {
            return;
        }
        if (variablesChangedListeners.size() == 0) {
            return;
        }

        final Variables.VariablesChangedEvent e = new Variables.VariablesChangedEvent();

        for(Variables.VariablesChangedListener l: variablesChangedListeners) {
            l.variablesChanged(e);
        }
    }
    /**
     * Returns the shared two-column table, code and description. Writing to it changes it for
     * every caller.
     */
    public static String[][] getStatisticalExtensions() {
        return statisticalExtensions;
    }

    /**
     * Returns the shared table that findExtension searches for composition bases. Edits to it
     * change those lookups.
     */
    public static String[][] getCompositionExtensions() {
        return compositionExtensions;
    }

    /**
     * Returns the shared emissions table that findExtension searches. Edits change how units are
     * resolved everywhere.
     */
    public static String[][] getEmissionsExtensions() {
        return emissionsExtensions;
    }

    /**
     * Returns the shared property table that findExtension searches for property bases.
     */
    public static String[][] getPropertyExtensions() {
        return propertyExtensions;
    }
}
