/*
 * Supports drag and drop of keyword names and connection identifiers between Swing components.
 * createTransferable wraps a name taken from a list selection, a leaf tree node or a label's icon
 * in one of two inner transferables, each tagged with a JVM-local object flavor. On drop,
 * canImport accepts either flavor and importData hands the carried string to a header list panel
 * or a mode panel. The flavors are static and built by the constructor, so an instance must exist
 * before canImport runs.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class KeywordTransferHandler extends TransferHandler {
	String keyword;
	static String keywordDataFlavorString;
	static DataFlavor keywordDataFlavor;
	static String connectionDataFlavorString;
	static DataFlavor connectionDataFlavor;

	/**
	 * The KeywordTransferHandler is used to handle the dragging of
	 * keywords and connections.
	 */
	public KeywordTransferHandler() {
		// Each construction rebuilds the shared static flavors, so every handler compares against
		// the latest objects.
		keywordDataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Keyword";
		connectionDataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Branch";
		try {
			keywordDataFlavor = new DataFlavor(keywordDataFlavorString);
			connectionDataFlavor = new DataFlavor(connectionDataFlavorString);
		} catch (ClassNotFoundException e) {
			CyflexLib.abortOnException(e,
					"KeywordTransferHandler");
		}
		keyword = "";
	}

	/**
	 * Drops on any other component are still reported as successful but change nothing.
	 */
	public void importString(JComponent c, String str) {
		if (c instanceof HeaderListPanel) {
			HeaderListPanel headerListPanel = (HeaderListPanel) c;
			headerListPanel.addKeyword(str);
		} else if (c instanceof ModePanel) {
			ModePanel modePanel = (ModePanel) c;
			modePanel.processDrop(str);
		}
	}

	public void cleanup(JComponent c, boolean remove) {
	}

	/**
	 * Only copying is offered, and exportDone and cleanup do nothing, so the drag source is never
	 * changed.
	 */
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	public boolean importData(JComponent c, Transferable t) {
		try {
			if (!canImport(c, t.getTransferDataFlavors())) {
				return false;
			}
			// The inner transferables ignore the requested flavor, so asking for the string flavor
			// yields the keyword or connection name.
			String str = (String) t
					.getTransferData(DataFlavor.stringFlavor);
			importString(c, str);
			return true;
		} catch (UnsupportedFlavorException ufe) {
		} catch (IOException ieo) {}
		  catch (IllegalStateException e) {}
		// Any transfer failure is swallowed and reported as a rejected drop.
		return false;
	}

	public Transferable createTransferable(JComponent c) {
		String keywordName = "unknown";
		if (c instanceof JList) {
			JList list = (JList) c;
			// Null when the list has no selection.
			keywordName = (String) list.getSelectedValue();
		}
		else if (c instanceof JTree) { 
			JTree tree = (JTree) c;
			// -- get keyword name; only leaf nodes can be dragged
			TreePath path = tree.getSelectionPath();
			// Returning null gives Swing nothing to export, so no drag starts.
			if (path == null)
				return null;

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getChildCount() > 0)
				return null;
			keywordName = (String) node.getUserObject();
		}
		else if (c instanceof JLabel) {
			JLabel label = (JLabel)c;
			Icon icon = label.getIcon();
			// Labels carry connections: the icon's identifier when it has one, otherwise a fixed
			// name.
			if (icon instanceof IdentifiedIcon) {
				IdentifiedIcon identifiedIcon = (IdentifiedIcon) icon;
				return new ConnectionTransferable(identifiedIcon.getIdentifier(),
					connectionDataFlavor);
			} else {
				return new ConnectionTransferable("image",connectionDataFlavor);
			}
		}
		// Components of other types export the placeholder name.
		return new KeywordTransferable(keywordName,keywordDataFlavor);
	}

	public void exportDone(JComponent c, Transferable data, int action) {
	}

	/**
	 * The check is the same for every target component.
	 */
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (keywordDataFlavor.equals(flavors[i]))
				return true;
			if (connectionDataFlavor.equals(flavors[i]))
				return true;
		}
		return false;
	}

	
	class KeywordTransferable implements Transferable {

		String keyword;
		DataFlavor keywordDataFlavor;
		
		KeywordTransferable(String keyword, DataFlavor keywordDataFlavor) {
			this.keyword = keyword;
			this.keywordDataFlavor = keywordDataFlavor;
		}
		
		/**
		 * The requested flavor is not checked; the keyword string is returned for any flavor.
		 */
		public Object
		getTransferData (
			DataFlavor	flavor)
		{
			return	keyword;
		}
		
		public DataFlavor[]
		getTransferDataFlavors ()
		{
			DataFlavor[]	flavors = new DataFlavor[1];
			flavors[0] = keywordDataFlavor;
			
			return flavors;
		}
		
		public boolean
		isDataFlavorSupported (
			DataFlavor	flavor)
		{
			return flavor.equals(keywordDataFlavor);
		}
		
	};

	class ConnectionTransferable implements Transferable {
		
		String connection;
		DataFlavor connectionDataFlavor;

		ConnectionTransferable(String connection, DataFlavor connnectionDataFlavor) {
			this.connection = connection;
			this.connectionDataFlavor = connnectionDataFlavor;
		}
		
		public Object
		getTransferData (
			DataFlavor	flavor)
		{
			return	connection;
		}
		
		public DataFlavor[]
		getTransferDataFlavors ()
		{
			DataFlavor[]	flavors = new DataFlavor[1];
			flavors[0] = connectionDataFlavor;
			
			return flavors;
		}
		
		public boolean
		isDataFlavorSupported (
			DataFlavor	flavor)
		{
			return flavor.equals(connectionDataFlavor);
		}
		
	};
	
}
