package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.facade.CyFlexInterface;
import com.sytaria.cyflex.utilities.ShellResult;
import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * Gets the available downcodes from the device and stores the data so
 * the GUI may display them on demand.
 */
public class DownCodes
{
	/**
	 * Down code table: element 0 of each entry is the first field of a line
	 * of the down codes file, element 1 is the fourth field.
	 * <p>
	 * This is a Vector because that is what the DynamicListField uses.
	 */
	private static Vector<String[]> downCodeData = null;
	
	/**
	 * Reads the down codes file from the controller and parses it.
	 * @param facade The interface to the controller
	 */
	public DownCodes (CyFlexInterface facade)
	{
		//Check for null before doing anything else
		if (facade == null)
			return;
		
		// The file's contents are read by running a shell command through the facade.
		ShellResult shellResult = facade.executeShell("cat /data/down_codes",
				true);

		//If the call failed, keep any earlier data
		if (shellResult == null)
			return;
		
		BufferedReader br = new BufferedReader (new StringReader (shellResult.standardOut));
		
		//Parse the values
		downCodeData = new Vector<String[]> (2, 2);
		
		String line;
		SimpleTokenizer st;
		try
        {
	        st = new SimpleTokenizer ();
	        line = br.readLine();
	        while (line != null)
	        {
	        	line = line.trim();
	        	// Blank lines and lines starting with "#" are skipped.
	        	if (!line.equals ("") && !line.startsWith ("#"))
	        	{
	        		st.setString (line);
	        		String[] data = new String[2];
	        		data[0] = st.nextToken ();
	        		// The second and third fields are not used.
	        		st.nextToken();
	        		st.nextToken();
	        		data[1] = st.nextToken ();
	        		downCodeData.addElement (data);
	        	}
	        	line = br.readLine();
	        }
        } catch (IOException e)
        {
	        e.printStackTrace();
	        return;
        }
	}
	
	public Vector<String[]> getDownCodeMapping ()
	{
		// This is null until some instance has read the file.
		if (downCodeData == null)
			return null;
		
		else
			return downCodeData;
	}
}
