/*
 * Shows the variables of a VariableList in a sortable table that can be filtered by search text
 * and by column, with optional drag-out, double-click callback and extra component. Builder
 * collects the options and calls the private constructor, which takes the table model from the
 * list and has createPanel build the widgets. The row data passes through a chain of models:
 * variableTableModel, then an optional type and units filter from createTableModel, then the
 * quick-filter display model, then the SortableTable. The selection getters map view rows back
 * through that chain and read the variable name from column 0. createPanel registers a listener
 * with Variables that refreshes the model, and dispose removes it.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.IterableTransferHandler;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.VariableInfo;
import com.sytaria.cyflex.utilities.VariableList;
import com.sytaria.cyflex.utilities.VariableTableModel;
import com.sytaria.cyflex.utilities.Variables;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Dialog showing a filterable table of variables.
 * 
 */
@SuppressWarnings("serial")
public class VariableTableDialog extends JDialog
{
  /**
   * Taken from variableList in the constructor; every selection getter reads column 0 of this
   * model after mapping the view row back to it.
   */
  private VariableTableModel variableTableModel;
  /**
   * Semicolon-separated filter spec parsed by createTableModel; null or blank means no type or
   * units filtering.
   */
  private String subtype = null;
  /**
   * Written by createTableModel and read later, each time a row is compared, by the units-column
   * filter.
   */
  private String unitsType;
  /**
   * Type names kept by the type-column filter; a row passes only if its type equals one of them.
   */
  private String[] typeFilter;
  private ActionListener doubleClickListener;
  private VariableList variableList;

  public VariableTableModel getVariableTableModel()
  {
    return variableTableModel;
  }

  /**
   * Use VariableList when not using Variables.
   * 
   * @param variableList
   */
  public void setVariableList(VariableList variableList)
  {
    this.variableList = variableList;
  }

  /** Table of variables. */
  private SortableTable table;

  /** Quick filter field for the label column. */
  private QuickTableFilterField filterField;

  /**
   * Built in createPanel; the Show all button clears its column filters.
   */
  private AutoFilterTableHeader autoFilterTableHeader;

  private JButton showAllButton;

  /**
   * 
   * @param frame
   * @param title
   * @param modal
   * @param component
   * @param visibleRows
   * @param dragable
   * @param singleSelection
   * @param doubleClickListener
   * @param subtype
   * @param variableList
   */
  private VariableTableDialog(JFrame frame, String title, boolean modal, Component component, int visibleRows,
      boolean dragable, boolean singleSelection, ActionListener doubleClickListener, String subtype,
      VariableList variableList)
  {
    // variableList must be non-null here because its table model is fetched at once; Builder
    // supplies Variables.getVariableList() unless told otherwise.
    super(frame, title, modal);
    // Closing the window disposes it, and dispose drops the variables change listener.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.subtype = subtype;
    this.variableList = variableList;
    // Must be set before createPanel, since createTableModel wraps this model.
    variableTableModel = variableList.getTableModel();

    // createPanel also assigns table and filterField as side effects, so the mouse listener and
    // focus request below depend on this order.
    panel = createPanel(visibleRows, dragable, singleSelection);
    add(panel);

    // Set table listener to call back with value of selection.
    this.doubleClickListener = doubleClickListener;
    if (doubleClickListener != null) {
      // Every mouse press is passed on; doubleClick itself picks out left double-clicks.
      table.addMouseListener(new MouseAdapter()
      {
        @Override
        public void mousePressed(MouseEvent e)
        {
          doubleClick(e);
        }
      });
    }

    // The extra component is appended to the panel below the scroll pane.
    if (component != null) {
      panel.add(component);
    }
    // Sizes the dialog from the preferred viewport height set in createPanel.
    pack();

    // Must invoke after the dialog is created
    if (filterField != null) {
      filterField.getTextField().requestFocusInWindow();
    }

  }

