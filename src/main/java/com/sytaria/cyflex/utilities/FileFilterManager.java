/*
 * Adds up to three choosable filters to a JFileChooser, built from one file suffix and a list of
 * name prefixes: one for the prefixes, one for the suffix, and one that combines them. Each filter
 * calls the private check and description helpers, which read the two fields set by the
 * constructor. Directories pass every filter so the user can still browse folders.
 */
package com.sytaria.cyflex.utilities;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
public class FileFilterManager
{
	// string suffix of the file to filter for - without leading "."
	String filterSuffix;
	// string array of possible prefixes
	String[] filterPrefixes;

	////////////////////////////////////////////////////////////////
	public FileFilterManager(String suffix, String[] prefixes)
	{
		// Either argument may be null, and a null argument means its filter is not offered.
		filterSuffix = suffix;
		filterPrefixes = prefixes;
	}

	////////////////////////////////////////////////////////////////
	public void setFilters(JFileChooser chooser)
	{
		// start fresh
		chooser.resetChoosableFileFilters();

		// Existing filters were cleared above, so calling this again does not add a second set of
		// filters.
		if (filterPrefixes != null)
			// add a preset filter for all prefixes
			chooser.addChoosableFileFilter(new FileFilter () {
				@Override
				public boolean accept(File f) { return checkPrefixes(f); }		
				@Override
				public String getDescription() { return getPrefixesDescription(); }
			});
	
		if (filterSuffix != null)
			// add a preset filter for the suffix
			chooser.addChoosableFileFilter(new FileFilter () {
				@Override
				public boolean accept(File f) { return checkSuffix(f); }		
				@Override
				public String getDescription() { return getSuffixDescription(); }
			});

		if (filterSuffix != null && filterPrefixes != null)
			// add a preset filter for the combination
			chooser.addChoosableFileFilter(new FileFilter () {
				@Override
				public boolean accept(File f) { return checkSuffix(f) ? true : checkPrefixes(f); }		
				@Override
				public String getDescription() {
					// The text reads, for example, "*.txt and ab* and cd*".
					StringBuilder res = new StringBuilder(30);
					res.append(getSuffixDescription());
					res.append(" and ");
					res.append(getPrefixesDescription());
					return res.toString();
				}
			});
	}

	////////////////////////////////////////////////////////////////
	private String getSuffixDescription()
	{
		// Example: a suffix of "txt" is shown as "*.txt".
		return "*."+filterSuffix;
	}

	////////////////////////////////////////////////////////////////
	private String getPrefixesDescription()
	{
		StringBuilder sb = new StringBuilder(20);
		boolean firstTime=true;
		for (String s : filterPrefixes)
		{
			// Example: prefixes {"ab","cd"} give "ab* and cd*"; an empty array gives "".
			if (!firstTime) sb.append(" and ");
			sb.append(s);
			sb.append("*");
			firstTime = false;
		}
		return sb.toString();
	}
	
	////////////////////////////////////////////////////////////////
	private boolean checkSuffix(File f)
	{
		// Accepting directories lets the user move into folders while the filter is active.
		if (f.isDirectory())
			return true;
		// The suffix works with or without a leading dot: both "txt" and ".txt" test for names
		// ending in ".txt".
		return f.getName().endsWith(filterSuffix.startsWith(".") ? filterSuffix : "." + filterSuffix);
	}

	////////////////////////////////////////////////////////////////
	private boolean checkPrefixes(File f)
	{
		if (f.isDirectory())
			return true;
		// Returns true on the first matching prefix, so an empty prefix array rejects every plain
		// file.
		for (String s : filterPrefixes)
			if (f.getName().startsWith(s))
				return true;
		return false;
	}
}
