/*
 * Builds a Swing window that fetches error-log entries through the mediator's facade and shows
 * them in a sortable, filterable table. Every retrieval path (All, Refresh, last N minutes, by
 * count, by date range) ends in displayResults, which replaces the array held by the inner
 * ErrorTableModel. A quick filter field and an auto-filter header wrap that model, so table rows
 * must be mapped back to model rows before reading data. When the mediator has an error log
 * manager, a checkbox registers this window to receive pushed messages through addMessage, which
 * prepends rows. Column visibility and widths are read from user preferences at construction and
 * written back on termination.
 */
package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexErrorMessage;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.ShellResult;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Title:        Error Log Retrieval
 */
public class ErrorLogRetrieval extends BaseLogRetrieval {
	/**
	 * Column order fixes the model column indexes: ordinals index shortNames, columnClasses, the
	 * branches of getValueAt and the stored preference strings, so reordering or inserting
	 * constants changes the meaning of already saved preferences.
	 */
	enum Column {SEVERITY, ACTION_CODE, TASK_ID, NID, ERROR_CODE, STATUS, LINE_NO,
		TASK_NAME, FILE_NAME, DESCRIPTION, DATE_TIME, REPEAT_COUNT};
	/**
	 * Parallel to Column by ordinal; each class matches the boxed type getValueAt returns, e.g.
	 * STATUS is Long because status is wrapped in a Long, and DATE_TIME is String because the
	 * timestamp is returned as formatted text.
	 */
	private Class[] columnClasses = {String.class, Short.class, Long.class, Short.class,
			Short.class, Long.class, Short.class, String.class, String.class, String.class,
			String.class, Short.class};
	/**
	 * Preference key whose value is a semicolon-separated list of hidden column ordinals.
	 */
	private static final String hideListName = "com.sytaria.cyflex.cui.ErrorLogRetrieval.hideList";
	/**
	 * Preference key whose value is a semicolon-separated list of widths for the visible columns.
	 */
	private static final String sizeListName = "com.sytaria.cyflex.cui.ErrorLogRetrieval.sizeList";
	/**
	 * Formats timestamps for the DATE_TIME column as month, day, four-digit year and 24-hour time.
	 */
	private static SimpleDateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Header text per Column ordinal, also used as the labels in the detail dialog; its length
	 * sets the model's column count.
	 */
	private static String[] shortNames = {"Severity", "Action code", "Task id", "Node id",
			"Error code", "Status", "Line no", "Task name", "File name", "Description",
			"Date/Time", "Repeat count"};

	private ErrorTableModel errorTableModel;
	/**
	 * Its model is the filter field's display model, not errorTableModel, so its row indexes must
	 * be converted with TableModelWrapperUtils.
	 */
	SortableTable table;
	/**
	 * Stays null when the mediator has no error log manager; setDynamicDisplay and terminateAction
	 * depend on that check.
	 */
	private JCheckBox dynamicErrorDisplay;

