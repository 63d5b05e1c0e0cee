package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.File;
import java.util.Vector;

// This is the top of this file type. The top layer of the file is a single spec component,
// parsed from cm_channel_sets.xml, that holds the channel set data.

public class CMChannelSets extends SpecFile {
	private ChannelManagerChannelSetSpecComponent specComponent;
	
	public CMChannelSets() {
		super("channel_manager_channel_sets");
		XMLSpecs xmlSpecs = new XMLSpecs(mediator);
		// The base property is concatenated directly, so it must end with a path separator.
		SpecComponent[] specComponents = xmlSpecs.parseXML(CyflexLib
				.getProperty("com.sytaria.cyflex.specfiles.xmlBase")
				+ "cm_channel_sets.xml", null, "", this);
		// The first parsed component must be a ChannelManagerChannelSetSpecComponent, or the cast
		// fails.
		specComponent = (ChannelManagerChannelSetSpecComponent) specComponents[0];
		getMainTier().initializeSpecComponents(this, specComponents);
	}
	
	public void setCMMediator(CMMediator cmMediator) {
		specComponent.setCMMediator(cmMediator);
	}
	
	// Supplies the channel sets whose lists of channels are used by the spec component.
	void setChannelSets(ChannelSets sets) {
		specComponent.setChannelSets(sets);
	}
	
	Vector<ChannelSetInfo> getPickListChannelSets() {
		return specComponent.getPickListChannelSets();
	}
	
	public static void main(String[] args) {
		// Joins the layer before initializing the library.
		CyflexLib.joinLayer("chanman_chanset_editor");
		CyflexLib.initialize();
		CMChannelSets myFile = new CMChannelSets();
		myFile.setCMMediator(new CMMediator());	// on its own: a mediator without the other tabs
		// Channel sets are supplied before Main runs, so the component has its channel lists when
		// shown.
		File dir = ChannelSets.getChannelSetsDirectory();
		myFile.setChannelSets(new ChannelSets(dir == null ? null : dir.getAbsolutePath(), myFile.getMediator()));
		Main.Main(args, myFile, null);
	}

}