  private void doubleClick(MouseEvent e)
  {
    // A single left click or a right double-click is ignored; a left double-click fires the
    // listener once, with the table as the event source.
    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
      doubleClickListener.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "Double-click"));
    }
  }

  public String getSelection()
  {
    int selectedRow = table.getSelectedRow();
    if (selectedRow < 0) {
      return null;
    } else {
      // selectedRow is a view index in the sorted and filtered table; getActualRowAt unwinds the
      // wrapping models to the matching row of variableTableModel.
      return (String) variableTableModel.getValueAt(TableModelWrapperUtils.getActualRowAt(table.getModel(), selectedRow), 0);
    }
  }

  public VariableInfo getSelectedVariable()
  {
    int selectedRow = table.getSelectedRow();
    if (selectedRow < 0) {
      return null;
    } else {
      String variableName = (String) variableTableModel.getValueAt(TableModelWrapperUtils.getActualRowAt(table.getModel(), selectedRow), 0);
      // Returns whatever the list reports for that name, which may be null.
      return variableList.getVariableInfo(variableName);
    }
  }

  /**
   * Return an array of the selections, can be null.
   * 
   * @return String
   */
  public String[] getSelections()
  {
    int[] selectedRows = table.getSelectedRows();
    // With nothing selected the result is null, not an empty array.
    if (selectedRows == null || selectedRows.length == 0) {
      return null;
    } else {
      String[] selections = new String[selectedRows.length];
      for (int i = 0; i < selectedRows.length; i++) {
        // Each selected view row is mapped back separately, so the order follows getSelectedRows,
        // not the order of the underlying model.
        selections[i] = (String) variableTableModel.getValueAt(TableModelWrapperUtils.getActualRowAt(table.getModel(),
            selectedRows[i]), 0);
      }
      return selections;
    }
  }

  /**
   * Return an array of the selections, can be null.
   * 
   * @return VariableInfo
   */
  public VariableInfo[] getSelectedVariables()
  {
    int[] selectedRows = table.getSelectedRows();
    if (selectedRows == null || selectedRows.length == 0) {
      return null;
    } else {
      VariableInfo[] selections = new VariableInfo[selectedRows.length];
      for (int i = 0; i < selectedRows.length; i++) {
        // Same mapping as getSelections, then each name is looked up in variableList.
        String variableName = (String) variableTableModel.getValueAt(TableModelWrapperUtils.getActualRowAt(table.getModel(),
            selectedRows[i]), 0);
        selections[i] = variableList.getVariableInfo(variableName);
      }
      return selections;
    }
  }

  public JTable getTable()
  {
    return table;
  }

  private JPanel panel;

  public JPanel getPanel()
  {
    return panel;
  }

  /** Default number of rows show on startup. This can be overridden by passed in value. */
  public static int DEFAULT_VISIBLE_ROWS = 20;

  /** Registered by createPanel, removed again by dispose. */
  private Variables.VariablesChangedListener variablesChangedListener;

  @Override
  public void dispose()
  {
    // Removes the listener that createPanel registered; without this the static registry in
    // Variables would keep this dialog reachable and keep refreshing its model.
    Variables.removeVariablesChangedListener(variablesChangedListener);
    super.dispose();
  }

  private void tableVariablesChanged()
  {
    // Handing the same list to the model again makes it reload after a global variables change.
    variableTableModel.setVariableList(variableList);
  }

  private JPanel createPanel(int visibleRows, boolean dragable, boolean singleSelection)
  {
    // A new listener is registered for each dialog built, so every instance needs dispose to
    // remove it.
    Variables.addVariablesChangedListener(variablesChangedListener = new Variables.VariablesChangedListener()
    {
      public void variablesChanged(Variables.VariablesChangedEvent e)
      {
        tableVariablesChanged();
      }
    });

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // Button bar - filter and search
    Box smallBox = Box.createHorizontalBox();
    panel.add(smallBox);
    // The quick filter searches only column 0, over either the raw model or the type and units
    // filtered model.
    filterField = new QuickTableFilterField(createTableModel(), new int[] { 0 });
    filterField.setHintText("Type here to search labels");
    CyflexLib.setFixedHeight(filterField);
    smallBox.add(filterField);
    smallBox.add(Box.createHorizontalStrut(5));
    showAllButton = new JButton("Show all");
    smallBox.add(showAllButton);
    showAllButton.setToolTipText("Clear all filtered columns.");
    showAllButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Clears only the header's column filters, then refreshes the header's filterable model so
        // the hidden rows reappear.
        autoFilterTableHeader.clearFilters();
        autoFilterTableHeader.getFilterableTableModel().refresh();
      }
    });
    // The table shows the quick filter's output, so typed searches, header filters and sorting
    // stack on top of each other.
    table = new SortableTable(filterField.getDisplayTableModel());

    autoFilterTableHeader = new AutoFilterTableHeader(table)
    {
      @Override
      protected IFilterableTableModel createFilterableTableModel(TableModel model)
      {
        return new FilterableTableModel(model)
        {
          /**
           * Make the label column not filterable.
           * 
           * @see com.jidesoft.grid.FilterableTableModel#isColumnAutoFilterable(int)
           */
          @Override
          public boolean isColumnAutoFilterable(int column)
          {
            // Column 0 gets no auto-filter drop-down because the quick filter field already covers
            // it.
            return (column != 0);
          }
        };
      }
    };
    autoFilterTableHeader.setAutoFilterEnabled(true);

    table.setTableHeader(autoFilterTableHeader);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    // Otherwise the table keeps its default selection mode, which allows several rows, as
    // getSelections expects.
    if (singleSelection) {
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    if (dragable) {
      table.setDragEnabled(true);
      // Dragging exports the selected VariableInfo objects through VariableInfoTransferHandler.
      table.setTransferHandler(new VariableInfoTransferHandler());
    }

    // Set the size.
    Dimension preferredSize = table.getPreferredSize();
    // Viewport height is rows times the table's row height, e.g. 20 rows of 16 px give 320 px.
    preferredSize.height = visibleRows * table.getRowHeight();
    table.setPreferredScrollableViewportSize(preferredSize);

    // Add scroll pane with table to the panel.
    panel.add(new JScrollPane(table));
    return panel;
  }

  public static final DataFlavor flavor = new DataFlavor(String[].class, "StringArray");

  /**
   * Create the table model, filtered by type and units type when the subtype asks for it.
   * 
   * @return table model
   */
  private TableModel createTableModel()
  {
    // A null or blank subtype means the raw model is shown unfiltered.
    if (subtype == null || subtype.trim().equals("")) {
      return variableTableModel;
    }
    // For example "real;unitsType:pressure" gives the pieces "real" and "unitsType:pressure", so
    // typeList holds Real and unitsType is pressure.
    String[] subtypes = subtype.split(";");

    Vector<String> typeList = new Vector<String>(4);

    // Optionally restrict units to a certain type
    String units = null;
    unitsType = null;

    for (String subtype : subtypes) {
      // Keys and values may be joined by ':' or '='; unrecognised keys are skipped, and a key with
      // no value gives null.
      String[] tokens = subtype.split(":|=");

      if (tokens[0].equals("integer")) {
        typeList.addElement("Integer");
      } else if (tokens[0].equals("real")) {
        typeList.addElement("Real");
      } else if (tokens[0].equals("logical")) {
        typeList.addElement("Logical");
      } else if (tokens[0].equals("string")) {
        typeList.addElement("String");
      } else if (tokens[0].equals("units")) {
        units = (tokens.length > 1 ? tokens[1] : null);
      } else if (tokens[0].equals("unitsType")) {
        unitsType = (tokens.length > 1 ? tokens[1] : null);
      }
    }

    // If units was found, override units type.
    if (units != null) {
      // A units entry wins over an explicit unitsType, but only if it converts to a non-null type.
      String type = Units.unitsToUnitsType(units);
      if (type != null) {
        unitsType = type;
      }
    }

    // If no piece matched a known key, no filter model is created.
    if (typeList.size() == 0 && unitsType == null) {
      return variableTableModel;
    }

    FilterableTableModel filterableTableModel = new FilterableTableModel(variableTableModel);

    if (typeList.size() > 0) {
      typeFilter = typeList.toArray(new String[0]);
      // Column 3 holds the type name; a filter returns true to hide a row, so null types are
      // hidden and only listed types stay.
      filterableTableModel.addFilter(3, new AbstractFilter()
      {
        public boolean isValueFiltered(Object value)
        {
          if (value == null) {
            return true;
          }
          String type = (String) value;
          for (int i = 0; i < typeFilter.length; i++) {
            if (type.equals(typeFilter[i])) {
              return false;
            }
          }
          return true;
        }
      });
    }
    if (unitsType != null) {
      // Column 2 must equal unitsType exactly, with case counting; null units are hidden.
      filterableTableModel.addFilter(2, new AbstractFilter()
      {
        public boolean isValueFiltered(Object value)
        {
          if (value == null) {
            return true;
          }

          String units = (String) value;
          return !units.equals(unitsType);
        }
      });
    }
    filterableTableModel.setFiltersApplied(true);
    return filterableTableModel;
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Enables or disables the table, quick filter field and Show all button; the dialog's own
    // enabled state is left as it is.
    table.setEnabled(enabled);
    filterField.setEnabled(enabled);
    showAllButton.setEnabled(enabled);
  }

  /**
   * Export-only handler: it returns the selected VariableInfo objects as a list, or null when none
   * are selected, and its import and cleanup bodies are empty.
   */
  class VariableInfoTransferHandler extends IterableTransferHandler
  {
    @Override
    public Iterable exportIterable(JComponent c)
    {
      VariableInfo[] selections = getSelectedVariables();
      if (selections == null || selections.length == 0) {
        return null;
      } else {
        return Arrays.asList(selections);
      }
    }

    @Override
    protected void importIterable(JComponent c, Iterable iterable)
    {
    }

    @Override
    protected void cleanup(JComponent c, boolean remove)
    {
    }
  }

  /**
   * Defaults are 20 visible rows, modal, single selection, no dragging, no title text and no
   * frame.
   */
  public static class Builder
  {
    private int visibleRows = DEFAULT_VISIBLE_ROWS;
    private JFrame frame = null;
    private String title = "";
    private boolean modal = true;
    private Component component = null;
    private boolean dragable = false;
    private boolean singleSelection = true;
    private ActionListener doubleClickListener = null;
    private String subtype = null;
    /**
     * Read once, when the Builder is constructed, not when build is called.
     */
    private VariableList variableList = Variables.getVariableList();

    public Builder()
    {
    }

    public Builder setVisibleRows(int visibleRows)
    {
      this.visibleRows = visibleRows;
      return this;
    }

    public Builder setFrame(JFrame frame)
    {
      this.frame = frame;
      return this;
    }

    public Builder setTitle(String title)
    {
      this.title = title;
      return this;
    }

    public Builder setModal(boolean modal)
    {
      this.modal = modal;
      return this;
    }

    public Builder setComponent(Component component)
    {
      this.component = component;
      return this;
    }

    public Builder setDragable(boolean dragable)
    {
      this.dragable = dragable;
      return this;
    }

    public Builder setSingleSelection(boolean singleSelection)
    {
      this.singleSelection = singleSelection;
      return this;
    }

    public Builder setDoubleClickListener(ActionListener doubleClickListener)
    {
      this.doubleClickListener = doubleClickListener;
      return this;
    }

    public Builder setSubtype(String subtype)
    {
      this.subtype = subtype;
      return this;
    }

    /**
     * Use VariableList when not using Variables.
     * 
     * @param variableList
     * @return this builder
     */
    public Builder setVariableList(VariableList variableList)
    {
      this.variableList = variableList;
      return this;
    }

    public VariableTableDialog build()
    {
      // Each call creates a new dialog that registers its own variables listener, so each result
      // has to be disposed.
      return new VariableTableDialog(frame, title, modal, component, visibleRows, dragable, singleSelection, doubleClickListener,
          subtype, variableList);
    }
  }
}
