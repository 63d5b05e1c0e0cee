/*
 * Edits a list of channel records that pair a channel name with a physical name, plus units for
 * types whose units index is not negative. The constructor registers the component with its
 * CMChannelType constant, which supplies the field indexes and reads the source physical names.
 * setSpecFile must run before setupChannelField, because the setup reads its properties through
 * ioManager. Every successful add, save or delete rebuilds the physical-name pick list, leaving
 * out names held by enabled records, and refreshes the channel list through the mediator. The two
 * button-bar actions append new ListItems to the shared values vector, then repopulate the GUI and
 * mark the file unsaved.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.cyrius.chan_sets.DigitalChannel;
import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.FieldDefinition;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.ListSpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.SimpleTokenizer;
import com.sytaria.cyflex.utilities.Units;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Standard methods and values for 'channel' spec components.  These are
 * components that include both a physical name/units, and a channel name.
 */
abstract public class CMChannelSpecComponent extends ListSpecComponent {


	// Channel 'types'
	static final String STANDARD = "Standard";
	static final String AUX_CAL = "Aux Cal Table";
	static final String LINEAR = "Linear Expression";

	/**
	 * Holds every channel read from the property-named file, while channelList is a working copy
	 * built from it and later refreshed by the mediator.
	 */
	protected ChannelList baseChannelList;
	protected ChannelList channelList;
	protected CMChannelType channelType;
	protected PhysicalNameField physicalNameField;
	/**
	 * Assigned only in setSpecFile, so it is null until that call.
	 */
	protected IOManager ioManager;
	/**
	 * Created in getPanel, so getPositioningComponent returns null before the panel is built.
	 */
	protected JPanel localButtonBar;

	// Channel name / units pairs read from the full channel list file
	private List<String[]> channelUnits;

	/**
	 * Leaves physicalNameField unset; only the constructor that takes fields assigns it.
	 */
	public CMChannelSpecComponent(CMChannelType channelType) {
		commonConstructor(channelType);
	}

	public CMChannelSpecComponent(CMChannelType channelType,FieldDefinition[] fields) {
		super(fields);
		commonConstructor(channelType);

		// The cast requires the field at the type's physical-name index (5 for AI and AO, 1 for DI
		// and DO) to be a PhysicalNameField.
		physicalNameField = (PhysicalNameField)(fields[channelType.getPhysicalNameIndex()].field);
	}

	private void commonConstructor(CMChannelType channelType) {
		this.channelType = channelType;

		// Enum constants are singletons, so constructing another component of the same type
		// replaces the one that getChannelComponent returns for every caller.
		channelType.setChannelComponent(this);

		this.setValidateAllData(true);
	}
	// Refresh the channel list through the mediator
	void performChannelNameUpdate() {
		ioManager.getCMMediator().refreshChannelList(channelList,channelType);
	}

	/*
	 * The subclass (per type) must implement
	 */
	abstract String[][] getChannelListData(ChannelSetInfo channelSetInfo);

	/**
	 * Builds three rows of equal length: row 0 is prefix plus channel name (prefix "D_" and
	 * channel "x" give "D_x"), row 1 is a fixed "Miscellaneous" that getChannelUnits reads as the
	 * units, and row 2 is the description.
	 */
	String[][] getDigitalData(String prefix,List<DigitalChannel> dloc) {
		String[][] results = new String[3][dloc.size()];

		for (int i=0; i<dloc.size();i++) {
			results[0][i] = prefix + dloc.get(i).getChannelName();
			results[1][i] = "Miscellaneous";
			results[2][i] = dloc.get(i).getChannelDescription();
			
		}
		
		return results;
	}

	public void setSpecFile(SpecFile sf) {
		super.setSpecFile(sf);

		// The spec file must also be an IOManager; any other SpecFile throws ClassCastException
		// here.
		this.ioManager = (IOManager)sf;
	}

