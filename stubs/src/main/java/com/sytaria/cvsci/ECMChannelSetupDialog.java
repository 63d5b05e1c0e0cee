// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Panel assigning ECM parameters to channel groups. The constructor has the subclass build its parts
 * (createComponent); the group data dialog made there fills selectedChannelsTable.
 */
public abstract class ECMChannelSetupDialog extends JPanel {
    protected static CVSMediator cvsMediator;
    protected JTable selectedChannelsTable;

    protected ECMChannelSetupDialog() {
        createComponent();
    }

    public static void setCVSMediator(CVSMediator m) {
        cvsMediator = m;
    }

    protected abstract void createComponent();

    public abstract void setupECM();

    public abstract void clear();

    public abstract String areSetupChannelsOK(ChannelInfo[] ecmChannels);

    public abstract String areECMValuesOK(ChannelInfo[] ecmParameters);

    public abstract void pasteData(String s);
}
