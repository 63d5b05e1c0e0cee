// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import java.util.Vector;

/** One ECM: its configuration values, the parameters (channels) it offers and its channel groups. */
public class ECMData extends GenericData {
    protected static CVSMediator cvsMediator;
    private ChannelInfo[] channels = new ChannelInfo[0];
    private Vector<ECMGroupData> groups = new Vector<ECMGroupData>();

    public ECMData() {
        addVariable(new Variable("ECM Number", null));
        addVariable(new Variable("Configuration Filename", null));
    }

    public static void setCVSMediator(CVSMediator m) { cvsMediator = m; }

    public ChannelInfo[] getECMChannels() { return channels; }
    public void setECMChannels(ChannelInfo[] channels) { this.channels = channels == null ? new ChannelInfo[0] : channels; }

    public Vector<ECMGroupData> getGroups() { return groups; }
    public void setGroups(Vector<ECMGroupData> groups) { this.groups = groups; }

    public String toString() { return "ECM " + getValue("ECM Number"); }
}
