// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.TreeMap;

/**
 * A table header with a filter drop-down on each auto-filterable column: clicking the small
 * triangle at the right of the column header lists "(All)" and the distinct values of the
 * column; picking one shows only the rows holding it. The filterable model it needs is put
 * under the table's sortable model (or over the table's model) when auto filtering is enabled.
 */
public class AutoFilterTableHeader extends JTableHeader {
    private static final String ALL = "(All)";
    private static final String EMPTY = "(Empty)";
    private IFilterableTableModel filterableModel;
    private boolean autoFilterEnabled;

    public AutoFilterTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
        HeaderRenderer.install(this);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && isOnFilterButton(e.getPoint())) {
                    showFilterMenu(columnAtPoint(e.getPoint()));
                }
            }
        });
    }

    /** Creates the model doing the filtering; override to decide which columns are auto-filterable. */
    protected IFilterableTableModel createFilterableTableModel(TableModel model) {
        return new FilterableTableModel(model);
    }

    public void setAutoFilterEnabled(boolean enabled) {
        autoFilterEnabled = enabled;
        if (enabled && filterableModel == null) installFilterableModel();
        repaint();
    }

    public boolean isAutoFilterEnabled() { return autoFilterEnabled; }

    public IFilterableTableModel getFilterableTableModel() { return filterableModel; }

    /** Removes every filter of the filterable model and shows all rows again. */
    public void clearFilters() {
        if (filterableModel != null) {
            filterableModel.clearFilters();
            filterableModel.refresh();
            repaint();
        }
    }

    private void installFilterableModel() {
        JTable table = getTable();
        TableModel model = table.getModel();
        if (model instanceof DefaultTableModelWrapper && model instanceof ISortableTableModel) {
            DefaultTableModelWrapper sortable = (DefaultTableModelWrapper) model;
            filterableModel = createFilterableTableModel(sortable.getActualModel());
            sortable.setActualModel(filterableModel);
        } else {
            filterableModel = createFilterableTableModel(model);
            table.setModel(filterableModel);
        }
    }

    boolean isAutoFilterColumn(int modelColumn) {
        return autoFilterEnabled && filterableModel != null && filterableModel.isColumnAutoFilterable(modelColumn);
    }

    boolean hasAutoFilter(int modelColumn) {
        return filterableModel instanceof FilterableTableModel && ((FilterableTableModel) filterableModel).hasAutoFilter(modelColumn);
    }

    /** True if the point is on the drop-down triangle of an auto-filterable column. */
    public boolean isOnFilterButton(Point p) {
        int viewColumn = columnAtPoint(p);
        if (viewColumn < 0 || getTable() == null) return false;
        if (!isAutoFilterColumn(getTable().convertColumnIndexToModel(viewColumn))) return false;
        Rectangle r = getHeaderRect(viewColumn);
        return p.x >= r.x + r.width - HeaderRenderer.BUTTON_WIDTH - 4 && p.x < r.x + r.width - 2;
    }

    private void showFilterMenu(int viewColumn) {
        final int column = getTable().convertColumnIndexToModel(viewColumn);
        if (!(filterableModel instanceof FilterableTableModel)) return;
        final FilterableTableModel model = (FilterableTableModel) filterableModel;
        TableModel actual = model.getActualModel();
        TreeMap<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int row = 0; row < actual.getRowCount(); row++) {
            Object v = actual.getValueAt(row, column);
            String text = v == null || v.toString().isEmpty() ? EMPTY : v.toString();
            values.putIfAbsent(text, v);
        }
        boolean filtered = model.hasAutoFilter(column);
        Object current = model.getAutoFilterValue(column);
        JPopupMenu menu = new JPopupMenu();
        JCheckBoxMenuItem all = new JCheckBoxMenuItem(ALL, !filtered);
        all.addActionListener(e -> { model.setAutoFilter(column, null, true); repaint(); });
        menu.add(all);
        for (final java.util.Map.Entry<String, Object> entry : values.entrySet()) {
            boolean selected = filtered && Objects.equals(FilterableTableModel.ValueFilter.text(current),
                    FilterableTableModel.ValueFilter.text(entry.getValue()));
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(entry.getKey(), selected);
            item.addActionListener(e -> { model.setAutoFilter(column, entry.getValue(), false); repaint(); });
            menu.add(item);
        }
        Rectangle r = getHeaderRect(viewColumn);
        menu.show(this, r.x + r.width - HeaderRenderer.BUTTON_WIDTH, r.y + r.height);
    }
}
