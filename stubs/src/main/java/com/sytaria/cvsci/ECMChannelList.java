// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/** List of the parameters an ECM offers (its channels); they can be dragged out through the transfer handler. */
public class ECMChannelList extends JList<ChannelInfo> {
    private final DefaultListModel<ChannelInfo> model = new DefaultListModel<ChannelInfo>();
    private final boolean showDescriptions;

    /**
     * @param showDescriptions also show each parameter's description
     * @param singleSelection allow one selection only
     */
    public ECMChannelList(ECMData ecmData, ChannelTransferHandler handler, boolean showDescriptions,
            boolean singleSelection) {
        this.showDescriptions = showDescriptions;
        setModel(model);
        setVisibleRowCount(15);
        setSelectionMode(singleSelection ? javax.swing.ListSelectionModel.SINGLE_SELECTION
                : javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (handler != null) {
            setTransferHandler(handler);
            setDragEnabled(true);
        }
        setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                    boolean focus) {
                ChannelInfo ci = (ChannelInfo) value;
                String text = ci.getOtherName() + " [" + ci.getUnitsOfMeasure() + "]";
                if (ECMChannelList.this.showDescriptions && ci.getDescription() != null)
                    text += "  " + ci.getDescription();
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        updateECMChannelList(ecmData);
    }

    /** The channels shown. */
    public ChannelInfo[] getECMChannels() {
        ChannelInfo[] a = new ChannelInfo[model.size()];
        model.copyInto(a);
        return a;
    }

    /** True if the ECM offers a parameter of that name. */
    public boolean isECMParameterValid(String name) {
        for (ChannelInfo ci : getECMChannels())
            if (ci.getOtherName() != null && ci.getOtherName().equals(name))
                return true;
        return false;
    }

    /** Shows the channels of the ECM. */
    public void updateECMChannelList(ECMData ecmData) {
        model.clear();
        if (ecmData != null)
            for (ChannelInfo ci : ecmData.getECMChannels())
                model.addElement(ci);
    }
}
