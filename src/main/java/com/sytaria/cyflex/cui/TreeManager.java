package com.sytaria.cyflex.cui;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One of the two trees of the main window (Cyflex Config, Operations), built from a tree file:
 * an ActionGroup whose group and launchItem elements become tree nodes (run by GenericItemAction),
 * plus these elements that add managed nodes after them:
 * <ul>
 * <li>&lt;spec_files&gt;file&lt;/spec_files&gt;: the SpecFileManager, types from master_specs.xml,
 * lists kept in the file;</li>
 * <li>&lt;gp_tests&gt;file&lt;/gp_tests&gt;: the recent gp_test list, empty list from
 * specfilegui/xmlfiles/cui/emptygp_tests.xml;</li>
 * <li>&lt;recent_files action="PlotAction" transform="cui/x.xsl" elementName="x" nodeName="Label"
 * size="10" empty="x_empty.xml"&gt;file&lt;/recent_files&gt;: a recent-file list whose items run the
 * named action class of this package (an OperatorInterfaceAction list becomes the mediator's
 * operator interface manager);</li>
 * <li>&lt;simple_manager numberOfElements=".." elementName=".." nodeName=".." specFileType=".."&gt;file
 * &lt;launchItem .../&gt;&lt;/simple_manager&gt;: a SimpleManager;</li>
 * <li>&lt;cvsci/&gt;: the CVSCIManager;</li>
 * <li>&lt;logical_menu label=".."&gt;file&lt;/logical_menu&gt;: a menu above the tree that sets logical
 * variables (LogicalMenuManager).</li>
 * </ul>
 * Double clicks go to the node's action item, right clicks to its rightClickAction.
 */
public class TreeManager extends MainComponent {
	DefaultTreeModel treeModel;
	DefaultMutableTreeNode root;
	JTree tree;
	JMenuBar menuBar;

	public TreeManager(Mediator mediator, String node, TreeItemRenderer renderer, String title) {
		super(mediator, node, title);
		root = new DefaultMutableTreeNode(title, true);
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setCellRenderer(renderer);
		tree.setToggleClickCount(0);
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) rightClick(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) rightClick(e);
			}

			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) doubleClick(e);
			}
		});
		panel = new JPanel(new BorderLayout());
		menuBar = new JMenuBar();
		menuBar.setVisible(false);
		panel.add(menuBar, BorderLayout.NORTH);
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public JTree getTree() {
		return tree;
	}

	/** Builds the tree from the tree file (found through the mediator). */
	public boolean setupTree(String file) {
		file = file == null ? "" : file.trim();
		super.readFile(file);
		root.removeAllChildren();
		menuBar.removeAll();
		menuBar.setVisible(false);
		String path = mediator.findFileName(file);
		Document document = CUILib.getXMLHelper().getDocument(path, null);
		if (document == null) {
			System.out.println("Unable to read tree file " + path + "\n" + CUILib.getXMLHelper().getErrors());
			treeModel.nodeStructureChanged(root);
			return false;
		}
		Element top = document.getDocumentElement();
		CUILib.addNodes(root, treeModel, top, new GenericItemAction(null, mediator));
		NodeList children = CyflexLib.pathToNodeList("*", top);
		for (int i = 0; i < children.getLength(); i++) addManager((Element) children.item(i));
		treeModel.nodeStructureChanged(root);
		for (int row = 0; row < tree.getRowCount() && row < 1; row++) tree.expandRow(row);
		return true;
	}

	private void addManager(Element element) {
		String tag = element.getTagName();
		String text = element.getTextContent().trim();
		if (tag.equals("spec_files")) {
			SpecFileManager manager = new SpecFileManager(mediator, treeModel, root);
			mediator.setSpecFileManager(manager);
			// The lists are kept in the configuration; the first time the types come from master_specs.xml.
			String master = manager.findConfigFile();
			if (master != null && manager.managers != null) {
				manager.setFilename(mediator.findFileName(text.equals("") ? "$here/spec_files.xml" : text));
				manager.setEmptyFilename(master);
				manager.refreshDisplay();
			}
		}
		else if (tag.equals("gp_tests")) {
			Manager manager = new Manager(mediator, treeModel, root, 10, "cui/gp_tests.xsl", "gp_tests", "gp_tests",
					new SpecFileAction(null, mediator));
			manager.setSpecFileType("gp_test");
			setFiles(manager, text.equals("") ? "$here/gp_tests.xml" : text, "emptygp_tests.xml");
			mediator.setgp_testsManager(manager);
		}
		else if (tag.equals("recent_files")) {
			ActionItemAdapter action = createAction(element.getAttribute("action"));
			if (action == null) return;
			Manager manager = new Manager(mediator, treeModel, root, CyflexLib.getInt(element, "size", 10),
					element.getAttribute("transform"), element.getAttribute("elementName"),
					element.getAttribute("nodeName"), action);
			manager.setSpecFileType(element.getAttribute("specFileType"));
			setFiles(manager, text, element.getAttribute("empty"));
			if (action instanceof OperatorInterfaceAction) mediator.setOperatorInterfaceManager(manager);
		}
		else if (tag.equals("simple_manager")) {
			SimpleManager manager = new SimpleManager(mediator, treeModel, root, element);
			manager.refreshDisplay();
		}
		else if (tag.equals("cvsci")) {
			new CVSCIManager(mediator, treeModel, root);
		}
		else if (tag.equals("logical_menu")) {
			LogicalMenuManager manager = new LogicalMenuManager(mediator);
			manager.setFilename(mediator.findFileName(text));
			manager.refreshDisplay();
			JMenu menu = new JMenu(CyflexLib.getString(element, "label", "Logicals"));
			for (javax.swing.JCheckBoxMenuItem item : manager.menuItems) menu.add(item);
			menu.addMenuListener(manager);
			menuBar.add(menu);
			menuBar.setVisible(true);
		}
	}

	/** The list is kept in the configuration folder; the empty list comes with the CUI files. */
	private void setFiles(Manager manager, String file, String emptyFile) {
		manager.setFilename(mediator.findFileName(file));
		if (emptyFile != null && !emptyFile.equals(""))
			manager.setEmptyFilename(CyflexLib.getProperty("com.sytaria.cyflex.specfiles.xmlBase") + "cui/" + emptyFile);
		manager.refreshDisplay();
	}

	/** An action class of this package with an (Element, Mediator) constructor, as the prototype of the list items. */
	private ActionItemAdapter createAction(String name) {
		try {
			Class<?> c = Class.forName(name.contains(".") ? name : "com.sytaria.cyflex.cui." + name);
			Constructor<?> constructor = c.getConstructor(Element.class, Mediator.class);
			return (ActionItemAdapter) constructor.newInstance(null, mediator);
		} catch (Exception e) {
			System.out.println("Unable to create tree action " + name + ": " + e);
			return null;
		}
	}

	private ActionItemAdapter adapterAt(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) return null;
		tree.setSelectionPath(path);
		Object object = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return object instanceof ActionItemAdapter ? (ActionItemAdapter) object : null;
	}

	void doubleClick(MouseEvent e) {
		ActionItemAdapter adapter = adapterAt(e);
		if (adapter != null) adapter.doubleClickAction();
	}

	void rightClick(MouseEvent e) {
		ActionItemAdapter adapter = adapterAt(e);
		if (adapter != null) adapter.rightClickAction(e);
	}

	@Override
	public void setVisible(boolean visible) {
		if (mediator.getCUI() != null) mediator.getCUI().adjustSplitPane(this, visible);
		super.setVisible(visible);
	}
}
