package com.sytaria.cyflex.utilities;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Creates and initializes a table model with all the variables in
 * the variable list. 
 */
public class VariableTableModel extends AbstractTableModel
{
    /**
     * Header order must match the column indexes in VariableInfo.getByColumn.
     */
    private String columnNames[] = {"Label",
                                    "Units",
                                    "Units Type",
                                    "Type",
                                    "Use"};

    private VariableInfo variables[];
    private VariableList variableList = null;


    /**
     * Sets the variable list to use and initializes the table model.
     *
     * @param variableList List of variables in XML file.
     */
    public void setVariableList(VariableList variableList)
    {
        this.variableList = variableList;
        initialize();
    }

    /**
     * Initializes the table model. Reads from the variable
     * list for a list of variables and their units.
     */
    public void initialize()
    {
        // Falls back to the shared list, and the field then keeps it for later calls.
        if (variableList == null)
            variableList = Variables.getVariableList();
    
        variables = new VariableInfo[variableList.getVariableInfo().length];
        int i = 0;
        for (VariableInfo info: variableList.getVariableInfo())
        {
            // Rows are copies, so sorting them here leaves the list's own entries and order
            // unchanged.
            variables[i] = new VariableInfo(info);
            i++;
        } // for all variableList()
        // Case-insensitive name order, from VariableInfo.compareTo.
        Arrays.sort(variables);        
        // Tells attached tables that the whole row array was replaced.
        fireTableDataChanged();
    }

    /**
     * Method to return the number of rows in the table.
     *
     * @return The row count of the table
     */
    public int getRowCount()
    {
        // variables stays null until initialize has run, so this throws NullPointerException
        // before then.
        return variables.length;
    }

    /**
     * Method to return the number of columns in the table.
     *
     * @return The column count of the table
     */
    public int getColumnCount()
    {
        // Must equal the length of columnNames.
        return 5;
    }

    /**
     * Method to return the value at the specified
     * position in the table.
     *
     * @return The value in the table at row & column.
     */
    public Object getValueAt(int row, int column)
    {
        return variables[row].getByColumn(column);
    }

    /**
     * Method to return the name of the column.
     *
     * @param column The column number
     * @return A string with the column name
     */
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

} // class VariableTableModel
