/*
 * Modal Swing dialog for finding and picking one test request. The constructor defines five search
 * fields and fills the site, facility type and user id drop-downs with distinct values from
 * testrequests.test_requests. search() shows the dialog and blocks until a handler disposes it.
 * The Search button turns the filled fields into a where clause plus bound parameters through
 * getQuery, then reloads testRequests, which RequestTableModel displays. The Select or Next
 * button, or a double-click, stores the chosen row in testRequest and closes the dialog. A
 * database error raised inside the Search handler is kept and rethrown from search() once the
 * dialog has closed.
 */
package com.sytaria.cyflex.htp.database;

import com.sytaria.cyflex.specfiles.DateField;
import com.sytaria.cyflex.specfiles.ExpandedListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TestRequestSearch {
  /**
   * Each constant is used at once as an index into fields, into the table columns (columnNames and
   * RequestTableModel) and into the ListItem inputValues read by getQuery, so these orders must
   * stay the same.
   */
  private static final int NAME = 0;
  private static final int SITE = 1;
  private static final int FACILITY_TYPE = 2;
  private static final int CREATION_DATE_TIME = 3;
  private static final int USER_ID = 4;

  private static final String[] columnNames = new String[] {"Test Request",
                                                            "Site",
                                                            "Facility Type",
                                                            "Creation",
                                                            "User Id",
  };

  /**
   * Only changes the first button's label: "Select" when true, "Next" when false.
   */
  private boolean requestSearch;

  private FieldDefinition[] fields;

  private JButton searchButton;
  private JDialog dialog;
  private JFrame frame;

  private VariableGrid vg;

  /**
   * Replaced, never modified in place, after each non-empty search. RequestTableModel and
   * selectedAction read this same list.
   */
  private List<TestRequest> testRequests;

  private LocalTableModel localTableModel;
  private SortableTable table;

  /**
   * The chosen request, or null after cancel or when nothing has been picked yet.
   */
  private TestRequest testRequest = null;

  /**
   * Event handlers cannot throw checked exceptions, so searchAction stores the exception here and
   * search() rethrows it once the modal dialog returns.
   */
  private SQLException sqlException = null;

  /**
   * Values for the "?" placeholders in the where clause from getQuery, in placeholder order.
   * getQuery clears the list on every call.
   */
  private List<String> queryParameters = new ArrayList<String>(3);

  /**
   * Runs three distinct-value queries through populateList, so constructing the dialog needs a
   * working connection and can throw SQLException.
   */
  public TestRequestSearch(JFrame frame,
                           boolean requestSearch) throws SQLException {
    this.requestSearch = requestSearch;
    this.frame = frame;

    testRequests = new ArrayList<TestRequest>(20);
    localTableModel = new RequestTableModel(columnNames);

    fields = new FieldDefinition[5];
    fields[NAME] = new FieldDefinition.Builder()
      .setLabel("Name pattern")
      .setSize(15)
      .setStyle(VariableGrid.TEXT)
      .setTooltip("Pattern for name searching - *, ? are wildcards")
      .build();
    fields[SITE] = new FieldDefinition.Builder()
      .setLabel("Site")
      .setSize(10)
      .setStyle(VariableGrid.FIELD)
      .setTooltip("Site to search")
      .setField(new ExpandedListField())
      .build();
    fields[FACILITY_TYPE] = new FieldDefinition.Builder()
      .setLabel("Facility type")
      .setSize(10)
      .setStyle(VariableGrid.FIELD)
      .setTooltip("Facility type to search for")
      .setField(new ExpandedListField())
      .build();
    fields[CREATION_DATE_TIME] = new FieldDefinition.Builder()
      .setLabel("Creation date after")
      .setSize(10)
      .setStyle(VariableGrid.FIELD)
      .setTooltip("Latest creation date to search for")
      .setField(new DateField())
      .build();
    fields[USER_ID] = new FieldDefinition.Builder()
      .setLabel("User id")
      .setSize(10)
      .setStyle(VariableGrid.FIELD)
      .setTooltip("User id to search for")
      .setField(new ExpandedListField())
      .build();

    // These casts rely on the SITE, FACILITY_TYPE and USER_ID fields having been built with an
    // ExpandedListField just above.
    populateList("site", (ExpandedListField)fields[SITE].field);
    populateList("facility_type", (ExpandedListField)fields[FACILITY_TYPE].field);
    populateList("user_id", (ExpandedListField)fields[USER_ID].field);
  }

  /**
   * testRequest is reset first so an earlier choice is not returned if the user cancels this time.
   */
  public void search(JComponent component) throws SQLException {
    testRequest = null;
    dialog = new JDialog(frame, "Test Request Select/Search", true);

    JPanel panel = new JPanel();
    dialog.add(panel);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    panel.add(createPanel());

    // Enter triggers Search. createPanel must run before this line because it is what creates
    // searchButton.
    dialog.getRootPane().setDefaultButton(searchButton);

    JButton firstButton = new JButton(requestSearch ? "Select" : "Next");
    firstButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectedAction();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){
        cancelAction();
      }
    });

    panel.add(CyflexLib.createSaveCancelBox(firstButton, cancelButton));

    dialog.pack();
    CyflexLib.positionDialog(dialog, component);
    // Blocks here while the dialog is modal. Control returns only after selectedAction,
    // cancelAction or a failed search disposes it.
    dialog.setVisible(true);

    if (sqlException != null) {
      throw sqlException;
    }
  }

  private void cancelAction() {
    testRequest = null;
    dialog.dispose();
  }

  /**
   * Also stores the chosen name as the preferred name, which createPanel uses to prefill the name
   * field the next time the dialog opens.
   */
  public TestRequest getRequest() {
    if (testRequest != null) {
      TRDBInterface.setPreferredTestRequestName(testRequest.getTestRequestName());
    }
    return testRequest;
  }

  /**
   * Disposing the dialog on failure releases the blocked setVisible call in search(), which then
   * rethrows the stored exception.
   */
  private void searchAction() {
    try {
      searchActionLocal();
    }
    catch (SQLException e) {
      sqlException = e;
      dialog.dispose();
    }
  }

  /**
   * Worked example: with only the site set to "X", the SQL is "select ... where site = ? order by
   * test_request_name" with one bound parameter "X".
   */
  private void searchActionLocal() throws SQLException {
    String query = getQuery();
    // null means getQuery has already told the user that no criteria were entered.
    if (query == null) {
      return;
    }

    StringBuilder sb = new StringBuilder(200);
    sb.append("select ")
      .append(TestRequest.getSelectList())
      .append(" from testrequests.test_requests test_requests ")
      .append(" where ")
      .append(query)
      .append(" order by test_request_name");

    PreparedStatement stmt = TestRequestLib.getConnection().prepareStatement(sb.toString());
    List<TestRequest> localTestRequests = new ArrayList<TestRequest>(20);
    try {
    // JDBC parameter indexes start at 1, hence i + 1. The order follows the placeholders that
    // getQuery appended.
    for (int i = 0; i < queryParameters.size(); i++) {
      stmt.setString(i + 1, queryParameters.get(i));
    }
    ResultSet rs = stmt.executeQuery();

    localTestRequests.clear();
    while (rs.next()) {
      TestRequest tr = new TestRequest();
      tr.populate(rs);
      localTestRequests.add(tr);
    }
    rs.close();
    } finally {
      stmt.close();
    }
    // An empty result shows a message and leaves the previous results in the table, because
    // testRequests is replaced only when rows were found.
    if (localTestRequests.size() == 0) {
      CyflexLib.showMessage("Nothing Location",
                            "Nothing was located for your search.", dialog);
      return;
    }

    testRequests = localTestRequests;
    // Tells the table to re-read getRowCount and getValueAt from the newly assigned list.
    localTableModel.fireTableDataChanged();
  }

  /**
   * Called only from the constructor, with fixed column names. The leading empty entry gives a
   * blank choice, and getQuery treats that as no filter on the column.
   */
  private void populateList(String columnName, ExpandedListField field) throws SQLException {
    Statement stmt = TestRequestLib.getConnection().createStatement();
    Vector<String> list = new Vector<String>(100);
    try {
    ResultSet rs = stmt.executeQuery("select distinct " + columnName + " " +
                                     "from testrequests.test_requests");
    list.add("");
    while (rs.next()) {
      list.add(rs.getString(1));
    }
    rs.close();
    } finally {
      stmt.close();
    }

    field.setListValues(list);
  }

  public JPanel createPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // The grid is rebuilt on every search() call but shares the same fields array, so the
    // DateField read in getQuery is the one shown.
    vg = new VariableGrid(fields, null);
    vg.setNoCommentsOrEnabling(true);
    panel.add(vg.getPanel());

    vg.setEnabled(true);

    // All five inputs start as empty strings, except the name, which starts with the remembered
    // preferred name.
    ListItem listItem = new ListItem(fields.length);
    for (int i=0; i<listItem.inputValues.length; i++) {
      listItem.inputValues[i] = "";
    }
    listItem.inputValues[0] = TRDBInterface.getPreferredTestRequestName();
    vg.setValue(listItem);

    panel.add(Box.createVerticalStrut(10));

    searchButton = new JButton("Search");
    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchAction();
      }
    });
    panel.add(CyflexLib.createCenteredComponent(searchButton));

    panel.add(Box.createVerticalStrut(20));

    table = new SortableTable(localTableModel);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);

    DefaultListSelectionModel dlsm = new DefaultListSelectionModel();
    dlsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setSelectionModel(dlsm);

    Dimension d = table.getPreferredScrollableViewportSize();
    d.setSize(d.getWidth(), 14.0 * 14.0);
    table.setPreferredScrollableViewportSize(d);

    // A double-click does the same as the Select/Next button.
    table.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() > 1) {
            selectedAction();
          }
        }
    });

    panel.add(new JScrollPane(table));

    panel.add(Box.createVerticalStrut(10));
    return panel;
  }

  /**
   * Rules: with no results it shows a message. With no row selected, it picks the only row when
   * exactly one result exists and otherwise asks for a selection.
   */
  private void selectedAction() {
    if (testRequests.size() == 0) {
      CyflexLib.showMessage("No Search Results",
                            "Please enter a search criteria and click\n'Search' before trying to proceed.",
                            dialog);
      return;
    }

    int selection = table.getSelectedRow();
    if (selection < 0) {
      if (testRequests.size() != 1) {
        CyflexLib.showMessage("No Selection", "Please select a test request\nrow and try again.",
                              dialog);
        return;
      }
      selection = 0;
    }
    // The selected index refers to the sorted view. getActualRowAt maps it back to the model row,
    // so sorting does not pick the wrong request from testRequests.
    selection = TableModelWrapperUtils.getActualRowAt(table.getModel(), selection);
    testRequest = testRequests.get(selection);

    TRDBInterface.setPreferredTestRequestName(testRequest.getTestRequestName());

    dialog.dispose();
  }

  /**
   * Returns null after a message when all five inputs are empty. Otherwise it returns clauses
   * joined by "and ", each ending with a space. Worked example: name "ab*" and user "u1" give the
   * lowered-name like clause, then "and user_id = ? ", and queryParameters holds ["u1"].
   */
  private String getQuery() {
    ListItem listItem = vg.getListItemValues();

    if (listItem.inputValues[0].equals("") && listItem.inputValues[1].equals("")
        && listItem.inputValues[2].equals("") && listItem.inputValues[3].equals("")
        && listItem.inputValues[4].equals("")) {
      CyflexLib.showMessage("No Selection Criteria", "Please enter at least one search\ncondition and try again.", dialog);
      return null;
    }

    StringBuilder sb = new StringBuilder(100);
    String and = "";
    queryParameters.clear();

    // site, facility type and user id are bound as statement parameters
    if (! listItem.inputValues[0].equals("")) {
      // Both sides are lower-cased, the column with lower() and the input with toLowerCase, so
      // name matching ignores case.
      sb.append("lower(test_Request_name) ")
        .append(TRDBInterface.createLikeClause(listItem.inputValues[0].toLowerCase()));
      and = "and ";
    }
    if (! listItem.inputValues[1].equals("")) {
      sb.append(and)
        .append("site = ? ");
      queryParameters.add(listItem.inputValues[1]);
      and = "and ";
    }
    if (! listItem.inputValues[2].equals("")) {
      sb.append(and)
        .append("facility_type = ? ");
      queryParameters.add(listItem.inputValues[2]);
      and = "and ";
    }
    if (! listItem.inputValues[3].equals("")) {
      // Uses the date parsed by the DateField rather than the raw input text, formatted as
      // month/day/two-digit year to match the 'mm/dd/yy' pattern given to to_date.
      Date date = ((DateField)fields[CREATION_DATE_TIME].field).getDate();
      SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
      sb.append(and)
        .append("creation_date_time > to_date('")
        .append(dateFormat.format(date))
        .append("', 'mm/dd/yy') ");
      and = "and ";
    }
    if (! listItem.inputValues[4].equals("")) {
      sb.append(and)
        .append("user_id = ? ");
      queryParameters.add(listItem.inputValues[4]);
      and = "and ";
    }

    return sb.toString();
  }

  public TestRequest getTestRequest() {
    return testRequest;
  }

  /**
   * Reads straight from the outer testRequests field, so assigning a new list and firing a data
   * change is enough to refresh the table.
   */
  private class RequestTableModel extends LocalTableModel {

    RequestTableModel(String[] columnNames) {
      super(columnNames);
    }

    public Class getColumnClass(int column) {
      // The creation column reports Date and all others String, which lets the table handle that
      // column as dates rather than text.
      return column == CREATION_DATE_TIME ? Date.class : String.class;
    }

    public int getRowCount() {
      return testRequests.size();
    }

    public Object getValueAt(int row, int column) {
      switch (column) {
      case NAME:
        return testRequests.get(row).getTestRequestName();
      case SITE:
        return testRequests.get(row).getSite();
      case FACILITY_TYPE:
        return testRequests.get(row).getFacilityType();
      case CREATION_DATE_TIME:
        return testRequests.get(row).getCreationDateTime();
      case USER_ID:
        return testRequests.get(row).getUserId();
      }

      // Returned for any column index outside 0 to 4.
      return "UNKNOWN";
    }
  }
}
