/*
 * Shows one subtree of the shared trace-tree data in a JTree and turns right-click popup actions,
 * menu commands and drag and drop into create, edit, delete, move and copy operations. Each
 * instance builds its own DefaultTreeModel through CommonTreeModel, rooted at an instance name,
 * oid or node id, and keeps masterRoot so a narrowed view can be restored. A right-click records
 * selectedNode and selectedPath, which the popup, menu and edit paths all read. Changes run off
 * the event thread between coordinateUpdates.setWaiting(true) and waitForIt, and that static
 * object is shared by every ObjectTree. Drag state lives on CommonTreeModel and is filled in the
 * order createTransferable, canImport, importData, exportDone.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.GenericPopupListener;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class ObjectTree implements ActionListener {
	/**
	 * Mode values for createInstance; only EDIT is tested there, so any other value is handled as
	 * a create.
	 */
	public static final int CREATE = 0;
	public static final int EDIT = 1;

	public static final int DELETE = 2;
	public static final int MOVE = 3;
	/**
	 * Set on the event thread before the worker thread starts and read inside that thread's run
	 * method.
	 */
	private java.sql.Timestamp creationDate;
	private Instance child;
	/**
	 * Copied from selectedNode, the entered values and the mode just before t.start(), so the
	 * worker thread reads this call's values even though it was built earlier.
	 */
	private DisplayTreeNode createNode;
	private List<InstanceAttributeValue> createAttributeValues;
	private int createMode;
	/**
	 * -999 marks a create; an edit stores the oid of the node being replaced so the model call
	 * receives it.
	 */
	private int oldOid = -999;

	/**
	 * Static, so one waiting flag covers every open view; a drag in any view is refused while
	 * another view's update is pending.
	 */
	static CoordinateUpdates coordinateUpdates = new CoordinateUpdates();

	CommonTreeModel commonTreeModel;
	public DefaultTreeModel treeModel;
	/**
	 * Kept in a field so the anonymous delete thread can reach it.
	 */
	private DisplayTreeNode deleteNode;
	/**
	 * Stored so SwingWorker.done can expand the target after the move finishes.
	 */
	private DisplayTreeNode dropTarget;
	/**
	 * The root this view was built with; displayAsTop does not change it, so refreshState and
	 * restoreAsTop still work from the full tree.
	 */
	private DisplayTreeNode masterRoot;
	private DisplayTreeNode selectedNode;

	/**
	 * Enabled only between displayAsTop and restoreAsTop.
	 */
	JMenuItem restoreMenuItem;
	private JTree tree;

	private Mediator mediator;

	/**
	 * Array order gives the option-dialog indices tested in exportDone: 0 Move, 1 Copy, 2 Cancel.
	 */
	private String[] moveCopyCancel = { "Move", "Copy", "Cancel" };

	private javax.swing.tree.TreePath selectedPath;

	// --------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------
	public ObjectTree(Mediator mediator, CommonTreeModel commonTreeModel, String instanceName) {
		// The tree-wide root node is looked up first; named instances are searched beneath it.
		Node treeNode = TTLib.locateRootNode();
		DataTreeNode rootNode = commonTreeModel.findDataNode(treeNode.getNodeId());

		int oid;
		// "_root" selects the root node's own oid instead of a name lookup.
		if (instanceName.equals("_root")) {
			oid = rootNode.getOid();
		} else {
			oid = TTLib.findInstanceOidByName(instanceName, rootNode.getNodeId());
		}
		construct(mediator, commonTreeModel, instanceName, oid, -1);
	}

	/**
	 * Passes -1 as the oid so construct builds the model from nodeId alone.
	 */
	public ObjectTree(Mediator mediator, CommonTreeModel commonTreeModel, int oid, int nodeId) {
		construct(mediator, commonTreeModel, null, -1, nodeId);
	}

	public ObjectTree(Mediator mediator, CommonTreeModel commonTreeModel, int oid) {
		construct(mediator, commonTreeModel, null, oid, -1);
	}

	/**
	 * Exactly one of oid and nodeId is expected to be non-negative; oid wins when both are.
	 */
	private void construct(Mediator mediator, CommonTreeModel commonTreeModel, String instanceName, int oid, int nodeId) {
		this.mediator = mediator;
		this.commonTreeModel = commonTreeModel;
		if (oid >= 0) {
			treeModel = commonTreeModel.createModel(oid);
		} else if (nodeId >= 0) {
			treeModel = commonTreeModel.createModelByNodeId(nodeId);
		}
		// With no model, a message is shown and the method returns leaving tree and masterRoot
		// unset.
		if (treeModel == null) {
			if (instanceName == null) {
				instanceName = "OID: " + oid + "  NodeID: " + nodeId;
			}
			CyflexLib.showMessage("Can Not Create View", "Can not create a view for " + instanceName
					+ "\nIt does not exist in the database.");
			return;
		}
		tree = new JTree(treeModel);
		tree.setCellRenderer(new LocalTreeCellRenderer());
		masterRoot = (DisplayTreeNode) treeModel.getRoot();
		tree.setRootVisible(true);
		tree.setAutoscrolls(true);

		// Single selection keeps selectedNode, selectedPath and the drag source to one node.
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);

		tree.setTransferHandler(new LocalTransferHandler());
		tree.setDragEnabled(true);
		tree.setShowsRootHandles(true);
		tree.setVisibleRowCount(25);

		// Only right presses open the popup; left clicks and drags fall to the default JTree
		// handling.
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					treeRightClicked(e);
				}
			}
		});

		// Colours nodes by validity before the view is first painted.
		refreshState();
	}

	public DisplayTreeNode getMasterRoot() {
		return masterRoot;
	}

	// --------------------------------------------------
	// Menu
	// --------------------------------------------------
	void displayAttributes() {
		// Uses the node from the most recent right-click, not the current selection.
		mediator.displayAttributes(selectedNode.oid, selectedNode.getInstanceName(), selectedNode.typeId, tree);
	}

	/**
	 * Menu items have no explicit action command, so their text becomes the command that
	 * actionPerformed forwards to the popup-action handler.
	 */
	JMenuBar createLocalMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("View");
		menuBar.add(menu);

		restoreMenuItem = new JMenuItem("Restore full view");
		menu.add(restoreMenuItem);
		restoreMenuItem.setEnabled(false);
		restoreMenuItem.addActionListener(this);

		JMenuItem menuItem = new JMenuItem("Expand all");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		menuItem = new JMenuItem("Contract all");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		menuItem = new JMenuItem("Close this view");
		menu.add(menuItem);
		menuItem.addActionListener(this);

		// Search is offered only when the mediator reports enhancements active.
		if (mediator.isEnhancementsActive()) {
			menuItem = new JMenuItem("Search");
			menu.add(menuItem);
			menuItem.addActionListener(this);
		}

		return menuBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		performAction(e.getActionCommand());
	}

	// --------------------------------------------------

	private void treeRightClicked(MouseEvent e) {
		// getRowForLocation returns -1 when the click misses every row, in which case nothing
		// changes.
		int selectedRow = tree.getRowForLocation(e.getX(), e.getY());
		if (selectedRow != -1) {
			javax.swing.tree.TreePath treePath = tree.getPathForRow(selectedRow);
			selectedNode = (DisplayTreeNode) treePath.getLastPathComponent();
			// The path is rebuilt from the model so it ends at selectedNode even if the clicked
			// row's path object is stale.
			selectedPath = new javax.swing.tree.TreePath(treeModel.getPathToRoot(selectedNode));
			pathSelected(e);
		}
	}

	// -----------------------------------------
	private void pathSelected(MouseEvent e) {
		// Both tasks are queued in order on the event thread, so the selection is applied before
		// the popup appears.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.setSelectionPath(selectedPath);
			}
		});

		SwingUtilities.invokeLater(new Popup(e));
	}

	private class Popup implements Runnable {
		private MouseEvent e;

		Popup(MouseEvent e) {
			this.e = e;
		}

		public void run() {
			// The popup's entries depend on the clicked node; a chosen entry goes through the same
			// performAction route as menu commands.
			String[] actions = mediator.getPopupActions().getActions(selectedNode);
			GenericPopupListener popup = new GenericPopupListener(actions) {
				public void actionSelected(String actionCommand) {
					performAction(actionCommand);
				}
			};
			popup.display((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	// ---------------------------------------------
	void editInstance() {

		// Edits reuse createInstance with the node's own type name.
		String objectType = mediator.getObjectType(selectedNode.typeId).getTypeName();
		createInstance(objectType, EDIT);
	}

	private void performAction(String actionCommand) {
		// This ObjectTree is handed along with the node and the command string to the mediator's
		// popup actions.
		mediator.getPopupActions().implementAction(selectedNode, actionCommand, this);
	}

	void searchAction() {
		String search = JOptionPane.showInputDialog(CyflexLib.getFrame(), "Enter search string", "");
		// Cancel returns null and blank input is ignored.
		if (search == null || search.trim().isEmpty()) {
			return;
		}
		// The root itself is never tested, only its descendants; upper-casing both sides makes the
		// match case-insensitive.
		DisplayTreeNode treeRoot = (DisplayTreeNode) treeModel.getRoot();
		search = search.toUpperCase();
		if (searchChildren(treeRoot, search, 0) == 0) {
			CyflexLib.showMessage("Nothing Location", "Nothing was located which matches your search criteria.");
		}
	}

	/**
	 * found is 0 for no match, 1 for one match and 2 to stop. The first match is selected and
	 * scrolled to. A second match shows a message and returns 2, and the check after each
	 * recursive call then ends the whole depth-first recursion.
	 */
	private int searchChildren(DisplayTreeNode node, String search, int found) {
		Enumeration e = node.children();
		TreePath path;
		while (e.hasMoreElements()) {
			DisplayTreeNode n = (DisplayTreeNode) e.nextElement();
			if (n.toString().toUpperCase().contains(search)) {
				if (found == 1) {
					CyflexLib.showMessage("Multiple Instances", "More than one item was located.\nOnly first displayed.");
					return 2;
				}
				found = 1;
				path = new TreePath(n.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
			}
			found = searchChildren(n, search, found);
			if (found > 1) {
				return found;
			}
		}
		return found;
	}

	/**
	 * Rebuilds a fresh model from masterRoot's oid, replacing the narrowed one, and swaps it into
	 * the JTree.
	 */
	void restoreAsTop() {
		DefaultTreeModel oldModel = treeModel;
		treeModel = commonTreeModel.replaceModel(masterRoot.oid, oldModel);
		masterRoot = (DisplayTreeNode) treeModel.getRoot();
		tree.setModel(treeModel);
		tree.setCellRenderer(new LocalTreeCellRenderer());
		refreshState();
		restoreMenuItem.setEnabled(false);
	}

	void displayAsTop(DisplayTreeNode newRoot) {
		// Narrows the view by re-rooting the existing model at newRoot; masterRoot keeps the full
		// root for restoreAsTop.
		treeModel.setRoot(newRoot);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);

		refreshState();
		restoreMenuItem.setEnabled(true);
	}

	void deleteInstance() {
		// Confirm the action
		int answer = CyflexLib.confirmMessage("Confirm Deletion", "Do you really wish to delete this item?");
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}

		// Make sure items under this will also be deleted
		int count = selectedNode.getChildCount();
		if (count > 0) {
			answer = CyflexLib.confirmMessage("Children Present", "There are " + count
					+ " item(s) under this.\nThey will be deleted also.\n\nProceed?");
			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
		}

		// Do not delete if the node is also a root of another displayed
		// tree
		if (commonTreeModel.isARoot(selectedNode.nodeId)) {
			CyflexLib.showMessage("Can Not Delete a Root",
					"This node is the root of a displayed tree.\nYou may not delete it.  Please close the\ndisplay first and then delete again.");
			return;
		}

		deleteNode = selectedNode; // In field so can pass to thread
		// A pre-delete hook can veto the deletion before any thread starts.
		if (!mediator.getPrePostOperations().preDelete(deleteNode)) {
			return;
		}

		// The deletion runs off the event thread; the waiting flag is raised before the model call
		// so drags are blocked meanwhile.
		Thread t = new Thread() {
			@Override
			public void run() {
				coordinateUpdates.setWaiting(true);
				commonTreeModel.deleteInstance(deleteNode);
				getCoordinateUpdates().waitForIt();
			}
		};

		// The wait cursor is queued on the event thread because this method may run before the
		// worker thread reaches it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CyflexLib.setWaitCursor();
			}
		});

		t.start();
	}

	// Add or edit a node
	// ......................................................
	// Edit has no rules because nothing is added or changed as to who else
	// is there
	// ......................................................
	// For add operation - validate that it is allowed to add object here.
	// Check will be made as to what object may be placed under the
	// compound
	// object and if the node below this one has been defined to prevent
	// addition.
	public void createInstance(String objectTypeName, int mode) {
		ObjectType objectType = mediator.getObjectType(objectTypeName);

		// Additions are checked against the allowed parent-child rules; edits skip this because
		// the node's place in the tree does not change.
		if (mode != EDIT) {
			String result = mediator.checkAdditionValid(objectType, selectedNode);
			if (result != null) {
				CyflexLib.showMessage("Invalid Operation", "This operation is not permitted\n" + result);
				return;
			}
		}
		if (mode == EDIT) {
			if (!mediator.getPrePostOperations().preEdit(selectedNode)) {
				return;
			}
		} else {
			if (!mediator.getPrePostOperations().preCreate(selectedNode, objectType)) {
				return;
			}
		}

		List<InstanceAttributeValue> attributeValues;
		String description;
		if (mode == EDIT) {
			// For an edit, existing attribute values and the node's name prefill the entry form,
			// and oldOid records which instance is being replaced.
			attributeValues = TTLib.getAttributeValuesForInstance(selectedNode.oid);

			description = selectedNode.getInstanceName();
			oldOid = selectedNode.oid;
		} else {
			description = "";
			attributeValues = null;
			oldOid = -999;
		}

		// The entry object is read after dispose; only when it reports saved data does the
		// operation go on.
		AttributeValueEntry attributeValueEntry = new AttributeValueEntry(objectTypeName, description, attributeValues,
				mediator, selectedNode, mode, tree);
		attributeValueEntry.dispose();
		if (!attributeValueEntry.isDataSaved()) {
			return;
		}
		attributeValues = attributeValueEntry.getValues();

		child = attributeValueEntry.getInstance();
		// The creation time is taken from the clock when the user saves, for both creates and
		// edits.
		creationDate = new java.sql.Timestamp(new Date().getTime());
		child.setCreationDate(creationDate);

		// The thread is built before the create fields are filled but started after, so run sees
		// the assigned values.
		Thread t = new Thread() {
			@Override
			public void run() {
				coordinateUpdates.setWaiting(true);

				commonTreeModel.createInstance(creationDate, child, createNode, createAttributeValues, createMode,
						oldOid);

				getCoordinateUpdates().waitForIt();
			}
		};

		createNode = selectedNode;
		createAttributeValues = attributeValues;
		createMode = mode;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CyflexLib.setWaitCursor();
			}
		});
		t.start();
	}

	/**
	 * A create expands the parent node to show the new child; an edit waits 200 ms and then
	 * colours the node by whether its name is valid.
	 */
	private void finishCreateInstance() {
		if (createMode != EDIT) {
			expandPath(createNode);
		} else {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!createNode.isInstanceNameValid()) {
				createNode.setNodeState(TTLib.NodeState.INVALID);
			} else {
				createNode.setNodeState(TTLib.NodeState.VALID);
			}
		}
		tree.revalidate();

		mediator.refreshState();
		CyflexLib.setStandardCursor();
	}

	public void expandAll(boolean expand) {
		// Starts from the JTree's current root, so after displayAsTop only the narrowed subtree is
		// expanded or collapsed.
		DisplayTreeNode root = (DisplayTreeNode) tree.getModel().getRoot();
		CyflexLib.expandAll(tree, new javax.swing.tree.TreePath(root), expand);
	}

	// Move node from where dropped to new location
	// ....................................................................
	// Identify whether the move may occur and handle it.
	// ....................................................................

	// -------------------------------------------
	// MOVE NODE
	// -------------------------------------------
	private void moveNode(DisplayTreeNode localDropTarget) {
		// The pre-move hook receives the drag source from the shared model and can veto the move.
		dropTarget = localDropTarget;

		if (!mediator.getPrePostOperations().preMove(commonTreeModel.dragSource, dropTarget)) {
			return;
		}

		// CommonTreeModel.moveNode takes no arguments; the drag fields set during the drag are the
		// drag data the shown code gives it.
		SwingWorker<String, Object> worker = new SwingWorker<String, Object>() {
			@Override
			public String doInBackground() {
				coordinateUpdates.setWaiting(true);
				commonTreeModel.moveNode();
				coordinateUpdates.waitForIt();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				return "Done";
			}

			// done runs on the event thread after doInBackground returns, so the tree expansion
			// and cursor reset happen there.
			protected void done() {
				expandPath(dropTarget);
				mediator.refreshState();
				CyflexLib.setStandardCursor();
			}
		};
			SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						CyflexLib.setWaitCursor();
					}
			});
		worker.execute();
	}

	/**
	 * Sleeps 200 ms on the calling thread before asking the shared model to expand the path to
	 * node.
	 */
	private void expandPath(DisplayTreeNode node) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		commonTreeModel.expandPath(new javax.swing.tree.TreePath(node.getPath()));
	}

	private void copyNode(DisplayTreeNode dropTarget) {
		if (!mediator.getPrePostOperations().preCopy(commonTreeModel.dragSource, dropTarget)) {
			return;
		}
		// Same pattern as the move, with a 500 ms pause after waitForIt; the thread does not
		// expand or reset the cursor itself.
		Thread t = new Thread() {
			@Override
			public void run() {
				coordinateUpdates.setWaiting(true);
				commonTreeModel.copyNode();
				coordinateUpdates.waitForIt();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		};

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CyflexLib.setWaitCursor();
			}
		});
		t.start();
	}

	// ----------------------------------------------------
	// Scan for invalid children
	// ----------------------------------------------------

	// ----------------------------------------------------
	// REFRESH STATE
	// ----------------------------------------------------
	void refreshState() {
		// Children are scanned first so every descendant's state is updated before the root's
		// state is decided.
		boolean ok = isChildrenOk(masterRoot);
		// An INVALID root keeps that state; otherwise it becomes VALID or CHILD_INVALID from the
		// scan.
		if (masterRoot.getNodeState() != TTLib.NodeState.INVALID) {
			masterRoot.setNodeState(ok ? TTLib.NodeState.VALID : TTLib.NodeState.CHILD_INVALID);
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tree.setCellRenderer(new LocalTreeCellRenderer());
				tree.revalidate();
				tree.repaint();
			}
		});
	}

	// ..................................................
	// Scan children and set any compound nodes to the correct state
	// ..................................................
	private boolean isChildrenOk(DisplayTreeNode parentNode) {
		// Post-order scan: returns false if any descendant is INVALID. For root → A → B where B is
		// INVALID, A becomes CHILD_INVALID, root gets false, and B keeps INVALID.
		boolean ok = true;
		if (parentNode.getChildCount() >= 0) {
			Enumeration e = parentNode.children();
			while (e.hasMoreElements()) {
				DisplayTreeNode node = (DisplayTreeNode) e.nextElement();
				if (node.getNodeState() == TTLib.NodeState.INVALID) {
					ok = false; // an invalid child
				}
				boolean childOk = isChildrenOk(node);
				if (!childOk) {
					ok = false;
				}
				// A node's own INVALID state is never overwritten by the child scan.
				if (node.getNodeState() != TTLib.NodeState.INVALID) {
					node.setNodeState(childOk ? TTLib.NodeState.VALID : TTLib.NodeState.CHILD_INVALID);
				}
			}
		}
		return ok;
	}

	// ----------------------------------------------------
	// Scroll to a given tree view entry
	// ----------------------------------------------------
	void scrollOidToVisible(int oid) {
		// Breadth-first walk over the whole current model; each matching node is selected in turn,
		// so with repeated oids the last match in breadth-first order stays selected and scrolled
		// to.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		Enumeration e = root.breadthFirstEnumeration();
		DisplayTreeNode displayTreeNode;
		TreePath path;
		while (e.hasMoreElements()) {
			displayTreeNode = (DisplayTreeNode) e.nextElement();
			if (displayTreeNode.oid == oid) {
				path = new TreePath(displayTreeNode.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
			}
		}
	}

	// ..................................................
	// Transferable handler - called automatically to handle a drag and drop
	// ..................................................
	public class LocalTransferHandler extends TransferHandler {
		private boolean mayCopy;
		private boolean mayMove;

		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {
			DataFlavor[] dataFlavors = support.getDataFlavors();
			for (DataFlavor df : dataFlavors) {
				if (!df.equals(DisplayTreeNode.displayTreeNodeFlavor)) {
					continue;
				}
				// A null dragSource means createTransferable refused the drag.
				if (commonTreeModel.dragSource == null) {
					return false;
				}
				if (!(support.getComponent() instanceof JComponent)) {
					return false;
				}
				JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
				javax.swing.tree.TreePath treePath = dl.getPath();
				if (treePath == null || treePath.getLastPathComponent() == null) {
					return false;
				}
				DisplayTreeNode node = (DisplayTreeNode) treePath.getLastPathComponent();
				// Rejects dropping a node onto itself and onto a node with the same nodeId as its
				// current parent.
				if (node == commonTreeModel.dragSource) {
					return false;
				}
				if (commonTreeModel.dragSource.getParent() != null && node.nodeId == ((DisplayTreeNode) commonTreeModel.dragSource.getParent()).nodeId) {
					return false;
				}
				// Only the first matching flavour is judged; a rule violation breaks out and
				// refuses the drop.
				String results = mediator.checkAdditionValid(commonTreeModel.dragType, node);
				if (results == null) {
					return true; // the dragged type may be added here
				} else {
					break;
				}
			}
			return false;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			// No drag may start while a background update from any view is waiting.
			if (coordinateUpdates.isWaiting()) {
				commonTreeModel.dragSource = null;
				CyflexLib.beep();
				return null;
			}

			commonTreeModel.dragSource = findNode(c);
			commonTreeModel.dragParent = findParent(c);
			// A null parent means no selection or the selected node is the view's root, which
			// cannot be dragged.
			if (commonTreeModel.dragParent == null) {
				commonTreeModel.dragSource = null;
				CyflexLib.beep();
				return null; // root element
			}
			// This object is a root of an open tree
			if (commonTreeModel.isARoot(commonTreeModel.dragSource.nodeId)) {
				commonTreeModel.dragSource = null;
				CyflexLib.beep();
				return null; // This node is a tree root - can not drag
			}

			ObjectType ot = mediator.getObjectType(commonTreeModel.dragSource.typeId);
			// The parent-child link decides whether moving is allowed; the object type alone
			// decides copying.
			ObjectChild oc = mediator.getTypeChild(commonTreeModel.dragParent.typeId, commonTreeModel.dragSource.typeId);
			if (oc == null) {
				CyflexLib.showMessage("Invalid State", "The object being dragged does not have a\nrecognized valid parent. There is a bad\nparent-child  relationship.");
				CyflexLib.beep();
				return null;
			}
			mayMove = mediator.getPermissionPolicy().mayMoveObject(oc);
			mayCopy = mediator.getPermissionPolicy().mayCopyObject(ot);
			if (!mayMove && !mayCopy) {
				commonTreeModel.dragSource = null;
				CyflexLib.beep();
				return null; // neither move nor copy is permitted
			}

			// Drag type fields are filled last, only once every check has passed, and are read by
			// canImport and importData.
			commonTreeModel.dragTypeId = commonTreeModel.dragSource.typeId;
			commonTreeModel.dragType = mediator.getObjectType(commonTreeModel.dragTypeId);
			return commonTreeModel.dragSource;
		}

		private DisplayTreeNode findParent(JComponent c) {
			javax.swing.tree.TreePath path = findPath(c);
			if (path == null) {
				return null;
			}
			// A path with no parent path is the root row.
			if (path.getParentPath() == null) {
				CyflexLib.beep();
				return null;
			}
			DisplayTreeNode displayNode = (DisplayTreeNode) path.getParentPath().getLastPathComponent();
			return displayNode;
		}

		private DisplayTreeNode findNode(JComponent c) {
			javax.swing.tree.TreePath path = findPath(c);
			if (path == null) {
				return null;
			}
			DisplayTreeNode node = (DisplayTreeNode) path.getLastPathComponent();
			return node;
		}

		private javax.swing.tree.TreePath findPath(JComponent c) {
			JTree tree;
			// The source and target node come from the JTree's current selection, not the mouse
			// position.
			if (!(c instanceof JTree)) {
				return null;
			}
			tree = (JTree) c;
			javax.swing.tree.TreePath treePath = tree.getSelectionPath();
			return treePath;
		}

		@Override
		protected void exportDone(JComponent c, Transferable data, int action) {
			// Copy or move called when the drag has been accepted and
			// completed
			if (action == NONE) {
				commonTreeModel.dragSource = null;
				commonTreeModel.dragParent = null;
				commonTreeModel.dragTypeId = -1;
				commonTreeModel.dragType = null;
				return;
			}

			int answer;
			// Asks only when both actions are permitted; otherwise the single permitted action is
			// taken without a dialog.
			if (mayMove && mayCopy) {
				answer = JOptionPane.showOptionDialog(c, "Select move or copy for this operation", "Select operation",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, moveCopyCancel, "Move");
				// Index 2 is Cancel in moveCopyCancel.
				if (answer == 2) {
					return;
				}
			} else if (mayMove) {
				answer = 0;
			} else if (mayCopy) {
				answer = 1;
			} else {
				answer = -1;
				Thread.dumpStack();
			}
			if (answer == 0) {
				moveNode(commonTreeModel.dropTarget);
			} else if (answer == 1) {
				copyNode(commonTreeModel.dropTarget);
			} else {
				System.out.println(answer); // It should not get here
				Thread.dumpStack();
			}
		}

		@Override
		public int getSourceActions(JComponent c) {
			// Inside this subclass MOVE resolves to the inherited TransferHandler.MOVE, not the
			// outer ObjectTree.MOVE constant.
			return MOVE; // it may also be COPY to allow even if moving is
							// not allowed
		}

		@Override
		public boolean importData(JComponent c, Transferable t) {
			// Data has been dropped into this location
			DisplayTreeNode node = findNode(c);
			if (node == null) {
				CyflexLib.beep();
				Thread.dumpStack();
				return false; // should not happen
			}

			if (node.nodeId == commonTreeModel.dragSource.nodeId) {
				CyflexLib.beep();
				return false; // Dropped onto itself
			}
			if (node.nodeId == commonTreeModel.dragParent.nodeId) {
				CyflexLib.beep();
				return false; // Into the same object as already in
			}

			// If the addition is not valid here then do not allow import
			ObjectType objectType = mediator.getObjectType(commonTreeModel.dragTypeId);
			String result = mediator.checkAdditionValid(objectType, node);
			if (result == null) {
				// The accepted node is stored on the shared model for exportDone to pass to
				// moveNode or copyNode.
				commonTreeModel.dropTarget = node;
				return true;
			} else {
				CyflexLib.beep();
				return false;
			}
		}
	}

	// -------------------------------------------------------------
	private class LocalTreeCellRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			DisplayTreeNode thisNode = (DisplayTreeNode) value;
			Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			// The label colour comes from the node's validity state set by refreshState.
			c.setForeground(thisNode.getNodeState().getForegroundColor());
			return c;
		}
	}

	/**
	 * Gives worker threads and other classes the one shared coordination object.
	 */
	public static CoordinateUpdates getCoordinateUpdates() {
		return coordinateUpdates;
	}

	public DisplayTreeNode getSelectedNode() {
		return selectedNode;
	}

	public JTree getTree() {
		return tree;
	}

	public javax.swing.tree.TreePath getSelectedPath() {
		return selectedPath;
	}
}
