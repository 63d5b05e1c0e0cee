package com.sytaria.cyflex.utilities;

import java.io.BufferedReader;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeModel;

/**
 * This class is used by Cyflex to provide access to the
 * list of variables and their associated units.
 * It is a singleton class since there will be only
 * one list of variables available.
 *
 * The variable list is created the first time it is needed.
 */
public class Variables
{
    /**
     * VariableInfo.setType maps these codes to type names. OTHER and unknown codes both become
     * "Other".
     */
    public static final int REAL = 1;
    public static final int INTEGER = 2;
    public static final int STRING = 3;
    public static final int LOGICAL = 4;
    public static final int OTHER = 5;

    /**
     * One list is shared by all the static methods. checkForList creates it on first use, and only
     * reinitialize drops it.
     */
    private static VariableList variableList;

    /**
     * Called to init the variable list when needed.
     */
    private static void checkForList()
    {
        // Every accessor that needs the instance calls this first, so none sees a null list.
        // getTypes and the extension getters skip it because they call static methods of
        // VariableList.
        if (variableList == null)
        {
            variableList = new VariableList();
        }
    }

    /**
     * Method that returns an array of variables of a requested type.
     *
     * @param type A variable type description
     * @return Array of all variables with this type
     */
    public static String[] getTypeVariables(String type)
    {
        checkForList();
        return variableList.getTypeVariables(type);
    }

    /**
     * Method that returns variable's units. Method does not
     * check for errors, therefore the calling program must
     * ensure this is an existing variable.
     *
     * @param variable Name of the variable whose units are requested
     * @return Units of the variable
     */
    public static String variableToUnits(String variable)
    {
        checkForList();
        return variableList.variableToUnits(variable);
    }

    /**
     * Method that tests whether a variable is in the list.
     *
     * @param variable Variable whose existence is being tested.
     * @return A boolean variable.
     */
    public static boolean isVariableInList(String variable)
    {
        checkForList();
        return variableList.isVariableInList(variable);
    }

    /**
     * Method to set the variable file name.
     * If this is set, a dump labels is not run. Instead, the variables
     * are read from the specified file.
     *
     * @param fileName The name of the file to read containing the labels.
     */
    public static void setFileName(String fileName)
    {
        checkForList();
        variableList.setFileName(fileName);
    }

    /**
     * Method to initialize the list of variables.
     *
     * @return A true if no errors occur loading the variable file.
     */
    public static boolean initialize()
    {
        checkForList();
        return variableList.initialize();
    }

    /**
     * Method to reinitialize the list reading the variables from
     * the supplied reader.
     *
     * @param br The buffered reader to read from.
     * @return A true if no errors occur loading the variable file.
     */
    public static boolean reinitialize(BufferedReader br)
    {
        // A fresh VariableList is built before br is read. Models and listeners obtained from the
        // old list stay with the old object.
        variableList = null;
        return initialize(br);
    }

    /**
     * Method to initialize the list reading the variables from
     * the supplied reader.
     *
     * @param br The buffered reader to read from.
     * @return A true if no errors occur loading the variable file.
     */
    public static boolean initialize(BufferedReader br)
    {
        // Unlike reinitialize, this loads into the existing list object.
        checkForList();
        return variableList.initialize(br);
    }

    /**
     * Method to run the Dump Labels program, reading its
     * output converting it to a list of available variables.
     *
     * @return True on no error.
     */
    public static boolean runDumpLabels()
    {
        checkForList();
        return variableList.runDumpLabels();
    }

    /**
     * Method that returns an array of variables matching a passed
     * units type.
     *
     * @param unitsType Units type description to match.
     * @return Array of variables matching requested unitsType.
     */
    public static String[] getVariablesByUnitsType(String unitsType)
    {
        checkForList();
        return variableList.getVariablesByUnitsType(unitsType);
    }

    /**
     * Method that returns True when variables are available.
     *
     * @return True when unit information is available.
     */
    public static boolean isVariablesAvailable()
    {
        checkForList();
        return variableList.isVariablesAvailable();
    }

    /**
     * Method that takes a units string and returns an array of
     * variables that match that units.
     *
     * @param units Units string to match with variables.
     * @return Array of variable names with matching units.
     */
    public static String[] getVariablesByUnits(String units)
    {
        checkForList();
        return variableList.getVariablesByUnits(units);
    }

    /**
     * Method that returns index to the variable type in the variable
     * types array.
     *
     * @param variableType Variable type to match with variable types
     *        that are defined for quick variable access.
     * @return Index value.
     */
    public static int findVariableTypeIndex(String variableType)
    {
        checkForList();
        return variableList.findVariableTypeIndex(variableType);
    }

