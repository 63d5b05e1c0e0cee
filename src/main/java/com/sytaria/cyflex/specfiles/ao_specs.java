/*
 * Starts the ao_specs editor: the constructor loads component definitions from ao_specs.xml into
 * the main tier, and main joins a layer, initializes, then runs Main with ao_specs.def.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

public class ao_specs extends SpecFile
{
	public ao_specs()
	{
		super("ao_specs");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("ao_specs.xml", this);
		getMainTier().initializeSpecComponents(this, comp);
}

	public static void main(String []args)
	{
		CyflexLib.joinLayer("ao_specs_editor");
		CyflexLib.initialize();

		ao_specs myFile = new ao_specs();
		
		Main.Main(args, myFile, "ao_specs.def");
	}
}
