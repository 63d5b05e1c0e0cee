package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.PrintWriter;

public class RegNameSpecComponent extends OneItemSpecComponent {

 /***********************************************************************************************
  Constructs a REG_NAME specification component.
  @param fields The fields that comprise the fill in the blank model for a REG_NAME.
 ***********************************************************************************************/
  public RegNameSpecComponent( FieldDefinition[] fields ) { super( fields ); }


 /***********************************************************************************************
  Read a REG_NAME from the file.
  @param inFile        The input file.
 ***********************************************************************************************/
  @Override
  public void readFile( BufferedReader inFile ){
    ListItem listItem        = new ListItem();
    RetrievedComments rtcl   = readRecord( inFile );
    String regNameValue      = "Compvar";
    String[] comments        = rtcl != null ? rtcl.comments : new String[0];

    // The section is recognised only when the line after the comments is exactly "@REG_NAME". The
    // value is the next line, trimmed, and the first field's default at end of file.
    if ( rtcl != null && rtcl.nextLine.equals( "@REG_NAME" ) ){

      try{
        regNameValue = inFile.readLine();
        regNameValue = regNameValue != null ? regNameValue.trim() : fields[0].defaultValue;
      }
      catch ( Exception ex){
        CyflexLib.errorOnException( ex, "RegNameSpecComponent:readFile" );
        return;
      }

      listItem.comments = comments;
    }
    else{
      if ( rtcl != null ){
        // Not this section, so the lines are pushed back for the next component to read. This cast
        // requires the reader to be a BufferedPushbackReader.
        BufferedPushbackReader bpr = (BufferedPushbackReader)inFile;
        bpr.pushback( rtcl.nextLine );
        bpr.pushback( comments );
      }

      // When the section is absent, the first field's default is used and no comments are kept.
      regNameValue = fields[0].defaultValue;
      listItem.comments = new String[0];
    }

    listItem.inputValues      = new String[1];
    listItem.inputValues[0]   = regNameValue;
    listItem.enabled          = true;

    // A single item is expected. initialValues holds a separate copy of it as read.
    values.add( listItem );      // There should only be one element in values so we don't
    initialValues   = listItem.copy(); // need to find a matching line.
  }


 /***********************************************************************************************
  Write a REG_NAME to the file.
  @param outFile The output file.
 ***********************************************************************************************/
  @Override
  public void writeFile( PrintWriter outFile ){
    // Needs readFile to have run first so element 0 exists. Writes the same layout readFile
    // expects: comments, "@REG_NAME", then the value.
    ListItem listItem = values.elementAt( 0 );
    writeSectionHeading( outFile, listItem );
    printStringArray( listItem.comments, outFile );
    outFile.println( "@REG_NAME" );
    outFile.println( listItem.inputValues[0] );
  }
}
