package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.gp_test.Keyword;
import com.sytaria.cyflex.gp_test.KeywordDefinition;
import com.sytaria.cyflex.gp_test.KeywordDialog;
import com.sytaria.cyflex.gp_test.KeywordElement;
import com.sytaria.cyflex.gp_test.gp_test;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.VariableGridDialogAdapter;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;
import com.sytaria.cyflex.utilities.XMLHelper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This is the definition that creates a Table suitable for docking into the
 * ListItemScreenInfo.
 *
 */
public class StabilityTable {

    /**
     * The row the dialog edits. The adapter's saveAction writes back into it, so editRow sets it
     * before showing the dialog.
     */
    private int editingRow;
    private JButton deleteButton, editButton;
    private JTable table;
    private ListSpecComponent specComponent;
    private Mediator mediator;
    private StabilityTableModel model;
    private VariableGridDialogAdapter vgda;

    /**
     * Sole constructor for this class
     *
     * @param mediator - a TRI mediator
     */
    public StabilityTable(Mediator mediator) {
        super();
        this.mediator = mediator;
        model = new StabilityTableModel(mediator);
        vgda = new VariableGridDialogAdapter("Warm Up Stability", null, null, mediator) {

            @Override
            protected void saveAction() {
                // The dialog value is stored into the chosen row, and only that row is redrawn.
                model.setListItem(editingRow, getValue());
                model.fireTableRowsUpdated(editingRow, editingRow);
            }

            @Override
            protected void generateVariableGrid() {
                // A throwaway gp_test KeywordDialog, with its own mediator and frame, is built
                // just to obtain the ListSpecComponent. specComponent is assigned only here, yet
                // validate, parseValues and getValue all use it.
                KeywordDefinition kDef = gp_test.getKeywordDefinitions().get("STABILITY_SPECS");
                Keyword keyword = new Keyword(kDef, null);
                com.sytaria.cyflex.gp_test.Mediator mediator = new com.sytaria.cyflex.gp_test.Mediator();
                mediator.setWindow(new CyflexWindow(new JFrame()));
                KeywordDialog d = new KeywordDialog(keyword, mediator, null);
                specComponent = d.getListSpecComponent();
                variableGrid = specComponent.getVariableGrid();
                // Each record is read and written under this tag, inside the Stability_Records
                // wrapper that parseValues adds.
                specComponent.setTag("Stability_Record");
                panel.add(variableGrid.getPanel());
            }
        };
        /* explicitly ensure the gp_test definitions have been read */
        gp_test.readDefinitions();
        // setFields reads tooltips from these definitions by column index, so their order must
        // match the model's column constants.
        vgda.setFieldDefinitions(gp_test.getKeywordDefinitions().get("STABILITY_SPECS").getMultipleElements().toArray(new KeywordElement[0]));
        model.setFields(vgda.getFieldDefinitions());
    }

