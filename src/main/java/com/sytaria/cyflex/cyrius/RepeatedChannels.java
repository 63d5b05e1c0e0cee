/*
 * A modal dialog that builds a list of new channel-name to physical-name pairs for one channel
 * type. The user picks a base channel name, a start and end index, optional units and a first
 * physical name. Apply then pairs names such as base_01, base_02 with consecutive entries of
 * physicalNames, and puts every unused physical name in the available list. The "->" button or a
 * string drag from the available list overrides single mappings, and Delete returns a row's
 * physical name to that list. Add rejects names already used by the channel type. Otherwise it
 * sets action to "Add" and disposes, after which getAction, getEntries, getChannels and getUnits
 * report the result.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.ExpandedListField;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.IntegerRangeValidator;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.UnitsField;
import com.sytaria.cyflex.specfiles.VariableGrid;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ReorderableJList;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.Units;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/** 
 * Dialog to accept the inputs that define repeats of a given
 * channel type configuration.
 */
public class RepeatedChannels extends JDialog {
	
	/**
	 * Fixed slots in the field array and in ListItem.inputValues; the units slot is only used when
	 * the channel type has a units column.
	 */
	private static final int CHANNEL_NAME = 0;
	private static final int START_INDEX = 1;
	private static final int END_INDEX = 2;
	private static final int UNITS = 3;
	/**
	 * Set in the constructor to 3 when the type has no units column (it takes over the units
	 * slot), otherwise 4; NUMBER_OF_FIELDS is always PHYSICAL_NAME + 1, so 4 or 5.
	 */
	private int PHYSICAL_NAME = 4;	//	must be reset
	private int NUMBER_OF_FIELDS = 5;	//	must be reset
	/**
	 * Labels for the "Not Enough Names" option dialog; the first label is the one returned as
	 * YES_OPTION.
	 */
	private static final String[] continueCancel = {"Continue", "Cancel"};

	private ChannelNameField channelNameField;
	/**
	 * Pads the repeat index to at least two digits, so 7 becomes "07" and 123 stays "123".
	 */
	private DecimalFormat format;
	private CMChannelType channelType;
	private ExpandedListField physicalField;
	private JList<String> physicalChannelList;
	/**
	 * Physical names not currently mapped to any row of newChannelModel.
	 */
	private DefaultListModel<String> physicalChannelModel;
	private DropableReorderableJList newChannelList;
	private DefaultListModel<Entry> newChannelModel;
	private JPanel panel;
	private ListSpecComponent component;
	private Mediator mediator;
	/**
	 * Stays "cancel" unless addAction passes its duplicate checks; getChannels returns null while
	 * it is "cancel".
	 */
	private String action = "cancel";
	/**
	 * Candidate physical names in order; applyAction takes a consecutive run from here, and
	 * channelNameSelected may replace it.
	 */
	private String[] physicalNames;
	private UnitsField unitsField;
	private VariableGrid vg;
	private Vector<Entry> entries;
	
