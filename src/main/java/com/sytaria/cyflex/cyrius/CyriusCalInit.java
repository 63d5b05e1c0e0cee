package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheck;
import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckCalRecord;
import com.sytaria.cyflex.applications.caldatecheck.CalReporting;
import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.InstanceAttributeValue;
import com.sytaria.cyflex.trace_tree.LocalTreeModel;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.trace_tree.Node;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CopyFile;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShellResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class CyriusCalInit
	{
	private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/* Trace Tree parameters. */
	private CalInitMediator calMediator;
	private DataTreeNode testCellAsset;
	private DefaultTreeModel treeModel;
	private Mediator ttMediator;
	private TrackedModule[] trackedModules;
	private Vector<DiscoveredModule> discoveredModules;
	
	/**
	A Swing based main program.  All the work is done by member functions of this class. 
	*/
	public CyriusCalInit(String[] args)
		{
		CyflexLib.getProperty("trash");
		
		TTLib.readProperties();

		calMediator = new CalInitMediator(args);
		ttMediator = new Mediator();
		ttMediator.setupForViewer();		// We are just using the Viewer and the model.
		Node rootNode = TTLib.findRootNode();
		testCellAsset = new DataTreeNode(	calMediator.getTestCellAssetId(),
											rootNode.getNodeId().intValue(),
											ttMediator);
		getTreeModel(testCellAsset.getInstance().getInstanceName(),rootNode.getNodeId());
		clearWIPDirectories();
	}
	
	private void getTreeModel(String instanceName, int baseNodeId)
		{
		int oid = TTLib.findInstanceOidByName(instanceName, baseNodeId);
		treeModel = ttMediator.getCommonTreeModel().createModel(oid);
		}

	/**
	Find all of the modules in the configuration that have the RapidConnect flag set and return them as an array.
	*/
	public static TrackedModule[] searchTrackedModules(CalInitMediator calMediator, Mediator ttMediator, int nodeId)
		{
		int[] oids = calMediator.searchByAttributeValue(nodeId, "BaseType", "Module");
		Vector<TrackedModule> modules = new Vector<TrackedModule>(oids.length);
		for (int i = 0; i < oids.length; i++)
			{
			TrackedModule trackedModule = new TrackedModule(new DataTreeNode(oids[i],nodeId, ttMediator));
			InstanceAttributeValue rapidConnect = trackedModule.getModule().getAttributeValue("RapidConnect");
			// Use only rapid connect modules.
			if (TTLib.isBooleanTrue(rapidConnect))
				{
				modules.add(trackedModule);
				modules.lastElement().module.setMediator(ttMediator);	// We need a real mediator in methods being called.
				}
			}
		return(modules.toArray(new TrackedModule[0]));
		}
	
	private void process()
		{
		preFileChanges();
		readDiscoveredModules();
		trackedModules = searchTrackedModules(calMediator,ttMediator,testCellAsset.getTreeNode().getNodeId());
				
		// Virtual modules are modules attached to a RapidConnect module and should not be treated as first
		// class objects.  So when a RapidConnect module has a VirtualModules attribute set, we remove those
		// modules from the discoveredModules list.
		removeVirtualModels(trackedModules,discoveredModules);

		compareModules();
		channelTransducerProcessing();
		calDatabaseCheck();
		int result = calDateCheck();
		if (result == 1 || result == 4)
			clearWIPDirectories();
		else
			postFileChanges();
		}
	
	public void readDiscoveredModules()
		{
		try
			{
			discoveredModules = DiscoveredModule.readDiscoveredModules(calMediator.discovered_data_file);
			}
		catch( IOException e)
			{
			System.err.println("Failed to read discovered modules.");
			System.err.println(e);
			System.exit(2);
			}
		}
	
	/**
	If a tracked module has a VirtualModules list we will remove those models from the discoveredModules list.
	That will make any other processing work right by not discovering the virtual modules.
	*/
	public static void removeVirtualModels(TrackedModule[] trackedModules, Vector<DiscoveredModule> discoveredModules)
		{
		for( TrackedModule tm : trackedModules )
			{
			InstanceAttributeValue attributeValue = tm.getModule().getAttributeValue("VirtualModules");
			if  (attributeValue != null)
				{
				String virtualModuleList = attributeValue.getStringValue();
				if (virtualModuleList != null && virtualModuleList.trim().length() != 0)
					{
					String[] virtualModules = virtualModuleList.split("[,\\s]+");
					for(String vm : virtualModules)
						{
						for( int i=discoveredModules.size()-1; i >=0; i-- )		// Go backward so we don't screw up our loop
							{
							if( discoveredModules.get(i).model.equals(vm) )
								discoveredModules.removeElementAt(i);
							}
						}
					}
				}
			}
		}

	/**
	Do module and channel based calibration date testing and return the result of the check.
	*/
	private int calDateCheck()
		{
		CalDateCheck calDateCheck = new CalDateCheck(calMediator.cell_tables_wip, calMediator);
		return(calDateCheck.process());
		}
	
	/**
	Make sure that wip directories are cleared so that our tables start out clean.
	 */
	private void clearWIPDirectories()
		{
		StringBuilder sb = new StringBuilder(200);
		sb.append(calMediator.getFindCyflexFile().getFile("cyflex").getAbsolutePath() + File.separator +
				"cmds/cyrius/Cyrius_cal_init_clear ").append(calMediator.cell_tables_wip.getAbsolutePath()).append(" ").
			append(calMediator.logi_tables_wip.getAbsolutePath());
		ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
		if (shellResult.returnValue != 0)										// Command ran, but something else broke
			{
			System.err.println("Command: " + sb.toString());		// Include command so we can rerun problem command
			System.err.println(shellResult.toString());
			System.exit(4);
			}
		}
	
	// Promote the wip directories into the regular directories, as if the new data will be accepted.
	private void postFileChanges()
		{
		StringBuilder sb = new StringBuilder(200);
		sb.append(calMediator.getFindCyflexFile().getFile("cyflex").getAbsolutePath() + File.separator +
				"cmds/cyrius/Cyrius_cal_init_post ").append(calMediator.cell_tables_wip.getAbsolutePath()).append(" ").
			append(calMediator.cell_tables_dir.getAbsolutePath()).append(" ").
			append(calMediator.logi_tables_wip.getAbsolutePath()).append(" ").
			append(calMediator.logi_tables_dir.getAbsolutePath());
		if (calMediator.cell_tables_aux != null)
			sb.append(" ").append(calMediator.cell_tables_aux.getAbsolutePath());
		ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
		if (shellResult.returnValue != 0)										// Command ran, but something else broke
			{
			System.err.println("Command: " + sb.toString());		// Include command so we can rerun problem command
			System.err.println(shellResult.toString());
			System.exit(4);
			}
		}
	
	/**
	Search database for calibration dates so we can warn people about calibration dates.  Record all dates
	to the calibration date file, and report assets that are out of calibration or pending calibration
	within the pending period.
	*/
	public void calDatabaseCheck()
		{
		Date now = new Date();
		PrintWriter pw = null;
		// Find out the number of calendar days before end of the pending period goes away.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		calendar.add(Calendar.DAY_OF_MONTH, calMediator.pendingDays);
		Date pendingDate = calendar.getTime();
		
		File calDateFile = new File(calMediator.getCalibrationDateFile());
		if (calDateFile.exists())
			calDateFile.setWritable(true);
		else if (! calDateFile.getParentFile().exists())
			{
			if (! calDateFile.getParentFile().mkdirs())
				CyflexLib.showMessage("Can Not Create Date File", "Failed to create directory for " + 
						calMediator.getCalibrationDateFile());
			}
		
		// Get all assets which require calibration in the test cell.
		int[] oids = calMediator.searchByBooleanAttributeValue(
				testCellAsset.getTreeNode().getNodeId(),"CalRequired","Y");
		try
			{
			pw = new PrintWriter(new FileWriter(calMediator.getCalibrationDateFile()));
			pw.println("# Automatically generated on " + (new Date()).toString());
			pw.println("# Do not edit by hand.");
			}
		catch( IOException e )
			{
			e.printStackTrace();
			pw = null;
			}
		
			// Sort in and out of calibration modules later.
		Vector<CalDateCheckCalRecord> outOfCalibration = new Vector<CalDateCheckCalRecord>(10, 5);
		Vector<CalDateCheckCalRecord> pendingCalibration = new Vector<CalDateCheckCalRecord>(10, 5);
		
		for (int i = 0; i < oids.length; i++)
			{
			DataTreeNode cal = new DataTreeNode(oids[i],testCellAsset.getTreeNode().getNodeId().intValue(),ttMediator);
			Date calDueDate;
			InstanceAttributeValue attributeValue = cal.getAttributeValue("CalibrationDueDate");
			if(attributeValue != null && attributeValue.getDateValue() != null)
				{
				calDueDate = attributeValue.getDateValue();
				if (pw != null)
					{
					StringBuilder sb = new StringBuilder(100);
					sb.append("'").append(cal.toString()).append("'"+", '" + cal.generateDisplayString()).append("'"+", "+dateFormat.format(calDueDate));
					pw.println(sb.toString());
					}
				if (calDueDate.compareTo(now) < 0)
					{
					outOfCalibration.add(
							new CalDateCheckCalRecord(calDueDate,cal.toString(),cal.generateDisplayString()));
					}
				else
					{
					if (calDueDate.compareTo(pendingDate) < 0)
						{
						pendingCalibration.addElement(
								new CalDateCheckCalRecord(calDueDate,cal.toString(),cal.generateDisplayString()));
						}
					}
				}
			}
		
		if (pw != null)
			pw.close();
		calDateFile.setReadOnly();
		
		CalReporting reporting = new CalReporting(calMediator,pendingCalibration, outOfCalibration,
				calMediator.pendingDays, "Out of Calibration", 
				"<html><body><p>Out of calibration assets based on the database<br>CalibrationDueDate attribute.  "
				+ "Please select an action to take.</body></html>",
				null);
		reporting.process();
		}
	
	/**
	Every channel that has a transducer requiring calibration should have a table file linked
	into the wip directory.  The working name for the channel should be the <ChannelType>_<ModelNumber>_
	<ModuleInstance>_<ChannelNumber>.tbl.  Our logical channels are all named with a readable name ending
	with .tbl which avoids name clashes.
	*/
	private void channelTransducerProcessing()
		{
		int[] oids = calMediator.searchByAttributeValue(testCellAsset.getTreeNode().getNodeId(),"BaseType","Channel");
		DataTreeNode[] channels = new DataTreeNode[oids.length];
		int i;
		for (i = 0; i < oids.length; i++)
			channels[i] = new DataTreeNode(oids[i],testCellAsset.getTreeNode().getNodeId().intValue(),ttMediator);

		for( DataTreeNode channel : channels )
			{
			// At each sensor get the transducer subnode from the child list
			DisplayTreeNode channelDisplayNode =
					LocalTreeModel.findDisplayNode(channel.getTreeNode().getNodeId(),treeModel);	// Get the tree view node so we can easily walk tree
			DisplayTreeNode transducerDisplayNode;
			for( i = 0; i < channelDisplayNode.getChildCount(); i++ )
				{
				transducerDisplayNode = (DisplayTreeNode)channelDisplayNode.getChildAt(i);
				DataTreeNode transducer = new DataTreeNode(transducerDisplayNode.oid,channelDisplayNode.nodeId,ttMediator);
				InstanceAttributeValue attributeValue = transducer.getAttributeValue("BaseType");
				if( attributeValue == null || attributeValue.stringValue == null || !attributeValue.stringValue.equals("Transducer"))
					continue;
				
				attributeValue = transducer.getAttributeValue("CalRequired");
				if( attributeValue == null || attributeValue.getBooleanValue() == null ||attributeValue.getBooleanValue().equals("N"))
					continue;
				
				// At this point we have the proper transducer to put into the soft logical name
				DisplayTreeNode moduleDisplayNode = (DisplayTreeNode)channelDisplayNode.getParent();
				DataTreeNode module = new DataTreeNode(moduleDisplayNode.oid,testCellAsset.getTreeNode().getNodeId().intValue(),ttMediator);
				String logicalCalibrationFileName = transducer.getInstance().getInstanceName() + ".tbl";
				
				// Copy the calibration file from the central source into the logical directory.
				File fromFile = new File(calMediator.logi_file_src, logicalCalibrationFileName);
				File toFile = new File(calMediator.logi_tables_dir,logicalCalibrationFileName);
				String results = CopyFile.copy(fromFile,toFile);
				if( results != null )
					{
					System.err.println("File copy error: \n" + results);
					continue;
					}
				
				StringBuilder sb = new StringBuilder(200);
				sb.append("ln -s ").append(toFile.getAbsolutePath()).
					append(" ").append(calMediator.cell_tables_wip.getAbsolutePath()).
					append("/").append(channel.getAttributeValue("ChannelType").getStringValue()).
						append("_").append(formatInteger(module.getAttributeValue("ModelNumber").getNumericValue(),3)).
						append("_").append(formatInteger(module.getAttributeValue("ModuleInstance").getNumericValue(),1)).
						append("_").append(formatInteger(channel.getAttributeValue("ChannelNumber").getNumericValue(),2)).
						append(".tbl");
				ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
				if (shellResult.returnValue !=0)								// Command ran, but something else broke
					{
					System.out.println("Comment: " + sb.toString());
					System.err.println(shellResult.toString());
					System.exit(4);
					}
				break;			// At this point we have found the item of interest.
				}
			}
		}
	
	private String formatInteger(Double value, int digits)
		{
		if( value == null )
			return("");
		int ivalue = value.intValue();
		StringBuilder sb = new StringBuilder(digits+2);
		sb.append(Integer.toString(ivalue));
		while( sb.length() < digits )
			sb.insert(0, '0');
		return(sb.toString());
		
		}
	
	private void compareModules()
		{
		CalInitCompareModules compareModules = 
				new CalInitCompareModules(
					trackedModules, discoveredModules, ttMediator,testCellAsset.getInstance().getOid());
		String output = compareModules.compare();
		// On differences, write them to the log file and exit with an error code.
		if( output.length() > 0 )
			{
			calMediator.pw.println(output);
			calMediator.pw.close();
			System.exit(4);
			}
		}

	// Make a backup copy of the table directories.  Do this before any file system changes.
	private void preFileChanges()
		{
		StringBuilder sb = new StringBuilder(200);
		sb.append(calMediator.getFindCyflexFile().getFile("cyflex").getAbsolutePath() + File.separator +
				"cmds/cyrius/Cyrius_cal_init_pre ").append(calMediator.cell_tables_dir.getAbsolutePath()).append(" ").
			append(calMediator.cell_tables_bak.getAbsolutePath()).append(" ").
			append(calMediator.logi_tables_dir.getAbsolutePath()).append(" ").
			append(calMediator.logi_tables_bak.getAbsolutePath());
		ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
		if (shellResult.returnValue !=0)										// Command ran, but something else broke
			{
			System.err.println("Command: " + sb.toString());		// Include command so we can rerun problem command
			System.err.println(shellResult.toString());
			System.exit(4);
			}
		}
	
	public Vector<DiscoveredModule> getDiscoveredModules()
		{
		return discoveredModules;
		}

	public TrackedModule[] getTrackedModules()
		{
		return trackedModules;
		}


	public static void main(String[] args)
		{
		CyflexLib.joinLayer("cyrius_cal_init_old");
		System.out.println("Cyrius Cal Init starting.");

		// Construct a minimum frame for the JOptionPane messages.
		CyflexLib.createFrame("Dummy Frame");

		CyriusCalInit mainProgram = new CyriusCalInit(args);
		mainProgram.process();
		System.out.println("Cyrius Cal Init complete.");
		System.exit(0);
		}
	}
