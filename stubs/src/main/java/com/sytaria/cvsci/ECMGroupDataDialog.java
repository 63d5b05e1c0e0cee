// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/** Edits one ECM group: name, collection method, sample rate and the table of its channels. */
public class ECMGroupDataDialog extends JPanel {
    static final String[] COLLECTION_METHODS = { "EDM", "PROPRIETARY_REQUEST" };
    private static final String[] COLUMNS = { "ECM Name", "CyFlex Variable", "Units", "Digits" };
    private ECMGroupData group;
    private ECMData ecmData;
    private final JTextField nameField = new JTextField(12);
    private final JComboBox<String> methodBox = new JComboBox<String>(COLLECTION_METHODS);
    private final JTextField rateField = new JTextField(6);
    private final ChannelsModel model = new ChannelsModel();
    private final JTable table = new JTable(model);

    public ECMGroupDataDialog(ECMGroupData group, ECMChannelSetupDialog setupDialog) {
        super(new BorderLayout());
        this.group = group;
        JPanel top = new JPanel(new GridLayout(3, 2, 4, 2));
        top.add(new JLabel("Group"));
        top.add(nameField);
        top.add(new JLabel("Collection Method"));
        top.add(methodBox);
        top.add(new JLabel("Sample Rate"));
        top.add(rateField);
        add(top, BorderLayout.NORTH);
        table.setPreferredScrollableViewportSize(new java.awt.Dimension(360, 150));
        add(new JScrollPane(table), BorderLayout.CENTER);
        if (setupDialog != null) {
            setupDialog.selectedChannelsTable = table;
        }
        setEnabled(false);
    }

    public void setECMData(ECMData ecmData) { this.ecmData = ecmData; }
    public ECMData getECMData() { return ecmData; }

    /** Starts editing the group. */
    public void edit(ECMGroupData g) {
        group = g;
        nameField.setText(g.getValue("Group"));
        String method = g.getValue("Collection Method");
        methodBox.setSelectedItem(method == null || method.isEmpty() ? COLLECTION_METHODS[0] : method);
        rateField.setText(g.getValue("Sample Rate"));
        model.fireTableDataChanged();
        setEnabled(true);
    }

    /** Stores the fields into the group being edited and returns it. */
    public ECMGroupData save() {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        group.setValue("Group", nameField.getText().trim());
        group.setValue("Collection Method", (String) methodBox.getSelectedItem());
        group.setValue("Sample Rate", rateField.getText().trim());
        return group;
    }

    /** Adds copies of the channels (ChannelInfo objects) to the group; each variable defaults to the ECM name. */
    public void insertChannels(Object[] channels) {
        for (Object o : channels) {
            ChannelInfo ci = new ChannelInfo((ChannelInfo) o);
            if (ci.getAssetVariable() == null)
                ci.setAssetVariable(ci.getOtherName());
            group.getChannels().add(ci);
        }
        model.fireTableDataChanged();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nameField.setEnabled(enabled);
        methodBox.setEnabled(enabled);
        rateField.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    private class ChannelsModel extends AbstractTableModel {
        public int getRowCount() { return group == null ? 0 : group.getChannels().size(); }
        public int getColumnCount() { return COLUMNS.length; }
        public String getColumnName(int c) { return COLUMNS[c]; }
        public boolean isCellEditable(int r, int c) { return c > 0 && isEnabled(); }

        public Object getValueAt(int r, int c) {
            ChannelInfo ci = group.getChannels().get(r);
            switch (c) {
            case 0: return ci.getOtherName();
            case 1: return ci.getAssetVariable();
            case 2: return ci.getUnitsOfMeasure();
            default: return ci.displayDigits == ChannelInfo.UNASSIGNED ? "" : Integer.toString(ci.displayDigits);
            }
        }

        public void setValueAt(Object v, int r, int c) {
            ChannelInfo ci = group.getChannels().get(r);
            String s = v == null ? "" : v.toString().trim();
            if (c == 1)
                ci.setAssetVariable(s);
            else if (c == 2)
                ci.setUnitsOfMeasure(s);
            else if (c == 3)
                ci.displayDigits = s.isEmpty() ? ChannelInfo.UNASSIGNED : Integer.parseInt(s);
        }
    }
}
