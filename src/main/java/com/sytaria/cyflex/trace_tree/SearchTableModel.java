/*
 * Table model with four read-only columns over a list of Instance rows supplied through setRows.
 * Name comes from the instance, and Type from the mediator's object type. Identification applies
 * that type's display format through DisplayNameFormatting, or falls back to the name when no
 * format is set. Path To Root is built on first read and cached per row in savedPath, which
 * setRows clears. setMediator must be called before any column other than Name is read.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model for the search results.
 */
public class SearchTableModel extends AbstractTableModel {
	private List<Instance> rows;

	private Mediator mediator;

	private String[] savedPath;

	private static final String[] names = new String[] { "Name", "Type", "Identification", "Path To Root" };

	/**
	 * Reset with a new result set
	 * 
	 * @param rows
	 */
	void setRows(List<Instance> rows) {
		// A fresh all-null cache sized to the new list, so paths are rebuilt for the new results;
		// before the first call rows is null and the table has no rows.
		this.savedPath = new String[rows.size()];
		this.rows = rows;
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return names.length;
	}

	@Override
	public int getRowCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (rows == null) {
			return null;
		}
		if (row >= rows.size()) {
			return null;
		}
		// Any column past the last name, 3, yields null.
		if (column > names.length - 1) {
			return null;
		}
		if (column == 0) {
			return rows.get(row).getInstanceName();
		} else if (column == 1) {
			return mediator.getObjectType(rows.get(row).getTypeId()).getTypeName();
		} else if (column == 2) {
			ObjectType ot = mediator.getObjectType(rows.get(row).getTypeId());
			String format = ot.getInstanceDisplayFormat();
			// A null or all-blank format falls back to the plain instance name.
			if (format == null || format.trim().isEmpty()) {
				return rows.get(row).getInstanceName();
			} else {
				DisplayNameFormatting formatter = new DisplayNameFormatting(rows.get(row).getInstanceName(), rows.get(row).getTypeId(), rows.get(row).getOid(),
						mediator);
				return CyflexLib.substitute(format, formatter);
			}
		} else if (column == 3) {
			// Building a path walks the tree, so each row is computed once; reading row 5 twice
			// builds its path only the first time.
			if (savedPath[row] == null) {
				Instance instance = rows.get(row);
				DataTreeNode dataTreeNode = new DataTreeNode(instance.getOid(), mediator.getBaseSearchNode(), mediator);
				DisplayTreeNode displayTreeNode = new DisplayTreeNode(dataTreeNode);
				// Path elements are joined with commas.
				savedPath[row] = PopupActions.getPathToRootString(displayTreeNode, mediator, ",", false);
			}
			return savedPath[row];
		}
		return null;
	}

	@Override
	public String getColumnName(int column) {
		return names[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * @return the rows
	 */
	public List<Instance> getRows() {
		return rows;
	}

	/**
	 * @param mediator
	 *            the mediator to set
	 */
	public void setMediator(Mediator mediator) {
		this.mediator = mediator;
	}

}