	public RepeatedChannels(JFrame parent, CMChannelType channelType, Mediator mediator, CMMediator cmMediator) {
		super(parent, "Repeated Channel Setup", true);
		this.format = new DecimalFormat("00");
		this.channelType = channelType;
		this.mediator = mediator;
		this.panel = new JPanel();
		this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
		this.add(panel);
		// A negative units index means the units field is never created, so fields[3] is filled by
		// the physical name field instead.
		if (channelType.getUnitsIndex() < 0) {
			PHYSICAL_NAME = UNITS;
			NUMBER_OF_FIELDS = PHYSICAL_NAME + 1;
		} else {
			PHYSICAL_NAME = UNITS + 1;
			NUMBER_OF_FIELDS = PHYSICAL_NAME + 1;
		}
		// The array and the ListItem below must both have NUMBER_OF_FIELDS slots so the index
		// constants line up with grid columns.
		FieldDefinition[] fields = new FieldDefinition[NUMBER_OF_FIELDS];
		channelNameField = new ChannelNameField();
		fields[CHANNEL_NAME] = new FieldDefinition("Channel Name", "", true, 15, VariableGrid.FIELD,
																	null, null, channelNameField);
		// Choosing a base name re-checks physical names and units against it and clears both
		// lists, discarding any earlier Apply.
		channelNameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				channelNameSelected();
			}
		});
		fields[CHANNEL_NAME].tooltip = "Select a base channel name for the repeats.";
		fields[START_INDEX] = new FieldDefinition("Start Channel Name Index", "1", true, 5, VariableGrid.TEXT,
																		new IntegerRangeValidator(0, 100), null);
		fields[START_INDEX].tooltip = "Starting index for the repeated channel names.";
		fields[END_INDEX] = new FieldDefinition("End Channel Name Index", "", true, 5, VariableGrid.TEXT,
																		new IntegerRangeValidator(0, 100), null);
		fields[END_INDEX].tooltip = "Ending index for the repeated channel names.";
		if (channelType.getUnitsIndex() >= 0) { 
			unitsField = new UnitsField();
			fields[UNITS] = new FieldDefinition("Units", "", true, 15, VariableGrid.FIELD, null, null, unitsField);
			fields[UNITS].tooltip = "Units of measure for the repeated channels.";
		}
		physicalField = new ExpandedListField();
		fields[PHYSICAL_NAME] = new FieldDefinition("First Physical Name", "", true, 15, VariableGrid.FIELD,
																										null, null, physicalField);
		// Called with null before any channel name is chosen; channelNameSelected calls it again
		// with the chosen name.
		physicalNames = channelType.getChannelComponent().modifyNameList(null);
		physicalField.setListValues(physicalNames);
		fields[PHYSICAL_NAME].tooltip = "Starting physical channel for repeated channels";
		component = new ListSpecComponent(fields);
		component.setMediator(mediator);
		component.getPanel();
		vg = component.getVariableGrid();
		JComponent vgPanel = vg.getPanel();
		Box smallBox = Box.createVerticalBox();
		smallBox.add(CyflexLib.createCenteredComponent(new JLabel("Initial Channel - Physical Mapping Setup")));
		smallBox.add(Box.createVerticalStrut(15));
		panel.add(smallBox);
		smallBox.add(vgPanel);
		ListItem listItem = new ListItem(NUMBER_OF_FIELDS);
		vg.setValue(listItem);
		vg.setEnabled(true);
		JButton button = new JButton("Apply");
		smallBox.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				applyAction();
			}
		});
		button.setToolTipText("Apply the above values to generate a starting list of repeated channels.");
		smallBox.setBorder(BorderFactory.createLineBorder(Color.black));
		CyflexLib.setFixedHeight(smallBox);
		physicalChannelModel = new DefaultListModel<String>();
		physicalChannelList = new JList<String>(physicalChannelModel);
		physicalChannelList.setVisibleRowCount(20);
		physicalChannelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		physicalChannelList.setToolTipText("Available physical channels.");
		//	programatically grab the DnD framework
		physicalChannelList.setTransferHandler(new LocalTransferHandler());
		physicalChannelList.setDragEnabled(true);
		panel.add(CyflexLib.createCenteredComponent(new JLabel("Detail Channel - Physical Mapping Setup")));
		panel.add(Box.createVerticalStrut(15));
		Box box = Box.createHorizontalBox();
		panel.add(box);
		smallBox = Box.createVerticalBox();
		box.add(smallBox);
		smallBox.add(new JLabel("Available Physical Channels: to override"));
		smallBox.add(new JLabel("Channel Name - Physical Name mapping"));
		smallBox.add(new JScrollPane(physicalChannelList));
		box.add(Box.createHorizontalStrut(15));
		JButton assignButton = new JButton("->");
		box.add(assignButton);
		assignButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				assignAction();
			}
		});
		box.add(Box.createHorizontalStrut(15));
		assignButton.setToolTipText("Override a mapping physical channel with an available physical channel.");
		//	new channel names and their physical name
		newChannelModel = new DefaultListModel<Entry>();
		// On a string drop the existing Entry at the drop row keeps its channel name and only its
		// physical name is replaced, in place.
		newChannelList = new DropableReorderableJList<String, Entry>() {
			protected Entry createDataObject(int index, String object) {
				DefaultListModel model = (DefaultListModel)getModel();
				Entry entry = (Entry)model.getElementAt(index);
				entry.setPhysicalName(object);
				return entry;
			}
		};
		newChannelList.setModel(newChannelModel);
		newChannelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		newChannelList.setToolTipText("Channel / Physical mapping being constructed.");
		smallBox = Box.createVerticalBox();
		box.add(smallBox);
		smallBox.add(new JLabel("Channel Name - Physical Name"));
		smallBox.add(new JScrollPane(newChannelList));
		JButton deleteButton = new JButton("Delete");
		smallBox.add(deleteButton);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				deleteAction();
			}
		});
		deleteButton.setToolTipText("Delete a selected channel from the above list.");
		box = Box.createHorizontalBox();
		panel.add(box);
		JButton add = new JButton("Add");
		add.setToolTipText("Add all of the selections to the channels tab.");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				addAction();
			}
		});
		add.setToolTipText("Add the channel / physical names to managed channels.");
		// Cancel disposes without touching action, so the result reads as "cancel".
		JButton cancel = new JButton(CyflexLib.setupDisposable(this, null));
		cancel.setToolTipText("Cancel this dialog making no changes.");
		panel.add(CyflexLib.createSaveCancelBox(add, cancel));
		this.pack();
		// The channel name choices are loaded for this channel type after pack.
		ChannelList channelList = new ChannelList();
		cmMediator.refreshChannelList(channelList, channelType);
		channelNameField.setChannelList(channelList);
	}
	
	private void deleteAction() {
		// Ignores the click while the selection is still changing.
		if (newChannelList.getValueIsAdjusting())
			return;
		int index = newChannelList.getSelectedIndex();
		if (index < 0) {
			CyflexLib.showMessage("Nothing To Delete",
					"No entry has been selected for deletion.\n" +
					"Please select something and try again.",
					panel);
			return;
		}
		// Must run before the removal, since returnEntryAt reads the entry by index.
		returnEntryAt(index);
		newChannelModel.removeElementAt(index);
	}

	/**
	 * Puts an entry's physical name back in the available list just before the first name that
	 * sorts after it (case-sensitive compareTo). Example: ["A1","A3"] returning "A2" stops at i =
	 * 1 giving ["A1","A2","A3"]; returning "A9" finds no larger name, so i ends at the size and
	 * the insert appends.
	 */
	private void returnEntryAt(int index) {
		Entry removeEntry = newChannelModel.get(index);
		int i = -1;
		for (i=0; i < physicalChannelModel.getSize(); i++) {
			String targetName = physicalChannelModel.get(i);
			if (removeEntry.getPhysicalName().compareTo(targetName) < 0) {
				break;
			}
		}
		if (i >= 0)
			physicalChannelModel.insertElementAt(removeEntry.getPhysicalName(), i);
		else
			physicalChannelModel.addElement(removeEntry.getPhysicalName());
	}

	private void assignAction() {
		if (physicalChannelList.getValueIsAdjusting())
			return;
		if (newChannelList.getValueIsAdjusting())
			return;
		int sourceIndex = physicalChannelList.getSelectedIndex();
		int targetIndex = newChannelList.getSelectedIndex();
		// Both a source physical name and a target mapping row are required.
		if (sourceIndex < 0 || targetIndex < 0) {
			CyflexLib.showMessage("Need Both Selected",
					"Please select both an Available Physical Channel and\n" +
					"a Channel Name - Physical Name mapping and try again.",
					panel);
			return;
		}
		String newPhysicalName = physicalChannelList.getSelectedValue();
		Entry entry = (Entry)newChannelList.getSelectedValue();
		// Returns the row's old physical name before it is overwritten on the next line. The new
		// name is later removed by value, not index, so the insert shifting positions does no
		// harm.
		returnEntryAt(targetIndex);
		entry.setPhysicalName(newPhysicalName);
		// Setting the same object back makes the list repaint the row with its new text.
		newChannelModel.setElementAt(entry, targetIndex);
		physicalChannelModel.removeElement(newPhysicalName);
		physicalChannelList.clearSelection();
		newChannelList.clearSelection();
	}

	/**
	 * Collects clashes between the new rows and names already in the channel type; each clash adds
	 * one indented line per match.
	 */
	private void addAction() {
		if (newChannelModel.getSize() == 0) {
			CyflexLib.showMessage("No Selections",
					"No selections. 'Cancel' or try again.",
					panel);
			return;
		}
		boolean anyFound = false;
		Vector<String> messages = new Vector<String>(10,10);
		for (String channelName : channelType.getChannelNames()) {
			for (Object object : newChannelModel.toArray()) {
				Entry entry = (Entry)object;
				String name = entry.getChannelName();
				if (name.equals(channelName)) {
					messages.add("   " + name);
					anyFound = true;
				}
			}
		}
		if (anyFound)
			messages.insertElementAt("Channel names already in use", 0);
		anyFound = false;
		// Physical clash lines are appended after this point, and their header is inserted here
		// once any are found. Example: channel clash "T_01" and physical clash "P3" give "Channel
		// names already in use", "   T_01", " ", "Physical names already in use", "   P3", with
		// the "Invalid channels" line and a blank placed first.
		int insertPosition = messages.size();
		for (String physicalName : channelType.getPhysicalNames()) {
			for (Object object : newChannelModel.toArray()) {
				Entry entry = (Entry)object;
				String name = entry.getPhysicalName();
				if (name.equals(physicalName)) {
					messages.add("   " + name);
					anyFound = true;
				}
			}
		}
		if (anyFound) {
			messages.insertElementAt(" ", insertPosition);
			messages.insertElementAt("Physical names already in use", insertPosition + 1);
		}
		if (messages.size() > 0) {
			messages.insertElementAt("Invalid channels.  Please correct.", 0);
			messages.insertElementAt(" ", 1);
			ShowFile showFile = new ShowFile(messages, "Duplicate Names");
			CyflexLib.positionDialog(showFile, panel);
			showFile.setVisible(true);
			return;
		}
		// Only this path marks the dialog as accepted.
		action = "Add";
		dispose();
	}
	
	String getUnits() {
		// Null when the channel type has no units column.
		return (unitsField != null)?unitsField.getValue():null;
	}
	
	/**
	 * Returns a new array holding the same Entry objects as the model, so changes to them show in
	 * the list; reorder depends on this.
	 */
	Entry[] getEntries() {
		Object[] array = newChannelModel.toArray();
		Entry[] entries = new Entry[array.length];
		for (int i=0; i < array.length; i++) {
			entries[i] = (Entry)array[i];
		}
		return entries;
	}

	/**
	 * Reads the units type of the chosen name. The physical list is rebuilt for that name and the
	 * field cleared when the current physical name has no record or its source units type differs.
	 */
	private void channelNameSelected() {
		vg.setEnabled(true);
		//	check that physical name matches units
		ChannelList channelList = channelType.getChannelComponent().getChannelList();
		String channelUnitsType = channelList.keywordToUnitsType(channelNameField.getValue());
		String physicalName = physicalField.getValue();
		ListItem physicalItem = channelType.getPhysicalRecordByPhysicalName(physicalName);
		boolean changePhysicalField = physicalItem == null;
		if (!changePhysicalField) {
			String physicalUnits = physicalItem.inputValues[channelType.getSourceUnitsIndex()];
			String physicalType = Units.unitsToUnitsType(physicalUnits);
			changePhysicalField = !physicalType.equals(channelUnitsType);
		}
		//	fix the physical list of names
		if (changePhysicalField) {
			physicalNames = channelType.getChannelComponent().modifyNameList(channelNameField.getValue());
			physicalField.setListValues(physicalNames);
			physicalField.setValue("");
		}
		//	fix the units value
		if (channelType.getUnitsIndex() >= 0) {
			String unitsValue = unitsField.getValue();
			String unitsType = Units.unitsToUnitsType(unitsValue);
			// When the current units are missing or of another type, the units field subtype is
			// set to "unitsType:<type>;unitsDefault:<default units>". Otherwise the subtype is
			// cleared.
			if (channelUnitsType != null && (unitsType == null || !unitsType.equals(channelUnitsType))) {
				String typeString = channelUnitsType;
				String destUnitsType = "unitsType:" + typeString;
				String units = Units.getDefaultUnitsForType(Units.typeNameToCode(typeString));
				String unitsDefault = "unitsDefault:" + units;
				unitsField.fieldDefinition.subtype = destUnitsType + ";" + unitsDefault;
				unitsField.revalidate();
			} else {
				unitsField.fieldDefinition.subtype = null;
			}
			unitsField.revalidate();
		}
		// Whenever the name has a units type, the first physical name is replaced by the type's
		// default for its default units, even if it was kept above.
		if (channelUnitsType != null)
			physicalField.setValue(channelType.getDefaultPhysicalName(Units.getDefaultUnitsForType(Units.typeNameToCode(channelUnitsType))));
		physicalChannelModel.clear();
		newChannelModel.clear();
	}

	private void applyAction() {
		ListItem listItem = vg.getListItemValues();
		// A non-null result is the error text; parseInt below relies on this check having passed.
		String result = FieldDefinition.validate(listItem.inputValues, component.fields);
		if (result != null) {
			CyflexLib.showMessage("Entry(s) Not Correct",
					"There are errors in your input:\n" + result,
					panel);
			return;
		}
		int start = Integer.parseInt(listItem.inputValues[START_INDEX]);
		int end = Integer.parseInt(listItem.inputValues[END_INDEX]);
		// Equal indexes are allowed and give one entry.
		if (end < start) {
			CyflexLib.showMessage("Entry(s) Not Correct",
					"The start index must be less than the end index.",
					panel);
			return;
		}
		// Example: start 1 and end 8 give 8 entries.
		int nEntries = end - start + 1;	//	 inclusive of end points
		String physicalStartName = listItem.inputValues[PHYSICAL_NAME];
		int physicalEntry = 0;
		// Locates the first physical name by exact match; if none matches, the dialog only prints
		// to standard output and does nothing else.
		for (; physicalEntry < physicalNames.length; physicalEntry++) {
			if (physicalNames[physicalEntry].equals(physicalStartName)) {
				break;
			}
		}
		if (physicalEntry >= physicalNames.length) {
			System.out.println("physical name not located: " + physicalStartName);
			return;
		}
		// Example: 10 physical names, a start at position 6 and 8 entries need positions up to 13.
		// Continue cuts the run to 4 entries, so the names run from start to start + 3.
		if (physicalEntry + nEntries > physicalNames.length) {
			if (JOptionPane.showOptionDialog(
					panel,
					"Your index range exceeds the number\n" +
					"of available physical names.",
					"Not Enough Names",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					continueCancel,
					"Continue")
					!= JOptionPane.YES_OPTION)
				return;
			nEntries = physicalNames.length - physicalEntry;
		}
		newChannelModel.clear();
		physicalChannelModel.clear();
		entries = new Vector<Entry>(nEntries);
		// Row j pairs base + "_" + padded (start + j) with physicalNames[physicalEntry + j].
		for (int j=0; j < nEntries; j++) {
			newChannelModel.addElement(new Entry(channelNameField.getValue() + "_" +
					format.format(start + j),
					physicalNames[physicalEntry + j]
					));
		}
		// Every physical name outside the used run goes to the available list, in physicalNames
		// order.
		for (int j=0; j < physicalNames.length; j++) {
			if (j < physicalEntry || j >= (physicalEntry + nEntries)) {
				physicalChannelModel.addElement(physicalNames[j]);
			}
		}
	}
	
	/**
	 * "Add" after a successful Add, otherwise "cancel".
	 */
	public String getAction() {
		return action;
	}
	
	public String[] getChannels() {
		if (action.equals("cancel"))
			return null;
		String[] values = new String[newChannelModel.getSize()];
		for (int i=0; i < newChannelModel.getSize(); i++) {
			// Each value is the Entry text "channel -> physical".
			values[i] = newChannelModel.get(i).toString();
		}
		return values;
	}
	
	/**
	 * Mutable name pair held by the mapping list; toString supplies both the list display and
	 * getChannels values.
	 */
	class Entry {
		private String channelName;
		private String physicalName;
		
		Entry(String channelName, String physicalName) {
			this.channelName = channelName;
			this.physicalName = physicalName;
		}
		
		String getChannelName() {
			return channelName;
		}
		
		void setChannelName(String channelName) {
			this.channelName = channelName;
		}

		String getPhysicalName() {
			return physicalName;
		}
		
		void setPhysicalName(String physicalName) {
			this.physicalName = physicalName;
		}

		public String toString() {
			return channelName + " -> " + physicalName;
		}
	}
	
	/**
	 * Makes the available list a string drag source for the mapping list.
	 */
	private class LocalTransferHandler extends javax.swing.TransferHandler {
		LocalTransferHandler() {
			super();
		}
	
		protected Transferable createTransferable(JComponent c) {
			physicalChannelList.getSelectedIndex();
			return new StringSelection(physicalChannelList.getSelectedValue().toString());
		}
	
	    public int getSourceActions(JComponent c) {
	        return COPY;
	    }

	}

	/**
	 * Re-sorts channel names case-insensitively and hands them back by position, so a drag moves
	 * physical names while names stay sorted. Example: [A->P1, B->P2] dragged to [B->P2, A->P1]
	 * becomes [A->P2, B->P1].
	 */
	private void reorder() {
		Entry[] entries = getEntries();
		String[] names = new String[entries.length];
		for (int i=0; i < entries.length; i++) {
			names[i] = entries[i].getChannelName();
		}
		Arrays.sort(names, CyflexLib.getCaseInsensitiveComparator());
		for (int i=0; i < entries.length; i++){
			entries[i].setChannelName(names[i]);
		}
	}
	
	/**
	 * The type parameter named String hides java.lang.String inside this class, so the cast in
	 * drop is an unchecked cast to the type variable.
	 */
	private abstract class DropableReorderableJList<String,OUT_OBJECT> extends ReorderableJList {
		public void dragEnter(DropTargetDragEvent dtde) {
			// String drags from the available list are accepted; other drags fall back to the base
			// list's handling.
			if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				dtde.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
			} else {
				super.dragEnter(dtde);
			}
		}
		@SuppressWarnings("unchecked")
		public void drop(DropTargetDropEvent dtde) {
			if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				// JList returns the nearest row, or -1 only for an empty list, so a drop below the
				// last row targets the last row.
				int index = locationToIndex(dtde.getLocation());
				if (index == -1) {
					dtde.rejectDrop();
					dtde.dropComplete(false);
					return;
				}
				DefaultListModel model = (DefaultListModel)getModel();
				try {
					dtde.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
					String value = (String)dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
					// Same order as assignAction: the old physical name goes back before the
					// dropped one is removed and the row overwritten.
					returnEntryAt(index);
					physicalChannelModel.removeElement(value);
					model.set(index, createDataObject(index, value));
					// Clears the inherited drag-tracking fields before repainting.
					dropTargetCell = null;
					draggedIndex = -1;
					repaint();
				} catch (Exception e) {
					System.out.println(e);
					dtde.dropComplete(false);
					return;
				}
				dtde.dropComplete(true);
				return;
			}
			// Non-string drops use the base list's handling, after which channel names are
			// re-sorted onto the rows.
			super.drop(dtde);
			reorder();
		}
		/**
		 * Turns a dropped string into the element stored at that row.
		 */
		protected abstract OUT_OBJECT createDataObject(int index, String object);
	}
}
