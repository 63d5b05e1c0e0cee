package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.Dimension;

public class limit_specs extends SpecFile
{
	/**
	 * Kept as fields so that finishSetup can give them limit-type information after the grid
	 * exists.
	 */
	LimitPreferenceField vPreference, lPreference;
	SpecComponent[] specComponents;
    /***********************************************************************
    * this class does the setup of the layout and reading of the 
	* limit_specs file
    ***********************************************************************/
    public limit_specs()
    {
        super( "limit_specs");
		XMLSpecs xmlSpecs = new XMLSpecs( mediator);
        specComponents = xmlSpecs.parseXML("limit_specs.xml", this);

		FieldDefinition[] fields = ((ListSpecComponent)specComponents[1]).fields;
		
		// Both preference fields follow fields 0 and 6 and replace columns 8 (violation) and 9
		// (latch).
		vPreference = new LimitPreferenceField(
			"violation", fields[0].field, fields[6].field);
		fields[8].field = vPreference;
		lPreference = new LimitPreferenceField(
			"latch", fields[0].field, fields[6].field);
		fields[9].field = lPreference;

		// Column 10 becomes a constant field with Time units.
		ConstantField constantField = new ConstantField();
		constantField.setUnitsType("Time");
		fields[10].field = constantField;
		
		// Column 11 opens the age-limit dialog through a 15-wide "Set" button.
		LimitAgeLimitDialog ageDialog = new LimitAgeLimitDialog(
			"Age Limit");
		DialogField field = new DialogField( ageDialog, 15, "Set");
		fields[11].field = field;
			
		getMainTier().initializeSpecComponents( this, specComponents);
	}
    /***********************************************************************
    * when the user interface is done building, update the preference fields
	* that deal with how values relate to limit types.
    ***********************************************************************/
	public void finishSetup()
	{
		// Enlarges the window by 25 wide and 15 high, so 600x400 becomes 625x415.
		Dimension size = mediator.getWindow().getSize();
		size.height += 15;
		size.width += 25;
		mediator.getWindow().setSize( size.width, size.height);
		
		FieldDefinition fields[] = ((ListSpecComponent)specComponents[1]).fields;
		ListSpecComponent lsc = (ListSpecComponent)specComponents[1];
		// Both preference fields get their limit type from field 2 and its grid component. This
		// needs the built grid, so it can't be done in the constructor.
		vPreference.setLimitTypeInfo(
			 fields[ 2],
			 lsc.getVariableGrid().getComponent( 2));
		lPreference.setLimitTypeInfo(
			 fields[ 2],
			 lsc.getVariableGrid().getComponent( 2));
	}
	
    /***********************************************************************
    * this method does the top level tasks if this is run as a program.
    ***********************************************************************/
    public static void main( String[] args)
    {
        CyflexLib.joinLayer( "limit_specs_editor");
        CyflexLib.initialize();

        limit_specs limitSpecs = new limit_specs();

        Main.Main( args, limitSpecs, "limit_specs.def");
    }
}
