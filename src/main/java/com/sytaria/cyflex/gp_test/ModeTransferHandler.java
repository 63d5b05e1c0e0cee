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

/***************************************************************************************
*
* This class defines the semantics to be used when dragging modes. A JLabel
* source produces a new mode and a JList source produces its selected value.
*
**************************************************************************************/

public class ModeTransferHandler extends TransferHandler {
	
	String mode;

	static String modeDataFlavorString;
	static DataFlavor modeDataFlavor;

	public ModeTransferHandler() {
		// These static fields are reassigned with the same value by every instance. The flavor
		// names the Mode class, but the payload it carries is a String.
		modeDataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Mode";
		try {
			modeDataFlavor = new DataFlavor(modeDataFlavorString);
		} catch (ClassNotFoundException e) {
			CyflexLib.abortOnException(e, "ModeTransferHandler");
		}
		mode = "";
	}

	public void importString(JComponent c, String str) {
	}

	public void cleanup(JComponent c, boolean remove) {
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only copy drags are offered; move and link are not.
		return TransferHandler.COPY;
	}

	@Override
	public boolean importData(JComponent c, Transferable t) {
		try {
			if (!canImport(c, t.getTransferDataFlavors()))
				return false;
			// canImport checks only the mode flavor, yet this line reads stringFlavor.
			// ModeTransferable returns its string for any flavor. importString is empty, so a
			// successful import changes nothing here.
			String str = (String) t.getTransferData(DataFlavor.stringFlavor);
			importString(c, str);
			return true;
		} catch (UnsupportedFlavorException | IOException | java.lang.IllegalStateException e) {
		}
		return false;
	}

	/** Create the data to be transferred to the drop target. */
	@Override
	public Transferable createTransferable(JComponent c) {

		// A JLabel source means "newMode". A JList source passes its selected entry, which is null
		// when nothing is selected.
		String mode = "unknown"; // default value used for any other kind of component

		if (c instanceof JLabel) {

			mode = "newMode";

		} else if (c instanceof JList) {

			JList list = (JList) c;
			mode = (String) list.getSelectedValue(); // the selected entry is transported
		}

		return new ModeTransferable(mode, modeDataFlavor);
	}

	@Override
	public void exportDone(JComponent c, Transferable data, int action) {
	}

	// only the mode data flavor can be imported

	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++)
			if (modeDataFlavor.equals(flavors[i]))
				return true;
		return false;
	}

	// inner class that represents what we are moving from one component to the
	// next

	class ModeTransferable implements Transferable {
		DataFlavor modeDataFlavor;
		String mode;

		ModeTransferable(String mode, DataFlavor modeDataFlavor) {
			this.mode = mode; // set the mode
			this.modeDataFlavor = modeDataFlavor; // save type information
		}

		// the mode string is returned whatever flavor is requested

		@Override
		public Object getTransferData(DataFlavor dataFlavor) {
			// The same string is returned whichever flavor is asked for.
			return mode;
		}

		// what kinds of data are we capable of transmitting?

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			DataFlavor[] myFlavors = new DataFlavor[1];
			myFlavors[0] = modeDataFlavor;
			return myFlavors;
		}

		// does the current mode support the dataFlavor being requested?

		@Override
		public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
			return dataFlavor.equals(modeDataFlavor);
		}
	}
}
