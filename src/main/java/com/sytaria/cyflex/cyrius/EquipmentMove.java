/*
 * Moves an asset node to a new parent in the tracking tree, either in batch mode from command-line
 * arguments or interactively through dialogs. main creates the frame, and the constructor parses
 * the arguments and config file and builds the Mediator. process then resolves the root and base
 * view, and either validates everything and moves at once (batch) or prompts for a source, checks
 * any given target, and performs the move or shows a mini viewer. validateSource and
 * validateTarget store the resolved nodes in sourceAsset and targetAsset, which
 * validateSourceAndTarget and performMove read, so they must run first. Messages go to the user
 * writer and, when configured, to a system log writer; fatal errors and dialog buttons end the
 * process with System.exit.
 */
package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.applications.caldatecheck.CalDateCheckMediator;
import com.sytaria.cyflex.specfiles.ListItem;
import com.sytaria.cyflex.trace_tree.DataTreeNode;
import com.sytaria.cyflex.trace_tree.DisplayTreeNode;
import com.sytaria.cyflex.trace_tree.Mediator;
import com.sytaria.cyflex.trace_tree.Node;
import com.sytaria.cyflex.trace_tree.ObjectTree;
import com.sytaria.cyflex.trace_tree.ObjectType;
import com.sytaria.cyflex.trace_tree.TTLib;
import com.sytaria.cyflex.utilities.CyflexLib;
import com.sytaria.cyflex.utilities.CyflexWindow;

import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jcmdline.BooleanParam;
import jcmdline.CmdLineHandler;
import jcmdline.FileParam;
import jcmdline.HelpCmdLineHandler;
import jcmdline.Parameter;
import jcmdline.StringParam;

class EquipmentMove {
    private static final String HELP_TEXT = "Utility to move equipment within the tracking database.";

    // Part of the state of the program.  If assigned, then these are the source and target of a move.
    private DataTreeNode sourceAsset = null;
    /**
     * Filled in as a side effect of validateTarget, just as sourceAsset is filled in by
     * validateSource; performMove exits with code 2 if either is still null.
     */
    private DataTreeNode targetAsset = null;

    // These are only used with command line arguments so if false then we are running "interactively".
    private boolean batch = false;

    // Mediator for this program.
    private Mediator mediator;

    /**
     * userOutput is always created by processArguments; systemOutput exists only when the config
     * sets equipment_move.output_path.
     */
    private PrintWriter userOutput, systemOutput;

    private String systemOutputString = null;
    private String userOutputString = null;
    /**
     * Printed by process only when non-null; in batch mode processArguments has already required
     * it.
     */
    private String requestor = null;    

    // This is the asset name
    private String sourceItem = null;
    private String targetItem = null;
    private String viewItem = null;

    private Node rootNode;

   /**
    * Holds whichever modal dialog is showing, the mini viewer or the completion view.
    */
   private JDialog dialog;

    /**
     * processArguments runs first so that the output writers exist before any printMessage call.
     */
    EquipmentMove(String[] args) {
        processArguments(args);
        CyflexLib.getProperty("trash");
        TTLib.readProperties();
        mediator = new Mediator();  // Mediator used by this program
        mediator.setupForViewer();
        mediator.setFactory(TTLib.createFactory());

        // CyflexLib.getFrame relies on the frame that main creates before constructing this
        // object.
        mediator.setWindow(new CyflexWindow(CyflexLib.getFrame()));
    } // constructor


    private void process() {
        if (requestor != null) {
            printMessage("Requested by " + requestor);
        }

        setBaseAsset();
        if (batch) {
            batchProcessing();
        }
        else {
            interactiveProcessing();
        }
    } // process

    private void setBaseAsset() {
        rootNode = TTLib.findRootNode();
        // "_root" needs no lookup; any other view id is resolved under the root, and an unknown id
        // is fatal.
        if ("_root".equals(viewItem)) {
            rootNode.getNodeId().intValue();
        }
        else {
            DataTreeNode baseAsset = null;
            try {
                baseAsset = new DataTreeNode(viewItem, rootNode.getNodeId(), mediator);
            }
            catch (IllegalArgumentException e) {
                printMessage("Invalid -view value: " + viewItem);
                printFatalMessage(e.getMessage());
            }
            // Not reached with a null baseAsset, because printFatalMessage exits the process.
            baseAsset.getTreeNode().getNodeId().intValue();
        }
    } // setBaseAsset

    private void batchProcessing() {
        validateBatchArguments();
        performMove();        
    } // batchProcessing

    /**
     * getInputs leads to a modal dialog whose button ends the process, so on that path main's
     * closing message is not printed.
     */
    private void interactiveProcessing() {
        getInputs();
    } // interactiveProcessing

