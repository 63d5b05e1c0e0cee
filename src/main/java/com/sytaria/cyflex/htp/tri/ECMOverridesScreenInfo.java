/*
 * Builds and drives an editing screen for ECM parameter overrides: a list of ECM channels, taken
 * from the configuration file named by a sibling "ECM Communications" node, sits beside a
 * two-column table of parameter name and value rows. Rows enter the table through the assign
 * button, a transfer handler shared by the list and the table, or a text file, and leave it
 * through the delete and remove-all buttons. tableValues is the one store the table model reads
 * and writes; populate fills it from an ECMOverridesDataSet and getData copies it back in row
 * order. setMediator must run first, since it builds every widget and the row store.
 */
package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cvsci.ChannelTransferHandler;
import com.sytaria.cvsci.ECMChannelList;
import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;

public class ECMOverridesScreenInfo extends ScreenInfo {
    private JButton assignButton;
    private JButton deleteButton;
    private JButton clearButton;
    private JButton removeButton;
    private JButton readButton;
    private JComponent component;
    /**
     * Holds the channel definitions the list shows; setupChannels replaces its channels on each
     * populate.
     */
    private com.sytaria.cvsci.ECMData ecmData;
    private ECMChannelList channelList;
    /**
     * One String[2] per override, name then value, in display order; the table model shows one
     * extra blank row after these.
     */
    private Vector<String[]> tableValues;
    private ECMTableModel ecmTableModel;
    private JTable ecmTable;
    /**
     * Shared by the value-column editor and setEnabled, so disabling the screen also disables an
     * open edit.
     */
    private JTextField editorField = new JTextField(15);
    /**
     * Row last handed to the value editor, read by the input verifier to find which parameter is
     * being checked.
     */
    private int editRow;

    public ECMOverridesScreenInfo() {
        ecmData = new com.sytaria.cvsci.ECMData();
    }

