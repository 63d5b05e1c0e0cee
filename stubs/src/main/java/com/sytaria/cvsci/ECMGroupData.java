// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

/** One ECM channel group: name, collection method, sample rate and its channels. */
public class ECMGroupData extends GenericData {
    public ECMGroupData() {
        addVariable(new Variable("Group", null));
        addVariable(new Variable("Collection Method", null));
        addVariable(new Variable("Sample Rate", "SEC"));
        addVariable(new ECMChannelsVariable("Channels"));
    }

    /** Copy with copies of the channels. */
    public ECMGroupData(ECMGroupData g) {
        this();
        for (Variable v : g.getVariables())
            if (!(v instanceof ECMChannelsVariable))
                setValue(v.getName(), v.getValue());
        for (ChannelInfo ci : g.getChannels())
            getChannels().add(new ChannelInfo(ci));
    }

    public java.util.List<ChannelInfo> getChannels() {
        return ((ECMChannelsVariable) getVariable("Channels")).getChannels();
    }

    /** The channel with that ECM (other) name, or null. */
    public ChannelInfo findChannel(String otherName) {
        for (ChannelInfo ci : getChannels())
            if (ci.getOtherName() != null && ci.getOtherName().equals(otherName))
                return ci;
        return null;
    }

    public String toString() {
        return getValue("Group") + " (" + getChannels().size() + " channels)";
    }
}
