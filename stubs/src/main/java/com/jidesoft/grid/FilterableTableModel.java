// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.filter.Filter;

import javax.swing.table.TableModel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Hides the rows of the actual model for which a filter of some column says isValueFiltered.
 * Filters take effect once setFiltersApplied(true) is called (the auto-filter header does that
 * itself when a value is picked).
 */
public class FilterableTableModel extends DefaultTableModelWrapper implements IFilterableTableModel {
    private Map<Integer, List<Filter>> filters;
    private boolean filtersApplied;

    public FilterableTableModel(TableModel model) {
        super(model);
        filters = new LinkedHashMap<>();
        reindex(false);
    }

    public void addFilter(int column, Filter filter) {
        filters.computeIfAbsent(column, c -> new ArrayList<>()).add(filter);
    }

    public void removeFilter(int column, Filter filter) {
        List<Filter> list = filters.get(column);
        if (list != null) list.remove(filter);
    }

    public List<Filter> getFilters(int column) {
        List<Filter> list = filters == null ? null : filters.get(column);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void clearFilters() {
        filters.clear();
    }

    public void setFiltersApplied(boolean applied) {
        filtersApplied = applied;
        reindex(true);
    }

    public boolean isFiltersApplied() { return filtersApplied; }

    public void refresh() {
        filter(true);
    }

    /** Refilters; tells the listeners if fireEvent is true. */
    protected void filter(boolean fireEvent) {
        reindex(fireEvent);
    }

    public boolean isColumnAutoFilterable(int column) {
        return true;
    }

    /** The value picked in the auto-filter drop-down of the column, or null when all show. */
    public Object getAutoFilterValue(int column) {
        for (Filter f : getFilters(column)) {
            if (f instanceof ValueFilter) return ((ValueFilter) f).value;
        }
        return null;
    }

    public boolean hasAutoFilter(int column) {
        for (Filter f : getFilters(column)) {
            if (f instanceof ValueFilter) return true;
        }
        return false;
    }

    /** Shows only rows whose cell in the column equals the value (as text); removeValue = show all. */
    void setAutoFilter(int column, Object value, boolean removeValue) {
        List<Filter> list = filters.get(column);
        if (list != null) list.removeIf(f -> f instanceof ValueFilter);
        if (!removeValue) addFilter(column, new ValueFilter(value));
        filtersApplied = true;
        refresh();
    }

    /** Extra per-row test for subclasses (the quick filter field); true hides the row. */
    protected boolean isRowFiltered(int actualRow) {
        return false;
    }

    protected boolean hasRowFilter() {
        return false;
    }

    @Override
    protected int[] computeIndexes() {
        boolean useFilters = filters != null && filtersApplied && !filters.isEmpty();
        if (!useFilters && !hasRowFilter()) return null;
        TableModel model = getActualModel();
        int rows = model.getRowCount();
        int[] shown = new int[rows];
        int count = 0;
        for (int row = 0; row < rows; row++) {
            if (!(useFilters && rejects(model, row)) && !isRowFiltered(row)) shown[count++] = row;
        }
        int[] result = new int[count];
        System.arraycopy(shown, 0, result, 0, count);
        return result;
    }

    private boolean rejects(TableModel model, int row) {
        for (Map.Entry<Integer, List<Filter>> e : filters.entrySet()) {
            int column = e.getKey();
            if (column < 0 || column >= model.getColumnCount()) continue;
            Object value = model.getValueAt(row, column);
            for (Filter f : e.getValue()) {
                if (f instanceof AbstractTableFilter) {
                    ((AbstractTableFilter) f).setRowIndex(row);
                    ((AbstractTableFilter) f).setColumnIndex(column);
                }
                if (f.isValueFiltered(value)) return true;
            }
        }
        return false;
    }

    /** The filter the auto-filter header puts on a column: keeps only one value. */
    static class ValueFilter extends AbstractFilter {
        final Object value;

        ValueFilter(Object value) {
            super(String.valueOf(value));
            this.value = value;
        }

        public boolean isValueFiltered(Object cell) {
            return !Objects.equals(text(cell), text(value));
        }

        static String text(Object o) { return o == null ? "" : o.toString(); }
    }
}
