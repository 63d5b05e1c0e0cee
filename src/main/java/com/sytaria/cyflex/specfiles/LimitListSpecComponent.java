package com.sytaria.cyflex.specfiles;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.BufferedReader;
import java.io.IOException;

public class LimitListSpecComponent extends ListSpecComponent {

	public LimitListSpecComponent( FieldDefinition[] fds ) {
		super(fds);
	}

	/**
	 * Each subclass should provide a method to display a single record in the
	 * list.  This will display a compacted form of values.
	 *
	 * @param	recordNumber Zero based index in values to a Vector of field
	 * values.
	 * @return	String A string representing the contents of the record defined
	 * by the record number.
	 */
	 
	public String displayRecord( int recordNumber ) {
		StringBuilder sb = new StringBuilder( 50 );
		// Record layout: 0 is the name, 2 the type and its parameter, 6 follows it, and 1 holds
		// the limits.
		ListItem listItem = this.values.elementAt( recordNumber );
		
		// show limit name
		sb.append( listItem.inputValues[0] ); // Limit Name  
		sb.append( ' ' );
		while( sb.length() < 15 ) sb.append( ' ' );
		// limit type
		sb.append( listItem.inputValues[2] ); // Limit type and parameter
		sb.append( "  " );
		sb.append( listItem.inputValues[6] );
		sb.append( ' ' );
		while( sb.length() < 35 ) sb.append( ' ' );
		// limit settings
		sb.append(listItem.inputValues[1]); // limits
		return( sb.toString() );
	}
	public RetrievedComments readRecord( BufferedReader inFile ) {
		RetrievedComments retrievedComments = super.readRecord(inFile);
		// A null result or null comments ends reading.
		if ( retrievedComments == null || retrievedComments.comments == null){
			return null;
		}
		// Check if next line ends with '\'
		int istart = 0;
		StringBuilder sb = new StringBuilder( 100 );
		String line = retrievedComments.nextLine;
		// Matches a line ending in a backslash followed only by spaces; such lines are joined to
		// the next line.
		while ( line.matches(".*\\\\ *")){
			sb.append(line.substring(istart));
			while (sb.charAt(sb.length()-1) == ' '){
				sb.deleteCharAt(sb.length()-1);
			}
			// remove the '\'
			sb.deleteCharAt(sb.length()-1);
			// if it is a chunckComment, set word break skips
			if ( line.trim().length() >= 2 && line.trim().startsWith("#~") ) 
				istart = 2;
			try{ // read next line
				line = inFile.readLine();
				if ( line == null ) { line = ""; istart = 0; }
			} catch(IOException e){
				CyflexLib.errorOnException(e,"LimitListSpecComponent:readRecord");
				return null;
			}
		}
		sb.append(line.substring(istart));
		retrievedComments.nextLine = sb.toString();
		return retrievedComments;
	}

}
