package com.sytaria.cyflex.gp_test;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** 
 * This class is instantiated by a ModeListPanel to handle the dropping of modes onto the top level of a panel.
 */
public class PanelDropTarget extends AutoscrollingDropTarget {
	
	protected ModeListPanel modeListPanel;
	protected DropTarget dropTarget;
	protected boolean acceptableType;
	protected DataFlavor targetFlavor;
	String dataFlavorString = "application/x-java-jvm-local-objectref;class=com.sytaria.cyflex.gp_test.Mode";

	/** The constructor, which sets the ModeListPanel that owns this object and creates the target flavor. */
	public PanelDropTarget(ModeListPanel modeListPanel, JScrollPane scroller) {
		super(scroller);		
		this.modeListPanel = modeListPanel;

		try {
			targetFlavor = new DataFlavor(dataFlavorString);
		} catch (ClassNotFoundException e) {
			CyflexLib.abortOnException(e, "PanelDropTarget:constructor");
		}
	}

	/***********************************************************************************************************************************
	 * This method processes the dropping of the component on this target. It accepts copy or move drops and delegates 
	 * control to the ModeListPanel by using the addMode method.
	 **********************************************************************************************************************************/
	
	public void drop(DropTargetDropEvent dtde) {
		stopScrolling();
		
		// Drops that are neither copy nor move are rejected before the transferable is read.
		if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
			dtde.rejectDrop();
			return;
		}
		
		dtde.acceptDrop(dtde.getDropAction());
		Transferable transferable = dtde.getTransferable();

		// The mode and location are read before the drop is completed, so a failure is reported to the drag source.
		final String mode;
		final Point location = dtde.getLocation();
		try {
			mode = (String) transferable.getTransferData(targetFlavor);
		} catch (UnsupportedFlavorException e) {
			dtde.dropComplete(false);
			return;
		} catch (IOException e) {
			dtde.dropComplete(false);
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {						// Then enqueue the following code.
			public void run() {
				modeListPanel.addMode(mode, location);
			}
		});

		dtde.dropComplete(true);
	}
}