    /**
     * Method to collect a Vector of variables based on a
     * passed units value.
     *
     * @param units Units of interest when search list for variables.
     * @param variableType Variable type used to further narrow
     *        the list of returned variables.
     * @return A list of variable's labels carrying specified units.
     */
    public static Vector<String> getVariablesByUnitsByVariableType(String units,
                                                                   String variableType)
    {
        checkForList();
        return variableList.getVariablesByUnitsByVariableType(units, variableType);
    }

    /**
     * This method returns a list of all available variables that can be
     * used in an if statement.
     *
     * @return An array of logical variable names.
     */
    public static String[] getLogicalVariables()
    {
        checkForList();
        return variableList.getLogicalVariables();
    }

    /**
     * Array containing all the variable types.
     *
     * @return Array of possible variable types.
     */
    public static VariableType[] getTypes()
    {
        // No list instance is needed, so the list is not created here.
        return VariableList.getTypes();
    }

    /**
     * Method to return all the variables in this program.
     *
     * @return A list of all variable names.
     */
    public static List<String> getAllVariables()
    {
        checkForList();
        return variableList.getAllVariables();
    }

    /**
     * Method that returns the instance of the table model of all
     * variables and their units.
     *
     * @return Variable table model.
     */
    public static VariableTableModel getTableModel()
    {
        checkForList();
        // The model belongs to the current list. After reinitialize, fetch it again to see the new
        // variables.
        return variableList.getTableModel();
    }

    /**
     * Method that returns the instance of the tree model of all
     * variables and their units.
     *
     * @return Variable tree model.
     */
    public static TreeModel getTreeModel()
    {
        checkForList();
        return variableList.getTreeModel();
    }

    /**
     * Returns all variable information.
     *
     * @return An array of VariableInfo objects.
     */
    public static VariableInfo[] getVariableInfo()
    {
        checkForList();
        return variableList.getVariableInfo();
    }

    /**
     * Returns a variable's information.
     *
     * @param variable Name of the variable of interest.
     *
     * @return An VariableInfo object for a variable.
     */
    public static VariableInfo getVariableInfo(String variable)
    {
        checkForList();
        return variableList.getVariableInfo(variable);
    }

    /**
     * Event type for event raised when the variable list changes.
     */
    public static class VariablesChangedEvent
    {
    }

    /**
     * Interface type for event raised when the variable list changes.
     */
    public static interface VariablesChangedListener
    {
        /**
         * Called by the list a listener was registered on.
         */
        public void variablesChanged(VariablesChangedEvent event);
    }

    /**
     * Add a listener to receive events from this component
     * when variable list changes.
     *
     * @param l Listener component to be added.
     */
    public static void addVariablesChangedListener(VariablesChangedListener l)
    {
        // Listeners attach to the current list object. After reinitialize they must be added again
        // to hear changes.
        checkForList();
        variableList.addVariablesChangedListener(l);
    }

    /**
     * Remove a listener from this component.
     *
     * @param l Listener component to be removed.
     */
    public static void removeVariablesChangedListener(VariablesChangedListener l)
    {
        checkForList();
        variableList.removeVariablesChangedListener(l);
    }

    /**
     * Method to get a structure that holds all the statistical extensions and their descriptions
     *
     * @return The list of extensions and their descriptions
     */
    public static String[][] getStatisticalExtensions()
    {
        return VariableList.getStatisticalExtensions();
    }

    /**
     * Method to get a structure that holds all the composition extensions and their descriptions
     *
     * @return The list of extensions and their descriptions
     */
    public static String[][] getCompositionExtensions()
    {
        return VariableList.getCompositionExtensions();
    }

    /**
     * Method to get a structure that holds all the emission extensions and their descriptions
     *
     * @return The list of extensions and their descriptions
     */
    public static String[][] getEmissionsExtensions()
    {
        return VariableList.getEmissionsExtensions();
    }

    /**
     * Method to get a structure that holds all the property extensions and their descriptions
     *
     * @return The list of extensions and their descriptions
     */
    public static String[][] getPropertyExtensions()
    {
        return VariableList.getPropertyExtensions();
    }

    /**
     * Method to get the variable list in use.
     *
     * @return The variable list object.
     */
    public static VariableList getVariableList()
    {
        // Returns the shared object itself, so changes made through it affect every caller.
        checkForList();
        return variableList;
    }

} // class Variables
