/*
 * Wraps a DataNode as a drag payload with a single DataNode flavor. The flavor array is static:
 * each constructor call replaces it, while getDataFlavors creates it only if none exists yet.
 * getTransferData returns the node for an equal flavor and null for any other.
 */
package com.sytaria.cyflex.htp.tri;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class TRITransferable implements Transferable {
    private static DataFlavor[] dataFlavors;
    private DataNode dataNode;

    TRITransferable(DataNode dataNode) {
        dataFlavors = new DataFlavor[1];
        dataFlavors[0] = new DataFlavor(DataNode.class,"DataNode");
        this.dataNode = dataNode;
    }

    public Object getTransferData(DataFlavor dataFlavor) {
        return dataFlavor.equals(dataFlavors[0])? dataNode : null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return dataFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return dataFlavor.equals(dataFlavors[0]);
    }

    public static DataFlavor[] getDataFlavors() {
        if (dataFlavors == null) {
            dataFlavors = new DataFlavor[1];
            dataFlavors[0] = new DataFlavor(DataNode.class,"DataNode");
        }

        return dataFlavors;
    }

    public DataNode getDataNode() {
        return this.dataNode;
    }
}
