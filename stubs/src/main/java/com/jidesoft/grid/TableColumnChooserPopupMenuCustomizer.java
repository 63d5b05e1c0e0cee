// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Header context menu listing every column with a check mark for shown ones: unchecking hides
 * the column, checking shows it again. Columns given to setHiddenColumns are left out of the
 * list. The last shown column can't be hidden.
 */
public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
    private int[] hiddenColumns = new int[0];

    public void setHiddenColumns(int[] hiddenColumns) {
        this.hiddenColumns = hiddenColumns == null ? new int[0] : hiddenColumns.clone();
    }

    public int[] getHiddenColumns() { return hiddenColumns.clone(); }

    private boolean isListed(int modelColumn) {
        for (int c : hiddenColumns) if (c == modelColumn) return false;
        return true;
    }

    public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
        final JTable table = header.getTable();
        if (table == null) return;
        TableModel model = table.getModel();
        if (popup.getComponentCount() > 0) popup.addSeparator();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (!isListed(i)) continue;
            final int column = i;
            String name = model.getColumnName(i);
            final boolean visible = TableColumnChooser.isVisibleColumn(table, column);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(name == null || name.isEmpty() ? "Column " + (i + 1) : name, visible);
            item.setEnabled(!visible || table.getColumnModel().getColumnCount() > 1);
            item.addActionListener(e -> {
                if (visible) TableColumnChooser.hideColumn(table, column);
                else TableColumnChooser.showColumn(table, column);
            });
            popup.add(item);
        }
        JMenuItem all = new JMenuItem("Show All Columns");
        all.addActionListener(e -> {
            for (int i = 0; i < table.getModel().getColumnCount(); i++) {
                if (isListed(i)) TableColumnChooser.showColumn(table, i);
            }
        });
        popup.addSeparator();
        popup.add(all);
    }
}
