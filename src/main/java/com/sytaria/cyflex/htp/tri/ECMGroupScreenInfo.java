package com.sytaria.cyflex.htp.tri;

import REUSER.PAM.UnitsOfMeasureDialog;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cvsci.ChannelTransferHandler;
import com.sytaria.cvsci.ECMChannelList;
import com.sytaria.cvsci.ECMChannelsVariable;
import com.sytaria.cvsci.ECMGroupData;
import com.sytaria.cvsci.ECMGroupDataDialog;
import com.sytaria.cvsci.ECMGroupListDialog;
import com.sytaria.cvsci.GenericData;
import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;
import com.sytaria.cyflex.utilities.UnitsOfMeasure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * Screen adapter that shows the ECM channel setup panel and moves group rows between that panel's
 * group list and an ECMGroupDataSet.
 */
public class ECMGroupScreenInfo extends ScreenInfo {
	private static final int MAX_CHANNELS_PER_GROUP = 72;
	public static final int MAXIMUM_GROUPS = 10;
	public static final int MAXIMUM_DATASOURCES = 4;
	private static final String DEFAULT_ECFG_COLLECTION_METHOD = "EDM";
	private static final String DEFAULT_E2M_COLLECTION_METHOD = "PROPRIETARY_REQUEST";

	private ECMChannelSetupDialog channelSetupDialog;

	public void setMediator(Mediator mediator) {
		super.setMediator(mediator);
		// Order matters. The dialog builds its parts while it is being constructed, and
		// createComponent registers the group list with cvsMediator, so the mediator must be set
		// first.
		com.sytaria.cvsci.ECMChannelSetupDialog.setCVSMediator(mediator.getCvsMediator());
		channelSetupDialog = new ECMChannelSetupDialog(mediator);
	}

	public void setEnabled(boolean b) {
		if (!b) {
			// Only disabling is logged; enabling is passed on silently.
			System.err.println("ECMGroup: disabled");
		}
		channelSetupDialog.setEnabled(b);
	}

	public JComponent getComponent() {
		return channelSetupDialog;
	}

	/**
	 * Set up dialog data from the data node.
	 *
	 * @param machineData The data node supplying the channels and the group data set.
	 */
	public void populate(DataNode machineData) {
		// Channels are loaded and the channel list refreshed before the null check, so the list is
		// filled even when the node has no group data set.
		ECMOverridesScreenInfo.setupChannels(machineData, channelSetupDialog.getEcmData(), mediator);
		channelSetupDialog.getEcmChannelList().updateECMChannelList(channelSetupDialog.getEcmData());
		DataSet dataSet = machineData.getDataSet();
		if (dataSet == null) {
			return;
		}
		// The assert only runs with assertions enabled. Without them, a data set of another type
		// fails with ClassCastException on the next line.
		assert (dataSet instanceof ECMGroupDataSet);
		ECMGroupDataSet ds = (ECMGroupDataSet) dataSet;
		// Builds one row per stored group, keeping the stored order.
		GenericData[] groups = new GenericData[ds.getGroups().size()];
		int i = 0;
		for (ECMGroupDataSet.Group group : ds.getGroups()) {
			groups[i] = new ECMGroupData();
			groups[i].setValue("Group", group.getGroupName());
			groups[i].setValue("Collection Method", group.getCollectionMethod());
			groups[i].setValue("Sample Rate", group.getSampleRate());
			group.populate((ECMChannelsVariable) groups[i].getVariable("Channels"));
			i++;
		}
		// Replaces every row in the group list; an empty data set leaves the list empty.
		channelSetupDialog.getEcmGroupListDialog().setDataElements(groups);
		channelSetupDialog.revalidate();
		channelSetupDialog.repaint();
	}

	/**
	 * Validate the contents of the screen.
	 *
	 * @return The error message string, null if OK.
	 */
	public String validate() {
		return null;
	}

