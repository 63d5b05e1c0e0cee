// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import com.jidesoft.filter.Filter;

/** A wrapping model hiding the rows whose cells its filters reject. */
public interface IFilterableTableModel extends TableModelWrapper {
    void addFilter(int column, Filter filter);

    void removeFilter(int column, Filter filter);

    void clearFilters();

    void setFiltersApplied(boolean applied);

    boolean isFiltersApplied();

    /** Refilters the rows and tells the listeners. */
    void refresh();

    /** @return true if the auto-filter header offers a value drop-down for this column */
    boolean isColumnAutoFilterable(int column);
}
