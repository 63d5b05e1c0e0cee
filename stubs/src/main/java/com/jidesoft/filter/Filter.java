// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.filter;

/** Decides which values a filterable model hides. */
public interface Filter {
    /** @return true to hide (filter out) the row holding this value */
    boolean isValueFiltered(Object value);

    String getName();
}
