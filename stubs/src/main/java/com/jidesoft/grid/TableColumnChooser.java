// Stand-in for the JIDE grids library (commercial, not on Maven Central), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hides and shows table columns by model index. A hidden column is taken out of the column
 * model and kept (with its width and renderers) so that showing it puts it back in place.
 */
public class TableColumnChooser {
    private static final String HIDDEN = "TableColumnChooser.hiddenColumns";

    @SuppressWarnings("unchecked")
    private static Map<Integer, TableColumn> hidden(JTable table) {
        Object o = table.getClientProperty(HIDDEN);
        if (!(o instanceof Map)) {
            o = new TreeMap<Integer, TableColumn>();
            table.putClientProperty(HIDDEN, o);
        }
        return (Map<Integer, TableColumn>) o;
    }

    private static TableColumn find(JTable table, int modelIndex) {
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            if (cm.getColumn(i).getModelIndex() == modelIndex) return cm.getColumn(i);
        }
        return null;
    }

    public static void hideColumn(JTable table, int modelIndex) {
        TableColumn column = find(table, modelIndex);
        if (column != null) {
            hidden(table).put(modelIndex, column);
            table.getColumnModel().removeColumn(column);
        }
    }

    public static void hideColumns(JTable table, int[] modelIndexes) {
        for (int i : modelIndexes) hideColumn(table, i);
    }

    public static void showColumn(JTable table, int modelIndex) {
        if (find(table, modelIndex) != null) return;
        TableColumn column = hidden(table).remove(modelIndex);
        if (column == null) {
            if (modelIndex < 0 || modelIndex >= table.getModel().getColumnCount()) return;
            column = new TableColumn(modelIndex);
            column.setHeaderValue(table.getModel().getColumnName(modelIndex));
        }
        TableColumnModel cm = table.getColumnModel();
        cm.addColumn(column);
        // back after the last shown column of a lower model index
        int target = 0;
        for (int i = 0; i < cm.getColumnCount() - 1; i++) {
            if (cm.getColumn(i).getModelIndex() < modelIndex) target = i + 1;
        }
        cm.moveColumn(cm.getColumnCount() - 1, target);
    }

    public static void showColumns(JTable table, int[] modelIndexes) {
        for (int i : modelIndexes) showColumn(table, i);
    }

    public static boolean isVisibleColumn(JTable table, int modelIndex) {
        return find(table, modelIndex) != null;
    }
}
