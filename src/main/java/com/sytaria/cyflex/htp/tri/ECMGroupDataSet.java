package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.ECMChannelsVariable;
import com.sytaria.cyflex.specfiles.ChannelInfo;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Data set holding ECM channel groups, read from and written to "Group" XML elements.
 */
public class ECMGroupDataSet extends DataSet {

	/**
	 * The groups field.
	 */
	List<Group> groups;
	
	/**
	 * This method standard initializes an object of this class.
	 * 
	 * @param mediator is the mediator for this GUI.
	 */
	ECMGroupDataSet(Mediator mediator, ECMGroupScreenInfo screenInfo) {
		super(mediator);
		groups = new ArrayList<Group>(5);		
	}
	
	/**
	 * The copy constructor, used for cloning objects of this class.
	 *
	 * @param ds
	 */
	ECMGroupDataSet(ECMGroupDataSet ds) {
		super(ds);
		// Deep copy, so a clone's groups and channels can be edited without affecting the
		// original.
		groups = new ArrayList<Group>(ds.groups.size());
		for (Group g : ds.groups) {
			groups.add(new Group(g));
		}
	}
	
	// @see com.sytaria.cyflex.htp.tri.DataSet#readData(org.w3c.dom.Element)
	@Override
	public void readData(Element e) {
		groups.clear();
		// Finds Group elements at any depth, in document order.
		NodeList nl = e.getElementsByTagName("Group");
		for (int i=0; i<nl.getLength();  i++) {
			groups.add(new Group((Element)nl.item(i)));
		}
	}

	// @see com.sytaria.cyflex.htp.tri.DataSet#writeData(java.io.PrintWriter)
	@Override
	public void writeData(PrintWriter pw) {
		startDataSet(pw);
		for(Group g : groups) {
			g.writeData(pw);
		}
		endDataSet(pw);
	}

	/**
	 * A null or blank value writes no element at all; getElementValue then reads it back as null.
	 */
	private static void addElement(String indent, StringBuilder sb, String tagName, String value) {
		if (value == null  ||  value.trim().isEmpty()) {
			return;
		}
		sb.append(indent).append("<").append(tagName).append(">").append(value).append("</").append(tagName).append(">\n");
	}


	// @see com.sytaria.cyflex.htp.tri.DataSet#getValue(java.lang.String)
	@Override
	public String getValue(String pointer) {
		// The pointer has the form "group.Field", e.g. "Fuel.SampleRate". The first token must
		// name an existing group, since findGroup returns null otherwise. An unknown field gives
		// "NOT_LOCATED".
		String[] tokens = pointer.split("\\.");
		Group group = findGroup(tokens[0]);
		
		int last = tokens.length - 1;
		if (tokens[last].equals("GroupName")) {
			return group.getGroupName();
		}
		else if (tokens[last].equals("CollectionMethod")) {
			return group.getCollectionMethod();
		}
		else if (tokens[last].equals("SampleRate")) {
			return group.getSampleRate();
		}
		
		return "NOT_LOCATED";
	}
	
	/**
	 * This method gets the text value of an element.
	 * 
	 * @param element specifies the element to be tested.
	 * @param tagName is the tag of the element with the value.
	 * @return the value as a String or null if no value was set.
	 */
	static String getElementValue(Element element, String tagName) {
		NodeList nl = element.getElementsByTagName(tagName);
		// Checked only when assertions are enabled; otherwise the first match is used.
		assert(nl.getLength() <= 1);
		if (nl.getLength() == 0) {
			return null;
		}
		Element e = (Element)nl.item(0);
		String value = e.getTextContent();
		// Blank text counts as unset, matching what addElement omits.
		return ((value == null  ||  value.trim().isEmpty()) ? null : value);
	}
	
	private static void addAttribute(StringBuilder sb, String attributeName, String value) {
		// Empty values are omitted. getAttribute then returns "" for them when the file is read
		// back.
		if (value == null  ||  value.isEmpty()) {
			return;
		}
		sb.append(" ").append(attributeName).append("='").append(CyflexLib.contentEncoder(value)).append("'");
	}

	/**
	 * This class stores the values of an ECM channel.
	 */
	public static class ECMChannel {
		private String ecmName;
		private String cyflexVariable;
		private String pamKeyword;
		private String unitsOfMeasure;
		private String displayDigits;
		private String statistical;
		
		/**
		 * The simple constructor
		 */
		ECMChannel() {			
		}

		/**
		 * Copy constructor
		 * @param c
		 */
		ECMChannel(ECMChannel c) {
			this.ecmName = c.ecmName;
			this.cyflexVariable = c.cyflexVariable;
			this.pamKeyword = c.pamKeyword;
			this.unitsOfMeasure = c.unitsOfMeasure;
			this.displayDigits = c.displayDigits;
			this.statistical = c.statistical;
		}
		
