/*
 * Stages calibration tables for one test cell asset and ends the JVM with a status that reports
 * the outcome. The constructor parses the -now and -display_option arguments, resolves the asset
 * node and builds its tree model, and runs the clear script on the WIP directories. process() then
 * runs the pre script on the live and backup directories and reads the discovered modules. It
 * selects tracked modules and drops virtual models from the discovered list, then compares the two
 * lists. Next it copies calibration files and symlinks them into the cell WIP directory. Finally
 * it runs an EquipmentReport, whose result selects the clear script or the post script.
 */
package com.sytaria.cyflex.cyrius;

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
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class cyrius_cal_init {

	/**
	 * Exit status used when compareModules reports any difference between tracked and discovered
	 * modules.
	 */
	private static int MODULE_MISMATCH = 5;
	/**
	 * Parses the -now value as a four-digit year, two-digit month and two-digit day with no
	 * separators.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private DataTreeNode testCellAsset;
	/**
	 * Stays null unless -now is given; calChecks passes it on reformatted as MM/dd/yyyy.
	 */
	private Date now = null;

	private Mediator ttMediator;
	private CalInitMediator calMediator;

	private DefaultTreeModel treeModel;

	private String displayOption = null;

	//tracked modules are modules that Cyflex is tracking for which there should be a match from discovery
	private TrackedModule[] trackedModules;
	/**
	 * Filled by readDiscoveredModules and then pruned in place by removeVirtualModels before the
	 * comparison.
	 */
	private Vector<DiscoveredModule> discoveredModules;

	public cyrius_cal_init(String[] args) {
		CyflexLib.getProperty("trash");
		TTLib.readProperties();

		calMediator = new CalInitMediator(args);

		// The full array also goes to CalInitMediator above; this loop only looks for the two
		// flags and takes the following element as the flag's value.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-now")) {
				// A flag in the last position has no value, so the program exits with status 7
				// instead of indexing past the array.
				if (i == args.length - 1) {
					System.err.println("-now not followed by a date.");
					System.exit(7);
				}
				try {
					now = dateFormat.parse(args[i + 1]);
				} catch (ParseException e) {
					System.err.println("-now not followed by date in yyyymmdd format.");
					System.exit(7);
				}

			} else if (args[i].equals("-display_option")) {
				if (i == args.length - 1) {
					System.err.println("-display_option not followed by an option.");
					System.exit(7);
				}
				displayOption = args[i + 1];

				boolean found = false;
				// The value must exactly match one of EquipmentReportMediator's display options,
				// or the program exits with status 7.
				for (String s : EquipmentReportMediator.getDisplayOptionValues()) {
					if (s.equals(displayOption)) {
						found = true;
						break;
					}
				}
				if (!found) {
					System.err.println("-display_option not followed by valid option.\nValid options are: "
							+ "Always, Never, Overdue, Pending");
					System.exit(7);
				}
			}
		}

		ttMediator = new Mediator();
		ttMediator.setupForViewer();

		Node rootNode = TTLib.findRootNode();

		// The asset id from CalInitMediator is resolved relative to the trace tree root; an
		// IllegalArgumentException here exits with status 7.
		try {
			testCellAsset = new
					DataTreeNode(calMediator.getTestCellAssetId(),
							rootNode.getNodeId(), ttMediator);
		} catch (IllegalArgumentException e) {
			System.err.println("Invalid asset id: " + calMediator.getTestCellAssetId() + ":\n" + e.getMessage());
			System.exit(7);
		}
		// The resulting model is what channelTransducerProcessing uses to walk from channels to
		// their transducer children.
		getTreeModel(testCellAsset.getInstance().getInstanceName(),
				rootNode.getNodeId());

		clearWIPDirectories();
	}

	/**
	 * Stores the model in the treeModel field rather than returning it, after looking up the
	 * instance oid by name beneath baseNodeId.
	 */
	private void getTreeModel(String instanceName,
			int baseNodeId) {

		int oid = TTLib.findInstanceOidByName(instanceName, baseNodeId);
		treeModel = ttMediator.getCommonTreeModel().createModel(oid);

	}

	/**
	 * Searches beneath nodeId for instances whose BaseType is Module and keeps only those whose
	 * RapidConnect attribute is boolean true, in search order. If nothing matches, it returns an
	 * empty array.
	 */
	public static TrackedModule[] searchTrackedModules(CalInitMediator calMediator, Mediator ttMediator,
			int nodeId) {
		int[] oids = calMediator.searchByAttributeValue(nodeId, "BaseType",
				"Module");

		Vector<TrackedModule> modules = new Vector<TrackedModule>(
				oids.length);
		for (int i = 0; i < oids.length; i++) {
			TrackedModule trackedModule = new
					TrackedModule(new DataTreeNode(oids[i], nodeId, ttMediator));
			InstanceAttributeValue rapidConnect = trackedModule.getModule().getAttributeValue("RapidConnect");
			if (TTLib.isBooleanTrue(rapidConnect)) {
				trackedModule.module.setMediator(ttMediator);
				modules.add(trackedModule);
			}
		}

		return modules.toArray(new TrackedModule[0]);
	}

	/**
	 * The order matters: removeVirtualModels needs both module lists, and compareModules must see
	 * the pruned list. compareModules may exit with status 5 before any file is copied.
	 */
	private void process() {

		preFileChanges();

		readDiscoveredModules();

		trackedModules = searchTrackedModules(calMediator, ttMediator,
				testCellAsset.getTreeNode().getNodeId());

		removeVirtualModels(trackedModules, discoveredModules);

		compareModules();

		perChannelModules();

		channelTransducerProcessing();


		// A report exception becomes -1. Results 1, 3 and -1 run the clear script, and any other
		// result runs the post script. The result is also the process exit status.
		int result = -999;
		try {
			result = calChecks();
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		if (result == 1 || result == 3 || result == -1)
			clearWIPDirectories();
		else
			postFileChanges();

		System.exit(result);

	}

	/**
	 * Builds the argument list for EquipmentReport and returns its process() result. For example,
	 * in batch mode with no auxiliary directory, properties, pending window, date or display
	 * option, the list is -batch=true, -cyrius_cals, the logical source path, -cal_dirs, the cell
	 * WIP path, -other_cals=false, -testcellid and the instance name.
	 */
	private int calChecks() throws Exception {
		ArrayList<String> args = new ArrayList<String>(20);

		if (calMediator.isBatch())
			args.add("-batch=true");

		args.add("-cyrius_cals");
		args.add(calMediator.logi_file_src.getAbsolutePath());
		args.add("-cal_dirs");
		args.add(calMediator.cell_tables_wip.getAbsolutePath());
		if (calMediator.cell_tables_aux != null) {
			args.add("-cal_dirs");
			args.add(calMediator.cell_tables_aux.getAbsolutePath());
		}
		String property = calMediator.getProperty("cal_date_check.excludes");
		// The excludes file is passed only if it exists; otherwise a warning is printed and the
		// flag is left out.
		if (property != null) {
			File file = new File(property);
			if (file.exists()) {
				args.add("-excludes");
				args.add(property);
			} else
				System.err.println("cal_date_check.excludes points to an invalid file: " + property);
		}
		property = calMediator.getProperty("cal_date_check.report_file");
		if (property != null) {
			args.add("-report_file");
			args.add(property);
		}

		args.add("-other_cals=false");

		// The override password file is passed only in interactive mode, never with -batch=true.
		if (!calMediator.isBatch() && calMediator.passwordFile != null) {
			args.add("-override_password_file");
			args.add(calMediator.passwordFile.getAbsolutePath());
		}

		// A pending window of zero or less omits the flag entirely.
		if (calMediator.pendingDays > 0) {
			args.add("-cal_pending_window_days");
			args.add(Integer.toString(calMediator.pendingDays));
		}
		args.add("-testcellid");
		args.add(testCellAsset.getInstance().getInstanceName());

		if (now != null) {
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			args.add("-now");
			args.add(df.format(now));
		}

		if (displayOption != null) {
			args.add("-display_option");
			args.add(displayOption);
		}

		EquipmentReport report = new EquipmentReport(args.toArray(new String[0]), false);

		return report.process();

	}

	/**
	 * Any IOException while reading the discovered data file exits with status -1.
	 */
	public void readDiscoveredModules() {

		try {
			discoveredModules = DiscoveredModule.readDiscoveredModules
					(calMediator.discovered_data_file);
		} catch (IOException e) {
			System.err.println("Failed to read discovered modules.");
			System.err.println(e);
			System.exit(-1);
		}

	}

	/**
	 * Each tracked module's VirtualModules attribute is split on runs of commas and whitespace, so
	 * "A, B C" gives A, B and C. Every discovered module whose model equals one of those names is
	 * removed. The index runs backward so that removing an element does not shift entries still to
	 * be checked.
	 */
	public static void removeVirtualModels(TrackedModule[] trackedModules,
			Vector<DiscoveredModule> discoveredModules) {

		for (TrackedModule tm : trackedModules) {
			InstanceAttributeValue attributeValue = tm.getModule().getAttributeValue("VirtualModules");
			if (attributeValue == null)
				continue;
			String virtualModuleList = attributeValue.getStringValue();
			if (virtualModuleList == null || virtualModuleList.trim().length() == 0)
				continue;
			String[] virtualModules = virtualModuleList.split("[,\\s]+");
			for (String vm : virtualModules) {
				for (int i = discoveredModules.size() - 1; i >= 0; i--) {
					if (discoveredModules.get(i).model.equals(vm))
						discoveredModules.removeElementAt(i);
				}
			}
		}

	}

	/**
	 * Runs the clear script found under the cyflex directory on the cell and logical WIP
	 * directories; a nonzero return exits with status -1.
	 */
	private void clearWIPDirectories() {
		StringBuilder sb = new StringBuilder(200);
		sb.append(calMediator.getFindCyflexFile().getFile("cyflex").getAbsolutePath() + File.separator + "cmds/cyrius/Cyrius_cal_init_clear ").append(calMediator.cell_tables_wip.getAbsolutePath())
				.append(" ").append(calMediator.logi_tables_wip.getAbsolutePath());
		ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
		if (shellResult.returnValue != 0) {
			System.err.println("Command: " + sb.toString());
			System.err.println(shellResult.toString());
			System.exit(-1);
		}
	}

	/**
	 * Passes the cell WIP and live directories, the logical WIP and live directories, and the
	 * auxiliary cell directory when present. A nonzero return exits with status -1.
	 */
	private void postFileChanges() {
		StringBuilder sb = new StringBuilder(200);
		sb.append(calMediator.getFindCyflexFile().getFile("cyflex").getAbsolutePath() + File.separator + "cmds/cyrius/Cyrius_cal_init_post ").append(calMediator.cell_tables_wip.getAbsolutePath())
				.append(" ").append(calMediator.cell_tables_dir.getAbsolutePath())
				.append(" ").append(calMediator.logi_tables_wip.getAbsolutePath())
				.append(" ").append(calMediator.logi_tables_dir.getAbsolutePath());
		if (calMediator.cell_tables_aux != null)
			sb.append(" ").append(calMediator.cell_tables_aux.getAbsolutePath());

		ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
		if (shellResult.returnValue != 0) {
			System.err.println("Command: " + sb.toString());
			System.err.println(shellResult.toString());
			System.exit(-1);
		}
	}

	/**
	 * Handles modules with both CalRequired and CalPerChannel true, each of which needs
	 * AiChanCount and ChannelType. For each channel it copies instance-NN.tbl from the logical
	 * source to the logical tables directory and links it into the cell WIP directory. For
	 * example, instance M1 with 16 channels, ChannelType AI, ModelNumber 42 and ModuleInstance 2
	 * gives files M1-01.tbl to M1-16.tbl and links AI042_2_01.tbl to AI042_2_16.tbl.
	 */
	private void perChannelModules() {
		int numberOfChannels = -999;

		for (TrackedModule tm : trackedModules) {
			InstanceAttributeValue attributeValue = tm.module.getAttributeValue("CalRequired");

			if (TTLib.isBooleanTrue(attributeValue)) {

				attributeValue = tm.module.getAttributeValue("CalPerChannel");
				if (TTLib.isBooleanTrue(attributeValue)) {

					attributeValue = tm.module.getAttributeValue("AiChanCount");
					// A missing attribute skips only this module after a message; later modules
					// are still processed.
					if (attributeValue == null || attributeValue.getNumericValue() == null) {
						System.err.println("CalPerChan module: " + tm.module.getInstance().getInstanceName() + " does not have an AiChanCount attribute value.");
						continue;
					}

					numberOfChannels = attributeValue.getNumericValue().intValue();

					// Fewer than 100 channels pads channel numbers to two digits (7 becomes 07);
					// 100 or more pads them to three (7 becomes 007).
					int numberOfDigits = (numberOfChannels < 100 ? 2 : 3);

					attributeValue = tm.module.getAttributeValue("ChannelType");
					if (attributeValue == null || attributeValue.getStringValue() == null) {
						System.err.println("CalPerChan module: " + tm.module.getInstance().getInstanceName() + " does not have an ChannelType attribute value.");
						continue;
					}
					String channelType = attributeValue.getStringValue();

					for (int i = 0; i < numberOfChannels; i++) {
						String logicalCalibrationFileName = tm.module.getInstance().getInstanceName() + "-" +
								formatInteger((double) (i + 1), numberOfDigits) + ".tbl";
						File fromFile = new File(calMediator.logi_file_src, logicalCalibrationFileName);
						// An unreadable source file or a failed copy is reported and that channel
						// is skipped, while a failed ln exits with status -1.
						if (!fromFile.canRead())
							System.err.println("Cal file does not exist: " + fromFile.getAbsolutePath());
						else {
							File toFile = new File(calMediator.logi_tables_dir, logicalCalibrationFileName);
							String results = CopyFile.copy(fromFile, toFile);
							if (results != null)
								System.err.println("File copy error: \n" + results);
							else {

								StringBuilder sb = new StringBuilder(200);
								sb.append("ln -s ").append(toFile.getAbsolutePath()).append(" ").append
										(calMediator.cell_tables_wip.getAbsolutePath())
										.append("/").append(channelType).
										append(formatInteger((tm.module.getAttributeValue
										("ModelNumber").getNumericValue()), 3)).append("_")
										.append(formatInteger((tm.module.getAttributeValue
										("ModuleInstance").getNumericValue()), 1)).append("_")
										.append(formatInteger((double) (i + 1), numberOfDigits)).append(".tbl");
								ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
								if (shellResult.returnValue != 0) {
									System.out.println("Comment: " + sb.toString());
									System.err.println(shellResult.toString());
									System.exit(-1);
								}

							}

						}
					}
				}
			}
		}
	}

	/**
	 * For every Channel instance under the asset, scans the channel's children in the tree model
	 * for a Transducer with CalRequired true. The module is the channel display node's parent. The
	 * transducer's file is copied and linked as
	 * ChannelType_ModelNumber_ModuleInstance_ChannelNumber.tbl, for example AI_042_2_05.tbl.
	 */
	private void channelTransducerProcessing() {

		DataTreeNode[] channels;

		int[] oids = calMediator.searchByAttributeValue(testCellAsset.getTreeNode().getNodeId(), "BaseType",
				"Channel");
		int i;
		channels = new DataTreeNode[oids.length];
		for (i = 0; i < oids.length; i++)
			channels[i] = new DataTreeNode(oids[i],
					testCellAsset.getTreeNode().getNodeId(),
					ttMediator);

		for (DataTreeNode channel : channels) {
			DisplayTreeNode channelDisplayNode = LocalTreeModel.findDisplayNode(channel.getTreeNode().
							getNodeId(),
					treeModel);
			for (i = 0; i < channelDisplayNode.getChildCount(); i++) {
				DisplayTreeNode transducerDisplayNode = (DisplayTreeNode) channelDisplayNode.getChildAt(i);
				DataTreeNode transducer = new DataTreeNode(transducerDisplayNode.oid,
						channelDisplayNode.nodeId, ttMediator);
				InstanceAttributeValue attributeValue = transducer.getAttributeValue("BaseType");
				// Children that are not calibration-required transducers are passed over, and so
				// are those whose file is missing or fails to copy, so a later child can still be
				// used.
				if (!TTLib.isStringEqual(attributeValue, "Transducer"))
					continue;
				attributeValue = transducer.getAttributeValue("CalRequired");
				if (!TTLib.isBooleanTrue(attributeValue))
					continue;
				DisplayTreeNode moduleDisplayNode = (DisplayTreeNode)
						channelDisplayNode.getParent();
				DataTreeNode module = new
						DataTreeNode(moduleDisplayNode.oid,
						testCellAsset.getTreeNode().
								getNodeId(), ttMediator);
				String logicalCalibrationFileName = transducer.getInstance().getInstanceName()
						+ ".tbl";
				File fromFile = new File(calMediator.logi_file_src, logicalCalibrationFileName);
				if (!fromFile.canRead()) {
					System.err.println("Cal file does not exist: " + fromFile.getAbsolutePath());
					continue;
				}
				File toFile = new File(calMediator.logi_tables_dir, logicalCalibrationFileName);
				String results = CopyFile.copy(fromFile, toFile);
				if (results != null) {
					System.err.println("File copy error: \n" + results);
					continue;
				}

				//just create a link in our WIP directory
				StringBuilder sb = new StringBuilder(200);
				sb.append("ln -s ").append(toFile.getAbsolutePath()).append(" ").append
						(calMediator.
								cell_tables_wip.getAbsolutePath())
						.append("/").append(channel.getAttributeValue("ChannelType").getStringValue()).
						append("_")
						.append(formatInteger(module.getAttributeValue("ModelNumber").getNumericValue(), 3)).append("_")
						.append(formatInteger(module.getAttributeValue("ModuleInstance").getNumericValue(), 1)).append
								("_")
						.append(formatInteger(channel.getAttributeValue("ChannelNumber").getNumericValue(), 2)).append
								(".tbl");
				ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
				if (shellResult.returnValue != 0) {
					System.out.println("Comment: " + sb.toString());
					System.err.println(shellResult.toString());
					System.exit(-1);
				}
				// Stops after the first successful link, so at most one transducer per channel is
				// linked.
				break;

			}
		}
	}

	/**
	 * Truncates toward zero with intValue and left-pads with zeros to the requested width; longer
	 * values are not cut. For example 7.0 with 3 digits gives 007 and 1234.0 gives 1234. A null
	 * value gives an empty string.
	 */
	private String formatInteger(Double value, int digits) {
		if (value == null)
			return "";
		int ivalue = value.intValue();
		StringBuilder sb = new StringBuilder(digits + 2);
		sb.append(Integer.toString(ivalue));
		while (sb.length() < digits)
			sb.insert(0, '0');
		return sb.toString();
	}

	/**
	 * A non-empty comparison result is written to the mediator's writer, which is then closed
	 * before the program exits with status 5.
	 */
	private void compareModules() {
		CalInitCompareModules compareModules = new CalInitCompareModules(trackedModules,
				discoveredModules, ttMediator, testCellAsset.getInstance().getOid());

		String results = compareModules.compare();
		if (results.length() > 0) {
			calMediator.pw.println(results);
			calMediator.pw.close();
			System.exit(MODULE_MISMATCH);
		}

	}

	/**
	 * Passes each live directory with its backup directory to the pre script; a nonzero return
	 * exits with status 4, before any module processing.
	 */
	private void preFileChanges() {
		StringBuilder sb = new StringBuilder(200);
		sb.append(calMediator.getFindCyflexFile().getFile("cyflex").getAbsolutePath() + File.separator + "cmds/cyrius/Cyrius_cal_init_pre ").append(calMediator.cell_tables_dir.getAbsolutePath())
				.append(" ").append(calMediator.cell_tables_bak.getAbsolutePath())
				.append(" ").append(calMediator.logi_tables_dir.getAbsolutePath())
				.append(" ").append(calMediator.logi_tables_bak.getAbsolutePath());
		ShellResult shellResult = CyflexLib.executeOneCommand(sb.toString(), true);
		if (shellResult.returnValue != 0) {
			System.err.println("Command: " + sb.toString());
			System.err.println(shellResult.toString());
			System.exit(4);
		}
	}

	/**
	 * Stays null until process has read the discovered modules.
	 */
	public Vector<DiscoveredModule> getDiscoveredModules() {
		return discoveredModules;
	}

	/**
	 * Stays null until process has searched for tracked modules.
	 */
	public TrackedModule[] getTrackedModules() {
		return trackedModules;
	}

	/**
	 * Joins the layer and creates a frame before constructing the program. process then ends the
	 * JVM with the report result as the exit status.
	 */
	public static void main(String[] args) {

		CyflexLib.joinLayer("cyrius_cal_init");
		System.out.println("Cyrius Cal Init starting.");

		CyflexLib.createFrame("Dummy Frame");

		cyrius_cal_init mainProgram = new cyrius_cal_init(args);
		mainProgram.process();

		System.out.println("Cyrius Cal Init complete.");
		System.exit(0);

	}

}
