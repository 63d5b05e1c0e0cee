/*
 * Builds a Swing table of open work orders for one person group, site and test cell so the user
 * can pick rows to update. The constructor queries the work-order database once, copies each
 * result row's six strings into a list, and an anonymous table model reads that list directly. A
 * failed query shows an error dialog and leaves the table with whatever rows were read. The first
 * column is drawn and edited as a button whose click opens a browser at the base work-order URI
 * plus that row's number, while getSelectedValues hands back number, description and site ID for
 * each selected row.
 */
package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.specfiles.Field;
import com.sytaria.cyflex.utilities.ConnectionHandling;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class OpenWorkOrderField extends Field {
	private JTable table;
	public OpenWorkOrderField(String persongroup, String siteid, String tc, boolean emissions) {
		String[] inputs = new String[] { "Work order number", "Description", "Site ID", 
				"Location", "Asset num", "Status" };
		// Final because the anonymous table model captures it; it is filled before the table is
		// built and not changed afterwards.
		final List<Object[]> databaseObjects = new ArrayList<Object[]>();
		try {
			// When this flag is false no query runs, the table has no rows and isEmpty returns
			// true.
			if (MSULib.maximoSet) {
				Connection connection = ConnectionHandling.getConnection("MAXIMO");
				// Drops closed, completed and cancelled orders, keeps four work types, and matches
				// the location against three naming styles for the same test cell.
				try (PreparedStatement populateTable = connection
						.prepareStatement("select WONUM, DESCRIPTION, SITEID, LOCATION, " +
							"ASSETNUM, STATUS from maximo.workorder where STATUS not in ('CLOSE', 'COMP', 'CAN') " +
									"AND worktype in ('EM', 'Test', 'CM', 'SR') AND persongroup = ? and siteid = ? and (location like ? or location like ? or location like ?) order by wonum")) {
				populateTable.setString(1, persongroup);
				populateTable.setString(2, siteid);
				// For example, siteid "X1" and tc "12" give the patterns "X1LB1T12%", "TC_12%" and
				// "TC12%".
				populateTable.setString(3, siteid + "LB1T" + tc + "%");
				populateTable.setString(4, "TC_" + tc + "%");
				populateTable.setString(5, "TC" + tc + "%");
				try (ResultSet rs = populateTable.executeQuery()) {
				while (rs.next()) {
					Object[] workOrder = new Object[inputs.length];
					// JDBC columns are 1-based, so column i lands at index i-1; the select list is
					// in the same order as the inputs headers.
					for (int i = 1; i <= inputs.length; i++) workOrder[i - 1] = rs.getString(i);
					databaseObjects.add(workOrder);
				}
				}
				}
			}
		}catch (Exception ex) {
			// Any exception, including failure to get the connection, ends up here; rows added
			// before the failure stay in the table.
			CyflexLib.showErrorMessage("Error retrieving Maximo information", "The following error occurred while attempting to query the Maximo database: " + ex.getMessage()); 
		}
		table = new JTable(new AbstractTableModel () {

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 0; //Only the work order number button column can be edited
			}
			@Override
			public Object getValueAt(int x, int y) {
				// x is the row and y the column index into the list of copied rows.
				return databaseObjects.get(x)[y];
			}
			@Override
			public String getColumnName(int column) {
				return inputs[column];
			}
			@Override
			public int getColumnCount() {
				return inputs.length;
			}
			@Override
			public int getRowCount() {
				return databaseObjects.size();
			}
		});
		// Columns keep their own widths instead of shrinking to fit, which is why getComponent
		// always shows the horizontal scrollbar.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The column is found by its header text, so the first entry of inputs must stay unique
		// among the headers.
		table.getColumn(inputs[0]).setCellRenderer(new ButtonRenderer());
		table.getColumn(inputs[0]).setCellEditor(new ButtonEditor());
	}
	public JComponent getComponent() {
		JPanel panel = new JPanel();
		panel.add(new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS));
		panel.setBorder(
        		new CompoundBorder(
						BorderFactory.createTitledBorder(
								BorderFactory.createEtchedBorder(), "Select workorder(s) to update status", TitledBorder.CENTER, TitledBorder.TOP
						), new EmptyBorder(1,1,15,1))
				);
		return panel;
	}

	public void setEnabled(boolean enabled) {
		table.setEnabled(enabled);
	}
	public void setVisible(boolean visible) {
		table.setVisible(visible);
	}
	public boolean isVisible() {
		return table.isVisible();
	}
	public String getValue() {
		// Always a single space; the selection itself is read through getSelectedValues.
		return " ";
	}
	
	public String[][] getSelectedValues() {
		int[] selected = table.getSelectedRows();
		// Three strings per selected row: work order number, description and site ID, taken from
		// model columns 0 to 2.
		String[][] selectedValues = new String[selected.length][3];
		for (int i = 0; i < selected.length; i++) {
			selectedValues[i][0] = (String) table.getModel().getValueAt(selected[i], 0);
			selectedValues[i][1] = (String) table.getModel().getValueAt(selected[i], 1);
			selectedValues[i][2] = (String) table.getModel().getValueAt(selected[i], 2);
		}
		return selectedValues;
	}
	public void setValue(String inString) {
		
	}

	//Always valid
	public boolean valid(String inString) {
		return true;
        }

	public void deselectAll() {
		table.clearSelection();
	}
	public boolean isEmpty() {
		// True when the query was skipped, failed before any row, or matched nothing.
		return table.getModel().getRowCount() <= 0;
	}
	
	/**
	 * One button instance is reused for every cell in the column; only its text changes per cell.
	 */
	private static class ButtonRenderer extends JButton implements TableCellRenderer {
        public ButtonRenderer() {
          setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
          setText((value == null) ? "" : value.toString());
          return this;
        }
	}

	/**
	 * DefaultCellEditor needs a component at construction, so a checkbox is passed, but the button
	 * built here is what the table shows while editing.
	 */
	private static class ButtonEditor extends DefaultCellEditor {
        private JButton button;

        private String label;

        public ButtonEditor() {
          super(new JCheckBox());
          button = new JButton();
          button.setOpaque(true);
          button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // Editing is stopped first so the table leaves edit mode; label still holds the
              // number set by getTableCellEditorComponent.
              fireEditingStopped();
              try {
					URI uri = new URI (MSULib.maximoApi.getBaseWorkOrderUri() + label);
					open(uri);
				} catch (Exception e1) {}
            }
          });
        }
        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
          // The label is stored for both the click handler and getCellEditorValue, so editing
          // writes the same number back unchanged.
          label = (value == null) ? "" : value.toString();
          button.setText(label);
          return button;
        }
        public Object getCellEditorValue() {
          return label;
        }
        private static void open(URI uri) {
		    // Where the desktop cannot browse, a message is printed to standard output instead of
		    // opening anything.
		    if (Desktop.isDesktopSupported()) {
		      try {
		        Desktop.getDesktop().browse(uri);
		      } catch (Exception ex) {
		        ex.printStackTrace();
		      }
		    } else {
		      System.out.println("Desktop browse is not supported");
		    }
		}
    }
}
