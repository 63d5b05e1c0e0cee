package com.sytaria.cyflex.htp.tri;

import com.sytaria.cvsci.CVSCILib;
import com.sytaria.cvsci.CVSCustomerInput;
import com.sytaria.cvsci.CVSMediator;
import com.sytaria.cvsci.GenericDataDialog;
import com.sytaria.cvsci.TestData;
import com.sytaria.cvsci.TestDataDialog;
import com.sytaria.cvsci.UnitsMapping;
import com.sytaria.cyflex.htp.Container;
import com.sytaria.cyflex.htp.ScreenReference;
import com.sytaria.cyflex.htp.activity_definition.ActivityDefinition;
import com.sytaria.cyflex.htp.base_configuration.BaseConfiguration;
import com.sytaria.cyflex.htp.database.RevisionSearch;
import com.sytaria.cyflex.htp.database.TestRequest;
import com.sytaria.cyflex.htp.supported_activities.Activity;
import com.sytaria.cyflex.htp.supported_activities.SupportedActivities;
import com.sytaria.cyflex.specfiles.NounName;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.ShowFile;
import com.sytaria.cyflex.utilities.Variables;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

/**
 * Mediates between objects in the system.
 */
public class Mediator extends com.sytaria.cyflex.specfiles.Mediator {
/**
 * The default name for global defaults node.
 */
	private static final String GLOBAL_DEFAULT_NAME = "Global defaults";

	private ActionFactory actionFactory;
/**
 * The interface to the CVS configuration file database.
 */
	private CVSMediator cvsMediator;
/**
 * Handles the display of information to and from the user.
 */
	private DisplayManager displayManager;
/**
 * Handles the data for the ECM file.
 */
	private ECMFileDataManager ecmFileDataManager;
/**
 * Used to flag that the screen data has been either saved or discarded (if false, user should be notified that the
 * data hasn't been saved yet).
 */
	private volatile boolean dataSaved = true;
/**
 * When true, this is display only.  No data entry allowed.
 */
	private boolean readonly = false;
/**
 * This is to separate TRP from TRI.
 */
	public boolean TRP = false;
	private ActivitySpecs activitySpecs;
	private ContainerNode activityList;
/**
 * This contains all of the top of the tree nodes.
 */
	private ContainerNode testRequestRoot;
/**
 * The top level directory for all TRI configuration files.
 */
	private File triBase;
/**
 * Manages the global default entries.
 */
	private Globals globals;
	private Library localLibrary;
	private JTree testRequestTree;
/**
 * Hashtable of activities available to the system indexed on the activity name.
 */
	private Hashtable<String, ActivityDefinition> availableActivities;
/**
 * Hashtable of screens available to the system indexed on the name.
 */
	private Hashtable<String, ScreenInfo> availableScreens;
/**
 * Hashtable of containers available to the system indexed by the container name.
 */
	private Hashtable<String, Container> containers;
/**
 * The node being dragged during a drag and drop.
 */
	private Node dragNode;
/**
 * Handles operating system specific stuff.
 */
	private PlatformSpecific platformSpecific;
/**
 * tri.properties file as properties.
 */
	private Properties properties = CyflexLib.readProperties(System.getProperty("TRI_Properties"));

	/**
	 * This holds the base data which is the submitter information and the machine information.
	 */
	private BaseData baseData;
	/**
	 * This handles opening and saving test requests.
	 */
	private TRFileIO trFileIO;
	/**
	 * The TRI transfer handler.
	 */
	private TRITransferHandler transferHandler;

	/**
	 * Constructor.
	 */
	public Mediator() {
		// The properties field is loaded from the file named by the TRI_Properties system property
		// before this body runs. Every startup failure exits with status 7.
		if (properties == null) {
			System.err.println("Unable to read " + System.getProperty("TRI_Properties"));
			System.exit(7);
		}
		// cyflex.tri.base must be set, and must name an existing directory.
		triBase = new File(properties.getProperty("cyflex.tri.base"));
		if (!triBase.exists() || !triBase.isDirectory()) {
			System.err.println("TRI configuration directory " + properties.getProperty("cyflex.tri.base")
					+ " does not exist or is not a directory.");
			System.exit(7);
		}

		// Created before anything else so the helpers built below can already obtain actions.
		actionFactory = new ActionFactory(this);
		// Hashtables for activities, screens, and containers.
		availableActivities = new Hashtable<>();
		availableScreens = new Hashtable<>(200);
		containers = new Hashtable<>(100);
		// Handles the site, facility type, and facility data and file operations.
		baseData = new BaseData(properties);
		transferHandler = new TRITransferHandler(this);
		trFileIO = new TRFileIO(baseData, this);

		// Get the CVS database interface initialized.
		cvsInterface();
		// Initialize ECM file code.
		ecmFileDataManager = new ECMFileDataManager();

		// Platform specific for different operating systems.
		String osName = System.getProperty("os.name");
		// os.name is compared exactly; only "Linux" and "Windows 7" are accepted, and any other
		// name exits.
		if (osName.equals("Linux"))
			platformSpecific = new LinuxPlatform();
		else if (osName.equals("Windows 7"))
			platformSpecific = new WindowsPlatform();
		else {
			System.err.println("Unrecognized os.name: " + osName);
			System.exit(7);
		}
	}

	TRIAction getAction(String action) {
		return actionFactory.getTRIAction(action);
	}

	/**
	 * Access to the CVS database.
	 */
	private void cvsInterface() {
		// Set the necessary stuff in the toolkit.
		NounName.setUsePAM(false);
		TestData.setPeople(false);
		CVSCILib.setExternalFrame(CyflexLib.getFrame());
		// Site properties come from a class-path resource beside CVSCustomerInput, and are handed
		// to the toolkit before the CVSMediator is constructed.
		Properties properties = new Properties();
		try (InputStream inStream = CVSCustomerInput.class.getResourceAsStream("cummins.prop")) {
			properties.load(inStream);
		} catch (IOException e) {
			System.err.println("Failed to read site properties file: cummins.prop");
			System.exit(7);
		}
		CVSCILib.setSiteProperties(properties);
		// Setup access to the CVS database.
		cvsMediator = new CVSMediator();
		// The dialog class and ECMData refer to this same mediator instance through static fields.
		GenericDataDialog.cvsMediator = cvsMediator;
		CVSCILib.setUnitsMapping(new UnitsMapping("si_units_list.dat"));
		TestData testData = new TestData();
		cvsMediator.setTestData(testData);
		// The site is stored in the test data before siteChanged is called with the same value.
		testData.setValue("Site", "CTC");
		TestDataDialog testDataDialog = new TestDataDialog(testData);
		cvsMediator.setTestDataDialog(testDataDialog);
		cvsMediator.siteChanged("CTC");
		com.sytaria.cvsci.ECMData.setCVSMediator(cvsMediator);
	}

