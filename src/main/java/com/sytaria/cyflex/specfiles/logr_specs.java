package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;

public class logr_specs extends SpecFile
{
	private LogrScanListSpecComponent listSpecComponent;
    /***********************************************************************
    * this class does the setup of the layout and reading of the 
	* logr_specs file
    ***********************************************************************/
    public logr_specs()
    {
	super( "logr_specs");
	XMLSpecs xmlSpecs = new XMLSpecs( mediator);
	// The XML path starts with the xmlBase property. This is the four-argument parseXML, called
	// with null and "".
	SpecComponent[] specComponents = xmlSpecs.parseXML(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "logr_specs.xml", null, "", this);

	listSpecComponent = (LogrScanListSpecComponent)specComponents[1];

	LogrHeaderSpecComponent headerComponent =
	    (LogrHeaderSpecComponent)specComponents[0];

	// The header is given the scan list. Component 1 is never read directly in readFile; it is
	// only cleared there.
	headerComponent.setScanListSpecComponent( listSpecComponent);
    
	// Files of this type use the ".log" suffix and the "logr" prefix.
	setFileSuffix( ".log");
	setFilePrefixes( "logr");

	getMainTier().initializeSpecComponents( this, specComponents);
    }
    /***********************************************************************
    * read the file
    ***********************************************************************/
    public void readFile( BufferedReader inFileBR)
    {
	SpecComponent[] specComponents
	    = mainTier.getSpecComponents();

	// The error list may be null. When it exists, it is cleared so that errors from an earlier
	// read do not remain.
	if ( getReadErrors() != null)
	{
	    getReadErrors().clear();
	}

	specComponents[0].clear();
	specComponents[1].clear();
	// Wraps the caller's reader. It is not closed here, so closing it is up to the caller.
	BufferedPushbackReader inFile =
	    new BufferedPushbackReader( inFileBR);
        specComponents[0].readFile( inFile);

	// before we leave, read in the stuff at the end of the file.
	readTail( inFile);
    }
    /***********************************************************************
    * perform any finalization of the layout of this file. This means
    * layout stuff that can't be done until the environment is set up.
    ***********************************************************************/
    public void finishSetup()
    {
	// Sets the help file, runs the header's finishSetup, and makes the window resizable.
	setHelpFile( "logr_specs.def");
	((LogrHeaderSpecComponent)getMainTier().getSpecComponents()[0]).finishSetup();

	mediator.getWindow().setResizable( true);
	return;
    }
    /***********************************************************************
    * this method does the top level tasks if this is run as a program.
    ***********************************************************************/
    public static void main( String[] args)
    {
	CyflexLib.joinLayer( "logr_specs_editor");
	CyflexLib.initialize();

	logr_specs myFile = new logr_specs();

	Main.Main( args, myFile, "logr_specs.def");
    }
}
