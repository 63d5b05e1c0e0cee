// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.table.TableModel;
import java.util.ArrayList;
import java.util.List;

/** Converts rows between a chain of wrapping models (sorted, filtered, ...) and the innermost model. */
public class TableModelWrapperUtils {

    /** @return the row of the innermost model shown at this row of the given model, or -1 */
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            TableModelWrapper wrapper = (TableModelWrapper) model;
            row = wrapper.getActualRowAt(row);
            model = wrapper.getActualModel();
        }
        return row;
    }

    /** @return the row of the given model showing this row of the innermost model, or -1 */
    public static int getRowAt(TableModel model, int actualRow) {
        List<TableModelWrapper> chain = new ArrayList<>();
        while (model instanceof TableModelWrapper) {
            chain.add((TableModelWrapper) model);
            model = ((TableModelWrapper) model).getActualModel();
        }
        int row = actualRow;
        for (int i = chain.size() - 1; i >= 0 && row >= 0; i--) {
            row = chain.get(i).getVisualRowAt(row);
        }
        return row;
    }

    /** @return the innermost model under any wrappers */
    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }
}
