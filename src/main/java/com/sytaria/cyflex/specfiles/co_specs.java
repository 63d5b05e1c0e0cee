/*
 * Starts the co_specs editor: the constructor loads component definitions from co_specs.xml into
 * the main tier, and main joins a layer, initializes, then runs Main with co_specs.def.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

public class co_specs extends SpecFile
{
	public co_specs()
	{
		super("co_specs");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("co_specs.xml", this);
		getMainTier().initializeSpecComponents(this, comp);
}

	public static void main(String []args)
	{
		CyflexLib.joinLayer("co_specs_editor");
		CyflexLib.initialize();

		co_specs myFile = new co_specs();

		Main.Main(args, myFile, "co_specs.def");
	}
}
