// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.table.TableModel;
import java.util.Arrays;

/**
 * Shows the rows of the actual model sorted by one column (stable; re-sorted when the data
 * changes). Override compare to change the order of a column.
 */
public class SortableTableModel extends DefaultTableModelWrapper implements ISortableTableModel {
    private int sortColumn = -1;
    private boolean ascending = true;

    public SortableTableModel(TableModel model) {
        super(model);
    }

    public void sortColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        reindex(true);
    }

    public void unsort() {
        sortColumn = -1;
        reindex(true);
    }

    public int getSortColumn() { return sortColumn; }

    public boolean isSortAscending() { return ascending; }

    public boolean isColumnSortable(int column) { return true; }

    /**
     * Order of two cells of the column: nulls first, numbers by value, other Comparables of one
     * class by compareTo, the rest by their text ignoring case.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected int compare(Object o1, Object o2, int column) {
        if (o1 == null || o2 == null) return o1 == null ? (o2 == null ? 0 : -1) : 1;
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            if (o1 instanceof String) return ((String) o1).compareToIgnoreCase((String) o2);
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareToIgnoreCase(o2.toString());
    }

    @Override
    protected int[] computeIndexes() {
        TableModel model = getActualModel();
        if (sortColumn < 0 || sortColumn >= model.getColumnCount()) return null;
        int rows = model.getRowCount();
        Integer[] order = new Integer[rows];
        Object[] values = new Object[rows];
        for (int i = 0; i < rows; i++) {
            order[i] = i;
            values[i] = model.getValueAt(i, sortColumn);
        }
        final int column = sortColumn;
        Arrays.sort(order, (a, b) -> {
            int c = compare(values[a], values[b], column);
            return ascending ? c : -c;
        });
        int[] result = new int[rows];
        for (int i = 0; i < rows; i++) result[i] = order[i];
        return result;
    }
}
