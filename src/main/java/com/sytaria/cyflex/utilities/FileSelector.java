/*
 * Keeps one JFileChooser and remembers a base directory between dialogs. Each open, save or
 * multi-select call moves the chooser to that directory, installs fresh filters through
 * FileFilterManager, shows the dialog and, on approval, updates the base directory from the
 * choice. A choice that fails a permission check, an overwrite confirmation or file creation shows
 * a message and reopens the dialog by calling the method again. That repeats until the user makes
 * an acceptable choice or cancels, in which case null is returned.
 */
package com.sytaria.cyflex.utilities;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////
public class FileSelector
{
	/**
	 * Starts as the working directory ("user.dir"); becomes null when setBaseDirectory fails, and
	 * then the chooser is not moved before a dialog.
	 */
	File baseDirectory;
	JFileChooser chooser;

	////////////////////////////////////////////////////////////////
	public FileSelector()
	{
		// The default dialog title.
		init("File Selector");
	}
	
	////////////////////////////////////////////////////////////////
	public FileSelector(String dialogName)
	{
		init(dialogName);
	}

	////////////////////////////////////////////////////////////////
	public boolean setBaseDirectory(String file)
	{
		// new File throws NullPointerException for a null path, so a null argument returns false
		// and clears the base directory.
		try
		{
			baseDirectory = new File(file);
			return true;
		} catch (Exception ex)
		{
			baseDirectory = null;
			return false;
		}
	}

	////////////////////////////////////////////////////////////////
	private void init(String dialogName)
	{
		// default the current file to current user directory
		baseDirectory = new File(System.getProperty("user.dir"));
		// default the chooser to top-most level
		chooser = new JFileChooser();
		chooser.setDialogTitle(dialogName);
	}

	// sets the dialog title of the chooser
	public void setTitle(String title)
	{ chooser.setDialogTitle(title); }
	
	////////////////////////////////////////////////////////////////
	public File getFile(Component parent) { return getFile(parent, null, null); }
	
	////////////////////////////////////////////////////////////////
	public File getFile(Component parent, String suffix, String[] prefixes)
	{
		// ensure the chooser is at the current base directory
		if (baseDirectory != null) chooser.setCurrentDirectory(baseDirectory);

		// set the filters
		FileFilterManager filterMgr = new FileFilterManager(suffix, prefixes);
		// Replaces any filters left over from an earlier dialog.
		filterMgr.setFilters(chooser);
		
		// Any result other than approval, such as cancel or error, returns null.
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			File f = chooser.getSelectedFile();
			// An unreadable file shows an error and reopens the same dialog with the same filters.
			if (f != null && !f.canRead())
			{
				CyflexLib.showErrorMessage("File Read Error",
					"You don\'t have permission to open this file.\n" +
					"Please select another file to open.");
				return getFile(parent, suffix, prefixes);
			}
			
			// The next dialog opens in the folder that holds the chosen file.
			baseDirectory = f.getAbsoluteFile().getParentFile();
			return f;
		}
		else
			return null;
	}

	////////////////////////////////////////////////////////////////
	public File getSaveFile(Component parent) { return getSaveFile(parent, null, null, true); }
	/**
	 * Both short overloads create the file on approval.
	 */
	public File getSaveFile(Component parent, String suffix, String[] prefixes) { return getSaveFile(parent, suffix, prefixes, true); }
	
	////////////////////////////////////////////////////////////////
	public File getSaveFile(Component parent, String suffix, String[] prefixes, boolean createFile)
	{
		// ensure the chooser is at the current base directory
		if (baseDirectory != null) chooser.setCurrentDirectory(baseDirectory);

		// set the filters
		FileFilterManager filterMgr = new FileFilterManager(suffix, prefixes);
		filterMgr.setFilters(chooser);
		
		if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			File f = chooser.getSelectedFile();
			// Only existing files are checked for write permission; a new name passes this check.
			if (f != null && f.exists() && !f.canWrite())
			{
				CyflexLib.showErrorMessage("File Write Error",
					"You don\'t have permission to write to this file.\n" +
					"Please select another file to save to.");
				return getSaveFile(parent, suffix, prefixes, createFile);
			}
			
			// In directories-only mode the chosen directory itself becomes the base, and the
			// overwrite prompt and file creation are skipped.
			if (chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY)
			{
				// we are selecting directories, so no need to check for file existance
				baseDirectory = f.getAbsoluteFile();
				return f;
			}
			
			if (f.exists())
			{
				// Any answer other than OK reopens the dialog.
				if (CyflexLib.confirmMessage("File Exists", "This file exists. Do you\n" +
					"want to overwrite it?", parent) != JOptionPane.OK_OPTION)
					return getSaveFile(parent, suffix, prefixes, createFile);
			}
			// createNewFile leaves an existing file untouched, so an overwrite that has been
			// confirmed does not empty the file here.
			if (createFile)
				try
				{
					f.createNewFile();
				} catch (IOException e)
				{
					CyflexLib.showErrorMessage("File Create Error",
						"An unexpected error creating the save file occured.\n" +
						"Please select another file. If you continue to see\n" +
						"This error, please contact support.");
					// The retry goes through the three-argument overload, so the repeated dialog
					// always creates the file, whatever createFile was.
					return getSaveFile(parent, suffix, prefixes);
				}
			baseDirectory = f.getAbsoluteFile().getParentFile();
			return f;
		}
		else
			return null;
	}

	////////////////////////////////////////////////////////////////
	public void setFileSelectionMode(int mode)
	{
		chooser.setFileSelectionMode(mode);
	}

	////////////////////////////////////////////////////////////////
	public void setMultiSelectionEnabled(boolean value)
	{
		chooser.setMultiSelectionEnabled(value);
	}

	////////////////////////////////////////////////////////////////
	public void setApproveButtonText(String text)
	{
		chooser.setApproveButtonText(text);
	}

	////////////////////////////////////////////////////////////////
	public void setSelectedFile(String file)
	{
		// A null name is ignored and the chooser keeps its current selection.
		if (file == null)
			return;
		
		setSelectedFile(new File (file));
	}
				
	////////////////////////////////////////////////////////////////
	public void setSelectedFile(File file)
	{
		// setup selected file and base directory
		File parent = file.getParentFile();
		// The selection is ignored unless the file's parent directory exists, so a bare name with
		// no parent path changes nothing.
		if (parent != null && parent.exists() && parent.isDirectory())
		{
			setBaseDirectory(parent.getAbsolutePath());
			chooser.setSelectedFile(file);
		}
	}
		
	////////////////////////////////////////////////////////////////
	public File[] getFiles(Component parent, String suffix, String[] prefixes)
	{
		// ensure the chooser is at the current base directory
		if (baseDirectory != null) chooser.setCurrentDirectory(baseDirectory);

		// set the filters
		FileFilterManager filterMgr = new FileFilterManager(suffix, prefixes);
		filterMgr.setFilters(chooser);
		
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			// Multiple entries are returned only when multi-selection was enabled through
			// setMultiSelectionEnabled.
			File[] list = chooser.getSelectedFiles();
						
			// remember the first file in the list as the base directory
			if (list.length > 0)
				baseDirectory = list[0].getAbsoluteFile();

			return list;
		}
		else
			return null;
	}

	////////////////////////////////////////////////////////////////
	public File getBaseDirectory() { return baseDirectory; }
}
