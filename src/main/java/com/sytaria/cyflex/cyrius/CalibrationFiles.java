package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckCalTable;
import com.sytaria.cyflex.specfiles.Mediator;
import com.sytaria.cyflex.utilities.Units;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A class which reads the .tbl files of a directory.
 * It contains a set of cal tables, which are read into a vector of
 * CalDateCheckCalTable objects.
 */
public class CalibrationFiles
{
	private Mediator		mediator;
	private Vector<CalDateCheckCalTable>	calTables;
	private String			directory;

	/**
	 * Extract the set of cal tables from the given directory.
	 */
	public CalibrationFiles(String directory, Mediator mediator)
	{
		this.directory = directory;
		this.mediator = mediator;
	
		refresh();
	}

	/**
	 * Rebuilds the table list. A null, empty or invalid directory leaves an empty list rather than
	 * null, so the other methods still work.
	 */
	public void refresh()
	{
		if (directory == null || directory.isEmpty())
		{
			calTables = new Vector<CalDateCheckCalTable>(1, 1);
			return;
		}

		// The ".tbl" match is case-sensitive.
		FilenameFilter filter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".tbl");
            }
        };
        
        File dir = new File(directory);
        if (!dir.exists() || !dir.isDirectory())
        {
        	System.out.println("Bad directory for CalibrationFiles: " + directory);
        	calTables = new Vector<CalDateCheckCalTable>(1, 1);
        	return;
        }
        
        String[] filenames = dir.list(filter);
		
        calTables = new Vector<CalDateCheckCalTable>(filenames.length);
        for (String filename : filenames)
        {
        	CalDateCheckCalTable calTable = new CalDateCheckCalTable(directory + "/" + filename, mediator);
        	String error = calTable.readFile();
        	// A table whose readFile returns an error message is reported and left out. It does
        	// not stop the scan.
        	if (error == null)
        	{
        		calTables.add(calTable);
        	}
        	else
        	{
        		System.out.println("Bad aux cal table: " + filename);
        		System.out.println("   " + error);
        	}
       	}
		// The order comes from the natural ordering of CalDateCheckCalTable.
		Collections.sort(calTables);

	}

	public List<CalDateCheckCalTable> getCalTables()
	{
		// Vector.clone is shallow. Callers may change the returned list without affecting this
		// one, but the table objects are shared.
		return (List<CalDateCheckCalTable>) calTables.clone();
	}

	/**
	 * Returns the first table whose name matches, or null if none does.
	 */
	public CalDateCheckCalTable findCalTable(String name)
	{
		for (CalDateCheckCalTable calTable : calTables)
		{
			if (name.equals(calTable.getName()))
			{
				return calTable;
			}
		}
		return null;
	}
	
	public String[] getAllNames()
	{
		String[] names = new String[calTables.size()];

        for (int i=0; i<names.length; i++)
        {
        	names[i] = calTables.get(i).getName();
        }
		Arrays.sort(names);
        return names;
	}

    public String[] getNamesByAuxRaw(int dim)
    {
        return getNamesByDim(dim, true);
    }

    public String[] getNamesByAuxEngineering(int dim)
    {
        return getNamesByDim(dim, false);
    }

    /**
     * @param dim The dimension, i.e. the units code divided by 100.
     * @param forAuxRaw true for aux raw channels, false for aux eng channels.
     * @return an array of the names of all calibration tables of the given dimension (either aux eng or aux raw)
     */
    private String[] getNamesByDim(int dim, boolean forAuxRaw)
    {
        Vector<String> names = new Vector<String>(calTables.size());

        for (int i=0; i<calTables.size(); i++)
        {
            String units = forAuxRaw ? calTables.get(i).getRawUnits() : calTables.get(i).getEngineeringUnits();
            // Integer division drops the last two digits. For example, a units code of 1203 gives
            // 12 and matches dim 12.
            if (Units.keywordToCode(units) / 100 == dim)
            {
                names.add(calTables.get(i).getName());
            }
        }
        String[] namesArray = names.toArray(new String[0]);
        Arrays.sort(namesArray);

        return namesArray;
    }
}
