package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.AnalogChannel;
import com.sytaria.cyflex.cyrius.chan_sets.ChannelSet;
import com.sytaria.cyflex.cyrius.chan_sets.DigitalChannel;

import java.util.List;

/**
 * The ChannelSetInfo object enables a ChannelSet to be associated with
 * other information relevant to Cyrius, and to provide a means of performing
 * important actions like selecting a ChannelSet for the ChannelPickList by means
 * of a search.
 *
 */
class ChannelSetInfo {

    private boolean inPickList = false;
    /**
     * located holds "t" or "f". It starts as "t", and search() sets it to "f" only when nothing
     * matches.
     */
    private String located = "t", prefix = "";
    private ChannelSet channelSet;
    private String fileName;
    private String searchString, searchType; // used by search()

    /**
     * Use this constructor for ChannelSetInfo objects which are associated
     * with ChannelPickLists.
     */
    ChannelSetInfo(String fileName, ChannelSet chanset) {
        this.channelSet = chanset;
        this.fileName = fileName;
    }

    /**
     * Use this constructor for ChannelSetInfo objects which are associated
     * with ChannelCoupleEditors.
     */
    ChannelSetInfo(ChannelSet chanset, String prefix) {
        this.channelSet = chanset;
        this.prefix = prefix;
    }

    /**
     * performs a search for a given string in analog and digital descriptions
     * and/or names.
     *
     * @param target - the string to find
     * @param type - one of BOTH, LABELS, or DESCRIPTIONS
     * @return true if the string is found in the channel set
     */
    boolean search(String target, String type) {

        // Upper-casing the target here and each name and description below makes the match
        // case-insensitive. Both arguments must be non-null. An empty target matches any channel,
        // because indexOf("") is 0.
        this.searchString = target.toUpperCase();
        this.searchType = type.toUpperCase();
        located = "t";
        if (channelSet == null) {
            located = "f";
            return false;
        }

        // Lists are checked in the order AI, AO, DI, DO, and the search stops at the first hit.
        if (searchAnalogChannels(channelSet.getAIChannel())) {
            return true;
        }
        else if (searchAnalogChannels(channelSet.getAOChannel())) {
            return true;
        }
        else if (searchDigitalChannels(channelSet.getDIChannel())) {
            return true;
        }
        else if (searchDigitalChannels(channelSet.getDOChannel())) {
            return true;
        }
        else {
            located = "f";
            return false;
        }
    }

    private boolean searchAnalogChannels(List<AnalogChannel> list) {
        for (AnalogChannel aic : list) {
            if (searchChannel(aic.getChannelName(), aic.getChannelDescription())) {
                return true;
            }
        }
        return false;
    }

    private boolean searchDigitalChannels(List<DigitalChannel> list) {
        for (DigitalChannel dic : list) {
            if (searchChannel(dic.getChannelName(), dic.getChannelDescription())) {
                return true;
            }
        }
        return false;
    }

    private boolean searchChannel(String name, String description) {

        // A type other than BOTH, LABELS or DESCRIPTIONS matches nothing, so search() then always
        // returns false. A null name or description on a checked field throws.
        if (searchType.equals("BOTH") || searchType.equals("LABELS")) {
            if (name.toUpperCase().indexOf(searchString) >= 0) {
                return true;

            }
        }
        if (searchType.equals("BOTH") || searchType.equals("DESCRIPTIONS")) {
            if (description.toUpperCase().indexOf(searchString) >= 0) {
                return true;
            }
        }

        return false;
    }

    void setInPickList(boolean inPickList) {
        this.inPickList = inPickList;
    }

    boolean isInPickList() {
        return inPickList;
    }

    void setLocated(String located) {
        this.located = located;
    }

    String getLocated() {
        return located;
    }

    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    String getPrefix() {
        return prefix;
    }

    String getShortDescription() {
        return (channelSet == null) ? "" : channelSet.getSet().getShortDescription();
    }

    String getFileName() {
        return fileName;
    }

    ChannelSet getChannelSet() {
        return channelSet;
    }

}
