package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.SimpleTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Sites and their cell tables, read from files named cell_map.SITENAME.
 */
public class SiteCellMaps
{
  /** The cells of each site, in parallel with the site names below. */
  Vector<Vector<String []>> siteCells;

  /** Name of the sites in parallel with the site/cells vector above. */
  Vector<String> sites;
  
  /** Parses cell_map.SITENAME files.
   * @param directoryName Directory containing the cell_map files.
   * @return null if no error, text error description otherwise.
   */
  public String readFiles(String directoryName)
  {
     File directory = new File(directoryName);

     if (!directory.exists())
       return "Cell map directory does not exist: " + directoryName;

     if (!directory.isDirectory())
       return "Cell map directory is not a directory: " + directoryName;

     if (!directory.canRead())
       return "Cell map directory can not be read: " + directoryName;

     FilenameFilter filter = new FilenameFilter()
     {
       public boolean accept(File directory, String name)
       {
         // Only use cell map files.
         return name.startsWith("cell_map.");
       } // end of accept(File, String)
     };

     // Every file whose name starts with "cell_map." is read. The sites are kept in listing order
     // until getSites sorts a copy.
     File [] cellMapFiles = directory.listFiles(filter);

     sites = new Vector<String>(cellMapFiles.length);
     siteCells = new Vector<Vector<String []>>(cellMapFiles.length);

     for (File cellMapFile : cellMapFiles)
     {  try
     	{
    	   readFile(cellMapFile);
        }
     	catch (IOException io)
     	{
     		// The first unreadable file stops the scan. Sites read before it remain stored.
     		return "Unable to read file: " + cellMapFile + "\n" + io;
     	}
     } // End of looping over the cell map files.

     return null;
  } // End of readFiles(String)


  private void readFile(File file) throws IOException
  {
	String fileName = file.getAbsolutePath();
	
	int pos = fileName.indexOf("cell_map.");
	
	// The site is the text after "cell_map.", whose length is 9. For example, "cell_map.north"
	// gives "north".
	String site = fileName.substring(pos + 9);
	
	BufferedReader br = new BufferedReader(new FileReader(file));
	try
	{
	
	// Lines up to the first line starting with "$" are header. The mapping begins on the next
	// line.
	String line;
	
	// Move to the first line starting with a $ prefix.
	for (line = br.readLine(); line != null && !line.startsWith("$"); line = br.readLine());
	
	if (line == null)
	  throw new IOException("No line starting with $ in " + fileName);
	
	// Stay on a line starting with a $ prefix.
	for (; !line.startsWith("$"); line = br.readLine());
	
	// The remaining lines contain the cell mapping information.
	
	Vector<String[]> cells = new Vector<String[]>(2, 2);
	
	SimpleTokenizer st = new SimpleTokenizer();

	for (line = br.readLine(); line != null; line = br.readLine())
	{
	   // Each entry keeps the 1st token as the cell, the 5th as the description and the 7th as the
	   // host.
	   String[] data = new String[3];
	   st.setString(line);
	   
	   // Use the cell name.
	   data[0] = st.nextToken();
	   // Skip three fields.
	   st.nextToken();
	   st.nextToken();
	   st.nextToken();
	   // Use the cell description.
	   data[1] = st.nextToken();
	   // Use the hostname.
	   st.nextToken(); // Skip one.
	   data[2] = st.nextToken();
	   
	   // A line is kept only when all three fields were found.
	   if (data[0] != null && data[1] != null && data[2] != null)
		   cells.addElement(data);
	}

    sites.addElement(site);
    siteCells.addElement(cells);
	}
	finally
	{
	  br.close();
	}
  } // end of readFile(File)
  
  /** Return the cell information for the desired site.
   * 
   * @param site The site name, compared ignoring case.
   * @return The cells of the site, or null if the site is unknown.
   */
  public Vector<String[]> getCells(String site)
  {
	// Linear search that ignores case.
	for (int i = 0; i < sites.size(); i++)
	{
		if (site.equalsIgnoreCase(sites.elementAt(i)))
		  return siteCells.elementAt(i);
	}
	
	return null;
  }
  
  public String[] getSites()
  {
	// Sorts a copy, so the order of sites stays parallel with siteCells.
	String[] results = sites.toArray(new String[0]);
	  
	Arrays.sort(results);
	return results;
  }

} // End of class SiteCellMaps