	/**
	 * Return the DataSet for the data on the screen.
	 *
	 * @param dataSet    DataSet to be updated for this screen. If null, return a new DataSet for this ScreenInfo class.
	 * @param screenName This may be "ScreenName" or "ScreenName.Data_xyz". If screenName is ScreenName, use the current screen-selected dataName to use to write the data.
	 * @return the DataSet for the screen data. If null, no data from this pane is included.
	 * (no current DataSet or only data from panes with current DataSets is allowed to be omitted).
	 */
	public DataSet getData(DataSet dataSet, String screenName) {
		// A passed-in data set is reused, but its groups are cleared first, so the result holds
		// exactly the rows on screen. The return is never null.
		ECMGroupDataSet ds = dataSet == null ? new ECMGroupDataSet(mediator, this) : (ECMGroupDataSet) dataSet;
		ds.getGroups().clear();
		GenericData[] data = channelSetupDialog.getEcmGroupListDialog().getDataElements();
		for (GenericData groupData : data) {
			ECMGroupDataSet.Group group = new ECMGroupDataSet.Group();
			ds.getGroups().add(group);
			group.setGroupName(groupData.getValue("Group"));
			group.setCollectionMethod(groupData.getValue("Collection Method"));
			group.setSampleRate(groupData.getValue("Sample Rate"));
			group.setChannels((ECMChannelsVariable) groupData.getVariable("Channels"));
		}
		return ds;
	}

	/**
	 * Create a data set after being read from a file.
	 *
	 * @param element The file's data set element.
	 * @return The DataSet with its data read in.
	 */
	public DataSet createDataSet(Element element) {
		// A null element gives no data set at all.
		if (element == null) {
			return null;
		}
		ECMGroupDataSet dset = new ECMGroupDataSet(mediator, this);
		// Only the exact text "true" marks the set valid; a missing or different attribute leaves
		// it not valid.
		dset.setValid(element.getAttribute("valid").equals("true"));
		dset.readData(element);
		return dset;
	}

	/**
	 * Output XML data to CyFlex file.
	 *
	 * @param dataSet DataSet for this class to translate to XML and output to file.
	 * @param pw      PrintWriter for outputting XML data.
	 */
	public void outputXML(DataSet dataSet, PrintWriter pw) {
		// dataSet must be an ECMGroupDataSet; any other type throws ClassCastException.
		ECMGroupDataSet dset = (ECMGroupDataSet) dataSet;
		dset.writeData(pw);
	}

	/**
	 * Panel with the ECM parameter list on the left, the "->" assign button in the middle and the
	 * group list on the right.
	 */
	public static class ECMChannelSetupDialog extends com.sytaria.cvsci.ECMChannelSetupDialog {
		/**
		 * Keep these fields free of initializers. An initializer runs after super() returns and
		 * would overwrite anything createComponent stored while the superclass constructor was
		 * running.
		 */
		private com.sytaria.cvsci.ECMData ecmData;
		private Mediator mediator;
		private java.util.Vector<ChannelInfo> ecmSetupChannels;
		private ECMChannelList ecmChannelList;
		private JButton assignButton;
		private ECMGroupData ecmGroupData;
		private ECMGroupDataDialog ecmGroupDataDialog;
		private ECMGroupListDialog ecmGroupListDialog;
		private ECMChannelSetupDialog channelSetupDialog;

		@SuppressWarnings("this-escape")
		public ECMChannelSetupDialog(Mediator mediator) {
			super();
			// Set only after super() returns, so anything the superclass constructor runs sees
			// this field as null.
			this.mediator = mediator;
		}