	/**
	 * The table must exist before restorePreferences hides columns and sets widths, and the window
	 * is shown before the first 10-entry query so any "Nothing Located" message appears over it.
	 */
	public ErrorLogRetrieval(String[] args, Mediator mediator) {
		super(args, mediator);
		setApplicationName("Error Log Retrieval");
		CyflexWindow win = createApplicationWindow(CyflexLib.isInternalRequested(args),
				"Error Log Retrieval", this.mediator);
		win.setResizable(true);
		// Closing the window goes through terminateAction, so preferences are saved and dynamic
		// display is unregistered exactly as with Done.
		win.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				terminateAction();
			}
		});
		win.getContainer().setLayout(new BoxLayout(win.getContainer(), BoxLayout.Y_AXIS));
		mediator.setWindow(win);
		setupCommonWindow(win);
		win.getContainer().add(CyflexLib.orLabel(0));

		Box buttonBox = Box.createHorizontalBox();
		win.getContainer().add(buttonBox);
		JButton button = new JButton("All");
		buttonBox.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				allAction();
			}
		});
		// Caps the row's height at the button's preferred height so the vertical BoxLayout does
		// not stretch it when the window grows.
		buttonBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, button.getPreferredSize().height));
		buttonBox.add(new JLabel("  or  "));
		button = new JButton("Refresh");
		buttonBox.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				refreshAction();
			}
		});
		buttonBox.add(new JLabel("  or  Last "));
		button = new JButton("5 minutes");
		buttonBox.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				last(5);
			}
		});
		buttonBox.add(new JLabel("   "));
		button = new JButton("10 minutes");
		buttonBox.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				last(10);
			}
		});
		buttonBox.add(new JLabel("   "));
		button = new JButton("1 hour");
		buttonBox.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				last(60);
			}
		});

		// The dynamic-display checkbox is only offered when an error log manager exists to push
		// messages.
		if(mediator.getErrorLogManager() != null) {
			buttonBox.add(new JLabel("    "));
			dynamicErrorDisplay = new JCheckBox("Dynamic error display");
			dynamicErrorDisplay.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setDynamicDisplay();
				}
			});
			buttonBox.add(dynamicErrorDisplay);
		}
		buttonBox.add(Box.createHorizontalGlue());

		errorTableModel = new ErrorTableModel();
		// The quick filter searches only the DESCRIPTION column of errorTableModel.
		QuickTableFilterField filterField = new QuickTableFilterField(errorTableModel,
				new int[]{Column.DESCRIPTION.ordinal()});
		filterField.setHintText("Type here to search descriptions");
		CyflexLib.setFixedHeight(filterField);
		win.getContainer().add(new JLabel(" "));
		win.getContainer().add(filterField);
		win.getContainer().add(new JLabel(CUILib.getUIDisplay("cui.ui.retrieval_results")));
		table = new SortableTable(filterField.getDisplayTableModel());
		win.getContainer().add(new JScrollPane(table));
	    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    	public void valueChanged(ListSelectionEvent e) {
	    		// Skipping adjusting events makes itemSelected run once per finished selection
	    		// rather than repeatedly during a drag.
	    		if(!e.getValueIsAdjusting()) {
	    			itemSelected();
	    		}
	    	}
	    });
		// Auto-filter dropdowns are limited to severity, task name, file name and status; other
		// columns can still be sorted.
		AutoFilterTableHeader autoFilterTableHeader = new AutoFilterTableHeader(table) {
			protected IFilterableTableModel createFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					public boolean isColumnAutoFilterable(int column) {
						return (column == Column.SEVERITY.ordinal() ||
								column == Column.TASK_NAME.ordinal() ||
								column == Column.FILE_NAME.ordinal() ||
								column == Column.STATUS.ordinal());
					}
				};
			}
		};
		autoFilterTableHeader.setAutoFilterEnabled(true);
		table.setTableHeader(autoFilterTableHeader);
		// Runs after the table and its header are set because it installs the header popup and
		// changes the table's column model.
		restorePreferences();

		win.getContainer().add(new JLabel(" "));
		JButton doneButton = new JButton(CUILib.getUIDisplay("cui.ui.done"));
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				terminateAction();
			}
		});
		JButton clearButton = new JButton("Clear Error Log File");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				clearAction();
			}
		});
		JButton helpButton = new JButton("Help");
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				CUILib.showHelpFile("ErrorLogRetrieval.html", "Error Log Retrieval", true);
			}
		});
		win.getContainer().add(CyflexLib.createSaveCancelHelpBox(doneButton, clearButton, helpButton));

		win.pack();
		win.setVisible(true);
		// Keeps the count field in step with the initial 10-entry query.
		numberOfEntriesField.setValue("10");
		numberRetrievalAction(10);
	}

	/**
	 * Passes this window to the error log manager when checked and null when unchecked, which
	 * decides whether addMessage is fed.
	 */
	private void setDynamicDisplay() {
		if(mediator.getErrorLogManager() != null) {
			mediator.getErrorLogManager().setErrorLogRetrieval(
				dynamicErrorDisplay.isSelected() ? this : null);
		}
	}

	/**
	 * Loads the clear-log action group, runs its launchItem as if double-clicked, then empties the
	 * table; if the XML cannot be read it prints the helper's errors and leaves the table as it
	 * was.
	 */
	private void clearAction() {
		Document doc = CUILib.getXMLHelper().getDocument(mediator.findFileName(
			"$specfilegui/xmlfiles/cui/clear_error_log.xml"), "cui/ActionGroup.xsd");
		if(doc == null) {
			System.out.println("Unable to read cui/clear_error_log.xml");
			System.out.println(CUILib.getXMLHelper().getErrors());
			return;
		}
		GenericItemAction giAction = new GenericItemAction((Element)CyflexLib.pathToNode(
			"//launchItem", doc), mediator);
		giAction.doubleClickAction();
		// The table is emptied locally, with no new query.
		clearDisplay();
	}

	/**
	 * Unlike displayResults with empty input, this clears without showing a "Nothing Located"
	 * message.
	 */
	void clearDisplay() {
		errorTableModel.setMessages(new CyflexErrorMessage[0]);
	}

	/**
	 * Queries a window ending now; last(10) at 14:30:00 asks for 14:20:00 to 14:30:00 and replaces
	 * the table with the result.
	 */
	private void last(int minutes) {
		Date endDate = new Date();
		GregorianCalendar greg = new GregorianCalendar();
		greg.setTime(endDate);
		greg.add(GregorianCalendar.MINUTE, -minutes);
		Date startDate = greg.getTime();
		displayResults(mediator.getFacade().getErrorLog(startDate, endDate));
	}

	/**
	 * Queries from the newest timestamp in the table up to now; since displayResults replaces
	 * rather than appends, after a refresh only entries from that newest one onward remain.
	 */
	private void refreshAction() {
		Date startDate = errorTableModel.findMaxTime();
		Date endDate = new Date();

		// An empty table has no newest time, so the query falls back to the past hour.
		if(startDate == null) {
			GregorianCalendar greg = new GregorianCalendar();
			greg.setTime(endDate);
			greg.add(GregorianCalendar.HOUR, -1);
			startDate = greg.getTime();
		}
		displayResults(mediator.getFacade().getErrorLog(startDate, endDate));
	}

	/**
	 * Installs the header's column chooser popup, then applies the stored hidden columns and
	 * widths.
	 */
	private void restorePreferences() {
		TableColumnChooserPopupMenuCustomizer menuCustomizer =
			new TableColumnChooserPopupMenuCustomizer();
		TableHeaderPopupMenuInstaller installer =
			new TableHeaderPopupMenuInstaller(table);
		installer.addTableHeaderPopupMenuCustomizer(menuCustomizer);

		Preferences preferences = CyflexLib.getUserPreferences();

		// Default hide list when nothing is stored: ordinals of action code, task id, node id,
		// status, line no, file name and description, i.e. "1;2;3;5;6;8;9;", leaving severity,
		// error code, task name, date/time and repeat count visible.
		StringBuilder buffer = new StringBuilder(40);
		buffer.append(Column.ACTION_CODE.ordinal());
		buffer.append(";");
		buffer.append(Column.TASK_ID.ordinal());
		buffer.append(";");
		buffer.append(Column.NID.ordinal());
		buffer.append(";");
		buffer.append(Column.STATUS.ordinal());
		buffer.append(";");
		buffer.append(Column.LINE_NO.ordinal());
		buffer.append(";");
		buffer.append(Column.FILE_NAME.ordinal());
		buffer.append(";");
		buffer.append(Column.DESCRIPTION.ordinal());
		buffer.append(";");
		String hideListValue = preferences.get(hideListName, buffer.toString());
		String sizeListValue = preferences.get(sizeListName, "");
		// An empty stored hide list means every column was visible when saved, so nothing is
		// hidden.
		if(hideListValue.length() > 0) {
			// String.split drops the trailing empty entry left by the default's final semicolon,
			// so parseInt never sees an empty string.
			String[] hideColumns = hideListValue.split(";");
			for(String hideColumn : hideColumns) {
				TableColumnChooser.hideColumn(table, Integer.parseInt(hideColumn));
			}
		}
		// Widths are applied by position to view columns 0, 1, 2 and so on after hiding, matching
		// the ordinal-ordered list savePreferences writes.
		if(sizeListValue.length() > 0) {
			int index = 0;
			TableColumnModel columnModel = table.getColumnModel();
			String[] sizeColumns = sizeListValue.split(";");
			for(String sizeColumn : sizeColumns) {
				columnModel.getColumn(index++).setPreferredWidth(Integer.parseInt(sizeColumn));
			}
		}
	}

	/**
	 * Writes the format restorePreferences reads. Hidden columns are recorded by ordinal. Visible
	 * columns record their width in ordinal order, read from the view column showing that ordinal.
	 */
	private void savePreferences() {
		TableColumnModel columnModel = table.getColumnModel();

		StringBuilder hideBuffer = new StringBuilder(40);
		StringBuilder sizeBuffer = new StringBuilder(80);
		for(Column column : Column.values()) {
			// Each column goes into exactly one list; with only SEVERITY and DATE_TIME hidden, the
			// hide list becomes "0;10" and the size list holds ten widths.
			if(TableColumnChooser.isVisibleColumn(table, column.ordinal())) {
				if(sizeBuffer.length() != 0) {
					sizeBuffer.append(";");
				}
				// convertColumnIndexToView finds where the column with this ordinal currently
				// sits, so the width comes from the column showing that data.
				sizeBuffer.append(columnModel.getColumn(
					table.convertColumnIndexToView(column.ordinal())).getPreferredWidth());
			} else {
				if(hideBuffer.length() != 0) {
					hideBuffer.append(";");
				}
				hideBuffer.append(column.ordinal());
			}
		}
		Preferences preferences = CyflexLib.getUserPreferences();
		preferences.put(hideListName, hideBuffer.toString());
		preferences.put(sizeListName, sizeBuffer.toString());
	}

	/**
	 * Maps the selected view row through the filter wrappers to an errorTableModel row, lists
	 * every column with its header (hidden ones included), runs errc on the row's error code for a
	 * detailed message and shows both.
	 */
	private void itemSelected() {
        int selectedRow = table.getSelectedRow();
        // Negative when nothing is selected, including the event caused by clearSelection below.
        if(selectedRow < 0) return;
        int modelRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), selectedRow);

        StringBuilder buffer = new StringBuilder(200);
        for(Column column : Column.values()) {
        	buffer.append(shortNames[column.ordinal()]);
        	buffer.append(": ");
        	buffer.append(errorTableModel.getValueAt(modelRow, column.ordinal()));
        	buffer.append("\n");
        }
    	buffer.append("\n");
		// errc gets the row's error code as its only argument; its result message becomes the
		// detailed text.
		ShellResult result = CUILib.execute(new String[]
		    {"errc", errorTableModel.getValueAt(modelRow, Column.ERROR_CODE.ordinal()).toString()},
		    true, false, mediator.getFacade());
    	buffer.append("Detailed message:\n");
    	buffer.append(result.getResultMessage());
		
		CyflexLib.showMessage("Detailed Information", buffer.toString());
        // Clearing lets the same row be clicked again to reopen the details; the event this fires
        // returns early at the row check.
        table.clearSelection();
	}

	private void allAction() {
		displayResults(mediator.getFacade().getErrorLog());
	}

	public void dateRetrievalAction(Date start, Date end) {
		displayResults(mediator.getFacade().getErrorLog(start, end));
	}

	public void numberRetrievalAction(int number) {
		// The count is narrowed to short, so values above 32767 wrap, e.g. 40000 becomes -25536.
		displayResults(mediator.getFacade().getErrorLog((short)number));
	}

	/**
	 * Null or empty results clear the table and show "Nothing Located"; otherwise the array
	 * replaces the model's rows wholesale.
	 */
	private void displayResults(CyflexErrorMessage results[]) {
		if((results == null) || (results.length == 0)) {
			errorTableModel.setMessages(new CyflexErrorMessage[0]);
			CyflexLib.showMessage("Nothing Located",
				CUILib.getUIDisplay("cui.ui.elogretrieval.no_results"));
		} else {
			errorTableModel.setMessages(results);
		}
	}

	/**
	 * Adds a message to the dynamic display.
	 */
	void addMessage(CyflexErrorMessage message) {
		// The model puts the message at row 0, so the newest pushed message sits first in model
		// order.
		errorTableModel.addMessage(message);
	}

	/**
	 * Saves preferences while the table still exists, then unchecks the box and reruns
	 * setDynamicDisplay so the manager receives null before the base class terminates.
	 */
	public void terminateAction() {
		savePreferences();
		if(dynamicErrorDisplay != null && dynamicErrorDisplay.isSelected()) {
			dynamicErrorDisplay.setSelected(false);
			setDynamicDisplay();
		}
		super.terminateAction();
	}

	/**
	 * Holds the rows as an array that is replaced rather than edited in place; methods that read
	 * or replace it are synchronized on the model, while name, count and class lookups use only
	 * the static per-column arrays.
	 */
	private class ErrorTableModel extends AbstractTableModel {
		CyflexErrorMessage[] messages = new CyflexErrorMessage[0];

		synchronized public void setMessages(CyflexErrorMessage[] messages) {
			this.messages = messages;
			fireTableDataChanged();
		}

		synchronized public void addMessage(CyflexErrorMessage message) {
			// Copies the old rows shifted up by one and puts the new message at index 0, so each
			// push costs a full array copy and a full data-changed event.
			CyflexErrorMessage[] newMessages = new CyflexErrorMessage[messages.length + 1];
			System.arraycopy(messages, 0, newMessages, 1, messages.length);
			newMessages[0] = message;
			messages = newMessages;
			fireTableDataChanged();
		}

		@Override
		public String getColumnName(int column) {
			return(shortNames[column]);
		}

		@Override
		synchronized public int getRowCount() {
			return(messages.length);
		}

		@Override
		public int getColumnCount() {
			return(shortNames.length);
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return(columnClasses[columnIndex]);
		}

		@Override
		synchronized public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex == Column.SEVERITY.ordinal()) {
				return(messages[rowIndex].getSeverity().name());
			} else if(columnIndex == Column.ACTION_CODE.ordinal()) {
				return(new Short(messages[rowIndex].actionCode));
			} else if(columnIndex == Column.TASK_ID.ordinal()) {
				return(new Long(messages[rowIndex].tid));
			} else if(columnIndex == Column.NID.ordinal()) {
				return(new Short(messages[rowIndex].nid));
			} else if(columnIndex == Column.ERROR_CODE.ordinal()) {
				return(new Short(messages[rowIndex].errorCode));
			} else if(columnIndex == Column.STATUS.ordinal()) {
				return(new Long(messages[rowIndex].status));
			} else if(columnIndex == Column.LINE_NO.ordinal()) {
				return(new Short(messages[rowIndex].lineno));
			} else if(columnIndex == Column.TASK_NAME.ordinal()) {
				return(messages[rowIndex].taskname);
			} else if(columnIndex == Column.FILE_NAME.ordinal()) {
				return(messages[rowIndex].filename);
			} else if(columnIndex == Column.DESCRIPTION.ordinal()) {
				return(messages[rowIndex].description);
			} else if(columnIndex == Column.DATE_TIME.ordinal()) {
				return(displayFormat.format(messages[rowIndex].getTimestamp()));
			} else if(columnIndex == Column.REPEAT_COUNT.ordinal()) {
				return(new Short(messages[rowIndex].repeat));
			} else {
				return(null);
			}
		}

		/**
		 * Scans every row for the latest timestamp instead of trusting array order; returns null
		 * for no rows, which refreshAction turns into a one-hour lookback.
		 */
		synchronized Date findMaxTime() {
			if((messages == null) || (messages.length == 0)) return(null);
			Date maxDate = messages[0].getTimestamp();
			for(int i = 1; i < messages.length; ++i) {
				if(maxDate.before(messages[i].getTimestamp())) {
					maxDate = messages[i].getTimestamp();
				}
			}
			return(maxDate);
		}
	}

	/**
	 * Standalone entry: the facade is set on the mediator from the arguments before the
	 * constructor runs its initial query, and the arguments are rewritten by setExternalArgs
	 * before being passed in.
	 */
	public static void main(String[] args) {
		CyflexLib.initialize();
		Mediator mediator = new Mediator();
		CUILib.setStandaloneFacade(args, mediator);
		args = CyflexLib.setExternalArgs(args);
		new ErrorLogRetrieval(args, mediator);
	}
}