    private void validateTargetDisplay() {
        String result = validateTarget();
        if (result != null) {
            CyflexLib.showMessage("Invalid Target", "Invalid target of move.\n" + result + "\nPlease select a valid target.");
            targetItem = null;
        }
    } // validateTargetDisplay

    private void validateSourceDisplay() {
        String result = validateSource(sourceItem);
        if (result != null) {
            CyflexLib.showMessage("Invalid Source", "Invalid source of move.\n" + result + "\nPlease enter a valid source.");
            sourceItem = null;
        }
    } // validateSourceDisplay

    private void getInputs() {
        // Get the source first.  If sourceItem is set, then we use its value, otherwise prompt for one.
        setSourceItem();

        // Then the target.  Validate it, complain if not valid.
        setTargetItem();
    } // getInputs

    /**
     * The target is checked first on its own, then together with the source. Only when both checks
     * pass is the move performed, followed by the result view. A missing, invalid or rejected
     * target falls through to the mini viewer instead.
     */
    private void setTargetItem() {
        if (targetItem != null) {
            validateTargetDisplay();
        }
        if (targetItem != null) {
            String result = validateSourceAndTarget();
            if (result == null) {
                // NOTE The move completes here.
                performMove();
                displayTarget();
                return;
            }
            CyflexLib.showMessage("Unable to Perform Move", result);
        }
        miniViewer();
    } // setTargetItem

