/*
 * Builds the inpt_specs editor from the components that parseXML returns for inpt_specs.xml. It
 * then adds range validators and calibration-table dialog fields, and links the frequency, counter
 * and digital list components to the analog input component. readFile relies on that link: one
 * read of the analog component fills all three lists, which are then copied into their display
 * components, and a compensation_chan_specs section is skipped. Component 2 and component 5 trade
 * the dollar-terminator role between reading and writing, so readFile and writeFile each set the
 * flags before use.
 */
package com.sytaria.cyflex.specfiles;

import java.io.PrintWriter;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class inpt_specs
	extends SpecFile
{
    /***********************************************************************
    * this class does the setup of the layout and reading of the 
	* inpt_specs file
    ***********************************************************************/
    public inpt_specs()
    {
        super( "inpt_specs");
		XMLSpecs xmlSpecs = new XMLSpecs( mediator);
        // Every index below assumes the component order returned for inpt_specs.xml; any change in
        // that order breaks the casts and field indices in this class.
        SpecComponent[] specComponents = xmlSpecs.parseXML("inpt_specs.xml", this);

		// The three calibration-table fields set below all share this one dialog instance.
		CalTableDialog calTableDialog = new CalTableDialog( "Calibration Tables");
		

		// Component 0 gets one fixed row holding the single value input_channel_specs.
		Vector<ListItem> values = new Vector<ListItem>( 1);
		ListItem listItem = new ListItem(1);
		values.addElement( listItem);
		listItem.inputValues[0] = "input_channel_specs";
		specComponents[0].setValues( values);
				
		ListSpecComponent listSpecComponent = (ListSpecComponent)specComponents[1];
		FieldDefinition[] fields = ((ListSpecComponent)specComponents[1]).fields;
		fields[1].validator = new IntegerRangeValidator( 0, 9999);
		
		// Component 2 is the analog input list; its fields 1, 8 and 9 get 0 to 9999 range
		// validators, and field 5 gets the calibration dialog.
		AnalogInListSpecComponent analogInListSpecComponent = (AnalogInListSpecComponent)specComponents[2];
		fields = ((ListSpecComponent)specComponents[2]).fields;
		fields[1].validator = new IntegerRangeValidator( 0, 9999);
		fields[5].field = new DialogField( calTableDialog, 20, "Select");
		fields[8].validator = new IntegerRangeValidator( 0, 9999);
		fields[9].validator = new IntegerRangeValidator( 0, 9999);
			
		listSpecComponent = (ListSpecComponent)specComponents[3];
		fields = listSpecComponent.fields;
		fields[1].validator = new IntegerRangeValidator( 0, 9999);
		fields[4].field = new DialogField( calTableDialog, 20, "Select");
		fields[7].validator = new IntegerRangeValidator( 0, 9999);
		
		// The analog component keeps references to components 3, 4 and 5 through these setters,
		// and readFile later reads their data back through it.
		analogInListSpecComponent.setFrequency( (ListSpecComponent)specComponents[3]);
		InptSpecComponent inptSpecComponent = (InptSpecComponent)specComponents[3];
		inptSpecComponent.labelColumn = 5;
		
		listSpecComponent = (ListSpecComponent)specComponents[4];
		fields = listSpecComponent.fields;
		fields[1].validator = new IntegerRangeValidator( 0, 9999);
		fields[3].field = new DialogField( calTableDialog, 20, "Select");
		fields[6].validator = new IntegerRangeValidator( 0, 9999);
		
		
		analogInListSpecComponent.setCounter( (ListSpecComponent)specComponents[4]);
		inptSpecComponent = (InptSpecComponent)specComponents[4];
		inptSpecComponent.labelColumn = 4;
		
		// Component 5 gets no validators here; its extra setup runs later, in finishSetup.
		listSpecComponent = (ListSpecComponent)specComponents[5];
		analogInListSpecComponent.setDigital( (ListSpecComponent)specComponents[5]);
		
		
		// The main tier keeps this array, and readFile and writeFile fetch it back from there, so
		// the indices stay the same.
		getMainTier().initializeSpecComponents( this, specComponents);
	}
    /***********************************************************************
    * read the file
    ***********************************************************************/
    public void readFile()
    {
        BufferedPushbackReader inFile = null;
        SpecComponent[] specComponents
            = getMainTier().getSpecComponents();

        RetrievedComments retrievedComments;

        try
        {
            // If opening fails, the error is reported and the method returns before the second
            // try, so the finally block never runs with a null reader.
            inFile = new BufferedPushbackReader(
                new BufferedReader( new FileReader( fileName)));
        }
        catch ( Exception e)
        {
            CyflexLib.errorOnException( e, "inpt_specs:readFile");
            return;
        }

        try
        {
        // read all of the regular components.
        for ( int i = 0; i < 2; ++i)
        {
            // Components 0 and 1 are read in order; a null slot is skipped without using up any
            // input.
            if ( specComponents[ i] != null)
            {
                specComponents[ i].clear();
                specComponents[ i].readFile( inFile);
            }
        }
        
        // read in the data.
        AnalogInListSpecComponent analogInListSpecComponent =
            (AnalogInListSpecComponent)specComponents[ 2];
        if ( specComponents[ 2] != null)
        {
            // For reading, component 2 ends at the dollar line and component 5 does not. writeFile
            // reverses both flags.
            specComponents[ 2].setDollarTerminated( true);
            specComponents[ 5].setDollarTerminated( false);
            // This single read fills the frequency, counter and digital values held by the analog
            // component; they are then copied into components 3, 4 and 5 for display.
            specComponents[ 2].readFile( inFile);
            // copy the data to the display lists.
            ((ListSpecComponent)specComponents[ 3]).setValues(
                analogInListSpecComponent.getFrequencyValues());
            ((ListSpecComponent)specComponents[ 4]).setValues(
                analogInListSpecComponent.getCounterValues());
            ((ListSpecComponent)specComponents[ 5]).setValues(
                analogInListSpecComponent.getDigitalValues());
            
        }
        // read in the remaining components, skipping any
        // compensation_chan_specs section up to its "$" terminator.
        for ( int i = 6; i < specComponents.length; ++i)
        {
            // Peeks at one record to test for a compensation_chan_specs header. A null result ends
            // the loop and leaves the later components unread.
            retrievedComments = SpecComponent.readRecordStatic(
                inFile, this);
            if ( retrievedComments == null)
                break;
            // The header test ignores case but not surrounding spaces, unlike the trimmed $ test
            // below.
            if ( retrievedComments.nextLine.equalsIgnoreCase(
                "compensation_chan_specs"))
            {
                // Records are thrown away up to and including the first one whose trimmed text
                // starts with $. That terminator is not pushed back.
                retrievedComments = SpecComponent.readRecordStatic(
                    inFile, this);
                while ( (retrievedComments != null)
                    && (! (retrievedComments.nextLine.trim().
                    startsWith("$")) ) )
                {
                    retrievedComments = SpecComponent.readRecordStatic(
                        inFile, this);
                }
            }
            else
            {
                // Any other record goes back to the reader, so the next component sees it as its
                // first line.
                inFile.pushback( retrievedComments);
            }
            if ( specComponents[ i] != null)
            {
                specComponents[ i].clear();
                specComponents[ i].readFile( inFile);
            }
        }
        // readTail runs only if no exception left the reads above; the finally block closes the
        // file in both cases.
        readTail( inFile);
        }
        finally
        {
            try
            {
                inFile.close();
            }
            catch ( Exception e)
            {
                CyflexLib.errorOnException( e, "inpt_specs:readFile.2");
            }
        }
    }
    /***********************************************************************
    * write the file
    ***********************************************************************/
    public void writeFile( PrintWriter outFile)
    {
        SpecComponent[] specComponents = getMainTier().getSpecComponents();
        // Before writing, the dollar-terminator role and the terminator line that component 2 read
        // both move to component 5 and are cleared on 2, so component 5 writes that terminator
        // instead.
        specComponents[ 2].setDollarTerminated( false);
        specComponents[ 5].setDollarTerminated( true);
        specComponents[ 5].terminatorLine = specComponents[ 2].terminatorLine;
        specComponents[ 2].terminatorLine = null;
        
        super.writeFile( outFile);
    }
    /***********************************************************************
    * perform any finalization of the layout of this file. This means
    * layout stuff that can't be done until the environment is set up.
    ***********************************************************************/
    public void finishSetup()
    {
        // Only component 5 needs layout work once the environment is set up.
        getMainTier().getSpecComponents()[5].finishSetup();
    }
    /***********************************************************************
    * this method does the top level tasks if this is run as a program.
    ***********************************************************************/
    public static void main( String[] args)
    {
        CyflexLib.joinLayer( "inpt_specs_editor");
        CyflexLib.initialize();
        inpt_specs myFile = new inpt_specs();

        Main.Main( args, myFile, "inpt_specs.def");
    }
}
