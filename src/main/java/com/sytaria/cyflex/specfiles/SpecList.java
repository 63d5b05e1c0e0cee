package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Provides a table that contains a list of a specified component.  It also includes buttons that
 * allow viewing, creating, editing, and saving of records.  A QuickTableFilterField is included
 * for easy filtering of the list.
 */
public class SpecList {

    /**
     * Column 0 holds the modified marker, so getPanel pins both its preferred and maximum width to
     * this value.
     */
    private static final int MODIFIED_WIDTH = 40;
    private static final Color readonlyColor = Color.blue;
    private JLabel readonlyLabel;
    private JPanel mainBox;

    /**
     * Types that a column can be.  This is all that SpecList will consider.
     */
    protected enum ColumnType {
        /** Column should be sorted as Strings */
        STRING,
        /** Column should be sorted as Integers */
        INTEGER,
        /** Column should be sorted as Doubles */
        DOUBLE
    }

    ;

    /**
     * Default for displayedLines. getPanel multiplies the line count by 14.0 for the viewport
     * height, so 8 lines gives 112.
     */
    private int DEFAULT_DISPLAYED_LINES = 8;

    private int initialSortColumnIndex = -1;

    private boolean editAvailable = true;    // true if the edit button is available
    private boolean duplicateAvailable = true;  // true if the duplicate or similar button is available
    private boolean createNewAvailable = true;  // true if the create new button is available
    boolean searchable = true;    // true if search is to be available to the user

    /**
     * Visible table height in lines. Only getPanel reads it, so set it before calling getPanel.
     */
    int displayedLines;

    /**
     * true unless an attempt is made to not display the list.
     */
    boolean displayList = true;

    /**
     * One entry per table column: index 0 is the modified column and index i is fields[i - 1].
     * getPanel fills it, so sorting and rendering need getPanel to have run.
     */
    ColumnType[] columnTypes;

    /**
     * Model column indexes whose header offers an auto filter. The first entry is always 0, the
     * modified column.
     */
    int[] filterableColumns;

    protected JButton createButton, createCopyButton, editButton, deleteButton;
    protected JButton saveButton, cancelButton, saveBeforeButton;

    /**
     * The list component that this supports
     */
    ListSpecComponent listSpecComponent = null;

    /**
     * Current state of this component, which will be "create", "edit", or "waiting".
     */
    protected String state;

    /**
     * The status text field
     */
    protected JLabel statusField;
    Box buttonBox;
    JScrollPane listScroller;
    /**
     * The model stores no rows. Every count and value is read from listSpecComponent on demand, so
     * fire an event here after that component changes.
     */
    ListSpecTableModel model = new ListSpecTableModel();
    protected SortableTable table;
    Mediator mediator;

    /**
     * <p>Constructor for SpecList.</p>
     */
    public SpecList() {
        // setButtons recognizes only "waiting", "create" and "edit". Any other value leaves the
        // buttons as they are.
        state = "waiting";
        displayedLines = DEFAULT_DISPLAYED_LINES;
    }

