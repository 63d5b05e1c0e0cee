/*
 * Displays search results in a sortable table with a quick filter field, an auto-filter header on
 * the Type column, and buttons that save or copy the results as comma-separated text.
 * Right-clicking a row records its model index and reselects it. It then builds a display node for
 * that row's instance and shows the mediator's search popup actions. The chosen action goes
 * through performAction, which rebuilds the node from the stored row index.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

class SearchResultsPanel {
	/**
	 * Model index of the last right-clicked row, read by performAction after the menu closes; it
	 * stays -1 until the first right click.
	 */
	private int selectedRow = -1;

	/**
	 * View index of the last right-clicked row, used to reselect it in the table.
	 */
	private int actualRow = -1;

	private Mediator mediator;

	private SearchTableModel model;

	private SortableTable table;

	SearchResultsPanel(Mediator mediator, SearchTableModel model) {
		this.mediator = mediator;
		this.model = model;
	}

	JComponent getComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(CyflexLib.createCenteredComponent(new JLabel("Search Results")));
		// The table is built on this field's display model, so typed text narrows the visible rows
		// without changing the SearchTableModel.
		QuickTableFilterField filterField = new QuickTableFilterField(model);
		panel.add(filterField);
		filterField.setHintText("Type here to filter Search Results");
		CyflexLib.setFixedHeight(filterField);
		JPanel buttonPanel = new JPanel();
		JButton saveButton = new JButton("Save Results");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fileChooser = new JFileChooser();
				if (fileChooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					// try-with-resources closes the file even when writing fails, and the failure
					// is reported with the exception message.
					try (BufferedWriter br = new BufferedWriter(new FileWriter(file))) {
						writeToObject(br, model);
					} catch (Exception ex) {
						CyflexLib.showMessage("Error Writing File", ex.getMessage());
					}
				}
			}
		});
		buttonPanel.add(saveButton);
		JButton copy = new JButton("Copy to clipboard");
		copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				StringWriter copyString = new StringWriter();
				// The clipboard is set after the catch, so it receives whatever text was written
				// before any failure.
				try {
					writeToObject(copyString, model);
				} catch (Exception ex) {
					CyflexLib.showMessage("Error Writing File", ex.getMessage());
				}
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(new StringSelection(copyString.toString()), null);
			}
		});
		buttonPanel.add(copy);
		panel.add(CyflexLib.createCenteredComponent(buttonPanel));
		table = new SortableTable(filterField.getDisplayTableModel());
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					rowRightClicked(e.getPoint());
				}
			}
		});
		AutoFilterTableHeader autoFilterTableHeader = new AutoFilterTableHeader(table) {
			protected IFilterableTableModel createFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					// Only column 1, which SearchTableModel names Type, gets a filter dropdown.
					public boolean isColumnAutoFilterable(int column) {
						return column == 1;
					}
				};
			}
		};
		autoFilterTableHeader.setAutoFilterEnabled(true);
		table.setTableHeader(autoFilterTableHeader);
		panel.add(new JScrollPane(table));
		return panel;
	}

	/**
	 * Writes a header line of column names, then one line per row of the underlying model,
	 * ignoring any filter or sort. Cells are joined by commas and nulls are written as empty text.
	 * For example, 2 rows give 3 lines of 4 fields each.
	 */
	private void writeToObject(Writer w, SearchTableModel model) throws IOException {
		boolean firstRun = true;
		for (int j = 0; j < model.getColumnCount(); j++) {
			if (firstRun) {
				firstRun = false;
			} else {
				w.write(",");
			}
			w.write(model.getColumnName(j));
		}
		w.write(System.lineSeparator());
		for (int i = 0; i < model.getRowCount(); i++) {
			firstRun = true;
			for (int j = 0; j < model.getColumnCount(); j++) {
				if (firstRun) {
					firstRun = false;
				} else {
					w.write(",");
				}
				Object value = model.getValueAt(i, j);
				String s = value != null ? value.toString() : null;
				w.write(s != null ? s : "");
			}
			w.write(System.lineSeparator());
		}
	}

	private void rowRightClicked(Point point) {
		int row = table.rowAtPoint(point);
		// A click below the last row gives -1 and shows no menu.
		if (row < 0) {
			return;
		}
		actualRow = row;
		// Maps the view row through the sort and filter wrappers to the model row; after sorting,
		// view row 0 may be model row 7.
		selectedRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
		// Runs after the current mouse event, so the clicked row ends up as the only selected row.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.clearSelection();
				table.addRowSelectionInterval(actualRow, actualRow);
			}
		});
		Instance instance = model.getRows().get(selectedRow);
		// The instance's node is searched for under the base search node; its id, with the oid,
		// builds the node that decides the offered actions.
		Node node = TTLib.findNodeFromOid(instance.getOid(), mediator.getBaseSearchNode());
		DataTreeNode dataTreeNode = new DataTreeNode(instance.getOid(), node.getNodeId(), mediator);
		DisplayTreeNode displayTreeNode = new DisplayTreeNode(dataTreeNode);
		GenericPopupListener popup = new GenericPopupListener(mediator.getSearchPopupActions().getActions(displayTreeNode)) {
			@Override
			public void actionSelected(String actionCommand) {
				performAction(actionCommand);
			}
		};
		DisplayPopup dp = new DisplayPopup(popup, point.x, point.y);
		// Queued after the selection change above, and invokeLater runs tasks in order, so the row
		// is highlighted before the menu appears.
		SwingUtilities.invokeLater(dp);
	}

	/**
	 * The popup handler passes only the command string, so the node is rebuilt from selectedRow,
	 * the row last right-clicked.
	 */
	private void performAction(String actionCommand) {
		Instance instance = model.getRows().get(selectedRow);
		Node node = TTLib.findNodeFromOid(instance.getOid(), mediator.getBaseSearchNode());
		DataTreeNode dataTreeNode = new DataTreeNode(instance.getOid(), node.getNodeId(), mediator);
		DisplayTreeNode displayTreeNode = new DisplayTreeNode(dataTreeNode);
		mediator.getSearchPopupActions().implementAction(displayTreeNode, actionCommand, null);
	}

	private class DisplayPopup implements Runnable {

		private GenericPopupListener popup;

		int x;

		int y;

		DisplayPopup(GenericPopupListener popup, int x, int y) {
			this.popup = popup;
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			popup.display(table, x, y);
		}

	}

}
