package com.sytaria.cyflex.htp.database;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the search dialogs: fixed column names; subclasses supply the rows.
 */
abstract class LocalTableModel extends AbstractTableModel {
	protected String[] localColumnNames;

	LocalTableModel(String[] columnNames) {
		localColumnNames = columnNames;
	}

	public int getColumnCount() {
		return localColumnNames.length;
	}

	public String getColumnName(int column) {
		return localColumnNames[column];
	}
}
