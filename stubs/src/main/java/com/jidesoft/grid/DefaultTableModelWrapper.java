// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import java.util.Arrays;

/**
 * Shows the rows of the actual model in the order given by an index array (null = all rows in
 * model order). Subclasses compute the array; it is rebuilt whenever the actual model changes.
 * Cells are read and written through to the actual model.
 */
public class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper, TableModelListener {
    private TableModel model;
    private int[] indexes;

    public DefaultTableModelWrapper(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        // all rows in order until a subclass calls reindex (its fields are not set up yet here)
    }

    public TableModel getActualModel() { return model; }

    /** Puts another model under this one (keeps the same columns). */
    public void setActualModel(TableModel newModel) {
        model.removeTableModelListener(this);
        model = newModel;
        model.addTableModelListener(this);
        indexes = computeIndexes();
        fireTableDataChanged();
    }

    /** @return the rows to show, as rows of the actual model; null to show all in order */
    protected int[] computeIndexes() { return null; }

    /** Recomputes the shown rows; tells the listeners if fire is true. */
    protected void reindex(boolean fire) {
        indexes = computeIndexes();
        if (fire) fireTableDataChanged();
    }

    public int getActualRowAt(int row) {
        if (row < 0) return -1;
        if (indexes == null) return row < model.getRowCount() ? row : -1;
        return row < indexes.length ? indexes[row] : -1;
    }

    public int getVisualRowAt(int actualRow) {
        if (actualRow < 0) return -1;
        if (indexes == null) return actualRow < model.getRowCount() ? actualRow : -1;
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == actualRow) return i;
        }
        return -1;
    }

    public void tableChanged(TableModelEvent e) {
        int[] old = indexes;
        indexes = computeIndexes();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE
                && Arrays.equals(old, indexes) && getRowCount() > 0) {
            // same rows in the same places: an update keeps the table's selection
            fireTableRowsUpdated(0, getRowCount() - 1);
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() { return indexes == null ? model.getRowCount() : indexes.length; }
    public int getColumnCount() { return model.getColumnCount(); }
    public String getColumnName(int column) { return model.getColumnName(column); }
    public Class<?> getColumnClass(int column) { return model.getColumnClass(column); }

    public Object getValueAt(int row, int column) {
        int actual = getActualRowAt(row);
        return actual < 0 ? null : model.getValueAt(actual, column);
    }

    public boolean isCellEditable(int row, int column) {
        int actual = getActualRowAt(row);
        return actual >= 0 && model.isCellEditable(actual, column);
    }

    public void setValueAt(Object value, int row, int column) {
        int actual = getActualRowAt(row);
        if (actual >= 0) model.setValueAt(value, actual, column);
    }
}
