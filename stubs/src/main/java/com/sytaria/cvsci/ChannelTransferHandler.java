// Stand-in for the cvsci toolkit (another product, not on Maven Central), written from the TRI screens that call it.
package com.sytaria.cvsci;

import com.sytaria.cyflex.specfiles.ChannelInfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Drags ECM parameters from an ECMChannelList into the recipient's table. A drop asks the recipient to
 * assign the list's selection: assignCommon(row) when it has one (the row dropped on, -1 past the end),
 * else assignAction().
 */
public class ChannelTransferHandler extends TransferHandler {
    private final Object recipient;

    public ChannelTransferHandler(Object recipient) {
        this.recipient = recipient;
    }

    public int getSourceActions(JComponent c) {
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof JList)
            for (Object o : ((JList<?>) c).getSelectedValuesList())
                sb.append(((ChannelInfo) o).getOtherName()).append('\n');
        return new StringSelection(sb.toString());
    }

    public boolean canImport(TransferSupport support) {
        return support.isDrop() && support.getComponent() instanceof JTable
                && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    public boolean importData(TransferSupport support) {
        if (!canImport(support))
            return false;
        int row = -1;
        if (support.getDropLocation() instanceof JTable.DropLocation)
            row = ((JTable.DropLocation) support.getDropLocation()).getRow();
        JTable table = (JTable) support.getComponent();
        if (row >= table.getRowCount())
            row = -1;
        try {
            for (Class<?> c = recipient.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals("assignCommon") && m.getParameterCount() == 1) {
                        m.setAccessible(true);
                        m.invoke(recipient, row);
                        return true;
                    }
                    if (m.getName().equals("assignAction") && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        m.invoke(recipient);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
