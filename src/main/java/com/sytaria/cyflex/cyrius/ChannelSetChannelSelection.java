/*
 * Shows a modal dialog of four check-box lists holding the names of the AI, AO, DI and DO channels
 * in the given channel set, with every name checked at the start. The operation string sets both
 * the title and the apply button's text. Apply records "Apply" as the action and closes, while
 * Cancel only closes and leaves "cancel". Afterwards the four getters return the names still
 * checked in each list.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.AnalogChannel;
import com.sytaria.cyflex.cyrius.chan_sets.DigitalChannel;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.jidesoft.swing.CheckBoxList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog for choosing the AI, AO, DI and DO channels of a channel set
 */
class ChannelSetChannelSelection extends JDialog {
    private ChannelSetInfo channelSetInfo;

    private CheckBoxList aiChannels;
    private CheckBoxList aoChannels;
    private CheckBoxList diChannels;
    private CheckBoxList doChannels;

    private JPanel panel;
    /**
     * Any close other than the apply button leaves the action at this value.
     */
    private String action = "cancel";

    ChannelSetChannelSelection(ChannelSetInfo channelSetInfo, String operation) {
        super(CyflexLib.getFrame(), "Channels To " + operation, true);
        panel = new JPanel();
        add(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        this.channelSetInfo = channelSetInfo;

        // Each call appends a label and a list to the panel, so this order fixes the top-to-bottom
        // layout, and the buttons added after them sit at the bottom.
        aiChannels = createCheckBoxList(getAIChannels(), "AI Channels");
        aoChannels = createCheckBoxList(getAOChannels(), "AO Channels");
        diChannels = createCheckBoxList(getDIChannels(), "DI Channels");
        doChannels = createCheckBoxList(getDOChannels(), "DO Channels");
        JButton applyButton = new JButton(operation);

        JButton cancelButton = new JButton("Cancel");
        panel.add(CyflexLib.createSaveCancelBox(applyButton,cancelButton));

        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action = "Apply";
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        pack();
    }

    String[] getSelectedAIChannels() {
        return getChannels(aiChannels);
    }

    String[] getSelectedAOChannels() {
        return getChannels(aoChannels);
    }

    String[] getSelectedDIChannels() {
        return getChannels(diChannels);
    }

    String[] getSelectedDOChannels() {
        return getChannels(doChannels);
    }

    String getAction() {
        return action;
    }

    private String[] getChannels(CheckBoxList channelCheckBox) {
        Object[] values = channelCheckBox.getCheckBoxListSelectedValues();
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // The lists were built from String vectors, so every checked value casts to String.
            strings[i] = (String) values[i];
        }
        return strings;
    }

    private CheckBoxList createCheckBoxList(Vector<String> channels, String label) {
        CheckBoxList checkBoxList = new CheckBoxList(channels);
        // All channels start checked, so applying without changes returns every channel in the
        // set.
        checkBoxList.selectAll();
        panel.add(createLeftJustifiedComponent(new JLabel(label)));
        panel.add(createLeftJustifiedComponent(new JScrollPane(checkBoxList)));
        panel.add(Box.createVerticalStrut(15));
        return checkBoxList;
    }

    /**
     * Glue after the component pushes it to the left edge of the vertical panel.
     */
    private Box createLeftJustifiedComponent(Component c) {
        Box box = Box.createHorizontalBox();
        box.add(c);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    private Vector<String> getAIChannels() {
        return getAnalogChannels(channelSetInfo.getChannelSet().getAIChannel());
    }

    private Vector<String> getAOChannels() {
        return getAnalogChannels(channelSetInfo.getChannelSet().getAOChannel());
    }

    private Vector<String> getAnalogChannels(List<AnalogChannel> analogChannels) {
        // The vector starts with room for 20 names and grows by 20 at a time. An empty channel
        // list gives an empty vector and an empty check-box list.
        Vector<String> channels = new Vector<String>(20, 20);
        for (AnalogChannel ac : analogChannels) {
            channels.add(ac.getChannelName());
        }
        return channels;
    }

    private Vector<String> getDIChannels() {
        return getDigitalChannels(channelSetInfo.getChannelSet().getDIChannel());
    }

    private Vector<String> getDOChannels() {
        return getDigitalChannels(channelSetInfo.getChannelSet().getDOChannel());
    }

    /**
     * Works like the analog case, but reads the names of digital channels.
     */
    private Vector<String> getDigitalChannels(List<DigitalChannel> digitalChannels) {
        Vector<String> channels = new Vector<String>(20, 20);
        for (DigitalChannel dc : digitalChannels) {
            channels.add(dc.getChannelName());
        }
        return channels;
    }
}