	protected void setupChannelField (String fileNameProperty,String editableFlag) {
		ChannelNameField channelNameField = (ChannelNameField)(fields[channelType.getChannelNameIndex()].field);
		channelNameField.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				channelNameSelected ();
			}
		});

		// Fill the channel list field with all correct-typed channels
		baseChannelList = new ChannelList ();

		String fileName = ioManager.getCMMediator().getProperty(fileNameProperty,null);
		baseChannelList.setFileName(fileName);

		if (fileName != null) {
			File channelFile = new File (fileName);

			// A missing file only produces a warning; reading continues below.
			if (!channelFile.exists()) {
				CyflexLib.showMessage("File Does Not Exist","Channel list file: "+fileName + "\ndoes not exist.");
			}
		}

		baseChannelList.readFile ();

		channelList = new ChannelList ();
		// The working list starts from the full base list, with an empty second array.
		channelList.populate (baseChannelList,new String[0]);

		channelNameField.setChannelList (channelList);


		// With a null file name, the FileReader constructor throws, the exception is printed, and
		// channelUnits stays an empty list.
		readChannelList (fileName);

		String flag = ioManager.getCMMediator().getProperty(editableFlag,null);

		// Editing is allowed only when the property equals "true", ignoring case; an absent
		// property leaves the field read-only.
		channelNameField.setEditable(((flag!=null) && flag.equalsIgnoreCase("true")));
	}

	// Read the unfiltered channel list
	private void readChannelList (String fileName) {
		channelUnits = new ArrayList<String[]> ();

		try {
			BufferedReader br = new BufferedReader (new FileReader (fileName));
			String line = br.readLine ();
			SimpleTokenizer st = new SimpleTokenizer ();

			while (line != null) {
				// Comment lines and blank lines carry no channel and are skipped before
				// continuation handling.
				if (line.startsWith("#") || line.trim().isEmpty()) {
					line = br.readLine ();
					continue;
				}

				// A trailing backslash joins the next physical line, so "a \" followed by "b" is
				// parsed as "a b".
				while (line.endsWith("\\")) {
					line = line.substring(0,line.length()-1) + br.readLine ();
				}

				st.setString (line);

				String[] nameUnit = new String[2];
				// Only the first two tokens are kept, as name and units; any later tokens on the
				// line are ignored.
				nameUnit[0] = st.nextToken ();
				nameUnit[1] = st.nextToken ();

				channelUnits.add (nameUnit);

				line = br.readLine ();
			}
			br.close ();
		}
		catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Get the channel list (unfiltered!)
	 */
	ChannelList getBaseChannelList () {
		return baseChannelList;
	}

	public boolean itemAdded (int itemIndex) {
		boolean superResult = super.itemAdded (itemIndex);

		if (!superResult) return false;

		// Order matters: the pick list is filtered using the new record's channel name, and only
		// afterwards is lastPhysicalName recorded, so the next default name continues after this
		// one.
		performPhysicalNameUpdate (values.get(itemIndex));
		performChannelNameUpdate ();

		setLastPhysicalName(itemIndex);

		return true;
	}

	private void setLastPhysicalName(int itemIndex) {
		channelType.setLastPhysicalName(values.get(itemIndex).inputValues[channelType.getPhysicalNameIndex()]);
	}

	public boolean itemSave (int itemIndex) {
		boolean superResult = super.itemSave (itemIndex);

		if (!superResult) return false;

		performPhysicalNameUpdate (values.get(itemIndex));
		performChannelNameUpdate ();

		setLastPhysicalName(itemIndex);

		return true;
	}

	public boolean itemDeleted (int itemIndex) {
		boolean superResult = super.itemDeleted (itemIndex);

		if (!superResult) return false;

		// With no item there is no channel name, so the pick list is rebuilt without any units
		// filter.
		performPhysicalNameUpdate((ListItem)null);
		performChannelNameUpdate ();

		return true;
	}


	/**
	 * Modify the name list to filter out in-use physical names
	 */
	public String[] modifyNameList (String channelName) {
		String channelUnitsType = null;

		// The units filter applies only when a variable grid exists and a channel name is given; a
		// blank units type is treated the same as none.
		if (getVariableGrid()!=null && channelName!=null && channelName.length()!=0) {
			channelUnitsType = channelList.keywordToUnitsType(channelName);
			if (channelUnitsType!=null && channelUnitsType.trim().length()==0)
				channelUnitsType = null;
		}

		return modifyNameListByUnits (channelUnitsType,channelType.getSourcePhysicalNames());
	}

	/**
	 * Modify the name list to filter out in-use physical names
	 */
	public String[] modifyNameListByUnits (final String channelUnitsType,String[] listValues) {
		// Keeps the input order. For example, with inputs {A,B,C} and B held by an enabled record,
		// the result is {A,C}.
		Vector<String> resultNames = new Vector<String>(listValues.length);

		Vector<String> namesToIgnore = getPhysicalNamesInUse(channelType.getPhysicalNameIndex());

		for (int i=0;i<listValues.length;i++) {
			boolean nameUsed = false;

			// Test whether this physical name is used.  If not, then test for a units match if appropriate
			for (String name : namesToIgnore) {
				if (name.equals(listValues[i])) {
					nameUsed = true;
					break;
				}
			}

			if (!nameUsed) {
				ListItem li = channelType.getPhysicalRecordByPhysicalName(listValues[i]);

				// Units are compared only for names that have a physical record, and only when a
				// units type was requested.
				if (li != null && channelUnitsType!=null) {
					// The base getPhysicalUnitsType returns null, so this class drops nothing by
					// units; only an override can exclude names here.
					String recordUnitsType = getPhysicalUnitsType(listValues[i]);
					if (recordUnitsType!=null && !channelUnitsType.equals(recordUnitsType)) {
						continue;
					}
				}

				resultNames.add(listValues[i]);
			}
		}

		return resultNames.toArray(new String[0]);
	}

	/**
	 * Get the physical names that are already in use
	 */
	private Vector<String> getPhysicalNamesInUse(int fieldIndex) {
		Vector<ListItem> values = getValues();
		Vector<String> namesInUse = new Vector<String>(values.size());

		// Obtain the physical names that are already in use
		for (ListItem cli : values) {
			// Disabled records do not reserve their physical names.
			if (!cli.enabled) continue;

			String pname = cli.inputValues[fieldIndex];

			if (pname!=null && pname.trim().length()!=0)
				namesInUse.add (pname);
		}

		return namesInUse;
	}

	protected boolean performPhysicalNameUpdate (String[] newPhysicalNames) {
		physicalNameField.setListValues(newPhysicalNames);

		return true;
	}

	protected String getPhysicalUnitsType (String physicalKeyword) {
		return null;
	}

	protected void performPhysicalNameUpdate (ListItem listItem) {
		// The channel name is trimmed before its units type is looked up.
		performPhysicalNameUpdate(modifyNameList (listItem==null?null:listItem.inputValues[channelType.getChannelNameIndex()].trim()));
	}

	public ChannelList getChannelList () {
		return channelList;
	}

	/**
	 * Get a default physical name based on the indicated units
	 */
	protected void getDefaultPhysicalName (String units) {
		// Despite its name, the method returns nothing; it writes the default into the field, and
		// only when the field is unset.
		String fieldValue = physicalNameField.getValue();

		// Do not override a user-entered value
		if (fieldSet(fieldValue)) return;

		physicalNameField.setValue (channelType.getDefaultPhysicalName(units));
	}

	static boolean fieldSet (String fieldValue) {
		// A lone "-" counts as unset, so " - " trims to "-" and returns false.
		return (fieldValue!=null && !fieldValue.trim().isEmpty() && !(fieldValue.trim().equals("-")));
	}

	public JPanel getPanel () {
		JPanel inputPanel = super.getPanel ();

		localButtonBar = new JPanel ();
		localButtonBar.setLayout (new BoxLayout (localButtonBar,BoxLayout.X_AXIS));

		// Index 0 places the button bar above the inherited input panel.
		inputPanel.add (localButtonBar,0);

		JButton multipleButton = new JButton ("Multiple Selections");
		localButtonBar.add (multipleButton);

		multipleButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				selectMultipleChannels ();
			}
		});

		localButtonBar.add (Box.createHorizontalStrut (15));

		JButton repeatButton = new JButton ("Repeated Selections");
		localButtonBar.add (repeatButton);

		localButtonBar.add (Box.createHorizontalGlue ());

		repeatButton.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				repeatAction ();
			}
		});
		
		CyflexLib.setFixedHeight (localButtonBar);

		return inputPanel;
	}

	// Repeat an action - put up a repeat dialog, get the entered channel name/
	// physical name combinations

	private void repeatAction () {
		RepeatedChannels rchan = new RepeatedChannels (CyflexLib.getFrame(),channelType,mediator,ioManager.getCMMediator());
		CyflexLib.positionDialog (rchan,localButtonBar);
		rchan.setVisible (true);

		// The dialog's action is read after setVisible returns; any action other than "Add"
		// discards the entered entries.
		if (!rchan.getAction().equals("Add"))
			return;

		String units = rchan.getUnits();

		Vector<ListItem> values = channelType.getChannelComponent().getValues();

		for (RepeatedChannels.Entry entry : rchan.getEntries()) {
			ListItem li = new ListItem (size());
			li.inputValues = getDefaults();

			// Only AI and AO have a units column; DI and DO have index -1, so units are skipped
			// for them.
			if (channelType.getUnitsIndex()>=0)
				li.inputValues[channelType.getUnitsIndex()] = units;
			li.inputValues[channelType.getChannelNameIndex()] = entry.getChannelName();
			li.inputValues[channelType.getPhysicalNameIndex()] = entry.getPhysicalName();

			values.add (li);
		}

		populateGUI ();

		specFile.setFileSaved(false);
	}

	// Select multiple channels through a filtered-list dialog

	protected void selectMultipleChannels () {
		// The list is refreshed first so that the dialog offers current channels.
		ioManager.getCMMediator().refreshChannelList(channelList,channelType);

		ChannelSelectionDialog csd = new ChannelSelectionDialog (CyflexLib.getFrame(),"Select Channels",channelList);
		csd.setLocation (new Point (localButtonBar.getLocation().x,0));
		CyflexLib.positionDialog (csd,localButtonBar);

		csd.setVisible (true);

		if (csd.getAction().equals("cancel"))
			return;

		updateChannels(csd.getChannels());
	}

	void updateChannels (String[] channels) {
		Vector<ListItem> values = channelType.getChannelComponent().getValues();
		ListSpecComponent listSpecComponent = channelType.getChannelComponent();
		String[] defaults = listSpecComponent.getDefaults();

		for (int i=0;i<channels.length;i++) {
			boolean dup = false;

			for (int j=0;j<values.size();j++) {
				// A channel is skipped when an enabled record's first column already equals it.
				if (values.get(j).enabled && values.get(j).inputValues[0].equals(channels[i])) {
					dup = true;
					break;
				}
			}

			if (dup) continue;

			ListItem li = new ListItem(defaults.length);

			for (int j=0;j<defaults.length;j++) {
				// Null defaults become empty strings, so the isEmpty checks below cannot meet
				// null.
				li.inputValues[j] = defaults[j]==null?"":new String(defaults[j]);
			}

			li.inputValues[channelType.getChannelNameIndex()] = channels[i];

			if (channelType.getUnitsIndex()>=0) {
				li.inputValues[channelType.getUnitsIndex()] = getChannelUnits (channels[i]);
			}

			// Assign the default physical name (according to our last physical name used; try to pick
			// up the same units).

			String channelType = channelList.keywordToUnitsType(channels[i]);
			// The local String channelType shadows the field, which is why this.channelType is
			// used. The default name is chosen from the default units for the channel's units
			// type.
			if (channelType!=null)
				li.inputValues[this.channelType.getPhysicalNameIndex()] = this.channelType.getDefaultPhysicalName(Units.getDefaultUnitsForType(Units.typeNameToCode(channelType)));
			 // A record with no physical name, or with a units column left blank, is still added
			 // but marked invalid.
			 if (li.inputValues[this.channelType.getPhysicalNameIndex()].isEmpty()) {
				 li.setValid(false);
			 }
			 else if (this.channelType.getUnitsIndex()>=0 && li.inputValues[this.channelType.getUnitsIndex()].isEmpty()) {
				 li.setValid(false);
			 }
			values.add (li);
		}
		listSpecComponent.populateGUI ();
		// The spec file is told which component changed before the file is marked unsaved.
		specFile.componentUpdated (listSpecComponent);
		specFile.setFileSaved (false);
	}

	private String getChannelUnits(String channel) {
		// First look in the pick list, then in the channel list file
		for (ChannelSetInfo channelSetInfo : ioManager.getCMMediator().getPickListChannelSets()) {

			// Pick-list channel sets are searched first, then the units read from the file, then
			// the channel's units type; for a digital set this yields "Miscellaneous".
			String[][] tableData = channelType.getChannelComponent().getChannelListData(channelSetInfo);

			// Row 0 holds names and row 1 holds units, as built by getDigitalData.
			for (int i=0; i<tableData[1].length; i++) {
				if (tableData[0][i].equals(channel)) {
					return tableData[1][i];
				}
			}
		}

		for (String[] cu : channelUnits) {
			if (cu[0].equals(channel)) {
				return cu[1];
			}
		}

		String channelUnitsType = channelList.keywordToUnitsType(channel);

		if (channelUnitsType == null)
			return "";

		// Falls back to the default units for the channel's units type, or "" when that type is
		// unknown.
		return Units.getDefaultUnitsForType(Units.typeNameToCode(channelUnitsType));
	}

	/**
	 * Obtains the physical record
	 */
	protected ListItem getPhysicalRecord () {
		String physicalName = physicalNameField.getValue();

		// A blank field returns null at once and skips the lookup.
		if (physicalName==null || physicalName.trim().isEmpty()) return null;

		ListItem li = channelType.getPhysicalRecordByPhysicalName(physicalName);

		if (li == null) {
			// An unmatched name is only logged; callers still receive null.
			System.out.println("Physical record not located: " + physicalName);
		}

		return li;
	}

	// This is called when the channel name has been selected - on the Enter hit
	// or on selection from list.  Behaviour is type-dependent

	protected void channelNameSelected () {}

	CMChannelType getChannelType() {
		return channelType;
	}

	JComponent getPositioningComponent() {
		return localButtonBar;
	}

	CMMediator getCMMediator() {
		return ioManager.getCMMediator();
	}

	void channelSetAdded()
	{
		// The channel list is refreshed before it is handed back to the field, so the field sees
		// the added set.
		performChannelNameUpdate();
		ChannelNameField channelNameField = (ChannelNameField)(fields[channelType.getChannelNameIndex()].field);
		channelNameField.setChannelList(channelList);
	};

	@Override
	public String recordValid(String[] values)
	{
        // Super signals validity with null or an empty message; the physical name is checked only
        // in that case.
        String validityMsg = super.recordValid(values);

        if (validityMsg == null || validityMsg.isEmpty())
        {
            if (!physicalNameField.valid(values[channelType.getPhysicalNameIndex()]))
            {
                return physicalNameField.getMessage();
            }
            return null;
        }
        return validityMsg;
	}


	/**
	 * Validation uses every source physical name, including ones already in use, unlike the
	 * filtered pick list.
	 */
	void refreshPhysicalNameList() {
		// Pass the list of available source physical names to the field
		physicalNameField.setValidateList(channelType.getSourcePhysicalNames());
	}
}