    /**
     * Fetches the component, including buttons that edit and delete the
     * selected row.
     *
     * @return a Panel with a table, and buttons on the side.
     */
    public JComponent getComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        Box vBox = Box.createVerticalBox();
        vBox.add(Box.createVerticalGlue());
        // Each call creates new buttons and a new table. setEnabled acts on the latest ones and
        // needs this method to have run first.
        editButton = new JButton("Edit");
        vBox.add(editButton);
        editButton.setToolTipText("Display editor for the selected row");
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editRow();
            }
        });
        vBox.add(Box.createVerticalGlue());
        deleteButton = new JButton("Delete");
        vBox.add(deleteButton);
        deleteButton.setToolTipText("Delete the selected row");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        deleteAction();
                    }
                });
            }
        });
        vBox.add(Box.createVerticalGlue());
        table = model.constructTable();
        Dimension rowColCount = table.getPreferredSize();
        // The viewport is sized to five rows, e.g. 16-pixel rows give 80 pixels. The width comes
        // from the table's preferred width.
        rowColCount.height = table.getRowHeight(0) * 5;
        table.setPreferredScrollableViewportSize(rowColCount);
        panel.add(new JScrollPane(table));
        panel.add(Box.createHorizontalStrut(5));
        panel.add(vBox);
        return panel;
    }

    /**
     * The action performed by selecting the delete button.
     */
    private void deleteAction() {
        if (table.isEditing()) {
            /* stop editing a cell that's about to get deleted. */
            table.removeEditor();
        }
        // getSelectedRow returns -1 when nothing is selected.
        int r = table.getSelectedRow();
        if (r < 0) {
            CyflexLib.showMessage("No Row Selected", "Please select a row/column and try again");
        } else {
            // deleteRow shifts later rows up and appends a blank row, so the count stays at
            // MAX_ROWS.
            model.deleteRow(r);
        }
    }

    /**
     * The action performed by selecting the Edit button. If there is no
     * selection, and the table isn't full, it means that the next free one
     * should be implemented
     */
    private void editRow() {
        editingRow = table.getSelectedRow();
        // With no selection, the first row whose type is null, empty or "-" is used. This is the
        // same emptiness test as getLiveRecords.
        if (editingRow < 0) {
            String type = null;
            for (int i = 0; i < model.getRecords().size(); i++) {
                type = model.getRecords().get(i).inputValues[0];
                if (type == null || type.isEmpty() || type.equals("-")) {
                    editingRow = i;
                    break;
                }
            }
            if (editingRow < 0) {
                CyflexLib.showMessage("No Row Selected", "Please select a row/column and try again");
                return;
            }
        }
        /* ensure first that no values are 'null' */
        String[] inputs = model.getListItem(editingRow).inputValues;
        // The stored item is changed in place, so its null fields become empty strings in the
        // model too.
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] == null) {
                inputs[i] = "";
            }
        }
        vgda.setValue(model.getListItem(editingRow));
        vgda.pack();
        CyflexLib.positionDialog(vgda, mediator.getCenteringComponent());
        vgda.setVisible(true);
        ListItem li = vgda.getValue();
        inputs = li.inputValues;
        for (int i = 0; i < inputs.length; i++) {
            // Literal "null" strings returned by the dialog are cleared along with real nulls.
            if (inputs[i] == null || inputs[i].equals("null")) {
                inputs[i] = "";
            }
        }
        model.setListItem(editingRow, li);
    }

    /**
     * Takes an input (from getValue, or a previous save) and ensures that all
     * values are correct.
     *
     * @param value - the result taken from getValue, or from the saved reading.
     * @return the validation errors, or null if there are none.
     * @see #getValue()
     */
    String validate(String value) {
        Vector<ListItem> values = parseValues(value);
        if (values == null) {
            return "The data could not be read.";
        }
        // A null or blank value is reported as missing data rather than as valid.
        if (values.size() == 0) {
            return "No data entered yet.";
        }
        StringBuilder sb = new StringBuilder(200);
        for (ListItem li : values) {
            fullValidation(li, sb);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * Validates the ListItem and appends its label and any errors.
     *
     * @param listItem - the item to validate
     * @param sb - a running StringBuilder, which will be added to for each
     */
    private void fullValidation(ListItem listItem, StringBuilder sb) {
        Vector<String> errors = specComponent.fullValidation(listItem, false);
        if (errors != null && errors.size() != 0) {
            // Errors are grouped under the row's label (index 1), each indented three spaces.
            sb.append(listItem.inputValues[1]).append("\n");
            for (String s : errors) {
                sb.append("   ").append(s).append("\n");
            }
        }
    }

    /**
     * Accepts a raw String value, such as is returned from a save, or from
     * getValue, and parses it into a Vector.
     *
     * @param value - the resultant string from the getValue() or a previously
     * saved value
     * @return a Vector of ListItems
     * @see #getValue()
     */
    private Vector<ListItem> parseValues(String value) {
        // Blank input gives an empty vector; a parse failure gives null.
        if (value == null || value.trim().isEmpty()) {
            return new Vector<>(0);
        }
        XMLHelper helper = new XMLHelper();
        Document doc;
        InputSource is = new InputSource(new StringReader("<Stability_Records>"
                + (value.startsWith("<![CDATA[") ? value.substring(9, value.length() - 3) : value)
                + "</Stability_Records>"));
        doc = helper.getDocument(is, null);
        if (doc == null) {
            System.err.println("validate: Parse error");
            System.err.println(value);
            System.err.println(helper.getErrors());
            return null;
        } else {
            // Values are read into the shared specComponent and then taken back from it.
            specComponent.readFile(doc.getDocumentElement());
            return specComponent.getValues();
        }
    }

    /**
     * Takes an input (from a previous save) and re-populates the table,
     * filling the remaining rows with empty items.
     *
     * @param value a previously saved or default state.
     */
    public void setValue(String value) {
        Vector<ListItem> values = parseValues(value);
        if (values == null) {
            values = new Vector<>();
        }
        // Padding fills the list with blank items up to MAX_ROWS, e.g. 3 saved rows get 5 blanks,
        // because the model always reports 8 rows.
        for (int i = values.size(); i < StabilityTableModel.MAX_ROWS; i++) {
            values.add(new ListItem(StabilityTableModel.columnNames.length));
        }
        model.setRecords(values);
    }

    /**
     * Enables or disables the table, and buttons
     *
     * @param enabled - true enables the box, false disables it.
     */
    void setEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    /**
     * Takes the present data and returns it suitable for storing. This
     * uses <code>ListSpecComponent.writeXMLFile(PrintWriter)</code> to get the
     * XML representation.
     *
     * @return the resulting XML representation of the selected components.
     */
    String getValue() {
        StringWriter sw = new StringWriter();
        PrintWriter temp = new PrintWriter(sw);
        // Only live rows are written, so blank padding rows are never saved.
        specComponent.setValues(model.getLiveRecords());
        specComponent.writeXMLFile(temp);
        String tempString = sw.toString();
        // Empty output becomes ""; anything else is wrapped in CDATA, which parseValues strips
        // again.
        return tempString == null || tempString.length() == 0 ? ""
                : "<![CDATA[" + tempString + "]]>";
    }

    /**
     * Takes the given values and does final validation of a single row. It
     * does not do <i>matching</i> validation, but it does do all individual
     * validation.
     *
     * @return a String explaining the WARNING discrepancies. This method
     * provides an approach in which the data that fails validation may be
     * stored w/ a warning.
     */
    String validate(String type, String label, String units, String timeOut,
            String rate, String reference, String minRef) {
        ListItem li = new ListItem(StabilityTableModel.NUMBER_OF_FIELDS);
        li.inputValues[StabilityTableModel.TYPE] = type;
        li.inputValues[StabilityTableModel.LABEL] = label;
        li.inputValues[StabilityTableModel.TIME_OUT] = timeOut;
        li.inputValues[StabilityTableModel.RATE] = rate;
        // The tolerance is fixed at "1.0" for this check.
        li.inputValues[StabilityTableModel.TOLERANCE] = "1.0";
        li.inputValues[StabilityTableModel.REFERENCE] = reference;
        li.inputValues[StabilityTableModel.MINIMUM_REFERENCE] = minRef;
        StringBuilder sb = new StringBuilder(200);
        fullValidation(li, sb);
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * @return the values assigned to the table
     */
    public Vector<ListItem> getValues() {
        // These are the model's own ListItem objects, not copies.
        return model.getLiveRecords();
    }
}
