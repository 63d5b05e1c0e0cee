// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

/** Adds items to the context menu of a table header. */
public interface TableHeaderPopupMenuCustomizer {
    /** @param clickingColumn the view column clicked on, or -1 */
    void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
