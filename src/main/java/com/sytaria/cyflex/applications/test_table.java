package com.sytaria.cyflex.applications;

import com.sytaria.cyflex.specfiles.Main;
import com.sytaria.cyflex.specfiles.SpecComponent;
import com.sytaria.cyflex.specfiles.SpecFile;
import com.sytaria.cyflex.specfiles.XMLSpecs;
import com.sytaria.cyflex.utilities.CyflexLib;

/**
 * Editor of test_table files (the steps of a test: speed and torque set points held for a time),
 * opened from the CUI's test table list. The layout comes from test_table.xml.
 */
public class test_table extends SpecFile
{
	public test_table()
	{
		super("test_table");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("test_table.xml", this);
		getMainTier().initializeSpecComponents(this, comp);
	}

	public static void main(String []args)
	{
		CyflexLib.joinLayer("test_table_editor");
		CyflexLib.initialize();

		test_table myFile = new test_table();

		Main.Main(args, myFile, "test_table.html");
	}
}