		/**
		 * Builds a channel from the channel info
		 * @param ci
		 */
		ECMChannel(ChannelInfo ci) {
			this.ecmName = ci.getOtherName();
			this.cyflexVariable = ci.getAssetVariable();
			this.pamKeyword = ci.getPAMKeyword();
			this.unitsOfMeasure = ci.getUnitsOfMeasure();
			// Kept as text because it is stored and compared as an XML attribute value.
			this.displayDigits = Integer.toString(ci.displayDigits);
			this.statistical = Boolean.toString(ci.isStatistical());
		}
		
		/**
		 * Create and return the channel info
		 */
		ChannelInfo getChannelInfo() {
			ChannelInfo ci = new ChannelInfo();
			ci.setOtherName(this.ecmName);
			ci.setAssetVariable(cyflexVariable);
			ci.setPAMKeyword(pamKeyword);
			ci.setUnitsOfMeasure(unitsOfMeasure);
			// displayDigits must be null or numeric. An empty string from an absent attribute
			// throws NumberFormatException.
			ci.displayDigits = displayDigits == null ? 0 : Integer.parseInt(displayDigits);
			ci.setSource("ECM");
			// Any value other than exactly "true" gives false.
			ci.setStatistical(statistical == null ? false : statistical.equals("true"));
			return ci;
		}
		
		/**
		 * Read and set the data for this object
		 * 
		 * @param e is the element
		 */
		void readElement(Element e) {
			this.ecmName = e.getAttribute("ecmName");
			this.cyflexVariable = e.getAttribute("CyFlexVariable");
			this.pamKeyword = e.getAttribute("pamKeyword");
			this.displayDigits = e.getAttribute("displayDigits");
			this.unitsOfMeasure = e.getAttribute("unitsOfMeasure");
			// getAttribute yields "" for absent attributes, so channels read here never have null
			// fields.
			this.statistical = e.getAttribute("statistical");
		}
		
		/**
		 * Write the data object
		 */
		void writeData(StringBuilder sb) {
			sb.append("      <ECMChannel ");
			addAttribute(sb, "ecmName",  ecmName);
			sb.append("\n         ");
			addAttribute(sb, "CyFlexVariable",  cyflexVariable);
			sb.append("\n         ");
			addAttribute(sb, "pamKeyword",  pamKeyword);
			addAttribute(sb, "displayDigits",  displayDigits);
			addAttribute(sb, "unitsOfMeasure",  unitsOfMeasure);
			addAttribute(sb, "statistical",  statistical);
			sb.append(" />\n");
		}
		
		/**
		 * Return true if they are the same
		 */
		@Override
		public boolean equals(Object o) {
			// Every field except pamKeyword must be non-null on this channel. The argument must be
			// an ECMChannel, or the cast throws.
			ECMChannel channel = (ECMChannel)o;
			return ( ecmName.equals(channel.ecmName)  &&
					cyflexVariable.equals(channel.cyflexVariable) &&
					(pamKeyword == null ? channel.pamKeyword == null : pamKeyword.equals(channel.pamKeyword)) &&
					unitsOfMeasure.equals(channel.unitsOfMeasure) &&
					displayDigits.equals(channel.displayDigits) &&
					statistical.equals(channel.statistical));
		}
		

		@Override
		public String toString() {
			return "ECMGroupDataSet.ECMChannel(ecmName=" + this.getEcmName() + ", cyflexVariable=" + this.getCyflexVariable()
					+ ", pamKeyword=" + pamKeyword + ", unitsOfMeasure=" + this.getUnitsOfMeasure()
					+ ", displayDigits=" + this.getDisplayDigits() + ", statistical=" + statistical + ")";
		}

		public String getEcmName() {
			return ecmName;
		}

		public String getCyflexVariable() {
			return cyflexVariable;
		}

		public String getUnitsOfMeasure() {
			return unitsOfMeasure;
		}

		public String getDisplayDigits() {
			return displayDigits;
		}

	}

	
	/**
	 * This class sets the values associated with the Group tag.
	 */
	public static class Group {
		
		/**
		 * These are the group field values directly from the XML.
		 */
		private String groupName;
		private String collectionMethod;
		private String sampleRate;
		
		/**
		 * This is the list of channels
		 */
		private List<ECMChannel> channels;
		
		/**
		 * This method standard initializes this group.
		 */
		Group() {
			channels = new ArrayList<ECMChannel>(10);
		}
		
		/**
		 * The copy constructor
		 * @param g
		 */
		Group(Group g) {
			this.groupName = g.groupName;
			this.collectionMethod = g.collectionMethod;
			this.sampleRate = g.sampleRate;
			this.channels = new ArrayList<ECMChannel>(g.channels.size());
			for (ECMChannel c : g.channels) {
				this.channels.add(new ECMChannel(c));
			}
		}
		
		/**
		 * This method sets the channel info into this group
		 * @param channelsVariable is the ecm channels variable.
		 */
		void setChannels(ECMChannelsVariable channelsVariable) {
			// Replaces the previous channels rather than appending to them.
			channels.clear();
			for (ChannelInfo ci : channelsVariable.getChannels()) {
				channels.add(new ECMChannel(ci));
			}
		}
		
