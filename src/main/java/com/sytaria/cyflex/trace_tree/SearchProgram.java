/*
 * Entry point for a standalone search window. The constructor reads properties, joins a layer
 * named after the configured application, and builds the mediator through the factory. It then
 * parses the optional search_start and title arguments and resolves the node that all searches
 * start from. Finally it puts a SearchPanel into an exit-on-close frame, and it defers the divider
 * and sizing work until the frame is showing.
 */
package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jcmdline.CmdLineHandler;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;
import jcmdline.StringParam;

/**
 * Main controller for the Searching program.
 */
public class SearchProgram {

	private final static String HELP_TEXT = "Search a trace tree application.";

	private JComponent searchPanelComponent;

	private Mediator mediator;

	private SearchPanel searchPanel;

	public SearchProgram(String[] args) {
		TTLib.readProperties();
		// The layer name is built from the trace_tree.application property, so readProperties must
		// come first.
		CyflexLib.joinLayer("tt_search_" + TTLib.getProperty("trace_tree.application"));
		Factory factory = TTLib.createFactory();
		mediator = factory.createMediator();
		// The factory both creates the mediator and is handed back to it for later use.
		mediator.setFactory(factory);
		StringParam startNode = new StringParam("search_start", "Instance name for starting all searching.", false);
		StringParam title = new StringParam("title", "Title for program.", false);
		CmdLineHandler clh = new HelpCmdLineHandler("Search a trace tree application.", "Searching program", HELP_TEXT, new Parameter[] { startNode, title }, null);
		clh.parse(args);
		Node rootNode = TTLib.locateRootNode();
		int nodeId;
		// The literal "_root" selects the tree root. Any other value is looked up as an instance
		// name under the root and mapped to that instance's node.
		if (startNode.getValue().equals("_root")) {
			nodeId = rootNode.getNodeId();
		} else {
			int baseSearchOid = TTLib.findInstanceOidByName(startNode.getValue(), rootNode.getNodeId());
			Node baseNode = TTLib.findNodeFromOid(baseSearchOid, rootNode.getNodeId());
			nodeId = baseNode.getNodeId();
		}
		// This node is the base for searching and for the path-to-root lookups in the results
		// table.
		mediator.setBaseSearchNode(nodeId);
		JFrame frame = new JFrame(title.getValue());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mediator.setWindow(new CyflexWindow(frame));
		CyflexLib.setFrame(frame);
		Search search = new Search(mediator);
		searchPanel = new SearchPanel(mediator, search);
		searchPanelComponent = searchPanel.getComponent();
		frame.add(searchPanelComponent);
		// Called after the panel is added and before pack, so the viewer setup applies before the
		// frame is sized.
		mediator.setupForViewer();
		frame.pack();
		frame.setLocation(100, 100);
		frame.setVisible(true);
		// Deferred to the event queue so the divider location and sizes are applied after the
		// frame is packed and visible.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				finishSetup();
			}
		});
	}

	private void finishSetup() {
		searchPanel.finishSetup();
		mediator.setSearchFrameSize();
		Dimension size = searchPanelComponent.getSize();
		// Keeps the panel's current width as its maximum but lets it grow to the full screen
		// height.
		size.height = CyflexLib.getScreenDimension().height;
		searchPanelComponent.setMaximumSize(size);
	}

	public static void main(String[] args) {
		CyflexLib.initialize();
		new SearchProgram(args);
	}

}
