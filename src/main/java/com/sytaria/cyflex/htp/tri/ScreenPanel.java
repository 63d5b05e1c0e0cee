package com.sytaria.cyflex.htp.tri;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.MaximumLengthTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The ScreenPanel provides the right-hand side of the main panel for labeling
 * and editing data.
 */
class ScreenPanel extends JPanel {

    private DataNode dataNode;
    /**
     * The data set the node held when it was populated. saveAction asserts that getData returns
     * this same object, so the screen must fill the node's existing set rather than replace it.
     */
    private DataSet dataSetAssertion;
    /**
     * A snapshot of the last loaded or saved data. Null means the current node has no saved
     * baseline, and isContinueWithChange then treats it as changed.
     */
    private DataSet cloneDataSet;
    private JButton saveButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JLabel typeLabel;
    private JScrollPane scrollPane;
    private JTextField uniqueName;
    private Mediator mediator;
    private ScreenInfo screenInfo;
    /**
     * The instance name as it was at populate time. It is passed to saveData together with the
     * node, after the node has taken the new name.
     */
    private String oldInstanceName;

    /**
     * Sole constructor for this class.
     *
     * @param m - the TRI mediator
     */
    ScreenPanel(Mediator m) {
        super();
        mediator = m;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        helpButton = new JButton("Help");
        Box box = Box.createHorizontalBox();
        add(box);
        box.add(Box.createHorizontalGlue());
        box.add(saveButton);
        box.add(Box.createHorizontalGlue());
        box.add(cancelButton);
        box.add(Box.createHorizontalGlue());
        box.add(helpButton);
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveAction();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        });
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                helpAction();
            }
        });
        box = Box.createHorizontalBox();
        add(box);
        box.add(Box.createHorizontalGlue());
        box.add(new JLabel("Type: "));
        typeLabel = new JLabel(" ");
        box.add(typeLabel);
        box.add(Box.createHorizontalGlue());
        CyflexLib.setFixedHeight(box);
        box = Box.createHorizontalBox();
        add(box);
        box.add(Box.createHorizontalGlue());
        box.add(new JLabel("Unique name: "));
        uniqueName = new MaximumLengthTextField(32, 32);
        // The width is capped at the preferred size so BoxLayout does not stretch the 32-column
        // field across the row.
        uniqueName.setMaximumSize(uniqueName.getPreferredSize());
        box.add(uniqueName);
        box.add(Box.createHorizontalGlue());
        CyflexLib.setFixedHeight(box);
        JPanel name = new JPanel();
        // This empty placeholder keeps the layout slot filled. populate swaps in the screen's
        // component, and setState("clear") removes it.
        scrollPane = new JScrollPane(name, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane);
    }

    /**
     * Sole action to implement when the cancel button is pressed. If the
     * ScreenInfo cancels successfully, returns to the "view" state, clears the
     * main panel and clears the flags.
     */
    void cancelAction() {
        // Nothing changes unless the screen accepts the cancel; otherwise the panel stays in its
        // current state.
        if (screenInfo.cancel()) {
            setState("view");
            mediator.setEnabled(true);
            mediator.getDisplayManager().clearMainPanel();
            // With no node and no baseline left, the next populate goes straight ahead without
            // asking about unsaved changes.
            clearFlags();
        }
    }

    /**
     * Sole action to implement when the save button is pressed. If the data
     * validates (or the user chooses to proceed anyway), saves the new data and
     * saves the information about the node.
     */
    private void saveAction() {
        DataSet ds;
        // The name checks come before validation, so an empty or duplicate name always blocks the
        // save, even when the user would accept invalid data.
        if (uniqueName.getText().trim().isEmpty()) {
            CyflexLib.showMessage("No Required Unique Name", "You MUST enter a unique name for this data.");
            return;
        }
        if (!mediator.isDataNodeNameUnique(uniqueName.getText().trim(), screenInfo.getScreenDefinition().getName(), dataNode)) {
            CyflexLib.showMessage("Name Not Unique", "You MUST have a unique name for this data.");
            return;
        }
        String results = screenInfo.validate();
        boolean valid = true;
        // A null result means the data is valid. Any message lets the user save anyway, and the
        // node is then marked INVALID.
        if (results != null) {
            if (CyflexLib.confirmMessage("Data Not Valid - Proceed?",
                    "Your data did not validate:\n" + results + "\nDo you wish to proceed anyway?") != JOptionPane.YES_OPTION) {
                return;
            }
            valid = false;
        }
        ds = screenInfo.getData(dataNode.getDataSet(), screenInfo.getName());
        assert dataSetAssertion == null || ds == dataSetAssertion;
        dataNode.setDataSet(ds);
        dataNode.setNodeState(valid ? NodeState.VALID : NodeState.INVALID);
        dataNode.setInstanceName(uniqueName.getText().trim());
        mediator.saveData(dataNode, oldInstanceName);
        ds.setValid(valid);
        // A fresh clone of the saved data becomes the new baseline. Without it, leaving the node
        // after a save would still ask about unsaved changes.
        cloneDataSet = ds.cloneThis();
        assert cloneDataSet.equalThis(ds);
    }

    /**
     * Implements the help action, opening the currently displayed
     * documentation in the default system browser.
     */
    private void helpAction() {
        // The spec components' description file is used when present, otherwise the custom
        // definition's. Either is resolved relative to the screen file's directory.
        String fileName = screenInfo.getScreenDefinition().getSpecComponents() != null
                ? screenInfo.getScreenDefinition().getSpecComponents().getDescriptionFile()
                : screenInfo.getScreenDefinition().getCustom().getDescriptionFile();
        File file = new File(screenInfo.getScreenFile().getParentFile(), fileName);
        try {
            CyflexLib.openURLinBrowser(file.toURI().toURL().toString());
        } catch (Exception e) {
            System.err.println("Bad URL: " + file.getAbsolutePath());
            e.printStackTrace();
        }
    }

    /**
     * Asks the user (only if a change exists to the node) if they want to
     * proceed, while discarding their changes. If they say no, it does not
     * proceed, and returns false.
     *
     * @param dataNode - a reference to the node that was trying to proceed.
     * @return true if it successfully checked that everything was saved
     * correctly or the user acknowledged that it wasn't. Returns false means
     * that the caller cannot continue with what it was doing.
     */
    boolean isContinueWithChange(DataNode dataNode) {
        DataSet ds;
        // Prompting applies in two cases: switching to a different node while a baseline exists,
        // or any request while a node is shown without a baseline.
        if (cloneDataSet != null && dataNode != this.dataNode || cloneDataSet == null && this.dataNode != null) {
            ds = screenInfo.getData(this.dataNode.getDataSet(), screenInfo.getName());
            // When there is no baseline, the data always counts as unsaved.
            if (cloneDataSet != null && !cloneDataSet.equalThis(ds) || cloneDataSet == null) {
                if (CyflexLib.confirmMessage("Changes Not Saved", "You have not saved your changes to\nthe present data.  Proceed and lose changes?.") != JOptionPane.YES_OPTION) {
                    /* reselect the node that is still being edited */
                    this.dataNode.getTree().setSelectionPath(this.dataNode.getTreePath());
                    return false;
                }
                // Discarding puts the baseline back into the node; for a node that was never saved
                // this is null.
                this.dataNode.setDataSet(cloneDataSet);
            }
        }
        return true;
    }

    /**
     * Fills the component with the specified data node's saved data, replaces
     * the scrollPane with the screen's component, and changes state to "edit".
     *
     * @param screenInfo - the screen to display
     * @param dataNode - the node whose data is displayed
     */
    void populate(ScreenInfo screenInfo, DataNode dataNode) {
        /* the same node is already being displayed */
        if (cloneDataSet != null && dataNode == this.dataNode) {
            return;
        }
        // This check runs before any field is replaced, so declining leaves the previous node
        // fully displayed.
        if (!isContinueWithChange(dataNode)) {
            return;
        }

        this.screenInfo = screenInfo;
        this.dataNode = dataNode;
        typeLabel.setText(dataNode.getDisplayName());
        uniqueName.setText((dataNode.getInstanceName() != null && !dataNode.getInstanceName().isEmpty())
                ? dataNode.getInstanceName() : mediator.getUniqueDataNodeName(screenInfo, dataNode));
        screenInfo.populate(dataNode);
        remove(scrollPane);
        scrollPane = new JScrollPane(screenInfo.getComponent(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane);
        dataSetAssertion = dataNode.getDataSet();
        oldInstanceName = dataNode.getInstanceName();
        revalidate();
        /* Focus on the instance name. */
        uniqueName.requestFocusInWindow();
        // The state is first set to "new" or "view", but it always ends as "edit", so a freshly
        // shown node is editable.
        setState(dataNode.getDataSet() == null ? "new" : "view");
        setState("edit");
        // A new node gets no baseline, so leaving it before saving always prompts.
        cloneDataSet = dataNode.getDataSet() == null ? null : dataNode.getDataSet().cloneThis();
    }

    /**
     * Implements the following states:
     * <ul>
     * <li><b>clear</b> - clears the panel</li>
     * <li><b>edit</b> - allows editing</li>
     * <li><b>new</b> - allows addition</li>
     * <li><b>view</b> - inhibits changes</li>
     * </ul>
     *
     * @param state - One of the states listed above.
     */
    void setState(String state) {
        if (state.equals("view")) {
            saveButton.setEnabled(false);
            // The default-button change is queued on the event thread and takes effect after the
            // current event has been handled.
            SwingUtilities.invokeLater(new SetDefaultButton(false));
            cancelButton.setEnabled(false);
            helpButton.setEnabled(true);
            mediator.setEnabled(true);
            uniqueName.setEnabled(false);
        } else if (state.equals("edit") || state.equals("new")) {
            saveButton.setEnabled(true);
            SwingUtilities.invokeLater(new SetDefaultButton(true));
            cancelButton.setEnabled(true);
            helpButton.setEnabled(true);
            // In "edit" and "new", screenInfo must already be set.
            screenInfo.setEnabled(true);
            uniqueName.setEnabled(true);
        } else if (state.equals("clear")) {
            /* No dataSource is present */
            saveButton.setEnabled(false);
            SwingUtilities.invokeLater(new SetDefaultButton(false));
            cancelButton.setEnabled(false);
            helpButton.setEnabled(false);
            typeLabel.setText("");
            mediator.setEnabled(true);
            if (scrollPane != null) {
                remove(scrollPane);
                revalidate();
                repaint();
            }
            uniqueName.setText("");
            uniqueName.setEnabled(false);
        } else {
            // An unknown state is only logged; no component changes.
            System.err.println("Invalid state specified: " + state);
        }
    }

    /**
     * Clears the clone DataSet and dataNode pointers.
     */
    void clearFlags() {
        cloneDataSet = null;
        dataNode = null;
    }

    /**
     * A Runnable that sets or clears the save button as the default button
     * of the frame's root pane.
     */
    private class SetDefaultButton implements Runnable {

        private boolean enable;

        SetDefaultButton(boolean enable) {
            super();
            this.enable = enable;
        }

        @Override
        public void run() {
            CyflexLib.getFrame().getRootPane().setDefaultButton(enable ? saveButton : null);
        }
    }
}
