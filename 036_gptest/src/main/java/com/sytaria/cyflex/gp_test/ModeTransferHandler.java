/*
 * Supports dragging mode names out of Swing components under a JVM-local mode flavor.
 * createTransferable takes the name from a list selection or, for a label, uses a fixed new-mode
 * name. canImport accepts only that flavor, and importData then reads the string and passes it to
 * importString, which does nothing. The flavor is static and is built by the constructor.
 */
package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class ModeTransferHandler extends TransferHandler {

	String mode;
	static String modeDataFlavorString;
	static DataFlavor modeDataFlavor;
	
	public ModeTransferHandler() {
		modeDataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Mode";
		try {
			// Rebuilt on each construction and shared by all instances.
			modeDataFlavor = new DataFlavor(modeDataFlavorString);
		} catch (ClassNotFoundException e) {
			CyflexLib.abortOnException(e,"ModeTransferHandler");
		}
		mode = "";
	}
	
	/**
	 * Empty, so an accepted drop reports success without changing the target.
	 */
	public void importString(JComponent c, String str) {}

	public void cleanup(JComponent c, boolean remove) {
	}

	public int getSourceActions(JComponent c) {
		return COPY;
	}

	public boolean importData(JComponent c, Transferable t) {
		String str = null;
		try {
			if (!canImport(c, t.getTransferDataFlavors())) {
				return false;
			}

			// ModeTransferable ignores the requested flavor, so this yields the mode name.
			str = (String) t.getTransferData(DataFlavor.stringFlavor);
			importString(c, str);
			return true;
		} catch (UnsupportedFlavorException ufe) {
		} catch (IOException ieo) {}
		  catch (IllegalStateException e) {}
		return false;
	}

	public Transferable createTransferable(JComponent c) {
		String modeName = "unknown";

		if (c instanceof JLabel) {
			// A label always starts a drag for a new mode; components other than labels and lists
			// yield the placeholder name.
			modeName = "newMode";
		} else  if (c instanceof JList) {
			JList list = (JList) c;
			modeName = (String) list.getSelectedValue();
		}
		return new ModeTransferable(modeName, modeDataFlavor);
	}
	
	public void exportDone(JComponent c, Transferable data, int action) {
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (modeDataFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}
		
	class ModeTransferable implements Transferable {
		
		String mode;
		DataFlavor modeDataFlavor;
		
		ModeTransferable(String mode, DataFlavor modeDataFlavor) {
			this.mode = mode;
			this.modeDataFlavor = modeDataFlavor;
		}
		
		public Object
		getTransferData (
			DataFlavor	flavor)
		{
			// Ignores the requested flavor and returns the mode string.
			return	mode;
		}
		
		public DataFlavor[]
		getTransferDataFlavors ()
		{
			DataFlavor[]	flavors = new DataFlavor[1];
			flavors[0] = modeDataFlavor;
			
			return flavors;
		}
		
		public boolean
		isDataFlavorSupported (
			DataFlavor	flavor)
		{
			return flavor.equals(modeDataFlavor);
		}
		
	};
	
}
