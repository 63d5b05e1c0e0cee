/*
 * Sets up a calibration-initialization run by first parsing the command line (the constructor runs
 * commandLineArguments when args is not null) and then loading table locations from the properties
 * file in properties(). Every property path goes through directoryProperty, which returns null and
 * prints a reason when a path is unset, missing or of the wrong kind. Missing required locations,
 * a missing config file or an unresolved test cell id all end the process with exit status 2.
 */
package com.sytaria.cyflex.cyrius;

import java.io.File;

import javax.swing.JOptionPane;

public class CalInitMediator extends CyriusMediator
{
	File			logi_file_src;
	File			logi_tables_dir;
	File			logi_tables_wip;
	File			logi_tables_bak;
	File			cell_tables_dir;
	File			cell_tables_wip;
	File			cell_tables_bak;
	File			discovered_data_file;

	/**
	 * cell_tables_aux is an optional directory; it defaults to /cell/aux_tables.
	 */
	File cell_tables_aux;

	private String	testCellId;
	
	public CalInitMediator(String[] args)
	{
		if (args!=null)
		{
			commandLineArguments(args);
		}
	}

	@Override
	protected void properties()
	{
		super.properties();

		// The false flag means the path must be an existing directory, while discovered_data_file
		// below passes true, so any existing path is accepted for it.
		logi_file_src = directoryProperty("tdacs_cal_init.logi_file_src", false);
		logi_tables_dir = directoryProperty("tdacs_cal_init.logi_tables_dir", false);
		logi_tables_wip = directoryProperty("tdacs_cal_init.logi_tables_wip", false);
		logi_tables_bak = directoryProperty("tdacs_cal_init.logi_tables_bak", false);
		cell_tables_dir = directoryProperty("tdacs_cal_init.cell_tables_dir", false);
		cell_tables_wip = directoryProperty("tdacs_cal_init.cell_tables_wip", false);
		cell_tables_bak = directoryProperty("tdacs_cal_init.cell_tables_bak", false);
		// Not required, so an unset property prints nothing; if the fallback path does not exist,
		// the field is left null.
		cell_tables_aux = directoryProperty("tdacs_cal_init.cell_tables_aux", false, false, "/cell/aux_tables");
		discovered_data_file = directoryProperty("tdacs_cal_init.discovered_data_file", true);

		// Only these six are checked here, so the two wip directories and cell_tables_aux may
		// still be null after this method returns.
		boolean error = false;

		if (logi_file_src == null) error = true;
		if (logi_tables_dir == null) error = true;
		if (logi_tables_bak == null) error = true;
		if (cell_tables_dir == null) error = true;
		if (cell_tables_bak == null) error = true;
		if (discovered_data_file == null) error = true;
		if (error)
		{
			System.exit(2);
		}
	}

	private File directoryProperty(String propertyName, boolean isFile)
	{
		return directoryProperty(propertyName, isFile, true);
	}
	
	private File directoryProperty(String propertyName, boolean isFile, boolean isRequired)
	{
		return directoryProperty(propertyName, isFile, isRequired, null);
	}
	
	/**
	 * The value is resolved in this order: the property, then defaultName, then null. For example,
	 * an empty property with defaultName "/cell/aux_tables" uses that path, but returns null with
	 * a message if it does not exist.
	 */
	private File directoryProperty(String  propertyName,
			                       boolean isFile,
								   boolean isRequired,
								   String defaultName)
	{
		String propertyValue = getProperty(propertyName);

		if (propertyValue==null || propertyValue.isEmpty())
		{
			if (defaultName==null)
			{
				if (isRequired)
				{
					System.err.println("Property not set in properties file: " + propertyName);
				}
				return null;
			}
			propertyValue = defaultName;
		}

		File file = new File(propertyValue);
		if (!file.exists())
		{
			System.err.println("Property in property file: " + propertyName
					           + " file/directory: " + propertyValue + ": does not exist.");
			return null;
		}

		if (!isFile && !file.isDirectory())
		{
			System.err.println("Property " + propertyName + ": is not set to a directory.");
			return null;
		}

		return file;
	}
	
	String getTestCellAssetId()
	{
		return testCellId;
	}

	/**
	 * Option names are matched case-insensitively, so "-TestCellId" and "-testcellid" are treated
	 * the same.
	 */
	private void commandLineArguments(String[] args)
	{
		String configFile = null;

		setBatch(false);
		testCellId = null;

		for (int i=0; i<args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-testcellid"))
			{
				// A trailing -testcellid with no value only prints a warning and leaves the id
				// null, so the dialog fallback below still applies.
				if (i==args.length-1)
				{
					System.err.println("-testcellid not followed by a test cell id.");
				}
				else
				{
					testCellId = args[i+1];
					i++;
				}
			}
			else if (args[i].equalsIgnoreCase("-config"))
			{
				if (i+1 >= args.length)
				{
					System.err.println("Argument missing after -config");
				}
				else
				{
					configFile = args[i+1];
				}
			}
		}
		if (configFile==null)
		{
			System.err.println("Config file not specified.");
			System.exit(2);
		}
		setConfigFile(new File(configFile));
		if (isBatch() && testCellId==null)
		{
			System.err.println("-testcellid not specified.");
			System.exit(2);
		}
		if (testCellId==null)
		{
			// A cancelled dialog returns null, and an all-blank entry is treated the same way;
			// both cause an exit.
			testCellId = JOptionPane.showInputDialog("Please specify a test cell id.");
			if (testCellId==null || testCellId.trim().length()==0)
			{
				System.err.println("Test cell id not specified.");
				System.exit(2);
			}
		}
	}	
}
