/*
 * Starts the history_update editor. Unlike the other spec editors, its constructor also populates
 * the GUI right after initializing components, and main runs without joining a layer or calling
 * CyflexLib.initialize.
 */
package com.sytaria.cyflex.specfiles;

public class history_update extends SpecFile
{
	public history_update()
	{
		super("history_update");
		XMLSpecs xml = new XMLSpecs(mediator);
		SpecComponent [] comp = xml.parseXML("history_update.xml", this);
 		getMainTier().initializeSpecComponents(this, comp);
 		getMainTier().populateGUI();
}

	public static void main(String []args)
	{
		history_update myFile = new history_update();

		Main.Main(args, myFile, "history_update.def");
	}
}
