/*
 * Shows a ChannelList in a Swing table with one row per keyword. setChannelList loads the list's
 * file if it is not yet initialized, keeps the list and tells listeners the data changed. Each
 * cell is then read from the keyword, measurement type or description array at the row's index, so
 * those arrays are read as parallel.
 */
package com.sytaria.cyflex.specfiles;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the channels of a ChannelList: keyword, units type and description, in the column
 * order of PAMChannelDialog.KEYWORD, UNITS_TYPE and DESCRIPTION.
 */
public class PAMChannelModel extends AbstractTableModel
{
    private static final String[] COLUMN_NAMES = { "Keyword", "Units Type", "Description" };
    private ChannelList channelList;

    public void setChannelList(ChannelList channelList)
    {
        // The file is read before the list is stored and listeners are told, so the first repaint
        // already sees loaded data.
        if (channelList != null && !channelList.isInitialized()) {
            channelList.readFile();
        }
        this.channelList = channelList;
        fireTableDataChanged();
    }

    @Override
    public int getRowCount()
    {
        // With no list set the table has no rows, so getValueAt is not asked for cells.
        return channelList == null ? 0 : channelList.getKeywords().length;
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column)
    {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        switch (column) {
        case PAMChannelDialog.KEYWORD:
            return channelList.getKeywords()[row];
        case PAMChannelDialog.UNITS_TYPE:
            return channelList.getMeasurementTypes()[row];
        // Every column other than keyword and units type reads the description.
        default:
            return channelList.getKeywordDescriptions()[row];
        }
    }
}
