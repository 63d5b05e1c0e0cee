/*
 * A Swing panel for splitting one ECM's parameters into channel groups. updateECMList loads the
 * ECMs from the shared CVSMediator's ECM list dialog into the left list, and selecting an entry
 * enables Edit. editAction loads that ECM's parameters into ecmChannelList and its groups into
 * ecmGroupListDialog, then turns editing on. assignAction adds the selected parameters to the
 * group being edited and drops any that already sit in a group. saveAction writes the groups back
 * to the selected ECM and resets through cancelAction. setCVSMediator must be called before
 * construction, because the constructor registers the group list dialog with the static
 * cvsMediator.
 */
package com.sytaria.cyflex.htp.tri;

import REUSER.PAM.UnitsOfMeasureDialog;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cvsci.CVSMediator;
import com.sytaria.cvsci.ChannelTransferHandler;
import com.sytaria.cvsci.ECMChannelList;
import com.sytaria.cvsci.ECMGroupData;
import com.sytaria.cvsci.ECMGroupDataDialog;
import com.sytaria.cvsci.ECMGroupListDialog;
import com.sytaria.cvsci.GenericData;
import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CyFlex specific ECM channel setup dialog.
 * 
 * 
 * 
 */
public class ECMChannelSetupDialog extends com.sytaria.cvsci.ECMChannelSetupDialog {

    /**
     * Compared with ecmSetupChannels.size() in createInsertedChannel.
     */
    static final int MAX_CHANNELS_PER_GROUP = 72;
    public static final int MAXIMUM_GROUPS = 10;
    public static final int MAXIMUM_DATASOURCES = 4;
    /**
     * findDefaultCollectionMethod picks this value or the next one, depending on the extension of
     * the first ECM's configuration file.
     */
    static final String DEFAULT_ECFG_COLLECTION_METHOD = "EDM";
    static final String DEFAULT_E2M_COLLECTION_METHOD = "PROPRIETARY_REQUEST";
    JList ecmListBox;
    DefaultListModel listModel;
    /**
     * Filled by updateECMList in the same order as listModel, so selectedECM indexes both. It
     * stays null until updateECMList finds an ECM list dialog.
     */
    com.sytaria.cvsci.ECMData[] ecmData;
    /**
     * Static, so it is shared by every instance. It is set only through setCVSMediator.
     */
    static CVSMediator cvsMediator;
    /**
     * Starts empty. createInsertedChannel uses it for the per-group limit and the duplicate-name
     * check.
     */
    Vector<ChannelInfo> ecmSetupChannels;
    ECMChannelList ecmChannelList;
    JButton assignButton;
    JButton saveButton;
    JButton editButton;
    JButton cancelButton;
    ECMGroupData ecmGroupData;
    ECMGroupDataDialog ecmGroupDataDialog;
    ECMGroupListDialog ecmGroupListDialog;
    /**
     * Set by editAction and used by saveAction as the index to write to. ecmListBox stays disabled
     * between the two, so the selection cannot move in the meantime.
     */
    int selectedECM;
    private Mediator mediator;