    // Miniviewer is used to display a representation of the affected portions of the object tree.  This allows the
    // user to recognize the source and the target in the context of their neighbors.
    private void miniViewer() {
        // The dialog is modal, so setVisible at the end blocks until Done calls closeDialog.
        dialog = new JDialog(CyflexLib.getFrame(), "Perform Move(s)", true);
        JPanel jpm = new JPanel();
        jpm.setLayout(new BoxLayout(jpm, BoxLayout.Y_AXIS));
        dialog.add(jpm);
        JPanel jp = new JPanel();
        jpm.add(jp);
        jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
        mediator.setMainDisplayPanel(jp);
        // Find the "parent" of the source so we can display its contents.
        Node n = TTLib.findParent(sourceAsset.getTreeNode().getNodeId(), rootNode.getNodeId());

        // Change the display to show this object and find the source displayed item node.
        mediator.displayNewTree(n.getOid().intValue());
        mediator.displayNewTree(viewItem == null ? "_root" : viewItem);
        JTree sourceTree = mediator.getObjectTrees().get(0).getTree();
        DefaultTreeModel treeModel = (DefaultTreeModel) sourceTree.getModel();
        DisplayTreeNode t = (DisplayTreeNode) treeModel.getRoot();
        DisplayTreeNode tx;
        // Only direct children of the displayed root are searched; the first child whose instance
        // name equals sourceItem is selected.
        for (int ix = 0; ix < t.getChildCount(); ix++) {
            tx = (DisplayTreeNode) t.getChildAt(ix);
            if (tx.getInstanceName().equals(sourceItem)) {
                sourceTree.setSelectionPath(new TreePath(tx.getPath()));
                break;
            }
        }
        JButton jb = new JButton("Done");
        jpm.add(jb);
        jb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            } // actionPerformed
        }); // ActionListener
        dialog.pack();

        // Close the splash screen if present.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            splash.close();
        }

        dialog.setVisible(true);
    } // miniViewer

    // Display the tree around the target of the completed move.
    private void displayTarget() {
        // The tree is built around targetItem and fully expanded so the moved source can be seen
        // under its new parent.
        dialog = new JDialog(CyflexLib.getFrame(), "Move Complete", true);
        JPanel jp = new JPanel();
        dialog.add(jp);
        jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
        jp.add(new JLabel(" "));
        jp.add(new JLabel("Move complete.  Please confirm."));
        jp.add(new JLabel(" "));
        ObjectTree objectTree = new ObjectTree(mediator, mediator.getCommonTreeModel(), targetItem);
        JTree tree = objectTree.getTree();
        if (tree == null) {
            CyflexLib.showMessage("Unable To Build Target Tree", "Unable to create target tree.  See error messages.");
            // Returns without showing the dialog, so the caller and then main continue normally.
            return;
        }
        objectTree.expandAll(true);
        jp.add(new JScrollPane(tree));
        JButton jb = new JButton("Ok");
        jp.add(jb);
        jb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            } // actionPerformed
        }); // ActionListener
        dialog.pack();
        dialog.setVisible(true);
    } // displayTarget

    // Close the window being displayed then quit the program.
    private void closeDialog() {
        // Exiting here with status 0 means that, on the interactive path, closeOutput and main's
        // last message are skipped.
        mediator.getWindow().dispose();
        System.exit(0);
    }

    /**
     * A source given on the command line is validated first; if it is missing or invalid, the user
     * is prompted repeatedly until a valid id is entered. Cancelling the prompt exits with status
     * 1.
     */
    private void setSourceItem() {
        ListItem listItem;

        // If exists and valid then exit.
        if (sourceItem != null) {
            validateSourceDisplay();
        }

        // Value is either blank or invalid.
        if (sourceItem == null) {
            while (true) {
                EMSourceDialog dialog = new EMSourceDialog(mediator);

                if (!dialog.isDataSaved()) {
                    System.exit(1);
                }
                listItem = dialog.getValue();
                // EMSourceDialog defines a single field, so index 0 holds the entered asset id.
                sourceItem = listItem.inputValues[0];
                validateSourceDisplay();
                if (sourceItem != null) {
                    break;
                }
            }
        }
    } // setSourceItem

    private void printMessage(String message) {
        userOutput.println(message);
        if (systemOutput != null) {
            systemOutput.println(message);
        }
    }

    private void closeOutput() {
        userOutput.close();
        if (systemOutput != null) {
            systemOutput.close();
        }
    }

    /**
     * Closes the writers before exiting with status 1 so that buffered output is flushed.
     */
    private void printFatalMessage(String message) {
        printMessage(message);
        printMessage("Equipment Move aborted");
        closeOutput();
        System.exit(1);
    } // printFatalMessage

    /**
     * Returns null when valid, otherwise a message for the user. As a side effect it sets
     * sourceAsset, which later steps depend on. Nodes whose root flag is "Y" are rejected because
     * root nodes cannot be moved.
     */
    private String validateSource(String sourceItem) {

        try {
            sourceAsset = new DataTreeNode(sourceItem, rootNode.getNodeId(), mediator);
        }
        catch (IllegalArgumentException e) {
            return "Source of move is invalid: " + sourceItem + "\n" + e.getMessage();
        }

        if (sourceAsset.getTreeNode().getRootNode().equals("Y")) {
            return "Source is a root node. It can not move.";
        }

        return null;
    } // validateSource(String)

    /**
     * Like validateSource, this returns null on success and sets targetAsset, but it applies no
     * root-node check.
     */
    private String validateTarget() {
        try {
            targetAsset = new DataTreeNode(targetItem, rootNode.getNodeId(), mediator);
        }
        catch (IllegalArgumentException e) {
            return "Target of move is invalid: " + targetItem + "\n" + e.getMessage();
        }
        return null;
    } // validateTarget

    /**
     * Requires sourceAsset and targetAsset to be set already. Checks run in order and the first
     * failure wins: identical ids, then a target that is already the source's parent (compared by
     * node id), then the mediator's own addition check, whose result is returned directly, with
     * null meaning the move is allowed.
     */
    private String validateSourceAndTarget() {
        DataTreeNode parentAsset;

        // source can't be the target and
        if (sourceItem.equals(targetItem)) {
            return "Source and target are the same. Can not move.";
        }

        // Target can't be the parent of source.
        Node n = TTLib.findParent(sourceAsset.getTreeNode().getNodeId(), rootNode.getNodeId());
        parentAsset = new DataTreeNode(n.getOid(), rootNode.getNodeId(), mediator);
        if (parentAsset.getTreeNode().getNodeId().intValue() == targetAsset.getTreeNode().getNodeId().intValue()) {
            return "Target = parent of source. No move needed.";
        }

        // Rebuild the parent of the source with its children and let the mediator check the addition.
        ObjectType objectType = mediator.getObjectType(parentAsset.getInstance().getTypeId());
        DataTreeNode dataTreeNode = new DataTreeNode(parentAsset.getInstance(), parentAsset.getTreeNode(), parentAsset.getAttributeValues(), mediator);
        DisplayTreeNode displayTreeNode = new DisplayTreeNode(dataTreeNode);
        populateChildren(displayTreeNode);

        return mediator.checkAdditionValid(objectType, displayTreeNode);
    } // validateSourceAndTarget

    /**
     * Children come from the "findChildrenNodes" query for this application and parent node id,
     * and each child's data node is taken from the common tree model.
     */
    private void populateChildren(DisplayTreeNode treeNode) {
        List<Node> childrenNodes =
                        TTLib.em.createNamedQuery("findChildrenNodes").
                            setParameter("applicationId", TTLib.getApplicationId()).
                            setParameter("parentNodeId", treeNode.nodeId).
                            getResultList();
        for (Node tn : childrenNodes) {
            DataTreeNode childDataNode = mediator.getCommonTreeModel().findDataNode(tn.getNodeId());
            DisplayTreeNode childDisplayNode = new DisplayTreeNode(childDataNode);
            treeNode.add(childDisplayNode);
        }
    } // populateChildren

    /**
     * Each failure is fatal, and the order matters: validateSourceAndTarget reads the assets set
     * by the two calls before it.
     */
    private void validateBatchArguments() {
        String result = validateSource(sourceItem);
        if (result != null) {
            printFatalMessage(result);
        }
        result = validateTarget();
        if (result != null) {
            printFatalMessage(result);
        }
        result = validateSourceAndTarget();
        if (result != null) {
            printFatalMessage(result);
        }

    } // validateBatchArguments

    private void processArguments(String[] args) {
        // In batch mode, -source, -target and -requestor are all mandatory, otherwise a usage
        // error ends the program. The view comes from -view if given, then
        // equipment_move.default_view in the config, then "_root". A config file that cannot be
        // read exits with status 1.
        FileParam configParam = new FileParam("config", "configuration properties file", 65515, false);
        BooleanParam batchParam = new BooleanParam("batch", "batch mode");
        StringParam sourceParam = new StringParam("source", "move source node");
        StringParam targetParam = new StringParam("target", "move target node");
        StringParam requestorParam = new StringParam("requestor", "person requesting this move");
        StringParam viewParam = new StringParam("view", "asset id for base view");
        StringParam outParam = new StringParam("out", "user requested output destination");

        requestor = "Unknown";
        CmdLineHandler clh = new HelpCmdLineHandler(EquipmentMove.HELP_TEXT, "equipment_move", "cyrius equipment move",
                new Parameter[] { configParam, batchParam, sourceParam, targetParam, requestorParam, viewParam, outParam },
                null);
        clh.parse(args);

        batch = batchParam.getValue();
        sourceItem = sourceParam.getValue();
        targetItem = targetParam.getValue();
        requestor = requestorParam.getValue();
        if (batch && (sourceItem == null || targetItem == null || requestor == null)) {
            // An empty config value is ignored, so the next source in the order is used.
            clh.exitUsageError("In batch mode -source, -target and -requestor are all required.");
        }

        viewItem = viewParam.getValue();
        userOutputString = outParam.getValue();

        // Determine the config file to use.  If specified on the command line, use that.  Otherwise use the one
        // in the cell directory.
        File file = configParam.getValue();
        if (file == null) {
            file = new File(mediator.getFindCyflexFile().getFile("cell"), "cyrius/eqpt_move.cfg");
        }
        Properties properties = CyflexLib.readProperties(file.getAbsolutePath());
        if (properties == null) {
            // Exit with a return code greater than zero.
            System.exit(1);
        }

        String propertyValue = properties.getProperty("equipment_move.default_view");
        if (viewItem == null && propertyValue != null && propertyValue.length() > 0) {
            viewItem = propertyValue;
        }
        propertyValue = properties.getProperty("equipment_move.output_path");
        if (propertyValue != null && propertyValue.length() > 0) {
            systemOutputString = propertyValue;
        }

        if (userOutputString == null) {
            // With no -out, user messages go to "stdout".
            userOutputString = "stdout";
        }

        userOutput = CalDateCheckMediator.createWriter(userOutputString);

        if (viewItem == null) {
            viewItem = "_root";

        }
        if (systemOutputString != null) {
            systemOutput = CalDateCheckMediator.createWriter(systemOutputString);
        }

    } // processArguments

    /**
     * Source and target are looked up again by node id in the common tree model, so the move
     * operates on that model's nodes; the move is then logged to both writers.
     */
    private void performMove() {

        if (sourceAsset == null) {
            System.out.println("Null source asset");
            System.exit(2);
        }

        if (targetAsset == null) {
            System.out.println("Null target asset");
            System.exit(2);
        }

        DataTreeNode sourceNode = mediator.getCommonTreeModel().findDataNode(sourceAsset.getTreeNode().getNodeId());
        DisplayTreeNode sourceDisplayNode = new DisplayTreeNode(sourceNode);

        DataTreeNode targetNode = mediator.getCommonTreeModel().findDataNode(targetAsset.getTreeNode().getNodeId());
        DisplayTreeNode targetDisplayNode = new DisplayTreeNode(targetNode);

        mediator.getCommonTreeModel().moveNodeThread(sourceDisplayNode, targetDisplayNode);

        // Record the move was completed.
        printMessage("Moved " + sourceItem + " to " + targetItem);
    } // performMove


    /** Start this program */
    public static void main(String[] args) {
        // The frame must exist before the constructor runs, because the constructor passes
        // CyflexLib.getFrame() to the CyflexWindow.
        CyflexLib.joinLayer("cyrius_equipment_move");
        CyflexLib.createFrame("Dummy Frame");
        EquipmentMove mainProgram = new EquipmentMove(args);

        mainProgram.printMessage("Equipment Move " + new Date().toString());
        
        mainProgram.process();

        mainProgram.printMessage("Equipment Move complete.");
        // Reached after batch processing; in interactive mode the dialog buttons exit the process
        // before this point.
        mainProgram.closeOutput();
        System.exit(0);
    } // main

} // EquipmentMove
