/*
 * Acts as the hub the CM classes talk through. CMManager, CMFileManager, the IO manager and the
 * gen labels are reached through package fields that other code assigns, and most methods here
 * simply forward to one of them. It also owns shared settings: a properties table loaded by
 * setProperties, the auxiliary calibration files built from it, a rate table keyed by rate name, a
 * four-digit number format and the prefixes flag. refreshChannelList stacks the channel lists of
 * every pick-list channel set on top of a channel type's base list.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckCalTable;
import com.sytaria.cyflex.specfiles.ChannelList;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.specfiles.ao_specs;
import com.sytaria.cyflex.specfiles.do_specs;
import com.sytaria.cyflex.specfiles.gen_labels;
import com.sytaria.cyflex.specfiles.inpt_specs;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.Units;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CMMediator  {
	private boolean prefixes = false;
	private Properties properties;	
	private NumberFormat format4Digits = NumberFormat.getInstance();
	private Hashtable<String, Double> rateInfo = null;
	/**
	 * rateNames and rates are parallel arrays, so rateInfo maps SLO to 1.0, MED to 0.1 and FAS to
	 * 0.01.
	 */
	private static final String [] rateNames =	{"SLO","MED","FAS"};
	private static final double [] rates = {1.0,.1,.01};
	private CalibrationFiles auxCalFiles;
	private CMChannelSets cmChannelSets;
	CMManager cmManager;
	CMFileManager cmFileManager;
	ChannelManager channelManager;
	IOManager ioManager;
	DescopeGenLabels genLabels;
	
	public CMMediator(){
	// Keeps at most four fraction digits, so in a locale using a point 1.234567 formats as 1.2346.
	format4Digits.setMaximumFractionDigits(4);
	rateInfo = new Hashtable<String,Double> (10);	
	for (int i = 0 ;i < rates.length;i++) {
			rateInfo.put(rateNames[i], new Double(rates[i]));	}
	}
	String getProperty(String propName, String defaultValue) {
			// properties stays null until setProperties runs, so this method and
			// getAuxCalDirectory need that call first; a missing or empty value yields
			// defaultValue.
			String value = properties.getProperty(propName);
			if (value == null || value.length() == 0)
				return defaultValue;
			return value;
		}
	
	Vector<ChannelSetInfo> getPickListChannelSets() {
		return cmChannelSets.getPickListChannelSets();
	}
	String getAuxCalDirectory() {
		return 
			getProperty("tdacs_cal_init.cell_tables_aux","/cell/aux_tables");
	}
	
	void setProperties(String properties, Mediator mediator) {
		String auxCalTableDir = null;
		// With no properties string an empty table is used, and CalibrationFiles receives a null
		// directory rather than the default aux tables path.
		if (properties  != null) {
			this.properties = CyflexLib.readProperties(properties);
			auxCalTableDir = getAuxCalDirectory();
		}
		else
			this.properties = new Properties();
		auxCalFiles = new CalibrationFiles(auxCalTableDir,mediator);
}
	
	CalDateCheckCalTable findCalTable(String tagName) {
		return auxCalFiles.findCalTable(tagName);
	}
	/**
	 * Returns null for any name other than SLO, MED or FAS.
	 */
	Double getRateInfo(String units) {
		return rateInfo.get(units);
	}
	NumberFormat getFormat4Digits() {
		return format4Digits;
	}

	void readFiles(String inputSpecsFile, String doSpecsFile, String aoSpecsFile) {
		cmFileManager.readFiles(inputSpecsFile, doSpecsFile, aoSpecsFile);
	}
	
	void fileUpdated(int fileIndex, String fileName) {
		cmFileManager.fileUpdated(fileIndex,fileName);
	}
	

	void updateGenLabelsRegisteredName() {
		genLabels.updateRegisteredName(getCMRegisteredName());
	}

	String getCMRegisteredName() {
		return cmManager.getCMRegisteredName();
	}
	String getGenLabelsRegisteredName() {
		return genLabels.getRegisteredName();
	}

	ao_specs getAOSpecsFile() {
		return cmFileManager.aoSpecs;
	}

	do_specs getDOSpecsFile() {
		return cmFileManager.doSpecs;
	}

	inpt_specs getInptSpecsFile() {
		return cmFileManager.inputSpecs;
	}

	Vector<String> checkForBadPhysicalChannels() {
		return ioManager.checkForBadPhysicalChannels();
	}


	static boolean isValuePresent(ListItem line, int columnNumber) {
		// A negative column means there is no such column. A null value, a blank one or a lone
		// dash after trimming all count as absent, so " - " gives false.
		if (columnNumber < 0)
			return false;
		String text = line.inputValues[columnNumber];
		if (text == null || (text.trim().length() == 0 || text.trim().equals("-")))
			return false;
		else
			return true;
	}


	/**
	 * @return the genLabels
	 */
	public gen_labels getGenLabels() {
		return genLabels;
	}
	/**
	 * @param cmChannelSets the cmChannelSets to set
	 */
	public void setCMChannelSets(CMChannelSets cmChannelSets) {
		this.cmChannelSets = cmChannelSets;
	}

	/**
	 * @return the cmChannelSets
	 */
	public CMChannelSets getCMChannelSets() {
		return cmChannelSets;
	}

	public IOManager getIOManager() {
		return ioManager;
	}

	/**
	 * @return the auxCalFiles
	 */
	public CalibrationFiles getCalibrationFiles() {
		return auxCalFiles;
	}

	void refreshChannelList(ChannelList incomingChannelList, CMChannelType channelSetType) {
		// Each channel set builds a new list from the previous level plus its own three data
		// columns, so sets later in the pick-list vector are layered over earlier ones. With no
		// sets, the result comes straight from the base list.
		ChannelList prevLevelList = new ChannelList();
		prevLevelList.populate(channelSetType.getChannelComponent().getBaseChannelList(), new String[] {});
		Vector<ChannelSetInfo> channelSetInfoVector = getPickListChannelSets();
		String [][] channelSetData = null;
		for (ChannelSetInfo channelSetInfo : channelSetInfoVector) {
			channelSetData = channelSetType.getChannelComponent().getChannelListData(channelSetInfo);
			//Normalize units to units types
			for (int i = 0; i < channelSetData[1].length;i++) {
				// Column row 1 holds units, which are replaced in place by their units types
				// before the list is populated.
				channelSetData[1][i] = Units.unitsToUnitsType(channelSetData[1][i]);
				}
			ChannelList channelList = new ChannelList();
			channelList.populate(prevLevelList,  channelSetData[0],channelSetData[1],channelSetData[2]);
			prevLevelList = channelList;
		}
		// The final level is copied into the caller's list together with the channel type's names.
		incomingChannelList.populate(prevLevelList, channelSetType.getChannelNames());
	}
	void setPrefixes(boolean prefixes) {
		this.prefixes = prefixes;
	}
	boolean getPrefixes() {
		return prefixes;
	}
	
	void channelSetAdded() {
		ioManager.channelSetAdded(); 
	}
}