	public void openFile() {
		// A result of 1 means the request was read. For a submitted request that has no saved
		// data, it is treated as new. A result of 0 does nothing further. Any other value starts a
		// new request.
		int result = trFileIO.openFile();
		// In case it failed to read the data, the cursor will hang around.
		CyflexLib.setStandardCursorThread();
		if (result == TRFileIO.NO_FILE) {
			if (baseData.isSubmitted())
				openSubmitted();
			else {
				CyflexLib.showMessage("No Data Yet",
						"No data has been saved for this request\n"
								+ "yet. It will be treated as a new request.");
				fileNew(true);
			}
		} else if (result != TRFileIO.OK) {
			// This is queued so it runs after this method returns. By then dataSaved is true, so
			// fileNew asks no not-saved question.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fileNew(false);
				}
			});
		}
		// Set whatever the result, so the screen as loaded counts as saved.
		dataSaved = true;
		if (!TRP)
			displayManager.getMenuBar().setEnabled("Open");
		updateTrees();
	}

	/**
	 * Once the basic dialog to get the directory location and date has been selected, this saves the files.
	 */
	private void saveFile() throws IOException {
		// dataSaved is set before the write, so an edit made during the write leaves it false. A
		// failed write clears it again.
		dataSaved = true;
		trFileIO.saveFile();
	}

	/**
	 * Submit the test request after checking that it is valid and confirmed.
	 */
	void submit() {
		// The order is: unsaved-data check, then validity, then a final confirmation. Any refusal
		// stops the submit before Submit is created.
		if (!proceedOnDataNotSaved("Do you wish to proceed with\nsubmitting this request?"))
			return;
		// Is the request valid to submit.
		if (!valid())
			return;
		// Confirm that they really want to submit it.		
		if (CyflexLib.confirmMessage("Confirm Submitting",
				"Please confirm that you want\n" + "to submit this test plan.") != JOptionPane.YES_OPTION)
			return;
		Submit submit = new Submit(this);
		submit.process();
	}

	/**
	 * Is everything valid for a submit?
	 * 
	 * @return Is everything valid for a submit?
	 */
	boolean valid() {
		// Create a list of error messages and a list of warning messages.
		List<String> errors = new ArrayList<>(10);
		List<String> warnings = new ArrayList<>(10);

		// First, see if trees have all valid items.
		if (testRequestRoot != null && testRequestRoot.getNodeState() != NodeState.VALID)
			errors.add("There is base test request information which" + " is not complete or is invalid");
		if (activitySpecs != null && activitySpecs.getRoot().getNodeState() != NodeState.VALID)
			errors.add("There is activity specs information which" + " is not complete or is invalid");

		if (errors.size() == 0) {

		}

		// Errors always block the submit. Warnings only ask, and a refusal blocks it as well.
		if (errors.size() > 0) {
			// Put up the errors.
			ShowFile sf = new ShowFile.Builder().setTitle("Invalid Test Request").setStringCollection(errors).build();
			CyflexLib.positionDialog(sf, getCenteringComponent());
			sf.setVisible(true);
		} else if (warnings.size() > 0) {
			// Warnings, do they want to proceed?
			StringBuilder sb = new StringBuilder(warnings.size() * 100);
			sb.append("There were warnings with your test plan.\n\n");
			for (String s : warnings)
				sb.append(s).append("\n");
			sb.append("\nDo you wish to proceed anyway?");
			int result = CyflexLib.confirmMessage("Warnings", sb.toString());
			if (result != JOptionPane.YES_OPTION)
				return false;
		}
		// If there are no errors, everything is cool to proceed with the submit.
		return errors.size() == 0;
	}

	/**
	 * The instance name was just changed, need to update it on any nodes with this previous name.
	 * 
	 * @param node
	 *            the node on which the instance name was just changed.
	 * @param oldInstanceName
	 *            the old instance name.
	 * @param root
	 *            the root of a tree that must now be checked.
	 */
	private void updateCheck(DataNode node, String oldInstanceName, ContainerNode root) {

		Enumeration e = root.depthFirstEnumeration();
		// The saved node must have a parent; its parent's base type is read once and compared with
		// every candidate's parent.
		String parentType = ((Node) node.getParent()).getBaseType();
		while (e.hasMoreElements()) {
			Node n = (Node) e.nextElement();
			if (n == node || !(n instanceof DataNode))
				continue;
			DataNode dn = (DataNode) n;
			Node parent = (Node) dn.getParent();
			// A node picks up the new name and state in three cases. First, it has no data set and
			// its non-empty instance name equals the old name; empty names never match. Second, it
			// shares the same data set object. Third, it is unnamed, has no data set, and has the
			// same base type and parent type but sits in a different tree. Unnamed nodes in the
			// saved node's own tree are left alone.
			if (// Instance names have changed.
			(dn.getDataSet() == null && dn.getInstanceName() != null && !dn.getInstanceName().isEmpty() && dn.getInstanceName().equals(
					oldInstanceName))
			// They are the same dataset.
					|| dn.getDataSet() != null && dn.getDataSet() == node.getDataSet()
					// Not using an instance name and it's the same base type and same parent type.
					|| dn.getDataSet() == null
					&& dn.getInstanceName() == null
					&& dn.getBaseType().equals(node.getBaseType())
					&& dn.getTree() != node.getTree()
					&& parent.getBaseType().equals(parentType)) {
				// The candidate copies both the name and the validity state, and is then redrawn
				// through its own model.
				dn.setInstanceName(node.getInstanceName());
				dn.setNodeState(node.getNodeState());
				dn.getModel().nodeChanged(dn);
			}
		}
	}

	/**
	 * Return the list of specs for a container type.
	 * 
	 * @param type
	 *            the type name of the specs to be returned.
	 * @return the list of spec names for a container type.
	 */
	List<String> getSpecsList(String type) {
		return activitySpecs.getSpecsList(type);
	}

	/**
	 * Get the screens input and the hashtable initialized.
	 */
	private void inputScreens() {
		// Screens load in the order base, site, facility type. A later screen with the same name
		// replaces an earlier one.
		availableScreens.clear();
		processScreenFiles(new File(triBase, "screen_definitions"));
		processScreenFiles(new File(getSiteDirectory(), "screen_definitions"));
		processScreenFiles(new File(getFacilityTypeDirectory(), "screen_definitions"));
	}

	private void processScreenFiles(File screenDirectory) {
		// Each screen_definitions directory must exist; listFiles returns null for a missing
		// directory. Only .xml files are read.
		for (File screenFile : screenDirectory.listFiles()) {
			if (screenFile.getName().endsWith(".xml")) {
				ScreenInfo si = ScreenInfo.constructScreenInfo(screenFile, this);
				// Hash the class object by the screen name.
				String screen = si.getScreenDefinition().getName();
				// TODO Validate that there isn't a duplicate screen name.
				availableScreens.put(screen, si);
			}
		}
	}

	/**
	 * Exit the application.
	 */
	void exit() {
		// When everything is saved, the normal exit confirmation is asked. When data is unsaved,
		// the not-saved question replaces it. Screen layout is stored before exiting.
		if (dataSaved) {
			if (CyflexLib.isExitConfirmed()) {
				displayManager.saveScreenConfiguration();
				System.exit(0);
			}
			return;
		}
		// If they say it's okay to throw away the data, then do so.
		if (proceedOnDataNotSaved("Do you still want to exit?")) {
			displayManager.saveScreenConfiguration();
			System.exit(0);
		}
	}

	/**
	 * Ask the user if it is okay to proceed whether or not data has been entered and not saved.
	 * 
	 * @param message
	 *            the message to be displayed in the dialog after the initial "not saved" line.
	 * @return Is it okay to proceed?
	 */
	boolean proceedOnDataNotSaved(String message) {
		// Saved data never prompts.
		if (dataSaved)
			return true;
		return CyflexLib.confirmMessage("Data Not Saved",
				"You have not saved your test request.\n" + message) == JOptionPane.YES_OPTION;
	}

	void populateMainScreen(JFrame frame) {
		// Data and trees must exist before the display manager, which adds listeners to them and
		// lays them out.
		populateMainData();
		populateDisplayManager(frame);
	}

	public void populateMainData() {
		testRequestRoot = new ContainerNode("Test Request", this);
		testRequestTree = new JTree(testRequestRoot);
		// The cell renderer is used for multiple purposes.
		TRITreeCellRenderer renderer = new TRITreeCellRenderer(this);
		// Nodes locate their JTree through this reference. The single renderer is shared by all
		// three trees.
		testRequestRoot.setTree(testRequestTree);
		testRequestTree.setCellRenderer(renderer);

		// Activity specs panel.
		activitySpecs = new ActivitySpecs(this, renderer);

		// Library panel.
		localLibrary = new Library("Local library", this, renderer);

		// Handle drag and drop on the test request tree.
		testRequestTree.setTransferHandler(new ActivityListTransferHandler(this));
		testRequestTree.setDragEnabled(true);
	}

	private void populateDisplayManager(JFrame frame) {
		// Mouse listeners on the trees.
		activitySpecs.getTree().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mouseClick((JTree) e.getComponent(), e);
			}
		});

		testRequestTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mouseClick((JTree) e.getComponent(), e);
			}
		});

		localLibrary.getTree().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mouseClick((JTree) e.getComponent(), e);
			}
		});

		// This handles the tabs and displays in the tabs.
		displayManager = new DisplayManager(this);
		displayManager.populateMainScreen(frame, testRequestTree, testRequestRoot, activitySpecs, localLibrary);
	}

	/**
	 * Mouse click has occurred on one of the trees. Passes the click on to the node under the mouse.
	 * 
	 * @param tree
	 *            the tree for which a mouse click has occurred.
	 * @param e
	 *            the mouse event.
	 */
	void mouseClick(JTree tree, MouseEvent e) {
		TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());
		// Clicks outside any row are ignored.
		if (treePath == null)
			return;
		Node n = (Node) treePath.getLastPathComponent();
		// Only the right button goes to rightClicked; every other button counts as a plain click.
		if (SwingUtilities.isRightMouseButton(e))
			// Need to pass in the tree because the tree in the Node may not be the current tree that was right
			// clicked on.
			n.rightClicked(tree, e);
		else
			n.clicked(tree, e, this);
	}

	/**
	 * Clear the panel for the main activity list display.
	 */
	void clearMainDisplay() {
		displayManager.clearMainPanel();
	}

	/**
	 * Data was saved on a data node; update the library and the other trees.
	 * 
	 * @param dataNode
	 *            the data node whose data was saved.
	 * @param oldInstanceName
	 *            the instance name before the save.
	 */
	void saveData(DataNode dataNode, String oldInstanceName) {
		// If dataNode has a data set, put in the libary.
		localLibrary.checkDataNodes(dataNode);
		// Check the instance names on other nodes and in the library.
		updateCheck(dataNode, oldInstanceName, testRequestRoot);
		// The library is updated before names are pushed out, and all three trees are checked.
		updateCheck(dataNode, oldInstanceName, activitySpecs.getRoot());
		updateCheck(dataNode, oldInstanceName, localLibrary.getRoot());
		updateTrees();
		setEnabled(true);
		// A data save on a node changes the request, so the file now needs saving.
		dataSaved = false;
	}

	void updateTrees() {
		updateTree(testRequestTree);
		updateTree(activitySpecs.getTree());
		updateTree(localLibrary.getTree());
		// This is queued after the three tree updates. Because invokeLater keeps order, the Submit
		// state is read from the states just recomputed.
		if (!TRP)
			SwingUtilities.invokeLater(new UpdateSubmit());
	}

	void updateTree(JTree tree) {
		SwingUtilities.invokeLater(new TreeUpdate(tree));
	}

	private void performUpdate(JTree tree) {
		Node root = (Node) tree.getModel().getRoot();
		boolean ok = isChildrenOk(root);
		// The root gets the same rule as the other nodes: an INVALID or UNINITIALIZED root keeps
		// its state, and any other root takes VALID or CHILD_INVALID from its children.
		if (root.getNodeState() != NodeState.INVALID && root.getNodeState() != NodeState.UNINITIALIZED) {
			root.setNodeState(ok ? NodeState.VALID : NodeState.CHILD_INVALID);
			root.getModel().nodeChanged(root);
		}
	}

	/**
	 * Sleep for a number of seconds.
	 * 
	 * @param seconds
	 *            the number of seconds to sleep.
	 */
	public static void sleep(int seconds) {
		try {
			// The product is int arithmetic, so the range is 0 to 2,147,483 seconds. Any
			// exception, including interruption, ends the wait silently.
			Thread.sleep(seconds * 1000);
		} catch (Exception e) {

		}
	}

	private class TreeUpdate implements Runnable {
		private JTree tree;

		/**
		 * Constructor.
		 * 
		 * @param tree
		 *            the tree to be updated.
		 */
		TreeUpdate(JTree tree) {
			this.tree = tree;
		}

		@Override
		public void run() {
			performUpdate(tree);
		}
	}

	/**
	 * Remove all of the children of a node.
	 * 
	 * @param node
	 *            the parent node for which all of the children are to be removed.
	 */
	void removeAllChildren(Node node) {
		for (Node n : node.getChildren()) {
			node.getModel().removeNodeFromParent(n);
		}
	}

	/**
	 * Process the base configuration information.
	 */
	void processBaseConfiguration() {
		// All three trees are emptied before rebuilding, so calling this again does not duplicate
		// nodes.
		localLibrary.removeAllChildren();
		removeAllChildren(testRequestRoot);
		removeAllChildren(activitySpecs.getRoot());
		// BaseConfiguration.xml must exist in the base directory; findBaseFile returns null
		// otherwise.
		BaseConfiguration baseConfig = (BaseConfiguration) CyflexLib.unmarshallFile(findBaseFile(null,
				"BaseConfiguration.xml").getAbsolutePath(), "com.sytaria.cyflex.htp.base_configuration");
		for (Iterator iterator = baseConfig.getContainer().iterator(); iterator.hasNext();) {
			Container c = (com.sytaria.cyflex.htp.base_configuration.Container) iterator.next();
			createContainerNode(testRequestRoot, c, true, false);
		}

		// Global defaults container.
		ContainerNode globalsRoot = new ContainerNode(GLOBAL_DEFAULT_NAME, this);
		// Global defaults are added after the base containers and before the activity list, so
		// they appear in that order under the root.
		globalsRoot.setAlphabetizeNodes(true);
		// No instance name and not stored in the database.
		globalsRoot.setInstanceName(null);
		globalsRoot.setTree(testRequestTree);
		testRequestRoot.addNode(globalsRoot);
		globals = new Globals(globalsRoot, this);

		// Add the activity group.
		activityList = new ActivityListRoot(this);
		testRequestRoot.addNode(activityList);

		// Clear the instance name of the general information container.
		ContainerNode cn = findContainerByType("General Information");
		// The base configuration must define a container shown as "General Information". The first
		// screen of a new request is also activated from it.
		cn.setInstanceName("");

		if (!TRP) {
			TRLib.expand(activityList, true);
			TRLib.scrollToVisible(testRequestRoot);
		}
	}

	/**
	 * Get all of the screen references for a container.
	 * 
	 * @param c
	 *            the container to be checked for screen references.
	 * @return the list of the allowed screen references.
	 */
	List<ScreenReference> getScreenReferences(Container c) {
		List<ScreenReference> list = new ArrayList<>(10);
		for (Object o : c.getContainerOrScreenReference())
			if (o instanceof ScreenReference)
				list.add((ScreenReference) o);
		return list;
	}

	List<Container> getContainerContainers(Container c) {
		List<Container> list = new ArrayList<>(10);
		for (Object o : c.getContainerOrScreenReference())
			if (o instanceof Container)
				list.add((Container) o);
		return list;
	}

	/**
	 * Add data nodes with a screen definition to a container. The container is assumed to be the root of a tree.
	 * 
	 * @param containerNode
	 *            the container node to which screen references are to be added.
	 * @param sr
	 *            the screen reference to add.
	 */
	private void addDataToContainer(ContainerNode containerNode, ScreenReference sr) {
		sr.getNameTemplate();
		AvailableChild ac = new AvailableChild(sr);
		containerNode.addAvailableChild(ac);
		for (int i = 0; i < ac.getMinInstances(); i++) {
			DataNode dataNode = createDataNode(containerNode, sr);
			containerNode.addChild(dataNode);
		}
		dataSaved = false;
	}

	/**
	 * Create a data node for a screen definition.
	 * 
	 * @param cn
	 *            the parent node to receive the new data node.
	 * @param st
	 *            the screen reference for which a data node is to be created.
	 * @return a newly created data node.
	 */
	DataNode createDataNode(ContainerNode cn, ScreenReference st) {
		// The new node has no data set yet, and its base type comes from the screen reference's
		// name template.
		DataNode dataNode = new DataNode(null, this);
		dataNode.setTree(cn.getTree());
		dataNode.setBaseType(st.getNameTemplate());
		return dataNode;
	}

	public ContainerNode findContainerByType(String type) {
		// The test request tree is searched before the activity specs tree; the first match is
		// returned.
		ContainerNode n = findContainerByType(testRequestRoot, type);
		if (n != null)
			return n;
		return findContainerByType(activitySpecs.getRoot(), type);
	}

	/**
	 * Find a container of a specified type in a tree.
	 * 
	 * @param type
	 *            the container type to be located.
	 * @return the container or null if it was not located.
	 */
	public ContainerNode findContainerByType(ContainerNode tree, String type) {
		// Children are searched depth first. The scan of one level ends at its first data node, so
		// only the containers ahead of it on that level are examined.
		for (Node n : tree.getChildren()) {
			if (n instanceof DataNode)
				return null;
			ContainerNode cn = (ContainerNode) n;
			if (n.getDisplayTypeName().equals(type))
				return cn;
			cn = findContainerByType(cn, type);
			if (cn != null)
				return cn;
		}
		return null;
	}

	/**
	 * Create a container node.
	 * 
	 * @param parentNode
	 *            the node to receive the container node.
	 * @param c
	 *            the container for which the new node is created.
	 */
	void createContainerNode(ContainerNode parentNode, Container c, boolean checkLibrary, boolean checkGlobals) {
		// Add to hashtable if it isn't already there (facility and facility type overrides).
		if (containers.get(c.getName()) == null)
			containers.put(c.getName(), c);
		// The first definition registered under a name is kept. The node is offered as an allowed
		// child even when its minimum number of instances is zero.
		AvailableChild ac = new AvailableChild(c);
		parentNode.addAvailableChild(ac);
		// Creates the minimum number of instances. Each one gets its screens first, then its
		// sub-containers, then is matched against the library.
		for (int i = 0; i < ac.getMinInstances(); i++) {
			ContainerNode cn = createContainerNode(c, parentNode.getTree());
			parentNode.addChild(cn);

			// Add any of the container's children to the node.
			addScreens(cn, c, checkGlobals);

			// Add any of the container's containers to the node.
			addContainers(cn, c, checkLibrary, checkGlobals);

			// Check to see if there is a match with an data node in the library.
			if (checkLibrary)
				localLibrary.checkContainerNodes(cn);

			if (!TRP)
				TRLib.expand(cn, false);
		}

		// Does this default need to be added to the globals panel?
		if (checkGlobals && c.isIncludeInGlobalDefaults() != null && c.isIncludeInGlobalDefaults())
			globals.addContainer(c);
		// Something was added which invalidates the file.
		dataSaved = false;
	}

	void addScreens(ContainerNode cn, Container c, boolean checkGlobals) {
		addScreens(cn, c, checkGlobals, false);
	}

	void addScreens(ContainerNode cn, Container c, boolean checkGlobals, boolean fromGlobals) {
		// Add screens that are required nodes.
		for (ScreenReference sr : getScreenReferences(c)) {
			// From the globals side, only screens flagged for global defaults are added.
			if (fromGlobals && !sr.isIncludeInGlobalDefaults())
				continue;
			addDataNode(sr, cn, checkGlobals);
		}
		dataSaved = false;
	}

	void addContainers(ContainerNode cn, Container container, boolean checkLibrary, boolean checkGlobals) {
		// Add containers that are required to the node.
		for (Container c : getContainerContainers(container))
			createContainerNode(cn, c, checkLibrary, checkGlobals);
		dataSaved = false;
	}

	/**
	 * Turn on/off mouse input on the tree.
	 * 
	 * @param enable
	 *            enables or disables the tree.
	 */
	void setEnabled(boolean enable) {
		// All three trees and the display are switched together.
		testRequestTree.setEnabled(enable);
		activitySpecs.getTree().setEnabled(enable);
		localLibrary.getTree().setEnabled(enable);
		displayManager.setEnabled(enable);
	}

	void fileNew(boolean directoryExists) {
		// If they say it's okay to throw away the data, then do so.
		if (!proceedOnDataNotSaved("Do you wish to proceed with\na different test request?"))
			return;

		NewTestRequestDialog ntrd = new NewTestRequestDialog(this, directoryExists);
		CyflexLib.positionDialog(ntrd.getVgda(), displayManager.getScreenPanel());
		ntrd.setVisible();
		// Cancelling the dialog leaves the current request and the unsaved flag untouched.
		if (!ntrd.isDataSaved())
			return;

		// If the directory doesn't exist, should be safe to create it.
		if (!baseData.getTestRequestDirectory().exists()) {
			// If a directory cannot be created, the new request is abandoned before the unsaved
			// flag changes.
			boolean ok = baseData.getTestRequestDirectory().mkdirs();
			if (!ok) {
				CyflexLib.showMessage("Failed To Create Directory", "Failed to create a directory for your test request:\n"
						+ "Reason unknown.  Please try File -> New again\n" + "with a different storage location.");
				return;
			}
		}

		// Set up attachments directory.
		if (!baseData.getAttachmentsDirectory().exists()) {
			boolean ok = baseData.getAttachmentsDirectory().mkdirs();
			if (!ok) {
				CyflexLib.showMessage("Failed To Create Directory",
						"Failed to create the attachments directory for\n"
								+ "your test request.  Reason unknown.  Please\n"
								+ "try File -> New again with a different storage\n" + "location.");
				return;
			}
		}

		dataSaved = false;

		// Process all of the data later on the event thread.  Put up a waiting cursor and activate the first screen when done.
		CyflexLib.setWaitCursorThread();
		// The wait cursor is set before the rebuild is queued, so it can show while the trees are
		// processed.
		processTestRequestDataRun();
	}

	/**
	 * Activate the first screen of a container later on the event thread.
	 */
	void activateFirstScreenThread(ContainerNode cn) {
		SwingUtilities.invokeLater(new ActivateFirstScreen(cn));
	}

	/**
	 * Activate the first screen on which data must be entered for a container.
	 */
	private void activateFirstScreen(ContainerNode cn) {
		// Shows the first data node in depth-first enumeration order that is UNINITIALIZED or
		// INVALID. If all are valid, nothing changes.
		Enumeration e = cn.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			Node n = (Node) e.nextElement();
			if (n instanceof DataNode
					&& (n.getNodeState() == NodeState.UNINITIALIZED || ((n.getNodeState() == NodeState.INVALID)))) {
				// Scroll the tree to show that node.
				TRLib.scrollToVisible(n);
				// Activate the screen to display.
				DataNode dn = (DataNode) n;
				getDisplayManager().populate(dn.getScreenInfo(), dn);
				return;
			}
		}
	}

	private void processTestRequestDataRun() {
		// Invoke the wait cursor and continue on when its opportunity arrives.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				processTestRequestData();
				CyflexLib.setStandardCursorThread();
				// The first screen is activated through another queued task, after the rebuilt
				// trees are in place.
				activateFirstScreenThread(findContainerByType("General Information"));
			}
		});
	}

	void processTestRequestData() {
		// Resets the variable list first so that ECM processing uses the list for the current
		// site, facility type and facility.
		updateVariableList(); // Set things back to a default variable list for ECM processing
		// Cleared before the base configuration is processed, so container definitions are
		// registered again for the selected site and facility.
		containers.clear();
		// Screens are loaded before any tree is built, because data nodes look up their screens.
		inputScreens();
		processBaseConfiguration();
		// Must follow processBaseConfiguration: the activity list node it fills is created there,
		// and base containers keep priority in the containers table.
		collectSupportedActivities();

		// Display the base information once the facility has been selected.
		if (!TRP) {
			baseData.displayBaseInformation();
			if (isReadonly())
				CyflexLib.getFrame().setTitle(CyflexLib.getFrame().getTitle() + "   READONLY MODE");
			clearMainDisplay();
			displayManager.getMenuBar().setEnabled("New");
			updateTrees();
		}
	}

	/**
	 * Collect the supported activities from the base, site, facility type, and facility directories.
	 */
	private void collectSupportedActivities() {
		// The map is cleared so each call rebuilds it from the files alone.
		availableActivities.clear();

		// Base.
		File file = findBaseFile(null, "SupportedActivities.xml");
		if (file != null)
			processSupportedActivityFile(file);
		// Site.
		file = findSiteFile(null, "SupportedActivities.xml");
		if (file != null)
			processSupportedActivityFile(file);
		// Facility Type.
		file = findFacilityTypeFile(null, "SupportedActivities.xml");
		if (file != null)
			processSupportedActivityFile(file);
		// Facility.
		file = findFacilityFile(null, "SupportedActivities.xml");
		if (file != null)
			processSupportedActivityFile(file);

		// This must run after processBaseConfiguration, because it adds entries to the activity
		// list that is created there.
		processAvailableActivities();
	}

	/**
	 * Process the available activities.
	 */
	void processAvailableActivities() {

		// Add the activities to the activity list container.
		for (ActivityDefinition ad : availableActivities.values()) {
			// Every activity is offered under the activity list by its short name.
			activityList.addAvailableChild(new AvailableChild(ad.getShortName(), true, BigInteger.ZERO, null));

			for (Object o : ad.getContainerOrScreenReference()) {
				// Containers declared inside an activity are registered only if the name is free,
				// so base configuration containers take precedence.
				if (o instanceof Container) {
					Container c = (Container) o;
					// Need to hash the containers in order to display things properly.
					if (containers.get(c.getName()) == null)
						containers.put(c.getName(), c);
				}
			}
		}
	}

	/**
	 * Add a container to the global defaults.
	 * 
	 * @return always null.
	 */
	private ContainerNode addContainer(Container container) {
		globals.addContainer(container);
		dataSaved = false;
		return null;
	}

	/**
	 * Find a file at the site level.
	 * 
	 * @param directory
	 *            an optional directory in which the file is located.
	 * @param fileName
	 *            the filename to be located.
	 * @return the located file or null if the file did not exist.
	 */
	private File findSiteFile(String directory, String fileName) {
		File file;
		if (directory == null)
			file = new File(getSiteDirectory(), fileName);
		else
			file = new File(new File(getSiteDirectory(), directory), fileName);
		return file.exists() ? file : null;
	}

	/**
	 * Find a file at the base level.
	 * 
	 * @param directory
	 *            an optional directory in which the file is located.
	 * @param fileName
	 *            the filename to be located.
	 * @return the located file or null if the file did not exist.
	 */
	File findBaseFile(String directory, String fileName) {
		File file = new File(triBase, fileName);
		if (directory == null)
			file = new File(triBase, fileName);
		else
			file = new File(new File(triBase, directory), fileName);
		return file.exists() ? file : null;
	}

	/**
	 * Find a file at the facility type level.
	 * 
	 * @param directory
	 *            an optional directory in which the file is located.
	 * @param fileName
	 *            the filename to be located.
	 * @return the located file or null if the file did not exist.
	 */
	private File findFacilityTypeFile(String directory, String fileName) {
		File file = new File(getFacilityTypeDirectory(), fileName);
		if (directory == null)
			file = new File(getFacilityTypeDirectory(), fileName);
		else
			file = new File(new File(getFacilityTypeDirectory(), directory), fileName);
		return file.exists() ? file : null;
	}

	/**
	 * Find a file at the facility level.
	 * 
	 * @param directory
	 *            an optional directory in which the file is located.
	 * @param fileName
	 *            the filename to be located.
	 * @return the located file or null if the file did not exist.
	 */
	private File findFacilityFile(String directory, String fileName) {
		// With no facility selected, the facility level is skipped and the search falls through to
		// the levels above.
		String facility = baseData.getFacility();
		// If no facility is selected, just return.
		if (facility == null || facility.isEmpty())
			return null;
		File file;
		if (directory == null)
			file = new File(new File(getFacilityTypeDirectory(), facility), fileName);
		else
			file = new File(new File(new File(getFacilityTypeDirectory(), facility), directory), fileName);
		return file.exists() ? file : null;
	}

	/**
	 * Get the file representing the facility type directory within the site directory.
	 * 
	 * @return the file representing the facility type directory.
	 */
	private File getFacilityTypeDirectory() {
		return new File(getSiteDirectory(), baseData.getFacilityType());
	}

	/**
	 * Get the file representing the site directory within the base directory.
	 * 
	 * @return the file representing the site directory.
	 */
	private File getSiteDirectory() {
		return new File(triBase, baseData.getSite());
	}

	/**
	 * Files are read in order from base, site, facility type, then facility. A later file replaces
	 * an activity with the same short name or removes it. For example, base lists A and B and the
	 * site marks B remove, so only A stays.
	 */
	private void processSupportedActivityFile(File file) {
		SupportedActivities supportedActivities = (SupportedActivities) CyflexLib.unmarshallFile(
				file.getAbsolutePath(), "com.sytaria.cyflex.htp.supported_activities");
		// Extract the activities from the file.
		for (Activity a : supportedActivities.getActivity()) {
			String activityDefinitionFileName = a.getActivityDefinitionFile();
			// A missing remove flag means add.
			Boolean remove = a.isRemove();
			if (remove == null)
				remove = false;

			// A remove entry still needs its definition file, because the short name used as the
			// key comes from that file. A definition file that cannot be found is logged and
			// skipped.
			File activityDefinitionFile = findLowestFile("activity_definitions", activityDefinitionFileName);
			if (activityDefinitionFile == null) {
				System.err.println("activity definition file not located: " + activityDefinitionFileName);
				continue;
			}
			ActivityDefinition activityDefinition = (ActivityDefinition) CyflexLib.unmarshallFile(
					activityDefinitionFile.getAbsolutePath(), "com.sytaria.cyflex.htp.activity_definition");
			if (remove)
				availableActivities.remove(activityDefinition.getShortName());
			else
				availableActivities.put(activityDefinition.getShortName(), activityDefinition);
		}
	}

	/**
	 * Find a file at the lowest possible level.
	 * 
	 * @param containerDirectory
	 *            an optional directory in which the file is located.
	 * @param filename
	 *            the filename to be located.
	 * @return the located file or null if the file did not exist.
	 */
	public File findLowestFile(String containerDirectory, String filename) {
		// Levels are tried from most to least specific: facility, facility type, site, base. The
		// first file that exists wins.
		File file = findFacilityFile(containerDirectory, filename);
		if (file != null)
			return file;
		file = findFacilityTypeFile(containerDirectory, filename);
		if (file != null)
			return file;
		file = findSiteFile(containerDirectory, filename);
		if (file != null)
			return file;
		return findBaseFile(containerDirectory, filename);
	}

	/**
	 * Is the name passed in unique within the globals or activity specs trees?
	 * 
	 * @param name
	 *            the name being searched for.
	 * @param screenName
	 *            the name of the screen in the sequence of screens.
	 * @param node
	 *            the node of the name change must be excluded.
	 * @return true if no other name matches, otherwise false.
	 */
	boolean isDataNodeNameUnique(String name, String screenName, DataNode node) {
		if (!globals.getGlobalsNode().isDataNodeNameUnique(name, node))
			return false;
		return activitySpecs.getRoot().isDataNodeNameUnique(name, node);
	}

	/**
	 * Returns whether or not every child of this node is valid.
	 * 
	 * @param parentNode
	 *            the node to be checked;
	 * @return all of the children below this node are valid.
	 */
	private boolean isChildrenOk(Node parentNode) {
		// Returns false when any child is INVALID or UNINITIALIZED, or has such a node anywhere
		// below it. Every descendant's state is refreshed on the way. For example, a container
		// holding one uninitialized data node becomes CHILD_INVALID, and so does each container
		// above it.
		boolean ok = true;
		// Leaf nodes return true.
		if (parentNode.getChildCount() >= 0) {
			for (Enumeration e = parentNode.children(); e.hasMoreElements();) {
				Node node = (Node) e.nextElement();

				// The child's own state counts against the parent, but it does not decide the
				// child's state.
				if (node.getNodeState() == NodeState.INVALID || node.getNodeState() == NodeState.UNINITIALIZED)
					ok = false;
				// This must remain outside the previous if so that all of the nodes get their status set properly.
				boolean childOk = isChildrenOk(node);
				if (!childOk)
					ok = false;

				// Not forcing DataNodes to get their state updated.
				if (node.getNodeState() != NodeState.INVALID && node.getNodeState() != NodeState.UNINITIALIZED) {
					// A node's own INVALID or UNINITIALIZED state is never overwritten here. Other
					// nodes are set from their children only: VALID when all are fine, otherwise
					// CHILD_INVALID.
					node.setNodeState(childOk ? NodeState.VALID : NodeState.CHILD_INVALID);
					node.getModel().nodeChanged(node);
				}
			}
		}
		return ok;
	}

	/**
	 * Perform an add action later on the event thread.
	 * 
	 * @param createName
	 *            the thing to be created (activity, container, or screen).
	 * @param node
	 *            the current node being processed.
	 */
	void addAction(String createName, Node node) {
		SwingUtilities.invokeLater(new AddAction(createName, node));
	}

	/**
	 * See what was added and do the right thing.
	 * 
	 * @param createOption
	 *            the string identifying the thing to be added.
	 * @param node
	 *            the node to which the item is to be added.
	 */
	private void performAddAction(String createOption, Node node) {
		// Parse the returned create string.
		String[] tokens = createOption.split(";");
		// The create string has the form name;flag, optionally followed by ;nameTemplate and
		// ;instanceNumber. At least two fields must be present, or the token lookup throws.
		String createName = tokens[0];
		String containerFlag = tokens[1];

		// The checks run in a fixed order: activity list, globals root, data node, container name,
		// then screen name. The first match wins.
		if (node == activityList) {
			ActivityListNode an = new ActivityListNode(createName, this);
			// Need to add globals that were default for this activity.
			ActivityDefinition ad = availableActivities.get(createName);
			// Activities are keyed by short name, so the create name must be an activity short
			// name. An unknown name is only logged.
			if (ad == null) {
				System.err.println("addAction: " + createName);
				Thread.dumpStack();
				return;
			}

			globals.updateDefaults(ad);
			updateTrees();

			TRLib.scrollToVisible(an);
			TRLib.expand(an, true);
			dataSaved = false;
			return;
		}

		// Does this action go against the globals tree?
		if (node.getBaseType().equals(GLOBAL_DEFAULT_NAME)) {
			// The globals root is recognised by its base type name, not by identity, so its
			// actions go to Globals whatever the container flag says.
			globals.addAction(createName, containerFlag);
			return;
		}

		// What kind of node is this one?
		if (node instanceof DataNode) {
			// Adding onto a data node opens it for editing. The instance name may change, so the
			// trees are refreshed.
			DataNode dataNode = (DataNode) node;
			dataNode.editing(node.getTree(), this);
			updateTrees(); // Something was changed and saved (new instance name).
			dataSaved = false;
			return;
		}

		// Is this a node for adding containers?
		if (node instanceof ContainerNode) {
			// Container names are checked before screen names. A name registered as both is always
			// added as a container.
			Container c = containers.get(createName);
			if (c != null) {
				addOneContainer((ContainerNode) node, c);
				node.getModel().nodeStructureChanged(node);
				updateTrees();
				activateFirstScreenThread((ContainerNode) node);
				return;
			}
			ScreenInfo si = availableScreens.get(createName);
			if (si != null) {
				// This is a screen and not a container.
				ContainerNode parent = (ContainerNode) node;
				DataNode dataNode = new DataNode(null, this);
				dataNode.setTree(parent.getTree());
				dataNode.setBaseType(createName);
				// The optional third field is the name template and the fourth the instance
				// number. The number must parse as an integer and defaults to 0 when absent.
				dataNode.setNameTemplate(tokens.length >= 3 ? tokens[2] : null);
				dataNode.setInstanceNumber(tokens.length >= 4 ? Integer.parseInt(tokens[3]) : 0);
				parent.addChild(dataNode);
				node.getModel().nodeStructureChanged(node);
				updateTrees();
				dataSaved = false;
				return;
			}
		}

		// This is reached only when nothing matched; the node's name and the create name are
		// logged with a stack trace.
		System.err.println(node.getInstanceName());
		System.err.println(createName);
		Thread.dumpStack();
	}

	/**
	 * Add a container to a parent node.
	 * 
	 * @param parent
	 *            the parent node to receive the new container.
	 * @param c
	 *            the container to be added.
	 */
	private void addOneContainer(ContainerNode parent, Container c) {
		// Exactly one instance of the chosen container is added, whatever its minimum. Its
		// sub-containers still get their minimum number of instances, checked against the library
		// and the globals.
		ContainerNode child = createContainerNode(c, parent.getTree());
		parent.addChild(child);

		for (Object o : c.getContainerOrScreenReference())
		{
			if (o instanceof ScreenReference) {
				addDataNode((ScreenReference)o, child, true);
				continue;
			}
			
			createContainerNode(child, (Container)o, true, true);
		}
	}

	/**
	 * Add a container node to a parent node.
	 * 
	 * @param createName
	 *            the container to be added.
	 * @param node
	 *            the node receiving the addition.
	 */
	private void createContainer(String createName, ContainerNode node, boolean checkLibrary, boolean checkGlobals) {
		Container c = containers.get(createName);
		// An unregistered container name is logged and nothing is added.
		if (c == null) {
			System.err.println(createName);
			System.err.println(node.getInstanceName());
			Thread.dumpStack();
			return;
		}
		createContainerNode(node, c, checkLibrary, checkGlobals);
	}

	/**
	 * Create an activity from the available list.
	 * 
	 * @param activityName
	 *            the node of the activity to be added.
	 * @param an
	 *            the list of activities to be added to.
	 */
	void createActivity(String activityName, ActivityListNode an) {
		activitySpecs.createActivity(activityName, an);
		updateTrees();
		dataSaved = false;
	}

	/**
	 * Find a child node by the instance name
	 * 
	 * @param cn
	 *            the parent node to search.
	 * @param name
	 *            the name of the node to be found among the children of the parent.
	 * @return the found node or null if not found.
	 */
	Node findChildByName(ContainerNode cn, String name) {
		// Children must all have instance names; the first exact match is returned.
		for (int i = 0; i < cn.getChildCount(); i++)
			if (((Node) cn.getChildAt(i)).getInstanceName().equals(name))
				return (Node) cn.getChildAt(i);
		return null;
	}

	/**
	 * Find a child node by the base type
	 * 
	 * @param cn
	 *            the parent node to search.
	 * @param type
	 *            the base type of the node to be found among the children of the parent.
	 * @return the found node or null if not found.
	 */
	public Node findChildByType(ContainerNode cn, String type) {
		for (int i = 0; i < cn.getChildCount(); i++) {
			if (((Node) cn.getChildAt(i)).getBaseType().equals(type))
				return (Node) cn.getChildAt(i);
		}
		return null;
	}

	/**
	 * Create a container node for a container.
	 * 
	 * @param c
	 *            the container with the nameTemplate that is the source of the instance name.
	 * @param tree
	 *            the tree that holds the node.
	 */
	ContainerNode createContainerNode(Container c, JTree tree) {
		boolean alphabetize = c.isAlphabetizeNodes() == null ? false : c.isAlphabetizeNodes();
		ContainerNode cn = new ContainerNode(c.getName(), this);
		cn.setAlphabetizeNodes(alphabetize);
		setUniqueName(cn);
		cn.setTree(tree);
		return cn;
	}

	/**
	 * Add the necessary number of DataNodes to handle this screen reference for this node.
	 * 
	 * @param sr
	 *            the screen reference for which a data node is to be added.
	 * @param cn
	 *            the node to receive the data node(s).
	 */
	void addDataNode(ScreenReference sr, ContainerNode cn, boolean checkGlobal) {
		// The screen is registered as an allowed child even when no instance is required.
		cn.addAvailableChild(new AvailableChild(sr));
		for (int i = 0; i < sr.getMinimumInstances().intValue(); i++) {
			DataNode dataNode = new DataNode(sr, cn, this);
			// An instance uses a global default only if globals are being checked, the screen
			// allows it, and Globals already holds a matching node.
			if (checkGlobal && sr.isAllowUseGlobal()) {
				// See if it is a global default.
				if (globals.findDataNode(dataNode) != null)
					dataNode.setUsingGlobal(true);
			}
			// Not something to save in the database until it gets an instance name.
			dataNode.setInstanceName(null);
			dataNode.setDataSet(null);
			cn.addChild(dataNode);
		}
		dataSaved = false;
	}

	void fileSave() {
		saveData();
	}

	/**
	 * Save the test request in a background thread.
	 */
	private void saveData() {
		// Saving runs off the event thread, so the interface stays responsive while files are
		// written.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					saveFile();
				} catch (IOException e) {
					dataSaved = false;
					CyflexLib.showMessage("Save Error", e.toString());
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * File selection file filter.
	 */
	static class SelectionFileFilter extends FileFilter {

		/**
		 * Accept directories other than the attachments directory.
		 */
		@Override
		public boolean accept(File f) {
			// Only directories are listed, except any named "attachments".
			if (f.isFile())
				return false;
			if (f.getName().equals("attachments"))
				return false;
			return true;
		}

		@Override
		public String getDescription() {
			return "Selection Filter";
		}
	}

	/**
	 * Open an existing test request.
	 * 
	 */
	void fileOpen() {
		// If they say it's okay to throw away the data, then do so.
		if (!proceedOnDataNotSaved("Do you wish to proceed with\nopening a test request?"))
			return;

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select Test Request");
		chooser.setCurrentDirectory(baseData.getUserSubmitDirectory());
		chooser.setFileFilter(new SelectionFileFilter());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Didn't select a directory.
		if (chooser.showOpenDialog(displayManager.getScreenPanel()) != JFileChooser.APPROVE_OPTION)
			return;
		File openDirectory = chooser.getSelectedFile();
		// Read the file and process.
		baseData.setUserSubmitDirectory(openDirectory.getParentFile());
		// The chosen directory is the request: its parent becomes the submit directory, and its
		// own name the request name.
		baseData.setTestRequestName(openDirectory.getName());
		baseData.setSubmitted(false);
		// OK, we should be ready to display the main display.
		startOpening();
	}

	/**
	 * Do the opening with a wait cursor shown until it happens.
	 */
	public void startOpening() {
		// The wait cursor is set before the open is queued, so it can appear before the request is
		// read.
		CyflexLib.setWaitCursorThread();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				openFile();
			}
		});
	}

	/**
	 * Get any global defaults referenced by activities.
	 */
	private void findReferencedActivities() {
		// Update the defaults for each allowed activity.
		for (AvailableChild ac : activityList.getAllowedChildren()) {
			globals.updateDefaults(availableActivities.get(ac.getDisplayTypeName()));
		}
	}

	/**
	 * Get the screen referenced by the screen name.
	 * 
	 * @param name
	 *            the name of the screen.
	 * @return the ScreenInfo or null if the screen name was not located.
	 */
	ScreenInfo getScreenByName(String name) {
		// Matches ScreenInfo.getName, not the map key. On a miss with a non-empty name, every
		// known screen name is printed in sorted order.
		for (ScreenInfo si : availableScreens.values()) {
			if (name != null && name.equals(si.getName()))
				return si;
		}
		if (name == null || name.isEmpty())
			return null;
		Thread.dumpStack();
		System.err.println("Screen by name not located: " + name);
		String[] names = new String[availableScreens.size()];
		int i = 0;
		for (ScreenInfo si : availableScreens.values()) {
			names[i] = si.getName();
			i++;
		}
		Arrays.sort(names);
		for (String s : names)
			System.err.println("   " + s);
		return null;
	}

	/**
	 * Get a unique data node name.
	 * 
	 * @param screenInfo
	 *            the screen definition for the node.
	 * @param dn
	 *            the data node possibly being renamed (the old name of the dataSet is captured and excluded as a match).
	 * @return a unique data node name.
	 */
	String getUniqueDataNodeName(ScreenInfo screenInfo, DataNode dn) {
		return localLibrary.getUniqueDataNodeName(screenInfo, dn);
	}

	/**
	 * Rename a node.
	 * 
	 * @param agn
	 *            the activity group node to be renamed.
	 */
	void renameActivityGroupNode(ActivityGroupNode agn) {
		// Get a new name.
		String newName = getNewName(agn);
		if (newName == null)
			return;

		// It had better be unique.
		Enumeration<?> e = activityList.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			Node n = (Node) e.nextElement();
			// The new name must not match any other activity group node under the activity list.
			// The node being renamed is excluded.
			if (n != agn && n.getBaseType().equals("Activity group") && n.getInstanceName().equals(newName)) {
				displayNotUnique();
				return;
			}
		}

		String oldName = agn.getInstanceName();

		// Change all of the old names.
		e = activityList.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			Node n = (Node) e.nextElement();
			// Every activity group node with the old name is renamed, so all copies of the group
			// keep one shared name.
			if (n.getBaseType().equals("Activity group") && n.getInstanceName().equals(oldName)) {
				n.setInstanceName(newName);
				n.getModel().nodeChanged(n);
			}
		}
	}

	/**
	 * Display something is not unique.
	 */
	void displayNotUnique() {
		CyflexLib.showMessage("Not Unique", "This new name is not unique.\n" + "Please try again.");
	}

	/**
	 * Get a new name for a node.
	 * 
	 * @param n
	 *            node for which a new name is to be input.
	 * @return the new name or null if no new name is to be added.
	 */
	String getNewName(Node n) {
		String newName = JOptionPane.showInputDialog(CyflexLib.getFrame(), "Enter the new name", "Rename",
				JOptionPane.QUESTION_MESSAGE);
		// Both cancel and an empty entry mean no rename.
		if (newName == null || newName.isEmpty())
			return null;
		return newName;
	}

	/**
	 * Set a unique name for a container node.
	 * 
	 * @param cn
	 *            the container node for which a unique instance name is required.
	 */
	void setUniqueName(ContainerNode cn) {
		// The container must already be registered in the containers table. If it is not, the
		// stack is dumped and the instance name is left unset.
		Container c = containers.get(cn.getBaseType());
		if (c == null) {
			Thread.dumpStack();
			return;
		}
		String nameTemplate = c.getNameTemplate();
		// If there is no name template, just set the name to the base type.
		if (nameTemplate == null) {
			// With no template, every instance shares the base type as its name.
			cn.setInstanceName(cn.getBaseType());
			return;
		}
		// Numbering continues from the highest value found across the globals and activity specs
		// trees. For example, if 3 is reported for template "Engine", the new name is "Engine 4";
		// with nothing found it is "Engine 1".
		int max = 0;
		// Globals is still null while the base configuration is first built, because the globals
		// root is created after the base containers.
		if (globals != null)
			max = globals.getGlobalsNode().findMaxContainer(cn.getInstanceName(), nameTemplate, max);
		max = activitySpecs.getRoot().findMaxContainer(cn.getBaseType(), nameTemplate, max);
		max++;
		cn.setInstanceName(c.getNameTemplate() + " " + max);
	}

	/**
	 * Restore the screen configuration to an original state.
	 */
	void restoreScreenConfiguration() {
		clearMainDisplay();
		displayManager.restoreScreenConfiguration();
	}

	/**
	 * Do anything to do a miscellaneous function that may be needed.
	 */
	public void miscellaneous() {
		CyflexLib.setStandardCursorThread();

		System.err.println("Miscellaneous done");
	}

	/**
	 * Open a submitted request.
	 */
	void openSubmitted() {
		// If they say it's okay to throw away the data, then do so.
		if (!proceedOnDataNotSaved("Do you wish to proceed with\nopening a submitted request?"))
			return;

		RevisionSearch revisionSearch = new RevisionSearch(CyflexLib.getFrame());
		try {
			// A cancelled search returns quietly; a database error is reported and also ends the
			// open.
			if (!revisionSearch.search())
				return;
		} catch (SQLException e) {
			CyflexLib.showMessage("Database Error", "Searching caused a database error:\n" + e.toString());
			e.printStackTrace();
			return;
		}

		String name = revisionSearch.getTestRequestName();
		TestRequest testRequest = TestRequest.findTestRequest(name);
		if (testRequest == null) {
			CyflexLib.showMessage("No Test Request", "This test request, " + name + ",\n"
					+ "was not located in the database.");
			return;
		}

		// The revision is loaded into the base data and marked submitted before the usual open
		// runs.
		baseData.populate(testRequest, revisionSearch.getRevision(), true);
		baseData.setSubmitted(true);
		// OK, we should be ready to display the main display.
		startOpening();
	}

	/**
	 * Copy a previously submitted test request.
	 */
	void copySubmitted() {
		// If they say it's okay to throw away the data, then do so.
		if (!proceedOnDataNotSaved("Do you wish to proceed with\ncopying a submitted test request?"))
			return;

		CopySubmit copySubmit = new CopySubmit(this);
		copySubmit.process();
	}

	void setECMFile(String filename) {
		// A null or empty name leaves the ECM file as it was. Names are resolved inside the
		// attachments directory.
		if (filename == null || filename.isEmpty())
			return;
		File file = new File(baseData.getAttachmentsDirectory(), filename);
		ecmFileDataManager.setECMFile(file.getAbsolutePath());
	}

	/**
	 * Delete the node and any below it.
	 * 
	 * @param node
	 *            the node to be deleted.
	 */
	void delete(Node node) {
		// Marked unsaved first, since every branch changes the request.
		dataSaved = false;
		ContainerNode parent = (ContainerNode) node.getParent();
		if (node instanceof DataNode) {
			DataNode dn = (DataNode) node;
			DataSet ds = dn.getDataSet();
			// If it references something in the local library, delete it.
			if (ds != null)
				localLibrary.delete(ds);
		} else {
			// Remove any (children data nodes) children before removing the node.
			ContainerNode cn = (ContainerNode) node;
			// Children go first, while the container is still attached, then the container's own
			// library entry is removed.
			deleteContainer(cn);
			// The container is now ready to be removed from the local library.
			localLibrary.delete(cn);
		}
		// The node leaves the tree model before the parent's own bookkeeping. The parent must be a
		// container node.
		node.getModel().removeNodeFromParent(node);
		parent.deleteNode(node);
		updateTrees();
	}

	/**
	 * Delete the children of a container node and any below them.
	 * 
	 * @param node
	 *            the container whose children are to be deleted.
	 */
	private void deleteContainer(ContainerNode node) {
		// Data nodes are deleted fully, including their library data set. Nested containers are
		// emptied recursively, then each child is detached from the model.
		for (Node n : node.getChildren()) {
			if (n instanceof DataNode) {
				delete(n);
				continue;
			} else if (n instanceof ContainerNode)
				deleteContainer((ContainerNode) n);
			n.getModel().removeNodeFromParent(n);
		}
	}

	/**
	 * Get a property by name from the property file.
	 * 
	 * @param propertyName
	 *            the name of the property.
	 * @return null or the property from the property file.
	 */
	public String getProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}

	JComponent getCenteringComponent() {
		return displayManager.getScreenPanel();
	}

	public void updateVariableList() {
		// Find the variable list file.
		File file = findLowestFile(null, "dump_labels.dat");
		// Without the file, the current variable list stays in effect. Read failures are only
		// printed.
		if (file == null) {
			System.err.println("dump_labels.dat not located for this site / facility type / facility.");
			return;
		}
		try {
			Variables.reinitialize(new BufferedReader(new FileReader(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "Mediator";
	}

	private class AddAction implements Runnable {
		private String createName;
		private Node node;

		/**
		 * Constructor.
		 * 
		 * @param createName
		 *            the thing to be created (activity, container, or screen).
		 * @param node
		 *            the current node being processed.
		 */
		AddAction(String createName, Node node) {
			this.createName = createName;
			this.node = node;
		}

		@Override
		public void run() {
			performAddAction(createName, node);
		}
	}

	private class ActivateFirstScreen implements Runnable {
		private ContainerNode cn;

		ActivateFirstScreen(ContainerNode cn) {
			// A null container is only logged here; run still needs a real container.
			if (cn == null)
				System.err.println("null cn");
			this.cn = cn;
		}

		@Override
		public void run() {
			activateFirstScreen(cn);
		}
	}

	private class UpdateSubmit implements Runnable {

		@Override
		public void run() {
			// Submit is enabled only when both the test request root and the activity specs root
			// are VALID.
			displayManager.getMenuBar().setEnableSubmit(
					testRequestRoot.getNodeState() == NodeState.VALID
							&& activitySpecs.getRoot().getNodeState() == NodeState.VALID);
		}
	}

	// Getters and setters.
	public ActionFactory getActionFactory() {
		return actionFactory;
	}

	public CVSMediator getCvsMediator() {
		return cvsMediator;
	}

	public DisplayManager getDisplayManager() {
		return displayManager;
	}

	public ECMFileDataManager getEcmFileDataManager() {
		return ecmFileDataManager;
	}

	public Library getLocalLibrary() {
		return localLibrary;
	}

	public void setDataSaved(boolean dataSaved) {
		this.dataSaved = dataSaved;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public ActivitySpecs getActivitySpecs() {
		return activitySpecs;
	}

	public ContainerNode getActivityList() {
		return activityList;
	}

	public ContainerNode getTestRequestRoot() {
		return testRequestRoot;
	}

	public File getTriBase() {
		return triBase;
	}

	public Globals getGlobals() {
		return globals;
	}

	public JTree getTestRequestTree() {
		return testRequestTree;
	}

	public Hashtable<String, ActivityDefinition> getAvailableActivities() {
		return availableActivities;
	}

	public Hashtable<String, ScreenInfo> getAvailableScreens() {
		return availableScreens;
	}

	public Hashtable<String, Container> getContainers() {
		return containers;
	}

	public Node getDragNode() {
		return dragNode;
	}

	public void setDragNode(Node dragNode) {
		this.dragNode = dragNode;
	}

	public PlatformSpecific getPlatformSpecific() {
		return platformSpecific;
	}

	public BaseData getBaseData() {
		return baseData;
	}

	public TRFileIO getTrFileIO() {
		return trFileIO;
	}

	public TRITransferHandler getTransferHandler() {
		return transferHandler;
	}
}
