// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/** The channels of an ECM group; its value is the channel count. */
public class ECMChannelsVariable extends Variable {
    private final List<ChannelInfo> channels = new ArrayList<ChannelInfo>();

    public ECMChannelsVariable(String name) {
        super(name, null);
    }

    /** The live list of channels. */
    public List<ChannelInfo> getChannels() { return channels; }

    public String getValue() { return Integer.toString(channels.size()); }
}
