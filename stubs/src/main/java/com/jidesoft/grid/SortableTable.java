// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A JTable whose model is wrapped in a sortable model: clicking a column header sorts by it
 * ascending, again descending, a third time back to the model order. The selected rows stay
 * selected across sorting. Row numbers of the table are sorted rows: convert them with
 * TableModelWrapperUtils.
 */
public class SortableTable extends JTable {
    // no initializers: JTable's constructor calls setModel/setTableHeader before they would run
    private MouseListener sortListener;

    public SortableTable() {
        super();
    }

    public SortableTable(TableModel model) {
        super(model);
    }

    /** Wraps the given model; override to give another order (see SortableTableModel.compare). */
    protected ISortableTableModel createSortableTableModel(TableModel model) {
        return new SortableTableModel(model);
    }

    @Override
    public void setModel(TableModel model) {
        if (!(model instanceof ISortableTableModel)) {
            model = createSortableTableModel(model);
        }
        super.setModel(model);
    }

    public ISortableTableModel getSortableTableModel() {
        return (ISortableTableModel) getModel();
    }

    /** Text of the header tooltip of a (model) column; null for none. */
    public String getTableHeaderToolTipText(int column) {
        return null;
    }

    /**
     * Sorts by a model column.
     * @param reset true to drop any earlier sort first (only one column is sorted at a time)
     */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        ISortableTableModel model = getSortableTableModel();
        if (!model.isColumnSortable(column)) return;
        int[] actual = selectedActualRows();
        model.sortColumn(column, ascending);
        restoreSelection(actual);
    }

    public void unsort() {
        int[] actual = selectedActualRows();
        getSortableTableModel().unsort();
        restoreSelection(actual);
    }

    private int[] selectedActualRows() {
        int[] rows = getSelectedRows();
        for (int i = 0; i < rows.length; i++) rows[i] = getSortableTableModel().getActualRowAt(rows[i]);
        return rows;
    }

    private void restoreSelection(int[] actualRows) {
        clearSelection();
        for (int actual : actualRows) {
            int row = getSortableTableModel().getVisualRowAt(actual);
            if (row >= 0) addRowSelectionInterval(row, row);
        }
        getTableHeader().repaint();
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        JTableHeader old = getTableHeader();
        if (sortListener == null) {
            sortListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    headerClicked(e);
                }
            };
        }
        if (old != null) old.removeMouseListener(sortListener);
        super.setTableHeader(header);
        if (header != null) {
            header.addMouseListener(sortListener);
            HeaderRenderer.install(header);
        }
    }

    private void headerClicked(MouseEvent e) {
        JTableHeader header = getTableHeader();
        if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1 || header == null) return;
        if (header instanceof AutoFilterTableHeader && ((AutoFilterTableHeader) header).isOnFilterButton(e.getPoint())) return;
        if (header.getCursor().getType() == java.awt.Cursor.E_RESIZE_CURSOR) return;
        int viewColumn = header.columnAtPoint(e.getPoint());
        if (viewColumn < 0) return;
        int column = convertColumnIndexToModel(viewColumn);
        ISortableTableModel model = getSortableTableModel();
        if (model.getSortColumn() != column) {
            sortColumn(column, true, true);
        } else if (model.isSortAscending()) {
            sortColumn(column, true, false);
        } else {
            unsort();
        }
    }
}
