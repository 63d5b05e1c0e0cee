package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ChannelSetSpecComponent extends ListSpecComponent {

    /**
     * This initializer runs after the superclass constructor. getPanel() later rebinds the field
     * to the panel it returns.
     */
    private JPanel panel = super.getPanel(); // so Multiple Selections button can be added      

    public ChannelSetSpecComponent() {
        super();                                             
    }

    public ChannelSetSpecComponent(FieldDefinition[] fieldDefs) {        
        super(fieldDefs);
    }

    /**
     * Provides a mechanisnm for adding a button that allows the user to select
     * multiple channels from the appropriate file for the component and then to
     * add those channels as new entries in the component's table.
     */
    @Override
    public JPanel getPanel() {
        panel = super.getPanel();
        JButton multipleButton = new JButton("Multiple Selections");
        multipleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectMultipleChannels();
            }
        });
        // Index 0 puts the button before every other child of the panel.
        panel.add(CyflexLib.createCenteredComponent(multipleButton), 0);
        return panel;
    }

    private void selectMultipleChannels() {

        // findChannelSetType returns null unless the component name is exactly one of the
        // ChannelSetType component names, such as "AI Channels". The names already in the table
        // are passed along with the full list.
        ChannelList channelList = new ChannelList();
        channelList.populate(
                ChannelSetType.findChannelSetType(getComponentName()).getChannelList(), getChannels());
        ChannelSelectionDialog dialog = new ChannelSelectionDialog(
                CyflexLib.getFrame(), "Select Channels", channelList);
        CyflexLib.positionDialog(dialog, panel);
        dialog.setVisible(true);
        // Only "cancel" abandons the selection. Every other action adds the chosen channels.
        if (dialog.getAction().equals("cancel")) {
            return;
        }
        updateChannels(dialog.getChannels());
    }

    /**
     * provides all of the existing channels for the table
     * 
     * @return array of channel names, one for each row
     */
    private String[] getChannels() {
        String[] channels = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            // Column 0 of every row holds the channel name.
            channels[i] = values.get(i).inputValues[0];
        }
        return channels;
    }

    /**
     * adds each selected channel to the table as a new row
     * 
     * @param channels - names of the channels to be added
     */
    private void updateChannels(String[] channels) {
        ChannelSetType cst = ChannelSetType.findChannelSetType(getComponentName());
        ListItem item;
        for (String channel : channels) {
            item = new ListItem(fields.length);
            // Start from the defaults, then overwrite the name, description and units columns. For
            // AI, the row is [name, units, description, ...].
            item.inputValues = getDefaults();
            item.inputValues[0] = channel;
            item.inputValues[cst.getDescriptionIndex()] =
                    cst.getChannelList().getDescription(channel);
            // DI and DO have unitsIndex -1, so their rows keep the default value in that position.
            if (cst.getUnitsIndex() >= 0) {
                item.inputValues[cst.getUnitsIndex()] = Units.getDefaultUnitsForType(
                        Units.typeNameToCode(cst.getChannelList().keywordToUnitsType(channel)));
            }
            values.add(item);
        }
        // Refresh the table, notify the spec file, then mark it unsaved so the added rows are not
        // silently dropped.
        populateGUI();
        specFile.componentUpdated(this);
        specFile.setFileSaved(false);
    }

    /**
     * provides the most thorough validation of a ChannelSet table record, for use in
     * producing appropriate messages
     * 
     * @param data - individual values from the record
     * @return true if the record is valid
     */
    public boolean guiRecordValid(String[] data) {

        ListItem item = new ListItem();
        item.inputValues = data;
        Vector<String> messages = fullValidation(item, false);

        if (messages.size() == 0) {
            return true;
        }
        else {
            messages.insertElementAt("The data entered is invalid.", 0);
            // The capacity is a guess of about 60 characters per message. For example, 3 messages
            // start at 180.
            StringBuilder sb = new StringBuilder(messages.size() * 60);
            for (String message : messages) {
                sb.append("\n").append(message);
            }
            CyflexLib.showMessage("Invalid Data", sb.toString(), 
                mediator.getWindow().getContainer());
            return false;
        }
    }

    /**
     * provides the most thorough validation of the entire channels table
     * 
     * @return a list of messages for display to the user; the empty list if no
     * invalid data is found.
     */
    @Override
    public Vector<String> validateAllData() {

        Vector<String> messages = super.validateAllData();
        // Uniqueness is checked on the channel-name column only.
        int[] columns = new int[1];
        columns[0] = 0;
        Vector<String> messages1 = getUniquenessCheck(columns);
        if (messages1.size() > 0) {
            if (messages.size() > 0) {
                // A blank line separates the duplicate report from earlier messages.
                messages.addElement(" ");
            }
            messages.addElement(getComponentName() + " - Duplicate channels:");
            messages.addAll(messages1);
        }
        return messages;
    }
}
