/*
 * Starts the do_specs editor: the constructor loads component definitions from do_specs.xml into
 * the main tier, and main joins a layer, initializes, then runs Main with do_specs.def.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

public class do_specs extends SpecFile
{
	public do_specs()
	{
		super("do_specs");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("do_specs.xml", this);
		getMainTier().initializeSpecComponents(this, comp);
}
	public void finishSetup() {
		SpecComponent []specComponents = getMainTier().getSpecComponents();
		// Only the first component gets finishSetup, so at least one component must have been
		// loaded.
		specComponents[0].finishSetup();
	}
	public static void main(String []args)
	{
		CyflexLib.joinLayer("do_specs_editor");
		CyflexLib.initialize();

		do_specs myFile = new do_specs();

		Main.Main(args, myFile, "do_specs.def");
	}
}
