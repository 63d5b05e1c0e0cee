// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/** A table model showing the rows of another model (the actual model), e.g. sorted or filtered. */
public interface TableModelWrapper extends TableModel {
    TableModel getActualModel();

    /** @return the row of the actual model shown at this row, or -1 */
    int getActualRowAt(int row);

    /** @return the row showing this row of the actual model, or -1 if it is not shown */
    int getVisualRowAt(int actualRow);
}
