package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.AnalogChannel;
import com.sytaria.cyflex.cyrius.chan_sets.DigitalChannel;
import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.utilities.Units;

/**
 * Each value of this enumeration represents a category of channel set that can
 * be displayed in a component of CyriusWindow.
 */
public enum ChannelSetType {

    // note that the order of fields used to create a new channel must follow the
    // order that they appear in the properties file and in the channel table
    AI("cyflex.channel_set.ai.file",
            "AI Channels", 2, 1), AO("cyflex.channel_set.ao.file",
            "AO Channels", 2, 1), DI("cyflex.channel_set.di.file",
            "DI Channels", 1, -1), DO("cyflex.channel_set.do.file",
            "DO Channels", 1, -1);
    /**
     * Stays null until setMediator runs, so getChannelList() returns null before then.
     */
    private ChannelList channelList;// derived from property; used by displays
    /**
     * Must match the component names used in CyriusWindow, because findChannelSetType compares
     * them exactly.
     */
    private String componentName,// used by multiple selections menu item in channel set components
            // and by CyriusMediator for giving file to appropriate ChannelSetComponent
            propertyName;// used by ChannelSetComponent for reading the channel list file
    /**
     * Column positions in a table row. AI and AO keep units at 1 and description at 2. DI and DO
     * keep description at 1 and have no units column (-1).
     */
    private int descriptionIndex, unitsIndex;// used by ChannelSetComponent for populate

    ChannelSetType(String propName, String compName, int descIndex, int typeIndex) {
        this.componentName = compName;
        this.descriptionIndex = descIndex;
        this.propertyName = propName;
        this.unitsIndex = typeIndex;
    }

    /**
     * Returns the name of the component in CyriusWindow, and most of the names in 
     * tabs of CyriusWindow.
     * @return the name of the component in CyriusWindow
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * returns the channel list of all possible channels in this category
     * @return the channel list of all possible channels in this category
     */
    public ChannelList getChannelList() {
        return channelList;
    }

    /**
     * returns the index of the description field in the channel table row
     * @return the index of the description field in the channel table row
     */
    public int getDescriptionIndex() {
        return descriptionIndex;
    }

    /**
     * returns the index of the units field in the channel table row
     * @return the index of the units field in the channel table row
     */
    public int getUnitsIndex() {
        return unitsIndex;
    }

    /**
     * includes all of the elements of the given set in the overall channel list
     * 
     * @param channelSet - elements to be added
     */
    public void addChannelSet(AnalogChannel[] channelSet) {
        // Three parallel arrays, filled at the same index for each channel.
        String[] channels = new String[channelSet.length];
        String[] description = new String[channelSet.length];
        String[] unitsTypes = new String[channelSet.length];
        int i = 0;
        for (AnalogChannel ac : channelSet) {
            channels[i] = ac.getChannelName();
            description[i] = ac.getChannelDescription();
            unitsTypes[i] = Units.unitsToUnitsType(ac.getUnits());
            ++i;
        }
        // A fresh list is built from the current list plus the new entries, then it replaces
        // channelList.
        ChannelList tempChannelList = new ChannelList();
        tempChannelList.populate(channelList, channels, unitsTypes, description);
        channelList = tempChannelList;
    }

    /**
     * includes all of the elements of the given set in the overall channel list
     * 
     * @param channelSet - elements to be added
     */
    public void addChannelSet(DigitalChannel[] channelSet) {
        String[] channels = new String[channelSet.length];
        String[] description = new String[channelSet.length];
        String[] unitsTypes = new String[channelSet.length];
        int i = 0;
        for (DigitalChannel dc : channelSet) {
            channels[i] = dc.getChannelName();
            description[i] = dc.getChannelDescription();
            // Digital channels carry no units, so every one is given the "Miscellaneous" units
            // type.
            unitsTypes[i] = "Miscellaneous";
            ++i;
        }
        ChannelList tempChannelList = new ChannelList();
        tempChannelList.populate(channelList, channels, unitsTypes, description);
        channelList = tempChannelList;
    }

    /**
     * converts a component name into its corresponding category of channel set
     * 
     * @param name - the component name
     * @return the corresponding category of channel set
     */
    public static ChannelSetType findChannelSetType(String name) {
        // Returns null for an unknown or null name, and callers dereference the result directly.
        for (ChannelSetType channelSetType : values()) {
            if (channelSetType.componentName.equals(name)) {
                return channelSetType;
            }
        }
        return null;
    }

    /**
     * initializes all the channel lists for display by the components derived from
     * this enumeration. Must be called before the GUI is constructed.
     * 
     * @param mediator - provides access to files
     */
    public static void setMediator(ChannelSetMediator mediator) {
        ChannelList channelList;
        // Enum constants are shared, so these lists are global. Calling this again rereads every
        // file and discards anything added through addChannelSet.
        for (ChannelSetType cst : values()) {
             channelList = new ChannelList();
             channelList.setFileName(mediator.getProperties().getProperty(cst.propertyName));
             channelList.readFile();
             cst.channelList = channelList;
        }
    }
}
