// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of an ECM's channel groups with Create / Edit / Delete / Save / Cancel. Its state is
 * "waiting", or "creating"/"editing" while the group data dialog edits a group.
 */
public class ECMGroupListDialog extends JPanel {
    private final ECMGroupDataDialog dataDialog;
    private final DefaultListModel<ECMGroupData> model = new DefaultListModel<ECMGroupData>();
    private final JList<ECMGroupData> list = new JList<ECMGroupData>(model);
    private final JButton createButton = new JButton("Create");
    private final JButton editButton = new JButton("Edit");
    private final JButton deleteButton = new JButton("Delete");
    private final JButton saveButton = new JButton("Save");
    private final JButton cancelButton = new JButton("Cancel");
    private String state = "waiting";
    private int editIndex = -1;

    public ECMGroupListDialog(ECMGroupData template, ECMGroupDataDialog dataDialog) {
        super(new BorderLayout());
        this.dataDialog = dataDialog;
        list.setVisibleRowCount(5);
        add(new JScrollPane(list), BorderLayout.NORTH);
        add(dataDialog, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        for (JButton b : new JButton[] { createButton, editButton, deleteButton, saveButton, cancelButton })
            buttons.add(b);
        add(buttons, BorderLayout.SOUTH);
        createButton.addActionListener(e -> startEditing(new ECMGroupData(), "creating", -1));
        editButton.addActionListener(e -> {
            int i = list.getSelectedIndex();
            if (i >= 0)
                startEditing(new ECMGroupData(model.get(i)), "editing", i);
        });
        deleteButton.addActionListener(e -> {
            int i = list.getSelectedIndex();
            if (i >= 0)
                model.remove(i);
            setButtons();
        });
        saveButton.addActionListener(e -> save());
        cancelButton.addActionListener(e -> stopEditing());
        list.addListSelectionListener(e -> setButtons());
        setButtons();
    }

    private void startEditing(ECMGroupData g, String newState, int index) {
        state = newState;
        editIndex = index;
        dataDialog.edit(g);
        setButtons();
    }

    private void save() {
        ECMGroupData g = dataDialog.save();
        if (editIndex < 0)
            model.addElement(g);
        else
            model.set(editIndex, g);
        stopEditing();
    }

    private void stopEditing() {
        state = "waiting";
        editIndex = -1;
        dataDialog.setEnabled(false);
        setButtons();
    }

    public String getState() { return state; }

    public ECMGroupData[] getECMGroupData() {
        ECMGroupData[] a = new ECMGroupData[model.size()];
        model.copyInto(a);
        return a;
    }

    public GenericData[] getDataElements() { return getECMGroupData(); }

    /** Replaces the groups shown. */
    public void setDataElements(GenericData[] elements) {
        stopEditingQuietly();
        model.clear();
        for (GenericData g : elements)
            model.addElement((ECMGroupData) g);
        setButtons();
    }

    private void stopEditingQuietly() {
        state = "waiting";
        editIndex = -1;
        dataDialog.setEnabled(false);
    }

    public void clear() {
        setDataElements(new GenericData[0]);
    }

    public void selectFirstElement() {
        if (!model.isEmpty())
            list.setSelectedIndex(0);
    }

    /** Enables the buttons for the current state. */
    public void setButtons() {
        boolean on = isEnabled();
        boolean waiting = state.equals("waiting");
        boolean selected = list.getSelectedIndex() >= 0;
        createButton.setEnabled(on && waiting);
        editButton.setEnabled(on && waiting && selected);
        deleteButton.setEnabled(on && waiting && selected);
        saveButton.setEnabled(on && !waiting);
        cancelButton.setEnabled(on && !waiting);
        list.setEnabled(on && waiting);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setButtons();
    }
}