    @Override
    public void setMediator(Mediator med) {
        super.setMediator(med);
        channelList = new ECMChannelList(ecmData, null, true, false);
        // Must follow super.setMediator, and builds the widgets that getComponent, populate and
        // setEnabled use; generateComponent creates channelList again, this time with the transfer
        // handler.
        component = generateComponent();
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    /**
     * Only the first sibling whose base type is "ECM Communications" is consulted: with a data set
     * and a non-empty ConfigurationFilename, its channels come from the mediator's ECM file data
     * manager; in every other case, including no such sibling, the channel array is set empty.
     */
    static void setupChannels(DataNode dsn, com.sytaria.cvsci.ECMData ecmData, Mediator med) {
        Node p = (Node) dsn.getParent();
        Node[] list = p.getChildren();
        for (Node node : list) {
            if (!node.getBaseType().equals("ECM Communications")) {
                continue;
            }
            DataSet xds = ((DataNode) node).getDataSet();
            if (xds == null) {
                break;
            }
            String fn = xds.getValue("ConfigurationFilename");
            if (fn != null && !fn.isEmpty()) {
                ecmData.setECMChannels(med.getEcmFileDataManager().getECMFileData(fn));
                return;
            }
            break;
        }
        ecmData.setECMChannels(new ChannelInfo[0]);
    }

    @Override
    public void populate(DataNode dsn) {
        DataSet ds = dsn.getDataSet();
        setupChannels(dsn, ecmData, mediator);
        channelList.updateECMChannelList(ecmData);
        // With no data set the table is emptied down to its blank row.
        if (ds == null) {
            tableValues.clear();
            ecmTableModel.fireTableDataChanged();
            return;
        }
        assert ds instanceof ECMOverridesDataSet;
        tableValues.clear();
        ECMOverridesDataSet ds1 = (ECMOverridesDataSet) ds;
        // Each override becomes a new row, so the table order follows the data set's list order.
        for (ECMOverridesDataSet.OverRide or: ds1.getOverrides()) {
            String[] s = new String[2];
            tableValues.add(s);
            s[0] = or.getName();
            s[1] = or.getValue();
        }
        component.revalidate();
        component.repaint();
    }

    @Override
    public void setEnabled(boolean arg) {
        if (! arg) {
            System.err.println("ECMOverrides: disabled");
        }
        ecmTable.setEnabled(arg);
        editorField.setEnabled(arg);
        readButton.setEnabled(arg);
        removeButton.setEnabled(arg);
        clearButton.setEnabled(arg);
        deleteButton.setEnabled(arg);
        assignButton.setEnabled(arg);
        channelList.setEnabled(arg);
    }

    @Override
    public String validate() {
        return null;
    }

    @Override
    public DataSet getData(DataSet ds, String currentPath) {
        // Finish any open cell edit first, so a value still being typed is in tableValues before
        // it is copied.
        checkTableState();
        ECMOverridesDataSet ds1 = ds == null ?
                                      new ECMOverridesDataSet(mediator, this)
                                    : (ECMOverridesDataSet) ds;
        // The overrides list is rebuilt from scratch, so rows deleted in the table also disappear
        // from a reused data set.
        ds1.getOverrides().clear();
        for (String[] s: tableValues) {
            ECMOverridesDataSet.OverRide or = new ECMOverridesDataSet.OverRide(s[0], s[1]);
            ds1.getOverrides().add(or);
        }
        return ds1;
    }

    @Override
    public DataSet createDataSet(Element el) {
        if (el == null) {
            return null;
        }
        ECMOverridesDataSet dset = new ECMOverridesDataSet(mediator, this);
        // Only the exact attribute text "true" marks the set valid; a missing attribute reads as
        // an empty string and gives false.
        dset.setValid(el.getAttribute("valid").equals("true"));
        dset.readData(el);
        return dset;
    }

    @Override
    public void outputXML(DataSet ds, PrintWriter pw) {
        ECMOverridesDataSet dset = (ECMOverridesDataSet) ds;
        dset.writeData(pw);
    }

    /**
     * Lays out the list, the assign button and the table in one row, with delete under the table
     * and the clear, remove-all and read buttons below; it also creates tableValues and the table
     * model, which populate needs.
     */
    private JComponent generateComponent() {
        Box rBox = Box.createVerticalBox();
        tableValues = new Vector<String[]>(0);
        ChannelTransferHandler tHndlr = new ChannelTransferHandler(this);
        // (Channel list) <ButtonBox> (right side)
        Box hBox = Box.createHorizontalBox();
        channelList = new ECMChannelList(ecmData, tHndlr, true, false);
        hBox.add(new JScrollPane(channelList));
        hBox.add(Box.createHorizontalStrut(10));
        Box vBox = Box.createVerticalBox();
        vBox.add(Box.createVerticalGlue());
        assignButton = new JButton("->");
        assignButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                assignAction();
            }
        });
        vBox.add(assignButton);
        vBox.add(Box.createVerticalGlue());
        hBox.add(vBox);
        hBox.add(Box.createHorizontalStrut(10));
        // Table
        vBox = Box.createVerticalBox();
        vBox.add(new JLabel("Overrides Data"));
        ecmTableModel = new ECMTableModel();
        ecmTable = new JTable(ecmTableModel);
        ecmTable.setRowSelectionAllowed(true);
        ecmTable.setColumnSelectionAllowed(true);
        ecmTable.getColumnModel().getColumn(1).setCellEditor(
            new OverrideValueEditor(editorField));
        // Same transfer handler as the channel list, so transfers between the two go through one
        // object.
        ecmTable.setTransferHandler(tHndlr);
        vBox.add(new JScrollPane(ecmTable));
        // bottom of table
        Box bBox = Box.createHorizontalBox();
        bBox.add(Box.createHorizontalGlue());
        deleteButton = new JButton("Delete Selections");
        deleteButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                deleteAction();
            }
        });
        bBox.add(deleteButton);
        bBox.add(Box.createHorizontalGlue());
        vBox.add(bBox);
        hBox.add(vBox);
        rBox.add(hBox);
        rBox.add(Box.createVerticalStrut(15));
        hBox = Box.createHorizontalBox();
        hBox.add(Box.createHorizontalGlue());
        clearButton = new JButton("Clear Selections");
        clearButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                clearAction();
            }
        });
        hBox.add(clearButton);
        hBox.add(Box.createHorizontalStrut(20));
        removeButton = new JButton("Remove All Overrides");
        removeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                removeAction();
            }
        });
        hBox.add(removeButton);
        hBox.add(Box.createHorizontalStrut(20));
        readButton = new JButton("Read From File");
        readButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                readAction();
            }
        });
        hBox.add(readButton);
        hBox.add(Box.createHorizontalGlue());
        rBox.add(hBox);
        return rBox;
    }

    /**
     * With no table row selected, the index is rowCount - 1, which equals tableValues.size(): with
     * 3 overrides it is 3, so new rows append just before the blank row.
     */
    void assignAction() {
        int i = ecmTable.getSelectedRow();
        if (i < 0) {
            i = ecmTableModel.getRowCount() - 1;
        }
        assignCommon(i);
        channelList.clearSelection();
    }

    /**
     * Only rows are dropped; the channel list and its selection stay as they are.
     */
    private void removeAction() {
        tableValues.clear();
        ecmTableModel.fireTableDataChanged();
    }

    /**
     * Replaces all rows with those read from a file the user picks; each line that is neither
     * blank nor starting with # must split into exactly a name and a value.
     */
    private void readAction() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select File");
        int status = chooser.showOpenDialog(CVSCILib.getFrame());
        if (status != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        channelList.getECMChannels();
        StringBuilder errors = new StringBuilder(20);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // Rows are cleared only after the file opens, so a cancelled dialog or an unopenable
            // file keeps the table; a read error midway leaves the rows read so far.
            tableValues.clear();
            String line = br.readLine();
            while (line != null) {
                line = line.trim();
                if ( !(line.equals("") || line.startsWith("#")) ) {
                    // Splits on runs of two or more spaces: "IDLE_SPEED  750" gives two strings,
                    // while "IDLE_SPEED 750" with one space stays a single string and is reported.
                    String[] values = line.trim().split("  +");
                    if (values.length != 2) {
                        errors.append("An input line: '" + line + "'\n" +
                                      "   should only have 2 strings on it:\n" +
                                      "   parameter name and parameter value.\n");
                    } else
                    if (channelList.isECMParameterValid(values[0])) {
                        // Uniqueness is checked against rows already read from this file, since
                        // the table was cleared above.
                        if (isOverrideParameterUnique(values[0])) {
                            tableValues.addElement(values);
                        } else {
                            errors.append(
                                "An input line: " + line + "\n" +
                                "   contains a parameter: " + values[0] + "\n" +
                                "   which is already being overridden.\n");
                            }
                    } else {
                        errors.append(
                            "ECM parameter not in config file: " +
                                values[0] + "\n" +
                            "   Not added.\n");
                    }
                }
                line = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            CVSCILib.showErrorMessage("I/O Error On File",
                "An I/O Error occurred while processing.\n" + e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // Rejected lines do not stop the read; all problems are shown together once the table is
        // refreshed.
        ecmTableModel.fireTableDataChanged();
        if (errors.length() > 0) {
            CVSCILib.showAccumulatedMessages(errors.toString());
        }
    }

    private void deleteAction() {
        int[] ia = ecmTable.getSelectedRows();
        if (ia.length == 0) {
            CVSCILib.showErrorMessage("No Selections",
                "Please select rows from\nthe overrides table and try again.");
            return;
        }
        // Removing from the highest index down keeps the lower selected indices valid: selections
        // 1 and 3 remove row 3, then row 1.
        for (int i=ia.length-1; i>=0; i--) {
            // the trailing blank row has no entry in tableValues
            if (ia[i] < tableValues.size()) {
                tableValues.remove(ia[i]);
            }
        }
        ecmTableModel.fireTableDataChanged();
    }

    /**
     * Adds one row with an empty value for each selected channel, named by its otherName; a
     * negative index appends, otherwise each row is inserted at index i, so several selections
     * land in reverse order: A then B at i = 2 leaves B at 2 and A at 3. Names already overridden
     * are skipped and reported together.
     */
    protected void assignCommon(int i) {
        Object[] ia = channelList.getSelectedValues();
        if (ia.length == 0) {
            CVSCILib.showErrorMessage("No Selections",
                "Please select ECM parameters from\nthe parameters list and try again.");
            return;
        }
        StringBuilder errors = new StringBuilder(40);
        for (int j=0; j < ia.length; j++) {
            String[] s = new String[2];
            ChannelInfo ci = (ChannelInfo) ia[j];
            s[0] = ci.getOtherName();
            if (isOverrideParameterUnique(s[0])) {
                s[1] = "";
                if (i < 0) {
                    tableValues.addElement(s);
                } else {
                    tableValues.add(i, s);
                }
            } else {
                errors.append(
                        "Inserting a parameter: " + s[0] + "\n" +
                        "   which is already being overridden.\n");
            }
        }
        ecmTableModel.fireTableDataChanged();
        if (errors.length() > 0) {
            CVSCILib.showAccumulatedMessages(errors.toString());
        }
        channelList.clearSelection();
    }

    /**
     * editCellAt makes the table stop the current editor, which stores its value through
     * setValueAt; column 0 is not editable, so no new edit starts.
     */
    void checkTableState() {
        if (ecmTable.isEditing()) {
            int i = ecmTable.getSelectedRow();
            ecmTable.editCellAt(i, 0);
        }
    }

    /**
     * Lists the name of each row whose value is blank after trimming, one line per row; an empty
     * string means none is blank.
     */
    String checkForBlanks(Vector<String[]> vc) {
        StringBuilder sb = new StringBuilder();
        for (String[] s: vc) {
            if (s[1].trim().equals("")) {
                sb.append(" data, column "); sb.append(s[0]);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    private void clearAction() {
        channelList.clearSelection();
        ecmTable.clearSelection();
    }

    /**
     * Presents tableValues plus one trailing blank row; only the value cells of real rows are
     * editable, and writes to the blank row are ignored.
     */
    class ECMTableModel extends AbstractTableModel {
        public int getColumnCount() {return 2;}

        public int getRowCount() {
            // The +1 is the blank row, so the count is at least 1 even with no overrides.
            return tableValues.size() + 1;
        }

        public String getColumnName(int i) {
            if (i == 0) {
                return "ECM Parameter";
            } else
            if (i == 1) {
                return "Parameter Value";
            } else {
                return null;
            }
        }

        public Object getValueAt(int i, int j) {
            if (i < tableValues.size()) {
                String[] s = tableValues.elementAt(i);
                return s[j];
            } else
            if (i == tableValues.size()) {
                if (j == 0) {
                    return " ";
                } else {
                    return "";
                }
            }
            // Rows past the blank one have no value.
            return null;
        }

        public boolean isCellEditable(int i, int j) {
            if (i >= tableValues.size()) {
                return false;
            }
            if (j == 1) {
                return true;
            }
            return false;
        }

        public void setValueAt(Object s, int i, int j) {
            if (i < tableValues.size()) {
                String[] sa = tableValues.elementAt(i);
                sa[j] = (String) s;
            }
        }
    }

    /**
     * Exact, case-sensitive match on the name column, scanning every row.
     */
    boolean isOverrideParameterUnique(String parameter) {
        for (String[] s: tableValues) {
            if (parameter.equals(s[0])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A row index at or beyond the channel count is accepted unchecked. Otherwise the channel
     * whose otherName matches the row's parameter is used; a parameter matching no channel is
     * accepted unchecked.
     */
    private class OverrideInputVerifier extends InputVerifier {
        /**
         * Returning false keeps focus in the editor field until an acceptable value is entered.
         */
        @Override
        public boolean verify(JComponent input) {
            if (editRow >= channelList.getECMChannels().length) {
                return true;
            }
            String parameter = (String) ecmTable.getModel().getValueAt(editRow, 0);
            ChannelInfo[] chans = channelList.getECMChannels();
            ChannelInfo ci = null;
            for (int i=0; i<chans.length; i++) {
                if (chans[i].otherName.equals(parameter)) {
                    ci = chans[i];
                    break;
                }
            }
            if (ci == null) {
                return true;
            }
            // The channel decides whether the raw text is within its limits; its minimum and
            // maximum appear in the message.
            boolean result = ci.isInLimit(editorField.getText());
            if (!result) {
                CyflexLib.showMessage("Value Out Of Range",
                        "The entered value is out of range:\n" +
                        ci.minimum + " to " + ci.maximum);
            }
            return result;
        }
    }

    /**
     * Edits the value column with the shared editorField, starting on a single click and checking
     * input through the verifier.
     */
    private class OverrideValueEditor extends DefaultCellEditor {
        private JTextField tf;

        public OverrideValueEditor(JTextField jtf) {
            super(jtf);
            tf = jtf;
            tf.setInputVerifier(new OverrideInputVerifier());
            setClickCountToStart(1);
        }

        public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {

            // Record the row before the verifier can run, since the verifier reads it to find the
            // parameter.
            editRow = row;
            tf.setText((String)value);
            return tf;
        }
    }

}