    /**
     * <p>setMediator.</p>
     *
     * @param mediator a {@link com.sytaria.cyflex.specfiles.Mediator} object
     */
    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }

    /**
     * <p>Getter for the field <code>displayedLines</code>.</p>
     *
     * @return the displayedLines
     */
    public int getDisplayedLines() {
        return displayedLines;
    }

    /**
     * <p>Setter for the field <code>displayedLines</code>.</p>
     *
     * @param displayedLines the displayedLines to set
     */
    public void setDisplayedLines(int displayedLines) {
        this.displayedLines = displayedLines;
    }

    /**
     * <p>Setter for the field <code>editAvailable</code>.</p>
     *
     * @param editAvailable a boolean.
     */
    public void setEditAvailable(boolean editAvailable) {
        // Like the other availability flags, this is read only when getPanel builds the buttons,
        // so set it before that.
        this.editAvailable = editAvailable;
    }

    /**
     * <p>Setter for the field <code>duplicateAvailable</code>.</p>
     *
     * @param duplicateAvailable a boolean.
     */
    public void setDuplicateAvailable(boolean duplicateAvailable) {
        this.duplicateAvailable = duplicateAvailable;
    }

    /**
     * <p>Setter for the field <code>createNewAvailable</code>.</p>
     *
     * @param createNewAvailable a boolean.
     */
    public void setCreateNewAvailable(boolean createNewAvailable) {
        this.createNewAvailable = createNewAvailable;
    }

    /**
     * <p>Getter for the field <code>searchable</code>.</p>
     *
     * @return a boolean.
     */
    public boolean getSearchable() {
        return searchable;
    }

    /**
     * <p>Setter for the field <code>searchable</code>.</p>
     *
     * @param searchable a boolean.
     */
    public void setSearchable(boolean searchable) {
        // Read only by getPanel, which adds the filter field when this is true.
        this.searchable = searchable;
    }

    /**
     * Called when the current selection is changed.  The row is only shown if the list component
     * accepts the selection.
     * @param row selected row in the table, or a negative value if nothing is selected
     */
    protected void valueChanging(int row) {
        // A negative row means no selection, which returns to the waiting state and its button
        // set.
        if (row >= 0) {
            // convert row from a table row to a row in the model
            row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);

            // If the component refuses the selection, the state and the buttons stay unchanged.
            if (!listSpecComponent.itemSelected(row)) {  // was the selection accepted?
                return;
            }
            // enable buttons appropriate for selection
            createCopyButton.setEnabled(true);
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);

            statusField.setText("Viewing Record");
            listSpecComponent.getVariableGrid().setEnabled(false);
        } else {
            state = "waiting";
            setButtons();
        }
    }

    /**
     * Sets the corresponding element of this parameter
     *
     * @param listSpecComponent SpecListComponent associated with this table
     */
    public void setListSpecComponent(ListSpecComponent listSpecComponent) {
        this.listSpecComponent = listSpecComponent;
        // The column set comes from listSpecComponent.fields, so the header is rebuilt when the
        // component changes. This is skipped when the list is not displayed.
        if (displayList) {
            model.fireTableStructureChanged();
        }
    }

    /**
     * Sets whether the list is displayed
     *
     * @param displayList a boolean.
     */
    public void setDisplayList(boolean displayList) {
        this.displayList = displayList;
    }

    /**
     * Data has changed
     */
    public void dataChanged() {
        model.fireTableDataChanged();
    }

    /**
     * Removes all elements
     */
    public void removeAll() {
        // Rows are read from listSpecComponent, so this only refreshes the view. The rows
        // disappear once that component's values are empty.
        model.fireTableDataChanged();
    }

    /**
     * Sets the position in the ListSpecComponent that is currently selected.
     * The selected index is the index within the model.
     *
     * @param index the index that should be selected
     */
    public void setSelectedIndex(int index) {
        // The index is a model index. It is converted to the row as currently sorted and filtered
        // before selecting.
        int row = TableModelWrapperUtils.getRowAt(table.getModel(), index);
        table.setRowSelectionInterval(row, row);
    }

    /**
     * Gets the selected (component) index based on the selected row in the table
     *
     * @return the selected index, or -1
     */
    public int getSelectedIndex() {
        int row = table.getSelectedRow();
        if (row == -1) {  // if nothing selected
            return -1;
        }
        // return the real position of the selected item in the ListSpecComponent
        return TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
    }

    /**
     * Inform the GUI that an item has been added to the list component.
     *
     * @param index the position where the item was added
     */
    public void addItem(int index) {
        // The index is not used; the whole table is refreshed.
        model.fireTableDataChanged();
    }

    /**
     * Lets the GUI know that an item in the list has changed.
     *
     * @param index the position of the item
     */
    public void setElementAt(int index) {
        model.fireTableDataChanged();
    }

    /**
     * Re-fills the list
     */
    public void setListAll() {
        // Needs getPanel to have run, because readonlyLabel and mainBox are created there. The
        // "(readonly)" label is shown if at least one item is read-only.
        if (listSpecComponent != null && listSpecComponent.getValues() != null) {
            boolean anyReadonly = false;
            for (ListItem listItem : listSpecComponent.getValues()) {
                if (listItem.isReadonly()) {
                    anyReadonly = true;
                }
            }
            readonlyLabel.setVisible(anyReadonly);
            mainBox.revalidate();
        }

        model.fireTableDataChanged();
    }

    /**
     * Invoked when a button has been pressed.
     */
    private void selected(JComponent w) {
        if (w instanceof JButton) {
            JButton b = (JButton) w;
            int index = -1;
            if (table == null) {  // if there isn't a table there can't be an index
                index = 0;
            } else {
                index = getSelectedIndex();
            }
            if (b == cancelButton) {  // cancel creating or editing a row
                if (!listSpecComponent.itemCancel()) {
                    return;  // edit was not cancelled, so do nothing
                }
                table.clearSelection();
                state = "waiting";
                setButtons();
            } else if (b == saveButton) {

                if (displayList) {
                    boolean operationOk;
                    // A new record is appended, so the index passed is the current row count. With
                    // 5 rows it is added at 5, and after success getRowCount() - 1 is again 5, so
                    // the view scrolls to it.
                    if (state.equals("create")) {
                        operationOk = listSpecComponent.itemAdded(model.getRowCount());
                        if (operationOk) {
                            positionToModelIndex(model.getRowCount() - 1);
                        }
                    } else {
                        operationOk = listSpecComponent.itemSave(index);
                    }

                    if (operationOk) {
                        table.clearSelection();
                        state = "waiting";
                        setButtons();

                        // The refresh follows the state change, so saved values and the modified
                        // marker are redrawn with the table enabled.
                        model.fireTableDataChanged();
                    }
                } else if (!displayList) {
                    // Without a list there is no selection and no state change. The single record
                    // is always saved at index 0.
                    listSpecComponent.itemSave(0);
                }
            } else if (b == createButton) {
                if (listSpecComponent.itemNew()) {
                    table.clearSelection();
                    state = "create";
                    setButtons();
                }
            } else if (b == saveBeforeButton) {
                saveBeforeAction();
            }
        }
    }

    /**
     * <p>Setter for the field <code>enabled</code>.</p>
     *
     * @param enabled a boolean.
     */
    public void setEnabled(boolean enabled) {
        // Needs getPanel first, since both setButtons and this line touch components built there.
        state = "waiting";
        setButtons();
        table.setEnabled(enabled);
    }

    /**
     * Create a copy from existing for convenience
     */
    void createCopyAction() {
        int row = getSelectedIndex();
        if (row <= -1) {
            CyflexLib.showMessage("No Row Selected", "Please select a row to be copied\nand click this again.");
            return;
        }
        if (this.listSpecComponent.itemCopy(row)) { // wants new data to be entered
            table.clearSelection();
            state = "create";
            setButtons();
        }
    }

    /**
     * Return a JPanel with this table, including a search field.  It also includes buttons that
     * allow viewing, creating, editing, and saving of records.
     *
     * @return a {@link javax.swing.JPanel} object
     */
    public JPanel getPanel() {
        // The filter field wraps the model, and the sortable table wraps the filter's output.
        // Every row index seen by the table must therefore go through TableModelWrapperUtils to
        // reach the model.
        final QuickTableFilterField filterField = new QuickTableFilterField(model);
        filterField.setHintText("Type here to search");
        CyflexLib.setFixedHeight(filterField);

        table = new SortableTable(filterField.getDisplayTableModel()) {
            protected ISortableTableModel createSortableTableModel(TableModel model) {
                return new SortableTableModel(model) {
                    protected int compare(Object o1, Object o2, int column) {
                        // Cells are always Strings (see ListSpecTableModel), so the cast holds.
                        // The order depends on the column's type.
                        return typeCompare((String) o1, (String) o2, columnTypes[column]);
                    }
                };
            }

            public String getTableHeaderToolTipText(int column) {
                if (column == 0)
                    return "Record modified state: M => modified.";
                else
                    return null;
            }
        };

        // Add a Customizer on the TableHeaderPopupMenu
        TableColumnChooserPopupMenuCustomizer customizer = new TableColumnChooserPopupMenuCustomizer();

        TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(table);
        installer.addTableHeaderPopupMenuCustomizer(customizer);

        Vector<Integer> filterableColumnsVector = new Vector<>(10);
        int i;
        // Field i is table column i + 1 because column 0 is the modified marker. For example,
        // filterable fields 0 and 2 give filterableColumns {0, 1, 3}.
        for (i = 0; i < listSpecComponent.fields.length; i++) {
            if (listSpecComponent.fields[i].filterable) {
                filterableColumnsVector.addElement(i + 1);
            }
        }
        filterableColumns = new int[filterableColumnsVector.size() + 1];
        filterableColumns[0] = 0;  // the modified property is always filterable
        for (i = 0; i < filterableColumnsVector.size(); i++) {
            filterableColumns[i + 1] = filterableColumnsVector.elementAt(i);
        }
        AutoFilterTableHeader autoFilterTableHeader = new AutoFilterTableHeader(table) {
            protected IFilterableTableModel createFilterableTableModel(TableModel model) {
                return new FilterableTableModel(model) {
                    public boolean isColumnAutoFilterable(int column) {
                        for (int i = 0; i < filterableColumns.length; i++) {
                            if (column == filterableColumns[i]) {
                                return true;
                            }
                        }
                        return false;
                    }
                };
            }
        };

        autoFilterTableHeader.setAutoFilterEnabled(true);  // if true, columns are auto-filterable
        table.setTableHeader(autoFilterTableHeader);

        // Built before any sort runs, since compare and the renderer both index into it.
        columnTypes = new ColumnType[listSpecComponent.fields.length + 1];

        columnTypes[0] = ColumnType.STRING;

        for (i = 1; i < columnTypes.length; i++) {
            columnTypes[i] = ColumnType.STRING;

            FieldDefinition fd = listSpecComponent.fields[i - 1];
            // Fields with neither an IntegerValidator nor a DoubleValidator stay STRING.
            if (fd.validator != null) {
                if (fd.validator instanceof IntegerValidator) {
                    columnTypes[i] = ColumnType.INTEGER;
                } else if (fd.validator instanceof DoubleValidator) {
                    columnTypes[i] = ColumnType.DOUBLE;
                }
            }
        }

        // hide columns of fields that are not primary keys, (fields[0] maps to column 1)
        listSpecComponent.getDisplayFields();
        for (i = 0; i < listSpecComponent.fields.length; i++) {
            // Only primary key columns stay visible. Columns are hidden, not removed, so model
            // column numbers do not change.
            if (listSpecComponent.fields[i].primaryKeyIndex < 0) {
                TableColumnChooser.hideColumn(table, i + 1);  // fields[0] maps to column 1
            }
        }

        //Ask to be notified of selection changes.
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // Passes the view row; valueChanging converts it to a model row.
                valueChanging(table.getSelectedRow());
            }
        });

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click edits the selected row, and a right click opens the row menu.
                if (e.getClickCount() > 1) {
                    editAction();
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    doPopup(e.getPoint());
                }
            }
        });

        // The renderer keeps the default background so that unselected cells can be restored after
        // a red or yellow cell has used the same component.
        DefaultTableCellRenderer defaultRenderer = (DefaultTableCellRenderer) table.getDefaultRenderer(String.class);
        SpecListTableRenderer specListRenderer = new SpecListTableRenderer(defaultRenderer.getBackground());

        // Apply the renderer to all columns
        TableColumnModel columnModel = table.getColumnModel();
        for (i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            // Every column, including column 0, shares one renderer.
            column.setCellRenderer(specListRenderer);
            if (i == 0) {
                column.setPreferredWidth(MODIFIED_WIDTH);
                column.setMaxWidth(MODIFIED_WIDTH);
            }
        }
        table.setDefaultRenderer(String.class, specListRenderer);

        // Add some margins
        table.setIntercellSpacing(new Dimension(5, 0));

        mainBox = new JPanel();
        mainBox.setLayout(new BoxLayout(mainBox, BoxLayout.Y_AXIS));

        buttonBox = Box.createHorizontalBox();

        // When displayList is false only the Save button is built, and the other buttons stay
        // null. setButtons checks displayList before touching them.
        if (displayList) {
            buttonBox.add(Box.createHorizontalGlue());
            // The button is always created, even when hidden, because setButtons enables and
            // disables it without a null check.
            createButton = new JButton("Create New");
            if (createNewAvailable) {
                createButton.setToolTipText("Create a new record");
                buttonBox.add(createButton);
                buttonBox.add(Box.createHorizontalGlue());
                createButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selected(createButton);
                    }
                });
            } else {
                createButton.setVisible(false);
            }

            createCopyButton = new JButton("Duplicate");
            if (duplicateAvailable) {
                // Starts disabled; a selection accepted in valueChanging enables it.
                createCopyButton.setEnabled(false);
                createCopyButton.setToolTipText("Create a new record from an existing record.");
                buttonBox.add(createCopyButton);
                buttonBox.add(Box.createHorizontalGlue());
                createCopyButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        createCopyAction();
                    }
                });
            } else {
                createCopyButton.setVisible(false);
            }

            editButton = new JButton("Edit");
            if (editAvailable) {
                editButton.setToolTipText("Edit the currently selected item in the list");
                buttonBox.add(editButton);
                buttonBox.add(Box.createHorizontalGlue());
                editButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        editAction();
                    }
                });
            } else {
                editButton.setVisible(false);
            }

            deleteButton = new JButton("Delete");
            deleteButton.setToolTipText("Delete the currently selected item in the list");
            buttonBox.add(deleteButton);
            buttonBox.add(Box.createHorizontalGlue());
            deleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteAction();
                }
            });
        }
        saveButton = new JButton("Save");
        saveButton.setToolTipText("Save the item being edited");
        buttonBox.add(saveButton);
        buttonBox.add(Box.createHorizontalGlue());
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selected(saveButton);
            }
        });

        if (displayList) {
            cancelButton = new JButton("Cancel");
            cancelButton.setToolTipText("Cancel the creation or editing of an item");
            buttonBox.add(cancelButton);
            buttonBox.add(Box.createHorizontalGlue());
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selected(cancelButton);
                }
            });

            // Always created, even when not added to the box, because setButtons sets its enabled
            // state whenever the list is displayed.
            saveBeforeButton = new JButton("Save before");
            if (listSpecComponent.isOrderingSignificant()) {
                saveBeforeButton.setToolTipText("Add a 'new' item before the selected item");
                buttonBox.add(saveBeforeButton);
                buttonBox.add(Box.createHorizontalGlue());
                saveBeforeButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selected(saveBeforeButton);
                    }
                });
            }

            if (searchable) {
                mainBox.add(filterField);
            }

            // Display the Table label
            Box box = Box.createHorizontalBox();
            mainBox.add(box);
            box.add(createTableLabel());
            box.add(Box.createHorizontalGlue());

            Dimension dim = table.getPreferredScrollableViewportSize();
            // Only the height changes. The default of 8 lines gives 112.
            dim.setSize(dim.getWidth(), displayedLines * 14.0);
            table.setPreferredScrollableViewportSize(dim);

            listScroller = new JScrollPane(table);
            mainBox.add(listScroller);
        }

        // The readonly label sits between the table and the buttons. It must exist before
        // setListAll is called.
        prepareForSpecialItems(mainBox);

        mainBox.add(Box.createVerticalStrut(10));
        mainBox.add(buttonBox);

        if (displayList) {
            Box box = Box.createHorizontalBox();
            box.add(Box.createHorizontalGlue());
            statusField = new JLabel("               ");

            // add the status message text to describe the current state of the list manager
            box.add(statusField);
            box.add(Box.createHorizontalGlue());
            mainBox.add(box);

            // state is still "waiting" from the constructor here, so this sets the idle button
            // set.
            setButtons();
        } else {
            // no statusField
            statusField = new JLabel("");
        }

        // Reset so the panel starts idle whatever happened before getPanel was called.
        state = "waiting";

        // if an initial sorting order has been requested, handle it now
        initialSort();

        return mainBox;
    }

    /**
     * Creates the label above the table
     *
     * @return text
     */
    protected JComponent createTableLabel() {
        return new JLabel("Select a row to View/Delete it.  Right-click for row options.");
    }

    /**
     * Handles a right-click
     *
     * @param p the point in the table
     */
    protected void doPopup(Point p) {
        if (!table.isEnabled()) {
            return; // nothing to popup
        }
        // Right-clicking first selects the row under the pointer, so the menu actions reach that
        // row through getSelectedIndex.
        int selectedIndex = table.rowAtPoint(p);
        table.setRowSelectionInterval(selectedIndex, selectedIndex);

        // convert row from a table row to a row in the model
        selectedIndex = TableModelWrapperUtils.getActualRowAt(table.getModel(), selectedIndex);
        if (selectedIndex < 0) {
            CyflexLib.showMessage("Nothing Selected", "Please select an item from the list\nand try again.",
                    mediator.getWindow().getContainer());
            return;
        }
        ListItem listItem = listSpecComponent.getValues().elementAt(selectedIndex);

        boolean commentsOrEnabling = listSpecComponent != null && !listSpecComponent.noCommentsOrEnabling;

        // Edit and Delete are always offered; comments/enabling adds two options and Revert adds
        // one. With all three the array has 5 entries and Revert sits at index 4. Without comments
        // it has 3 entries and Revert is at 2.
        int nOptions = 2;
        if (commentsOrEnabling) {
            nOptions += 2;
        }
        if (listItem.isRevertAppropriate()) {
            nOptions++;
        }
        String options[] = new String[nOptions];
        options[0] = "Edit";
        options[1] = "Delete";
        // Reused as the next free slot, where Revert goes.
        nOptions = 2;
        if (commentsOrEnabling) {
            options[2] = "Edit comments";
            options[3] = listItem.enabled ? "Disable" : "Enable";
            nOptions += 2;
        }
        if (listItem.isRevertAppropriate()) {
            options[nOptions] = "Revert";
        }
        GenericPopupListener popupListener = new GenericPopupListener(options) {
            @Override
            public void actionSelected(String action) {
                doPopupAction(action);
            }
        };
        popupListener.display(listScroller, p.x, p.y);
    }

    private void doPopupAction(String action) {
        if (action.equals("Edit")) {
            editAction();
        } else if (action.equals("Delete")) {
            deleteAction();
        } else if (action.equals("Enable") || action.equals("Disable") || action.equals("Edit comments") || action
                .equals("Revert")) {
            // The popup already selected the row, so this is the model index of the right-clicked
            // item.
            int row = getSelectedIndex();
            if (row >= 0) {
                ListItem listItem = listSpecComponent.getValues().elementAt(row);

                if (action.equals("Enable") || action.equals("Disable")) {
                    listItem.enabled = !listItem.enabled;
                } else if (action.equals("Revert")) {
                    listItem.revert();
                } else if (action.equals("Edit comments")) {
                    EditViewComments processComments = new EditViewComments(listItem.comments,
                            SwingUtilities.getWindowAncestor(table));
                    listItem.comments = processComments.getComments();
                    listItem.saveOriginalValues(false);
                } else {
                    System.out.println("Unrecognized action: " + action);
                }
                // After any of these actions the selection and the grid are cleared, and the
                // component forgets the selected item and its initial values. Nothing stays shown
                // for a row whose values just changed.
                model.fireTableDataChanged();
                table.clearSelection();
                setButtons();
                listSpecComponent.getVariableGrid().clearValues();
                listSpecComponent.listItemSelected = null;
                listSpecComponent.initialValues = null;
            }
        } else {
            System.out.println("Unrecognized action: " + action);
        }
    }

    /*
        Sorts by the initial sort column, if one has been set.
    */
    void initialSort() {
        // setInitialSortColumnIndex must be called before getPanel, which calls this last. The
        // index counts fields, so the table column is one more.
        if (initialSortColumnIndex >= 0) {
            table.sortColumn(initialSortColumnIndex + 1, true, true);  // plus one because of the modified column at the front
        }
    }

    /*
        Compares two strings as if they were of the given column type
    */
    protected int typeCompare(String o1, String o2, ColumnType columnType) {
        if (columnType == ColumnType.STRING) {
            // STRING ignores case, so "abc" and "ABC" compare equal.
            return o1.compareToIgnoreCase(o2);
        }
        if (columnType == ColumnType.DOUBLE) {
            try {
                // Values that do not parse fall through to a case-sensitive string compare. As
                // INTEGER, "9" sorts before "10"; "9" against "x" is compared as strings.
                Double d1 = Double.valueOf(o1);
                Double d2 = Double.valueOf(o2);
                return d1.compareTo(d2);
            } catch (NumberFormatException e) {
                // continue to default behavior
            }
        } else { // type is INTEGER (since the default option, not STRING)
            try {
                Integer i1 = Integer.valueOf(o1);
                Integer i2 = Integer.valueOf(o2);
                return i1.compareTo(i2);
            } catch (NumberFormatException e) {
                // continue to default behavior
            }
        }
        // just sort by String using default Java behavior
        return o1.compareTo(o2);
    }

    /**
     * Opens the currently selected item in the list for editing.
     */
    protected void editAction() {
        // With nothing selected, a message is shown instead of editing.
        if (getSelectedIndex() < 0) {
            CyflexLib.showMessage("Nothing Selected", "Please select an item from the list\nand try again.",
                    mediator.getWindow().getContainer());
            return;
        }
        // Read-only items only beep and stay in the waiting state.
        if (listSpecComponent.getSelectedListItem().isReadonly()) {
            CyflexLib.beep();
            return;
        }
        // Edit mode starts only if the component accepts the selection.
        if (listSpecComponent.itemSelected(getSelectedIndex())) {
            state = "edit";
            setButtons();
        }
    }

    /*
        Deletes the currently selected rows from the list
    */
    protected void deleteAction() {
        int[] indexes = table.getSelectedRows();
        if (indexes == null || indexes.length < 1) {
            // user should be made aware if no selection has been made for deletion
            CyflexLib.showMessage("No Selections", "No rows selected. Please select a row\nand try again.");
            return;
        }

        // ask the user for verification
        if (CyflexLib.confirmMessage("Verify Delete",
                "Do you really wish to delete " + (indexes.length > 1 ? "these items?" : "this item?"),
                listScroller) == JOptionPane.NO_OPTION) {
            return;
        }

        // set up an array of the actual indexes
        int[] actualRows = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            // Selected indexes are view rows. They are converted first, because sorted view order
            // need not match model order.
            actualRows[i] = TableModelWrapperUtils.getActualRowAt(table.getModel(), indexes[i]);
        }
        // Descending deletion, for example: with model rows 2 and 5, deleting 5 first leaves row 2
        // in place. Deleting 2 first would move the old row 5 to 4.
        Arrays.sort(actualRows);    // sort into ascending order

        // delete items, in descending order.  This is necessary to ensure that the correct items are deleted
        // regardless of the order in which they were selected.
        for (int i = actualRows.length - 1; i >= 0; i--) {
            // go ahead and delete the item unless it is read-only
            if (!listSpecComponent.getValues().get(actualRows[i]).isReadonly()) {
                // Read-only rows are skipped with a beep; the other selected rows are still
                // deleted.
                listSpecComponent.itemDeleted(actualRows[i]);
            } else {
                CyflexLib.beep();
            }
        }
        model.fireTableDataChanged();
        setButtons();
        table.clearSelection();
    }

    /*
        Adds a new item before the item selected.  Resets the table and sets the buttons correctly.
    */
    private void saveBeforeAction() {
        // Unlike Save in create mode, the new item is inserted at the selected model index, ahead
        // of the selected row.
        int index = getSelectedIndex();
        if (index < 0) {
            CyflexLib.showMessage("Select a Row", "Please select a row to add before.",
                    mediator.getWindow().getContainer());
            return;
        }
        if (listSpecComponent.itemAdded(index)) {
            state = "waiting";
            setButtons();
            table.clearSelection();
        }
    }

    /*
        Sets the enabled-ness of the buttons according to the state
    */
    public void setButtons() {
        // With displayList false only saveButton exists, so only it is touched.
        if (state.equals("waiting")) {
            if (displayList) {
                createButton.setEnabled(true);
                createCopyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                editButton.setEnabled(false);
                cancelButton.setEnabled(false);
                // In the waiting state the table accepts selections. In create or edit it is
                // disabled, so the row being worked on cannot change.
                table.setEnabled(true);
                listScroller.setEnabled(true);

                // clears the status text
                statusField.setText(" ");
                saveBeforeButton.setEnabled(false);
            }
            saveButton.setEnabled(false);
        } else if (state.equals("create") || state.equals("edit")) {
            if (displayList) {
                createButton.setEnabled(false);
                createCopyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                editButton.setEnabled(false);
                cancelButton.setEnabled(true);
                // While disabled, the selected row renders yellow (see SpecListTableRenderer).
                table.setEnabled(false);
                listScroller.setEnabled(false);
                saveBeforeButton.setEnabled(true);
            }
            saveButton.setEnabled(true);
            if (state.equals("create")) {
                statusField.setText("Creating Record");
            } else {
                statusField.setText("Editing Record");
            }
        }
    }

    /**
     * <p>Getter for the field <code>state</code>.</p>
     *
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * <p>Getter for the field <code>buttonBox</code>.</p>
     *
     * @return the buttonBox
     */
    public Box getButtonBox() {
        return buttonBox;
    }

    /**
     * <p>Getter for the field <code>saveButton</code>.</p>
     *
     * @return the saveButton
     */
    public JButton getSaveButton() {
        return saveButton;
    }

    /**
     * Clears the selection in the table
     */
    public void clearSelection() {
        table.clearSelection();
    }

    /**
     * Scrolls the given row into view.
     *
     * @param index the index in the list (not table)
     */
    public void positionToModelIndex(int index) {
        if (!displayList) {
            return;
        }
        // Converts the model index to a view row and only scrolls; the selection is unchanged.
        int row = TableModelWrapperUtils.getRowAt(table.getModel(), index);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    /**
     * Sets the index of the column to sort initially.  Default -1.
     *
     * @param initialSortColumnIndex the initialSortColumnIndex to set
     */
    public void setInitialSortColumnIndex(int initialSortColumnIndex) {
        this.initialSortColumnIndex = initialSortColumnIndex;
    }

    /**
     * <p>Getter for the field <code>selectedRows</code>.</p>
     *
     * @return the selected rows of the table
     */
    public int[] getSelectedRows() {
        // These are view rows, sorted and filtered. Convert them with TableModelWrapperUtils
        // before indexing the component's values.
        return table.getSelectedRows();
    }

    /**
     * Provides the necessary (repetitive) steps needed to set up the special
     * "read-only" label.
     *
     * @param mainBox panel on which the ListSpecPanel will be placed
     */
    private void prepareForSpecialItems(JPanel mainBox) {
        // create a space for the readonly label
        Box box = Box.createHorizontalBox();
        // Hidden until setListAll finds a read-only item.
        mainBox.add(box);
        box.add(Box.createHorizontalGlue());

        // add the "(readonly)" label in a particular color
        readonlyLabel = new JLabel("(readonly)");
        box.add(readonlyLabel);
        readonlyLabel.setForeground(readonlyColor);

        // initially hide the readonly label until a record actually requires it
        readonlyLabel.setVisible(false);

        box.add(Box.createHorizontalGlue());
    }

    //============================== ListSpecTableModel Class =========================================

    /**
     * <p>SpecListTableModel class.</p>
     */
    class ListSpecTableModel extends DefaultTableModel {

        /*
            Overridden to force String columns.
        */
        /** {@inheritDoc} */
        public Class getColumnClass(int column) {
            // Every column is String, so the sort comparator can cast cell values for typeCompare.
            return String.class;
        }

        /** {@inheritDoc} */
        public String getColumnName(int column) {
            if (listSpecComponent == null) {
                return "";
            }
            // The column 0 header is a single space; its tooltip comes from the table's
            // getTableHeaderToolTipText.
            return column == 0 ? " " : listSpecComponent.fields[column - 1].label;
        }

        /** {@inheritDoc} */
        public int getColumnCount() {
            if (listSpecComponent == null) {
                return 0;
            }
            // One column per field plus the modified column.
            return listSpecComponent.fields.length + 1;
        }

        /** {@inheritDoc} */
        public int getRowCount() {
            if (listSpecComponent == null || listSpecComponent.getValues() == null) {
                return 0;
            }
            return listSpecComponent.getValues().size();
        }

        /** {@inheritDoc} */
        public Object getValueAt(int row, int column) {
            if (column == 0) {
                // An out-of-range row logs a stack trace and shows a blank cell instead of
                // throwing.
                if (row >= listSpecComponent.values.size() ||
                        column >= listSpecComponent.values.elementAt(row).inputValues.length) {
                    Exception e = new Exception("Values out of range: " + row + " " + column);
                    e.printStackTrace();
                    return "";
                }
                // "M" marks a modified record, and a space marks an unmodified one.
                return listSpecComponent.values.elementAt(row).isModified() ? "M" : " ";
            }
            // Field columns are shifted down by one to get the field index.
            return listSpecComponent.getMappedValue(row, column - 1);
        }

        /** {@inheritDoc} */
        public boolean isCellEditable(int row, int column) {
            // Cells are never edited in place.
            return false;
        }

    } // end of class ListSpecTableModel


    //================================ SpecListTableRenderer Class ======================================

    /**
     * <p>SpecListTableRenderer class.</p>
     */
    class SpecListTableRenderer extends DefaultTableCellRenderer {

        Color defaultBackground;

        SpecListTableRenderer(Color background) {
            this.defaultBackground = background;
        }

        /** {@inheritDoc} */
        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
            JComponent c = (JComponent) super.getTableCellRendererComponent
                    (table, value, isSelected, hasFocus, row, column);

            // Numeric columns are right-aligned and string columns left-aligned.
            if (c instanceof JTextField) {
                ((JTextField) c).setHorizontalAlignment(columnTypes[table.convertColumnIndexToModel(column)] == ColumnType.STRING ? JTextField.LEFT : JTextField
                        .RIGHT);
            } else if (c instanceof JLabel) {
                ((JLabel) c).setHorizontalAlignment(columnTypes[table.convertColumnIndexToModel(column)] == ColumnType.STRING ? JLabel.LEFT : JLabel.RIGHT);
            }

            // Convert before looking up the item, because the table's row is counted after sorting
            // and filtering.
            row = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);  // convert row from a table row to a model row
            ListItem listItem = listSpecComponent.getValues().elementAt(row);

            Color foreGroundColor;
            // For the text color, disabled takes precedence over read-only.
            if (!listItem.enabled) {
                foreGroundColor = CyflexLib.getDisabledColor();
            } else {
                foreGroundColor = listItem.isReadonly() ? readonlyColor : Color.black;
            }
            c.setForeground(foreGroundColor);

            if (column == 0) {
                c.setToolTipText(listItem.isModified() ? "Record has been modified." : "Record is unmodified.");
            } else {
                c.setToolTipText(null);
            }

            // An invalid record colors only column 0 red, and that wins over the selection color.
            if (!listItem.isValid() && column == 0) {
                c.setBackground(Color.red);
            } else if (isSelected) {
                // A disabled table means a record is being created or edited, so the selected row
                // shows yellow.
                if (!table.isEnabled())
                    c.setBackground(CyflexLib.getYellow());
                else
                    c.setBackground(table.getSelectionBackground());
            } else {
                // The renderer component is reused for every cell, so the background must be reset
                // each time.
                c.setBackground(defaultBackground);
            }

            c.setOpaque(true);  // for changing the background color to work
            return c;
        }
    } // end of SpecListTableRenderer

    //========================== end of inner classes ====================================================
}
