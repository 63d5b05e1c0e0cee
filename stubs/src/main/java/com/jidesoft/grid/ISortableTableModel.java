// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

/** A wrapping model showing the rows of its actual model sorted by one column. */
public interface ISortableTableModel extends TableModelWrapper {
    void sortColumn(int column, boolean ascending);

    /** Back to the actual model's order. */
    void unsort();

    /** @return the sorted column (of the model), or -1 */
    int getSortColumn();

    boolean isSortAscending();

    boolean isColumnSortable(int column);
}
