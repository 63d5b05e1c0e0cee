// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Header renderer of SortableTable and AutoFilterTableHeader: the look-and-feel renderer plus a
 * sort arrow on the sorted column and a drop-down mark on auto-filterable columns ("*" after
 * the name while a value is picked).
 */
class HeaderRenderer implements TableCellRenderer {
    static final int BUTTON_WIDTH = 14;
    private final TableCellRenderer delegate;

    HeaderRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;
    }

    static void install(JTableHeader header) {
        if (header != null && !(header.getDefaultRenderer() instanceof HeaderRenderer)) {
            header.setDefaultRenderer(new HeaderRenderer(header.getDefaultRenderer()));
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!(c instanceof JLabel) || table == null || column < 0) return c;
        JLabel label = (JLabel) c;
        int modelColumn = table.convertColumnIndexToModel(column);
        String text = value == null ? "" : value.toString();
        if (table.getModel() instanceof ISortableTableModel) {
            ISortableTableModel sortable = (ISortableTableModel) table.getModel();
            if (sortable.getSortColumn() == modelColumn) text += sortable.isSortAscending() ? " \u25b2" : " \u25bc";
        }
        Icon icon = null;
        JTableHeader header = table.getTableHeader();
        if (header instanceof AutoFilterTableHeader && ((AutoFilterTableHeader) header).isAutoFilterColumn(modelColumn)) {
            if (((AutoFilterTableHeader) header).hasAutoFilter(modelColumn)) text += " *";
            icon = new DropIcon();
        }
        label.setText(text);
        label.setIcon(icon);
        label.setHorizontalTextPosition(SwingConstants.LEADING);
        if (table instanceof SortableTable) {
            label.setToolTipText(((SortableTable) table).getTableHeaderToolTipText(modelColumn));
        }
        return label;
    }

    /** Small down triangle marking the filter drop-down. */
    private static class DropIcon implements Icon {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? c.getForeground() : java.awt.Color.GRAY);
            int[] xs = {x + 2, x + 10, x + 6};
            int[] ys = {y + 4, y + 4, y + 9};
            g.fillPolygon(xs, ys, 3);
        }

        public int getIconWidth() { return BUTTON_WIDTH - 2; }

        public int getIconHeight() { return 12; }
    }
}
