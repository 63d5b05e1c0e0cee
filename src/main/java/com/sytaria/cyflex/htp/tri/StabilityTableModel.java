package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * The Model underlying the stability table. This implementation holds a
 * fixed number of ListItem rows.
 */
public class StabilityTableModel extends AbstractTableModel {

    /**
     * getRowCount always reports this many rows, so records must hold at least MAX_ROWS items.
     */
    static final int MAX_ROWS = 8;
    public static final String[] columnNames = {"Type", "Label", "Time out", "Rate",
        "Reference", "Tolerance", "Minimum Reference"};
    /**
     * These are the column and inputValues indices. Their order must match columnNames and the
     * STABILITY_SPECS field order read by setFields.
     */
    public static final int TYPE = 0, LABEL = 1, TIME_OUT = 2, RATE = 3, REFERENCE = 4,
            TOLERANCE = 5, MINIMUM_REFERENCE = 6, NUMBER_OF_FIELDS = 7;
    /**
     * Preferred pixel widths, indexed like columnNames.
     */
    private static final int[] sizes = {160, 100, 50, 50, 50, 50, 50};
    public static final String[] types = {"TIME_DELAY", "VARIANCE", "K_VARIANCE",
        "DEVIATION", "STANDARD_DEVIATION", "CURRENT_DEVIATION"};
    private String[] tooltips;
    private Vector<ListItem> records = new Vector<>(MAX_ROWS);

    /**
     *
     * @param mediator a mediator
     */
    public StabilityTableModel(Mediator mediator) {
        super();
        for (int i = 0; i < MAX_ROWS; i++) {
            records.add(new ListItem(columnNames.length));
        }
        tooltips = new String[columnNames.length];
        for (int i = 0; i < tooltips.length; i++) {
            tooltips[i] = columnNames[i];
        }
    }

    void setFields(FieldDefinition[] fields) {
        // fields needs at least seven entries. The Tolerance column keeps its column name as its
        // tooltip.
        tooltips[StabilityTableModel.TYPE] = fields[StabilityTableModel.TYPE].tooltip;
        tooltips[StabilityTableModel.LABEL] = fields[StabilityTableModel.LABEL].tooltip;
        tooltips[StabilityTableModel.TIME_OUT] = fields[StabilityTableModel.TIME_OUT].tooltip;
        tooltips[StabilityTableModel.RATE] = fields[StabilityTableModel.RATE].tooltip;
        tooltips[StabilityTableModel.REFERENCE] = fields[StabilityTableModel.REFERENCE].tooltip;
        tooltips[StabilityTableModel.MINIMUM_REFERENCE] = fields[StabilityTableModel.MINIMUM_REFERENCE].tooltip;
    }

    /**
     * Constructs the table for rest of the components. This method primarily
     * adds the tooltip header to the table
     *
     * @return a table
     */
    public JTable constructTable() {
        JTable table = new JTable(this) {

            @Override
            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {

                    @Override
                    public String getToolTipText(MouseEvent e) {
                        // The view index is mapped to the model index so tooltips follow columns
                        // that the user has reordered.
                        int index = columnModel.getColumnIndexAtX(e.getPoint().x);
                        int realIndex = columnModel.getColumn(index).getModelIndex();
                        return tooltips[realIndex];
                    }
                };
            }
        };
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        /*
         * The following sizes should be a nice starting point and give
         * indications of each column.
         */
        for (int i = 0; i < getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(sizes[i]);
        }
        return table;
    }

    /**
     * @param row the desired row.
     * @return the ListItem for the requested row.
     */
    ListItem getListItem(int row) {
        return records.get(row);
    }

    /**
     * Puts the ListItem into the desired row.
     *
     * @param row The row to be set.
     * @param li - the intended ListItem to be put into row
     */
    void setListItem(int row, ListItem li) {
        records.set(row, li);
    }

    /**
     * Indicates if this cell is editable (all of them are).
     *
     * @param row - the row for which to check if it
     * <code>isCellEditable</code>.
     * @param column - the column for which to check if it
     * <code>isCellEditable</code>.
     * @return - always true.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public int getRowCount() {
        return MAX_ROWS;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Unset cells return null.
        return records.get(row).inputValues[column];
    }

    /**
     * Sets the value into the table.
     *
     * @param value - the Object to be set into the Table Cell.
     * @param row - the row in which to set
     * <code>value</code>.
     * @param column - the column in which to set
     * <code>value</code>.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Editors must supply Strings, because of the cast.
        records.get(row).inputValues[column] = (String) value;
    }

    /**
     * @param column the column of interest
     * @return the appropriate column header
     */
    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Deletes the specified row and moves the rest up.
     *
     * @param row - row to delete
     */
    void deleteRow(int row) {
        records.remove(row);
        // Appending a blank row keeps the vector at MAX_ROWS after the removal.
        records.add(new ListItem(columnNames.length));
        fireTableRowsUpdated(row, NUMBER_OF_FIELDS);
    }

    /**
     * Gets only the live (non-null, non-hyphen) records. It uses TYPE to
     * determine if it's alive.
     *
     * @return the live records
     */
    Vector<ListItem> getLiveRecords() {
        Vector<ListItem> values = new Vector<>(MAX_ROWS);
        for (ListItem li : records) {
            String type = li.inputValues[TYPE];
            // A null, empty or "-" type marks the row as unused.
            if (type == null || type.isEmpty() || type.equals("-")) {
                continue;
            }
            values.add(li);
        }
        return values;
    }

    /**
     * @return the records
     */
    @SuppressWarnings("ReturnOfCollectionOrArrayField")
    public Vector<ListItem> getRecords() {
        // This is the backing vector itself, so changes made through it change the model directly.
        return records;
    }

    /**
     * @param records the records to set
     */
    public void setRecords(Vector<ListItem> records) {
        // The vector is taken as is, with no padding and no table event, so callers must pass
        // MAX_ROWS items.
        this.records = records;
    }
}
