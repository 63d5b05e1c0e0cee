// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import com.jidesoft.filter.AbstractFilter;

/**
 * A filter that also knows which cell it is judging: while a FilterableTableModel filters, it
 * sets the row and column (of its actual model) before each call to isValueFiltered.
 */
public abstract class AbstractTableFilter extends AbstractFilter {
    private int rowIndex = -1;
    private int columnIndex = -1;

    public AbstractTableFilter() {
    }

    public AbstractTableFilter(String name) {
        super(name);
    }

    public int getRowIndex() { return rowIndex; }
    public void setRowIndex(int rowIndex) { this.rowIndex = rowIndex; }
    public int getColumnIndex() { return columnIndex; }
    public void setColumnIndex(int columnIndex) { this.columnIndex = columnIndex; }
}
