/*
 * Builds a modal dialog that lists every revision of one named test request and lets the user pick
 * one, step back, or cancel. The constructor queries the revisions once and builds a reusable
 * panel holding a sortable, single-selection table. Each call to search() wraps that panel in a
 * new modal dialog and blocks until a button or double-click disposes it. Callers then read
 * getSelection() and isPrevious(). The table model and the tooltip both read from the shared views
 * list, mapping sorted view rows back to model rows first.
 */
package com.sytaria.cyflex.htp.database;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;

public class TestRevisionSearch
{
	/**
	 * Column indexes used by getValueAt and getColumnClass; they must stay in the same order as
	 * columnNames.
	 */
	private final static int SUBREVISION = 0;
	private final static int SITE = 1;
	private final static int FACILITY_TYPE = 2;
	private final static int CREATION_DATE_TIME = 3;
	private final static int USER_ID = 4;

	private final static String[] columnNames = {"Revision", "Site",
										   "Facility Type", "Creation",
										   "User Id"};

	/**
	 * Refers to the same array as columnNames, so getColumnCount and the header names always
	 * agree.
	 */
	private final static String[] localColumnNames = columnNames;

	private boolean previous = false;

	private JDialog dialog;
	private JFrame frame;
	
	private JPanel panel;

	private List<TestRequestRevisionView> views;

	private LocalTableModel localTableModel;

	private SortableTable table;

	private TestRequestRevisionView selectedView = null;

	public TestRevisionSearch(JFrame frame, String testRequestName)
												  throws SQLException
	{
		this.frame = frame;
		
		
		// Single quotes are doubled so the name stays inside the SQL literal
		views = TestRequestRevisionView.
			findRevisions("test_request_revisions.test_request_id" +
						  " = test_requests.test_request_id and " +
						  "test_request_name = '" +
						  String.valueOf(testRequestName).replace("'", "''") + "'");

		localTableModel = new RevisionTableModel(columnNames);

		panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		panel.add(new JLabel("Test Request: " + testRequestName));
		
		panel.add(Box.createVerticalStrut(15));
		
		table = new SortableTable(localTableModel)
		{
			// Shows the comments of the revision under the mouse as tooltip
			public String getToolTipText(MouseEvent e)
			{
				int row = table.rowAtPoint(e.getPoint());
	            // Sorting reorders the displayed rows, so the view row is mapped back to its model
	            // index before indexing views.
	            row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
	            return views.get(row).getComments();
			}

			/**
			 * Subclass JToolTip to support multiple lines in tooltips.
			 */
			public JToolTip createToolTip()
			{
				
				
				JMultiLineToolTip tooltip = new JMultiLineToolTip();
	            tooltip.setColumns(50);
	            return tooltip;
	        }
			
			
			
			
		};
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a double-click (click count above one) selects; a single click just
				// highlights the row.
				if (e.getClickCount() > 1)
				{
					selectedAction();
				}
			}
		});

		DefaultListSelectionModel dlsm = new DefaultListSelectionModel();
		
		// Single selection means getSelectedRow identifies exactly the one revision to return.
		dlsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.setSelectionModel(dlsm);

		panel.add(new JScrollPane(table));
	}

	public void search()
	{
		// Resets the result state so a reused instance does not report the outcome of an earlier
		// dialog.
		previous = false;
		selectedView = null;

		// The dialog is modal, so the setVisible(true) call below blocks until one of the action
		// methods disposes it.
		dialog = new JDialog(frame, "Test Revision Selection", true);
		
		JPanel mainPanel = new JPanel();
		
		dialog.add(mainPanel);
		
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		// The panel built in the constructor is added to each new dialog, so its table keeps its
		// sort order and selection between calls.
		mainPanel.add(panel);
		
		mainPanel.add(Box.createVerticalStrut(15));

		JButton previousButton = new JButton("Previous");
		JButton nextButton = new JButton("Next");
		JButton cancelButton = new JButton("Cancel");
		
		mainPanel.add(CyflexLib.createSaveCancelHelpBox(previousButton, nextButton, cancelButton));

		previousButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				previousAction();
			}
		});

		nextButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				nextAction();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelAction();
			}
		});

		dialog.pack();

		CyflexLib.positionDialog(dialog, frame.getRootPane());

		dialog.setVisible(true);
	}

	private void cancelAction()
	{
		// Cancel leaves previous false and the selection null, so callers can tell it apart from
		// both Next and Previous.
		selectedView = null;
		
		dialog.dispose();
	}

	private void nextAction()
	{
		selectedAction();
	}

	private void previousAction()
	{
		// The selection stays null here, so callers should check isPrevious before reading
		// getSelection.
		previous = true;
		
		dialog.dispose();
	}

	private void selectedAction()
	{
		int selection = table.getSelectedRow();

		// With no row selected, a single listed revision is chosen automatically; otherwise a
		// message is shown and the dialog stays open.
		if (selection < 0)
		{	
			if (views.size() == 1)
			{
				selectedView = views.get(0);

				dialog.dispose();
			}
			else
			{
				CyflexLib.showMessage("No Selection",
							   		  "Please select a row\n" +
							   		  "and try again.",
							   		  frame);
			}
		}
		else
		{
			// Maps the view row to the model row, e.g. after sorting by Site, view row 0 may be
			// model row 3.
			selection = TableModelWrapperUtils.getActualRowAt(table.getModel(), selection);

			selectedView = views.get(selection);

			dialog.dispose();
		}
	}

	public TestRequestRevisionView getSelection()
	{
		return selectedView;
	}

	public boolean isPrevious()
	{
		return previous;
	}

	private class RevisionTableModel extends LocalTableModel
	{
		RevisionTableModel(String[] columnNames)
		{
			super(columnNames);
		}

		public int getColumnCount()
		{
			return localColumnNames.length;
		}

		public Class getColumnClass(int column)
		{
			// The creation column reports Date so the table can treat it as a date when sorting
			// and rendering; all other columns are strings.
			return column == CREATION_DATE_TIME ? Date.class : String.class;
		}

		public int getRowCount()
		{
			return views.size();
		}

		public Object getValueAt(int row, int column)
		{
			switch (column)
			{
				case SUBREVISION:
					// Joins revision and subrevision, e.g. revision 3 and subrevision 1 give the
					// string "3.1".
					return Integer.toString(views.get(row).getTestRequestRevision()) +
						   "." + Integer.toString(views.get(row).getTestRequestSubrevision());
				case SITE:
					return views.get(row).getSite();
				case FACILITY_TYPE:
					return views.get(row).getFacilityType();
				case CREATION_DATE_TIME:
					return views.get(row).getRevisionCreationDateTime();
				case USER_ID:
					return views.get(row).getRequestUserId();
				default:
					return "UNKNOWN";
			}
		}
	}
}
