/*
 * Builds the pam_specs editor from pam_specs.xml and fills component 0 with one fixed row, Version
 * 2.0. It then makes field 0 of the keyword list the related field of fields 2 to 9 before passing
 * all components to the main tier. main sets up the library and runs the editor.
 */
package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.util.Vector;

public class pam_specs
	extends SpecFile
{
    /***********************************************************************
    * this class does the setup of the layout and reading of the 
	* pam_specs file
    ***********************************************************************/
    public pam_specs()
    {
        super( "pam_specs");
		XMLSpecs xmlSpecs = new XMLSpecs( mediator);
        SpecComponent[] specComponents
			= xmlSpecs.parseXML("pam_specs.xml", this);
            
        Vector<ListItem> values = new Vector<ListItem>( 1);
		ListItem listItem = new ListItem(1);
		values.addElement( listItem);
		listItem.inputValues[0] = "Version 2.0";
		specComponents[0].setValues( values);
				
		ListSpecComponent keywordComponent =
			(ListSpecComponent)specComponents[2];
			
		FieldDefinition[] fields = keywordComponent.fields;
		// Indices 2 through 9 cover eight fields, and each one gets field 0 as its related field.
		// Field 1 and any field past 9 keep their own setting.
		for ( int i = 2; i < 10; ++i)
		{
			fields[i].field.relatedField = fields[0].field;
		}
	
		getMainTier().initializeSpecComponents( this, specComponents);
    }
	private void labelChanged()
	{
		System.err.println( "labelChanged");
	}
    /***********************************************************************
    * this method does the top level tasks if this is run as a program.
    ***********************************************************************/
    public static void main( String[] args)
    {
        CyflexLib.joinLayer( "pam_specs_editor");
        CyflexLib.initialize();
        pam_specs myFile = new pam_specs();
        Main.Main( args, myFile, "pam_specs.def");
    }
}
