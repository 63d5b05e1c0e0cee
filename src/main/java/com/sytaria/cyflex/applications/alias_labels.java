package com.sytaria.cyflex.applications;

import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.Vector;

/**
 * The alias_labels spec file: a registered name (component 0) and a list of aliases, each an
 * alias label and the label or channel it stands for (component 1). Layout from alias_labels.xml.
 */
public class alias_labels extends SpecFile
{
	public alias_labels()
	{
		super("alias_labels");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("alias_labels.xml", this);

		// The registered name component starts with one value, as in gen_labels.
		Vector<ListItem> values = new Vector<ListItem>(1);
		ListItem li = new ListItem(1);
		li.inputValues[0] = "Alias";
		values.addElement(li);
		comp[0].setValues(values);
		getMainTier().initializeSpecComponents(this, comp);
	}

	public static void main(String []args)
	{
		CyflexLib.joinLayer("alias_labels_editor");
		CyflexLib.initialize();

		alias_labels myFile = new alias_labels();

		Main.Main(args, myFile, "alias_labels.def");
	}
}
