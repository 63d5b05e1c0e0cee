package com.sytaria.cyflex.trace_tree;

import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import jakarta.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;

/**
 * A history viewer is a tree viewer that can display both the current 
 * tree and old tree data from the Node table.
 * <p>An Edit menu is added whose only item displays the previous tree.
 */
class HistoryViewer {
    private JFrame frame;
    private Mediator mediator;
    
    private static final String HELP_TEXT =
        "This program displays active and historical trees.";
    
    private TypeTreeStructure typeTreeStructure;

    HistoryViewer() {
        CyflexLib.createFrame("Trace Tree User Editor");
        frame = CyflexLib.getFrame();
        TTLib.readProperties();
        CyflexLib.joinLayer("tt_history_" + TTLib.getProperty("trace_tree.application"));
        Factory factory = TTLib.createFactory();
        mediator = factory.createMediator();
        mediator.setFactory(factory);
        mediator.setupForViewer();
        mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
        JMenuBar menuBar = (new ViewerMenuBar(mediator)).getMenuBar();
        updateMenuBar(menuBar);
        frame.setJMenuBar(menuBar);
        typeTreeStructure = new TypeTreeStructure();
        JComponent c = mediator.getMainDisplay(null);
        c.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.red, 5), "FOR TESTING ONLY - DO NOT EDIT"));
        frame.add(c);
        frame.pack();
        frame.setLocation(200, 100);
        frame.pack();
        frame.setVisible(true); 
    }
    
    /**
     * The root node of each tree has an ID.
     * The Node table is used to provide older trees.
     * This method finds the previous root nodeId.
     * It then displays a tree based on that root nodeId.
     * If there is no previous tree nothing is displayed.
     */
    private void displayPreviousTree() {
        {
            int nodeId;
            
            nodeId = findPreviousTree();
            if (nodeId <= 0)
                return;
            mediator.displayNewTreeByNode(nodeId);
        }
    }
    
    /**
     * The root node has an ID number. 
     * A search of the Node table is done to find the next lowest 
     * root node ID number below the lowest root node ID number of the 
     * displayed trees.
     * If the operation succeeds, then the root node ID number of the previous tree
     * is returned. If the operation fails, a message is shown and -1 is returned.
     */
    private int findPreviousTree() {
        int minNodeId;
        StringBuilder sb;
        Query query;
        List<Node> allNodes;
        
        minNodeId = Integer.MAX_VALUE;
        for (ObjectTree ot: mediator.getObjectTrees()) 
            minNodeId = Math.min(ot.getMasterRoot().nodeId, minNodeId);
        
        sb = new StringBuilder(100);
        sb.append("SELECT v ").
           append("FROM Node v ").
           append("WHERE v.nodeId = (").
              append("SELECT MAX(w.nodeId) FROM Node w ").
              append("WHERE w.nodeId < ").append(minNodeId).
              append(" AND w.rootNode = 'S')");
        query = TTLib.em.createQuery(sb.toString());
        allNodes = query.getResultList();
        TTLib.em.clear();
        if (allNodes.size() < 1) {
            CyflexLib.showMessage("No Previous Tree", "There is no previous tree to display.");
            return -1;
        }
        return allNodes.get(0).getNodeId();
     }
    
    /**
     * The edit menu is added to the menu bar. 
     * It has one function -- Display previous tree.
     *
     *  @param menuBar The menuBar to modify.
     */
    private void updateMenuBar(JMenuBar menuBar) {
        JMenu menu;
        JMenuItem item;
        
        menu = new JMenu("Edit");
        menuBar.add(menu, 1);
        item = new JMenuItem("Display previous tree");
        menu.add(item);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                displayPreviousTree();
            }
        });
    }
    
    /** 
     *  Main entry point of application.
     *
     *  @param args The command line parameters.
     */
    public static void main(String[] args) {
        
        CyflexLib.initialize();
        BooleanParam testParam = new BooleanParam("test",
            "Run application as super-admin.", true);
        FileParam configParam = new FileParam("config",
                "Initial setup configuration file.",
            65530);

        CmdLineHandler clh = new HelpCmdLineHandler(HELP_TEXT, "tree_editor",
            "edit tree information", new Parameter[] {testParam, configParam}, null);


        clh.parse(args);

        TTLib.testMode = testParam.isTrue();
        new HistoryViewer();
    }
}
