/*
 * Shows another table model's rows in sorted order without changing that model. viewToModel maps
 * each shown row to a row of the wrapped model, and the cell accessors translate rows through
 * modelIndex. sort rebuilds the mapping when the wrapped model reports a change or a header click
 * picks a column. An event then tells the table to reload.
 */
package com.sytaria.cyflex.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Table model wrapping another one and showing its rows sorted by a column. A click on a header
 * of the table given to setTableHeader sorts by that column; a second click on the same column
 * reverses the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
    private final TableModel model;
    /**
     * viewToModel[v] is the wrapped-model row shown at view row v; each model row appears exactly
     * once.
     */
    private Integer[] viewToModel;
    /**
     * The value stays -1 until a header is clicked, which keeps the model's own row order.
     */
    private int sortColumn = -1;
    private boolean ascending = true;

    public TableSorter(TableModel model)
    {
        this.model = model;
        model.addTableModelListener(this);
        sort();
    }

    public void setTableHeader(final JTableHeader header)
    {
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = header.columnAtPoint(e.getPoint());
                if (viewColumn < 0) {
                    return;
                }
                // The column is converted to a model index so that sorting follows the data after
                // the user drags columns around.
                int column = header.getTable().convertColumnIndexToModel(viewColumn);
                // The first click on column 2 sorts ascending and a second click sorts descending;
                // a click on column 3 then sorts ascending again.
                ascending = column != sortColumn || !ascending;
                sortColumn = column;
                sort();
                fireTableDataChanged();
            }
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void sort()
    {
        // Sorting starts from the identity order. Arrays.sort on objects is stable, so equal rows
        // keep their model order.
        viewToModel = new Integer[model.getRowCount()];
        for (int i = 0; i < viewToModel.length; i++) {
            viewToModel[i] = i;
        }
        if (sortColumn < 0) {
            return;
        }
        Comparator<Integer> comparator = (a, b) -> {
            Object o1 = model.getValueAt(a, sortColumn);
            Object o2 = model.getValueAt(b, sortColumn);
            // Nulls come before any value when ascending and after it when descending, because the
            // reversed comparator flips this too.
            if (o1 == null || o2 == null) {
                return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
            }
            if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                return ((Comparable) o1).compareTo(o2);
            }
            // Values of different classes compare as case-insensitive text, so an Integer 10 sorts
            // before a Long 9.
            return o1.toString().compareToIgnoreCase(o2.toString());
        };
        Arrays.sort(viewToModel, ascending ? comparator : comparator.reversed());
    }

    public int modelIndex(int viewRow)
    {
        return viewToModel[viewRow];
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
        sort();
        // An event for the whole table tells listeners that any row may have moved.
        fireTableChanged(new TableModelEvent(this));
    }

    @Override
    public int getRowCount()
    {
        return model.getRowCount();
    }

    @Override
    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(modelIndex(row), column);
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, modelIndex(row), column);
    }
}
