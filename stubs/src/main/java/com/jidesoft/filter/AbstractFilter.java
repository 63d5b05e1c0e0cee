// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.filter;

/** Base of filters: subclasses decide in isValueFiltered; the name is for display. */
public abstract class AbstractFilter implements Filter {
    private String name;

    public AbstractFilter() {
    }

    public AbstractFilter(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return getName() == null ? getClass().getSimpleName() : getName(); }
}