		protected void createComponent() {
			ChannelTransferHandler channelTransferHandler = new ChannelTransferHandler(this);
			ecmData = new com.sytaria.cvsci.ECMData();
			ecmSetupChannels = new java.util.Vector<>();
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			Box horizontalBox = Box.createHorizontalBox();
			add(horizontalBox);
			ecmChannelList = new ECMChannelList(ecmData, channelTransferHandler, false, false);
			horizontalBox.add(ecmChannelList);
			horizontalBox.add(Box.createHorizontalStrut(20));
			Box verticalBox = Box.createVerticalBox();
			verticalBox.add(Box.createVerticalGlue());
			assignButton = new JButton("->");
			assignButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					assignAction();
				}
			});
			verticalBox.add(assignButton);
			verticalBox.add(Box.createVerticalStrut(100));
			horizontalBox.add(verticalBox);
			horizontalBox.add(Box.createHorizontalStrut(20));
			verticalBox = Box.createVerticalBox();
			horizontalBox.add(verticalBox);
			ecmGroupData = new ECMGroupData();
			ecmGroupDataDialog = new ECMGroupDataDialog(ecmGroupData, this);
			ecmGroupListDialog = new ECMGroupListDialog(ecmGroupData, ecmGroupDataDialog);
			// Registers the group list with the shared CVS mediator so other cvsci parts can reach
			// it.
			cvsMediator.setECMGroupListDialog(ecmGroupListDialog);
			verticalBox.add(ecmGroupListDialog);

		}

		private boolean isECMEditingActive() {
			// Any list state other than "waiting" counts as an edit in progress.
			boolean active = !ecmGroupListDialog.getState().equals("waiting");
			if (active) {
				CyflexLib.showErrorMessage("ECM Editing Active",
						"You can currently editing ECM data.\n" +
								"Please 'Cancel' or 'Save' it first."
				);
			}
			return active;
		}

		void saveAction() {
			// Saving is refused while a group is being edited, so half-edited rows never reach
			// ecmData.
			if (isECMEditingActive()) {
				return;
			}
			ECMGroupData[] groupArray = ecmGroupListDialog.getECMGroupData();
			Vector<ECMGroupData> groupVector = new Vector<>(groupArray.length);
			for (int i = 0; i < groupArray.length; i++) {
				groupVector.addElement(new ECMGroupData(groupArray[i]));
			}
			ecmData.setGroups(groupVector);
		}

		/**
		 * Editing an existing configuration.
		 */
		void editAction() {
			ecmChannelList.updateECMChannelList(ecmData);	// Fill the ECM Parameter channel list window.
			// The array holds the same ECMGroupData objects that ecmData holds.
			Vector<ECMGroupData> groups = ecmData.getGroups();
			ECMGroupData[] groupElements = new ECMGroupData[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				groupElements[i] = groups.elementAt(i);
			}
			ecmGroupListDialog.setDataElements(groupElements);
			ecmGroupDataDialog.setECMData(ecmData);
			// Re-enables the panel and the list, then lets the list set its buttons for its
			// current state.
			setEnabled(true);
			ecmGroupListDialog.setEnabled(true);
			ecmGroupListDialog.setButtons();
		}

		/**
		 * Assign ECM parameter channels into an ECM Group.
		 */
		void assignAction() {
			Object[] objects = ecmChannelList.getSelectedValues();
			if (objects == null || objects.length == 0) {
				CVSCILib.showMessage("No Selections",
						"Nothing selected from the ECM Parameters list.\n" +
								"Please select parameters and try again."
				);
				return;
			}
			// Channels can only be assigned while a group is being created or edited.
			if (ecmGroupListDialog.getState().equals("waiting")) {
				CVSCILib.showMessage("No Group Available",
						"No ECM group is available to insert into.\n" +
								"Please 'Create' or 'Edit' a group and\n" +
								"try again."
				);
				return;
			}
			ArrayList<ChannelInfo> selections = new ArrayList<>(objects.length);
			for (Object o : objects) {
				selections.add((ChannelInfo) o);
			}
			// Scan ECM Group list for channels already inserted in a group.
			StringBuilder sb = new StringBuilder(80);
			// Walks backwards so that remove(i) does not shift entries that are still to be
			// checked.
			for (int i = selections.size() - 1; i >= 0; --i) {
				ChannelInfo channelInfo = selections.get(i);
				for (ECMGroupData groupData : ecmGroupListDialog.getECMGroupData()) {
					// A channel is matched by its other name. Only the first group that holds it
					// is reported, and the channel is then dropped from the selection.
					if (groupData.findChannel(channelInfo.otherName) != null) {
						sb.append("   ").append(groupData.getValue("Group")).append(" : ")   // group
								.append(channelInfo.getOtherName()).append("\n");
						selections.remove(i);
						break;
					}
				}
			}
			if (sb.length() > 0) {
				sb.insert(0, "Channels already appearing in another group.\nThey are ignored.\n");
				CyflexLib.showMessage("Ignored Duplications", sb.toString());
			}
			// Still called when every selection was a duplicate, in which case the array is empty.
			ecmGroupDataDialog.insertChannels(selections.toArray(new Object[0]));
			ecmChannelList.clearSelection();
		}

		/**
		 * Run the given action command of the selected channels table.
		 */
		void pasteAction(String s) {
			// s must name an action in the table's ActionMap; get returns null for an unknown
			// name.
			Action action = selectedChannelsTable.getActionMap().get(s);
			action.actionPerformed(new ActionEvent(selectedChannelsTable, ActionEvent.ACTION_FIRST, null));
		}

		//------------------- empties to satisfy ECMChannelSetupDialog superclass

		public void setupECM() {
			// Nothing to do here.
		}

		public void clear() {
			ecmGroupListDialog.clear();
		}

		public String areSetupChannelsOK(ChannelInfo[] ecmChannels) {
			StringBuilder sb = new StringBuilder(80);
			if (sb.length() == 0) {
				return null;
			}
			return sb.toString();
		}

		public String areECMValuesOK(ChannelInfo[] ecmParameters) {
			StringBuilder sb = new StringBuilder(80);
			if (sb.length() == 0) {
				return null;
			}
			return sb.toString();
		}

		/**
		 * Determine from the ECM's config filename whether it is an E2M configuration or not.
		 *
		 * @return The collection method keyword.
		 */
		String findDefaultCollectionMethod() {
			// Matching is case-insensitive: "engine.e2m" gives PROPRIETARY_REQUEST, while any
			// other name, including one without an extension, gives EDM.
			String ecmFilename = ecmData.getValue("Configuration Filename").toUpperCase();
			String collectionMethod;
			if (ecmFilename.endsWith(".E2M")) {
				collectionMethod = DEFAULT_E2M_COLLECTION_METHOD;
			} else {
				collectionMethod = DEFAULT_ECFG_COLLECTION_METHOD;
			}
			return collectionMethod;
		}

		/**
		 * Service recipient to copy channel from ECM parameter list to a new channel to be inserted.
		 *
		 * @param selection The channel selected from the ECM parameter list to be copied.
		 * @return A new ChannelInfo object, null if failed.
		 */
		ChannelInfo createInsertedChannel(ChannelInfo selection) {
			if (ecmSetupChannels.size() >= MAX_CHANNELS_PER_GROUP) {
				CVSCILib.showErrorMessage("Too Many Channels",
						"ECM groups are limited to " + MAX_CHANNELS_PER_GROUP + " channels.\n" +
								"Please put remaining channels in another group.");
				return null;
			}
			ChannelInfo newChannelInfo = new ChannelInfo(selection);
			for (ChannelInfo info : ecmSetupChannels) {
				// A channel that is already set up keeps its main data, but its units of measure
				// are cleared.
				if (info.getOtherName().equals(selection.getOtherName())) {
					// Channel already in the ECM config. Return the main info channel data with no
					// units of measure assignment.
					newChannelInfo.setUnitsOfMeasure(null);
					return newChannelInfo;
				}
			}
			// Units that are not recognised let the user either decline, which clears the units,
			// or pick new units from a dialog. Cancelling that dialog gives a null keyword and
			// also clears them.
			UnitsOfMeasure unitsOfMeasure = Units.getUnits(newChannelInfo.unitsOfMeasure);
			if (unitsOfMeasure == null) {
				if (!CVSCILib.showConfirmMessage("Invalid Units of Measure",
						"ECM parameter " + newChannelInfo.getOtherName() + "\n" +
								"in units of " + newChannelInfo.getUnitsOfMeasure() + "\n" +
								"must have valid units of measure.  Do you wish\n" +
								"to select a valid units of measure?"
				)) {
					newChannelInfo.setUnitsOfMeasure(null);
					return newChannelInfo;
				} else {
					UnitsOfMeasureDialog dialog = new UnitsOfMeasureDialog(CVSCILib.getFrame());
					dialog.pack();
					CyflexLib.positionDialog(dialog, mediator.getCenteringComponent());
					dialog.setVisible(true);
					String keyword = dialog.getUnitsOfMeasure().getKeyword();
					if (keyword == null) {
						// User pressed Cancel 
						newChannelInfo.setUnitsOfMeasure(null);
						return newChannelInfo;
					} else {
						newChannelInfo.setUnitsOfMeasure(keyword);
					}
				}
			}
			// Channel is valid; the asset variable defaults to the other name.
			newChannelInfo.setAssetVariable(newChannelInfo.getOtherName());
			return newChannelInfo;
		}

		public void pasteData(String s) {
		}

		public void setEnabled(boolean b) {
			// These fields may still be null if this runs before createComponent has built them.
			if (assignButton != null) {
				assignButton.setEnabled(b);
			}
			if (ecmChannelList != null) {
				ecmChannelList.setEnabled(b);
			}
			if (ecmGroupListDialog != null) {
				ecmGroupListDialog.setEnabled(b);
			}
		}

		public com.sytaria.cvsci.ECMData getEcmData() {
			return ecmData;
		}

		public ECMChannelList getEcmChannelList() {
			return ecmChannelList;
		}

		public ECMGroupListDialog getEcmGroupListDialog() {
			return ecmGroupListDialog;
		}

	}
}