    /**
     * Create a new ECM Setup Dialog.
     */
    public ECMChannelSetupDialog(Mediator mediator) {
        this.mediator = mediator;
        ecmSetupChannels = new Vector<ChannelInfo>();
        // Handed to ecmChannelList, which uses it for channel transfers.
        ChannelTransferHandler channelTransferHandler = new ChannelTransferHandler(this);

        Box mainBox = Box.createVerticalBox();
        add(mainBox);

        CVSCILib.createHelpDialog("#ECMChannelSetup.html", mainBox);

        listModel = new DefaultListModel();
        ecmListBox = new JList(listModel);
        ecmListBox.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // clearSelection triggers this listener with index -1, which is ignored so that
                // Edit stays disabled.
                if (ecmListBox.getSelectedIndex() >= 0) {
                    ecmSelected();
                }
            }
        });
        mainBox.add(new JScrollPane(ecmListBox));

        editButton = new JButton("Edit");
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editAction();
            }
        });
        saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveAction();
            }
        });
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelAction();
            }
        });

        Box horizontalBox = Box.createHorizontalBox();
        mainBox.add(horizontalBox);
        horizontalBox.add(Box.createHorizontalGlue());
        horizontalBox.add(editButton);
        horizontalBox.add(Box.createHorizontalGlue());
        horizontalBox.add(saveButton);
        horizontalBox.add(Box.createHorizontalGlue());
        horizontalBox.add(cancelButton);
        horizontalBox.add(Box.createHorizontalGlue());

        horizontalBox = Box.createHorizontalBox();
        mainBox.add(horizontalBox);
        // Starts with an empty ECMData; editAction loads the chosen ECM into it with
        // updateECMChannelList.
        ecmChannelList = new ECMChannelList(new com.sytaria.cvsci.ECMData(), channelTransferHandler,
                false, false);
        horizontalBox.add(ecmChannelList);
        horizontalBox.add(Box.createHorizontalStrut(20));

        Box verticalBox = Box.createVerticalBox();
        verticalBox.add(Box.createVerticalGlue());
        assignButton = new JButton("->");
        assignButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                assignAction();
            }
        });
        verticalBox.add(assignButton);
        verticalBox.add(Box.createVerticalStrut(100));
        horizontalBox.add(verticalBox);
        horizontalBox.add(Box.createHorizontalStrut(20));

        verticalBox = Box.createVerticalBox();
        horizontalBox.add(verticalBox);
        ecmGroupData = new ECMGroupData();
        ecmGroupDataDialog = new ECMGroupDataDialog(ecmGroupData, this);
        ecmGroupListDialog = new ECMGroupListDialog(ecmGroupData, ecmGroupDataDialog);
        // Throws NullPointerException if setCVSMediator has not been called yet.
        cvsMediator.setECMGroupListDialog(ecmGroupListDialog);
        verticalBox.add(ecmGroupListDialog);

        // Starts with the editing controls off and the ECM list on.
        setEnabled(false);
    }

    /**
     * isECMEditingActive - return true and do a popup if an ECM is in the middle of
     * being edited.
     * @return true if editing is in progress
     */
    private boolean isECMEditingActive() {
        // Any group list state other than "waiting" counts as active editing.
        boolean active = !ecmGroupListDialog.getState().equals("waiting");
        if (active) {
            CyflexLib.showErrorMessage("ECM Editing Active",
                    "You can currently editing ECM data.\nPlease 'Cancel' or 'Save' it first.");
        }

        return active;
    }

    /**
     * saveAction - save this set of groups
     */
    void saveAction() {
        if (isECMEditingActive()) {
            return;
        }

        // Each group from the dialog is wrapped in a new ECMGroupData built from it before the
        // list is stored on the ECM picked by editAction.
        ECMGroupData[] groupArray = ecmGroupListDialog.getECMGroupData();
        Vector<ECMGroupData> groupVector = new Vector<ECMGroupData>(groupArray.length);
        for (int i = 0; i < groupArray.length; ++i) {
            groupVector.addElement(new ECMGroupData(groupArray[i]));
        }
        ecmData[selectedECM].setGroups(groupVector);
        // Resets the panel. The editing check inside cancelAction has already passed above.
        cancelAction();
    }

    /**
     * cancelAction - cancel the editing of the groups for the selected ECM.
     */
    void cancelAction() {
        if (isECMEditingActive()) {
            return;
        }

        // setEnabled(false) also re-enables ecmListBox, so another ECM can be picked.
        setEnabled(false);
        ecmGroupListDialog.clear();
        ecmListBox.clearSelection();
        editButton.setEnabled(false);
    }

    /**
     * ecmSelected - enable the Edit button for the different ECM selected.
     */
    void ecmSelected() {
        editButton.setEnabled(true);
    }

    /**
     * editAction - allow editing of this ECM and set up the ECM selected.
     */
    void editAction() {
        // A negative index means nothing is selected, and nothing changes.
        selectedECM = ecmListBox.getSelectedIndex();
        if (selectedECM < 0) {
            return;
        }

        com.sytaria.cvsci.ECMData selectedECMData = ecmData[selectedECM];

        String configFile = selectedECMData.getValue("Configuration Filename");
        // Without a configuration file the ECM's parameters cannot be listed, so editing does not
        // start.
        if (configFile.equals("")) {
            CVSCILib.showMessage("No Config File", "No configuration file has been set yet for\n"
                    + "this ECM.  ECM parameter information not available.");
            return;
        }

        ecmChannelList.updateECMChannelList(selectedECMData);

        Vector<ECMGroupData> groups = selectedECMData.getGroups();
        // The Vector is copied into an array so it can be passed to setDataElements as
        // GenericData[]. The cast works because ECMGroupData is a GenericData.
        ECMGroupData[] groupElements = new ECMGroupData[groups.size()];
        for (int i = 0; i < groups.size(); ++i) {
            groupElements[i] = groups.elementAt(i);
        }

        ecmGroupListDialog.setDataElements((GenericData[]) groupElements);

        ecmGroupDataDialog.setECMData(selectedECMData);

        ecmGroupListDialog.selectFirstElement();

        // The list is locked so that selectedECM keeps pointing at the ECM being edited until Save
        // or Cancel.
        ecmListBox.setEnabled(false);
        // setEnabled always disables the group list, so the group list has to be enabled on the
        // next line, after this call.
        setEnabled(true);
        ecmGroupListDialog.setEnabled(true);

        ecmGroupListDialog.setButtons();

        ecmGroupListDialog.selectFirstElement();

        editButton.setEnabled(false);
    }

    /**
     * assignAction - assign the selected channels to the selected ECM Group.
     */
    void assignAction() {
        Object[] objects = ecmChannelList.getSelectedValues();
        if (objects == null || objects.length == 0) {
            CVSCILib.showMessage("No Selections", "Nothing selected from the ECM Parameters list.\n"
                    + "Please select parameters and try again.");
            return;
        }

        // "waiting" means no group is open, so there is nothing to insert into.
        if (ecmGroupListDialog.getState().equals("waiting")) {
            CVSCILib.showMessage("No Group Available", "No ECM group is available to insert into.\n"
                    + "Please 'Create' or 'Edit' a group and\n" + "try again.");
            return;
        }

        // make sure there are no duplicates in the other groups
        ArrayList<ChannelInfo> selections = new ArrayList<ChannelInfo>(objects.length);

        for (Object o : objects) {
            selections.add((ChannelInfo) o);
        }

        StringBuilder sb = new StringBuilder(80);
        // The loop runs backwards so that remove(i) shifts only entries already checked. Example:
        // selections [A, B, C], where B is in group G2. C is kept, B is removed and reported as
        // "G2 : B", A is kept, and [A, C] is inserted.
        for (int i = selections.size() - 1; i >= 0; --i) {
            ChannelInfo channelInfo = selections.get(i);
            for (ECMGroupData groupData : ecmGroupListDialog.getECMGroupData()) {
                if (groupData.findChannel(channelInfo.otherName) != null) {
                    sb.append("   ").append(groupData.getValue("Group")).append(" : ").
                            append(channelInfo.getOtherName()).append("\n");
                    selections.remove(i);
                    // Stops at the first group that matches, so each channel is reported once.
                    break;
                }
            }
        }

        if (sb.length() > 0) {
            sb.insert(0, "Channels already appearing in another group.\nThey are ignored.\n");
            CyflexLib.showMessage("Ignored Duplications", sb.toString());
        }

        // Only channels that are not in any group are passed on. The array can be empty if every
        // selection was a duplicate.
        ecmGroupDataDialog.insertChannels(selections.toArray(new Object[0]));
        ecmChannelList.clearSelection();
    }

    /**
     * pasteAction - paste the clipboard data into the table.
     */
    void pasteAction(String actionCommand) {
        // selectedChannelsTable is inherited. The action is looked up by the command name that is
        // passed in and run against that table.
        Action action = selectedChannelsTable.getActionMap().get(actionCommand);
        action.actionPerformed(new ActionEvent(selectedChannelsTable,
                ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * setCVSMediator - set the Mediator to the app
     *
     * @param cvsMediator reference to the app's Mediator
     */
    public static void setCVSMediator(CVSMediator cvsMediator) {
        ECMChannelSetupDialog.cvsMediator = cvsMediator;
    }

    public void setupECM() {
    }

    public void saveStatisticalChannels(PrintStream ps) {
        saveData();
    }

    public void clear() {
        ecmGroupListDialog.clear();
    }

    public String areSetupChannelsOK(ChannelInfo[] ecmChannels) {
        saveData();

        StringBuilder sb = new StringBuilder(80);

        if (sb.length() == 0) {
            return null;
        }

        return sb.toString();
    }

    public String areECMValuesOK(ChannelInfo[] ecmParameters) {
        saveData();

        StringBuilder sb = new StringBuilder(80);

        if (sb.length() == 0) {
            return null;
        }

        return sb.toString();
    }

    void saveData() {
    }

    /**
     * Uses only the first ECM, so ecmData must hold at least one entry. The name is uppercased
     * first: "model.e2m" gives PROPRIETARY_REQUEST, and any other extension gives EDM.
     */
    String findDefaultCollectionMethod() {
        String collectionMethod;
        String ecmFilename = ecmData[0].getValue("Configuration Filename").toUpperCase();
        if (ecmFilename.endsWith(".E2M")) {
            collectionMethod = DEFAULT_E2M_COLLECTION_METHOD;
        } else {
            collectionMethod = DEFAULT_ECFG_COLLECTION_METHOD;
        }

        return collectionMethod;
    }

    /**
     * Returns a copy of the selection, or null when the group is full. With exactly 72 channels,
     * further inserts are refused.
     */
    ChannelInfo createInsertedChannel(ChannelInfo selection) {
        // The test is greater-or-equal, so with exactly 72 channels no more is accepted. A null
        // return means nothing is inserted.
        if (ecmSetupChannels.size() >= MAX_CHANNELS_PER_GROUP) {
            CVSCILib.showErrorMessage("Too Many Channels", "ECM groups are limited to "
                    + MAX_CHANNELS_PER_GROUP + " channels.\n"
                    + "Please put remaining channels in another group.");
            return null;
        }

        ChannelInfo newChannelInfo = new ChannelInfo(selection);

        // When a channel with the same other name is already set up, the copy comes back at once
        // with its units cleared and no asset variable set.
        for (ChannelInfo info : ecmSetupChannels) {
            if (info.getOtherName().equals(selection.getOtherName())) {
                newChannelInfo.setUnitsOfMeasure(null);
                return newChannelInfo;
            }
        }

        UnitsOfMeasure unitsOfMeasure = Units.getUnits(newChannelInfo.unitsOfMeasure);

        // Units.getUnits returns null for units it does not recognise. The user can then leave the
        // units empty or pick valid ones.
        if (unitsOfMeasure == null) {
            if (!CVSCILib.showConfirmMessage("Invalid Units of Measure", "ECM parameter " + newChannelInfo.getOtherName() + "\n"
                    + "in units of " + newChannelInfo.getUnitsOfMeasure() + "\n"
                    + "must have valid units of measure.  Do you wish\n" + "to select a valid units of measure?")) {
                newChannelInfo.setUnitsOfMeasure(null);
                return newChannelInfo;
            }
            UnitsOfMeasureDialog dialog = new UnitsOfMeasureDialog(CVSCILib.getFrame());
            dialog.pack();
            CyflexLib.positionDialog(dialog, mediator.getCenteringComponent());
            dialog.setVisible(true);
            // Read after setVisible returns, so it holds the user's choice from the dialog. A null
            // keyword leaves the units empty.
            String keyword = dialog.getUnitsOfMeasure().getKeyword();
            if (keyword == null) {
                newChannelInfo.setUnitsOfMeasure(null);
                return newChannelInfo;
            }
            newChannelInfo.setUnitsOfMeasure(keyword);
        }

        // default the asset variable to the other name
        newChannelInfo.setAssetVariable(newChannelInfo.getOtherName());



        return newChannelInfo;
    }

    public void pasteData(String input) {
    }

    /**
     * Does nothing if no ECM list dialog is registered. Otherwise it replaces the list contents,
     * clears the selection, warns when there are no ECMs and turns editing off.
     */
    public void updateECMList() {
        if (cvsMediator.getECMListDialog() == null) {
            return;
        }

        ecmData = cvsMediator.getECMListDialog().getECMData();

        listModel.removeAllElements();
        for (com.sytaria.cvsci.ECMData ecmDataElement : ecmData) {
            listModel.addElement(ecmDataElement);
        }

        ecmListBox.clearSelection();

        if (ecmData.length == 0) {
            CVSCILib.showMessage("No ECM Setup", "No ECM has been setup yet.  To setup ECM\n"
                    + "channels, go to the 'Parameters' tab, 'ECM'\n"
                    + "tab and enter ECM information.");
        }
        setEnabled(false);
    }

    /**
     * The group list is always disabled here, whatever the argument. Passing true does not disable
     * ecmListBox; editAction does that itself.
     */
    @Override
    public void setEnabled(boolean enable) {
        assignButton.setEnabled(enable);
        ecmChannelList.setEnabled(enable);
        ecmGroupListDialog.setEnabled(false);
        saveButton.setEnabled(enable);
        cancelButton.setEnabled(enable);
        if (!enable) {
            ecmListBox.setEnabled(true);
        }
    }

    /**
     * Needs ecmData to have been loaded. Edit is enabled even when the list is empty; editAction
     * then returns, because the selected index is -1.
     */
    public void selectFirstElement() {
        if (ecmData.length > 0) {
            ecmListBox.setSelectedIndex(0);
        } else {
            ecmListBox.clearSelection();
        }
        ecmSelected();
    }
}