		/**
		 * This method populates the ChannelInfo with the values
		 * @param channelsVariable
		 */
		void populate(ECMChannelsVariable channelsVariable) {
			List<ChannelInfo> list = channelsVariable.getChannels();
			// Clears the list returned by getChannels and refills it from this group's channels.
			list.clear();
			for (ECMChannel c : channels) {
				list.add(c.getChannelInfo());
			}
		}
		
		/**
		 * This method explicitly compares this object to another.
		 * 
		 * @param o is the other.
		 * @return true if they are logically equal, else false.
		 */
		@Override
		public boolean equals(Object o) {
			Group g = (Group)o;
			// groupName, collectionMethod and sampleRate may be null on either group. Blank XML
			// values read as null.
			if ( ! (Objects.equals(groupName, g.groupName) &&
					Objects.equals(collectionMethod, g.collectionMethod) &&
					Objects.equals(sampleRate, g.sampleRate))) {
				return false;
			}
			
			if (channels.size() != g.channels.size()) {
				return false;
			}
			// Channel order matters: the same channels in a different order compare unequal.
			for (int i=0;  i<channels.size();  i++) {
				if ( ! channels.get(i).equals(g.channels.get(i))) {
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * This method reads the values from the XML into its internal data.
		 * 
		 * @param e is the element to be read.
		 */
		Group(Element e) {
			groupName = getElementValue(e, "GroupName");
			collectionMethod = getElementValue(e, "CollectionMethod");
			sampleRate = getElementValue(e, "SampleRate");
			
			// Searches all descendants. Channel i is read from node i.
			NodeList nl = e.getElementsByTagName("ECMChannel");
			channels = new ArrayList<ECMChannel>(nl.getLength());
			for (int i=0; i<nl.getLength(); i++) {
				channels.add(new ECMChannel());
				channels.get(i).readElement((Element)nl.item(i));
			}
		}
		
		
		/**
		 * This method writes the contents of this object to the writer.
		 * 
		 * @param pw is the writer.
		 */
		void writeData(PrintWriter pw) {
			StringBuilder sb = new StringBuilder(100);
			sb.append("   <Group>\n");
			addElement("      ", sb, "GroupName", groupName);
			addElement("      ", sb, "CollectionMethod", collectionMethod);
			addElement("      ", sb, "SampleRate", sampleRate);
			// println adds a blank line after the header block.
			pw.println(sb.toString());
			
			sb = new StringBuilder(1000);
			for (ECMChannel channel : channels) {
				channel.writeData(sb);
			}
			
			sb.append("   </Group>\n");
			pw.println(sb.toString());
		}

		public String getGroupName() {
			return groupName;
		}

		public String getCollectionMethod() {
			return collectionMethod;
		}

		public String getSampleRate() {
			return sampleRate;
		}

		public List<ECMChannel> getChannels() {
			return channels;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setCollectionMethod(String collectionMethod) {
			this.collectionMethod = collectionMethod;
		}

		public void setSampleRate(String sampleRate) {
			this.sampleRate = sampleRate;
		}

		@Override
		public String toString() {
			return "ECMGroupDataSet.Group(groupName=" + this.getGroupName() + ", collectionMethod=" + this.getCollectionMethod()
					+ ", sampleRate=" + this.getSampleRate() + ", channels=" + this.getChannels() + ")";
		}
	}

	// @see com.sytaria.cyflex.htp.tri.DataSet#cloneThis()
	@Override
	DataSet cloneThis() {
		return new ECMGroupDataSet(this);
	}

	// @see com.sytaria.cyflex.htp.tri.DataSet#equalThis(com.sytaria.cyflex.htp.tri.DataSet)
	@Override
	boolean equalThis(DataSet ds) {
		// The base-class fields are compared before the groups.
		if ( ! super.equalThis(ds)) {
			return false;
		}
		
		// Test the groups
		List<Group> otherGroups = ((ECMGroupDataSet)ds).groups;
		if (groups.size() != otherGroups.size()) {
			return false;
		}
		
		// Group order matters.
		for (int i=0; i<groups.size();  i++) {
			if ( ! groups.get(i).equals(otherGroups.get(i))) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * This method gets the groups.
	 * 
	 * @return the groups.
	 */
	public List<Group> getGroups() {
		// Returns the live list; changes made through it alter this data set.
		return groups;
	}

	/**
	 * This method finds the group with the given name.
	 * 
	 * @param groupName is the name of the group.
	 * @return the group or null if not found.
	 */
	private Group findGroup(String groupName) {
		for (Group group : groups) {
			// Returns the first group with a matching name. Groups with a null name never match,
			// and a null argument throws.
			if (groupName.equals(group.getGroupName())) {
				return group;
			}
		}
		System.err.println("Did not locate group: " + groupName);
		return null;
	}
}
